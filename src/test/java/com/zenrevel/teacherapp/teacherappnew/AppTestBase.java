package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import schoolserver.SchoolServer;

/**
 * Runs the app in Robolectric against the school server stand-in, started on a free port for each
 * test, and drives it as a user would: from the launcher, typing and tapping.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A seeded teacher (stubs/school-server/seed.json) whose punch is enabled. */
    protected static final String MOBILE = "9876543210";
    protected static final String PASSWORD = "teacher123";

    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("school.server", server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Replaces the test's school server by one started on a changed copy of seed.json. */
    protected void useSeed(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs", "school-server", "seed.json"))).getAsJsonObject();
        change.accept(seed);
        Path copy = Files.createTempFile("seed", ".json");
        copy.toFile().deleteOnExit();
        Files.writeString(copy, seed.toString());
        server.stop();
        server = SchoolServer.start(0, copy);
        System.setProperty("school.server", server.url());
    }

    @After
    public void stopServer() throws Exception {
        idle();
        server.stop();
        System.clearProperty("school.server");
        // Glide keeps this flag across tests in one JVM, and ScetApp.onCreate sets the tag id again.
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    protected final List<String> sentForms = new CopyOnWriteArrayList<>();

    /** Puts a server in front of the school server that passes each request on and keeps its form. */
    protected HttpServer keepSentForms() throws IOException {
        String school = server.url();
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", exchange -> {
            byte[] form = exchange.getRequestBody().readAllBytes();
            sentForms.add(URLDecoder.decode(new String(form, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            HttpURLConnection to = (HttpURLConnection) new URL(school + exchange.getRequestURI()).openConnection();
            to.setDoOutput(true);
            to.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            to.getOutputStream().write(form);
            byte[] answer = to.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        front.start();
        System.setProperty("school.server", "http://127.0.0.1:" + front.getAddress().getPort());
        return front;
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, e.g. past a delay. */
    protected static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main thread until the condition holds (answers from the server arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the activity that the app started last, as Android would. */
    protected Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, intent);
    }

    /** Starts the app from its launcher and waits out the splash screen. */
    protected Activity launch() throws Exception {
        start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        advance(Duration.ofSeconds(3));
        return next();
    }

    /** Logs in as the seeded teacher from the app's start and returns the home screen. */
    protected HomeScreenActivity logIn() throws Exception {
        HomeScreenActivity home = enterHome();
        waitFor("the dashboard", () -> ((TextView) home.findViewById(R.id.main_fullname)).getText().length() > 0);
        return home;
    }

    /** Logs in as the seeded teacher from the app's start and returns the home screen as it opens. */
    protected HomeScreenActivity enterHome() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.phoneNumber, MOBILE);
        type(login, R.id.password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        tap(login, R.id.smsVerificationButton);
        waitFor("login", login::isFinishing);
        return (HomeScreenActivity) next();
    }

    /** Thirty copies of the seed's first parent message: "Note 0" to "Note 29", the first fifteen answered. */
    protected static void thirtyParentMessages(JsonObject seed) {
        JsonArray messages = new JsonArray();
        for (int i = 0; i < 30; i++) {
            JsonObject m = seed.getAsJsonArray("parent_messages").get(0).getAsJsonObject().deepCopy();
            m.addProperty("ID", String.valueOf(600 + i));
            m.addProperty("TITLE", "Note " + i);
            m.addProperty("REPLY_COMMENT", i < 15 ? "Answer " + i : "Reply Here");
            messages.add(m);
        }
        seed.add("parent_messages", messages);
    }

    /** Scrolls the messages down to the end; at each step no row that offers a reply shows another's reply. */
    protected static void scrollCheckingNoOtherReply(RecyclerView list) {
        assertTrue(list.canScrollVertically(1));
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View message = list.getChildAt(i);
                if (message.findViewById(R.id.reply_btn).getVisibility() == View.VISIBLE) {
                    assertEquals("", ((TextView) message.findViewById(R.id.description_reply)).getText().toString());
                }
            }
        }
    }

    /** The app started one activity, the chooser, for the file whose URL ends with this path. */
    protected void assertOnlyTheChooserOpens(String path) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertTrue(((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().endsWith(path));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The shown view whose text is exactly this, under root; null when there is none. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the text is shown on the activity's screen. */
    protected static void see(Activity activity, String text) {
        waitFor("\"" + text + "\"", () -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    /** Taps the shown text, or the nearest clickable view that holds it. */
    protected static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The title of the app's alert dialog on screen, or null. */
    protected static String alertText() {
        SweetAlertDialog dialog = shownAlert();
        return dialog == null ? null : dialog.getTitleText();
    }

    /** The list row (a child of a RecyclerView) that shows this text. */
    protected static View rowOf(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the confirm button of the app's alert dialog on screen. */
    protected static void confirmAlert() {
        shownAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** The app's alert dialog shown last and still showing (other dialogs, e.g. "Getting location...", may lie above). */
    private static SweetAlertDialog shownAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog) {
                return shown.get(i).isShowing() ? (SweetAlertDialog) shown.get(i) : null;
            }
        }
        return null;
    }
}
