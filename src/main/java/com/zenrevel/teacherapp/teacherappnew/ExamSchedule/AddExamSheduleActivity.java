/*
 * Loads the teacher's class list from the server on start, shows it in a RecyclerView, and opens
 * AddExamActivity for the tapped class with request code 212. When that screen returns RESULT_OK,
 * this one also sets RESULT_OK and closes, which passes the success up to its own caller.
 * mClassList is filled inside the response callback and is the only data the inner adapter reads.
 * The adapter is attached only after the list is filled and found non-empty. The layout's floating
 * button is hidden, as are the row views this list does not use.
 */
package com.zenrevel.teacherapp.teacherappnew.ExamSchedule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.SClass;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddExamSheduleActivity extends AppCompatActivity {
    RecyclerView rv;
    /**
     * This list is filled by the network callback and read by position in SimpleAdapter.
     */
    ArrayList<SClass> mClassList;
    Pref pref;
    ScetDialog scetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work);
        Fabric.with(this, new Crashlytics());
        mClassList = new ArrayList<>();
        pref = new Pref(AddExamSheduleActivity.this);
        scetDialog = new ScetDialog(AddExamSheduleActivity.this);
        // The progress dialog is shown before the request starts, and the handled response and
        // error branches dismiss it.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv = findViewById(R.id.list_view);
        ImageView myFAB = findViewById(R.id.myFAB);
        myFAB.setVisibility(View.GONE);
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_getclass_List.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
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
                                if (status_code.equals("1")) {
                                    // The list is cleared before filling, so a repeated response
                                    // does not duplicate rows.
                                    mClassList.clear();
                                    try {
                                        JSONArray ja = response.getJSONArray("data");
                                        int aa = 0;
                                        for (aa = 0; aa < ja.length(); aa++) {
                                            // Each array element must carry all six keys. A
                                            // missing key throws JSONException, which the inner
                                            // catch only logs.
                                            mClassList.add(new SClass(ja.getJSONObject(aa).getString("std"),
                                                    ja.getJSONObject(aa).getString("section_name"),
                                                    ja.getJSONObject(aa).getString("grade_id"),
                                                    ja.getJSONObject(aa).getString("std_id"),
                                                    ja.getJSONObject(aa).getString("section_id"),
                                                    ja.getJSONObject(aa).getString("course_id")
                                            ));
                                        }
                                        // The adapter and layout manager are set only when at
                                        // least one class arrived. An empty array shows "No items
                                        // Found" instead.
                                        if (mClassList.size() > 0) {
                                            rv.setLayoutManager(new LinearLayoutManager(AddExamSheduleActivity.this));
                                            rv.setAdapter(new SimpleAdapter());
                                            scetDialog.DismissDialog();
                                        } else {
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (status_code.equals("0")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    scetDialog.DismissScreen(AddExamSheduleActivity.this);
                                } else if (status_code.equals("5")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    scetDialog.DismissScreen(AddExamSheduleActivity.this);
                                    Toast.makeText(AddExamSheduleActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AddExamSheduleActivity.this);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Any request failure is logged and then reported with a fixed
                            // maintenance message.
                            Log.e("ERROR", error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AddExamSheduleActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 212, the one used when opening AddExamActivity, is handled. Any other
        // code falls through.
        switch (requestCode) {
            case 212:
                if (resultCode == RESULT_OK) {
                    String returnString = data.getStringExtra("result");
                    Intent i = new Intent();
                    // The success result is forwarded with an empty intent before closing through
                    // onBackPressed.
                    setResult(RESULT_OK, i);
                    onBackPressed();
                }
        }
    }

    /**
     * Binds each class in mClassList to a card row, and tapping a row launches AddExamActivity for
     * that class.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final SClass sClass = mClassList.get(position);
            // On API 24 and above, the two-argument fromHtml with compact mode is used. Older
            // versions take the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.setText(Html.fromHtml("<b>Class : </b>" + sClass.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                // The serial number is 1-based, so position 0 shows "1".
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.title.setText(Html.fromHtml("<b>Class : </b>" + sClass.getStd()));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name()));
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
            }
            // These row views are left hidden because the class list shows only the class, the
            // division and the serial number.
            holder.std.setVisibility(View.GONE);
            holder.homework_date.setVisibility(View.GONE);
            holder.imagefile.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras passed here are the keys AddExamActivity reads in onCreate.
                    Intent i = new Intent(AddExamSheduleActivity.this, AddExamActivity.class);
                    i.putExtra("Std", sClass.getStd());
                    i.putExtra("Section_id", sClass.getSection_id());
                    i.putExtra("Std_id", sClass.getStd_id());
                    i.putExtra("Section_name", sClass.getSection_name());
                    i.putExtra("Grade_id", sClass.getSubject());
                    // Request code 212 must match the case in onActivityResult, or the success
                    // result is not forwarded.
                    startActivityForResult(i, 212);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mClassList.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding can reuse them.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title, description, homework_date, sr_no, std, subject;
            ImageView imagefile;
            CardView card_items;

            Holder(View v) {
                super(v);
                // The class label is shown in the subject_name view, and the division is shown in
                // the subject view.
                title = v.findViewById(R.id.subject_name);
                sr_no = v.findViewById(R.id.sr_n);
                description = v.findViewById(R.id.subject_description);
                homework_date = v.findViewById(R.id.subject_date);
                std = v.findViewById(R.id.std);
                subject = v.findViewById(R.id.subject);
                imagefile = v.findViewById(R.id.subject_attachment);
                card_items = v.findViewById(R.id.card_items);
            }
        }
    }
}
