/*
 * Shows the weekly timetable of the teacher whose id is stored in Pref, one weekday at a time.
 * onCreateView wires six day tabs, fetches every timetable row in a single POST through getData,
 * and selects today's tab. When the response arrives, the rows are parsed into mTimetableList.
 * GetDataByDay then filters them by a one-letter day code (M, T, W, H, F, S) into mDayList, which
 * SimpleAdapter draws in the RecyclerView. A tab click calls SelectItem to restyle the tabs and
 * GetDataByDay to refilter the cached rows, so switching days sends no new request. ScetDialog
 * carries the loading, warning and empty-result messages.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for all six day tabs, and onClick dispatches on the
 * view id.
 */
public class TimeTableFragment extends Fragment implements View.OnClickListener {

    /**
     * SelectItem refers to these tabs by index 1 to 6, and onClick maps them to Monday through
     * Saturday.
     */
    TextView day_1, day_2, day_3, day_4, day_5, day_6;
    Pref pref;
    ScetDialog scetDialog;
    /**
     * Holds every row, for all days, from the last successful fetch; only getData refills it.
     */
    ArrayList<TimeTableList> mTimetableList;
    /**
     * Holds the rows for the selected day. GetDataByDay clears and refills this same list object,
     * and the adapter keeps a reference to it.
     */
    ArrayList<TimeTableList> mDayList;
    /**
     * One-letter code for today's weekday, which the fetch callback uses to pick the first day
     * shown. Thursday is H, so it does not clash with Tuesday's T.
     */
    String CurrentDay;
    RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts Crashlytics crash reporting through Fabric each time the view is created.
        Fabric.with(getActivity(), new Crashlytics());
        View rootView = inflater.inflate(R.layout.timetable, container, false);
        pref = new Pref(getActivity());
        mTimetableList = new ArrayList<TimeTableList>();
        mDayList = new ArrayList<TimeTableList>();

        getActivity().setTitle(this.getResources().getString(R.string.timetable));

        day_1 = rootView.findViewById(R.id.day1);
        day_2 = rootView.findViewById(R.id.day2);
        day_3 = rootView.findViewById(R.id.day3);
        day_4 = rootView.findViewById(R.id.day4);
        day_5 = rootView.findViewById(R.id.day5);
        day_6 = rootView.findViewById(R.id.day6);

        day_1.setOnClickListener(this);
        day_2.setOnClickListener(this);
        day_3.setOnClickListener(this);
        day_4.setOnClickListener(this);
        day_5.setOnClickListener(this);
        day_6.setOnClickListener(this);
        // The dialog must exist before getData runs, because getData shows the loading dialog
        // straight away.
        scetDialog = new ScetDialog(getActivity());
        try {
            // getData only queues the request. Its response handler reads CurrentDay and rv, which
            // are assigned further down in this method before the response is handled.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();


        // DAY_OF_WEEK runs from SUNDAY to SATURDAY. For example, on a Wednesday this selects tab 3
        // and stores W, so the first list shown after the fetch holds only rows whose days field
        // is W or w.
        int dayint = c.get(Calendar.DAY_OF_WEEK);
        switch (dayint) {
            case Calendar.SUNDAY:
                // no timetable on Sunday; "X" matches no day
                CurrentDay = "X";
                break;
            case Calendar.MONDAY:
                SelectItem(1);
                CurrentDay = "M";
                break;
            case Calendar.TUESDAY:
                SelectItem(2);
                CurrentDay = "T";
                break;
            case Calendar.WEDNESDAY:
                SelectItem(3);
                CurrentDay = "W";

                break;
            case Calendar.THURSDAY:
                CurrentDay = "H";
                SelectItem(4);
                break;
            case Calendar.FRIDAY:
                CurrentDay = "F";
                SelectItem(5);
                break;
            case Calendar.SATURDAY:
                SelectItem(6);
                CurrentDay = "S";

                break;
        }


        // The key listener only receives the back key while the root view holds focus, so the view
        // is made focusable in touch mode and given focus first.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Back replaces the container with MainFragment instead of popping the back
                    // stack. Returning true consumes the event, so the activity's own back
                    // handling does not also run.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;

                }

                return false;
            }
        });

        // The vertical LinearLayoutManager lists the day's periods top to bottom; the adapter
        // itself is only set later, by GetDataByDay.
        rv = rootView.findViewById(R.id.list_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }


    /**
     * Draws each TimeTableList row as three labelled HTML lines: the period short name, the
     * subject, and the standard with its section.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        ArrayList<TimeTableList> lists;

        /**
         * Keeps the given list by reference rather than copying it.
         */
        public SimpleAdapter(ArrayList<TimeTableList> dayList) {
            lists = dayList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timetable_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {

            try {

                // The two-argument fromHtml exists from API 24 (N) onward; older devices fall back
                // to the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    holder.period.setText(Html.fromHtml("<b>Period<br></b>" + lists.get(position).getShort_name(), Html.FROM_HTML_MODE_COMPACT));
                    holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + lists.get(position).getSubject(), Html.FROM_HTML_MODE_COMPACT));
                    // Joins std and section_name with a dash; for example, std 5 and section A
                    // give "Class : 5 - A". The field values are concatenated into the HTML, so
                    // any markup inside them is rendered too.
                    holder.section.setText(Html.fromHtml("<b>Class : </b>" + lists.get(position).getStd() + " - " + lists.get(position).getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                } else {

                    holder.period.setText(Html.fromHtml("<b>Period<br></b>" + lists.get(position).getShort_name()));
                    holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + lists.get(position).getSubject()));
                    holder.section.setText(Html.fromHtml("<b>Class : </b>" + lists.get(position).getStd() + " - " + lists.get(position).getSection_name()));

                }
            } catch (Exception e) {
                // A failure while binding is logged and shown as a short toast, and that row's
                // views keep whatever text they had.
                e.printStackTrace();
                Toast.makeText(getActivity(), "rere", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            TextView period, subject, section;

            Holder(View itemView) {
                super(itemView);
                period = itemView.findViewById(R.id.period);
                subject = itemView.findViewById(R.id.subject);
                section = itemView.findViewById(R.id.section);
            }
        }
    }

    /**
     * Each tab click highlights its tab and refilters the cached rows with the matching day code,
     * so data loaded once serves all six days.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day1:
                SelectItem(1);
                GetDataByDay("M");
                break;
            case R.id.day2:
                SelectItem(2);
                GetDataByDay("T");
                break;
            case R.id.day3:
                SelectItem(3);
                GetDataByDay("W");
                break;
            case R.id.day4:
                SelectItem(4);
                GetDataByDay("H");
                break;
            case R.id.day5:
                SelectItem(5);
                GetDataByDay("F");
                break;
            case R.id.day6:
                SelectItem(6);
                GetDataByDay("S");
                break;
        }
    }

    /**
     * Gives the tab at index i (1 to 6) the selected background and white text, and gives every
     * other tab the plain background and primary-colour text. Any other value of i changes
     * nothing.
     */
    public void SelectItem(int i) {
        if (i == 1) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundselect));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundtxt));


            day_1.setTextColor(getResources().getColor(R.color.white));
            day_2.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_3.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_4.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_6.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else if (i == 2) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundselect));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundtxt));


            day_1.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_2.setTextColor(getResources().getColor(R.color.white));
            day_3.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_4.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_6.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else if (i == 3) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundselect));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundtxt));


            day_1.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_2.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_3.setTextColor(getResources().getColor(R.color.white));
            day_4.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_6.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else if (i == 4) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundselect));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundtxt));


            day_1.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_2.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_3.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_4.setTextColor(getResources().getColor(R.color.white));
            day_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_6.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else if (i == 5) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundselect));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundtxt));


            day_1.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_2.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_3.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_4.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_5.setTextColor(getResources().getColor(R.color.white));
            day_6.setTextColor(getResources().getColor(R.color.colorPrimary));


        } else if (i == 6) {
            day_1.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_2.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_3.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_4.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_5.setBackground(getResources().getDrawable(R.drawable.roundtxt));
            day_6.setBackground(getResources().getDrawable(R.drawable.roundselect));


            day_1.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_2.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_3.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_4.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            day_6.setTextColor(getResources().getColor(R.color.white));

        }
    }


    /**
     * Posts the stored teacher id with the auth header. The base address comes from Pref under
     * API_SCHOOL__PATH and the script path from UrlPath.
     */
    public void getData() {
        // The loading dialog is dismissed on status 1, 0 or 5, on a parse failure, and on a
        // network error.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + UrlPath.app_timetable)
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", UrlPath.auth)
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("LOG", response.toString());
                try {
                    // status_code and message are both required. If either is missing, getString
                    // throws and the outer catch closes the dialog and calls DismissScreen.
                    String status = response.getString("status_code");
                    String msg = response.getString("message");

                    // Status 1 means success with a data array. Statuses 0 and 5 both show the
                    // message as a warning and then call DismissScreen.
                    if (status.equals("1")) {

                        // The list is cleared before parsing, so a repeat fetch replaces the old
                        // rows instead of adding duplicates.
                        mTimetableList.clear();
                        // If a row lacks any of the seven keys, getString throws and parsing stops
                        // there. Rows added before that point are kept and still shown.
                        try {

                            JSONArray jarray = response.getJSONArray("data");

                            for (int i = 0; i < jarray.length(); i++) {
                                TimeTableList row = new TimeTableList();
                                row.setDays(jarray.getJSONObject(i).getString("days"));
                                row.setSection_name(jarray.getJSONObject(i).getString("section_name"));
                                row.setShort_name(jarray.getJSONObject(i).getString("short_name"));
                                row.setStd(jarray.getJSONObject(i).getString("std"));
                                row.setSubject(jarray.getJSONObject(i).getString("subject"));
                                row.setSyear(jarray.getJSONObject(i).getString("syear"));
                                row.setTeacher_id(jarray.getJSONObject(i).getString("teacher_id"));
                                mTimetableList.add(row);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        scetDialog.DismissDialog();
                        // Fills the list for today's code; on a Sunday this leads to the No Data
                        // Found dialog.
                        GetDataByDay(CurrentDay);

                    } else if (status.equals("0")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        scetDialog.DismissDialog();
                        // Dismissing first clears the loading dialog before the warning is shown.
                        scetDialog.ShowDialog("WARNING_TYPE", msg);
                        scetDialog.DismissScreen(getActivity());

                    } else if (status.equals("5")) {
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", msg);
                        scetDialog.DismissScreen(getActivity());
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    scetDialog.DismissDialog();
                    scetDialog.DismissScreen(getActivity());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network or HTTP failure only closes the loading dialog; mTimetableList keeps
                // whatever it already held.
                Log.e("ERROR", anError.toString());
                scetDialog.DismissDialog();
            }
        });
    }


    /**
     * Matches each row's days field to DayName, ignoring case, and copies only short_name,
     * subject, std and section_name into fresh rows, the fields the adapter shows. For example,
     * rows with days M, W and m give two rows for M.
     */
    public void GetDataByDay(String DayName) {
        mDayList.clear();
        for (int j = 0; j < mTimetableList.size(); j++) {
            if (mTimetableList.get(j).getDays().equalsIgnoreCase(DayName)) {
                String short_name = mTimetableList.get(j).getShort_name();
                String subject = mTimetableList.get(j).getSubject();
                String std = mTimetableList.get(j).getStd();
                String section_name = mTimetableList.get(j).getSection_name();

                TimeTableList row = new TimeTableList();
                row.setShort_name(short_name);
                row.setSubject(subject);
                row.setStd(std);
                row.setSection_name(section_name);
                mDayList.add(row);
            }
        }

        // An adapter is set in both branches. With an empty list it clears the rows left from the
        // previous day, and the No Data Found dialog explains the blank list.
        if (mDayList.size() > 0) {
            rv.setAdapter(new SimpleAdapter(mDayList));
            scetDialog.DismissDialog();

        } else {
            scetDialog.DismissDialog();
            scetDialog.ShowDialog("NORMAL_TYPE", "No Data Found");
            try{
                rv.setAdapter(new SimpleAdapter(mDayList));
            }catch (Exception ee){}

        }
    }

}
