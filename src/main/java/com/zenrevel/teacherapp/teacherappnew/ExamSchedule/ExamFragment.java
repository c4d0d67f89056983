/*
 * Shows a teacher's exam schedule in a RecyclerView, filtered by a term spinner and a class
 * spinner. On creation it posts the teacher id to a class-list endpoint and fills both spinners.
 * The class spinner is fed from the response, and the term spinner from the static
 * MainFragment.MarkingPeriod list. Picking a term, or tapping the getData view, posts the ids at
 * the selected positions to the exam-schedule endpoint and refills mExamList. The inner
 * SimpleAdapter reads mExamList directly. The back key swaps in MainFragment, and a floating
 * button opens AddExamSheduleActivity.
 */
package com.zenrevel.teacherapp.teacherappnew.ExamSchedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Fragment that owns the spinners, the list and the network callbacks; every callback checks
 * isAdded() before touching the UI, so a response that arrives after detachment is only logged.
 */
public class ExamFragment extends Fragment {
    /**
     * mySTDList, mySTD_IDList and myGradeList are parallel: index i of each comes from the same
     * entry of the class response, so one spinner_std position selects all three. myMPList and
     * myTermList pair up the same way for spinner_term.
     */
    ArrayList<String> myTermList, myGradeList, mySTDList,mySTD_IDList, myMPList;
    /**
     * One SClass per class entry, filled in the same loop that fills the three parallel class
     * lists.
     */
    ArrayList<SClass> mClassList;
    /**
     * The rows the adapter shows; it is cleared and refilled in place by each schedule response,
     * never replaced.
     */
    ArrayList<ExamList> mExamList ;
    Pref pref;
    Spinner spinner_std, spinner_term;
    RecyclerView rv;
    /**
     * One dialog helper is reused for the progress spinner, warnings and "No items Found", so
     * every branch dismisses the current dialog before showing another.
     */
    ScetDialog scetDialog;
    TextView getData;
    ImageView myFab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Crash reporting is set up with the hosting activity before any request is made.
        Fabric.with(getActivity(), new Crashlytics());
        final View view = inflater.inflate(R.layout.fragment_exam, container, false);
        getActivity().setTitle(getResources().getString(R.string.Exam));
        rv = view.findViewById(R.id.list_view);
        pref = new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // The lists are created here, before the class request is sent, so the response callbacks
        // always have non-null lists to fill.
        mExamList = new ArrayList<>();
        mySTDList= new ArrayList<>();
        myGradeList = new ArrayList<>();
        mySTD_IDList = new ArrayList<>();
        getData = view.findViewById(R.id.getData);
        mClassList= new ArrayList<>();
        myFab = view.findViewById(R.id.myFAB);

        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddExamSheduleActivity.class);
                // Opens the add-schedule screen for a result; any result comes back tagged with
                // request code 313.
                startActivityForResult(intent,313);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved down, which hides the button; a negative dy
                // shows it again. The visibility test avoids setting the same state on every
                // scroll frame.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });

        spinner_std= view.findViewById(R.id.spinner_std);
        spinner_term= view.findViewById(R.id.spinner_term);

        // The root view has to be focusable and focused, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key-down, so the activity does not pop. Instead,
                // the container is swapped back to MainFragment and the title is reset to Home.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
                    getActivity().getSupportFragmentManager().
                            beginTransaction().replace(R.id.container,new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The progress dialog stays up until a branch of the class-list callback dismisses it.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");

        try {
            // The endpoint is built from the school base path stored in Pref. The teacher id goes
            // as a form body field, and an "auth" header is attached.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_getclass_List.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject object) {
                            Log.e("LOG",object.toString());
                            // Without this guard, getActivity() can be null after the user leaves,
                            // and creating the adapters or dialogs would fail.
                            if (!isAdded()) return;
                            try {

                                // getString throws if either key is absent, which jumps to the
                                // outer catch; that catch dismisses the dialog and calls
                                // DismissScreen.
                                String status_code = object.getString("status_code");
                                String message = object.getString("message");
                                // Status "1" means success. "0" and "5" show the server's message
                                // as a warning and call DismissScreen, and "5" also toasts it.
                                if(status_code.equals("1")){
                                    mClassList.clear();
                                    try {
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        // Each entry is read once per field. For data [{std:"5",
                                        // std_id:"12", grade_id:"3", ...}], position 0 in
                                        // spinner_std later sends standard_id 12 and grade_id 3.
                                        for(int i = 0; i<jsonArray.length(); i++){
                                            mClassList.add(new SClass(
                                                    jsonArray.getJSONObject(i).getString("std"),
                                                    jsonArray.getJSONObject(i).getString("section_name"),
                                                    jsonArray.getJSONObject(i).getString("grade_id"),
                                                    jsonArray.getJSONObject(i).getString("std_id"),
                                                    jsonArray.getJSONObject(i).getString("section_id"),
                                                    jsonArray.getJSONObject(i).getString("course_id")
                                            ));

                                            mySTDList.add(jsonArray.getJSONObject(i).getString("std"));
                                            mySTD_IDList.add(jsonArray.getJSONObject(i).getString("std_id"));
                                            myGradeList.add(jsonArray.getJSONObject(i).getString("grade_id"));

                                        }

                                        // An empty data array skips spinner setup entirely, so
                                        // spinner_term gets no adapter and no listener, and no
                                        // schedule is ever requested.
                                        if(mClassList.size()>0){
                                            myMPList = new ArrayList<>();
                                            myTermList = new ArrayList<>();

                                            // Terms come from the static
                                            // MainFragment.MarkingPeriod list, not from this
                                            // response. Ids and titles are added at the same
                                            // index, so term position k sends myMPList.get(k).
                                            for (int k=0;k<MainFragment.MarkingPeriod.size(); k++) {

                                                myMPList.add(MainFragment.MarkingPeriod.get(k).getId());
                                                myTermList.add(MainFragment.MarkingPeriod.get(k).getTitle());
                                            }

                                            // The term adapter shows titles only; the matching id
                                            // is looked up by position when a request is built.
                                            final ArrayAdapter adapter = new ArrayAdapter(
                                                    getActivity(), android.R.layout.simple_spinner_item, myTermList);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinner_term.setAdapter(adapter);

                                            final ArrayAdapter adapter1 = new ArrayAdapter(
                                                    getActivity(), android.R.layout.simple_spinner_item, mySTDList);
                                            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            // The class spinner shows the std names; section data
                                            // from SClass is not shown here.
                                            spinner_std.setAdapter(adapter1);

                                            // Only the term spinner triggers loading; changing the
                                            // class alone does not refetch, and the getData view
                                            // covers that case. A Spinner reports its initial
                                            // selection once laid out, which starts the first
                                            // LoadData without user input.
                                            spinner_term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                    // The catch covers list lookups in LoadData. If
                                                    // MarkingPeriod is empty, the term spinner's
                                                    // selected position is -1, so myMPList.get(-1)
                                                    // throws and is printed here instead of crashing.
                                                    try{
                                                        LoadData();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {

                                                }
                                            });
                                            // On success the progress dialog goes away here. The
                                            // schedule request started by the spinner does not
                                            // show its own progress dialog.
                                            scetDialog.DismissDialog();


                                        }else{
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        }

                                    } catch (Exception e) {
                                        // An entry missing any of the six keys lands here, part
                                        // way through the loop; the rows already added stay in the
                                        // lists.
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        e.printStackTrace();
                                    }

                                }else if(status_code.equals("0")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    // DismissScreen receives the activity; the message dialog is
                                    // shown just before it.
                                    scetDialog.DismissScreen(getActivity());
                                }else if(status_code.equals("5")){
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", message);
                                    scetDialog.DismissScreen(getActivity());
                                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                scetDialog.DismissDialog();
                                // Reached on a missing status_code or message key, and also on any
                                // exception thrown by the status branches themselves.
                                scetDialog.DismissScreen(getActivity());
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString() );
                            // Same detachment guard as in onResponse; the error is logged first,
                            // whether or not the fragment is still attached.
                            if (!isAdded()) return;
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(getActivity());
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Re-requests the schedule for whatever both spinners currently show, so a class change
        // can be applied without changing the term. The request and response handling match
        // LoadData.
        getData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_exam_schedule.php")
                            .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                            .addBodyParameter("marking_period_id", myMPList.get(spinner_term.getSelectedItemPosition()))
                            .addBodyParameter("grade_id", myGradeList.get(spinner_std.getSelectedItemPosition()))
                            .addBodyParameter("standard_id", mySTD_IDList.get(spinner_std.getSelectedItemPosition()))
                            .addHeaders("auth", "YOUR_AUTH_TOKEN")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject object) {
                                    Log.e("LOG",object.toString());
                                    if (!isAdded()) return;
                                    try {

                                        String status_code = object.getString("status_code");
                                        String message = object.getString("message");
                                        if(status_code.equals("1")){
                                            // Clearing before the refill matters because the
                                            // adapter reads mExamList directly; appending would
                                            // keep rows from the previous selection.
                                            mExamList.clear();
                                            try {
                                                JSONArray jsonArray = object.getJSONArray("data");
                                                for(int i = 0; i<jsonArray.length(); i++){
                                                    mExamList.add(new ExamList(
                                                            jsonArray.getJSONObject(i).getString("EXAM"),
                                                            jsonArray.getJSONObject(i).getString("date"),
                                                            jsonArray.getJSONObject(i).getString("from_time"),
                                                            jsonArray.getJSONObject(i).getString("to_time")
                                                    ));
                                                }

                                                if(mExamList.size()>0){
                                                    // A fresh layout manager and adapter are attached on
                                                    // every non-empty response; this also covers the
                                                    // first response, when the list has no adapter yet.
                                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                                    rv.setAdapter(new SimpleAdapter());
                                                    scetDialog.DismissDialog();
                                                }else{
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                                    // For an empty result the list was already cleared,
                                                    // so notifying the existing adapter, if any, removes
                                                    // the old rows.
                                                    if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                                }

                                            } catch (Exception e) {
                                                // A bad entry only prints the trace here; the
                                                // progress dialog is not dismissed on this path.
                                                e.printStackTrace();
                                            }

                                        }else if(status_code.equals("0")){
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE", message);
                                            scetDialog.DismissScreen(getActivity());
                                        }else if(status_code.equals("5")){
                                            scetDialog.DismissDialog();
                                            scetDialog.ShowDialog("WARNING_TYPE", message);
                                            scetDialog.DismissScreen(getActivity());
                                            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    catch (Exception e){
                                        scetDialog.DismissDialog();
                                        scetDialog.DismissScreen(getActivity());
                                        e.printStackTrace();
                                    }

                                }
                                @Override
                                public void onError(ANError error) {
                                    Log.e("ERROR", error.toString() );
                                    if (!isAdded()) return;
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                    scetDialog.DismissScreen(getActivity());
                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

    /**
     * Posts the teacher, term, grade and standard ids for the current spinner positions, then
     * refills mExamList and the list from the response. It is called only from the term spinner
     * listener, which wraps it in a try because the positional lookups can throw.
     */
    private void LoadData() {


        // Same endpoint and fields as the getData request; the grade and standard ids share one
        // spinner_std position, so they always describe the same class entry.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_student_exam_schedule.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("marking_period_id", myMPList.get(spinner_term.getSelectedItemPosition()))
                .addBodyParameter("grade_id", myGradeList.get(spinner_std.getSelectedItemPosition()))
                .addBodyParameter("standard_id", mySTD_IDList.get(spinner_std.getSelectedItemPosition()))
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        Log.e("LOG",object.toString());
                        if (!isAdded()) return;
                        try {

                            String status_code = object.getString("status_code");
                            String message = object.getString("message");
                            // The status branches mirror the class-list callback: "1" refills the
                            // list, while "0" and "5" warn and call DismissScreen.
                            if(status_code.equals("1")){
                                mExamList.clear();
                                try {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Each entry needs EXAM, date, from_time and to_time; a
                                    // missing key aborts the loop and is caught by the inner
                                    // catch.
                                    for(int i = 0; i<jsonArray.length(); i++){
                                        mExamList.add(new ExamList(
                                                jsonArray.getJSONObject(i).getString("EXAM"),
                                                jsonArray.getJSONObject(i).getString("date"),
                                                jsonArray.getJSONObject(i).getString("from_time"),
                                                jsonArray.getJSONObject(i).getString("to_time")
                                        ));
                                    }

                                    // An empty "data" array shows "No items Found" and notifies the
                                    // RecyclerView's current adapter, so the earlier rows go.
                                    if(mExamList.size()>0){
                                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rv.setAdapter(new SimpleAdapter());
                                        scetDialog.DismissDialog();
                                    }else{
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No items Found");
                                        if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    // Partial rows added before the failure remain in mExamList,
                                    // but no adapter is attached or notified on this path.
                                    e.printStackTrace();
                                }

                            }else if(status_code.equals("0")){
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                            }else if(status_code.equals("5")){
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("ERROR", error.toString() );
                        if (!isAdded()) return;
                        scetDialog.DismissDialog();
                        // Network or parse errors from the library show one fixed warning,
                        // whatever the cause.
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());
                    }
                });

    }

    /**
     * Holds no data of its own; it reads the enclosing fragment's mExamList. Any change to that
     * list must therefore be followed by setAdapter or a notify call to redraw the rows.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent without attaching, so the RecyclerView applies the row's
            // layout params itself.
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_item, viewGroup, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(Holder holder, int i) {
            final ExamList examList = mExamList.get(i);
            // The serial number is the 1-based position with a trailing dot; position 0 shows
            // "1.".
            holder.sr_no.setText(String.valueOf(i + 1) + ".");

            try {
                // API 24 and later take the two-argument fromHtml with compact mode; older
                // releases have only the one-argument form. In both branches, the server value is
                // parsed as HTML along with its bold label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.exam_name.setText(Html.fromHtml("<b>Title : </b>" + examList.getEXAM(),Html.FROM_HTML_MODE_COMPACT));
                    holder.exam_date.setText(Html.fromHtml("<b>Date : </b>" + examList.getDate(),Html.FROM_HTML_MODE_COMPACT));
                    holder.from_time.setText(Html.fromHtml("<b>Time From : </b>" + examList.getFrom_time(),Html.FROM_HTML_MODE_COMPACT));
                    holder.to_time.setText(Html.fromHtml("<b>To : </b>" + examList.getTo_time(),Html.FROM_HTML_MODE_COMPACT));
                }
                else{
                    holder.exam_name.setText(Html.fromHtml("<b>Title : </b>" + examList.getEXAM()));
                    holder.exam_date.setText(Html.fromHtml("<b>Date : </b>" + examList.getDate()));
                    holder.from_time.setText(Html.fromHtml("<b>Time From : </b>" + examList.getFrom_time()));
                    holder.to_time.setText(Html.fromHtml("<b>To : </b>" + examList.getTo_time()));
                }


            }
            catch (Exception e){
                // A failed bind leaves the labels with whatever text the recycled holder already
                // had.
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Reads the live list size, so the count always matches the list the bind method
            // indexes into.
            return mExamList.size();
        }

        /**
         * Caches the five row TextViews once per inflated row, so binding does no view lookups.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView sr_no;
            TextView exam_name;
            TextView exam_date;
            TextView from_time;
            TextView to_time;

            Holder(View itemView) {
                super(itemView);
                exam_name =  itemView.findViewById(R.id.exam_name);
                exam_date =  itemView.findViewById(R.id.exam_date);
                from_time =  itemView.findViewById(R.id.from_time);
                to_time =  itemView.findViewById(R.id.to_time);
                sr_no =  itemView.findViewById(R.id.sr_no);
            }
        }
    }

}
