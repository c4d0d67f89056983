// Stand-in for the school's PHP web service, which can't be had: a small HTTP server used by the tests
// (started in-process on a free port) and by stubs/start. This file holds the HTTP plumbing: routing by the
// last path segment (app_xxx.php), form-encoded and multipart bodies, serving stored files under
// /Products/cms/<path>, the public API and main. The endpoints themselves are in Endpoints.java; the state
// is loaded from seed.json beside this folder.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves requests on the loopback address from a pool of four daemon threads. A request whose last
 * path segment ends in .php has its query string and its form or multipart body gathered into a
 * Req, and gets the JSON that Endpoints returns. Any other path containing /Products/cms/ is
 * looked up as a stored file, and a path that finds nothing gets a 404. Calls into Endpoints and
 * table() lock this object, so the state sees one request at a time.
 */
public class SchoolServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CMS = "/Products/cms/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Endpoints endpoints;

    /** One request as the handlers see it: its parameters, its uploaded files, and the base for absolute URLs. */
    static class Req {
        final String endpoint;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String host = "127.0.0.1";
        String prefix = null; // the path before /Products/cms/, when the request had one

        Req(String endpoint) { this.endpoint = endpoint; }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static class Upload {
        final String fileName, contentType;
        final byte[] bytes;
        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    private SchoolServer(int port, Path seed) throws IOException {
        if (!Files.isRegularFile(seed)) throw new IOException("seed file not found: " + seed.toAbsolutePath());
        endpoints = new Endpoints(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "school-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with stubs/school-server/seed.json from the working directory. */
    public static SchoolServer start(int port) throws IOException {
        return start(port, Path.of("stubs", "school-server", "seed.json"));
    }

    public static SchoolServer start(int port, Path seed) throws IOException {
        return new SchoolServer(port, seed);
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A copy of one table of the state (rows of string values), for tests to check what the app wrote. */
    public synchronized JsonArray table(String name) {
        return endpoints.table(name).deepCopy();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SchoolServer s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("school server stand-in listening on " + s.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (last.endsWith(".php")) {
                Req req = new Req(last);
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && !host.isBlank()) req.host = host;
                int cms = path.indexOf(CMS);
                if (cms >= 0) req.prefix = path.substring(0, cms);
                parseForm(ex.getRequestURI().getRawQuery(), req.params);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/")) parseMultipart(body, type, req);
                else parseForm(new String(body, StandardCharsets.UTF_8), req.params);
                JsonObject reply;
                synchronized (this) { reply = endpoints.handle(req); }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int cms = path.indexOf(CMS);
            JsonObject file = null;
            if (cms >= 0) synchronized (this) { file = endpoints.file(path.substring(cms + CMS.length())); }
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, file.get("content_type").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /**
     * Each key keeps only its last value, exactly as decoded, so a PHP-style list such as
     * tag[]=a&tag[]=b becomes the single entry tag[]=b where PHP would build an array; a pair with
     * no '=' maps to an empty string.
     */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    static void parseMultipart(byte[] body, String contentType, Req req) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 1 && body[end - 1] == '\n') end--;
            if (end >= 1 && body[end - 1] == '\r') end--;
            int hdrEnd = indexOf(body, blank, start);
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + blank.length, Math.max(end, hdrEnd + blank.length));
                String disposition = "", type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) disposition = line.substring(20).trim();
                    else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
                }
                Matcher nm = NAME.matcher(disposition);
                if (nm.find()) {
                    Matcher fm = FILENAME.matcher(disposition);
                    if (fm.find()) req.files.put(nm.group(1), new Upload(fm.group(1), type, content));
                    else req.params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
