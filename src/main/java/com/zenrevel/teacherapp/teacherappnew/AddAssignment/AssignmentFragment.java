/*
 * Shows a teacher's assignments in a scrolling list fetched from the school server, and lets the
 * teacher add one or open an attachment. onCreateView builds the view, shows a progress dialog and
 * calls LoadData. LoadData posts the teacher id read from Pref and, on success, refills
 * mHomeworkList and attaches a fresh SimpleAdapter that reads that same list. The add button
 * starts AssignClassActivity with request code 313, and a RESULT_OK coming back under that code
 * runs LoadData again. The Back key swaps this fragment for MainFragment instead of leaving it to
 * the activity.
 */
package com.zenrevel.teacherapp.teacherappnew.AddAssignment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.Homework;
import com.zenrevel.teacherapp.teacherappnew.AssignClassActivity;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.FullImage;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentFragment extends Fragment {

    RecyclerView rv;
    /**
     * One dialog instance is reused for the progress, empty-list, warning and error states, so
     * each response path dismisses it before showing another.
     */
    ScetDialog scetDialog;
    /**
     * Shared between LoadData, which clears and refills it, and SimpleAdapter, which reads it
     * directly for counts and binding; it is created empty in onCreateView before the first load.
     */
    ArrayList<Homework> mHomeworkList;
    ImageView myFab;

    Pref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Crash reporting is set up here, each time the view is created, before any other step
        // runs.
        Fabric.with(getActivity(), new Crashlytics());

        final View v = inflater.inflate(R.layout.home_work, container, false);
        mHomeworkList = new ArrayList<>();
        getActivity().setTitle(getResources().getString(R.string.Assignment));
        pref = new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // The progress dialog stays up until one of the LoadData callbacks dismisses it.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv = v.findViewById(R.id.list_view);
        myFab = v.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AssignClassActivity.class);
                i.putExtra("FROM","ASSIGNMENT");
                // 313 must match the code checked in onActivityResult, or a returned result would
                // not trigger a reload.
                startActivityForResult(i,313);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll (positive dy) hides the add button so it does not cover rows,
                // and an upward scroll brings it back. The visibility checks avoid setting the
                // same state on every scroll event.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });
        LoadData();

        // The root view must be focusable and hold focus to receive key events at all; without
        // these two calls the Back listener below never fires.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Back on key-down replaces this fragment with MainFragment in the same
                    // container and resets the title. Returning true consumes the event so the
                    // activity does not handle it too, while key-up and other keys return false.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new MainFragment())
                            .commit();

                    getActivity().setTitle(getResources().getString(R.string.Home));

                    return true;
                } else {
                    return false;
                }
            }
        });


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only when the add screen started under 313 reports RESULT_OK; a cancel or any
        // other result leaves the list as it is.
        if (requestCode == 313) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    LoadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void LoadData() {
        // Posts teacher_id to a path under the school base URL stored in Pref. Both values are
        // read at call time, so they must be saved before this fragment loads.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_assignment_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "YOUR_AUTH_KEY")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may have been replaced (e.g. by Back) before the answer
                        // came; then only its progress dialog is taken down.
                        if (!isAdded()) {
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("LOG", response.toString());
                        try {

                            // status_code and message are read as strings; a missing key throws
                            // and falls to the outer catch, which closes the dialog and calls
                            // DismissScreen.
                            final String status_code = response.getString("status_code");
                            final String message = response.getString("message");
                            // Only the codes "1", "0" and "5" have branches below.
                            if (status_code.equals("1")) {
                                // The list is emptied and any existing adapter is told at once, so
                                // a reload never appends to old rows and the adapter never refers
                                // to positions past the new size.
                                mHomeworkList.clear();
                                if (rv.getAdapter() != null) {
                                    rv.getAdapter().notifyDataSetChanged();
                                }
                                // A bad entry stops parsing at that point but keeps the rows
                                // already added; for example, if the third of five entries lacks
                                // "subject", two rows are shown.
                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        mHomeworkList.add(new Homework(
                                                jsonArray.getJSONObject(i).getString("title"),
                                                jsonArray.getJSONObject(i).getString("description"),
                                                jsonArray.getJSONObject(i).getString("imagefile"),
                                                jsonArray.getJSONObject(i).getString("assignment_date"),
                                                jsonArray.getJSONObject(i).getString("std"),
                                                jsonArray.getJSONObject(i).getString("subject")
                                        ));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A new layout manager and adapter are set on each successful load
                                // rather than the old ones being reused.
                                if (mHomeworkList.size() > 0) {
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    SimpleAdapter sa = new SimpleAdapter();
                                    rv.setAdapter(sa);
                                    scetDialog.DismissDialog();
                                } else {
                                    // An empty data array swaps the progress dialog for a plain
                                    // "No Assignment Found" message.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No Assignment Found");
                                }
                            } else if (status_code.equals("0")) {
                                // Codes "0" and "5" both show the server message as a toast and as
                                // a warning dialog, then call DismissScreen; they differ only in
                                // when the toast is shown.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                            }
                            else if (status_code.equals("5"))
                            {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            // Any failure while reading the response closes the dialog and calls
                            // DismissScreen without showing a message.
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Same check as in onResponse: a detached fragment only closes its dialog.
                        if (!isAdded()) {
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("ERROR", error.toString());
                        scetDialog.DismissDialog();
                        // Every network or server error is reported as maintenance, whatever its
                        // cause.
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());
                    }
                });
    }

    /**
     * A non-static inner class, so it reads the fragment's mHomeworkList and pref directly;
     * getItemCount follows the list's current size.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            Holder holder = null;

            LayoutInflater li = LayoutInflater.from(parent.getContext());
            view = li.inflate(R.layout.homework_item, parent, false);
            holder = new Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {

            final Homework homework = mHomeworkList.get(position);
            // Android N added the fromHtml overload that takes a mode flag, and older versions use
            // the one-argument form, so both branches render the same text. Labels are bolded by
            // the <b> markup, and server text is parsed as HTML too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The serial number is position plus one, so the first row (position 0) shows a
                // bold 1.
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(homework.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + homework.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + homework.getSubject(), Html.FROM_HTML_MODE_COMPACT));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + homework.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(homework.getHomework_date(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
                holder.title.setText(Html.fromHtml(homework.getTitle()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + homework.getStd()));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + homework.getSubject()));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + homework.getDescription()));
                holder.homework_date.setText(Html.fromHtml(homework.getHomework_date()));
            }

            // Any value under five characters hides the attachment icon, which already covers "",
            // " " and "null". For example, "a.pdf" (5 characters) shows it and "null" (4) hides
            // it.
            if ((homework.getImagefile().length() < 5) || (homework.getImagefile().equals("")) || (homework.getImagefile().equals(" ")) || (homework.getImagefile().equals("null"))) {
                holder.imagefile.setVisibility(View.GONE);
            } else {
                holder.imagefile.setVisibility(View.VISIBLE);
            }

            // The listener is set on every bind, so a recycled row always opens the attachment of
            // the item now bound to it.
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full URL is the school base path plus "/Products/cms/" plus the stored
                    // file path. The checks look at the whole URL: image extensions are tried
                    // first, then ".pdf", and anything else opens in BookPlan.
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + homework.getImagefile();
                    if (url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg")) {
                        Intent i = new Intent(getActivity(), FullImage.class);
                        i.putExtra("url", url);
                        getActivity().startActivity(i);
                    } else if (url.contains(".pdf")) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(url), "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it, and the chooser lets the user pick which PDF app to use.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no app available to open the PDF; ignored
                        }
                    } else {
                        Intent i = new Intent(getActivity(), BookPlan.class);
                        i.putExtra("url", url);
                        getActivity().startActivity(i);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mHomeworkList.size();
        }

        /**
         * Holds a row's views, looked up once per inflated item; the title is shown in the view
         * with id subject_name.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView title, description, homework_date,std,subject,sr_no;
            ImageView imagefile;

            public Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                imagefile = itemView.findViewById(R.id.subject_attachment);
            }

        }
    }
}
