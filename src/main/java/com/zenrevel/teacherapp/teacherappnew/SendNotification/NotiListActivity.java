/*
 * Lets a teacher pick one of their classes, load its students, tick some of them and post a push
 * notification to them carrying the description passed in as the "DescriptionData" extra. onCreate
 * asks the school server for the teacher's classes, fills mClassList and the spinner with them in
 * the same order, and each spinner selection calls GetList with that position to fetch the class's
 * students into studentList behind a new ExampleAdapter. The submit button joins the ids of the
 * selected students and passes them to SubmitNotification. Every request shows a scetDialog
 * progress dialog first and dismisses it in its callbacks, and the "send" button closes the screen
 * with RESULT_OK.
 */
package com.zenrevel.teacherapp.teacherappnew.SendNotification;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.zenrevel.teacherapp.teacherappnew.SClass;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;
import com.zenrevel.teacherapp.teacherappnew.TakeAttendance.ExampleAdapter;
import com.zenrevel.teacherapp.teacherappnew.TakeAttendance.Student;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request here posts to a script under the Pref value "API_SCHOOL__PATH", sends the Pref
 * "TEACHER_ID" and an "auth" header, and reads "status_code" and "message" from the JSON reply.
 */
public class NotiListActivity extends AppCompatActivity {

    private RecyclerView rvStudentList;
    /**
     * Backing list for the student rows; a new ExampleAdapter is built over this same list object
     * on each successful load.
     */
    private List<Student> studentList;
    /**
     * Stays null until a student list has loaded, so the handlers that use it must cope with null.
     */
    ExampleAdapter exampleAdapter;
    private RecyclerView.Adapter mAdapter;
    Pref pref;
    ScetDialog scetDialog;
    LinearLayout bottom_sheet;
    CheckBox mSelect_All;
    TextView send;
    Spinner classlist;
    TextView getlist;
    /**
     * Entries are added in reply order and the spinner labels are built from them in that same
     * order, so a spinner position is also an index into this list.
     */
    ArrayList<SClass> mClassList;

    String mSelectedDate = "", mSelectedSTD = "", mSelectedDIV = "", mStandard_Id = "", mSection_Id = "";
    /**
     * Comma-joined ids of the ticked students, rebuilt from empty on every submit.
     */
    String mSelectedStudents = "";

    /**
     * Stays null if the activity was started without extras.
     */
    String mDescription;

    private Button submit_att;
    public static boolean isSelectedAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_list);
        scetDialog = new ScetDialog(NotiListActivity.this);
        pref = new Pref(NotiListActivity.this);
        studentList = new ArrayList<Student>();
        mClassList = new ArrayList<>();
        bottom_sheet = findViewById(R.id.bottom_sheet);
        classlist = findViewById(R.id.classlist);
        getlist = findViewById(R.id.getlist);
        send = findViewById(R.id.send);
        rvStudentList = findViewById(R.id.list);
        rvStudentList.setHasFixedSize(true);
        rvStudentList.setLayoutManager(new LinearLayoutManager(this));

        classlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The progress dialog opened here is closed by GetList's callbacks, not by this
                // listener.
                scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
                try {
                        // Uses the spinner's current position, the same value as pos, as the index
                        // into mClassList.
                        GetList(classlist.getSelectedItemPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mDescription = extras.getString("DescriptionData");
        }


        submit_att = findViewById(R.id.submit_att);
        mSelect_All = findViewById(R.id.mSelect_All);
        mSelect_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking before any class's students have loaded does nothing to the list.
                if (exampleAdapter == null) {
                    return;
                }
                if (b) {
                    exampleAdapter.SelectAll();
                } else {
                    exampleAdapter.UnSelectAll();
                }
                // SelectAll and UnSelectAll change the adapter's data, so the rows must be redrawn
                // to show the new check states.
                exampleAdapter.notifyDataSetChanged();
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the intent that started this screen back to the caller unchanged, with
                // RESULT_OK.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        //Send the notification to the selected students
        submit_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so ids from an earlier submit are not sent again.
                mSelectedStudents = "";
                try {
                    // If no list has loaded yet, exampleAdapter is null and the exception is
                    // caught below, so the tap does nothing; an empty list also does nothing and
                    // shows no dialog.
                    if (exampleAdapter.getStudentist().size() > 0) {
                        List<Student> SelectedList = new ArrayList<Student>();
                        List<Student> mItemList = exampleAdapter.getStudentist();
                        scetDialog.ShowDialog("PROGRESS_TYPE", "Submitting...");
                        for (int i = 0; i < mItemList.size(); i++) {
                            Student mStudentModel = mItemList.get(i);
                            if (mStudentModel.isSelected()) {
                                // Each selected id is prefixed with a comma, so selecting ids 12
                                // and 40 gives ",12,40"; the leading comma is part of the value
                                // sent.
                                mSelectedStudents = mSelectedStudents + "," + mStudentModel.getStudent_id();
                            }
                        }
                        // Runs even when no student is ticked, in which case the empty string is
                        // sent as the student ids.
                        SubmitNotification(mSelectedStudents);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //Get Class List
        try {
            // The class list is requested once, when the activity is created; its reply fills the
            // spinner that drives all later student loads.
            scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_subject.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "AUTH_KEY_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("LOG", response.toString());
                    try {
                        // getString throws if a key is missing, which lands in the outer catch
                        // that dismisses the dialog and calls DismissScreen without showing a
                        // message.
                        String status_code = response.getString("status_code");
                        String message = response.getString("message");
                        // Only codes "1", "0" and "5" are handled; any other code takes no branch
                        // and leaves the progress dialog open.
                        if (status_code.equals("1")) {
                            try {
                                JSONArray mJsonArray = response.getJSONArray("data");
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    // Each data entry must carry all six keys; a missing key jumps
                                    // to the catch below, keeping the classes already added but
                                    // never building the spinner.
                                    mClassList.add(new SClass(mJsonArray.getJSONObject(i).getString("std"),
                                            mJsonArray.getJSONObject(i).getString("section_name"), mJsonArray.getJSONObject(i).getString("subject"),
                                            mJsonArray.getJSONObject(i).getString("std_id"), mJsonArray.getJSONObject(i).getString("section_id"),
                                            mJsonArray.getJSONObject(i).getString("course_id")));
                                }

                                // An empty data array shows "No items Found" instead of filling
                                // the spinner.
                                if (mClassList.size() > 0) {
                                    List<String> array = new ArrayList<>();
                                    for (int i = 0; i < mClassList.size(); i++) {
                                        // Spinner label is standard and section joined by a dash,
                                        // so std "5" with section_name "A" shows as "5-A".
                                        array.add(mClassList.get(i).getStd() + "-" + mClassList.get(i).getSection_name());
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(NotiListActivity.this,
                                            android.R.layout.simple_spinner_item, array);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // On Android, giving a spinner a non-empty adapter normally
                                    // reports its first item as selected, which runs the listener
                                    // above and loads the students of the first class without a
                                    // tap.
                                    classlist.setAdapter(adapter);
                                    scetDialog.DismissDialog();
                                } else {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                }
                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                e.printStackTrace();
                            }
                        } else if (status_code.equals("0")) {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", message);
                            scetDialog.DismissScreen(NotiListActivity.this);
                        } else if (status_code.equals("5")) {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", message);
                            scetDialog.DismissScreen(NotiListActivity.this);
                            Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        scetDialog.DismissDialog();
                        scetDialog.DismissScreen(NotiListActivity.this);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Network or parse failures of the request itself show the generic maintenance
                    // warning and call DismissScreen.
                    Log.e("ERROR", anError.toString());
                    scetDialog.DismissDialog();
                    scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                    scetDialog.DismissScreen(NotiListActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the students of the class at position in mClassList, which must be a valid index,
     * sending that class's std_id and section_id; on success it replaces studentList and attaches
     * a fresh ExampleAdapter.
     */
    private void GetList(final int position) {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_detail.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("standard_id", mClassList.get(position).getStd_id())
                .addBodyParameter("section_id", mClassList.get(position).getSection_id())
                .addHeaders("auth", "AUTH_KEY_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status_code = response.getString("status_code");
                    String message = response.getString("message");

                    if (status_code.equals("1")) {
                        // Cleared only on code "1", so switching class replaces the rows rather
                        // than adding to them, while other codes leave the previous class's
                        // students in place.
                        studentList.clear();
                        try {
                            JSONArray mJsonArray = response.getJSONArray("data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                // Builds one Student per entry with an empty string in the sixth
                                // argument, since the reply has no value for it.
                                studentList.add(new Student(mJsonArray.getJSONObject(i).getString("std"),
                                        mJsonArray.getJSONObject(i).getString("section_id"),
                                        mJsonArray.getJSONObject(i).getString("section_name"),
                                        mJsonArray.getJSONObject(i).getString("student_id"),
                                        mJsonArray.getJSONObject(i).getString("student_name"), "",
                                        mJsonArray.getJSONObject(i).getString("student_roll_no"),
                                        mJsonArray.getJSONObject(i).getString("student_photo")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new adapter is made for every load, so check states from a previous
                        // class are not carried over.
                        if (studentList.size() > 0) {
                            exampleAdapter = new ExampleAdapter(NotiListActivity.this, studentList);
                            rvStudentList.setAdapter(exampleAdapter);
                            scetDialog.DismissDialog();
                        } else {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(NotiListActivity.this);
                        }
                    } else if (status_code.equals("0")) {
                        // Unlike the class-list handler, code "0" here shows the message both as a
                        // toast and in a warning dialog.
                        Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", message);
                        scetDialog.DismissScreen(NotiListActivity.this);
                    } else if (status_code.equals("5")) {
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", message);
                        scetDialog.DismissScreen(NotiListActivity.this);
                        Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    scetDialog.DismissDialog();
                    scetDialog.DismissScreen(NotiListActivity.this);
                    e.printStackTrace();
                }
            }

            // Failure of the student request closes the progress dialog opened by the spinner
            // listener and calls DismissScreen.
            @Override
            public void onError(ANError anError) {
                Log.e("ERROR", anError.toString());
                scetDialog.DismissDialog();
                scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                scetDialog.DismissScreen(NotiListActivity.this);
            }
        });
    }

    /**
     * Posts to app_student_list.php with mStandard_Id and mSection_Id rather than a spinner
     * position; unlike GetList it does not clear studentList, so the students it parses are
     * appended to any already there.
     */
    private void GetStuList() {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("standard_id", mStandard_Id)
                .addBodyParameter("section_id", mSection_Id)
                .addHeaders("auth", "AUTH_KEY_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("LOG", response.toString());
                try {
                    String status_code = response.getString("status_code");
                    String message = response.getString("message");
                    if (status_code.equals("1")) {
                        try {
                            JSONArray mJsonArray = response.getJSONArray("data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                studentList.add(new Student(mJsonArray.getJSONObject(i).getString("std"), mJsonArray.getJSONObject(i).getString("section_id"),
                                        mJsonArray.getJSONObject(i).getString("section_name"), mJsonArray.getJSONObject(i).getString("student_id"),
                                        mJsonArray.getJSONObject(i).getString("student_name"), "", mJsonArray.getJSONObject(i).getString("student_roll_no"),
                                        mJsonArray.getJSONObject(i).getString("student_photo")));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Builds a new adapter over the whole list, including any rows that were
                        // in it before this call.
                        if (studentList.size() > 0) {
                            exampleAdapter = new ExampleAdapter(NotiListActivity.this, studentList);
                            rvStudentList.setAdapter(exampleAdapter);
                            scetDialog.DismissDialog();
                        } else {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(NotiListActivity.this);
                        }
                    } else if (status_code.equals("0")) {
                        Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", message);
                        scetDialog.DismissScreen(NotiListActivity.this);
                    } else if (status_code.equals("5")) {
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", message);
                        scetDialog.DismissScreen(NotiListActivity.this);
                        Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    scetDialog.DismissDialog();
                    scetDialog.DismissScreen(NotiListActivity.this);
                    e.printStackTrace();
                }
            }

            // Same error handling as the other requests: generic warning, then DismissScreen.
            @Override
            public void onError(ANError anError) {
                Log.e("ERROR", anError.toString());
                scetDialog.DismissDialog();
                scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                scetDialog.DismissScreen(NotiListActivity.this);
            }
        });
    }


    /**
     * Posts one notification request for all the ids in mStuID with type "separate" and the
     * description received at start-up; it expects the "Submitting..." dialog to be open already
     * and closes it in its callbacks.
     */
    private void SubmitNotification(String mStuID) {
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_send_pushnotification.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("type", "separate")
                    .addBodyParameter("student_id", mStuID)
                    .addBodyParameter("description", mDescription)
                    .addHeaders("auth", "AUTH_KEY_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("LOG", response.toString());
                    try {
                        String status_code = response.getString("status_code");
                        String message = response.getString("message");

                        // On success the screen stays open so another group can be notified.
                        if (status_code.equals("1")) {
                            try {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("SUCCESS_TYPE", message);
                                // Clears every tick after a successful send so the next submit
                                // starts with no students selected.
                                exampleAdapter.UnSelectAll();
                                exampleAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status_code.equals("0")) {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", message);
                            scetDialog.DismissScreen(NotiListActivity.this);
                        } else if (status_code.equals("5")) {
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", message);
                            scetDialog.DismissScreen(NotiListActivity.this);
                            Toast.makeText(NotiListActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        scetDialog.DismissDialog();
                        scetDialog.DismissScreen(NotiListActivity.this);
                        e.printStackTrace();
                    }
                }

                // A failed send shows the generic maintenance warning and calls DismissScreen, so
                // the selections are not kept for another try.
                @Override
                public void onError(ANError anError) {
                    Log.e("ERROR", anError.toString());
                    scetDialog.DismissDialog();
                    scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                    scetDialog.DismissScreen(NotiListActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
