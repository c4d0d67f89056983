/*
 * Lets a teacher pick a marking period and an exam, loads that exam's students with their current
 * marks, and posts the entered marks back to the server. Choosing a term stores its id and calls
 * getExamType, which fills the exam spinner. Choosing an exam calls getAllStudentType, which fills
 * studentMarks and hands that same list to a new MarksAdapter. The save button reads the list back
 * through getMarkList, builds a {"data":[{marks, student_id}, ...]} string and sends it with
 * SubmitMarks. Every request carries the teacher id and base path from Pref, plus the standard and
 * course ids taken from the launching intent.
 */
package com.zenrevel.teacherapp.teacherappnew.Result;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters live in shared fields: mStd_id and mCourse_id come from the intent,
 * mSelectedMPID from the term spinner, and the exam id from myExamIdList at the exam spinner's
 * position. Each spinner and its id list must therefore stay index-aligned.
 */
public class AddMarksrActivity extends AppCompatActivity {

    boolean SelectedFile = false;
    String SelectedFilePath = "null";
    String mStd, mSubject, mSection_id, mStd_id, mSection_name, mCourse_id;
    /**
     * The MarksAdapter built in getAllStudentType keeps this same list instance, so clearing this
     * list also empties what that adapter shows once it is notified.
     */
    ArrayList<StudentMarks> studentMarks;
    ScetDialog scetDialog;
    TextView save_data;
    RecyclerView rv;
    MarksAdapter marksAdapter;
    Pref pref;
    Spinner spinner_exam, spinner_term;
    /**
     * myMPList and myTermList are filled in parallel from MainFragment.MarkingPeriod, and
     * myExamList and myExamIdList are filled in parallel from the exam response. Each pair is read
     * by the same spinner position.
     */
    ArrayList<String> myMPList, myExamList, myGradeList, myExamIdList, myTermList;
    /**
     * Stays empty until the term spinner reports a selection. getExamType and SubmitMarks send it
     * as marking_period_id.
     */
    String mSelectedMPID = "";
    private RelativeLayout layout_attached;
    private Button yes, no, select_file;
    private CheckBox attach_checkbox;
    private EditText task_title, task_description;
    ImageView myFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_add_marksr);
        pref = new Pref(this);
        scetDialog = new ScetDialog(this);
        studentMarks = new ArrayList<>();
        myExamList = new ArrayList<>();
        myGradeList = new ArrayList<>();
        myExamIdList = new ArrayList<>();
        save_data = findViewById(R.id.save_data);
        spinner_exam = findViewById(R.id.spinner_exam);
        spinner_term = findViewById(R.id.spinner_term);
        // getExtras() is read again for each key. If the intent has no extras, the first call
        // throws, the catch swallows it, and every one of these fields stays null.
        try {
            mSubject = getIntent().getExtras().getString("Subject");
            mStd = getIntent().getExtras().getString("Std");
            mCourse_id = getIntent().getExtras().getString("Course_id");
            mSection_id = getIntent().getExtras().getString("Section_id");
            mStd_id = getIntent().getExtras().getString("Std_id");
            mSection_name = getIntent().getExtras().getString("Section_name");
        } catch (Exception e) {
        }
        rv = findViewById(R.id.list_view);
        myMPList = new ArrayList<>();
        myTermList = new ArrayList<>();
        // Position i of myTermList (the shown title) maps to myMPList.get(i) (the sent id). With
        // an empty MarkingPeriod list the term spinner has no items, no exams or students are ever
        // requested, and the save button only reports "No Data Found".
        for (int i = 0; i < MainFragment.MarkingPeriod.size(); i++) {
            myMPList.add(MainFragment.MarkingPeriod.get(i).getId());
            myTermList.add(MainFragment.MarkingPeriod.get(i).getTitle());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddMarksrActivity.this, android.R.layout.simple_spinner_item, myTermList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_term.setAdapter(dataAdapter);
        // A Spinner also reports its first selection after an adapter is set, so the first term's
        // exams load without a tap.
        spinner_term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For a term list of [T1, T2], picking T2 stores myMPList.get(1).
                mSelectedMPID = myMPList.get(spinner_term.getSelectedItemPosition());
                try {
                    getExamType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
        save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a student list has loaded there is nothing to save.
                if (marksAdapter == null) {
                    scetDialog.ShowDialog("NORMAL_TYPE", "No Data Found");
                    return;
                }
                // This progress dialog stays up until the response or error handler in SubmitMarks,
                // or the catch around it, replaces it.
                scetDialog.ShowDialog("PROGRESS_TYPE", "Submitting...");
                // Each row becomes {"marks": ..., "student_id": ...} in list order. Marks go as
                // the text loaded or typed, so "AB" and empty strings are sent unchanged.
                JSONArray datas = new JSONArray();
                ArrayList<StudentMarks> studentMarks = new ArrayList<>();
                // getMarkList returns the adapter's backing list, which is the same object as the
                // studentMarks field and holds the edits recorded by the adapter's text watcher.
                studentMarks = marksAdapter.getMarkList();
                try {
                    for (int i = 0; i < studentMarks.size(); i++) {
                        JSONObject studentMark = new JSONObject();
                        String marks = studentMarks.get(i).getMarks();
                        String student_id = studentMarks.get(i).getStudent_id();
                        try {
                            studentMark.put("marks", marks);
                            studentMark.put("student_id", student_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        datas.put(studentMark);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For one student this yields {"data":[{"marks":"45","student_id":"7"}]}, which
                // SubmitMarks sends as a single string form field.
                JSONObject service_json = new JSONObject();
                try {
                    service_json.put("data", datas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the exam spinner has no selection, its position is -1, so myExamIdList.get
                // throws inside SubmitMarks while the request is being built. This catch then
                // replaces the progress dialog with "No items Found".
                try {
                    SubmitMarks(service_json.toString());
                } catch (Exception e) {
                    scetDialog.DismissDialog();
                    scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the collected marks for the current teacher, standard, term, course and selected exam.
     * Status "1" shows the server message as a success. Status "0" and "5" show it as a warning
     * along with a toast. Each of these branches first dismisses the progress dialog opened by the
     * save click and then calls DismissScreen.
     */
    private void SubmitMarks(String data) {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_add_exammarks.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("standard_id", mStd_id)
                .addBodyParameter("marking_period_id", mSelectedMPID)
                .addBodyParameter("subject_id", mCourse_id)
                .addBodyParameter("exam_id", myExamIdList.get(spinner_exam.getSelectedItemPosition()))
                .addBodyParameter("data", data)
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG", response.toString());
                        try {
                            // A response without status_code or message throws here. The catch
                            // then dismisses the dialog and calls DismissScreen without showing
                            // any message.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            if (status_code.equals("1")) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("SUCCESS_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                            } else if (status_code.equals("0")) {
                                Toast.makeText(AddMarksrActivity.this, message, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                            } else if (status_code.equals("5")) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                                Toast.makeText(AddMarksrActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(AddMarksrActivity.this);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.toString());
                        scetDialog.DismissDialog();
                        // Every request failure the library reports gets this fixed text rather
                        // than a server message.
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(AddMarksrActivity.this);
                    }
                });
    }

    /**
     * Fetches the exams for the selected term and rebuilds the exam spinner. Both exam lists are
     * cleared as soon as status_code and message parse, whatever the status, so a "0" or "5" reply
     * leaves them empty. Setting an adapter with at least one exam makes the spinner report
     * position 0, which loads that exam's students.
     */
    public void getExamType() {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_get_examlist.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("standard_id", mStd_id)
                .addBodyParameter("marking_period_id", mSelectedMPID)
                .addBodyParameter("subject_id", mCourse_id)
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG", response.toString());
                        try {
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            myExamList.clear();
                            myExamIdList.clear();

                            if (status_code.equals("1")) {
                                try {
                                    JSONArray data = response.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        // Names and ids are added in pairs so that exam spinner
                                        // position i matches myExamIdList.get(i).
                                        myExamList.add(data.getJSONObject(i).getString("exam"));
                                        myExamIdList.add(data.getJSONObject(i).getString("id"));
                                    }
                                    // When the data array is empty, the spinner keeps its previous
                                    // adapter and listener, and only "No items Found" is shown.
                                    if (myExamList.size() > 0) {
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddMarksrActivity.this, android.R.layout.simple_spinner_item, myExamList);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner_exam.setAdapter(dataAdapter);
                                        spinner_exam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                try {
                                                    // Here the callback position indexes myExamIdList
                                                    // directly: picking the second exam requests
                                                    // students for myExamIdList.get(1).
                                                    getAllStudentType(myExamIdList.get(i));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {
                                            }
                                        });

                                    } else {
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else if (status_code.equals("0")) {
                                // This only redraws the current student rows; studentMarks is not
                                // cleared on this path.
                                if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                            } else if (status_code.equals("5")) {
                                if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                                Toast.makeText(AddMarksrActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Reached when status_code or message is missing. The exam lists are
                            // still unchanged, because they are cleared only after both values are
                            // read.
                            if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                            scetDialog.DismissScreen(AddMarksrActivity.this);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.toString());
                        if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(AddMarksrActivity.this);
                    }
                });
    }

    /**
     * Loads the students and their current marks for the given exam id into studentMarks, then
     * shows them through a new MarksAdapter. It posts to the same endpoint SubmitMarks uses, but
     * without a data field. The term id here is read from the term spinner's position, not from
     * mSelectedMPID.
     */
    public void getAllStudentType(String mSelectExamType) {
        // This progress dialog is dismissed explicitly in the status "1" branch.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Please Wait..", false);
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_add_exammarks.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("standard_id", mStd_id)
                .addBodyParameter("marking_period_id", myMPList.get(spinner_term.getSelectedItemPosition()))
                .addBodyParameter("subject_id", mCourse_id)
                .addBodyParameter("exam_id", mSelectExamType)
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG", response.toString());
                        // The list is cleared before the status check, and it is the same list the
                        // current MarksAdapter holds. So on a "0" or "5" reply, the following
                        // notifyDataSetChanged shows an empty list instead of the previous exam's
                        // students.
                        studentMarks.clear();
                        try {
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            if (status_code.equals("1")) {
                                try {
                                    JSONArray data = response.getJSONArray("data");
                                    // A row missing any key throws out of this loop, and rows
                                    // parsed before it are kept. With five rows where the third
                                    // lacks out_of, two students are shown.
                                    for (int i = 0; i < data.length(); i++) {
                                        StudentMarks student = new StudentMarks();
                                        student.setEnrollment_no(data.getJSONObject(i).getString("enrollment_no"));
                                        student.setStudent_name(data.getJSONObject(i).getString("student_name"));
                                        // All whitespace is stripped, so " 45 " becomes "45" and "
                                        // " becomes "", which leaves that row editable.
                                        student.setMarks(data.getJSONObject(i).getString("marks").replaceAll("\\s+", ""));
                                        student.setOut_of(data.getJSONObject(i).getString("out_of"));
                                        student.setStudent_id(data.getJSONObject(i).getString("student_id"));
                                        studentMarks.add(student);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Also reached with zero rows when data is missing or its first
                                // row is malformed.
                                if (studentMarks.size() > 0) {
                                    // A fresh adapter is made for each load, so the list the save
                                    // button reads always belongs to the latest exam loaded.
                                    rv.setLayoutManager(new LinearLayoutManager(AddMarksrActivity.this));
                                    marksAdapter = new MarksAdapter(AddMarksrActivity.this, studentMarks);
                                    rv.setAdapter(marksAdapter);
                                    scetDialog.DismissDialog();
                                } else {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No Data Found");
                                }
                            } else if (status_code.equals("0")) {
                                if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                Toast.makeText(AddMarksrActivity.this, message, Toast.LENGTH_SHORT).show();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                            } else if (status_code.equals("5")) {
                                if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(AddMarksrActivity.this);
                                Toast.makeText(AddMarksrActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Reached when status_code or message is missing; studentMarks has
                            // already been cleared by this point.
                            scetDialog.DismissScreen(AddMarksrActivity.this);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.toString());
                        // A failed request never reaches the clear in onResponse, so this refresh
                        // keeps the previous exam's rows on screen.
                        if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(AddMarksrActivity.this);
                    }
                });
    }


    /**
     * Binds rows straight from the activity's studentMarks field, using the marks_item layout and
     * the same display and locking rules as MarksAdapter. It attaches no text watcher, so marks
     * typed into its rows are not written back to the list.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.marks_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            StudentMarks data = studentMarks.get(position);
            try {
                holder.roll_no.setText(data.getEnrollment_no());
                holder.stu_name.setText(data.getStudent_name());
                holder.outof.setText("/" + (data.getOut_of()));
                // A null or literal "null" mark (in any case) shows as empty, and any case of "ab"
                // is shown as "AB".
                if (data.getMarks() != null && !data.getMarks().equalsIgnoreCase("null")) {
                    if (data.getMarks().equalsIgnoreCase("AB")) {
                        holder.marks.setText("AB");
                    } else {
                        holder.marks.setText(data.getMarks());
                    }
                } else {
                    holder.marks.setText("");
                }
                // A row is editable only when its text is empty or one to three spaces. For
                // example, "45" or "AB" is locked, while "" is open for entry.
                if (holder.marks.getText().toString().equals("") || holder.marks.getText().toString().equals(" ") || holder.marks.getText().toString().equals("  ") || holder.marks.getText().toString().equals("   ")) {
                    holder.marks.setEnabled(true);
                    holder.marks.setCursorVisible(true);
                } else {
                    holder.marks.setEnabled(false);
                    holder.marks.setCursorVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return studentMarks.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView roll_no, stu_name, outof;
            EditText marks;
            Holder(View itemView) {
                super(itemView);
                roll_no = itemView.findViewById(R.id.roll_no);
                stu_name = itemView.findViewById(R.id.stu_name);
                outof = itemView.findViewById(R.id.outof);
                marks = itemView.findViewById(R.id.marks);
            }
        }
    }


}
