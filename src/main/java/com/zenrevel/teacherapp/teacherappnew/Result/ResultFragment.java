/*
 * Shows the teacher's subject-and-class assignments so results can be entered for each one. When
 * the view is created, it posts the teacher id to the school server's subject endpoint and turns
 * each returned entry into an SClass in mClassList. The inner SimpleAdapter then reads that same
 * list by position. Tapping a row starts AddMarksrActivity with that entry's ids and names. A
 * progress dialog goes up before the request and is dismissed in the branches for status codes 1,
 * 0 and 5, parse failures and network errors. The back key swaps this fragment for MainFragment in
 * the container.
 */
package com.zenrevel.teacherapp.teacherappnew.Result;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.zenrevel.teacherapp.teacherappnew.SClass;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFragment extends Fragment{

    /**
     * Reads stored values by key: API_SCHOOL__PATH gives the server base for the URL and
     * TEACHER_ID gives the body parameter.
     */
    Pref pref;
    ScetDialog scetDialog;
    RecyclerView rv;
    /**
     * Filled only by the network callback and read by SimpleAdapter. It is created fresh in each
     * onCreateView, so a recreated view starts empty instead of appending to earlier rows.
     */
    ArrayList<SClass> mClassList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Crash reporting is set up against the host activity on every view creation.
        Fabric.with(getActivity(), new Crashlytics());
        View view = inflater.inflate(R.layout.activity_assign_class, parent, false);

        getActivity().setTitle(getResources().getString(R.string.Result));

        mClassList = new ArrayList<SClass>();

        this.pref = new Pref(getActivity());
        this.scetDialog = new ScetDialog(getActivity());

        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");

        // Code to handle back press from fragment..... Start
        view.setFocusableInTouchMode(true);
        // The view needs focus in touch mode for key events to reach its OnKeyListener, so back
        // presses are caught here.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // A back key-down is consumed here and swaps in MainFragment. Returning true
                // stops the activity from also handling back.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    // Restores the Home title that onCreateView replaced with the Result title.
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                else
                {
                    // Other keys, and the back key-up, fall through to default handling.
                    return false;
                }
            }
        } );
        // Code to handle end here.....


        rv = view.findViewById(R.id.list_view);

        try {
            // The URL is the stored server base plus a fixed path, and teacher_id selects whose
            // subjects come back. The reply must be a JSON object with status_code, message and,
            // on success, a data array.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") +
                    "/Products/cms/mobile_apps/app_teacher_subject.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject responsebody) {
                            Log.e("LOG", responsebody.toString());
                            // The reply can arrive after the fragment is detached, when
                            // getActivity() would be null, so the callback stops before touching
                            // the dialog, list or views.
                            if (!isAdded()) return;

                            try {

                                // Both fields are read as strings. getString throws if either is
                                // missing, which lands in the outer catch: the dialog is dismissed
                                // and no message is shown.
                                String statuscode = responsebody.getString("status_code");
                                String MSG = responsebody.getString("message");

                                if (statuscode.equals("1")) {
                                    try {
                                        // Every entry needs std, section_name, subject, std_id,
                                        // section_id and course_id. One missing key throws into
                                        // the maintenance warning, and entries added before it
                                        // stay in mClassList.
                                        JSONArray dataArray = responsebody.getJSONArray("data");
                                        for (int i = 0; i < dataArray.length(); i++) {

                                            mClassList.add(new SClass(dataArray.getJSONObject(i).getString("std"),
                                            dataArray.getJSONObject(i).getString("section_name"),
                                            dataArray.getJSONObject(i).getString("subject"),
                                            dataArray.getJSONObject(i).getString("std_id"),
                                            dataArray.getJSONObject(i).getString("section_id"),
                                            dataArray.getJSONObject(i).getString("course_id")));

                                        }

                                        // The layout manager and adapter are attached only once
                                        // rows exist. An empty data array shows a "No items Found"
                                        // note instead.
                                        if (mClassList.size() > 0) {

                                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            SimpleAdapter sa = new SimpleAdapter();
                                            rv.setAdapter(sa);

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

                                } else if (statuscode.equals("0")) {
                                    // Status 0 and status 5 both show the server's message and
                                    // pass the activity to DismissScreen. Status 5 also toasts the
                                    // same message.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                    scetDialog.DismissScreen(getActivity());

                                } else if (statuscode.equals("5")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", MSG);
                                    scetDialog.DismissScreen(getActivity());
                                    Toast.makeText(getActivity(), MSG, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(getActivity());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", anError.toString());
                            if (!isAdded()) return;
                            // Any request failure reported by the library shows the same
                            // maintenance warning as a malformed data array.
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(getActivity());
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or queueing the request land here. Response
            // handling runs later, in the callbacks.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Renders mClassList with the homework_item layout and reuses it for class rows by hiding its
     * date, attachment and description views.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        /**
         * Looks up the item views once per inflated row, so binding doesn't search the view tree
         * again.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView title, sr_no, description, homework_date, std, subject;
            ImageView imagefile;
            CardView card_items;


            Holder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                imagefile = itemView.findViewById(R.id.subject_attachment);
                card_items = itemView.findViewById(R.id.card_items);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_item, parent, false);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Declared final so the click listener below captures this row's entry.
            final SClass sClass = mClassList.get(position);

            // The flag form of Html.fromHtml exists only from API 24 (N). Older devices use the
            // one-argument form.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {

                holder.title.setText(Html.fromHtml("<b>Subject : </b>" + sClass.getSubject(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + sClass.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                // The serial number is 1-based: position 0 shows 1 and position 4 shows 5.
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position+1) + "</b>", Html.FROM_HTML_MODE_COMPACT));

            } else {

                holder.title.setText(Html.fromHtml("<b>Subject : </b>" + sClass.getSubject()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + sClass.getStd()));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name()));
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position+1) + "</b>"));
            }


            // Hidden on every bind because a holder can be reused for any row.
            holder.homework_date.setVisibility(View.GONE);
            holder.imagefile.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);

            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // All six values go as string extras. The request code 212 identifies this
                    // launch when a result comes back.
                    Intent intent = new Intent(getActivity(), AddMarksrActivity.class);
                    intent.putExtra("Subject", sClass.getSubject());
                    intent.putExtra("Std", sClass.getStd());
                    intent.putExtra("Course_id", sClass.getCourse_id());
                    intent.putExtra("Section_id", sClass.getSection_id());
                    intent.putExtra("Std_id", sClass.getStd_id());
                    intent.putExtra("Section_name", sClass.getSection_name());
                    startActivityForResult(intent, 212);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows mClassList. The adapter is set only after the list is filled, so
            // no change notification is needed.
            return mClassList.size();
        }

    }
}
