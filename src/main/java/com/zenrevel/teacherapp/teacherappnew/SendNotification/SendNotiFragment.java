/*
 * Shows a notification screen that inflates the home_work layout, opens AddNotiActivity from a
 * floating button, and returns to MainFragment when Back is pressed. Two inner RecyclerView
 * adapters share this fragment's state. SimpleAdapter draws one row per entry in the static
 * studentProfile list; tapping a row's remark label posts the teacher and student ids to the
 * school's remarks endpoint. The JSON reply refills mStudentRemarkList, which RemarkListAdapter
 * then draws inside a dialog, while one ScetDialog shows progress and outcome messages around each
 * request. The lists and the dialog helper are created in onCreateView, so both adapters need that
 * call to have run before they bind.
 */
package com.zenrevel.teacherapp.teacherappnew.SendNotification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.AddRemark.StuProfile;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.RemarkList;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment hosting the notification screen, plus the two adapters that show students and their
 * remarks.
 */
public class SendNotiFragment extends Fragment {
    RecyclerView rv;
    private Button yes, no;

    /**
     * Static, so it is shared by every instance of this fragment; it is replaced with an empty
     * list each time onCreateView runs, and SimpleAdapter reads its size and items by position.
     */
    public static ArrayList<StuProfile> studentProfile;
    private EditText task_description, task_title;
    private Button select_file;
    private CheckBox attach_checkbox;
    boolean SelectedFile = false;
    String SelectedFilePath = "null";
    private RelativeLayout layout_attached;
    Pref pref;

    /**
     * Cleared and refilled on every successful remark reply, so it holds only the most recently
     * tapped student's remarks; RemarkListAdapter reads it directly.
     */
    ArrayList<RemarkList> mStudentRemarkList;
    RecyclerView mRemark_list_view;

    /**
     * Shared by both the row click handler and the network callbacks, so one helper both shows and
     * dismisses the progress dialog.
     */
    ScetDialog scetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts Crashlytics reporting through Fabric each time the view is built, before any
        // layout work.
        Fabric.with(this.getActivity(), new Crashlytics());
        View v = inflater.inflate(R.layout.home_work, container, false);

        getActivity().setTitle(getResources().getString(R.string.sendnotification));
        // Fresh lists are made on every view creation, so data from an earlier view of this
        // fragment is dropped.
        studentProfile = new ArrayList<>();
        mStudentRemarkList = new ArrayList<>();
        pref = new Pref(getActivity());
        rv = v.findViewById(R.id.list_view);
        // Built here with the activity, which is why the adapters' callbacks must not run before
        // onCreateView.
        scetDialog = new ScetDialog(getActivity());
        ImageView fab = v.findViewById(R.id.myFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddNotiActivity.class);
                // Request code 131 identifies this launch when the result comes back to
                // onActivityResult.
                startActivityForResult(i, 131);

            }

        });
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the Back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back runs this branch, so one press replaces the screen once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    FragmentManager FM = getActivity().getSupportFragmentManager();
                    FragmentTransaction FT = FM.beginTransaction();
                    // Replaces whatever is in R.id.container with a new MainFragment; no
                    // back-stack entry is added, so this transaction cannot be popped.
                    FT.replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    // Returning true consumes the Back press so the activity does not also handle
                    // it.
                    return true;
                } else {
                    // Other keys, and the key-up of Back, are passed on unhandled.
                    return false;
                }
            }
        });
        return v;
    }

    /**
     * Only forwards the result to the base class; any exception from that call is shown as a toast
     * instead of crashing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each student profile to a notification_item row and loads that student's remarks on
     * demand when the remark label is tapped.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            StuProfile stuProfile = studentProfile.get(position);
            try {
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N); older devices use the one-argument form, and both bold the field label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>" + stuProfile.getStudent_roll_no(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>" + stuProfile.getGR_NO(), Html.FROM_HTML_MODE_COMPACT));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>" + stuProfile.getStudent_name(), Html.FROM_HTML_MODE_COMPACT));

                } else {
                    holder.roll_no.setText(Html.fromHtml("<b>Roll No : </b>" + stuProfile.getStudent_roll_no()));
                    holder.student_grno.setText(Html.fromHtml("<b>GR No : </b>" + stuProfile.getGR_NO()));
                    holder.student_name.setText(Html.fromHtml("<b>Name : </b>" + stuProfile.getStudent_name()));
                }
            } catch (Exception ex) {
                // A formatting failure is only printed, so the remark label below is still set for
                // the row.
                ex.printStackTrace();
            }
            // Shows the remark count from the profile, e.g. a count of 3 gives "Students(3)", and
            // "No Remark" for an empty, "null" or zero count.
            if (stuProfile.getStudent_remarks_count().equals("") || stuProfile.getStudent_remarks_count().equalsIgnoreCase("null")
                    || stuProfile.getStudent_remarks_count().equals("0")) {
                holder.view_remark.setText("No Remark");
            } else {
                holder.view_remark.setText("Students(" + stuProfile.getStudent_remarks_count() + ")");
            }
            holder.view_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap decides by comparing the label text, so this literal must stay
                    // identical to the one set above or rows without remarks would start requests.
                    if (holder.view_remark.getText().equals("No Remark")) {
                        Toast.makeText(getActivity(), "No Remark Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog opened here is dismissed in every handled outcome
                        // below before any other message is shown.
                        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");

                        try {
                            // The URL is the school base path stored in preferences plus a fixed
                            // script path; the student id comes from the row at the position
                            // captured when this row was bound.
                            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_student_remarks_list.php")
                                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                    .addBodyParameter("student_id", studentProfile.get(position).getStudent_id())
                                    .addHeaders("auth", "YOUR_AUTH_KEY")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e("LOG", response.toString());
                                            try {
                                                // Both keys must be present; a missing key throws
                                                // and lands in the outer catch, which dismisses the
                                                // dialogs without a message.
                                                String status_code = response.getString("status_code");
                                                String message = response.getString("message");

                                                // Only status codes "1", "0" and "5" have branches.
                                                if (status_code.equals("1")) {
                                                    // Cleared first so remarks from a previously tapped
                                                    // student do not mix with this student's entries.
                                                    mStudentRemarkList.clear();

                                                    try {

                                                        // Each array element must carry all ten keys; a
                                                        // missing key throws mid-loop and jumps to the catch
                                                        // that shows the maintenance warning, leaving the
                                                        // list with only the entries parsed so far.
                                                        JSONArray jsonArray = response.getJSONArray("data");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            RemarkList remarkList = new RemarkList();
                                                            remarkList.setCreated_on(jsonArray.getJSONObject(i).getString("created_on"));
                                                            remarkList.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                                                            remarkList.setAdi_rem(jsonArray.getJSONObject(i).getString("adi_rem"));
                                                            remarkList.setRem_id(jsonArray.getJSONObject(i).getString("rem_id"));
                                                            remarkList.setRem_title(jsonArray.getJSONObject(i).getString("rem_title"));
                                                            remarkList.setStu_id(jsonArray.getJSONObject(i).getString("stu_id"));
                                                            remarkList.setRemarks_head(jsonArray.getJSONObject(i).getString("remarks_head"));
                                                            remarkList.setStudent(jsonArray.getJSONObject(i).getString("student"));
                                                            remarkList.setStd(jsonArray.getJSONObject(i).getString("std"));
                                                            remarkList.setDivision(jsonArray.getJSONObject(i).getString("division"));
                                                            mStudentRemarkList.add(remarkList);
                                                        }
                                                        // An empty data array, for example [], skips the
                                                        // list dialog and shows "No items Found" instead.
                                                        if (mStudentRemarkList.size() > 0) {

                                                            // The progress dialog is closed before the remarks
                                                            // dialog opens so the two do not overlap.
                                                            scetDialog.DismissDialog();

                                                            // A new dialog is built on every tap, using the
                                                            // framework's light Material alert theme.
                                                            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                                                            dialog.setContentView(R.layout.remark_dialog_list);
                                                            dialog.setTitle("All Remarks");
                                                            // Reassigned to the list inside this new dialog, so
                                                            // the field always points at the most recently built
                                                            // dialog.
                                                            mRemark_list_view = dialog.findViewById(R.id.list_view);
                                                            TextView student_name = dialog.findViewById(R.id.student_name);
                                                            TextView std = dialog.findViewById(R.id.std);
                                                            TextView div = dialog.findViewById(R.id.div);
                                                            // All remarks belong to the same student, so the header is taken from the first one
                                                            try {
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                    student_name.setText(Html.fromHtml("<b>Name : </b>" + mStudentRemarkList.get(0).getStudent(), Html.FROM_HTML_MODE_COMPACT));
                                                                    std.setText(Html.fromHtml("<b>STD : </b>" + mStudentRemarkList.get(0).getStd(), Html.FROM_HTML_MODE_COMPACT));
                                                                    div.setText(Html.fromHtml("<b>DIV : </b>" + mStudentRemarkList.get(0).getDivision(), Html.FROM_HTML_MODE_COMPACT));
                                                                } else {
                                                                    student_name.setText(Html.fromHtml("<b>Name : </b>" + mStudentRemarkList.get(0).getStudent()));
                                                                    std.setText(Html.fromHtml("<b>STD : </b>" + mStudentRemarkList.get(0).getStd()));
                                                                    div.setText(Html.fromHtml("<b>DIV : </b>" + mStudentRemarkList.get(0).getDivision()));
                                                                }

                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {

                                                                // The adapter reads mStudentRemarkList when binding,
                                                                // so it shows exactly what the loop above just
                                                                // parsed.
                                                                mRemark_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                                                                mRemark_list_view
                                                                        .setAdapter(new RemarkListAdapter());
                                                                // Shown only after the layout manager and adapter
                                                                // are set; a failure here is printed and no dialog
                                                                // appears.
                                                                dialog.show();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                        } else {
                                                            scetDialog.DismissDialog();
                                                            scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");

                                                        }
                                                    } catch (Exception ex) {
                                                        scetDialog.DismissDialog();
                                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                                        ex.printStackTrace();
                                                    }

                                                } else if (status_code.equals("0")) {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(getActivity());
                                                } else if (status_code.equals("5")) {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                                    scetDialog.DismissScreen(getActivity());
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception ex) {
                                                // Reached when status_code or message is missing or
                                                // a dialog call throws; no message is shown to the
                                                // user here.
                                                scetDialog.DismissDialog();
                                                scetDialog.DismissScreen(getActivity());
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Log.e("ERROR", anError.toString());
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                            scetDialog.DismissScreen(getActivity());
                                        }
                                    });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count follows the static list, so the adapter shows as many rows as
            // studentProfile holds when it is asked.
            return studentProfile.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets text.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView roll_no, student_grno, student_name, view_remark;
            CardView card_items;

            Holder(View itemView) {
                super(itemView);
                roll_no = itemView.findViewById(R.id.roll_no);
                student_grno = itemView.findViewById(R.id.student_grno);
                student_name = itemView.findViewById(R.id.student_name);
                card_items = itemView.findViewById(R.id.card_items);
                view_remark = itemView.findViewById(R.id.view_remark);
            }
        }


    }

    /**
     * Draws the remarks held in mStudentRemarkList as rows of the dialog's list.
     */
    class RemarkListAdapter extends
            RecyclerView.Adapter<RemarkListAdapter.Holder> {


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.remark_list, parent, false);


            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            // Reads the shared list by position, so it must not change between the item count
            // being read and binding.
            final RemarkList getItem = mStudentRemarkList.get(position);
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The serial number is one-based, so position 0 shows as "1" and position 4 as
                    // "5".
                    holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>" + getItem.getRemarks_head(), Html.FROM_HTML_MODE_COMPACT));
                    // The created_on value is passed to fromHtml without a label, so any markup in
                    // it is rendered rather than shown as text.
                    holder.remark_date.setText(Html.fromHtml(getItem.getCreated_on(), Html.FROM_HTML_MODE_COMPACT));
                    // The title line is filled from the adi_rem field rather than rem_title.
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>" + getItem.getAdi_rem(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                    holder.remark_subject.setText(Html.fromHtml("<b>Subject : </b>" + getItem.getRemarks_head()));
                    holder.remark_date.setText(Html.fromHtml(getItem.getCreated_on()));
                    holder.remark_title.setText(Html.fromHtml("<b>Title : </b>" + getItem.getAdi_rem()));
                }
            } catch (Exception ex) {
                // A failure while formatting one row is printed, and that row keeps whatever text
                // its views already held.
                ex.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // Matches the size of the shared remark list at the moment the dialog's list asks.
            return mStudentRemarkList.size();
        }

        /**
         * Caches the four text views of a remark_list row for reuse across binds.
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
