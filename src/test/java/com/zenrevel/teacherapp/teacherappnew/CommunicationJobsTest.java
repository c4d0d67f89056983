/*
 * Exercises parent messages, leave applications and sending notifications through the app against
 * the test server's tables. Tests reach each screen from the home screen, act on list rows found
 * by their text, and check both the visible state and the stored server rows. The home badges are
 * read back after returning Home, because the counts are fetched there again. Notification tests
 * record the table size first, so notification(sent) addresses the first row the test itself adds.
 * The tall screen qualifier lets more list rows be laid out at once.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.SendNotification.AddNotiActivity;
import com.zenrevel.teacherapp.teacherappnew.SendNotification.NotiListActivity;
import com.zenrevel.teacherapp.teacherappnew.SendNotification.SendNotiFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;



/** J16 (parent communication), J17 (leave applications) and J22 (send notification). */
@Config(qualifiers = "w411dp-h2000dp")
public class CommunicationJobsTest extends AppTestBase {

    /**
     * Replying to an open message stores the reply under the teacher and locks the row. The reply
     * field is disabled and the button hidden, and the pending count falls by one.
     */
    @Test
    public void replyLocksTheMessageAndLowersTheHomeBadge() throws Exception {
        HomeScreenActivity home = logIn();
        waitFor("the badge", () -> "3".equals(badge(home, R.id.count_parentcom)));
        tapText(home, "Parent Communication");
        see(home, "Subject : Meeting request");
        View message = rowOf(home, "Subject : Meeting request");
        ((TextView) message.findViewById(R.id.description_reply)).setText("Friday at 10 suits us");
        // The reply text was typed straight into the row's field, so clicking the row's own button
        // sends it.
        message.findViewById(R.id.reply_btn).performClick();
        see(home, "Reply :- Friday at 10 suits us");
        assertFalse(message.findViewById(R.id.description_reply).isEnabled());
        assertEquals(View.GONE, message.findViewById(R.id.reply_btn).getVisibility());
        // Looks the stored message up by its ID column to check what the reply wrote.
        JsonObject stored = row("parent_messages", "ID", "503");
        assertEquals("Friday at 10 suits us", stored.get("REPLY_COMMENT").getAsString());
        assertEquals("Asha Rao", stored.get("REPLY_BY").getAsString());
        // The badge is refreshed only when Home is shown again, so the test returns there before
        // waiting for it to drop from 3 to 2.
        goHome(home);
        waitFor("the badge", () -> "2".equals(badge(home, R.id.count_parentcom)));
    }

    /**
     * An already answered message shows its reply and is locked. Sending an empty reply on an open
     * one is refused with a warning.
     */
    @Test
    public void answeredMessageIsLockedAndAnEmptyReplyIsRefused() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Parent Communication");
        see(home, "Reply :- The 2026 edition, available at the school store.");
        View answered = rowOf(home, "Subject : Textbook");
        assertFalse(answered.findViewById(R.id.description_reply).isEnabled());
        assertEquals(View.GONE, answered.findViewById(R.id.reply_btn).getVisibility());
        rowOf(home, "Subject : Homework load").findViewById(R.id.reply_btn).performClick();
        waitFor("the warning", () -> "Please type a reply".equals(alertText()));
        // The refused reply wrote nothing, so the stored reply keeps its seeded value.
        assertEquals("Reply Here", row("parent_messages", "ID", "501").get("REPLY_COMMENT").getAsString());
    }

    /** Scrolling the messages, an unanswered one never shows the reply of the answered one whose row it takes. */
    @Test
    public void scrolledUnansweredMessagesShowNoOtherReply() throws Exception {
        // The seed holds enough messages that the list must scroll and reuse rows.
        useSeed(AppTestBase::thirtyParentMessages);
        HomeScreenActivity home = logIn();
        tapText(home, "Parent Communication");
        see(home, "Subject : Note 0");
        // The row's parent is the RecyclerView itself, which the scrolling check needs.
        RecyclerView list = (RecyclerView) rowOf(home, "Subject : Note 0").getParent();
        scrollCheckingNoOtherReply(list);
    }

    /**
     * Each of the three decision buttons stores its own status and replaces the buttons with a
     * text. A leave already granted shows its decision without buttons. Once every leave is
     * decided, the badge hides.
     */
    @Test
    public void leaveDecisionsAreStoredShownAndLeaveTheBadge() throws Exception {
        HomeScreenActivity home = logIn();
        waitFor("the badge", () -> "3".equals(badge(home, R.id.count_leave)));
        tapText(home, "Leave Application");
        see(home, "Description : Inter-school chess match");
        assertNotNull(findText(rowOf(home, "Description : Dental appointment"), "Leave Application Granted"));
        decide(home, "Description : Family function in Nashik", R.id.accept, "Leave Application Approved");
        decide(home, "Description : Fever, doctor's note attached", R.id.reject, "Leave Application Rejected");
        decide(home, "Description : Inter-school chess match", R.id.meet, "Advised To Meet The Administrator");
        assertEquals("Granted", row("leaves", "id", "301").get("leave_status").getAsString());
        assertEquals("Rejected", row("leaves", "id", "302").get("leave_status").getAsString());
        assertEquals("Advised To Meet The Administrator", row("leaves", "id", "303").get("leave_status").getAsString());
        // The granted leave records the id of the staff member who decided it.
        assertEquals("25", row("leaves", "id", "301").get("authorized_staff_id").getAsString());
        goHome(home);
        // The badge is read only after the counts arrive, so a badge that was merely not loaded
        // yet is not mistaken for a hidden one.
        waitForCounts(home);
        assertNull(badge(home, R.id.count_leave));
    }

    /** A leave note that is a PDF opens in one viewer: the chooser. */
    @Test
    public void pdfLeaveNoteOpensOneViewer() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Leave Application");
        see(home, "Description : Fever, doctor's note attached");
        rowOf(home, "Description : Fever, doctor's note attached").findViewById(R.id.subject_attachment).performClick();
        idle();
        assertOnlyTheChooserOpens("/Products/cms/uploads/leaves/302_note.pdf");
    }

    /**
     * With empty leave and message tables, both badges stay hidden and each list reports that it
     * found nothing.
     */
    @Test
    public void withNothingPendingBadgesHideAndListsSayNothingFound() throws Exception {
        useSeed(seed -> {
            seed.add("leaves", new JsonArray());
            seed.add("parent_messages", new JsonArray());
        });
        HomeScreenActivity home = logIn();
        // The test waits for the counts first, so null badges mean zero counts rather than counts
        // still loading.
        waitForCounts(home);
        assertNull(badge(home, R.id.count_parentcom));
        assertNull(badge(home, R.id.count_leave));
        tapText(home, "Parent Communication");
        waitFor("the notice", () -> "No Data Found".equals(alertText()));
        // The notice must be dismissed before the drawer is used to return Home.
        confirmAlert();
        goHome(home);
        waitForCounts(home);
        tapText(home, "Leave Application");
        waitFor("the notice", () -> "No Old Leave Found".equals(alertText()));
    }

    @Test
    public void notificationGoesToPickedClassesOrPickedStudents() throws Exception {
        // The table size before sending; new notifications are appended, so their indexes start
        // here.
        int sent = server.table("notifications").size();
        HomeScreenActivity home = logIn();
        AddNotiActivity add = openAddNotification(home);
        tap(add, R.id.noti_group);
        pickClasses(add, 0, 2);                        // 5th/A and 6th/A
        type(add, R.id.noti_description, "Sports day on Friday");
        tap(add, R.id.noti_yes);
        // The alert reports the total number of students across the picked classes.
        waitFor("the answer", () -> "Notification sent to 7 students".equals(alertText()));
        confirmAlert();
        assertTrue(add.isFinishing());
        JsonObject group = notification(sent);
        assertEquals("group", group.get("type").getAsString());
        // The picked classes are stored as one comma-joined string in pick order.
        assertEquals("5-12,6-14", group.get("classes").getAsString());
        assertEquals("Sports day on Friday", group.get("description").getAsString());

        // The screen already shows the notification list, so openAddNotification skips the menu
        // and only taps the FAB.
        add = openAddNotification(home);
        tap(add, R.id.noti_individual);
        type(add, R.id.noti_description, "Please bring the consent form");
        tap(add, R.id.noti_yes);
        // Choosing individual students opens a student list instead of sending at once.
        NotiListActivity list = (NotiListActivity) next();
        see(list, "Meera Nair");                       // 5th-A, the first class
        tapText(list, "Aarav Shah");
        tapText(list, "Kabir Joshi");
        tap(list, R.id.submit_att);
        waitFor("the answer", () -> "Notification sent to 2 students".equals(alertText()));
        // After sending, the list unticks its picks; the wait reads the checkbox of a student
        // tapped above.
        waitFor("the picks to clear", () -> !((CheckBox) findText(list.getWindow().getDecorView(), "Aarav Shah")).isChecked());
        JsonObject separate = notification(sent + 1);
        assertEquals("separate", separate.get("type").getAsString());
        // Student ids are stored comma-joined, in the order they were ticked.
        assertEquals("1001,1003", separate.get("student_ids").getAsString());
        assertEquals("Please bring the consent form", separate.get("description").getAsString());
    }

    /**
     * Sending checks, in this order, the notification type, at least one class for a group, the
     * description, and at least one ticked student. The toasts name each missing item, and no
     * notification is stored.
     */
    @Test
    public void notificationNeedsATypeClassesTextAndStudents() throws Exception {
        int sent = server.table("notifications").size();
        HomeScreenActivity home = logIn();
        AddNotiActivity add = openAddNotification(home);
        type(add, R.id.noti_description, "Holiday tomorrow");
        tap(add, R.id.noti_yes);
        assertEquals("Please select notification type", lastToast());
        tap(add, R.id.noti_group);
        tap(add, R.id.noti_yes);
        assertEquals("Please Select Group", lastToast());
        pickClasses(add, 1);
        // With a class now picked, clearing the text shows the next check, the description, is
        // reached.
        type(add, R.id.noti_description, "");
        tap(add, R.id.noti_yes);
        assertEquals("Please fill details", lastToast());
        tap(add, R.id.noti_individual);
        type(add, R.id.noti_description, "Holiday tomorrow");
        tap(add, R.id.noti_yes);
        NotiListActivity list = (NotiListActivity) next();
        see(list, "Meera Nair");
        tap(list, R.id.submit_att);
        waitFor("the warning", () -> "Select at least one student".equals(alertText()));
        assertEquals(sent, server.table("notifications").size());
    }

    @Test
    public void aClassWithNoSectionNameCanBeNotified() throws Exception {
        // Blanks the section name of the class at dialog item 2; the class must still be sendable
        // and stored by its ids.
        useSeed(seed -> seed.getAsJsonArray("classes").get(2).getAsJsonObject().addProperty("section_name", ""));
        int sent = server.table("notifications").size();
        HomeScreenActivity home = logIn();
        AddNotiActivity add = openAddNotification(home);
        tap(add, R.id.noti_group);
        pickClasses(add, 2);                           // "6th/"
        type(add, R.id.noti_description, "Sports day on Friday");
        tap(add, R.id.noti_yes);
        waitFor("the answer", () -> "Notification sent to 3 students".equals(alertText()));
        assertEquals("6-14", notification(sent).get("classes").getAsString());
    }

    @Test
    public void selectAllBeforeAnyStudentsHaveLoadedIsHarmless() throws Exception {
        // With no subjects there are no students to list, and Select All on the empty list must
        // not close the screen.
        useSeed(seed -> seed.add("subjects", new JsonArray()));
        HomeScreenActivity home = logIn();
        AddNotiActivity add = openAddNotification(home);
        tap(add, R.id.noti_individual);
        type(add, R.id.noti_description, "Holiday tomorrow");
        tap(add, R.id.noti_yes);
        NotiListActivity list = (NotiListActivity) next();
        waitFor("the notice", () -> "No items Found".equals(alertText()));
        confirmAlert();
        tap(list, R.id.mSelect_All);
        assertFalse(list.isFinishing());
    }

    // ------------------------------------------------------------------------------------- helpers

    /** The toolbar's send-notification item, then the FAB of that screen. */
    private AddNotiActivity openAddNotification(HomeScreenActivity home) throws Exception {
        // Opens the send-notification screen from the toolbar only when it is not already in the
        // container, so a second call in the same test goes straight to the FAB.
        if (!(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SendNotiFragment)) {
            shadowOf(home).clickMenuItem(R.id.send_notification);
            idle();
        }
        SendNotiFragment fragment = (SendNotiFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getView().findViewById(R.id.myFAB).performClick();
        idle();
        AddNotiActivity add = (AddNotiActivity) next();
        // The form loads its classes on opening; the wait lasts until no alert is showing.
        waitFor("the classes", () -> alertText() == null);
        return add;
    }

    /**
     * Opens the class dialog, then clicks each item index in the latest alert dialog, which
     * toggles that class. Dismissing the dialog applies the picks, and idle lets the form update.
     */
    private static void pickClasses(AddNotiActivity add, int... items) {
        add.findViewById(R.id.classGroup).performClick();
        for (int item : items) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
    }

    /**
     * Clicks one decision button on the leave row, waits for its status text to appear in that
     * row, and checks that the row's buttons are gone.
     */
    private static void decide(Activity activity, String rowText, int button, String shown) {
        View leave = rowOf(activity, rowText);
        leave.findViewById(button).performClick();
        waitFor(shown, () -> findText(leave, shown) != null);
        assertEquals(View.GONE, leave.findViewById(R.id.buttons).getVisibility());
    }

    /** The text of a home badge, or null when it is hidden. */
    private static String badge(HomeScreenActivity home, int id) {
        TextView badge = home.findViewById(id);
        // Null when the badge is GONE or INVISIBLE, so hidden badges can be asserted with
        // assertNull.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Waits for the dashboard's counts (they come with the news line, which the seed has). */
    private static void waitForCounts(HomeScreenActivity home) {
        waitFor("the counts", () -> home.findViewById(R.id.marquee).getVisibility() == View.VISIBLE);
    }

    /** Drawer item 0, Home. */
    private static void goHome(HomeScreenActivity home) {
        // The drawer list is android.R.id.list; the click passes the first child view with
        // position 0 and id 0.
        ListView menu = home.findViewById(android.R.id.list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle();
    }

    /**
     * Indexes the notifications table by position, so it relies on new rows being appended.
     */
    private JsonObject notification(int index) {
        return server.table("notifications").get(index).getAsJsonObject();
    }

    /**
     * Returns the first row whose column equals the value as a string. No match throws
     * AssertionError, which names the table and key.
     */
    private JsonObject row(String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " row with " + key + " " + value);
    }
}
