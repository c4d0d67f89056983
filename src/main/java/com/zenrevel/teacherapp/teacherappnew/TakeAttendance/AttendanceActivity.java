/*
 * Loads one class's students for a chosen date and lets the teacher mark absentees before posting
 * the result. onCreate reads the date and class ids from the launching intent's extras and posts
 * them to the student-list endpoint. The response fills studentList, which is then handed to an
 * ExampleAdapter on the RecyclerView. The select-all checkbox and the submit button both work
 * through that adapter, so they rely on the list request having finished first. Submitting turns
 * each student's selection into a PRESENT or ABSENT record, wraps the array under "data" and
 * passes it as text to SubmitAttandance, whose reply closes the screen through ScetDialog.
 */
package com.zenrevel.teacherapp.teacherappnew.TakeAttendance;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity{

    /**
     * Filled in server order by the list response in onCreate and given to the adapter; the submit
     * handler reads the adapter's list instead of this field.
     */
    private List<Student> studentList;
    private RecyclerView rvStudentList;
    /**
     * Copied from the intent extras in onCreate; the date and the two ids go with both requests,
     * while mSelectedSTD and mSelectedDIV are only stored.
     */
    String mSelectedDate="";
    String mSelectedSTD = "";String mSelectedDIV = ""; String mStandard_Id= "";String mSection_Id= "";
    /**
     * Assigned only after a successful, non-empty list response; select-all and submit call into
     * it.
     */
    ExampleAdapter exampleAdapter;
    Pref pref;
    private Button submit_att;
    ScetDialog scetDialog;
    LinearLayout bottom_sheet;
    public static boolean isSelectedAll = false;
    CheckBox mSelect_All;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance);
        scetDialog = new ScetDialog(this);
        pref= new Pref(this);
        studentList = new ArrayList<>();
        // This progress dialog stays up until one of the list request's callbacks dismisses it.
        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
        bottom_sheet=findViewById(R.id.bottom_sheet) ;
        rvStudentList = findViewById(R.id.list);
        rvStudentList.setHasFixedSize(true);
        rvStudentList.setLayoutManager(new LinearLayoutManager(this));
        // The keys read here match the extras AttendanceFragment puts when a calendar date is
        // clicked.
        Bundle extras = getIntent().getExtras();
        mSelectedDate = extras.getString("SelectedDate");
        mSelectedSTD = extras.getString("SelectedSTD");
        mSelectedDIV = extras.getString("SelectedDIV");
        mStandard_Id = extras.getString("Standard_Id");
        mSection_Id = extras.getString("Section_Id");
        submit_att=findViewById(R.id.submit_att) ;
        mSelect_All=findViewById(R.id.mSelect_All) ;
        // Select-all marks or clears every student through the adapter; notifyDataSetChanged then
        // redraws every row so each checkbox shows the new state.
        mSelect_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    exampleAdapter.SelectAll();
                }else{
                    exampleAdapter.UnSelectAll();
                }
                exampleAdapter.notifyDataSetChanged();
            }
        });
        submit_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the payload is built; only SubmitAttandance's callbacks dismiss it.
                scetDialog.ShowDialog("PROGRESS_TYPE","Submitting...");
                JSONArray attendanceArray = new JSONArray();
                try {
                    ArrayList<String> JsonData = new ArrayList<>();

                    // The adapter's list carries the checkbox state, so selections are read from
                    // it; this local shadows the field of the same name.
                    List<Student> studentList = exampleAdapter.getStudentist();
                    String allRollNumbers="";
                    // Every student yields exactly one record, so with 30 students and 3 ticked
                    // the array holds 27 PRESENT and 3 ABSENT objects, all with the same date and
                    // class ids.
                    for (int i=0; i<studentList.size(); i++){
                        Student student = studentList.get(i);
                        JSONObject attendanceJsonObject = new JSONObject();
                        // Selected students are marked absent
                        if(student.isSelected()){
                            allRollNumbers = allRollNumbers+"\n"+student.getStudent_roll_no();
                            try {
                                attendanceJsonObject.put("student_id", student.getStudent_id());
                                attendanceJsonObject.put("standard_id", student.getStandard_id());
                                attendanceJsonObject.put("section_id", student.getSection_id());
                                attendanceJsonObject.put("date", mSelectedDate);
                                attendanceJsonObject.put("attendance","ABSENT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                attendanceJsonObject.put("student_id", student.getStudent_id());
                                attendanceJsonObject.put("standard_id", student.getStandard_id());
                                attendanceJsonObject.put("section_id", student.getSection_id());
                                attendanceJsonObject.put("date", mSelectedDate);
                                attendanceJsonObject.put("attendance","PRESENT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Added even if a JSONException left the object only partly filled.
                        attendanceArray.put(attendanceJsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The records end up as {"data":[...]}, and this whole object is sent as one form
                // field string rather than as a JSON body.
                JSONObject object = new JSONObject();
                try {
                    object.put("data", attendanceArray);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    SubmitAttandance(object.toString());
                }catch (Exception e){e.printStackTrace();}
            }
        });

        // The URL is the school base path stored in Pref plus a fixed endpoint; the date is sent
        // so each returned student carries that day's attendance value.
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_list.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("date",mSelectedDate)
                    .addBodyParameter("standard_id",mStandard_Id)
                    .addBodyParameter("section_id",mSection_Id)
                    .addHeaders("auth","YOUR_AUTH_KEY")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());
                            try {
                                // status_code is compared as a string: "1" loads the list, while
                                // "0" and "5" show the server message and close the screen; any
                                // other code matches no branch.
                                String str_status_code = response.getString("status_code");
                                String str_message = response.getString("message");
                                if(str_status_code.equals("1")){
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        // Each data entry becomes a Student built from eight
                                        // string fields; a missing key throws, ends the loop and
                                        // keeps the students added so far.
                                        for(int i=0 ;i<jsonArray.length();i++){
                                            studentList.add(new Student(
                                                    jsonArray.getJSONObject(i).getString("std"),
                                                    jsonArray.getJSONObject(i).getString("section_id"),
                                                    jsonArray.getJSONObject(i).getString("section_name"),
                                                    jsonArray.getJSONObject(i).getString("student_id"),
                                                    jsonArray.getJSONObject(i).getString("student_name"),
                                                    jsonArray.getJSONObject(i).getString("attendance"),
                                                    jsonArray.getJSONObject(i).getString("student_roll_no"),
                                                    jsonArray.getJSONObject(i).getString("student_photo")
                                            ));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Only a non-empty list builds the adapter; an empty one
                                        // is reported like an outage and the screen is closed.
                                        if (studentList.size() > 0) {
                                            // Submitting is only offered while attendance is not yet taken
                                            if(studentList.get(0).getAttendance().equals("NA")){
                                                bottom_sheet.setVisibility(View.VISIBLE);
                                            }else{
                                                bottom_sheet.setVisibility(View.GONE);
                                            }
                                            // The adapter wraps the same list object that was just
                                            // filled.
                                            exampleAdapter = new ExampleAdapter(AttendanceActivity.this,studentList);
                                            rvStudentList.setAdapter(exampleAdapter);
                                            scetDialog.DismissDialog();
                                        }else{
                                            scetDialog.DismissDialog();
                                            // The warning is shown before DismissScreen, so the
                                            // user sees it as the activity closes.
                                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                            scetDialog.DismissScreen(AttendanceActivity.this);
                                        }
                                    }catch (Exception e){
                                        // Any exception while setting up the list still clears the
                                        // progress dialog and leaves the screen.
                                        scetDialog.DismissDialog();
                                        scetDialog.DismissScreen(AttendanceActivity.this);
                                        e.printStackTrace();
                                    }
                                }else if(str_status_code.equals("0")){
                                    // Code "0" shows the message twice, once as a toast and once
                                    // in the warning dialog, then closes the screen.
                                    Toast.makeText(AttendanceActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                    scetDialog.DismissScreen(AttendanceActivity.this);
                                }else if(str_status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                    scetDialog.DismissScreen(AttendanceActivity.this);
                                    Toast.makeText(AttendanceActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AttendanceActivity.this);
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AttendanceActivity.this);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the serialized records with the same teacher, date and class fields as the list
     * request; the reply handling mirrors the list request's status codes, but success only shows
     * a message.
     */
    private void SubmitAttandance(String dataString) {

        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_take_attendance.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("date",mSelectedDate)
                    .addBodyParameter("standard_id",mStandard_Id)
                    .addBodyParameter("section_id",mSection_Id)
                    .addBodyParameter("data",dataString)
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
                                // On success the server's message is shown as a success dialog and
                                // the screen closes, so attendance is submitted at most once per
                                // opening.
                                if(str_status_code.equals("1")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("SUCCESS_TYPE", str_message);
                                    scetDialog.DismissScreen(AttendanceActivity.this);
                                }else if(str_status_code.equals("0")){
                                    Toast.makeText(AttendanceActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                    scetDialog.DismissScreen(AttendanceActivity.this);
                                }else if(str_status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", str_message);
                                    scetDialog.DismissScreen(AttendanceActivity.this);
                                    Toast.makeText(AttendanceActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A reply without status_code or message lands here, dismissing
                                // the progress dialog and closing the screen without a message.
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AttendanceActivity.this);
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AttendanceActivity.this);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
