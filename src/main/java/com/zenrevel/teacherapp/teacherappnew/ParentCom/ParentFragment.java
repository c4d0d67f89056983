/*
 * Shows a teacher the messages parents have sent and lets the teacher answer each one. On view
 * creation the fragment shows a progress dialog and calls LoadData. LoadData POSTs the teacher id
 * to the school server, refills mParentComList from the JSON reply and attaches a SimpleAdapter
 * that reads that same list by position. Each row's reply button POSTs the typed text with the
 * entry id and, on success, locks the row and stores the reply in the entry's model. Both requests
 * read the base path and teacher id from pref and report through the shared scetDialog, and a
 * result with code 313 reloads the list.
 */
package com.zenrevel.teacherapp.teacherappnew.ParentCom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.Parent;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentFragment extends Fragment {
    /**
     * Preference store read on every request for the base path under "API_SCHOOL__PATH" and the
     * teacher id under "TEACHER_ID"; it is created in onCreateView, so LoadData must not run
     * before that.
     */
    Pref pref;
    RecyclerView rv;
    ImageView myFab;
    /**
     * One dialog shared by the list request and every reply request; the progress view shown at
     * creation is closed only by a response or error callback.
     */
    ScetDialog scetDialog;
    /**
     * The single list that LoadData clears and refills and that SimpleAdapter reads by position;
     * the adapter keeps no copy, so item count and row contents always follow this list.
     */
    ArrayList<Parent> mParentComList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Crash reporting is set up again each time the view is created, before anything that
        // could fail.
        Fabric.with(getActivity(), new Crashlytics());
        final View view = inflater.inflate(R.layout.home_work, container, false);
        mParentComList = new ArrayList<>();
        getActivity().setTitle(getResources().getString(R.string.parentcom));
        pref = new Pref(getActivity());

        // The progress dialog must be showing before LoadData starts, because every callback
        // begins by dismissing it.
        scetDialog = new ScetDialog(getActivity());
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv = view.findViewById(R.id.list_view);
        myFab = view.findViewById(R.id.myFAB);
        // The layout's floating add button is hidden, since this screen only lists and replies.
        myFab.setVisibility(View.GONE);

        // Only errors raised while building and queueing the request land here; the server's
        // answer arrives later in the listener.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root view has to be focusable and hold focus, or the key listener below never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs the handler once per press instead of on both
                // down and up; returning true consumes the key so the activity's own back handling
                // does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back swaps this fragment for a new MainFragment in the container and
                    // restores the home title.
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
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a result for request code 313 that came back RESULT_OK reloads the list; every
        // other result is ignored.
        if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
            try {
                LoadData();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void LoadData() {
        // POSTs teacher_id to the list endpoint under the stored base path with high priority; the
        // result is handled asynchronously in onResponse or onError.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_parent_communication_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "YOUR_AUTH_HEADER_VALUE")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.e("LOG", response.toString());
                        try {
                            // Both keys are required; if either is missing the JSONException jumps
                            // to the outer catch, which closes the dialog and the screen.
                            final String status_code = response.getString("status_code");
                            final String message = response.getString("message");
                            if (status_code.equals("1")) {
                                // Clearing first makes a reload replace the entries instead of
                                // appending duplicates of them.
                                mParentComList.clear();
                                try {
                                    final JSONArray jsonArray = response.getJSONArray("data");
                                    // Each element must carry all sixteen keys; the first missing
                                    // key throws, ends the loop and leaves the entries already
                                    // added in the list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        mParentComList.add(new Parent(jsonArray.getJSONObject(i).getString("ID"), jsonArray.getJSONObject(i).getString("STUDENT_ID"), jsonArray.getJSONObject(i).getString("SYEAR"), jsonArray.getJSONObject(i).getString("COM_DATE"), jsonArray.getJSONObject(i).getString("TITLE"),

                                                jsonArray.getJSONObject(i).getString("DESCRIPTION"),
                                                jsonArray.getJSONObject(i).getString("CREATED_BY"),
                                                jsonArray.getJSONObject(i).getString("CREATED_ON"),
                                                jsonArray.getJSONObject(i).getString("REPLY_COMMENT"),
                                                jsonArray.getJSONObject(i).getString("REPLY_ON"),
                                                jsonArray.getJSONObject(i).getString("REPLY_BY"),
                                                jsonArray.getJSONObject(i).getString("std"),
                                                jsonArray.getJSONObject(i).getString("std_id"),
                                                jsonArray.getJSONObject(i).getString("section_id"),
                                                jsonArray.getJSONObject(i).getString("student_name"),
                                                jsonArray.getJSONObject(i).getString("section_name")));
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                                if (mParentComList.size() > 0) {

                                    // A fresh layout manager and adapter are set on each non-empty
                                    // load, so every row is bound again from the refilled list.
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv.setAdapter(new SimpleAdapter());
                                    scetDialog.DismissDialog();
                                } else {
                                    // With no entries the list has just been cleared, so an
                                    // adapter from an earlier load is told to redraw and the old
                                    // rows disappear before "No Data Found" replaces the progress
                                    // view.
                                    if (rv.getAdapter() != null) {
                                        rv.getAdapter().notifyDataSetChanged();
                                    }
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No Data Found");
                                }
                            } else if (status_code.equals("0")) {
                                // Status "0" shows the server message as a toast and as a warning,
                                // then calls DismissScreen with the activity.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());

                            } else if (status_code.equals("5")) {
                                // Status "5" takes the same steps as "0" in a different order,
                                // with the toast last.
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (final Exception e) {
                            // Reached when status_code or message is missing or another step
                            // throws.
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final ANError anError) {
                        // Network or HTTP failures replace the progress view with a maintenance
                        // warning and then call DismissScreen.
                        Log.e("ERROR", anError.toString());
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());

                    }
                });


    }

    /**
     * Inner class, so it reads the fragment's mParentComList, pref and scetDialog directly.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public SimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates parent_item without attaching it, leaving that to the
            // RecyclerView.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.Holder holder, final int position) {
            // This entry is captured by the click listeners below, so a later click still sends
            // and updates this entry even if the holder is reused.
            final Parent parent = mParentComList.get(position);
            // API 24 and newer take the two-argument fromHtml with compact mode; older releases
            // use the one-argument form, and both branches set the same fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The serial number is one-based and bold: position 0 shows 1, position 4 shows 5.
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(parent.getStudent_name(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + parent.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.div.setText(Html.fromHtml("<b>DIV : </b>" + parent.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                // The label and the description are parsed apart and joined as styled text, so the
                // description is parsed once and keeps its own styling.
                holder.description.setText(TextUtils.concat(Html.fromHtml("<b>Description : </b>", Html.FROM_HTML_MODE_COMPACT), Html.fromHtml(parent.getDESCRIPTION(), Html.FROM_HTML_MODE_COMPACT)));
                holder.homework_date.setText(Html.fromHtml(parent.getCREATED_ON(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + parent.getTITLE(), Html.FROM_HTML_MODE_COMPACT));
                // The text "Reply Here", in any case, marks an entry with no reply yet: the field
                // is emptied and the marker becomes its hint, so the teacher types into a blank
                // field; any other value is shown as the reply with a bold prefix.
                if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                    holder.description_reply.setText("");
                    holder.description_reply.setHint(parent.getREPLY_COMMENT());
                } else {
                    holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parent.getREPLY_COMMENT()));
                }

            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(parent.getStudent_name()));

                holder.std.setText(Html.fromHtml("<b>STD : </b>" + parent.getStd()));
                holder.div.setText(Html.fromHtml("<b>DIV : </b>" + parent.getSection_name()));
                holder.description.setText(TextUtils.concat(Html.fromHtml("<b>Description : </b>"), Html.fromHtml(parent.getDESCRIPTION())));
                holder.homework_date.setText(Html.fromHtml(parent.getCREATED_ON()));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + parent.getTITLE()));
                if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                    holder.description_reply.setText("");
                    holder.description_reply.setHint(parent.getREPLY_COMMENT());
                } else {
                    holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parent.getREPLY_COMMENT()));
                }
            }

            // Both branches set visibility, focus, enabled state, colour and line limit, so a
            // recycled holder never keeps the editable or locked state of the row it showed
            // before.
            if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                holder.reply_btn.setVisibility(View.VISIBLE);
                holder.description_reply.setFocusableInTouchMode(true);
                holder.description_reply.setEnabled(true);
                holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                // Ten lines are allowed while typing a reply, three once a reply is shown.
                holder.description_reply.setMaxLines(10);
            } else {
                holder.reply_btn.setVisibility(View.GONE);
                holder.description_reply.setFocusable(false);
                holder.description_reply.setEnabled(false);
                holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                holder.description_reply.setMaxLines(3);
            }

            // Setting a new listener on each bind replaces the one a recycled holder had for its
            // previous entry.
            holder.reply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The reply is read from the field when the button is pressed, not when the
                    // row is bound.
                    final String reply = holder.description_reply.getText().toString();


                    try {

                        // POSTs the teacher id, the typed reply and the entry id to the reply
                        // endpoint; the list is not reloaded afterwards, only this row and its
                        // model change.
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_parent_communication_reply.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("REPLY_COMMENT", reply)
                                .addBodyParameter("id", parent.getID())
                                .addHeaders("auth", "YOUR_AUTH_HEADER_VALUE")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(final JSONObject response) {
                                        Log.e("LOG", response.toString());
                                        try {
                                            // Same status scheme as the list request: "1" success,
                                            // "0" and "5" warnings.
                                            final String status_code = response.getString("status_code");
                                            final String message = response.getString("message");
                                            if (status_code.equals("1")) {
                                                try {
                                                    // If scrolling has bound the holder to another
                                                    // entry, only this entry's model takes the reply
                                                    // and its row is bound again.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        parent.setREPLY_COMMENT(reply);
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    // The holder still shows this entry, so the row is
                                                    // locked at once the same way onBindViewHolder locks
                                                    // an answered entry.
                                                    holder.reply_btn.setVisibility(View.GONE);
                                                    holder.description_reply.setFocusable(false);
                                                    holder.description_reply.setEnabled(false);
                                                    holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                                                    holder.description_reply.setMaxLines(3);
                                                    // Storing the reply in the model makes later binds
                                                    // show it as an answered entry instead of the
                                                    // editor.
                                                    parent.setREPLY_COMMENT(reply);
                                                    try {

                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            // After the update this is true only if the typed
                                                            // reply itself reads "Reply Here"; for example
                                                            // typing "reply here" leaves the field showing only
                                                            // that hint.
                                                            if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                                                                holder.description_reply.setHint(parent.getREPLY_COMMENT());
                                                            } else {
                                                                holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parent.getREPLY_COMMENT()));
                                                            }

                                                        } else {
                                                            if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                                                                holder.description_reply.setHint(parent.getREPLY_COMMENT());
                                                            } else {
                                                                holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parent.getREPLY_COMMENT()));
                                                            }

                                                        }
                                                    } catch (final Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (final Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (status_code.equals("0")) {
                                                // Reply failures reuse the fragment's dialog and
                                                // take the same steps as a failed list load.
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
                                        } catch (final Exception e) {
                                            // Reached when status_code or message is missing in
                                            // the reply response or another step throws.
                                            scetDialog.DismissDialog();
                                            scetDialog.DismissScreen(getActivity());
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(final ANError anError) {
                                        Log.e("ERROR", anError.toString());
                                        // A failed reply request shows the same maintenance
                                        // warning as a failed list load.
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                        scetDialog.DismissScreen(getActivity());
                                    }
                                });

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            // "See more" opens the full description and reply in a full-screen dialog, since the
            // row itself may cut the reply off at three lines.
            holder.seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.parent_screen_dialog);
                    final TextView description_fulltext, reply_sec;
                    final ImageView ok_dismiss;
                    description_fulltext = dialog.findViewById(R.id.description_fulltext);
                    reply_sec = dialog.findViewById(R.id.reply_sec);
                    ok_dismiss = dialog.findViewById(R.id.ok_dismiss);
                    // The dialog always uses the one-argument fromHtml, whatever the API level.
                    description_fulltext.setText(Html.fromHtml(parent.getDESCRIPTION()));
                    if (parent.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                        // An unanswered entry shows "No Reply" here instead of the marker text.
                        reply_sec.setText(Html.fromHtml("<b>Reply :- </b> No Reply"));
                    } else {
                        reply_sec.setText(Html.fromHtml("<b>Reply :- </b>" + parent.getREPLY_COMMENT()));
                    }
                    // The image in the dialog is its only close control wired here.
                    ok_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list on each call, so it follows every clear and
            // refill made by LoadData.
            return mParentComList.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding only sets their
         * contents.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView sr_no, title, description, std, subject, div, reply_btn;
            EditText description_reply;
            LinearLayout seemore;
            TextView homework_date;

            Holder(View itemView) {
                super(itemView);
                // The field names do not match the view ids: title holds the student name in
                // subject_name, homework_date holds the creation time in subject_date, and subject
                // holds the entry title.
                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                seemore = itemView.findViewById(R.id.seemore);
                div = itemView.findViewById(R.id.div);
                description_reply = itemView.findViewById(R.id.description_reply);
                reply_btn = itemView.findViewById(R.id.reply_btn);
            }
        }
    }
}
