/*
 * Fetches the students of one standard and section from the school server and lists them as cards;
 * tapping a card opens StudentsProfileActivity. onCreate reads the class details from the
 * launching intent, posts them with the teacher id, and parses each returned record into a
 * StudentProfile kept in the static studentProfiles list, which SimpleAdapter then renders. The
 * static list and selectedPosition are shared with other screens: AssignmentFrag reads the student
 * at selectedPosition, so both must be set here before those screens load.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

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
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllStudentsListActivity extends AppCompatActivity {

    boolean SelectedFile = false;
    String SelectedFilePath = "null";
    private EditText task_title;
    private EditText task_description;
    private CheckBox attach_checkbox;
    private Button select_file;
    private Button yes;
    private Button no;
    RecyclerView rv;
    private RelativeLayout layout_attached;
    Pref pref;
    ScetDialog scetDialog ;
    String mStd;
    String mSection_id;
    String mStd_id;
    String mSection_name;
    String mCourse_id;
    /**
     * Static so other screens can read it; replaced with an empty list on every onCreate and
     * filled only by a successful response.
     */
    public static ArrayList<StudentProfile>studentProfiles;
    /**
     * Index into studentProfiles of the last tapped card, written just before the profile screen
     * is started.
     */
    public static int selectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work);
        // A fresh list here means entries from an earlier instance of this screen are dropped
        // before the new request runs.
        studentProfiles = new ArrayList<>();
        pref = new Pref(AllStudentsListActivity.this);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // launched with a bundle holding Std, Section_id, Std_id and Section_name.
        mStd = getIntent().getExtras().getString("Std");
        mSection_id = getIntent().getExtras().getString("Section_id");
        mStd_id =  getIntent().getExtras().getString("Std_id");
        mSection_name =  getIntent().getExtras().getString("Section_name");
        getSupportActionBar().setTitle(mStd+" Student List");

        rv =findViewById(R.id.list_view);


        ImageView myFab = findViewById(R.id.myFAB);
        // The shared home_work layout carries a floating button that this screen keeps hidden.
        myFab.setVisibility(View.GONE);



        // Created before the request so both response callbacks can dismiss it or show a message
        // through it.
        scetDialog = new ScetDialog(AllStudentsListActivity.this);
        try {
            // URL is the stored school base path plus a fixed script path; the body sends the
            // stored teacher id and the standard and section ids from the intent, and the result
            // arrives later on the listener below.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_detail.php")
                    .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                    .addBodyParameter("standard_id",mStd_id)
                    .addBodyParameter("section_id",mSection_id)
                    .addHeaders("auth","YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                // getString throws if status_code or message is absent, which
                                // lands in the outer catch; only the codes 1, 0 and 5 are handled,
                                // any other value does nothing.
                                String status_code = response.getString("status_code");
                                String message = response.getString("message");
                                if(status_code.equals("1")){
                                    // Cleared before refilling so a repeated response does not
                                    // duplicate rows.
                                    studentProfiles.clear();
                                    try{
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        // Every element must carry all the keys read below; a
                                        // missing key throws inside the inner try, leaving the
                                        // list partly filled, no adapter set and the dialog not
                                        // dismissed.
                                        for(int i=0;i<jsonArray.length();i++){
                                            StudentProfile profile =  new StudentProfile();
                                            profile.setGR_NO(jsonArray.getJSONObject(i).getString("GR_NO"));
                                            profile.setStudent_name(jsonArray.getJSONObject(i).getString("student_name"));
                                            profile.setStudent_photo(jsonArray.getJSONObject(i).getString("student_photo"));
                                            profile.setStudent_roll_no(jsonArray.getJSONObject(i).getString("student_roll_no"));
                                            profile.setAADHAR_NUMBER(jsonArray.getJSONObject(i).getString("AADHAR_NUMBER"));
                                            profile.setAdmission_docket_no(jsonArray.getJSONObject(i).getString("admission_docket_no"));
                                            profile.setAdmission_year(jsonArray.getJSONObject(i).getString("admission_year"));
                                            profile.setAlternativeemail(jsonArray.getJSONObject(i).getString("alternativeemail"));
                                            profile.setAttendance(jsonArray.getJSONObject(i).getString("attendance"));
                                            profile.setBirthdate(jsonArray.getJSONObject(i).getString("birthdate"));
                                            profile.setBlood_group(jsonArray.getJSONObject(i).getString("blood_group"));
                                            profile.setEmail(jsonArray.getJSONObject(i).getString("email"));
                                            profile.setFather_occu(jsonArray.getJSONObject(i).getString("father_occu"));
                                            profile.setFATHER_OCCUPATION(jsonArray.getJSONObject(i).getString("FATHER_OCCUPATION"));
                                            profile.setGender(jsonArray.getJSONObject(i).getString("gender"));
                                            profile.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                                            profile.setMother_name(jsonArray.getJSONObject(i).getString("mother_name"));
                                            profile.setPermanent_address(jsonArray.getJSONObject(i).getString("permanent_address"));
                                            profile.setPhone_no(jsonArray.getJSONObject(i).getString("phone_no"));
                                            profile.setPLACE_OF_BIRTH(jsonArray.getJSONObject(i).getString("PLACE_OF_BIRTH"));
                                            profile.setSection_id(jsonArray.getJSONObject(i).getString("section_id"));
                                            profile.setSection_name(jsonArray.getJSONObject(i).getString("section_name"));
                                            profile.setStd(jsonArray.getJSONObject(i).getString("std"));
                                            profile.setStudent_id(jsonArray.getJSONObject(i).getString("student_id"));
                                            profile.setU_ID(jsonArray.getJSONObject(i).getString("U_ID"));
                                            // The standard id comes from the intent, not the
                                            // response; AssignmentFrag later sends this value back
                                            // as standard_id.
                                            profile.setStandard_id(mStd_id);

                                            studentProfiles.add(profile);
                                        }
                                        // An empty data array skips the adapter and shows a "No
                                        // items Found" dialog instead.
                                        if(studentProfiles.size()>0){
                                            rv.setLayoutManager(new LinearLayoutManager(AllStudentsListActivity.this));
                                            rv.setAdapter(new SimpleAdapter());
                                            scetDialog.DismissDialog();
                                        }
                                        else{
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE","No items Found");
                                        }
                                    }
                                    catch(Exception ex){ex.printStackTrace();}


                                }
                                else if(status_code.equals("0")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE",message);
                                    scetDialog.DismissScreen(AllStudentsListActivity.this);
                                }
                                else if(status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE",message);
                                    scetDialog.DismissScreen(AllStudentsListActivity.this);
                                    Toast.makeText(AllStudentsListActivity.this,message, Toast.LENGTH_SHORT).show();

                                }
                            }
                            catch(Exception ex){
                                // A response without the expected fields dismisses the dialog and
                                // calls DismissScreen without showing any message.
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(AllStudentsListActivity.this);
                                ex.printStackTrace();}
                        }
                        @Override
                        public void onError(ANError error) {
                            // Any request failure reported by the networking library is logged and
                            // shown to the user as the same fixed maintenance warning.
                            Log.e("ERROR",error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                            scetDialog.DismissScreen(AllStudentsListActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Binds each entry of studentProfiles to a profile_item card; the row count always follows the
     * list size.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public SimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.Holder holder, final int position) {
            final StudentProfile profile =  studentProfiles.get(position);

            try {

                // Html.fromHtml with a flags argument exists from API 24; older devices use the
                // single-argument form. Only the labels are bold, and the values are appended raw,
                // so any markup inside them is rendered too.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>"+profile.getStudent_roll_no(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>"+profile.getGR_NO(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>"+profile.getStudent_name(), Html.FROM_HTML_MODE_COMPACT));


                }
                else {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>"+profile.getStudent_roll_no()));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>"+profile.getGR_NO()));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>"+profile.getStudent_name()));

                }
            }
            catch(Exception ex){ex.printStackTrace();}



            try {

                // The photo URL is the base path, then "/Products/cms/", then the stored relative
                // photo path; for a path uploads/a.jpg this gives
                // <base>/Products/cms/uploads/a.jpg. The application context ties the load to the
                // app rather than this screen, and the placeholder and error drawables cover
                // loading and failure.
                Glide.with(getApplicationContext())
                        .load(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/"+profile.student_photo)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.error)
                        )
                        .into(holder.student_photo);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            /*
            * Card item OnClick Method
            * */
            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the static field because AssignmentFrag reads the selected student
                    // from here rather than from the intent extra.
                    selectedPosition = position;

                    Intent mIntent =  new Intent(AllStudentsListActivity.this,StudentsProfileActivity.class);
                    mIntent.putExtra("position",position);
                    // The position also travels as the "position" extra; 212 is the request code
                    // passed with it.
                    startActivityForResult(mIntent,212);
                }
            });
        }

        @Override
        public int getItemCount() {
            return studentProfiles.size();
        }

        /**
         * Caches the card's views; profile_item must contain all five ids looked up here.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView student_grno;
            TextView roll_no;
            TextView student_name;
            ImageView student_photo;
            CardView card_items;
            public Holder(View itemView) {
                super(itemView);
                roll_no =  itemView.findViewById(R.id.roll_no);
                student_grno =  itemView.findViewById(R.id.student_grno);
                student_name =  itemView.findViewById(R.id.student_name);
                student_photo =  itemView.findViewById(R.id.student_photo);
                card_items =  itemView.findViewById(R.id.card_items);
            }
        }
    }
}
