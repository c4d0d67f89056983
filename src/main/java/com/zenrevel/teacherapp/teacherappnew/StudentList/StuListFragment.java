/*
 * Fetches the classes of the teacher whose id is stored in Pref from the school server and lists
 * them, one card per class, so a class can be picked and its student list opened. onCreateView
 * shows a progress dialog and posts the request, and the response callback fills mClassList with
 * SClass entries before it attaches the inner SimpleAdapter, which reads that same list to bind
 * and count rows. A tap on a card starts AllStudentsListActivity with request code 212.
 * onActivityResult answers an OK result from it by passing OK up to the host activity and pressing
 * back there. The back key swaps this fragment for MainFragment.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.app.Activity;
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

public class StuListFragment extends Fragment {
    /**
     * Gets its layout manager and adapter only after a successful response that holds at least one
     * class.
     */
    RecyclerView rv;
    /**
     * Shared state: the response callback fills it, and SimpleAdapter binds rows from it by
     * position and reports its size as the item count.
     */
    ArrayList<SClass> mClassList;
    Pref pref;
    /**
     * Used for both the progress dialog and the message dialogs; each handled outcome below
     * dismisses the progress dialog before it shows its own message.
     */
    ScetDialog scetDialog;
    public StuListFragment() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fabric.with(getActivity(),new Crashlytics());
        View rootView = inflater.inflate(R.layout.home_work, container, false);
        getActivity().setTitle("Class List");

        mClassList=new ArrayList<>();
        pref=new Pref(getActivity());
        scetDialog=new ScetDialog(getActivity());
        // Shown before the request is queued, so it covers the time until a callback runs.
        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");

        rv = rootView.findViewById(R.id.list_view);
        ImageView myFAB = rootView.findViewById(R.id.myFAB);
        // The shared layout's floating button is hidden; this screen offers no add action.
        myFAB.setVisibility(View.GONE);
        try {
            // The request is asynchronous: onCreateView returns the view at once and the list
            // fills in later, when onResponse runs. The URL is the school base path from Pref plus
            // a fixed script path, and the only body field is the teacher id.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_getclass_List.php")
                    .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());
                            try
                            {

                                // getString throws if either key is absent, and that lands in the
                                // outer catch, which closes the dialog and the screen without
                                // showing a message.
                                String AllDataStatus_code=response.getString("status_code");
                                String AllDataMessage=response.getString("message");

                                // Only the codes "1", "0" and "5" are handled here; "1" carries
                                // the class array under "data".
                                if(AllDataStatus_code.equals("1"))
                                {
                                    // Cleared first so that a repeated response replaces the list
                                    // instead of appending to it.
                                    mClassList.clear();
                                    try {
                                        JSONArray  jsonArray=response.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each array element becomes one SClass built from
                                            // std, section_name, an empty string, std_id,
                                            // section_id and course_id, in that order; a missing
                                            // key throws and is reported by the catch below as
                                            // maintenance.
                                            mClassList.add(new SClass(
                                                            jsonArray.getJSONObject(i).getString("std"),
                                                            jsonArray.getJSONObject(i).getString("section_name"),
                                                            "",
                                                            jsonArray.getJSONObject(i).getString("std_id"),
                                                            jsonArray.getJSONObject(i).getString("section_id"),
                                                            jsonArray.getJSONObject(i).getString("course_id")
                                                    )
                                            );

                                        }

                                        // An empty "data" array, for example [], leaves the list
                                        // at size 0, so "No items Found" is shown and no adapter
                                        // is set.
                                        if(mClassList.size()>0)
                                        {
                                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                            rv.setLayoutManager(linearLayoutManager);
                                            // A new adapter is set for each successful response;
                                            // it reads mClassList directly instead of receiving a
                                            // copy.
                                            SimpleAdapter adapter = new SimpleAdapter();
                                            rv.setAdapter(adapter);
                                            scetDialog.DismissDialog();
                                        }
                                        else
                                        {
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE","No items Found");

                                        }

                                    } catch (Exception e) {
                                        // Reached by any failure while reading the array or
                                        // building the list.
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                                        e.printStackTrace();
                                    }


                                }

                                else if(AllDataStatus_code.equals("0"))
                                {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE",AllDataMessage);
                                    // For "0" and "5" the server's own message is shown and
                                    // DismissScreen is called with the host activity.
                                    scetDialog.DismissScreen(getActivity());

                                }
                                else if(AllDataStatus_code.equals("5"))
                                {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE",AllDataMessage);
                                    scetDialog.DismissScreen(getActivity());

                                    // Only code "5" also shows the same message as a short toast.
                                    Toast.makeText(getActivity(), AllDataMessage, Toast.LENGTH_SHORT).show();
                                }


                            }
                            catch (Exception ex)
                            {
                                // Reached when the status fields cannot be read.
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(getActivity());
                                ex.printStackTrace();
                            }



                        }
                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures arrive here rather than in onResponse, so
                            // they get the generic maintenance warning and the screen is
                            // dismissed.
                            Log.e("ERROR",anError.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE","Application in Maintenance");
                            scetDialog.DismissScreen(getActivity());
                        }
                    });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The root view has to be focusable and focused to receive key events; without these two
        // calls the back key listener below would not fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN of the back key, so the matching ACTION_UP does not run
                // the replacement a second time. Returning true consumes the event, and any other
                // key returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container,new MainFragment())
                            .commit();
                    // Restores the home title, which onCreateView replaced with "Class List".
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                return false;
            }
        });

        return rootView;

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode,  Intent data) {
        // 212 is the request code used when a class card starts AllStudentsListActivity; the
        // result comes here because startActivityForResult was called on the fragment. An OK
        // result is passed up as OK with an empty intent, and the host activity then handles back
        // as if it were pressed.
        if ((requestCode == 212) && (resultCode == Activity.RESULT_OK) ) {
            data.getStringExtra("result");
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_OK,returnIntent);
            getActivity().onBackPressed();
        }
    }
    /**
     * Binds mClassList into class_item cards and holds no data of its own, so the RecyclerView has
     * to be told whenever that list changes.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {


            // Also captured by the click listener, so a tap opens the class that was bound to this
            // card.
            final SClass sClass=mClassList.get(position);


            // The compact-mode fromHtml exists from API 24 on; older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.setText(Html.fromHtml("<b>Class : </b>"+ sClass.getStd(),Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>"+sClass.getSection_name(),Html.FROM_HTML_MODE_COMPACT));
                // Rows are numbered from one: position 0 shows 1, and position 4 shows 5.
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>",Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                holder.title.setText(Html.fromHtml("<b>Class : </b>"+ sClass.getStd()));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>"+sClass.getSection_name()));
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
            }


            // The shared class_item layout has homework fields that this list keeps hidden.
            holder.std.setVisibility(View.GONE);
            holder.homework_date.setVisibility(View.GONE);
            holder.imagefile.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);

            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Passes the class name, its two ids and the division name; the receiving
                    // activity has to read these exact, case-sensitive keys.
                    Intent intent = new Intent(getActivity(), AllStudentsListActivity.class);
                    intent.putExtra("Std",sClass.getStd());
                    intent.putExtra("Section_id",sClass.getSection_id());
                    intent.putExtra("Std_id",sClass.getStd_id());
                    intent.putExtra("Section_name",sClass.getSection_name());
                    // Started from the fragment with 212 so that onActivityResult above receives
                    // the answer.
                    startActivityForResult(intent,212);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mClassList.size();
        }

        /**
         * Looks up the class_item views once per card so that binding does not search the layout
         * again; title is taken from subject_name and subject from subject.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title,subject,sr_no,description,homework_date,std;
            ImageView imagefile;
            CardView card_items;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std=itemView.findViewById(R.id.std);
                subject=itemView.findViewById(R.id.subject);
                imagefile=itemView.findViewById(R.id.subject_attachment);
                card_items=itemView.findViewById(R.id.card_items);
            }
        }
    }
}
