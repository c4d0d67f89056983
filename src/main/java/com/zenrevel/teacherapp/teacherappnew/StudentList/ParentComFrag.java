/*
 * Shows the parent communication messages for the student selected in AllStudentsListActivity and
 * lets the teacher answer unanswered ones. LoadData posts the teacher and student identifiers to
 * the server, rebuilds mParentComList from the returned data array and attaches SimpleAdapter,
 * which reads that same list to bind each row. A reply is posted from a row's button; on success
 * the message's Parent object is updated in place so later binds show it as answered. The
 * selection is read from static fields of AllStudentsListActivity, so those must point at a valid
 * student before this fragment builds its view or sends a request.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.Parent;
import com.zenrevel.teacherapp.teacherappnew.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentComFrag extends Fragment {

    Pref pref;
    RecyclerView rv;
    ImageView myFab;

    /**
     * Shared between LoadData, which clears and refills it, and SimpleAdapter, which reads it by
     * position; the adapter holds no copy, so every change must be followed by a new adapter or a
     * notify call.
     */
    ArrayList<Parent> mParentComList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The home_work layout is reused for this screen, and its floating button is hidden below
        // because nothing here uses it.
        View view = inflater.inflate(R.layout.home_work, container, false);
        mParentComList = new ArrayList<>();
        getActivity().setTitle(getResources().getString(R.string.parentcom));
        pref = new Pref(getActivity());
        rv = view.findViewById(R.id.list_view);
        myFab = view.findViewById(R.id.myFAB);
        myFab.setVisibility(View.GONE);
        // Any exception thrown while building the request, for example from an out-of-range
        // selectedPosition, is only printed, and the list stays empty.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads the list only when a result arrives for request code 313 with RESULT_OK; other
        // codes and cancelled results leave the current rows as they are.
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

    /**
     * Each call sends a new request, and a successful response replaces the whole list rather than
     * appending to it, so calling it twice does not duplicate rows.
     */
    private void LoadData() {

        // The URL is built from the school API base path stored in Pref, and the body carries the
        // teacher id plus the student, section and standard ids of the selected student.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_parent_communication_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addHeaders("auth", "YOUR_AUTH_KEY")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("LOG", response.toString());

                        try {

                            // getString throws when status_code or message is missing, which skips
                            // all handling below and lands in the outer catch.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");

                            // Status 1 rebuilds the list; 0 and 5 only show the server message;
                            // any other code is ignored with no feedback.
                            if (status_code.equals("1")) {

                                // Clearing before the loop is what keeps a reload from duplicating
                                // rows.
                                mParentComList.clear();
                                // If one element lacks a key, getString throws and the loop stops
                                // there, so the elements before it are kept and the rest dropped;
                                // for example, a bad third element leaves two rows.
                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int x = 0; x < jsonArray.length(); x++) {

                                        mParentComList.add(new Parent(jsonArray.getJSONObject(x).getString("ID"),
                                                jsonArray.getJSONObject(x).getString("STUDENT_ID"),
                                                jsonArray.getJSONObject(x).getString("SYEAR"),
                                                jsonArray.getJSONObject(x).getString("COM_DATE"),
                                                jsonArray.getJSONObject(x).getString("TITLE"),
                                                jsonArray.getJSONObject(x).getString("DESCRIPTION"),
                                                jsonArray.getJSONObject(x).getString("CREATED_BY"),
                                                jsonArray.getJSONObject(x).getString("CREATED_ON"),
                                                jsonArray.getJSONObject(x).getString("REPLY_COMMENT"),
                                                jsonArray.getJSONObject(x).getString("REPLY_ON"),
                                                jsonArray.getJSONObject(x).getString("REPLY_BY"),
                                                jsonArray.getJSONObject(x).getString("std"),
                                                jsonArray.getJSONObject(x).getString("std_id"),
                                                jsonArray.getJSONObject(x).getString("section_id"),
                                                jsonArray.getJSONObject(x).getString("student_name"),
                                                jsonArray.getJSONObject(x).getString("section_name")
                                        ));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A non-empty list gets a fresh layout manager and adapter each
                                // time, which resets the scroll position. An empty list with an
                                // adapter already set just notifies it, so rows from the previous
                                // load disappear; an empty first load shows nothing.
                                if (mParentComList.size() > 0) {
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv.setAdapter(new SimpleAdapter());
                                } else if (rv.getAdapter() != null) {
                                    rv.getAdapter().notifyDataSetChanged();
                                }


                            } else if (status_code.equals("0")) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            } else if (status_code.equals("5")) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.toString());
                    }
                });

    }

    /**
     * Binds one row per entry of mParentComList and wires each row's reply button and see-more
     * link, reading the fragment's list, Pref and resources directly.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @Override
        public SimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SimpleAdapter.Holder holder, int position) {

            final Parent parentpojo = mParentComList.get(position);

            // Both containers are hidden on every bind, and nothing else in this code shows them.
            holder.prnt1.setVisibility(View.GONE);
            holder.prnt.setVisibility(View.GONE);


            // From API 24 the flagged Html.fromHtml overload is used and older versions use the
            // one-argument form; the two branches otherwise set the same fields the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The serial number is the row position plus one, so position 0 shows a bold 1.
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                holder.title.setText(Html.fromHtml(parentpojo.getStudent_name(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + parentpojo.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.div.setText(Html.fromHtml("<b>DIV : </b>" + parentpojo.getSection_name(), Html.FROM_HTML_MODE_COMPACT));
                holder.description.setText(TextUtils.concat(Html.fromHtml("<b>Description : </b>", Html.FROM_HTML_MODE_COMPACT), Html.fromHtml(parentpojo.getDESCRIPTION(), Html.FROM_HTML_MODE_COMPACT)));
                holder.homework_date.setText(Html.fromHtml(parentpojo.getCREATED_ON(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + parentpojo.getTITLE(), Html.FROM_HTML_MODE_COMPACT));

                // The sentinel is shown as a hint over empty text so the teacher types into a
                // blank field; a real reply is shown after a bold label.
                if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                    holder.description_reply.setText("");
                    holder.description_reply.setHint(parentpojo.getREPLY_COMMENT());
                } else {

                    holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parentpojo.getREPLY_COMMENT()));

                }

            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(parentpojo.getStudent_name()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + parentpojo.getStd()));
                holder.div.setText(Html.fromHtml("<b>DIV : </b>" + parentpojo.getSection_name()));
                holder.description.setText(TextUtils.concat(Html.fromHtml("<b>Description : </b>"), Html.fromHtml(parentpojo.getDESCRIPTION())));
                holder.homework_date.setText(Html.fromHtml(parentpojo.getCREATED_ON()));
                holder.subject.setText(Html.fromHtml("<b>Subject : </b>" + parentpojo.getTITLE()));

                if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                    holder.description_reply.setText("");
                    holder.description_reply.setHint(parentpojo.getREPLY_COMMENT());
                } else {

                    holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parentpojo.getREPLY_COMMENT()));

                }
            }

            // "Reply Here" marks a message that has not been answered yet
            if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                // Every property is set in both branches because holders are recycled: a holder
                // last bound to an answered message would otherwise stay disabled when reused for
                // an unanswered one.
                holder.reply_btn.setVisibility(View.VISIBLE);
                holder.description_reply.setFocusableInTouchMode(true);
                holder.description_reply.setEnabled(true);
                holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                // An open message allows up to 10 lines of typing; an answered one is capped at 3,
                // with the full text in the see-more dialog.
                holder.description_reply.setMaxLines(10);
            } else {
                holder.reply_btn.setVisibility(View.GONE);
                holder.description_reply.setFocusable(false);
                holder.description_reply.setEnabled(false);
                holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                holder.description_reply.setMaxLines(3);
            }

            // The listener captures holder, position and parentpojo from this bind, so the
            // response handler can tell whether the holder has since been reused.
            holder.reply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is sent as typed, with no check, so an empty field posts an empty
                    // REPLY_COMMENT.
                    final String reply = holder.description_reply.getText().toString();

                    try {

                        // Uses the same identifiers as the list request, plus the message's id and
                        // the reply text.
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_parent_communication_reply.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("REPLY_COMMENT", reply)
                                .addBodyParameter("student_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                                .addBodyParameter("section_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                                .addBodyParameter("standard_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                                .addBodyParameter("id", parentpojo.getID())
                                .addHeaders("auth", "YOUR_AUTH_KEY")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        Log.e("LOG", response.toString());

                                        try {

                                            String status_code = response.getString("status_code");
                                            String message = response.getString("message");

                                            if (status_code.equals("1")) {

                                                try {
                                                    // A holder that scrolling has bound to another
                                                    // message is left alone; this message's row is
                                                    // bound again.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        // Updating the model before notifyItemChanged lets
                                                        // the rebind of that position take the answered
                                                        // branch.
                                                        parentpojo.setREPLY_COMMENT(reply);
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    // The holder still shows this message, so its views
                                                    // are switched to the answered state directly,
                                                    // matching what onBindViewHolder sets for a
                                                    // non-sentinel reply.
                                                    holder.reply_btn.setVisibility(View.GONE);
                                                    holder.description_reply.setFocusable(false);
                                                    holder.description_reply.setEnabled(false);
                                                    holder.description_reply.setTextColor(getResources().getColor(R.color.black));
                                                    holder.description_reply.setMaxLines(3);

                                                    parentpojo.setREPLY_COMMENT(reply);

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        // If the typed text itself equals Reply Here in any
                                                        // letter case, it is treated as unanswered: the text
                                                        // stays in the field, and a later bind shows the
                                                        // reply button again.
                                                        if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                                                            holder.description_reply.setHint(parentpojo.getREPLY_COMMENT());
                                                        } else {

                                                            holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parentpojo.getREPLY_COMMENT()));

                                                        }

                                                    } else {

                                                        if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                                                            holder.description_reply.setHint(parentpojo.getREPLY_COMMENT());
                                                        } else {

                                                            holder.description_reply.setText(Html.fromHtml("<b>Reply :- </b>" + parentpojo.getREPLY_COMMENT()));

                                                        }


                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (status_code.equals("0")) {
                                                // These statuses are handled the same way as in
                                                // LoadData.
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            } else if (status_code.equals("5")) {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Network and HTTP errors are only logged; the row keeps
                                        // its editable state, so the teacher can press reply
                                        // again.
                                        Log.e("ERROR", anError.toString());
                                    }
                                });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            holder.seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens a full-screen dialog with the whole description and reply, which the
                    // row may cut off at three lines.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.parent_screen_dialog);

                    TextView description = dialog.findViewById(R.id.description_fulltext);
                    TextView reply = dialog.findViewById(R.id.reply_sec);
                    ImageView ok_dismiss = dialog.findViewById(R.id.ok_dismiss);

                    description.setText(Html.fromHtml(parentpojo.getDESCRIPTION()));

                    // An unanswered message shows No Reply here instead of the sentinel text.
                    if (parentpojo.getREPLY_COMMENT().equalsIgnoreCase("Reply Here")) {
                        reply.setText(Html.fromHtml("<b>Reply :- </b> No Reply"));
                    } else {

                        reply.setText(Html.fromHtml("<b>Reply :- </b>" + parentpojo.getREPLY_COMMENT()));

                    }

                    ok_dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();

                        }
                    });

                    dialog.show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the list size at call time, so it follows each clear and refill of
            // mParentComList.
            return mParentComList.size();
        }

        /**
         * Caches the row's views once per inflated item. The field names do not match the ids or
         * the data they receive: title shows the student name in subject_name, and subject shows
         * the message title.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title;
            TextView sr_no;
            TextView description;
            TextView homework_date;
            TextView std;
            TextView subject;
            TextView div;
            TextView reply_btn;
            View prnt1;
            EditText description_reply;
            LinearLayout seemore;
            LinearLayout prnt;

            Holder(View itemView) {
                super(itemView);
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
                prnt1 = itemView.findViewById(R.id.prnt1);
                prnt = itemView.findViewById(R.id.prnt);

            }
        }

    }

}
