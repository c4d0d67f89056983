/*
 * Walks through the student list, the student profile's tabs and the remark screens as a user
 * would. Each test reads on-screen text with see and findText, then checks the fake server's
 * tables after each change. Some tests first edit the server's seed data through useSeed, for
 * example to add an assignment, thirty parent messages or a PDF leave attachment. Every path
 * starts from the home menu, then a class, then a student, so the helpers at the end build on
 * logIn and on each other. The qualifiers in @Config give a 2000dp-tall screen, so lists lay out
 * more rows at once.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrevel.teacherapp.teacherappnew.AddRemark.AddRemarkActivity;
import com.zenrevel.teacherapp.teacherappnew.StudentList.AllStudentsListActivity;
import com.zenrevel.teacherapp.teacherappnew.StudentList.StudentsProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;



/** J18 (student list and profile) and J15 (remarks). */
@Config(qualifiers = "w411dp-h2000dp")
public class StudentJobsTest extends AppTestBase {

    @Test
    public void studentProfileTabsShowThatStudentsData() throws Exception {
        // Adds one assignment for the class before logging in, so the Assignment tab has a row to
        // show.
        useSeed(seed -> seed.getAsJsonArray("assignments").add(JsonParser.parseString("{\"id\":\"2\",\"teacher_id\":\"25\",\"subject\":\"English\",\"course_id\":\"102\",\"std\":\"5th\","
                + "\"std_id\":\"5\",\"section_id\":\"12\",\"section_name\":\"A\",\"title\":\"Book report\",\"description\":\"One page\","
                + "\"imagefile\":\"\",\"assignment_date\":\"2026-12-16\"}")));
        HomeScreenActivity home = logIn();
        tapText(home, "Student List");
        see(home, "Class : 6th");
        tapText(home, "Class : 5th");
        Activity students = next();
        see(students, "Name : Aarav Shah");
        tapText(students, "Name : Aarav Shah");
        StudentsProfileActivity profile = (StudentsProfileActivity) next();
        see(profile, "Aarav Shah");
        see(profile, "GR No : GR1001");
        see(profile, "B+");                           // Personal
        see(profile, "9811100001\n0202550001");
        see(profile, "100.0%");                       // Attendance: 2 days, 2 present
        tab(profile, 2);
        see(profile, "₹ 18000");                      // Fees
        see(profile, "₹ 12000");
        tab(profile, 3);
        see(profile, "Fractions practice");           // Homework
        tab(profile, 4);
        see(profile, "Book report");                  // Assignment
        tab(profile, 5);
        see(profile, "UNIT TEST 1 - TERM 1");         // Result
        ExpandableListView result = profile.findViewById(R.id.lvExp);
        // Clicking the first group of the result list expands it, so its subject and grade rows
        // can be found.
        result.performItemClick(result.getChildAt(0), 0, 0);
        see(profile, "Mathematics");
        see(profile, "B1");
        tab(profile, 6);
        see(profile, "Title : Helped classmates with revision"); // Discipline
        tab(profile, 7);
        see(profile, "Description : Family function in Nashik"); // Leave
        // The other seeded leave's description must be absent from the whole window of this
        // profile.
        assertNull(findText(profile.getWindow().getDecorView(), "Description : Inter-school chess match"));
        tapText(profile, "Meet");
        see(profile, "Advised To Meet The Administrator");
        // Tapping Meet changes both the label on screen and the leave_status stored for that leave
        // on the server.
        assertEquals("Advised To Meet The Administrator", row("leaves", "id", "301").get("leave_status").getAsString());
        tab(profile, 8);
        see(profile, "Subject : Homework load");      // Parent communication
        ((TextView) rowOf(profile, "Subject : Homework load").findViewById(R.id.description_reply)).setText("Shorter from Monday");
        tapText(profile, "Reply");
        see(profile, "Reply :- Shorter from Monday");
        // Looked up by the exact column names ID and REPLY_COMMENT, since JSON keys are
        // case-sensitive.
        assertEquals("Shorter from Monday", row("parent_messages", "ID", "501").get("REPLY_COMMENT").getAsString());
    }

    /** The list's answer holds each student's identity number, birthdate and address; none of it goes to the system log. */
    @Test
    public void studentListWritesNoStudentsDetailsToTheLog() throws Exception {
        Activity students = studentList();
        see(students, "Name : Aarav Shah");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Checks every captured log message for the seeded identity number; a failure shows
            // the message that contained it.
            assertFalse(item.msg, item.msg.contains("2345 6789 1001"));
        }
    }

    /** Killed in the background and restored on the profile, the app shows the same student again. */
    @Test
    public void profileComesBackAfterTheAppIsKilled() throws Exception {
        Activity students = studentList();
        see(students, "Name : Diya Patil");
        tapText(students, "Name : Diya Patil");
        // The intent is taken off the queue so the same intent can start both the first activity
        // and the restored one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<StudentsProfileActivity> shown = Robolectric.buildActivity(StudentsProfileActivity.class, intent).setup();
        see(shown.get(), "GR No : GR1002");
        Bundle state = new Bundle();
        // Runs the lifecycle through to destruction, capturing the saved state on the way, as
        // happens before the process is killed.
        shown.pause().stop().saveInstanceState(state).destroy();
        AllStudentsListActivity.studentProfiles = null;         // what a new process starts with
        AllStudentsListActivity.selectedPosition = 0;
        // A Parcel round trip keeps only what survives serialisation, as after a real process
        // death. Reading the bundle back with the test's class loader lets the classes inside it
        // be found.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // setup with the saved bundle creates and restores the activity while the static list is
        // empty, so the student must come from the saved state.
        StudentsProfileActivity restored = Robolectric.buildActivity(StudentsProfileActivity.class, intent)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        see(restored, "Diya Patil");
        see(restored, "GR No : GR1002");
    }

    /** Scrolling a student's messages, an unanswered one never shows the reply of the answered one whose row it takes. */
    @Test
    public void scrolledUnansweredMessagesShowNoOtherReply() throws Exception {
        // Thirty messages give the list enough rows to scroll through, so rows get reused for
        // other messages.
        useSeed(AppTestBase::thirtyParentMessages);
        StudentsProfileActivity profile = aaravsProfile();
        tab(profile, 8);
        see(profile, "Subject : Note 0");
        // The row's parent is the RecyclerView that holds the message rows.
        RecyclerView list = (RecyclerView) rowOf(profile, "Subject : Note 0").getParent();
        scrollCheckingNoOtherReply(list);
    }

    /** A leave note that is a PDF opens in one viewer: the chooser. */
    @Test
    public void pdfLeaveNoteOpensOneViewer() throws Exception {
        // The first seeded leave gets a PDF path relative to the uploads folder.
        useSeed(seed -> seed.getAsJsonArray("leaves").get(0).getAsJsonObject().addProperty("leave_attached_file", "uploads/leaves/301_note.pdf"));
        StudentsProfileActivity profile = aaravsProfile();
        tab(profile, 7);
        see(profile, "Description : Family function in Nashik");
        rowOf(profile, "Description : Family function in Nashik").findViewById(R.id.subject_attachment).performClick();
        idle();
        // The intent must point at the file under /Products/cms/, and only the chooser may be
        // started.
        assertOnlyTheChooserOpens("/Products/cms/uploads/leaves/301_note.pdf");
    }

    @Test
    public void addedRemarkIsCountedAndListed() throws Exception {
        Activity students = remarkStudents();
        see(students, "View Remark(1)");              // Aarav Shah's seeded remark
        rowOf(students, "Name : Diya Patil").findViewById(R.id.add_remark).performClick();
        AddRemarkActivity add = (AddRemarkActivity) next();
        Spinner type = add.findViewById(R.id.task_title);
        // The remark types are loaded from the server, so the test waits for all five entries. The
        // entry shown at first is not a type, as the Select Remark Type alert in the next test
        // shows.
        waitFor("the remark types", () -> type.getCount() == 5);
        type.setSelection(2);                         // Homework
        type(add, R.id.task_description, "Neat and complete");
        tap(add, R.id.yes);
        waitFor("the answer", () -> "Homework remark added for Diya Patil".equals(alertText()));
        confirmAlert();
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between activities on its own, so the result the add
        // screen set is handed to the list by hand; the list then refreshes its counts.
        shadowOf(students).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor("the new count", () -> "View Remark(1)".equals(
                ((TextView) rowOf(students, "Name : Diya Patil").findViewById(R.id.view_remark)).getText().toString()));
        // Found by the student's id; rem_id must be 2 and adi_rem must hold the description
        // exactly as typed.
        JsonObject remark = row("remarks", "student_id", "1002");
        assertEquals("2", remark.get("rem_id").getAsString());
        assertEquals("Neat and complete", remark.get("adi_rem").getAsString());

        rowOf(students, "Name : Diya Patil").findViewById(R.id.view_remark).performClick();
        // The dialog opens only after the remarks load, so the wait needs it showing and holding
        // the new remark before its fields are read.
        waitFor("the remarks dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Title : Neat and complete") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "Name : Diya Patil"));
        assertNotNull(findText(dialog, "Subject : Homework"));
    }

    @Test
    public void remarkNeedsATypeAndThreeCharacters() throws Exception {
        // Counted before anything happens, so the last assert shows that neither rejected attempt
        // saved a remark.
        int remarks = server.table("remarks").size();
        Activity students = remarkStudents();
        rowOf(students, "Name : Kabir Joshi").findViewById(R.id.view_remark).performClick();
        // A student with no remarks gets a toast instead of a dialog.
        assertEquals("No Remark Found", lastToast());
        rowOf(students, "Name : Kabir Joshi").findViewById(R.id.add_remark).performClick();
        AddRemarkActivity add = (AddRemarkActivity) next();
        Spinner type = add.findViewById(R.id.task_title);
        waitFor("the remark types", () -> type.getCount() == 5);
        // The description is long enough but no type is chosen, so the type check is the one that
        // fails.
        type(add, R.id.task_description, "Late twice this week");
        tap(add, R.id.yes);
        assertEquals("Select Remark Type", alertText());
        type.setSelection(3);                         // Punctuality
        idle();
        // A two-letter description is rejected even once a type is chosen.
        type(add, R.id.task_description, "ok");
        tap(add, R.id.yes);
        assertEquals("Enter Valid Description", alertText());
        assertFalse(add.isFinishing());
        assertEquals(remarks, server.table("remarks").size());
    }

    @Test
    public void studentListKeepsPersonalDataOutOfTheLog() throws Exception {
        remarkStudents();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into the text "null", so the check never throws
            // on it.
            assertFalse("a student's national id in the log", String.valueOf(item.msg).contains("2345 6789 1001"));
        }
    }

    // ------------------------------------------------------------------------------------- helpers

    /** Home, "Student List", the first 5th class: its students. */
    private Activity studentList() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Student List");
        see(home, "Class : 6th");
        tapText(home, "Class : 5th");
        return next();
    }

    /**
     * Builds on studentList and returns only once the profile shows the student's name, so callers
     * start on a loaded profile.
     */
    private StudentsProfileActivity aaravsProfile() throws Exception {
        Activity students = studentList();
        see(students, "Name : Aarav Shah");
        tapText(students, "Name : Aarav Shah");
        StudentsProfileActivity profile = (StudentsProfileActivity) next();
        see(profile, "Aarav Shah");
        return profile;
    }

    /** Home, "Student Remark", the first 5th class: its students with their remark counts. */
    private Activity remarkStudents() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Student Remark");
        see(home, "Class : 6th");
        tapText(home, "Class : 5th");
        Activity students = next();
        // Waiting for a listed name makes sure the list has loaded before a test uses it.
        see(students, "Name : Meera Nair");
        return students;
    }


    /** Taps a tab of the student profile. */
    private static void tab(StudentsProfileActivity profile, int index) {
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Idling lets the selected tab's page be created and filled before the caller looks for
        // its text.
        idle();
    }

    private JsonObject row(String table, String key, String value) {
        // Returns the first row whose field matches as a string; a row lacking the key makes get
        // return null, and the call on it throws.
        for (var e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        // No row matched, and the failure message names the table, the key and the value that were
        // looked for.
        throw new AssertionError("no " + table + " row with " + key + " " + value);
    }
}
