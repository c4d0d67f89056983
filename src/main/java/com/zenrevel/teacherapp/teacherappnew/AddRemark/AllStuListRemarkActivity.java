/*
 * Lists the students of one standard and section, and lets the teacher add a remark to a student
 * or view that student's existing remarks. onCreate reads the standard and section ids from the
 * launching intent, posts them to app_student_detail.php, fills the static studentProfile list and
 * attaches SimpleAdapter to show it. A row's add link records its position in
 * StuProfile.mUpdatePoss and starts AddRemarkActivity with request code 212, and onActivityResult
 * adds one to that row's remark count when the result is RESULT_OK. A row's view link posts the
 * student id to app_student_remarks_list.php, fills mStudentRemarkList and shows it in a Dialog
 * through RemarkListAdapter. Both requests treat status_code "1" as success and "0" or "5" as a
 * warning.
 */
package com.zenrevel.teacherapp.teacherappnew.AddRemark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.RemarkList;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllStuListRemarkActivity extends AppCompatActivity  {

    ScetDialog scetDialog;
    String mStd,mSection_id,mSection_name,mStd_id;
    /**
     * Public and static, so code outside this activity can reach the loaded rows; onCreate
     * replaces it with a new empty list each time the activity is created, and both adapters and
     * onActivityResult index into it by row position.
     */
    public static ArrayList<StuProfile> studentProfile;
    /**
     * Holds the remarks of whichever student was last opened with the view link; it is cleared and
     * refilled on each successful remarks response and read by RemarkListAdapter.
     */
    ArrayList<RemarkList> mStudentRemarkList;
    Pref pref;
    /**
     * rv is the student list in the activity layout; mRemark_list_view is rebound to the list
     * inside each new remarks dialog.
     */
    RecyclerView rv,mRemark_list_view;

    private EditText task_title;
    private Button select_file;
    private CheckBox attach_checkbox;
    private RelativeLayout layout_attached;
    private EditText task_description;
    private Button yes,no;
    boolean SelectedFile = false;
    String SelectedFilePath = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work);

        // The lists must exist before the request is sent, because the response callback clears
        // and fills studentProfile and getItemCount reads its size.
        studentProfile = new ArrayList<>();
        mStudentRemarkList=new ArrayList<>();
        pref = new Pref(AllStuListRemarkActivity.this);

        // All four extras are read as strings. Std_id and Section_id go into the request body and
        // Std into the title, so a Std of "5" gives the title "5 Student List".
        mStd = getIntent().getExtras().getString("Std");
        mSection_id = getIntent().getExtras().getString("Section_id");
        mStd_id = getIntent().getExtras().getString("Std_id");
        mSection_name = getIntent().getExtras().getString("Section_name");
        getSupportActionBar().setTitle(mStd+" Student List");

        rv = findViewById(R.id.list_view);
       // The home_work layout has a myFAB image, and this screen hides it.
       ImageView myFab=findViewById(R.id.myFAB);
       myFab.setVisibility(View.GONE);

        scetDialog = new ScetDialog(AllStuListRemarkActivity.this);
        // The progress dialog stays up until a response or error branch calls DismissDialog.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        try {
            // The URL is the school base path stored in Pref under API_SCHOOL__PATH plus a fixed
            // script path; the teacher id also comes from Pref, and the standard and section ids
            // come from the intent.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_detail.php")
                    .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                    .addBodyParameter("standard_id",mStd_id)
                    .addBodyParameter("section_id",mSection_id)
                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing status_code or message key throws, which skips to the
                                // outer catch below; that catch dismisses the dialog and calls
                                // DismissScreen.
                                String status_code = response.getString("status_code");
                                String message = response.getString("message");
                                // Only "1", "0" and "5" have branches; any other status_code
                                // matches none of them, so no dialog call is made for it.
                                if (status_code.equals("1")) {
                                    // Clearing first means a repeated response replaces the rows
                                    // instead of appending to them.
                                    studentProfile.clear();
                                    try {
                                        // Each field is read with getString, which throws when a
                                        // key is absent; one missing key in any student object
                                        // ends the loop in the inner catch, which shows the
                                        // maintenance warning and attaches no adapter.
                                        JSONArray jsonArray= response.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            StuProfile s=new StuProfile();
                                            s.setGR_NO(jsonArray.getJSONObject(i).getString("GR_NO"));
                                            s.setStudent_name(jsonArray.getJSONObject(i).getString("student_name"));
                                            s.setStudent_photo(jsonArray.getJSONObject(i).getString("student_photo"));
                                            s.setStudent_roll_no(jsonArray.getJSONObject(i).getString("student_roll_no"));
                                            s.setAADHAR_NUMBER(jsonArray.getJSONObject(i).getString("AADHAR_NUMBER"));
                                            s.setAdmission_docket_no(jsonArray.getJSONObject(i).getString("admission_docket_no"));
                                            s.setAdmission_year(jsonArray.getJSONObject(i).getString("admission_year"));
                                            s.setAlternativeemail(jsonArray.getJSONObject(i).getString("alternativeemail"));
                                            s.setAttendance(jsonArray.getJSONObject(i).getString("attendance"));
                                            s.setBirthdate(jsonArray.getJSONObject(i).getString("birthdate"));
                                            s.setBlood_group(jsonArray.getJSONObject(i).getString("blood_group"));
                                            s.setEmail(jsonArray.getJSONObject(i).getString("email"));
                                            s.setFather_occu(jsonArray.getJSONObject(i).getString("father_occu"));
                                            s.setFATHER_OCCUPATION(jsonArray.getJSONObject(i).getString("FATHER_OCCUPATION"));
                                            s.setGender(jsonArray.getJSONObject(i).getString("gender"));
                                            s.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                                            s.setMother_name(jsonArray.getJSONObject(i).getString("mother_name"));
                                            s.setPermanent_address(jsonArray.getJSONObject(i).getString("permanent_address"));
                                            s.setPhone_no(jsonArray.getJSONObject(i).getString("phone_no"));
                                            s.setPLACE_OF_BIRTH(jsonArray.getJSONObject(i).getString("PLACE_OF_BIRTH"));
                                            s.setSection_id(jsonArray.getJSONObject(i).getString("section_id"));
                                            s.setSection_name(jsonArray.getJSONObject(i).getString("section_name"));
                                            s.setStd(jsonArray.getJSONObject(i).getString("std"));
                                            s.setStudent_id(jsonArray.getJSONObject(i).getString("student_id"));
                                            s.setU_ID(jsonArray.getJSONObject(i).getString("U_ID"));
                                            s.setStudent_remarks_count(jsonArray.getJSONObject(i).getString("student_remarks_count"));
                                            // standard_id is not read from the response; every row
                                            // takes the Std_id that came with the intent.
                                            s.setStandard_id(mStd_id);
                                            studentProfile.add(s);
                                        }
                                        // The adapter is attached only when at least one student
                                        // was parsed; an empty data array leaves rv without an
                                        // adapter and shows a NORMAL_TYPE "No items Found" dialog
                                        // instead.
                                        if(studentProfile.size()>0) {
                                            rv.setLayoutManager(new LinearLayoutManager(AllStuListRemarkActivity.this));
                                            rv.setAdapter(new SimpleAdapter());
                                            scetDialog.DismissDialog();
                                        }
                                        else {
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        }
                                    } catch (Exception e) {
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        e.printStackTrace();
                                    }
                                }
                                else if (status_code.equals("0")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                }
                                else if (status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE",message);
                                    scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                    Toast.makeText(AllStuListRemarkActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Network or parse failures from the library arrive here; the user
                            // sees a generic maintenance warning instead of the error text, which
                            // is only logged.
                            Log.e("ERROR",anError.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 212 is the request code passed to startActivityForResult by the add link, so results
        // from other requests are ignored.
        if (requestCode == 212) {
            if(resultCode == Activity.RESULT_OK){
                String result=data.getStringExtra("RemarkType");
                String RemarkDescription=data.getStringExtra("RemarkDescription");

                try {
                    // The row comes from the static StuProfile.mUpdatePoss set when the add link
                    // was tapped. The count is stored as text, so it is parsed and incremented:
                    // "0" becomes "1", and after the rebind the label changes from "No Remark" to
                    // "View Remark(1)". A count of "" or "null" makes parseInt throw, and the
                    // count is left unchanged.
                    int i=Integer.parseInt(studentProfile.get(StuProfile.mUpdatePoss).getStudent_remarks_count())+1;
                    studentProfile.get(StuProfile.mUpdatePoss).setStudent_remarks_count(String.valueOf(i));
                    // notifyDataSetChanged rebinds every visible row, which reruns the label logic
                    // in onBindViewHolder with the new count.
                    rv.getAdapter().notifyDataSetChanged();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds studentProfile rows into remark_profile_item views; it reads the outer list directly,
     * so the activity must keep the list in step with what the adapter was last told.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remark_profile_item, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            // position and s are final so the click listeners below can capture them; they keep
            // the values from this bind until the row is bound again.
            final StuProfile s=studentProfile.get(position);

            try {
                // The two-argument Html.fromHtml needs API 24 (N) or later; older devices use the
                // single-argument form. The label is bold markup and the value is plain
                // concatenated text, for example "<b>Roll No : </b>12".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>"+s.getStudent_roll_no(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>"+s.getGR_NO(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>"+s.getStudent_name(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>"+s.getStudent_roll_no()));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>"+s.getGR_NO()));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>"+s.getStudent_name()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Glide is given the application context, so the load is tied to the application
                // rather than to this activity. The photo URL is the base path plus
                // "/Products/cms/" plus the student_photo value from the response; the progress
                // animation shows while loading and the error drawable shows if the load fails.
                Glide.with(AllStuListRemarkActivity.this.getApplicationContext())
                        .load(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + s.student_photo)
                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error))
                        .into(holder.student_photo);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            holder.add_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position goes into the static StuProfile.mUpdatePoss, which
                    // onActivityResult reads to find the row to update, and into the intent as
                    // mUpdatePoss. The student's id is sent under the key "Std_id".
                    StuProfile.mUpdatePoss=position;
                    Intent i=new Intent(AllStuListRemarkActivity.this,AddRemarkActivity.class);
                    i.putExtra("Std_id",s.getStudent_id());
                    i.putExtra("mUpdatePoss",position);
                    startActivityForResult(i,212);
                }
            });

            // The count is text from the server. Empty, "null" (what org.json gives for a JSON
            // null) and "0" all show "No Remark"; any other value is shown as it stands, for
            // example "3" gives "View Remark(3)".
            if(s.getStudent_remarks_count().equals("") || s.getStudent_remarks_count().equalsIgnoreCase("null")
                    || s.getStudent_remarks_count().equals("0")){
                holder.view_remark.setText("No Remark");
            }
            else{
                holder.view_remark.setText("View Remark(" + s.getStudent_remarks_count() + ")");
            }

                holder.view_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click decides from the label text set just above, so a row labelled
                        // "No Remark" never sends a request and only shows a toast.
                        if (holder.view_remark.getText().equals("No Remark")) {
                            Toast.makeText(AllStuListRemarkActivity.this,"No Remark Found",Toast.LENGTH_SHORT).show();
                        } else {
                            scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
                            try {
                                // Each tap sends a new request for this row's student; the id is
                                // looked up again from studentProfile at the captured position.
                                AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_remarks_list.php")
                                        .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                        .addBodyParameter("student_id", studentProfile.get(position).getStudent_id())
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
                                                        // The list is shared with RemarkListAdapter, so it
                                                        // is cleared before the new remarks are parsed in.
                                                        mStudentRemarkList.clear();
                                                        try {
                                                            JSONArray jsonArray = response.getJSONArray("data");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                // As in the student loop, getString throws on a
                                                                // missing key, and that ends in the maintenance
                                                                // warning instead of a dialog.
                                                                RemarkList r = new RemarkList();
                                                                r.setCreated_on(jsonArray.getJSONObject(i).getString("created_on"));
                                                                r.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                                                                r.setAdi_rem(jsonArray.getJSONObject(i).getString("adi_rem"));
                                                                r.setRem_id(jsonArray.getJSONObject(i).getString("rem_id"));
                                                                r.setRem_title(jsonArray.getJSONObject(i).getString("rem_title"));
                                                                r.setStu_id(jsonArray.getJSONObject(i).getString("stu_id"));
                                                                r.setRemarks_head(jsonArray.getJSONObject(i).getString("remarks_head"));
                                                                r.setStudent(jsonArray.getJSONObject(i).getString("student"));
                                                                r.setStd(jsonArray.getJSONObject(i).getString("std"));
                                                                r.setDivision(jsonArray.getJSONObject(i).getString("division"));
                                                                mStudentRemarkList.add(r);
                                                            }
                                                            if (mStudentRemarkList.size() > 0) {
                                                                scetDialog.DismissDialog();
                                                                // A new Dialog with the Material light alert theme
                                                                // is built on each successful response, and
                                                                // mRemark_list_view is pointed at this dialog's
                                                                // list.
                                                                final Dialog dialog = new Dialog(AllStuListRemarkActivity.this,  android.R.style.Theme_Material_Light_Dialog_Alert);
                                                                dialog.setContentView(R.layout.remark_dialog_list);
                                                                dialog.setTitle("All Remarks");
                                                                mRemark_list_view = dialog.findViewById(R.id.list_view);
                                                                TextView student_name=dialog.findViewById(R.id.student_name);
                                                                TextView student_std=dialog.findViewById(R.id.std);
                                                                TextView student_div=dialog.findViewById(R.id.div);
                                                                try {
                                                                    // All remarks belong to the same student, so the header uses the first one
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        student_name.setText(Html.fromHtml("<b>Name : </b>"+mStudentRemarkList.get(0).getStudent(), Html.FROM_HTML_MODE_COMPACT));
                                                                        student_std.setText(Html.fromHtml("<b>STD : </b>"+mStudentRemarkList.get(0).getStd(), Html.FROM_HTML_MODE_COMPACT));
                                                                        student_div.setText(Html.fromHtml("<b>DIV : </b>"+mStudentRemarkList.get(0).getDivision(), Html.FROM_HTML_MODE_COMPACT));
                                                                    } else {
                                                                        student_name.setText(Html.fromHtml("<b>Name : </b>"+mStudentRemarkList.get(0).getStudent()));
                                                                        student_std.setText(Html.fromHtml("<b>STD : </b>"+mStudentRemarkList.get(0).getStd()));
                                                                        student_div.setText(Html.fromHtml("<b>DIV : </b>"+mStudentRemarkList.get(0).getDivision()));
                                                                    }
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }
                                                                // The adapter reads mStudentRemarkList, which now
                                                                // holds only this student's remarks.
                                                                mRemark_list_view.setLayoutManager(new LinearLayoutManager(AllStuListRemarkActivity.this));
                                                                mRemark_list_view.setAdapter(new RemarkListAdapter());
                                                                dialog.show();
                                                            } else {
                                                                // A success status with an empty data array shows a
                                                                // NORMAL_TYPE "No items Found" dialog instead of an
                                                                // empty remarks dialog.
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
                                                        scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                                    } else if (status_code.equals("5")) {
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", message);
                                                        scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                                        Toast.makeText(AllStuListRemarkActivity.this, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    // A missing status_code or message key lands here;
                                                    // the dialog is dismissed and DismissScreen is
                                                    // called without any warning text.
                                                    scetDialog.DismissDialog();
                                                    scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                Log.e("ERROR", anError.toString());
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                                scetDialog.DismissScreen(AllStuListRemarkActivity.this);
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        }


        @Override
        public int getItemCount() {
            // The count follows the live size of the static list, so the list must not change
            // without a notify call to the adapter.
            return studentProfile.size();
        }

        /**
         * Caches the row's child views once per inflated row so onBindViewHolder does not repeat
         * the lookups.
         */
        class Holder extends RecyclerView.ViewHolder
        {
            CardView card_items;

            TextView roll_no,student_grno,student_name;
            ImageView student_photo;
            TextView add_remark,view_remark;

            Holder(View itemView) {
                super(itemView);
                roll_no = itemView.findViewById(R.id.roll_no);
                student_grno = itemView.findViewById(R.id.student_grno);
                student_name = itemView.findViewById(R.id.student_name);

                student_photo = itemView.findViewById(R.id.student_photo);

                card_items = itemView.findViewById(R.id.card_items);

                add_remark = itemView.findViewById(R.id.add_remark);
                view_remark = itemView.findViewById(R.id.view_remark);
            }
        }
    }

    /**
     * Binds mStudentRemarkList rows into remark_list views inside the remarks dialog.
     */
    class RemarkListAdapter extends  RecyclerView.Adapter<RemarkListAdapter.Holder>
    {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remark_list, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            RemarkList r=mStudentRemarkList.get(position);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The serial number is the zero-based position plus one, so the first remark
                    // shows a bold "1".
                    holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>", Html.FROM_HTML_MODE_COMPACT));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>"+r.getRemarks_head(), Html.FROM_HTML_MODE_COMPACT));
                    // created_on is passed through Html.fromHtml with no label, so the date text
                    // is shown as the server sent it apart from any markup.
                    holder.remark_date.setText(Html.fromHtml(r.getCreated_on(), Html.FROM_HTML_MODE_COMPACT));
                    // The Title label shows the adi_rem field, and the Subject label above shows
                    // remarks_head.
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>"+r.getAdi_rem(), Html.FROM_HTML_MODE_COMPACT));
                }
                else{
                    holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>"+r.getRemarks_head()));
                    holder.remark_date.setText(Html.fromHtml(r.getCreated_on()));
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>"+r.getAdi_rem()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is taken from the shared list at call time, and that list is refilled on
            // each view-link tap.
            return mStudentRemarkList.size();
        }

        /**
         * Looks up the four text views once when the row is inflated.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView sr_no, remark_subject, remark_date, remark_title;

            Holder(View itemView) {
                super(itemView);
                sr_no = itemView.findViewById(R.id.sr_no);
                remark_subject = itemView.findViewById(R.id.remark_subject);
                remark_date = itemView.findViewById(R.id.remark_date);
                remark_title = itemView.findViewById(R.id.remark_title);
            }
        }
    }
}
