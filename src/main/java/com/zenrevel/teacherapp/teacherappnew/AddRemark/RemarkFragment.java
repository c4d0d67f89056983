/*
 * Loads the logged-in teacher's classes from the school server and lists them, so the teacher can
 * pick one and go on to add remarks. onCreateView shows a loading dialog and sends an asynchronous
 * POST carrying the stored teacher id. The response callback parses each entry into an SClass,
 * fills mClassList, and only then attaches SimpleAdapter, which reads that same list by position.
 * Tapping a card starts AllStuListRemarkActivity with the class identifiers. The Back key swaps
 * this fragment for MainFragment instead of popping it.
 */
package com.zenrevel.teacherapp.teacherappnew.AddRemark;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class RemarkFragment extends Fragment {
    /**
     * Supplies the stored API base path and teacher id used to build the request.
     */
    Pref pref;
    /**
     * Shared state: the response callback fills this list and SimpleAdapter reads it by position,
     * so it must be populated before the adapter is attached.
     */
    ArrayList<SClass> mClassList;
    /**
     * Shows the loading dialog; every handled outcome of the request dismisses it before showing a
     * message.
     */
    ScetDialog scetDialog;
    RecyclerView rv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        View view = inflater.inflate(R.layout.home_work, container, false);
        getActivity().setTitle("Class List");
        mClassList = new ArrayList<>();
        pref = new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // A status_code other than "1", "0" or "5" matches no branch below, so in that case this
        // loading dialog stays up.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv = view.findViewById(R.id.list_view);
        final ImageView myFab = view.findViewById(R.id.myFAB);
        myFab.setVisibility(View.GONE);
        try {
            String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_getclass_List.php";
            // The request is asynchronous, so onCreateView returns the view and sets the key
            // listener before any response arrives; the results fill the list later.
            AndroidNetworking.post(url)
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject object) {
                            Log.e("LOG", object.toString());
                            try {
                                // getString throws if "status_code" or "message" is absent, which
                                // sends control to the outer catch: that catch dismisses the
                                // dialog and calls DismissScreen without showing a warning.
                                String response_Code = object.getString("status_code");
                                String result = object.getString("message");
                                if (response_Code.equals("1")) {
                                    // Clearing first means a repeated response replaces the list
                                    // instead of adding duplicate classes to it.
                                    mClassList.clear();
                                    try {
                                        // A missing "data" array or a missing key in any entry
                                        // throws here; the catch below reports it.
                                        JSONArray jArray = object.getJSONArray("data");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            // Each entry's std, section_name, std_id, section_id
                                            // and course_id are passed in this constructor order,
                                            // with an empty string as the third argument.
                                            SClass mSclass = new SClass(jArray.getJSONObject(i).getString("std"),
                                                    jArray.getJSONObject(i).getString("section_name"),
                                                    "",
                                                    jArray.getJSONObject(i).getString("std_id"),
                                                    jArray.getJSONObject(i).getString("section_id"),
                                                    jArray.getJSONObject(i).getString("course_id"));
                                            mClassList.add(mSclass);
                                        }
                                        // An empty "data" array leaves the RecyclerView with no
                                        // adapter and shows "No items Found" instead.
                                        if (mClassList.size() > 0) {
                                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            rv.setAdapter(new SimpleAdapter());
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
                                } else if (response_Code.equals("0")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", result);
                                    scetDialog.DismissScreen(getActivity());
                                } else if (response_Code.equals("5")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", result);
                                    scetDialog.DismissScreen(getActivity());
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(getActivity());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", error.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                            scetDialog.DismissScreen(getActivity());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one press navigates once rather than once for
                // the down event and once for the up event; returning true consumes the press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // MainFragment replaces this fragment without a back-stack entry, so Back
                    // always leads home from this screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * A non-static inner class, so it reads the outer mClassList directly and can call the
     * fragment's getActivity and startActivity.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int i) {
            // Declared final so the click listener below can capture the row's class.
            final SClass sClass = mClassList.get(i);
            // API 24 and later need the two-argument fromHtml; older versions use the
            // single-argument form. Both branches produce the same bold-label text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.title.setText(Html.fromHtml("<b>Class : </b>" + sClass.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                // The serial shown is the position plus one, so row 0 reads "1".
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(i + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.title.setText(Html.fromHtml("<b>Class : </b>" + sClass.getStd()));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + sClass.getSection_name()));
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(i + 1) + "</b>"));
            }
            // The shared item layout has date, attachment, description and std views that this
            // list does not use, so they are hidden on every bind.
            holder.std.setVisibility(View.GONE);
            holder.homework_date.setVisibility(View.GONE);
            holder.imagefile.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            // The listener is set on each bind, so a recycled holder always opens the class it
            // currently shows.
            holder.card_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes Std, Section_id, Std_id and Section_name; the course_id parsed for
                    // each class is not forwarded.
                    Intent mIntent = new Intent(getActivity(), AllStuListRemarkActivity.class);
                    mIntent.putExtra("Std", sClass.getStd());
                    mIntent.putExtra("Section_id", sClass.getSection_id());
                    mIntent.putExtra("Std_id", sClass.getStd_id());
                    mIntent.putExtra("Section_name", sClass.getSection_name());
                    startActivity(mIntent);
                }

            });

        }

        @Override
        public int getItemCount() {
            return mClassList.size();
        }

        /**
         * Looks up the item's views once when the holder is created, so binding only sets text and
         * visibility.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title,subject,sr_no,description,homework_date,std;
            ImageView imagefile;
            CardView card_items;

            Holder(final View v) {
                super(v);
                title = v.findViewById(R.id.subject_name);
                sr_no = v.findViewById(R.id.sr_n);
                description = v.findViewById(R.id.subject_description);
                homework_date = v.findViewById(R.id.subject_date);
                std = v.findViewById(R.id.std);
                subject = v.findViewById(R.id.subject);
                imagefile= v.findViewById(R.id.subject_attachment);
                card_items =v.findViewById(R.id.card_items);

            }
        }
    }
}
