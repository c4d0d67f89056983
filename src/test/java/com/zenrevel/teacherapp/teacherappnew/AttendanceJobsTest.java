/*
 * Drives the take-attendance screens end to end against the test server and checks both the
 * screens and the rows that server stores. Each test logs in, opens Take Attendance, and picks a
 * day by clicking the calendar cell whose content description is that date. It then works the
 * student list in the AttendanceActivity that the click starts. The helpers lay that list out at a
 * fixed size so rows exist to tap and read, and read the server's attendance table back as a
 * student-to-mark map. Dates are built from the current month, so the calendar shown by default
 * always holds the chosen day.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrevel.teacherapp.teacherappnew.TakeAttendance.AttendanceActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;


/** J9: take attendance. */
public class AttendanceJobsTest extends AppTestBase {

    /**
     * A day not yet taken shows the submit sheet, and one tap marks a student absent. After
     * submitting, the same day reopens read-only, with each card coloured by the stored mark.
     */
    @Test
    public void takeAttendanceThenTheSameDayShowsItAndOffersNoSubmit() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Take Attendance");
        Spinner classes = home.findViewById(R.id.spinner);
        // The spinner is filled asynchronously, so the test waits for an adapter holding all three
        // entries before it reads position 1.
        waitFor("the classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3);
        assertEquals("5th-B", classes.getAdapter().getItem(1));
        classes.setSelection(1);
        idle();

        // The 10th of the current month, in the yyyy-MM-dd form the calendar cells carry as
        // content description.
        String day = thisMonth() + "-10";
        AttendanceActivity attendance = openDay(home, day);
        assertTrue("a day not taken offers the submit sheet", shown(attendance, R.id.bottom_sheet));
        assertEquals(3, rows(attendance).getAdapter().getItemCount()); // 5th-B: 1005, 1006, 1007
        tapText(attendance, studentName("1006"));
        tap(attendance, R.id.submit_att);
        // The alert appears only after the server answers, so the test polls for it. The prefix
        // check ties the answer to both the class and the day.
        waitFor("the answer", () -> alertText() != null && alertText().startsWith("Attendance of 5th-B for " + day));
        confirmAlert();
        // Confirming the success alert closes the attendance screen.
        assertTrue(attendance.isFinishing());
        // Only the tapped student is stored as ABSENT; untouched students default to PRESENT.
        assertEquals(Map.of("1005", "PRESENT", "1006", "ABSENT", "1007", "PRESENT"), attendanceOn(day));

        AttendanceActivity again = openDay(home, day);
        assertTrue("no submit sheet once taken", !shown(again, R.id.bottom_sheet));
        // The rows follow the order listed above, so row 1 is the student marked absent and is the
        // only red card.
        assertEquals(green(again), cardColour(again, 0));
        assertEquals(red(again), cardColour(again, 1));
        assertEquals(green(again), cardColour(again, 2));
    }

    /**
     * With no class picked, the header still shows its prompt, yet opening a day loads the first
     * class. Select All ticks everyone as absent, and tapping a ticked row unticks it back to
     * present.
     */
    @Test
    public void theFirstClassIsTakenWithoutATapAndSelectAllMarksEveryoneAbsent() throws Exception {
        HomeScreenActivity home = logIn();
        tapText(home, "Take Attendance");
        Spinner classes = home.findViewById(R.id.spinner);
        waitFor("the classes", () -> classes.getAdapter() != null);
        assertEquals("Select Class -->", ((TextView) home.findViewById(R.id.current_Month)).getText().toString());

        String day = thisMonth() + "-11";
        AttendanceActivity attendance = openDay(home, day);
        assertEquals(4, rows(attendance).getAdapter().getItemCount()); // 5th-A: 1001 to 1004
        ((CheckBox) attendance.findViewById(R.id.mSelect_All)).setChecked(true);
        // The list is laid out again so the rows rebind with the ticks that Select All has just
        // set.
        layOut(attendance);
        tapText(attendance, studentName("1003")); // ticked by Select All: this tap unticks
        tap(attendance, R.id.submit_att);
        waitFor("the answer", () -> alertText() != null && alertText().startsWith("Attendance of 5th-A"));
        assertEquals(Map.of("1001", "ABSENT", "1002", "ABSENT", "1003", "PRESENT", "1004", "ABSENT"), attendanceOn(day));
    }

    /**
     * The seed moves every class and subject to teacher id 26, so the logged-in teacher has none.
     * Opening a day is then refused and the list screen finishes without storing anything.
     */
    @Test
    public void withNoClassADayIsRefusedAndTheListCloses() throws Exception {
        // Classes carry their teacher in class_teacher_id and subjects in teacher_id, so the
        // property name is chosen per table.
        useSeed(seed -> {
            for (String table : new String[]{"classes", "subjects"}) {
                for (JsonElement row : seed.getAsJsonArray(table)) {
                    row.getAsJsonObject().addProperty(table.equals("classes") ? "class_teacher_id" : "teacher_id", "26");
                }
            }
        });
        HomeScreenActivity home = logIn();
        tapText(home, "Take Attendance");
        // With no classes there is nothing to announce, so the test waits until no alert is
        // showing.
        waitFor("the empty answer", () -> alertText() == null);
        assertNull(((Spinner) home.findViewById(R.id.spinner)).getAdapter());

        ArrayList<View> cells = new ArrayList<>();
        // The spinner has no adapter here, so openDay's later waits could not pass; the cell is
        // clicked directly instead.
        home.findViewById(R.id.mFCalendarView).findViewsWithText(cells, thisMonth() + "-11", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cells.get(0).performClick();
        // next() is cast only to Activity, because this screen is never inspected for rows.
        Activity attendance = next();
        waitFor("the refusal", () -> alertText() != null);
        assertTrue(alertText(), alertText().contains("standard_id"));
        confirmAlert();
        assertTrue(attendance.isFinishing());
        // The table still holds only its seeded rows, so the refused day posted nothing.
        assertEquals(8, server.table("attendance").size()); // only the seeded days
    }

    // ------------------------------------------------------------------------------------------ helpers

    private AttendanceActivity openDay(HomeScreenActivity home, String day) throws Exception {
        // Exactly one cell must carry the date; a duplicate or missing description fails the
        // assertion instead of clicking the wrong day.
        ArrayList<View> cells = new ArrayList<>();
        home.findViewById(R.id.mFCalendarView).findViewsWithText(cells, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, cells.size());
        cells.get(0).performClick();
        AttendanceActivity attendance = (AttendanceActivity) next();
        // Rows load asynchronously, so the test waits for an adapter before laying the list out.
        waitFor("the students", () -> rows(attendance).getAdapter() != null);
        layOut(attendance);
        return attendance;
    }

    /**
     * The decor view is measured and laid out at an exact 1080 by 1920 so the RecyclerView creates
     * its child rows. Without this, getChildAt and tapping by text would find no rows.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Reads the default colour of the card's background ColorStateList. The row index is a
     * laid-out child position, so only rows on screen can be read.
     */
    private static int cardColour(Activity activity, int row) {
        return ((CardView) rows(activity).getChildAt(row)).getCardBackgroundColor().getDefaultColor();
    }

    private static int green(Activity activity) {
        return activity.getResources().getColor(R.color.success_stroke_color);
    }

    private static int red(Activity activity) {
        return activity.getResources().getColor(R.color.error_stroke_color);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Searches the students table linearly for the id. An unknown id throws AssertionError, so a
     * wrong id fails the test instead of tapping nothing.
     */
    private String studentName(String id) {
        for (JsonElement s : server.table("students")) {
            if (s.getAsJsonObject().get("student_id").getAsString().equals(id)) {
                return s.getAsJsonObject().get("student_name").getAsString();
            }
        }
        throw new AssertionError("no student " + id);
    }

    /**
     * A TreeMap keyed by student id. Map.equals compares entries only, so it can be compared
     * directly with Map.of; if one student has two rows on the day, the later row wins.
     */
    private Map<String, String> attendanceOn(String day) {
        Map<String, String> marks = new TreeMap<>();
        for (JsonElement e : server.table("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("date").getAsString().equals(day)) {
                marks.put(a.get("student_id").getAsString(), a.get("attendance").getAsString());
            }
        }
        return marks;
    }

    /**
     * Formats the current date with the default time zone and locale, giving the month the
     * calendar opens on.
     */
    private static String thisMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }
}
