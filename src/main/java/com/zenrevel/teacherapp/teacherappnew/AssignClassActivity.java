/*
 * Loads the teacher's class and subject rows from the school server in onCreate, fills mClassList
 * and shows it through SimpleAdapter; a row tap starts the form class chosen from FROM with
 * request code 212. A progress dialog covers the load and is dismissed on every response path
 * before the list or a message appears. Any outcome without rows (no data, a status other than
 * "1", an unreadable reply or a network error) shows a message through ScetDialog and asks it to
 * close the screen. onActivityResult passes a successful add on to this screen's caller.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.AddAssignment.AddAssignmentActivity;
import com.zenrevel.teacherapp.teacherappnew.AddCircular.AddCircularActivity;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.AddHomeworkActivity;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the teacher's class and subject pairs (the same list as the Result screen) and opens the
 * add form named by the extra "FROM" (HOMEWORK, ASSIGNMENT or CIRCULAR) for the tapped row. When
 * the form reports RESULT_OK, this screen passes RESULT_OK back and closes.
 */
public class AssignClassActivity extends AppCompatActivity {

    RecyclerView rv;
    /**
     * Filled only by the response handler and read by SimpleAdapter by position, so it is complete
     * before the adapter is set.
     */
    ArrayList<SClass> mClassList = new ArrayList<>();
    Pref pref;
    ScetDialog scetDialog;
    /**
     * Set once in onCreate and read by every row tap; past the check below it is never null.
     */
    Class<?> mForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_class);
        setTitle("Select Class");

        // Resolved before any view or request is made, so an unusable FROM costs no network call.
        mForm = formFor(getIntent().getStringExtra("FROM"));
        if (mForm == null) {
            // Nothing to add: an unknown or missing FROM leaves at once with RESULT_CANCELED.
            finish();
            return;
        }

        pref = new Pref(this);
        scetDialog = new ScetDialog(this);
        rv = findViewById(R.id.list_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Stays up until onResponse or onError dismisses it.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");

        try {
            // The endpoint is the stored school base path plus a fixed script path, and the only
            // body field is the stored teacher id.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_subject.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The whole reply is logged at error level before it is parsed.
                            Log.e("LOG", response.toString());
                            try {
                                // getString throws when status_code or message is absent; that
                                // lands in the outer catch, which closes the screen without a
                                // message.
                                String status_code = response.getString("status_code");
                                String message = response.getString("message");
                                if (status_code.equals("1")) {
                                    mClassList.clear();
                                    // A row missing any of the six keys ends the loop there, and
                                    // rows read before it are kept and shown; if the third of five
                                    // rows lacks course_id, two rows are listed.
                                    try {
                                        JSONArray data = response.getJSONArray("data");
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject row = data.getJSONObject(i);
                                            mClassList.add(new SClass(row.getString("std"),
                                                    row.getString("section_name"),
                                                    row.getString("subject"),
                                                    row.getString("std_id"),
                                                    row.getString("section_id"),
                                                    row.getString("course_id")));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    scetDialog.DismissDialog();
                                    // Empty data, or a first row that fails to parse, leaves the
                                    // list empty and takes the "No items Found" path.
                                    if (mClassList.size() > 0) {
                                        rv.setAdapter(new SimpleAdapter());
                                    } else {
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        scetDialog.DismissScreen(AssignClassActivity.this);
                                    }
                                } else {
                                    // "0", "5" and any other code: the server's message, and OK
                                    // closes the screen.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    scetDialog.DismissScreen(AssignClassActivity.this);
                                }
                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AssignClassActivity.this);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", anError.toString());
                            scetDialog.DismissDialog();
                            // Every request failure, whatever its cause, shows this same text.
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AssignClassActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match; calling equals on the literal lets a null FROM through, and it
     * maps to null like any unknown value.
     */
    private static Class<?> formFor(String from) {
        if ("HOMEWORK".equals(from)) {
            return AddHomeworkActivity.class;
        } else if ("ASSIGNMENT".equals(from)) {
            return AddAssignmentActivity.class;
        } else if ("CIRCULAR".equals(from)) {
            return AddCircularActivity.class;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Something was added: the caller reloads its list on RESULT_OK.
        if (requestCode == 212 && resultCode == RESULT_OK) {
            // Reached only for a RESULT_OK from the form started with 212; a cancelled form leaves
            // the list open so another row can be picked.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Uses the two-argument fromHtml in compact mode on API 24 and later, and the one-argument
     * form on older versions.
     */
    private static Spanned html(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(text);
    }

    /**
     * One homework_item row per class and subject, numbered from 1.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        /**
         * Reuses the homework_item layout: subject_name shows the subject, std the class and
         * subject the division.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title, sr_no, std, subject;
            View card_items;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                card_items = itemView.findViewById(R.id.card_items);
                // This list has no description, date or attachment.
                itemView.findViewById(R.id.subject_description).setVisibility(View.GONE);
                itemView.findViewById(R.id.subject_date).setVisibility(View.GONE);
                itemView.findViewById(R.id.subject_attachment).setVisibility(View.GONE);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Final so the click listener below keeps this row's SClass.
            final SClass sClass = mClassList.get(position);
            holder.title.setText(html("<b>Subject : </b>" + sClass.getSubject()));
            holder.std.setText(html("<b>STD : </b>" + sClass.getStd()));
            holder.subject.setText(html("<b>DIV : </b>" + sClass.getSection_name()));
            // Positions start at 0, so position 0 shows "1".
            holder.sr_no.setText(html("<b>" + (position + 1) + "</b>"));

            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The six extras every add form reads.
                    Intent intent = new Intent(AssignClassActivity.this, mForm);
                    intent.putExtra("Subject", sClass.getSubject());
                    intent.putExtra("Std", sClass.getStd());
                    intent.putExtra("Course_id", sClass.getCourse_id());
                    intent.putExtra("Section_id", sClass.getSection_id());
                    intent.putExtra("Std_id", sClass.getStd_id());
                    intent.putExtra("Section_name", sClass.getSection_name());
                    // 212 is the request code onActivityResult checks.
                    startActivityForResult(intent, 212);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read straight from mClassList, which nothing changes after the adapter is set.
            return mClassList.size();
        }
    }
}
