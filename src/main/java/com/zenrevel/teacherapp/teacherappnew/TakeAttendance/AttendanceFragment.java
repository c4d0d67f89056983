/*
 * Lets a teacher pick one of their classes and a calendar date, then opens AttendanceActivity for
 * that pair. onCreateView sets up the calendar and posts the teacher id to the class endpoint,
 * then fills two parallel lists from the reply: standard_section holds Student objects with the
 * ids, and stringArrayList holds the "standard-section" labels the spinner shows. Picking a
 * spinner item copies that entry's ids and names into four fields, and a date click sends them
 * with the formatted date as intent extras. Pressing back on this view swaps in MainFragment
 * instead of popping the back stack.
 */
package com.zenrevel.teacherapp.teacherappnew.TakeAttendance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.Cal.CalendarView;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    TextView current_Month;
    CalendarView mFCalendarView;
    CoordinatorLayout content;
    private boolean initiated = false;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btnSelection;
    Pref pref;
    Spinner spin;
    /**
     * Index-aligned with stringArrayList, so a spinner position picks the matching Student here.
     */
    ArrayList<Student> standard_section ;
    ScetDialog scetDialog;
    /**
     * Empty strings until a spinner item is selected, so a date click before that passes empty ids
     * to the attendance screen.
     */
    String mSelectedSTD = "";String mSelectedDIV = ""; String mStandard_Id= "";String mSection_Id= "";
    ArrayList<String> stringArrayList=new ArrayList<>();
    ArrayAdapter adapter;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics is set up through Fabric each time this view is created.
        Fabric.with(getActivity(), new Crashlytics());
        View view = inflater.inflate(R.layout.attendance_main, container, false);
        scetDialog = new ScetDialog(getActivity());
        pref= new Pref(getActivity());
        // Dismissed by the class list callbacks or by a spinner selection.
        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
        content = view.findViewById(R.id.content);
        mFCalendarView = view.findViewById(R.id.mFCalendarView);
        // Weeks in the calendar start on Monday.
        mFCalendarView.shouldAnimateOnEnter(true)
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setOnDateClickListener(new CalendarView.OnDateClickListener() {
                    @Override
                    public void onDateClick(Date date) {
                        // The timestamp round trip through Calendar keeps the same instant; it is
                        // formatted in the default time zone as four-digit year, month and day
                        // joined by hyphens, the form AttendanceActivity sends as "date".
                        DateFormat outputformat = new SimpleDateFormat("yyyy-MM-dd");
                        long timestamp = Long.parseLong(String.valueOf(date.getTime()));
                        System.out.println(timestamp);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(timestamp);

                        String selectedDate = outputformat.format(cal.getTime());
                        Intent startIntent = new Intent(getActivity(), AttendanceActivity.class);
                        startIntent.putExtra("SelectedDate", selectedDate);
                        startIntent.putExtra("SelectedSTD", mSelectedSTD);
                        startIntent.putExtra("SelectedDIV", mSelectedDIV);
                        startIntent.putExtra("Standard_Id", mStandard_Id);
                        startIntent.putExtra("Section_Id", mSection_Id);
                        getActivity().startActivity(startIntent);
                    }
                });
        // Opens the calendar on the current month for the default locale.
        mFCalendarView.update(Calendar.getInstance(Locale.getDefault()));
        standard_section=new ArrayList<>();
        spin = view.findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        current_Month=view.findViewById(R.id.current_Month);
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_std_div.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth","YOUR_AUTH_KEY")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());
                            try {
                                String str_status_code = response.getString("status_code");
                                String str_message = response.getString("message");
                                if(str_status_code.equals("1")){
                                    // Clears earlier classes before refilling from this reply.
                                    standard_section.clear();
                                    try {

                                        JSONArray jsonArray = response.getJSONArray("data");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            standard_section.add(
                                                    new Student(
                                                            jsonArray.getJSONObject(i).getString("standard_id"),
                                                            jsonArray.getJSONObject(i).getString("standard"),
                                                            jsonArray.getJSONObject(i).getString("section_id"),
                                                            jsonArray.getJSONObject(i).getString("section_name")
                                            )
                                            );
                                            // The label joins standard and section name with a
                                            // hyphen, so standard "5" with section "A" shows as
                                            // "5-A".
                                            stringArrayList.add(
                                                    jsonArray.getJSONObject(i).getString("standard")+ "-"+ jsonArray.getJSONObject(i).getString("section_name")
                                                );
                                            }

                                    } catch (Exception e) {

                                        e.printStackTrace();

                                    }
                                    scetDialog.DismissDialog();
                                    // With exactly one class the hint is cleared, since setting
                                    // the adapter selects position 0 and onItemSelected fills the
                                    // ids for it; with two or more the hint asks the teacher to
                                    // choose.
                                    if(standard_section.size()>0){
                                        if(standard_section.size()<=1){
                                            current_Month.setText("");
                                        }else {
                                            current_Month.setText("Select Class -->");
                                        }
                                        // Built over the label list only; ids come from
                                        // standard_section at the same position.
                                        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stringArrayList);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spin.setAdapter(adapter);
                                    }
                                }else if(str_status_code.equals("0")){
                                    // Codes "0" and "5" only show the server message; unlike
                                    // AttendanceActivity, this screen stays open.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                }
                                else if(str_status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                }
                            } catch (Exception e) {
                                // A reply missing status_code or message still clears the progress
                                // dialog.
                                e.printStackTrace();
                                scetDialog.DismissDialog();
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        getActivity().setTitle(getResources().getString(R.string.Attendance));
        pref = new Pref(getActivity());
        // The view must be focusable and focused to receive key events for the back handling
        // below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press acts, so one press replaces the fragment
                // once; returning true consumes it so the activity does not also handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }
    /**
     * position indexes standard_section, which lines up with the spinner's labels; child 0 is the
     * displayed item view, whose text is turned white.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
        mSelectedSTD = standard_section.get(position).getStandard();
        mSelectedDIV = standard_section.get(position).getSection_name();
        mStandard_Id = standard_section.get(position).getStandard_id();
        mSection_Id = standard_section.get(position).getSection_id();
        // Also closes the loading dialog in case this selection fires while it is still up.
        scetDialog.DismissDialog();
    }
    // Performing action onItemSelected and onNothing selected
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
