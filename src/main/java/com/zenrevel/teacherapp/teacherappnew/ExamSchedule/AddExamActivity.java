/*
 * Collects an exam's title, date, start time, end time and term for one class, then posts them to
 * the school server and returns RESULT_OK to the calling screen on success. Class identifiers
 * arrive as intent extras in onCreate. The term spinner is filled from MainFragment.MarkingPeriod
 * behind a "Select Term" entry, so mpTitle and mpId stay index-aligned with the spinner positions.
 * setDateTimeField builds the date dialog before any click can show it. That dialog writes the
 * chosen date both to the screen and to mSavedDate, which the yes button checks and sends along
 * with the other fields.
 */
package com.zenrevel.teacherapp.teacherappnew.ExamSchedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AddExamActivity extends AppCompatActivity {
    TextView select_date, from_time, to_time;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * dateFormatter gives the day-first text shown to the user, and dateFormatter1 gives the
     * year-first text stored in mSavedDate and sent to the server.
     */
    SimpleDateFormat dateFormatter, dateFormatter1;
    Pref pref;
    ScetDialog scetDialog;
    /**
     * An empty string means no date has been picked yet, and the yes handler rejects that case.
     */
    String mSavedDate = "";
    EditText exam_title;
    String mGrade_id, mStd, mCourse_id, mSection_id, mStd_id, mSection_name;
    Button yes, no;
    Spinner classGroup;
    /**
     * These are parallel lists, so a spinner position indexes both of them. Index 0 is the
     * placeholder whose id is "0".
     */
    List<String> mpTitle, mpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        pref = new Pref(AddExamActivity.this);
        scetDialog = new ScetDialog(AddExamActivity.this);
        // If the intent has no extras bundle, the first call throws and the catch leaves every id
        // null. A missing key yields null only for that field.
        try {
            mGrade_id = getIntent().getExtras().getString("Grade_id");
            mStd = getIntent().getExtras().getString("Std");
            mCourse_id = getIntent().getExtras().getString("Course_id");
            mSection_id = getIntent().getExtras().getString("Section_id");
            mStd_id = getIntent().getExtras().getString("Std_id");
            mSection_name = getIntent().getExtras().getString("Section_name");
        } catch (Exception e) {
        }

        classGroup = findViewById(R.id.classGroup);
        mpId = new ArrayList<>();
        mpTitle = new ArrayList<>();
        // The placeholder makes a spinner position map straight into mpId. For example, picking
        // position 2 sends mpId.get(2), which is MarkingPeriod element 1.
        mpTitle.add("Select Term");
        mpId.add("0");
        for (int aa = 0; aa < MainFragment.MarkingPeriod.size(); aa++) {
            mpId.add(MainFragment.MarkingPeriod.get(aa).getId());
            mpTitle.add(MainFragment.MarkingPeriod.get(aa).getTitle());
        }
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(AddExamActivity.this, android.R.layout.simple_spinner_item, mpTitle);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classGroup.setAdapter(myAdapter);

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        exam_title = findViewById(R.id.exam_title);
        select_date = findViewById(R.id.select_date);
        from_time = findViewById(R.id.from_time);
        to_time = findViewById(R.id.to_time);
        // This must run before the date listener can fire, because that listener shows
        // fromDatePickerDialog, which is built here.
        setDateTimeField();
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });
        from_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current hour and minute, and the false argument selects
                // a 12-hour display.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AddExamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The formatted text, such as "2:05 PM", is also exactly what gets posted
                        // as from_time.
                        from_time.setText(getTime(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        to_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // This mirrors the from-time picker but fills to_time instead.
                TimePickerDialog mTimePicker = new TimePickerDialog(AddExamActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        to_time.setText(getTime(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failure is shown. A one-character
                // title such as "A" fails here.
                if (exam_title.getText().length() < 2) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Enter Valid Title");
                } else if (mSavedDate.equals("")) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Select Date");
                } else if (from_time.getText().toString().equalsIgnoreCase("From Time")) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Select From-Time");
                } else if (to_time.getText().toString().equalsIgnoreCase("To Time")) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Select To-Time");
                } else if (classGroup.getSelectedItemPosition() == 0) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Select Term");
                } else {
                    // The progress dialog stays up until a branch of the response or error handler
                    // dismisses it.
                    scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
                    try {
                        // The endpoint is the base path saved in Pref plus a fixed script path.
                        // The teacher id also comes from Pref.
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_add_exam_schedule.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("marking_period_id", mpId.get(classGroup.getSelectedItemPosition()))
                                .addBodyParameter("standard_id", mStd_id)
                                .addBodyParameter("grade_id", mGrade_id)
                                .addBodyParameter("date", mSavedDate)
                                .addBodyParameter("from_time", from_time.getText().toString())
                                .addBodyParameter("to_time", to_time.getText().toString())
                                .addBodyParameter("exam_name", exam_title.getText().toString())
                                .addBodyParameter("standard_title", mStd)
                                .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("LOG", response.toString());
                                        try {
                                            String status_code = response.getString("status_code");
                                            String message = response.getString("message");
                                            // Status "1" closes this screen with RESULT_OK, which
                                            // AddExamSheduleActivity checks under request code
                                            // 212.
                                            if (status_code.equals("1")) {
                                                Intent i = new Intent();
                                                setResult(RESULT_OK, i);
                                                finish();
                                            } else if (status_code.equals("0")) {
                                                Toast.makeText(AddExamActivity.this, message, Toast.LENGTH_SHORT).show();
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                                scetDialog.DismissScreen(AddExamActivity.this);
                                            } else if (status_code.equals("5")) {
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                                scetDialog.DismissScreen(AddExamActivity.this);
                                                Toast.makeText(AddExamActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            // This is reached when status_code or message is
                                            // missing, because getString throws JSONException.
                                            scetDialog.DismissDialog();
                                            scetDialog.DismissScreen(AddExamActivity.this);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // Any failure of the request itself shows the same fixed
                                        // maintenance message, whatever the cause.
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        scetDialog.DismissScreen(AddExamActivity.this);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The no button closes the screen without setting a result.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a time-of-day value from the hour and minute and formats it as "h:mm a" in the
     * default locale. For example, (14, 5) gives "2:05 PM" and (0, 30) gives "12:30 AM".
     */
    private String getTime(int hr, int min) {
        Time tme = new Time(hr, min, 0);
        Format formatter;
        formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(tme);
    }

    /**
     * Creates both date formatters and a date dialog that opens on today's date.
     */
    private void setDateTimeField() {
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, so day 5 and month 2 become "05-03-<year>" on screen
                // and "<year>-03-05" in mSavedDate. The time fields keep the current time but
                // neither format prints them.
                newDate.set(year, monthOfYear, dayOfMonth);
                select_date.setText(dateFormatter.format(newDate.getTime()));
                mSavedDate = dateFormatter1.format(newDate.getTime());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
