/*
 * Fetches the leave applications of the student at AllStudentsListActivity.selectedPosition in the
 * static studentProfiles list and shows them in a RecyclerView, where each undecided application
 * can be granted, rejected or marked for a meeting. onCreateView wires a go-to-top button to the
 * scroll direction and calls LoadData, which posts the teacher and student ids and, when the
 * response's status_code is "1", refills mLeaveList and installs a new SimpleAdapter. Each row's
 * buttons post a new leave_status for that application's id and, on success, update both the row's
 * views and the LeaveClass object, so later rebinds agree. onActivityResult reloads the list for
 * request code 313 with RESULT_OK. The server base path and teacher id are read from Pref on every
 * request.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.FullImage;
import com.zenrevel.teacherapp.teacherappnew.LeaveClass;
import com.zenrevel.teacherapp.teacherappnew.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveFrag extends Fragment {

    /**
     * Created in onCreateView, so LoadData and every row click handler rely on onCreateView having
     * run first; it supplies the "API_SCHOOL__PATH" base URL and "TEACHER_ID".
     */
    Pref pref;
    RecyclerView rv;
    /**
     * Backing list shared with SimpleAdapter: LoadData clears and refills this same instance, and
     * the adapter reads it by position in onBindViewHolder and getItemCount.
     */
    ArrayList<LeaveClass> mLeaveList;
    /**
     * Go-to-top button; it starts hidden and appears once the list is scrolled back toward its
     * start.
     */
    ImageView myFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The home_work layout is reused here, so it must hold views with the ids list_view and
        // myFAB.
        View view = inflater.inflate(R.layout.home_work, container, false);
        // Created before LoadData runs so the asynchronous response handler always has a list to
        // clear and fill.
        mLeaveList = new ArrayList();
        getActivity().setTitle(getResources().getString(R.string.leave));
        pref = new Pref(getActivity());
        rv = view.findViewById(R.id.list_view);

        myFab = view.findViewById(R.id.myFAB);
        // Replaces whatever image the layout gives the button with the go-to-top drawable.
        myFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gototop));
        myFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Animates back to the first row instead of jumping there.
                rv.smoothScrollToPosition(0);
            }
        });
        // Hidden at first, so on a freshly opened list it stays out of view until the user scrolls
        // upward.
        myFab.setVisibility(View.GONE);

        // Hide the go-to-top button while scrolling down, show it while scrolling up
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The current visibility is checked first so each scroll frame only changes the
                // view on a real switch; a frame with dy of 0 (purely horizontal or no movement)
                // leaves the button as it is.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });
        // LoadData only builds and queues the request; this catch covers exceptions thrown while
        // building it, such as from the static student lookup, and the view is still returned with
        // an empty list.
        try {
            LoadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Posts teacher_id plus the selected student's student_id, section_id and standard_id to the
     * leave list endpoint and handles the reply asynchronously in the listener; it is called from
     * onCreateView and again from onActivityResult to refresh the rows.
     */
    private void LoadData() {
        // The endpoint URL is the stored base path with a fixed relative path appended, so a base
        // path ending in a slash yields a double slash.
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_leave_list.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addBodyParameter("student_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                .addBodyParameter("section_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                .addBodyParameter("standard_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The full response is written to the log at error level on every load.
                        Log.e("LOG", response.toString());
                        try {
                            // A response lacking status_code or message throws here, lands in the
                            // outer catch and changes nothing on screen.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");

                            // Only "1" carries rows; "0" and "5" show the server's message, and
                            // any other code is ignored without feedback.
                            if (status_code.equals("1")) {
                                // The list is emptied before parsing so a reload replaces rows
                                // instead of appending; a row missing any key throws out of the
                                // loop to the catch below, which skips the adapter step.
                                mLeaveList.clear();
                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Eighteen fields are read by name and passed
                                        // positionally, so their order must match the LeaveClass
                                        // constructor's parameters; leave_status becomes the
                                        // status that onBindViewHolder branches on.
                                        mLeaveList.add(new LeaveClass(
                                                jsonArray.getJSONObject(i).getString("std"),
                                                jsonArray.getJSONObject(i).getString("section_name"),
                                                jsonArray.getJSONObject(i).getString("std_id"),

                                                jsonArray.getJSONObject(i).getString("student"),
                                                jsonArray.getJSONObject(i).getString("id"),
                                                jsonArray.getJSONObject(i).getString("syear"),
                                                jsonArray.getJSONObject(i).getString("student_id"),
                                                jsonArray.getJSONObject(i).getString("applied_date"),

                                                jsonArray.getJSONObject(i).getString("from_date"),
                                                jsonArray.getJSONObject(i).getString("to_date"),
                                                jsonArray.getJSONObject(i).getString("leave_desc"),
                                                jsonArray.getJSONObject(i).getString("authorized_date"),

                                                jsonArray.getJSONObject(i).getString("authorized_staff_id"),
                                                jsonArray.getJSONObject(i).getString("authorizing_user_group_id"),
                                                jsonArray.getJSONObject(i).getString("leave_reason_id"),
                                                jsonArray.getJSONObject(i).getString("leave_reason"),
                                                jsonArray.getJSONObject(i).getString("leave_attached_file"),
                                                jsonArray.getJSONObject(i).getString("leave_status")
                                        ));
                                    }
                                    // A non-empty result always gets a new layout manager and a
                                    // new adapter, which returns the view to the top on every
                                    // reload; an empty result only notifies an adapter that
                                    // already exists, so old rows vanish, and with no adapter yet
                                    // the list simply stays blank.
                                    if (mLeaveList.size() > 0) {
                                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rv.setAdapter(new SimpleAdapter());
                                    } else if (rv.getAdapter() != null) {
                                        rv.getAdapter().notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (status_code.equals("0")) {
                                // Codes "0" and "5" are handled the same way: the server's message
                                // is shown as a short toast.
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            } else if (status_code.equals("5")) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and parse failures are only logged; the list keeps whatever it
                        // showed before.
                        Log.e("ERROR", error.toString());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK such as a cancel, leaves the
        // list untouched.
        if (requestCode == 313 && Activity.RESULT_OK == resultCode) {
            LoadData();
        }
    }

    /**
     * One row per entry of mLeaveList. The accept, reject and meet buttons show only while the
     * status is none of the four settled values.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        /**
         * Caches the views of one leave_item row so binding does not look them up again.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title, description, homework_date, std, subject, app_status, sr_no, from_date, to_date;
            Button accept, reject, meet;
            ImageView imagefile;
            LinearLayout buttons;

            Holder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.subject_name);
                sr_no = itemView.findViewById(R.id.sr_n);
                description = itemView.findViewById(R.id.subject_description);
                homework_date = itemView.findViewById(R.id.subject_date);
                std = itemView.findViewById(R.id.std);
                subject = itemView.findViewById(R.id.subject);
                imagefile = itemView.findViewById(R.id.subject_attachment);
                accept = itemView.findViewById(R.id.accept);
                reject = itemView.findViewById(R.id.reject);
                meet = itemView.findViewById(R.id.meet);
                buttons = itemView.findViewById(R.id.buttons);
                app_status = itemView.findViewById(R.id.app_status);
                from_date = itemView.findViewById(R.id.from_date);
                to_date = itemView.findViewById(R.id.to_date);

            }

        }

        @Override
        public SimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with the parent for layout parameters but not attached; RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_item, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(SimpleAdapter.Holder holder, final int position) {
            // Each status branch sets both the button row's and the status label's visibility
            // because holders are recycled; without that, a holder reused from a decided row would
            // keep its buttons hidden on a pending one.
            final LeaveClass leave = mLeaveList.get(position);
            if (leave.getApp_status().equals("Rejected")) {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Rejected");
                holder.app_status.setTextColor(Color.RED);
            } else if (leave.getApp_status().equals("Granted")) {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Granted");
                holder.app_status.setTextColor(Color.GREEN);
            } else if (leave.getApp_status().equals("Partially Granted")) {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Partially Granted");
                holder.app_status.setTextColor(Color.DKGRAY);
            } else if (leave.getApp_status().equals("Advised To Meet The Administrator")) {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Advised To Meet The Administrator");
                holder.app_status.setTextColor(Color.BLUE);
            } else {
                // Any status other than the four exact, case-sensitive strings above, such as an
                // empty or differently cased value, shows the buttons and hides the label.
                holder.buttons.setVisibility(View.VISIBLE);
                holder.app_status.setVisibility(View.GONE);

            }

            // API 24 and above use the flagged fromHtml; older versions use the one-argument form
            // with the same texts, so both branches must be edited together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The serial number is the list position plus one, so the row at position 0 shows
                // a bold "1".
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>", Html.FROM_HTML_MODE_COMPACT));
                // Server text for the name and applied date also goes through fromHtml, so any
                // tags or entities in it are rendered rather than shown literally.
                holder.title.setText(Html.fromHtml(leave.getStudent(), Html.FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + leave.getStd(), Html.FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Type : </b>" + leave.getLeave_reason(), Html.FROM_HTML_MODE_COMPACT));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + leave.getLeave_desc(), Html.FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(leave.getApplied_date(), Html.FROM_HTML_MODE_COMPACT));

                holder.from_date.setText(Html.fromHtml("<b>From : </b>" + leave.getFrom_date(), Html.FROM_HTML_MODE_COMPACT));
                holder.to_date.setText(Html.fromHtml("<b>To : </b>" + leave.getTo_date(), Html.FROM_HTML_MODE_COMPACT));

            } else {
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position + 1) + "</b>"));
                holder.title.setText(Html.fromHtml(leave.getStudent()));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + leave.getStd()));
                holder.subject.setText(Html.fromHtml("<b>Type : </b>" + leave.getLeave_reason()));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + leave.getLeave_desc()));
                holder.homework_date.setText(Html.fromHtml(leave.getApplied_date()));

                holder.from_date.setText(Html.fromHtml("<b>From : </b>" + leave.getFrom_date()));
                holder.to_date.setText(Html.fromHtml("<b>To : </b>" + leave.getTo_date()));

            }


            // The length test alone already rules out "", " " and the four-letter "null", so in
            // practice the icon shows for any value of five or more characters, for example
            // "leave/a.pdf".
            if (leave.getLeave_attached_file().length() >= 5 && !leave.getLeave_attached_file().equals("") && !leave.getLeave_attached_file().equals(" ") && !leave.getLeave_attached_file().equals("null")) {
                holder.imagefile.setVisibility(View.VISIBLE);
            } else {
                holder.imagefile.setVisibility(View.GONE);
            }

            // The listener is attached on every bind, even when the icon is hidden, and builds the
            // file URL only at click time from the base path plus "/Products/cms/" and the stored
            // file path.
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/" + leave.getLeave_attached_file();
                    // The match is a case-sensitive substring test on the whole URL, so "scan.JPG"
                    // or "note.PDF" falls through to the last branch and opens BookPlan.
                    if (url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg")) {
                        Intent intent = new Intent(getActivity(), FullImage.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    } else if (url.contains(".pdf")) {
                        // The PDF is handed to an external viewer by MIME type;
                        // FLAG_ACTIVITY_NO_HISTORY keeps that viewer out of the back stack once
                        // the user leaves it.
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent chooser = Intent.createChooser(pdfIntent, "Open File");
                        // If no activity can handle the chooser, the in-app viewer opens instead.
                        try {
                            getActivity().startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(getActivity(), BookPlan.class);
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }

                    } else {
                        // Any attachment that is neither a recognised image nor a PDF opens in
                        // BookPlan with the URL as the "url" extra.
                        Intent intent = new Intent(getActivity(), BookPlan.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });

            // Sends this application's id with leave_status "Granted"; the row changes only after
            // the server answers with status_code "1", so nothing on screen moves while the
            // request is in flight.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("id", leave.getId())
                                .addBodyParameter("leave_status", "Granted")
                                .addHeaders("auth", "YOUR_AUTH_TOKEN")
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
                                                    // application is left alone; this application's row
                                                    // is bound again from its new status.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        // Example: the tap came from position 3 but
                                                        // scrolling has rebound this holder to position 10,
                                                        // so 10 differs from 3; the object is updated and
                                                        // position 3 is rebound, which then shows "Leave
                                                        // Application Granted" through onBindViewHolder.
                                                        leave.setApp_status("Granted");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    // Same-row case: the views are changed directly
                                                    // instead of through a rebind.
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    // This direct text reads "Approved", while any later
                                                    // rebind of the same row shows "Leave Application
                                                    // Granted" from onBindViewHolder.
                                                    holder.app_status.setText("Leave Application Approved");
                                                    holder.app_status.setTextColor(Color.GREEN);
                                                    // Writing the status into the shared LeaveClass
                                                    // keeps later rebinds of this row in its decided
                                                    // state instead of showing the buttons again.
                                                    leave.setApp_status("Granted");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (status_code.equals("0")) {
                                                // Codes "0" and "5" show the server's message and
                                                // leave the row's buttons in place for another try.
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            } else if (status_code.equals("5")) {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A failed request only logs; the row keeps its buttons.
                                        Log.e("ERROR", error.toString());
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same flow as accept, sending leave_status "Rejected" and showing the red rejected
            // label on success.
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("id", leave.getId())
                                .addBodyParameter("leave_status", "Rejected")
                                .addHeaders("auth", "YOUR_AUTH_TOKEN")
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
                                                    // Same stale-holder check as in accept: update the
                                                    // object and rebind the original position when the
                                                    // holder now shows another row.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        leave.setApp_status("Rejected");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    holder.app_status.setText("Leave Application Rejected");
                                                    holder.app_status.setTextColor(Color.RED);
                                                    // Stored so onBindViewHolder's "Rejected" branch
                                                    // shows the same label and hides the buttons on
                                                    // later binds.
                                                    leave.setApp_status("Rejected");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (status_code.equals("0")) {
                                                // The server's message for codes "0" and "5" is
                                                // shown as a toast; the row is unchanged.
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            } else if (status_code.equals("5")) {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        Log.e("ERROR", error.toString());
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Unlike accept and reject, this request also sends the selected student's student_id,
            // section_id and standard_id, read again from the static list at click time, together
            // with leave_status "Advised To Meet The Administrator".
            holder.meet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("student_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStudent_id())
                                .addBodyParameter("section_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getSection_id())
                                .addBodyParameter("standard_id", AllStudentsListActivity.studentProfiles.get(AllStudentsListActivity.selectedPosition).getStandard_id())
                                .addBodyParameter("id", leave.getId())
                                .addBodyParameter("leave_status", "Advised To Meet The Administrator")
                                .addHeaders("auth", "YOUR_AUTH_TOKEN")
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
                                                    // Same stale-holder check as the other two actions,
                                                    // using this row's captured position.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        leave.setApp_status("Advised To Meet The Administrator");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    holder.app_status.setText("Advised To Meet The Administrator");
                                                    holder.app_status.setTextColor(Color.BLUE);
                                                    // The stored string must match onBindViewHolder's
                                                    // branch exactly for a rebind to keep showing the
                                                    // blue label.
                                                    leave.setApp_status("Advised To Meet The Administrator");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (status_code.equals("0")) {
                                                // Codes "0" and "5" are reported by toast and leave
                                                // the row's buttons visible.
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            } else if (status_code.equals("5")) {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        Log.e("ERROR", error.toString());
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so after LoadData clears and refills it the count
            // changes only once an adapter is set or notified.
            return mLeaveList.size();
        }

    }
}
