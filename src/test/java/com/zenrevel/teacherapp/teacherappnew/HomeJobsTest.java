/*
 * Robolectric tests drive the home screen against a fake server whose seeded tables (teachers,
 * news, leaves, parent_messages, punches) both feed the screen and record what it sends. Each test
 * logs in through the base class, waits on asynchronous loads with waitFor, then taps views, sends
 * Back keys or clicks menu items, and checks titles, toasts, dialogs, started intents and server
 * rows. The @Before method clears a static back counter and plants a last-known GPS fix, which the
 * punch card uses for its coordinates. useSeed edits the server data, either before login or
 * mid-test to change what the next request returns.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** J5 home dashboard and navigation, J7 punch in / out, J8 teacher profile. */
public class HomeJobsTest extends AppTestBase {

    @Before
    public void phoneKnowsWhereItIs() {
        MainFragment.backFlag = 0; // static: it would carry over from an earlier test in this JVM
        // These coordinates come back as the strings "18.5204" and "73.8567" in the punch rows the
        // punch test checks.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(18.5204, 73.8567));
    }

    @Test
    public void homeShowsTheNewsTheBadgesTheTermsAndTheTeacher() throws Exception {
        HomeScreenActivity home = logIn();
        // The counts arrive after login from a separate request, so a visible leave badge marks
        // that the dashboard answer has been applied.
        waitFor("the counts", () -> shown(home, R.id.count_leave));

        JsonArray news = server.table("news");
        // The marquee shows the text of the last news row, not the first.
        assertEquals(news.get(news.size() - 1).getAsJsonObject().get("text").getAsString(), text(home, R.id.marquee));
        assertTrue(shown(home, R.id.marquee));
        // The parent badge counts only teacher 25's messages whose reply is still the "Reply Here"
        // placeholder; count() computes the expected number from the same table.
        assertEquals(String.valueOf(count(server.table("parent_messages"), "teacher_id", "25", "REPLY_COMMENT", "Reply Here")),
                text(home, R.id.count_parentcom));
        assertEquals("3", text(home, R.id.count_leave)); // leaves 301, 302, 303 are pending in her classes
        List<String> terms = new ArrayList<>();
        // MarkingPeriod is a static list on MainFragment filled from the server; joining id and
        // title checks both the values and their order.
        for (MPID term : MainFragment.MarkingPeriod) {
            terms.add(term.getId() + " " + term.getTitle());
        }
        assertEquals(List.of("7 Term 1", "8 Term 2", "9 Term 3"), terms);

        assertEquals("Asha Rao", text(home, R.id.main_fullname));
        openDrawer(home);
        assertEquals("Asha Rao", text(home, R.id.duo_view_header_text_title));
        assertEquals("asha.rao", text(home, R.id.duo_view_header_text_sub_title));
        // The counts' year is kept apart from the teacher's photo, which the header loads.
        Pref pref = new Pref(home);
        // The photo path is checked by its suffix, which is keyed by the teacher id 25.
        assertTrue(pref.getTData("TEACHER_PHOTO_PATH").endsWith("/Products/cms/uploads/teachers/25.png"));
        assertEquals("2026", pref.getTData("CURRENT_YEAR"));
    }

    @Test
    public void everyDrawerEntryHomeCardAndMenuItemOpensItsScreen() throws Exception {
        HomeScreenActivity home = settledHome();
        // Titles are in drawer order from entry 1 onward; "Photo Gallery" and "Class List" appear
        // twice because two entries each open the same screen.
        String[] drawerTitles = {"Attendance", "Homework", "Assignment", "Circular", "Exam Schedule", "Photo Gallery",
                "Photo Gallery", "Class List", "Parent Communication", "Leave Application", "Class List", "Time Table",
                "View Proxy", "Home"};
        for (int i = 0; i < drawerTitles.length; i++) {
            // For i = 0 this gives position 1 ("Attendance"); for i = 13 it gives 14 % 14 = 0
            // ("Home"), so the loop ends back on Home.
            int position = (i + 1) % drawerTitles.length; // entries 1..13, then 0 (Home) last
            openDrawer(home);
            ListView options = home.findViewById(android.R.id.list);
            // performItemClick needs a row view, which getView builds from the adapter even if the
            // list has not laid that row out.
            options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
            waitForScreen();
            assertEquals("drawer entry " + position, drawerTitles[i], home.getTitle().toString());
        }

        String[][] cards = {{"Take Attendance", "Attendance"}, {"Student List", "Class List"}, {"Time Table", "Time Table"},
                {"View Proxy", "View Proxy"}, {"Homework", "Homework"}, {"Assignment", "Assignment"}, {"Circular", "Circular"},
                {"Exam Schedule", "Exam Schedule"}, {"Result", "Result"}, {"Student Remark", "Class List"},
                {"Photo Gallery", "Photo Gallery"}, {"Parent Communication", "Parent Communication"},
                {"Leave Application", "Leave Application"}};
        // Each card is opened from Home and left with Back; the "Home" title check shows the
        // screen was popped before the next card is tapped.
        for (String[] card : cards) {
            tapText(home, card[0]);
            waitForScreen();
            assertEquals("card " + card[0], card[1], home.getTitle().toString());
            pressBack(home);
            assertEquals("Home", home.getTitle().toString());
        }
        tapText(home, "My Dashboard");
        // "My Dashboard" opens no screen, only a toast.
        assertEquals("Coming Soon", lastToast());
        tapText(home, "LMS");
        // LMS leaves the app: it starts an ACTION_VIEW intent with the teacher's LMS_URL instead
        // of showing a screen.
        Intent lms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lms.getAction());
        assertEquals(server.table("teachers").get(0).getAsJsonObject().get("LMS_URL").getAsString(), lms.getDataString());

        shadowOf(home).clickMenuItem(R.id.send_notification);
        waitForScreen();
        assertEquals("Send Notification", home.getTitle().toString());
    }

    @Test
    public void backTwiceAsksToExitAndYesClosesTheApp() throws Exception {
        HomeScreenActivity home = settledHome();
        // A single Back on Home shows no dialog.
        pressBack(home);
        assertNull("one Back asks nothing", exitDialog());
        advance(Duration.ofSeconds(1)); // a second Back more than a second later counts as a first one
        pressBack(home);
        assertNull(exitDialog());
        // This press comes within a second of the previous one, so it is the second of a pair and
        // the exit dialog opens.
        pressBack(home);
        Dialog exit = exitDialog();
        assertNotNull("Back twice asks to exit", exit);

        // "No" closes the dialog without finishing Home.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // After "No" the count starts over, so one Back again shows nothing and the following one
        // reopens the dialog.
        pressBack(home);
        assertNull(exitDialog());
        pressBack(home);
        exitDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPhonePermissionDeniedForGoodIsNotAskedForAgain() throws Exception {
        // With the permission denied, Home requests READ_PHONE_STATE when entered; that request is
        // read back next.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeScreenActivity home = enterHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        String[] phone = asked.requestedPermissions;

        // A rationale of true models a user who denied once; Home should toast and then request
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], true);
        answer(home, phone, PackageManager.PERMISSION_DENIED);
        assertEquals("Cannot use this App without this permission", lastToast());
        // A new request object in the shadow means Home called requestPermissions again.
        assertNotSame("denied once: asked again", asked, shadowOf(home).getLastRequestedPermission());

        asked = shadowOf(home).getLastRequestedPermission();
        // A rationale of false models "don't ask again"; Home must not request, so the last
        // request stays the same object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], false);
        answer(home, phone, PackageManager.PERMISSION_DENIED);
        assertSame("denied for good: Android refuses a new request at once", asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void aPasswordChangedOnTheServerEndsTheSessionAtTheNextHomeDisplay() throws Exception {
        HomeScreenActivity home = settledHome();
        // Changing teacher 25's stored password on the server makes the session the app holds no
        // longer match.
        useSeed(seed -> teacher(seed, "25").addProperty("PASSWORD", "0c9669ec677a29edba9daea8a68227df"));

        tapText(home, "Time Table");
        waitForScreen();
        pressBack(home); // back to Home, which checks the session again
        waitFor("the log out", () -> "Session Expired - Login Again".equals(lastToast()));
        // The log out both starts LoginActivity and leaves no session, so a fresh launch also
        // lands on login.
        assertTrue(next() instanceof LoginActivity);
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void emptyCountsAndPunchOffHideTheNewsLineTheBadgesAndThePunchCard() throws Exception {
        // Each change empties one home element before login: punching off, a news text of "-",
        // every parent message answered and every leave rejected.
        useSeed(seed -> {
            teacher(seed, "25").addProperty("PUNCH_ENABLED", "0");
            seed.getAsJsonArray("news").get(0).getAsJsonObject().addProperty("text", "-");
            for (JsonElement m : seed.getAsJsonArray("parent_messages")) {
                m.getAsJsonObject().addProperty("REPLY_COMMENT", "Answered");
            }
            for (JsonElement l : seed.getAsJsonArray("leaves")) {
                l.getAsJsonObject().addProperty("leave_status", "Rejected");
            }
        });
        HomeScreenActivity home = logIn();
        // No badge will appear to wait on, so three loaded terms mark that the counts answer has
        // arrived.
        waitFor("the terms", () -> MainFragment.MarkingPeriod.size() == 3);

        assertFalse(shown(home, R.id.marquee));
        assertFalse(shown(home, R.id.count_parentcom));
        assertFalse(shown(home, R.id.count_leave));
        assertFalse(shown(home, R.id.card_punch));
        // With punching off nothing is sent to the punches table.
        assertEquals(0, server.table("punches").size());
    }

    @Test
    public void punchInThenOutFromTheHomeCard() throws Exception {
        HomeScreenActivity home = settledHome();
        // The label starts at "Punch In" because the seeded punches table is empty.
        assertEquals("Punch In", text(home, R.id.txt_punch));
        tap(home, R.id.card_punch);
        // The label changes only after the server answers, so the test waits for it rather than
        // asserting at once.
        waitFor("Punch Out", () -> "Punch Out".contentEquals(text(home, R.id.txt_punch)));
        JsonObject in = server.table("punches").get(0).getAsJsonObject();
        assertEquals("IN", in.get("type").getAsString());
        assertEquals("18.5204", in.get("latitude").getAsString());
        assertEquals("73.8567", in.get("longitude").getAsString());

        tapText(home, "Time Table");
        waitForScreen();
        pressBack(home); // the next home display asks the server again
        // The card must be visible and the location ProgressDialog gone, because a new fix is
        // taken on each home display.
        waitFor("Punch Out from the counts", () -> shown(home, R.id.card_punch) && !locationProgressShowing());
        assertEquals("Punch Out", text(home, R.id.txt_punch));
        tap(home, R.id.card_punch);
        // After an OUT punch the card is hidden.
        waitFor("the card to go", () -> !shown(home, R.id.card_punch));
        assertEquals("OUT", server.table("punches").get(1).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void withoutALocationFixATapAsksForOneAndSendsNoPunch() throws Exception {
        LocationManager locations = locations();
        // With both providers off, the fix fails and the toast below is shown.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeScreenActivity home = logIn();
        waitFor("the failure", () -> "Couldn't get location, because network is not accessible!".equals(lastToast()));
        // The card stays visible after a failed fix.
        assertTrue(shown(home, R.id.card_punch));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(18.52, 73.85));
        tap(home, R.id.card_punch); // no fix yet: this tap only takes one
        waitFor("the location fix", () -> !locationProgressShowing());
        // An empty punches table shows the previous tap sent nothing.
        assertEquals(0, server.table("punches").size());

        tap(home, R.id.card_punch);
        waitFor("Punch Out", () -> "Punch Out".contentEquals(text(home, R.id.txt_punch)));
        // The latitude is the new fix (18.52), not the @Before one (18.5204), so the punch used
        // the fix taken by the earlier tap.
        assertEquals("18.52", server.table("punches").get(0).getAsJsonObject().get("latitude").getAsString());
    }

    @Test
    public void profileShowsTheStoredDetails() throws Exception {
        HomeScreenActivity home = settledHome();
        shadowOf(home).clickMenuItem(R.id.profile);
        idle();
        assertEquals("Profile", home.getTitle().toString());

        JsonObject asha = server.table("teachers").get(0).getAsJsonObject();
        View screen = home.findViewById(R.id.container);
        // Each pair is a label and a teachers column; the screen renders each as "Label : value".
        for (String[] line : new String[][]{{"Name", "FULL_NAME"}, {"User Name", "USER_NAME"}, {"Email", "EMAIL"},
                {"Mobile Number", "MOBILE_NUMBER"}, {"Designation", "DESIGNATION"}, {"City", "CITY_NAME"}}) {
            assertNotNull(line[0], findText(screen, line[0] + " : " + asha.get(line[1]).getAsString()));
        }
        // The back stack size before the second click shows whether another Profile screen gets
        // pushed.
        int screens = home.getSupportFragmentManager().getBackStackEntryCount();
        shadowOf(home).clickMenuItem(R.id.profile); // already shown: not opened again
        idle();
        assertEquals(screens, home.getSupportFragmentManager().getBackStackEntryCount());

        // One Back leaves Profile and returns to Home.
        pressBack(home);
        assertEquals("Home", home.getTitle().toString());
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static JsonObject teacher(JsonObject seed, String id) {
        // Finds the seeded teacher by TEACHER_ID compared as a string; a missing id fails the test
        // through AssertionError.
        for (JsonElement t : seed.getAsJsonArray("teachers")) {
            if (t.getAsJsonObject().get("TEACHER_ID").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no teacher " + id);
    }

    /**
     * Counts rows matching both pairs at once; for example, three rows for teacher 25 with two
     * still at "Reply Here" give 2. Every row must have both keys, since Gson's get returns null
     * for a missing one.
     */
    private static long count(JsonArray rows, String key, String value, String key2, String value2) {
        long n = 0;
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            n += o.get(key).getAsString().equals(value) && o.get(key2).getAsString().equals(value2) ? 1 : 0;
        }
        return n;
    }

    /**
     * False both when the view is absent from the activity and when it is INVISIBLE or GONE;
     * parent visibility is not checked.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static CharSequence text(Activity activity, int id) {
        // The view must be a TextView or the cast throws; the value is a String, so callers
        // compare it with assertEquals or contentEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in and waits for Home to settle: counts shown and the location fix taken for the punch card. */
    private HomeScreenActivity settledHome() throws Exception {
        HomeScreenActivity home = logIn();
        // The card appears first, and the location ProgressDialog it starts must then close before
        // the home screen counts as settled.
        waitFor("the punch card", () -> shown(home, R.id.card_punch));
        waitFor("the location fix", () -> !locationProgressShowing());
        return home;
    }

    /** Taps the toolbar's menu button, as a user opens the drawer. */
    private static void openDrawer(HomeScreenActivity home) {
        // The drawer toggle has no id here, so it is found as the toolbar's ImageButton child.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu button on the toolbar");
    }

    /** Waits until the shown screen has its answer from the server (its "Loading" dialog is gone). */
    private static void waitForScreen() {
        // idle runs pending work first; the wait then ends once no SweetAlert progress dialog is
        // showing.
        idle();
        waitFor("the screen to load", () -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog ->
                dialog instanceof SweetAlertDialog && dialog.isShowing()
                        && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
    }

    /** One press of the Back key: down and up, to the focused view first, as Android sends it. */
    private static void pressBack(Activity activity) {
        // Both halves are sent because Back handling acts on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The permission dialog's answer as Android delivers it: the request ends, then the activity hears it. */
    private static void answer(Activity activity, String[] permissions, int result) {
        // Activity keeps this private flag set while a request is open and ignores new requests
        // meanwhile; no real dialog returns here to clear it, so without this the activity could
        // not request again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(11, permissions, new int[]{result});
    }

    private static Dialog exitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog is recognised by its "yes" button; any other dialog, or one already
        // closed, gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.yes) != null ? dialog : null;
    }

    private static boolean locationProgressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The location fix shows a plain ProgressDialog, unlike the SweetAlert "Loading" dialogs
        // of the other screens.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // setTime stamps the fix with the current clock time.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
