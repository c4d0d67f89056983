/*
 * Rebuilds the whole grid in draw() from one shared Calendar, mMonth: the arrows shift it by a
 * month, update() replaces it, setFirstDayOfWeek() changes the column order, and each then calls
 * draw(). draw() pins mMonth to day 1, rewrites the title and weekday row, and rebuilds every week
 * row with a fresh click listener per day.
 */
package com.zenrevel.teacherapp.teacherappnew.Cal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month grid built in code: a title row ("<", month and year, ">"), a row of weekday names
 * starting at the first day of the week (Monday unless set), then one row per week. Each day of
 * the month is a TextView showing its number, with the content description "yyyy-MM-dd"; a tap
 * on it reports that day (at midnight, local time) to the OnDateClickListener. Cells outside the
 * month are blank.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(Date date);
    }

    /**
     * Kept on day 1 of the shown month after each draw(), which the arrow and blank-cell
     * arithmetic rely on.
     */
    private final Calendar mMonth = Calendar.getInstance(Locale.getDefault());
    /**
     * A Calendar weekday constant, 1 for SUNDAY through 7 for SATURDAY; the header and blank-cell
     * formulas assume this range.
     */
    private int mFirstDayOfWeek = Calendar.MONDAY;
    private boolean mAnimateOnEnter = false;
    private OnDateClickListener mListener;
    private TextView mTitle;
    private LinearLayout mWeekdays;
    private LinearLayout mDays;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        TextView previous = cell("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From day 1 the month step never clamps, so March 1 becomes February 1.
                mMonth.add(Calendar.MONTH, -1);
                draw();
            }
        });
        mTitle = cell("");
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                draw();
            }
        });
        titleRow.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleRow.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        titleRow.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeekdays = new LinearLayout(context);
        mWeekdays.setOrientation(HORIZONTAL);
        addView(mWeekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDays = new LinearLayout(context);
        mDays.setOrientation(VERTICAL);
        addView(mDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Must come last: draw() writes into mTitle, mWeekdays and mDays, created above.
        draw();
    }

    /**
     * When true, the day grid fades in when the view is first shown.
     */
    public CalendarView shouldAnimateOnEnter(boolean animate) {
        this.mAnimateOnEnter = animate;
        return this;
    }

    /**
     * A Calendar day constant, such as Calendar.MONDAY.
     */
    public CalendarView setFirstDayOfWeek(int firstDayOfWeek) {
        this.mFirstDayOfWeek = firstDayOfWeek;
        draw();
        return this;
    }

    public CalendarView setOnDateClickListener(OnDateClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Shows the month of the given calendar.
     */
    public void update(Calendar calendar) {
        // Only the instant is copied; the caller's Calendar is not kept, and draw() moves the copy
        // to day 1.
        mMonth.setTimeInMillis(calendar.getTimeInMillis());
        draw();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimateOnEnter) {
            mDays.setAlpha(0f);
            mDays.animate().alpha(1f).setDuration(300).start();
        }
    }

    private void draw() {
        // With day 1 set, DAY_OF_WEEK below is the weekday on which the month begins.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mMonth.getTime()));

        // The array is indexed by the Calendar weekday constants 1 to 7.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        mWeekdays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            // Rotates the week to start at mFirstDayOfWeek; with MONDAY (2), i = 0 gives 2
            // (Monday) and i = 6 gives (1 + 6) % 7 + 1 = 1 (Sunday).
            int day = (mFirstDayOfWeek - 1 + i) % 7 + 1;
            mWeekdays.addView(cell(names[day]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        mDays.removeAllViews();
        Calendar today = Calendar.getInstance(Locale.getDefault());
        // Locale.US keeps the description's digits ASCII whatever the device locale.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Empty cells before day 1; a month starting on Wednesday (4) with Monday first gives (4 -
        // 2 + 7) % 7 = 2.
        int blanks = (mMonth.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7;
        int daysInMonth = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        // Runs past the last day until the row is full; 2 blanks plus 31 days is 33 cells, so the
        // loop stops at 35 with five rows.
        for (int i = 0; i < blanks + daysInMonth || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                week.setOrientation(HORIZONTAL);
                mDays.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Below 1 for leading blanks and above daysInMonth for trailing ones; those cells stay
            // empty with no listener.
            int dayOfMonth = i - blanks + 1;
            TextView dayCell = cell("");
            if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
                // A clone per cell, because mMonth keeps changing while each listener must report
                // its own date.
                final Calendar day = (Calendar) mMonth.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                dayCell.setText(String.valueOf(dayOfMonth));
                dayCell.setContentDescription(iso.format(day.getTime()));
                // Year plus day of year marks today in bold.
                if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    dayCell.setTypeface(Typeface.DEFAULT_BOLD);
                }
                dayCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDateClick(day.getTime());
                        }
                    }
                });
            }
            week.addView(dayCell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView cell(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // Ten density-independent pixels in pixels, for example 20 at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
