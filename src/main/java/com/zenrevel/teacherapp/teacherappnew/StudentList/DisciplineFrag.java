/*
 * Lists the disciplinary remarks recorded for the student picked in AllStudentsListActivity.
 * onCreateView inflates the home_work layout, hides its add button and posts the teacher and
 * student ids to the remarks endpoint. A status "1" response is parsed into RemarkList objects in
 * mStudentRemarkList, which the inner RemarkListAdapter reads for both its item count and its
 * rows. For request code 212, onActivityResult raises the remark count stored on an entry of the
 * static studentProf list and asks the adapter to redraw.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.AddRemark.StuProfile;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.RemarkList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisciplineFrag extends Fragment {

  private Button yes,no;
  private EditText task_title,task_description;
  private Button select_file;
  private RelativeLayout layout_attached;
  private CheckBox attach_checkbox;

  RecyclerView rv;
  /**
   * Static, so every instance shares one list; onCreateView replaces it with a new empty list each
   * time the view is created.
   */
  public static ArrayList<StuProfile> studentProf;

  /***************** Attach File **********************/

  boolean SelectedFile = false;
  String SelectedFilePath = "null";

  Pref pref;

  /**
   * The adapter reads this field on every count and bind, so changing its contents without
   * notifying the adapter leaves the shown rows out of step.
   */
  ArrayList<RemarkList> mStudentRemarkList;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView  = inflater.inflate(R.layout.home_work,container,false);

    // Both lists start empty on each view creation, so nothing from an earlier view remains before
    // the new response arrives.
    studentProf = new ArrayList<>();
    mStudentRemarkList = new ArrayList<>();

      pref = new Pref(getActivity());

    rv = rootView.findViewById(R.id.list_view);

    ImageView Add = rootView.findViewById(R.id.myFAB);
    // The add button from the home_work layout is hidden, so remarks are only listed on this
    // screen.
    Add.setVisibility(View.GONE);

    try
    {

        // Uses the same request shape as LoadData in the attendance and fees screens: the base
        // path from Pref plus the remarks endpoint, with the selected profile's student, section
        // and standard ids. An invalid selectedPosition throws while the request is built, and the
        // outer catch only logs it.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_remarks_list.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id",AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addHeaders("auth","AUTH_TOKEN_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG",response.toString());

                        try
                        {
                            String status_code = response.getString("status_code");
                            // message is read before branching, so a response without it is only
                            // logged and no list is built.
                            String message = response.getString("message");

                            if(status_code.equals("1"))
                            {
                                // The list is cleared before parsing, so a second success response
                                // does not append duplicates to earlier rows.
                                mStudentRemarkList.clear();

                                try {
                                    JSONArray data = response.getJSONArray("data");
                                    // Each item must carry all ten keys. A missing key throws and
                                    // stops the loop, keeping the items parsed so far, and the
                                    // adapter below is not set because the catch skips it.
                                    for (int i = 0; i < data.length(); i++) {
                                        RemarkList remarkList = new RemarkList();

                                        remarkList.setCreated_on(data.getJSONObject(i).getString("created_on"));

                                        remarkList.setCreated_by(data.getJSONObject(i).getString("created_by"));

                                        remarkList.setAdi_rem(data.getJSONObject(i).getString("adi_rem"));

                                        remarkList.setRem_id(data.getJSONObject(i).getString("rem_id"));

                                        remarkList.setRem_title(data.getJSONObject(i).getString("rem_title"));

                                        remarkList.setStu_id(data.getJSONObject(i).getString("stu_id"));

                                        remarkList.setRemarks_head(data.getJSONObject(i).getString("remarks_head"));

                                        remarkList.setStudent(data.getJSONObject(i).getString("student"));

                                        remarkList.setStd(data.getJSONObject(i).getString("std"));

                                        remarkList.setDivision(data.getJSONObject(i).getString("division"));

                                        mStudentRemarkList.add(remarkList);
                                    }

                                    // With zero items no layout manager or adapter is attached, so
                                    // the RecyclerView stays empty and getAdapter later returns
                                    // null.
                                    if (mStudentRemarkList.size() > 0) {
                                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rv.setAdapter(new DisciplineFrag.RemarkListAdapter());
                                    }
                                }
                                catch (Exception e)
                                {
                                     e.printStackTrace();
                                }


                            }
                            else if(status_code.equals("0"))
                            {

                            }
                            else if(status_code.equals("5"))
                            {
                                // Status "5" toasts the server message, status "0" does nothing,
                                // and other codes are ignored.
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                              e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR",anError.toString());
                    }
                });
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }

    return rootView;
  }

    /**
     * Reads the fragment's mStudentRemarkList directly, so each row is bound from the list's
     * contents at bind time.
     */
    class RemarkListAdapter extends RecyclerView.Adapter<RemarkListAdapter.Holder> {

        @Override
        public RemarkListAdapter.Holder onCreateViewHolder(ViewGroup parent, int i) {
            return new RemarkListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remark_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RemarkListAdapter.Holder holder, int position) {

            RemarkList data = mStudentRemarkList.get(position);

            try
            {
                // Html.fromHtml with a mode flag needs API 24 (N), so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // Rows are numbered from 1, so position 0 shows a bold "1". The server's
                    // subject, date and title text also go through fromHtml, so any markup in them
                    // is rendered.
                    holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>", Html.FROM_HTML_MODE_COMPACT));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>"+data.getRemarks_head(), Html.FROM_HTML_MODE_COMPACT));
                    holder.remark_date.setText(Html.fromHtml(data.getCreated_on(), Html.FROM_HTML_MODE_COMPACT));
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>"+data.getAdi_rem(), Html.FROM_HTML_MODE_COMPACT));
                }
                else
                {
                    holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>"+data.getRemarks_head()));
                    holder.remark_date.setText(Html.fromHtml(data.getCreated_on()));
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>"+data.getAdi_rem()));
                }
            }
            catch (Exception e)
            {
                 e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the list size, and the adapter is only attached when that size
            // is at least 1.
            return mStudentRemarkList.size();
        }

        /**
         * Caches the four TextViews found in the remark_list row so binding does not look them up
         * again.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView remark_subject,remark_date,remark_title,sr_no;

            public Holder(View itemView) {
                super(itemView);
                sr_no = itemView.findViewById(R.id.sr_no);
                remark_subject = itemView.findViewById(R.id.remark_subject);
                remark_date = itemView.findViewById(R.id.remark_date);
                remark_title = itemView.findViewById(R.id.remark_title);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 212 with RESULT_OK; any other result leaves the counts and the
        // list untouched.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            final String RemarkType = data.getStringExtra("RemarkType");
            String RemarkDescription = data.getStringExtra("RemarkDescription");


            try
            {
                // The count is kept as a string, so "3" parses to 3 and is stored back as "4". A
                // non-numeric count or a StuProfile.mUpdatePoss outside studentProf throws into
                // the catch with no change. A null adapter, when no remarks were loaded, also
                // throws, but only after the count has been raised, so nothing is redrawn.
                int mCount = Integer.parseInt(studentProf.get(StuProfile.mUpdatePoss).getStudent_remarks_count());
                mCount = mCount + 1;
                String mStudentRemarkCount = String.valueOf(mCount);
                studentProf.get(StuProfile.mUpdatePoss).setStudent_remarks_count(String.valueOf(mStudentRemarkCount));

                rv.getAdapter().notifyDataSetChanged();
            }
            catch (Exception e)
            {
                 e.printStackTrace();
            }



        }
    }

}
