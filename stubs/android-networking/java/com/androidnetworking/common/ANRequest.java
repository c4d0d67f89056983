/*
 * Stand-in for Fast Android Networking's request and its builders, on OkHttp 4. The request runs off
 * the main thread and its listener is called on the main thread. A repeated parameter keeps its last
 * value and a null value is skipped. When the system property "school.server" is set (for example
 * http://127.0.0.1:8089), every request's scheme, host and port are replaced by it and the path is
 * kept, so the app's fixed hosts reach a local school server.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Builder<?> builder;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(Builder<?> builder) {
        this.builder = builder;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                Request request = builder.toRequest();
                long length = request.body().contentLength();
                JSONObject json;
                try (Response response = builder.client.newCall(request).execute()) {
                    String body = response.body().string();
                    if (response.code() >= 400) {
                        throw new IOException("HTTP " + response.code() + ": " + body);
                    }
                    json = new JSONObject(body);
                }
                // Progress is reported once, after the response arrives and only on success, with
                // the request body's full length as both values; the library instead calls the
                // listener repeatedly while the body is being sent.
                if (uploadProgressListener != null) {
                    main.post(() -> uploadProgressListener.onProgress(length, length));
                }
                main.post(() -> listener.onResponse(json));
            } catch (Exception e) {
                // The error holds only the exception's text and cause; the library's ANError also
                // gives the HTTP status and response body through getters.
                ANError error = new ANError(e.toString(), e);
                main.post(() -> listener.onError(error));
            }
        });
    }

    static HttpUrl target(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("school.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl local = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
    }

    public abstract static class Builder<T extends Builder<T>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        OkHttpClient client = DEFAULT_CLIENT;

        Builder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        T self() {
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            if (value != null) {
                headers.put(key, value);
            }
            return self();
        }

        /**
         * The priority is ignored in this stub, unlike the library, which orders queued requests
         * by it.
         */
        public T setPriority(Priority priority) {
            return self();
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.client = okHttpClient;
            return self();
        }

        T put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return self();
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        abstract RequestBody body();

        Request toRequest() {
            Request.Builder request = new Request.Builder().url(target(url)).post(body());
            headers.forEach(request::addHeader);
            return request.build();
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            return put(key, value);
        }

        @Override
        RequestBody body() {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            return form.build();
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            return put(key, value);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            if (file != null) {
                files.put(key, file);
            }
            return this;
        }

        @Override
        RequestBody body() {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach(multipart::addFormDataPart);
            files.forEach((key, file) -> {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(key, file.getName(), RequestBody.create(file, mediaType));
            });
            return multipart.build();
        }
    }
}
