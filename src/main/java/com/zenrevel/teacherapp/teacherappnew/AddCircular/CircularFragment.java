/*
 * Fetches the logged-in teacher's circulars from the school server and lists them in a
 * RecyclerView. Each row can open the full description or the attachment, and a floating button
 * starts AssignClassActivity to add a circular. Loading happens once when the view is created and
 * again when that activity returns RESULT_OK for request 313. Both loads refill the same
 * mCircularList that SimpleAdapter reads. The progress dialog opened in onCreateView is taken down
 * or replaced by a message inside LoadData's callbacks. pref and scetDialog must be set before
 * LoadData runs, because the request and the callbacks use them.
 */
package com.zenrevel.teacherapp.teacherappnew.AddCircular;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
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

public class CircularFragment extends Fragment {

    RecyclerView rv;
    /**
     * Shared with SimpleAdapter, which reads it on every bind and count. LoadData empties it
     * before refilling, so reloads do not pile up duplicate rows.
     */
    ArrayList<CircularClass> mCircularList;
    ImageView myFab;

    /**
     * One instance per created view. It first shows the loading spinner, and the network callbacks
     * later dismiss it or switch it to a normal or warning message.
     */
    ScetDialog scetDialog;
    /**
     * Supplies the stored server base path "API_SCHOOL__PATH" and "TEACHER_ID". The base path is
     * used both for the list request and for attachment URLs.
     */
    Pref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Sets up crash reporting for the hosting activity before any view work starts.
        Fabric.with(getActivity(), new Crashlytics());


        View view = inflater.inflate(R.layout.home_work, container, false);
        mCircularList = new ArrayList<>();

        getActivity().setTitle(getResources().getString(R.string.Circular));

        pref = new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // Shown before the request is queued. LoadData's response and error handlers are the ones
        // that take it down.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");


        rv = view.findViewById(R.id.list_view);
        myFab = view.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AssignClassActivity.class);
                intent.putExtra("FROM", "CIRCULAR");
                // The request code 313 must match the check in onActivityResult, or a successful
                // add will not trigger a reload.
                startActivityForResult(intent, 313);


            }
        });

        // Hides the add button while the list scrolls toward later items and brings it back on
        // scrolling up. For example, dy = 12 with the button visible hides it, and dy = -5 with it
        // gone shows it again. The visibility checks stop it from being set again on every scroll
        // frame.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });

        // LoadData only builds and queues the request; the list arrives later in the callbacks.
        // This catch covers only failures while building the request.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root view must be focusable and hold focus, or it never receives the Back key event
        // below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back does not pop a back stack. It swaps MainFragment into R.id.container
                    // and resets the title, and returning true consumes the press so the activity
                    // does not also handle it.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A reload happens only when the add screen reports success; a cancelled return leaves the
        // current list as it is.
        if (requestCode == 313 && resultCode == Activity.RESULT_OK) {

            try {
                LoadData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts teacher_id to the circular list endpoint and expects a JSON object with string fields
     * "status_code" and "message". When the code is "1" it also expects a "data" array. Code "1"
     * rebuilds the list, while "0" and "5" show the server message as both a toast and a warning
     * dialog before calling DismissScreen.
     */
    private void LoadData() {

        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_circular_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may have been replaced (e.g. by Back) before the answer
                        // came; then only its progress dialog is taken down.
                        if (!isAdded()) {
                            // The dialog is still dismissed so it does not stay on screen after
                            // the fragment is gone.
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("LOG", response.toString());

                        try {
                            // getString throws if either key is missing. That jumps to the outer
                            // catch, which dismisses the dialog and calls DismissScreen.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");

                            if (status_code.equals("1")) {

                                // The adapter is told right after clearing, so it never holds
                                // positions for rows that no longer exist while the list is being
                                // refilled.
                                mCircularList.clear();
                                if (rv.getAdapter() != null) {
                                    rv.getAdapter().notifyDataSetChanged();
                                }

                                // Every item must carry all nine keys, because getString throws on
                                // a missing one. That exception ends the loop but keeps the rows
                                // already added: if item 3 lacks "std", items 0 to 2 are still
                                // shown.
                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        mCircularList.add(new CircularClass(
                                                jsonArray.getJSONObject(i).getString("id"),
                                                jsonArray.getJSONObject(i).getString("section_name"),
                                                jsonArray.getJSONObject(i).getString("std"),
                                                jsonArray.getJSONObject(i).getString("std_id"),
                                                jsonArray.getJSONObject(i).getString("SYEAR"),
                                                jsonArray.getJSONObject(i).getString("ATTACHMENT"),
                                                jsonArray.getJSONObject(i).getString("CIRCULAR_DATE"),
                                                jsonArray.getJSONObject(i).getString("CIRCULAR_DESCRIPTION"),
                                                jsonArray.getJSONObject(i).getString("HEADER_TEXT")

                                        ));
                                    }

                                } catch (Exception ea) {
                                    ea.printStackTrace();
                                }

                                if (mCircularList.size() > 0) {

                                    // A fresh layout manager and adapter are attached on each
                                    // successful load, so the view binds from position 0 of the
                                    // new list.
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));

                                    rv.setAdapter(new SimpleAdapter());

                                    scetDialog.DismissDialog();
                                } else {
                                    scetDialog.DismissDialog();
                                    // An empty "data" array, or a first item that fails to parse,
                                    // ends here with a normal-type notice instead of an empty
                                    // list.
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No Circular Found");
                                }


                            } else if (status_code.equals("0")) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                            } else if (status_code.equals("5")) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ea) {
                            // Reached when "status_code" or "message" is missing or not readable;
                            // it leaves the screen through DismissScreen.
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            ea.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Uses the same guard as onResponse, so no dialog or activity call is made
                        // on a detached fragment.
                        if (!isAdded()) {
                            scetDialog.DismissDialog();
                            return;
                        }
                        Log.e("ERROR", error.toString());
                        scetDialog.DismissDialog();
                        // Any request failure reported by the networking library is shown with
                        // this one fixed message, whatever its cause.
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());
                    }
                });
    }


    /**
     * The adapter reads mCircularList directly, so its item count always follows the list.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            // Declared final so the click listeners below capture this row's item rather than
            // whatever the holder shows later.
            final CircularClass data = mCircularList.get(position);


            // From API 24 the two-argument fromHtml with compact mode is used; older devices fall
            // back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The row number is the adapter position plus one, so position 0 shows a bold "1".
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(data.getHEADER_TEXT(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + data.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + data.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                // The inner fromHtml result is concatenated as a String. Its styling is therefore
                // lost and only its text reaches the outer parse beside the bold label.
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + Html.fromHtml(data.getCIRCULAR_DESCRIPTION(), Html.FROM_HTML_MODE_COMPACT)));
                holder.homework_date.setText(Html.fromHtml(data.getCIRCULAR_DATE(), Html.FROM_HTML_MODE_COMPACT));

            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(data.getHEADER_TEXT()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + data.getStd()));
                holder.subject.setText(Html.fromHtml("<b>DIV : </b>" + data.getSection_name()));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + Html.fromHtml(data.getCIRCULAR_DESCRIPTION())));
                holder.homework_date.setText(Html.fromHtml(data.getCIRCULAR_DATE()));
            }

            // The length test alone already hides "", " " and "null", since each is shorter than 5
            // characters. A value such as "a.pdf" (length 5) shows the icon.
            if (data.getATTACHMENT().length() < 5 || data.getATTACHMENT().equals("") || data.getATTACHMENT().equals(" ") || data.getATTACHMENT().equals("null")) {
                holder.imagefile.setVisibility(View.GONE);
            } else {
                holder.imagefile.setVisibility(View.VISIBLE);
            }

            // Tapping the description opens a fullscreen dialog with the complete text, because
            // the row itself may show it cut short.
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.fullscreen_dialog);

                    TextView description_fulltext = dialog.findViewById(R.id.description_fulltext);
                    Button ok_dismiss = dialog.findViewById(R.id.ok_dismiss);

                    description_fulltext.setText(Html.fromHtml(data.getCIRCULAR_DESCRIPTION()));

                    ok_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });


            // Opens the same fullscreen description dialog as tapping the description text.
            holder.seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.fullscreen_dialog);

                    TextView description_fulltext = dialog.findViewById(R.id.description_fulltext);
                    Button ok_dismiss = dialog.findViewById(R.id.ok_dismiss);

                    description_fulltext.setText(Html.fromHtml(data.getCIRCULAR_DESCRIPTION()));

                    ok_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });


            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The attachment value is a path relative to "<base>/Products/cms/". For
                    // example, "files/x.jpg" becomes "<base>/Products/cms/files/x.jpg".
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + data.getATTACHMENT();

                    // The type is picked by substring checks in a fixed order: image extensions
                    // first, then ".pdf", and anything else goes to BookPlan. A name containing
                    // both ".jpg" and ".pdf" therefore opens as an image.
                    if (url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg")) {
                        Intent intent = new Intent(getActivity(), FullImage.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);

                    } else if (url.contains(".pdf")) {

                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(url), "application/pdf");
                        // NO_HISTORY keeps the external PDF viewer out of the task's back stack
                        // once the user leaves it.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // The chooser lets the user pick among installed PDF viewers. With none
                        // installed, startActivity throws ActivityNotFoundException, which is
                        // caught below.
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no app available to open the PDF; ignored
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), BookPlan.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so clearing it and calling notifyDataSetChanged
            // gives a count of zero.
            return mCircularList.size();
        }

        /**
         * Caches the row's views once per inflated item. Despite its name, subject receives the
         * "DIV" text, and title is bound to the subject_name view.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView title, sr_no, description, homework_date, std, subject;
            ImageView imagefile, seemore;

            public Holder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                imagefile = itemView.findViewById(R.id.subject_attachment);
                seemore = itemView.findViewById(R.id.seemore);


            }
        }
    }


}
