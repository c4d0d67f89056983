/*
 * Covers the exam schedule and marks entry screens against the test server, through the same taps
 * a teacher makes. Each flow waits for the home screen's three terms before opening a screen,
 * since the screens read MainFragment.MarkingPeriod. Form pickers and spinners are driven through
 * their dialogs and listeners, not by setting fields directly. Several tests repoint the
 * school.server property at local sockets that refuse connections or never answer, to reach the
 * slow and failing paths. Stored rows are then read from the server tables to show what was saved
 * or refused.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.ExamSchedule.AddExamActivity;
import com.zenrevel.teacherapp.teacherappnew.Result.AddMarksrActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

/** J13 (exam schedule) and J14 (marks entry). */
public class ExamJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- J13 exam schedule

    @Test
    public void addedExamIsListedForItsTermAndClass() throws Exception {
        // Adds an exam through the class picker and form, hands both screens their result, then
        // finds it listed under its class and term and stored with its ids.
        HomeScreenActivity home = logIn();
        View exams = openExams(home);

        exams.findViewById(R.id.myFAB).performClick();
        idle();
        // The FAB first opens a class picker; choosing a class there opens the exam form.
        Activity classes = next();
        waitFor("the classes", () -> findText(classes.getWindow().getDecorView(), "Class : 6th") != null);
        tapText(classes, "Class : 6th");
        AddExamActivity form = (AddExamActivity) next();
        type(form, R.id.exam_title, "Unit Test 2 - Science");
        tap(form, R.id.select_date);
        // Calendar months are zero-based, so NOVEMBER is month 10.
        pickDate(2026, Calendar.NOVEMBER, 20);
        tap(form, R.id.from_time);
        pickTime(10, 0);
        tap(form, R.id.to_time);
        pickTime(11, 30);
        // The form's term spinner has Term 2 at position 2, while the schedule's spinner below has
        // it at 1, so the two lists are offset by one.
        select(form.findViewById(R.id.classGroup), 2); // "Term 2"
        tap(form, R.id.yes);
        // The form finishes once the server accepts the exam, so finishing marks the successful
        // send.
        waitFor("the exam to be sent", form::isFinishing);
        // Robolectric does not deliver activity results on its own, so RESULT_OK is handed to the
        // class picker, which then finishes, and after that to Home.
        shadowOf(classes).receiveResult(form.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(classes.isFinishing());
        shadowOf(home).receiveResult(classes.getIntent(), Activity.RESULT_OK, new Intent());

        // Back on the schedule, the teacher picks that class and term.
        ((Spinner) exams.findViewById(R.id.spinner_std)).setSelection(2); // 6th
        // select is used so the term listener fires once, which loads the schedule for the chosen
        // class and term.
        select(exams.findViewById(R.id.spinner_term), 1); // Term 2
        waitFor("the new exam", () -> findText(exams, "Title : Unit Test 2 - Science") != null);
        assertNotNull(findText(exams, "Date : 2026-11-20"));
        assertNotNull(findText(exams, "Time From : 10:00 AM"));
        assertNotNull(findText(exams, "To : 11:30 AM"));

        // New exams are appended to the table, so the last row is the one just added.
        JsonObject row = last(server.table("exam_schedule"));
        assertEquals("Unit Test 2 - Science", row.get("EXAM").getAsString());
        assertEquals("8", row.get("marking_period_id").getAsString());
        assertEquals("6", row.get("std_id").getAsString());
        assertEquals("4", row.get("grade_id").getAsString());
        assertEquals("2026-11-20", row.get("date").getAsString());
        assertEquals("25", row.get("teacher_id").getAsString());
    }

    @Test
    public void scheduleFollowsTheTermSpinnerAndTheClassOnShow() throws Exception {
        // Changing the class alone does not reload; Show loads it. Changing the term reloads at
        // once and clears the old rows when it finds nothing.
        View exams = openExams(logIn());

        ((Spinner) exams.findViewById(R.id.spinner_std)).setSelection(2); // 6th: no load until Show
        idle();
        exams.findViewById(R.id.getData).performClick();
        waitFor("the 6th's schedule", () -> findText(exams, "Title : Unit Test 1 - Science") != null);

        select(exams.findViewById(R.id.spinner_term), 2); // Term 3 has no exams
        waitFor("nothing found", () -> "No items Found".equals(alertText()));
        idle();
        // The rows of the class's earlier term are gone once the empty term is shown.
        assertNull(findText(exams, "Title : Unit Test 1 - Science"));
    }

    @Test
    public void examFormNamesWhatIsMissingAndShowsTheServersRefusal() throws Exception {
        // The form checks title, date, from-time, to-time and term in that order, naming the first
        // one missing. Once all are given, it sends and shows the server's refusal.
        View exams = openExams(logIn());
        exams.findViewById(R.id.myFAB).performClick();
        idle();
        Activity classes = next();
        waitFor("the classes", () -> findText(classes.getWindow().getDecorView(), "Class : 6th") != null);
        tapText(classes, "Class : 6th");
        AddExamActivity form = (AddExamActivity) next();
        int before = server.table("exam_schedule").size();

        // A one-character title counts as invalid.
        type(form, R.id.exam_title, "U");
        tap(form, R.id.yes);
        assertEquals("Enter Valid Title", alertText());
        type(form, R.id.exam_title, "Unit Test 3");
        tap(form, R.id.yes);
        assertEquals("Select Date", alertText());
        tap(form, R.id.select_date);
        pickDate(2026, Calendar.DECEMBER, 3);
        tap(form, R.id.yes);
        assertEquals("Select From-Time", alertText());
        tap(form, R.id.from_time);
        pickTime(11, 0);
        tap(form, R.id.yes);
        assertEquals("Select To-Time", alertText());
        tap(form, R.id.to_time);
        // This end time is before the start time; the form itself accepts it, and only the server
        // refuses.
        pickTime(10, 0);
        tap(form, R.id.yes);
        assertEquals("Select Term", alertText());

        // All fields given, but the exam ends before it starts: the server refuses it.
        select(form.findViewById(R.id.classGroup), 1);
        tap(form, R.id.yes);
        waitFor("the refusal", () -> "The exam must end after it starts".equals(alertText()));
        assertEquals(before, server.table("exam_schedule").size());
        confirmAlert();
        // Confirming the refusal closes the form, and the table size above shows nothing was
        // stored.
        assertTrue(form.isFinishing());
    }

    // ---------------------------------------------------------------- J14 marks

    @Test
    public void typedMarksAreSavedAndComeBackLocked() throws Exception {
        // Saved marks, including the absent code AB, come back shown and locked on reopening.
        // Students with no stored marks stay editable.
        HomeScreenActivity home = logIn();
        waitFor("the terms", () -> MainFragment.MarkingPeriod.size() == 3);
        tapText(home, "Result");
        View subjects = fragmentView(home);
        waitFor("the subjects", () -> findText(subjects, "Subject : English") != null);
        // The seed gives this teacher five subject rows.
        assertEquals(5, ((RecyclerView) subjects.findViewById(R.id.list_view)).getAdapter().getItemCount());

        tapText(home, "Subject : English"); // 5th A
        AddMarksrActivity marks = openMarks();
        // A mark stored before the test is locked from the start.
        assertLocked(marks, "Aarav Shah", "18");
        marksOf(marks, "Diya Patil").setText("20");
        marksOf(marks, "Kabir Joshi").setText("AB");
        tap(marks, R.id.save_data);
        waitFor("the save", () -> String.valueOf(alertText()).startsWith("Marks of Unit Test 1 saved"));
        confirmAlert();
        assertTrue(marks.isFinishing());

        tapText(home, "Subject : English");
        AddMarksrActivity again = openMarks();
        assertLocked(again, "Diya Patil", "20");
        assertLocked(again, "Kabir Joshi", "AB");
        assertTrue(marksOf(again, "Meera Nair").isEnabled());

        assertEquals("20", mark("1002", "102"));
        assertEquals("AB", mark("1003", "102"));
        // A student left blank gets no stored mark, so mark() returns its empty default.
        assertEquals("", mark("1004", "102"));
    }

    @Test
    public void termAndExamChoicesLoadTheirExamsAndStudents() throws Exception {
        AddMarksrActivity marks = openMarksOf("Subject : English");
        Spinner exam = marks.findViewById(R.id.spinner_exam);
        assertEquals("Unit Test 1", exam.getSelectedItem());

        select(exam, 1); // First Term Exam, out of 80, no marks yet
        waitFor("its students", () -> findText(marks.getWindow().getDecorView(), "/80") != null);
        assertTrue(marksOf(marks, "Aarav Shah").isEnabled());

        select(marks.findViewById(R.id.spinner_term), 1); // Term 2: Unit Test 2
        // Changing the term reloads its exam list, so the test waits for the spinner's selection
        // to follow.
        waitFor("term 2's exam", () -> "Unit Test 2".equals(exam.getSelectedItem()));
        waitFor("its students", () -> findText(marks.getWindow().getDecorView(), "/25") != null);

        select(marks.findViewById(R.id.spinner_term), 2); // Term 3: no exams
        waitFor("nothing found", () -> "No items Found".equals(alertText()));
    }

    @Test
    public void marksAboveTheMaximumAreRefusedAndNothingIsStored() throws Exception {
        AddMarksrActivity marks = openMarksOf("Subject : English");
        int before = server.table("marks").size();
        marksOf(marks, "Diya Patil").setText("22");
        marksOf(marks, "Kabir Joshi").setText("30");
        tap(marks, R.id.save_data);
        waitFor("the refusal", () -> "Invalid marks 30 for Kabir Joshi (out of 25)".equals(alertText()));
        assertEquals(before, server.table("marks").size());
        assertEquals("", mark("1002", "102"));
        confirmAlert();
        assertTrue(marks.isFinishing());
    }

    @Test
    public void savingBeforeTheStudentsArriveSaysThereIsNothing() throws Exception {
        HomeScreenActivity home = openSubjects();
        // A loopback server socket that never accepts: connections wait in its backlog and get no
        // answer, so the exam request stays pending.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // the exams are slow to come
        System.setProperty("school.server", "http://127.0.0.1:" + silent.getLocalPort());
        tapText(home, "Subject : English");
        AddMarksrActivity marks = (AddMarksrActivity) next();
        // Saving while the students are still loading finds no rows, warns, and keeps the screen
        // open.
        tap(marks, R.id.save_data);
        assertEquals("No Data Found", alertText());
        assertFalse(marks.isFinishing());
        silent.close();
    }

    @Test
    public void examsThatCannotBeFetchedAreReportedAndTheScreenCloses() throws Exception {
        HomeScreenActivity home = openSubjects();
        // Binding a free port and closing it at once leaves a port that refuses connections, so
        // the fetch fails quickly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("school.server", "http://127.0.0.1:" + closed.getLocalPort()); // the school can't be reached
        tapText(home, "Subject : English");
        AddMarksrActivity marks = (AddMarksrActivity) next();
        waitFor("the warning", () -> "Application in Maintenance".equals(alertText()));
        confirmAlert();
        assertTrue(marks.isFinishing());
    }

    @Test
    public void subjectsAnsweredAfterLeavingLeaveHomeAlone() throws Exception {
        HomeScreenActivity home = logIn();
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // takes the request, answers nothing
        System.setProperty("school.server", "http://127.0.0.1:" + silent.getLocalPort());
        tapText(home, "Result");
        // The accept waits at most 15 seconds, so a request that never comes fails the test with a
        // timeout instead of hanging.
        silent.setSoTimeout(15000);
        // Accepting proves the subjects' request is in flight before the user leaves.
        Socket taken = silent.accept(); // the subjects' request has reached it
        // Later requests go back to the real test server; only the accepted connection stays
        // hanging.
        System.setProperty("school.server", server.url());
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // Back closes "Loading..." (a late "Getting location..." may lie above)
            if (shown instanceof SweetAlertDialog && "Loading...".equals(((SweetAlertDialog) shown).getTitleText())) {
                shown.cancel();
            }
        }
        // A full Back press, down then up, returns the app to Home while the subjects request is
        // still open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Home", home.getTitle().toString());
        // Counts ERROR logs before the failure, so the wait below can see the failed request
        // logged.
        int errors = ShadowLog.getLogsForTag("ERROR").size();
        taken.close(); // the connection drops: the request fails
        silent.close();
        waitFor("the failure", () -> ShadowLog.getLogsForTag("ERROR").size() > errors);
        // After the failure is handled, no alert may appear over Home, which the subjects screen
        // has already left.
        idle();
        assertNull(alertText());
    }

    // ---------------------------------------------------------------- helpers

    /** From Home, the Exam Schedule card; returns the screen once the first term's schedule shows. */
    private View openExams(HomeScreenActivity home) {
        // The schedule reads the terms from MainFragment.MarkingPeriod, so it waits for all three
        // before opening.
        waitFor("the terms", () -> MainFragment.MarkingPeriod.size() == 3);
        tapText(home, "Exam Schedule");
        View exams = fragmentView(home);
        waitFor("the schedule", () -> findText(exams, "Title : Unit Test 1 - Mathematics") != null);
        return exams;
    }

    /** From Home, the Result card; returns Home once the subjects show. */
    private HomeScreenActivity openSubjects() throws Exception {
        HomeScreenActivity home = logIn();
        waitFor("the terms", () -> MainFragment.MarkingPeriod.size() == 3);
        tapText(home, "Result");
        waitFor("the subjects", () -> findText(fragmentView(home), "Subject : English") != null);
        return home;
    }

    private AddMarksrActivity openMarksOf(String subject) throws Exception {
        HomeScreenActivity home = logIn();
        waitFor("the terms", () -> MainFragment.MarkingPeriod.size() == 3);
        tapText(home, "Result");
        View subjects = fragmentView(home);
        waitFor("the subjects", () -> findText(subjects, subject) != null);
        tapText(home, subject);
        return openMarks();
    }

    /**
     * Students load after the screen starts; the wait uses a student without stored marks, who is
     * present in every exam shown.
     */
    private AddMarksrActivity openMarks() throws Exception {
        AddMarksrActivity marks = (AddMarksrActivity) next();
        waitFor("the students", () -> findText(marks.getWindow().getDecorView(), "Meera Nair") != null);
        return marks;
    }

    private static View fragmentView(HomeScreenActivity home) {
        // The screen shown inside Home's container, whichever fragment that is.
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Picks an item as a user does: the spinner tells its listener once, when it is laid out. */
    private static void select(View spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // else Robolectric tells it at once too, and each pick loads twice
        try {
            ((Spinner) spinner).setSelection(position);
        } finally {
            // Cleared in finally so other spinners keep Robolectric's default behaviour even if
            // setSelection throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        idle();
    }

    private static EditText marksOf(Activity marks, String student) {
        View name = findText(marks.getWindow().getDecorView(), student);
        assertNotNull("no row of " + student, name);
        // The name view and the marks field share a parent row, so the field is found from the
        // name's parent.
        return ((View) name.getParent()).findViewById(R.id.marks);
    }

    /**
     * Checks that a student's field shows the given text and is disabled.
     */
    private static void assertLocked(Activity marks, String student, String shown) {
        EditText field = marksOf(marks, student);
        assertEquals(shown, field.getText().toString());
        assertFalse(student + "'s marks are editable", field.isEnabled());
    }

    /** The stored marks of Unit Test 1 (exam 1, term 7) for a student and course, "" when none. */
    private String mark(String studentId, String courseId) {
        // Only rows matching exam, student, subject and term all count. The first match wins, and
        // a stored empty mark also reads as "".
        for (JsonElement e : server.table("marks")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("exam_id").getAsString().equals("1") && m.get("student_id").getAsString().equals(studentId)
                    && m.get("subject_id").getAsString().equals(courseId) && m.get("marking_period_id").getAsString().equals("7")) {
                return m.get("marks").getAsString();
            }
        }
        return "";
    }

    /**
     * Throws on an empty array, because index size minus one is then negative.
     */
    private static JsonObject last(com.google.gson.JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** Sets the date in the date picker on screen and taps OK, as the user would. */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only moves the picker; the OK click is what fires the app's date listener.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the time in the time picker on screen and taps OK. */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is 24-hour, so 10:00 and 11:30 appear on screen as AM times.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
