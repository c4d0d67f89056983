/*
 * Exercises the timetable and proxy screens that the home screen shows in its fragment container,
 * reading each screen's RecyclerView rows as joined strings. Each test logs in and taps a home
 * menu entry by its text. It then waits for the load to finish, taps day buttons or picks a date
 * in the date picker, and compares the rows shown. Messages appear in an alert read through
 * alertText, and an alert must be confirmed away before the next day button is tapped. The proxy
 * test also records the form sent for a picked date, to check the teacher id and the date format
 * sent.
 */
package com.zenrevel.teacherapp.teacherappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J19 (timetable) and J20 (view proxy). */
public class ScheduleJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- J19 timetable

    @Test
    public void dayButtonShowsThatDaysPeriods() throws Exception {
        View timetable = openTimetable(logIn());
        // Each row joins the period label, the subject and the class with " | ".
        assertEquals(Arrays.asList("Period 1 | Subject : Mathematics | Class : 5th - A",
                "Period 2 | Subject : English | Class : 5th - A"), showDay(timetable, R.id.day1));
    }

    @Test
    public void thursdayIsHAndADayWithoutPeriodsSaysSo() throws Exception {
        View timetable = openTimetable(logIn());
        // Periods need not be consecutive or in one class: this day has periods 1 and 4 across two
        // classes.
        assertEquals(Arrays.asList("Period 1 | Subject : English | Class : 5th - A",
                "Period 4 | Subject : Mathematics | Class : 6th - A"), showDay(timetable, R.id.day4));

        assertEquals(Arrays.asList(), showDay(timetable, R.id.day6)); // Saturday: none for this teacher
        // A day with no periods leaves no rows and shows an alert instead. showDay confirms any
        // earlier alert first, so this message comes from the day6 tap.
        assertEquals("No Data Found", alertText());
    }

    // ---------------------------------------------------------------- J20 view proxy

    @Test
    public void proxiesOfTodayThenOfAPickedDate() throws Exception {
        View proxies = openProxies(logIn());
        // Opening the screen loads today's proxies without any date being picked.
        assertEquals(Arrays.asList("Absent Teacher : Vikram Mehta | STD : 5th | DIV : B | Period : 4"), proxyRows(proxies));

        // Recording starts after the first load, so sentForms ends up holding only the request for
        // the picked date.
        HttpServer front = keepSentForms();
        proxies.findViewById(R.id.btn_date).performClick();
        idle();
        // Calendar months are zero-based: AUGUST is 7, and the form below carries it as 08.
        pickDate(2026, Calendar.AUGUST, 5);
        // Waiting for two rows also shows that the earlier single row was replaced; had it been
        // kept, there would be three.
        waitFor("that date's proxies", () -> proxyRows(proxies).size() == 2);
        assertEquals(Arrays.asList("Absent Teacher : Vikram Mehta | STD : 7th | DIV : A | Period : 2",
                "Absent Teacher : Ravi Kulkarni | STD : 6th | DIV : A | Period : 6"), proxyRows(proxies));
        // The date is sent as yyyy-MM-dd, while the screen shows dates as dd-MM-yyyy.
        assertEquals(Arrays.asList("teacher_id=25&date=2026-08-05"), sentForms);
        front.stop(0);
    }

    @Test
    public void aDateWithoutProxiesSaysSoAndClearsTheList() throws Exception {
        View proxies = openProxies(logIn());
        proxies.findViewById(R.id.btn_date).performClick();
        idle();
        pickDate(2026, Calendar.JULY, 16);
        // Waits for the alert, then idles once more so pending main-thread work has run before the
        // rows are read.
        waitFor("nothing found", () -> "No Proxy Found".equals(alertText()));
        idle();
        assertEquals(Arrays.asList(), proxyRows(proxies));
    }

    // ---------------------------------------------------------------- helpers

    private static View openTimetable(HomeScreenActivity home) {
        tapText(home, "Time Table");
        View timetable = fragmentView(home);
        // Loading is over once the alert no longer reads Loading...; the alert may then be gone or
        // show a message such as No Data Found.
        waitFor("the timetable", () -> !"Loading...".equals(alertText()));
        return timetable;
    }

    /** Closes any message (as the user would), taps a day button and returns that day's rows. */
    private static List<String> showDay(View timetable, int day) {
        // A message left over from the load or from an earlier day is confirmed away, and the
        // assert proves nothing else remains before the tap.
        if (alertText() != null) {
            confirmAlert();
        }
        assertNull(alertText());
        timetable.findViewById(day).performClick();
        idle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = timetable.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The period label may span two lines; newlines become spaces, so "Period\n1" compares
            // as "Period 1".
            rows.add(text(row, R.id.period).replace('\n', ' ') + " | " + text(row, R.id.subject) + " | " + text(row, R.id.section));
        }
        return rows;
    }

    private static View openProxies(HomeScreenActivity home) {
        tapText(home, "View Proxy");
        View proxies = fragmentView(home);
        // Formatted with the JVM's default zone, e.g. 05-08-2026. Some view must show this date,
        // which confirms the screen opened on today.
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        assertNotNull(findText(proxies, today));
        waitFor("today's proxies", () -> !proxyRows(proxies).isEmpty());
        return proxies;
    }

    /**
     * getChildCount counts only rows the RecyclerView has laid out, not every item in its adapter.
     */
    private static List<String> proxyRows(View proxies) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = proxies.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.absent_teacher) + " | " + text(row, R.id.std) + " | " + text(row, R.id.div)
                    + " | " + text(row, R.id.period));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View fragmentView(HomeScreenActivity home) {
        // The fragment in the home container is the screen tapText just opened; its root view is
        // what the helpers search.
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Sets the date in the date picker on screen and taps OK, as the user would. */
    private static void pickDate(int year, int month, int day) {
        // The latest dialog must be the picker opened by btn_date, or the cast throws.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, matching the Calendar constants the callers pass
        // in.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
