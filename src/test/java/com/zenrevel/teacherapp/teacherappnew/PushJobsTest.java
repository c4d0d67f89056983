/*
 * Tests how the app handles a tapped OneSignal notification and how it registers the device,
 * driving the SDK's own entry points. A tap is simulated by building the JSON payload that the
 * SDK's NotificationOpenedActivity reads and starting that activity. The test then reads
 * Robolectric's record of the activities that were started. Registration is triggered by calling
 * the handler the SDK keeps in a static field, and the test then polls the fake server's devices
 * table. Before each test, https is routed to a dead local port. After each test, the SDK's
 * network threads are joined before that routing is removed.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.onesignal.NotificationOpenedActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** J23 push notifications and J24 device registration, through the real OneSignal 3.16.1 library. */
public class PushJobsTest extends AppTestBase {

    /**
     * OneSignal reports each opened notification to its service over https from a thread of its own; that
     * service can't be reached here, so https goes to a closed port on this machine and the report fails.
     */
    @Before
    public void sendOneSignalReportsNowhere() throws Exception {
        // Binding port 0 takes a free port from the OS, and the try block closes it again, so any
        // https connection through this proxy finds nothing listening and fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            // These are JVM-wide properties, so they must be cleared after each test; otherwise
            // later tests would keep sending https to the dead port.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @After
    public void waitForOneSignalReports() throws Exception {
        // Joins each live thread whose name starts with OS_REST or OS_HTTP, waiting up to 10
        // seconds for each one, so no report is still running when the next test begins.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OS_REST") || t.getName().startsWith("OS_HTTP")) {
                t.join(10000);
            }
        }
        // Cleared only after the joins, so a report still in flight keeps failing against the
        // closed port instead of reaching the network.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void anOpenedNotificationOpensHomeWithItsWindow() throws Exception {
        logIn();
        // The additional data asks for the OpenCircular window; the handler is expected to start
        // the home screen with that value as its openWindow extra.
        openNotification("n-1", new JSONObject().put("openWindow", "OpenCircular"));

        // Drains every activity started since login; a size of one means nothing else, such as the
        // splash, was launched besides the home screen.
        List<Intent> started = startedActivities();
        assertEquals("only the handler's screen is started", 1, started.size());
        Intent intent = started.get(0);
        assertEquals(HomeScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("OpenCircular", intent.getStringExtra("openWindow"));
        // Starting the home screen with the received intent checks that it opens with that extra
        // without failing.
        start(HomeScreenActivity.class, intent);
    }

    @Test
    public void anUnknownWindowOpensSplashAndNoDataOpensHome() throws Exception {
        logIn();
        // This window value is not one the handler opens on home. So the latest start must be the
        // splash without an openWindow extra, and no started intent may target the home screen.
        openNotification("n-2", new JSONObject().put("openWindow", "OpenTimetable"));
        List<Intent> started = startedActivities();
        Intent last = started.get(started.size() - 1);
        assertEquals(SplashActivity.class.getName(), last.getComponent().getClassName());
        assertFalse(last.hasExtra("openWindow"));
        for (Intent i : started) {
            assertFalse(i.getComponent().getClassName().equals(HomeScreenActivity.class.getName()));
        }

        // With null, the custom object carries no additional data at all, and the handler is
        // expected to open home with the default value OpenWindow.
        openNotification("n-3", null);
        // Peek reads the newest started intent without removing it; the queue was emptied above,
        // so this intent comes from the second tap.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("OpenWindow", intent.getStringExtra("openWindow"));
    }

    @Test
    public void thePlayerIdIsSentWithTheTeachersDevice() throws Exception {
        logIn();
        // Logging in first gives the handler a teacher to send along with the ids.
        idsAvailable();

        // Polls until the fake server holds exactly one devices row, rather than asserting at once
        // on a request that completes later.
        waitFor("the device", () -> server.table("devices").size() == 1);
        JsonObject device = server.table("devices").get(0).getAsJsonObject();
        assertEquals("25", device.get("teacher_id").getAsString());
        assertEquals("5f1c2a9e-player", device.get("player_id").getAsString());
        assertEquals("fcm-token-1", device.get("registration_id").getAsString());
        assertEquals("asha.rao", device.get("username").getAsString());
        assertEquals(MOBILE, device.get("phone_no").getAsString());
        // Expected as the SDK level followed by the release in parentheses; for example, level 33
        // with release 13 gives "33 (13)".
        assertEquals(Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")", device.get("android_version").getAsString());
    }

    @Test
    public void aPhonePermissionGrantedInItsDialogAlsoSendsTheTeacher() throws Exception {
        // With phone-state permission denied, entering home makes the screen request it. The test
        // grants exactly what was asked and replays the result with request code 11, as if the
        // user had tapped Allow.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeScreenActivity home = enterHome();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(11, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Started after the permission result, so sentForms collects only the forms sent by the
        // registration that follows; the server is stopped once the device row appears.
        HttpServer front = keepSentForms();
        idsAvailable();

        waitFor("the device", () -> server.table("devices").size() == 1);
        front.stop(0);
        // Padding the form with & on both sides matches teacher_id=25 as a whole field whether it
        // comes first, last or in the middle, and never as part of teacher_id=250.
        assertTrue(sentForms.toString(), sentForms.stream().anyMatch(form ->
                form.contains("player_id=5f1c2a9e-player") && ("&" + form + "&").contains("&teacher_id=25&")));
    }

    /**
     * The SDK keeps HomeScreenActivity's handler until its init has finished and its service has given a
     * player id; neither can happen here, so the handler is called as the SDK would call it.
     */
    private static void idsAvailable() throws Exception {
        // Read by reflection from a private static field, hence get(null). A renamed field makes
        // getDeclaredField throw, and the cast fails if the field holds no handler.
        Field handler = OneSignal.class.getDeclaredField("idsAvailableHandler");
        handler.setAccessible(true);
        ((OneSignal.IdsAvailableHandler) handler.get(null)).idsAvailable("5f1c2a9e-player", "fcm-token-1");
    }

    /** Taps a shown notification: OneSignal's own NotificationOpenedActivity gets the data its notification carries. */
    private void openNotification(String id, JSONObject additionalData) throws Exception {
        // The additional data is added only when given. The custom object is then stored in the
        // payload as a JSON string, not as a nested object.
        JSONObject custom = new JSONObject().put("i", id);
        if (additionalData != null) {
            custom.put("a", additionalData);
        }
        JSONObject data = new JSONObject().put("alert", "A new circular").put("title", "School").put("custom", custom.toString());
        // Targets the SDK's activity directly, as a tapped notification would, with the payload
        // under onesignalData and 7 as the notification id.
        Intent tap = new Intent(app, NotificationOpenedActivity.class)
                .putExtra("onesignalData", data.toString())
                .putExtra("androidNotificationId", 7);
        start(NotificationOpenedActivity.class, tap);
    }

    /**
     * Empties Robolectric's queue of started activities into a list ordered from oldest to newest.
     */
    private List<Intent> startedActivities() {
        List<Intent> out = new ArrayList<>();
        // getNextStartedActivity removes and returns the most recent start first, so inserting
        // each intent at index 0 restores start order and leaves the latest start last.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(0, i);
        }
        return out;
    }
}
