/*
 * Lets a teacher add a remark for one student and returns it to the caller. onCreate fetches the
 * remark types into a spinner, with a placeholder at position 0. The Yes button checks the
 * selection and the description, then posts the student id, the chosen type id and the
 * description. On success, the chosen type title and the description go back in a result Intent
 * through DismissScreen, while No and Back return RESULT_CANCELED. remarkTypes and remarkID are
 * parallel lists indexed by spinner position, and onItemSelected keeps mSelectedType and poss in
 * step with them.
 */
package com.zenrevel.teacherapp.teacherappnew.AddRemark;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddRemarkActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private EditText task_title, task_description;
    private Button yes, no;
    Spinner spin;
    /**
     * mSelectedType starts as "null", the same value as the placeholder id, so Yes is refused
     * until a real type is picked. mStd_id holds the student id taken from the launching Intent.
     */
    String mSelectedType = "null", mUpdatePoss, mStd_id;
    Pref pref;
    ScetDialog scetDialog;
    /**
     * These are parallel lists: one index gives a type's title in remarkTypes and its id in
     * remarkID, and index 0 holds the placeholder in both.
     */
    ArrayList<String> remarkTypes, remarkID;
    /**
     * Holds the selected spinner position as text; it is parsed back to pick the title returned to
     * the caller.
     */
    String poss = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remark);
        pref = new Pref(this);

        // The caller must start this activity with extras that include "Std_id".
        mStd_id = getIntent().getExtras().getString("Std_id");

        getSupportActionBar().setTitle("Add New Remark");
        remarkTypes = new ArrayList<>();
        remarkID = new ArrayList<>();
        scetDialog = new ScetDialog(AddRemarkActivity.this);
        task_description = findViewById(R.id.task_description);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        spin = findViewById(R.id.task_title);
        // The listener is set before any adapter exists; selections only start once the type list
        // has loaded.
        spin.setOnItemSelectedListener(this);
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_getremarks_head.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());
                            try {
                                String mStatusCode = response.getString("status_code");
                                String mMessage = response.getString("message");
                                if (mStatusCode.equals("1")) {
                                    // The placeholder is added at index 0 before the server rows
                                    // so that positions line up. For example, data [{id:"7",
                                    // title:"Late"}] gives remarkTypes ["Select Remark
                                    // Type","Late"] and remarkID ["null","7"], so picking position
                                    // 1 sets mSelectedType to "7".
                                    remarkTypes.clear();
                                    remarkID.clear();
                                    remarkID.add("null");
                                    remarkTypes.add("Select Remark Type");
                                    try {
                                        JSONArray mJsonArray = response.getJSONArray("data");
                                        for (int i = 0; i < mJsonArray.length(); i++) {
                                            remarkTypes.add(mJsonArray.getJSONObject(i).getString("title"));
                                            remarkID.add(mJsonArray.getJSONObject(i).getString("id"));
                                        }
                                        // A size above 1 means the server returned at least one
                                        // type besides the placeholder; otherwise the spinner
                                        // stays without an adapter.
                                        if (remarkTypes.size() > 1) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddRemarkActivity.this, android.R.layout.simple_spinner_item, remarkTypes);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spin.setAdapter(adapter);
                                            scetDialog.DismissDialog();
                                        } else {
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        }
                                    } catch (Exception e) {
                                        // A parse failure shows the maintenance warning but,
                                        // unlike the other error paths, does not call
                                        // DismissScreen.
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        e.printStackTrace();
                                    }
                                } else if (mStatusCode.equals("0")) {
                                    Toast.makeText(AddRemarkActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                    scetDialog.DismissScreen(AddRemarkActivity.this);
                                } else if (mStatusCode.equals("5")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                    scetDialog.DismissScreen(AddRemarkActivity.this);
                                }
                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AddRemarkActivity.this);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", anError.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AddRemarkActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, type first and then description. The description needs at
                // least 3 characters, so "ok" (2) is refused with a warning and nothing is sent.
                if (mSelectedType.equals("null")) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Select Remark Type");

                } else if (task_description.getText().length() < 3) {
                    scetDialog.ShowDialog("WARNING_TYPE", "Enter Valid Description");

                } else {
                    scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
                    try {
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_remarks_add.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("student_id", mStd_id)
                                .addBodyParameter("rem_id", mSelectedType)
                                .addBodyParameter("adi_rem", task_description.getText().toString())
                                .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("LOG", response.toString());
                                        try {
                                            String mStatusCode = response.getString("status_code");
                                            String mMessage = response.getString("message");
                                            if (mStatusCode.equals("1")) {
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("SUCCESS_TYPE", mMessage);

                                                Intent intent = new Intent();
                                                // poss points at the same index that set
                                                // mSelectedType, so the title returned matches the
                                                // id that was posted.
                                                intent.putExtra("RemarkType", remarkTypes.get(Integer.parseInt(poss)));
                                                intent.putExtra("RemarkDescription", task_description.getText().toString());

                                                // The result Intent is passed to DismissScreen
                                                // rather than set here.
                                                scetDialog.DismissScreen(AddRemarkActivity.this, intent);
                                            } else if (mStatusCode.equals("0")) {
                                                Toast.makeText(AddRemarkActivity.this, mMessage, Toast.LENGTH_SHORT).show();
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                                scetDialog.DismissScreen(AddRemarkActivity.this);
                                            } else if (mStatusCode.equals("5")) {
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE", mMessage);
                                                scetDialog.DismissScreen(AddRemarkActivity.this);
                                            }
                                        } catch (Exception e) {
                                            scetDialog.DismissDialog();
                                            scetDialog.DismissScreen(AddRemarkActivity.this);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e("ERROR", anError.toString());
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        scetDialog.DismissScreen(AddRemarkActivity.this);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller receives RESULT_CANCELED with an empty Intent, the same as with Back.
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Return to the call activity.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
        finish();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes both lists. Picking position 0 again restores "null", so submission is
        // blocked once more.
        mSelectedType = remarkID.get(pos);
        poss = String.valueOf(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
