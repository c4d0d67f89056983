/*
 * Shows a teacher the leave applications fetched from the school server and lets the teacher set a
 * status on each one still pending. onCreateView wires the views and calls LoadData, which posts
 * the teacher id, refills mLeaveList from the JSON "data" array and attaches a new SimpleAdapter.
 * The adapter binds each LeaveClass into a row, and its accept, reject and meet buttons post a new
 * leave_status for that application's id. On status code "1" the row and the LeaveClass are both
 * updated, so later rebinds agree. One ScetDialog is shared by the load and every button: it is
 * shown as a progress dialog before a request and closed by the handlers for codes 0, 1 and 5, by
 * the catch blocks and by onError.
 */
package com.zenrevel.teacherapp.teacherappnew.LeaveApplication;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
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
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.BookPlan;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.FullImage;
import com.zenrevel.teacherapp.teacherappnew.LeaveClass;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.text.Html.FROM_HTML_MODE_COMPACT;

public class LeaveFragment extends Fragment {
    RecyclerView rv;
    /**
     * Rows read by SimpleAdapter. Each successful LoadData clears and refills it, and the status
     * buttons change its LeaveClass objects in place.
     */
    ArrayList<LeaveClass> mLeaveList;
    /**
     * One dialog helper reused by the first load and all three status buttons, so each
     * ShowDialog("PROGRESS_TYPE") relies on a later DismissDialog in the matching response
     * handler.
     */
    ScetDialog scetDialog;
    Pref pref;
    /**
     * Floating button that scrolls the list back to the first row. The scroll listener below shows
     * or hides it.
     */
    ImageView myFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        // The home_work layout is reused here, so it must contain both list_view and myFAB, since
        // both are looked up below.
        View view = inflater.inflate(R.layout.home_work, container, false);
        // A new list is made each time the view is created, so a recreated view starts empty until
        // LoadData fills it.
        mLeaveList = new ArrayList<>();

        getActivity().setTitle(getResources().getString(R.string.leave));
        pref=new Pref(getActivity());

        scetDialog = new ScetDialog(getActivity());
        // The progress dialog opened here is not closed in this method; LoadData's response and
        // error handlers close it.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        rv=view.findViewById(R.id.list_view);
        myFab=view.findViewById(R.id.myFAB);
        myFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gototop));
        myFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                rv.smoothScrollToPosition(0);

            }
        });
        // Starts hidden, so the button appears only after the user first scrolls back toward the
        // top.
        myFab.setVisibility(View.GONE);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later rows, which hides the button;
                // a negative dy shows it. The visibility checks skip redundant updates. Example:
                // dy 12 while visible gives GONE; dy -8 while gone gives VISIBLE; dy 0 changes
                // nothing.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }
        });
        // The root view must be focusable in touch mode and hold focus, or its key listener below
        // would not receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press swaps the fragment once and not
                // again on key up. Returning true consumes the event; every other key returns
                // false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back does not pop a back stack. It replaces this fragment in R.id.container
                    // with a new MainFragment and sets the title back to Home.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                else{
                    return false;
                }
            }
        });
        // The try covers only building and queuing the request. The response arrives later on the
        // listener, whose own try blocks handle failures while parsing it.
        try
        {
            LoadData();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Posts teacher_id to the leave list endpoint under the school path held in Pref, then acts on
     * status_code. "1" refills the list, while "0" and "5" show the server message and call
     * DismissScreen. Any other code matches no branch, so the dialog is left as it was.
     */
    private void LoadData()
    {
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_leave_list.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addHeaders("auth","YOUR_AUTH_KEY")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole response is logged at error level under the tag LOG, whatever
                        // its status.
                        Log.e("LOG", response.toString());

                        try {
                            // getString throws if status_code or message is missing. The outer
                            // catch then closes the dialog and calls DismissScreen without showing
                            // a warning.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            if (status_code.equals("1")) {

                                // Clearing before parsing makes a reload replace the rows instead
                                // of appending to them.
                                mLeaveList.clear();
                                JSONArray leaveDataList;
                                try {
                                    leaveDataList = response.getJSONArray("data");
                                    for (int countItem = 0; countItem < leaveDataList.length(); countItem++) {
                                        // Arguments are positional and must stay in the LeaveClass
                                        // constructor's parameter order. Every key is read with
                                        // getString, so one missing key throws and ends the loop
                                        // at that row. The catch below closes the progress dialog
                                        // and shows a warning; no adapter is set for that load.
                                        mLeaveList.add(new LeaveClass(leaveDataList.getJSONObject(countItem).getString("std"),leaveDataList.getJSONObject(countItem).getString("section_name"),leaveDataList.getJSONObject(countItem).getString("std_id"), leaveDataList.getJSONObject(countItem).getString("student"), leaveDataList.getJSONObject(countItem).getString("id"), leaveDataList.getJSONObject(countItem).getString("syear"), leaveDataList.getJSONObject(countItem).getString("student_id"), leaveDataList.getJSONObject(countItem).getString("applied_date"), leaveDataList.getJSONObject(countItem).getString("from_date"), leaveDataList.getJSONObject(countItem).getString("to_date"), leaveDataList.getJSONObject(countItem).getString("leave_desc"), leaveDataList.getJSONObject(countItem).getString("authorized_date"), leaveDataList.getJSONObject(countItem).getString("authorized_staff_id"), leaveDataList.getJSONObject(countItem).getString("authorizing_user_group_id"),leaveDataList.getJSONObject(countItem).getString("leave_reason_id"),leaveDataList.getJSONObject(countItem).getString("leave_reason"),leaveDataList.getJSONObject(countItem).getString("leave_attached_file"),leaveDataList.getJSONObject(countItem).getString("leave_status")));
                                    }
                                    // Each successful non-empty load attaches a fresh
                                    // LinearLayoutManager and a new SimpleAdapter, so the adapter
                                    // reads the refilled list from the start. Example: three rows
                                    // in "data" give an item count of 3, numbered 1 to 3.
                                    if (mLeaveList.size()>0)
                                    {
                                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rv.setAdapter(new SimpleAdapter());
                                        scetDialog.DismissDialog();
                                    }
                                    else
                                    {
                                        // With an empty list, an adapter left from an earlier load
                                        // still reads mLeaveList, now empty, so notifying it
                                        // removes the old rows. On a first load there is no
                                        // adapter to notify, and the "No Old Leave Found" dialog
                                        // follows either way.
                                        if (rv.getAdapter() != null)
                                        {
                                            rv.getAdapter().notifyDataSetChanged();
                                        }
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("NORMAL_TYPE", "No Old Leave Found");
                                    }
                                } catch (Exception e) {
                                    // Catches failures inside the success branch, such as a
                                    // missing "data" array or a row missing a key. Every such
                                    // failure shows the same maintenance warning.
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                    e.printStackTrace();
                                }
                            }
                            else if (status_code.equals("0")) {
                                // Code "0" shows the server's message twice, as a toast and as a
                                // warning dialog, then calls DismissScreen.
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
                        } catch (Exception e) {
                            // Reached when status_code or message cannot be read. No warning
                            // dialog is shown on this path.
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
    }
    /**
     * The adapter reads mLeaveList directly, so the list must only change together with a new
     * adapter or a rebind.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder>
    {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each row is inflated from leave_item without attaching it, because RecyclerView
            // attaches the row itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_item,parent,false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position)
        {
            // leave and position are captured for the click listeners below. Every bind replaces
            // all four listeners, so a reused holder acts on the application it was most recently
            // bound to.
            final LeaveClass leave = mLeaveList.get(position);

            // Four final statuses hide the buttons and show a coloured label; any other value
            // shows the buttons instead. Holders are recycled, so every branch sets the visibility
            // of both buttons and app_status. Example: "Partially Granted" gives a dark grey label
            // with no buttons.
            if(leave.getApp_status().equals("Rejected"))
            {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Rejected");
                holder.app_status.setTextColor(Color.RED);
            }
            else  if(leave.getApp_status().equals("Granted"))
            {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Granted");
                holder.app_status.setTextColor(Color.GREEN);
            }
            else  if(leave.getApp_status().equals("Partially Granted"))
            {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Leave Application Partially Granted");
                holder.app_status.setTextColor(Color.DKGRAY);
            }
            else  if(leave.getApp_status().equals("Advised To Meet The Administrator"))
            {
                holder.buttons.setVisibility(View.GONE);
                holder.app_status.setVisibility(View.VISIBLE);
                holder.app_status.setText("Advised To Meet The Administrator");
                holder.app_status.setTextColor(Color.BLUE);
            }
            else
            {
                holder.buttons.setVisibility(View.VISIBLE);
                holder.app_status.setVisibility(View.GONE);
            }
            // The Html.fromHtml overload with flags exists only from API level 24 (N), so older
            // devices use the one-argument form. Both branches set the same eight fields and must
            // be changed together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The serial number is the adapter position plus one, so position 0 shows a bold
                // 1.
                holder.sr_no.setText(Html.fromHtml("<b>" + String.valueOf(position +1) + "</b>", FROM_HTML_MODE_COMPACT));
                // Server strings pass through Html.fromHtml, so any tags in the student name or
                // other fields are rendered as markup, not shown as text.
                holder.title.setText(Html.fromHtml(leave.getStudent(), FROM_HTML_MODE_COMPACT));
                holder.std.setText(Html.fromHtml("<b>STD : </b>" + leave.getStd(), FROM_HTML_MODE_COMPACT));
                holder.subject.setText(Html.fromHtml("<b>Type : </b>" + leave.getLeave_reason(), FROM_HTML_MODE_COMPACT));
                holder.description.setText(Html.fromHtml("<b>Description : </b>" + leave.getLeave_desc(), FROM_HTML_MODE_COMPACT));
                holder.homework_date.setText(Html.fromHtml(leave.getApplied_date(), FROM_HTML_MODE_COMPACT));
                holder.from_date.setText(Html.fromHtml("<b>From : </b>" + leave.getFrom_date(), FROM_HTML_MODE_COMPACT));
                holder.to_date.setText(Html.fromHtml("<b>To : </b>" + leave.getTo_date(), FROM_HTML_MODE_COMPACT));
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
            // The attachment icon is shown only for a path of at least five characters that is not
            // the text "null". Example: "a.pdf" shows it; "" and "null" hide it.
            if (leave.getLeave_attached_file().length() >= 5 && !leave.getLeave_attached_file().equals("") && !leave.getLeave_attached_file().equals(" ") && !leave.getLeave_attached_file().equals("null")) {
                holder.imagefile.setVisibility(View.VISIBLE);
            } else {
                holder.imagefile.setVisibility(View.GONE);
            }
            // The listener is set on every bind, but a GONE icon cannot be clicked, so it fires
            // only for rows showing an attachment.
            holder.imagefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The file URL is the stored school path, then "/Products/cms/", then the
                    // relative path from the server. Example: "uploads/x.png" becomes the school
                    // path followed by "/Products/cms/uploads/x.png".
                    String url = pref.getTData("API_SCHOOL__PATH") + "/Products/cms/"+leave.getLeave_attached_file();
                    // The type is chosen by a substring match anywhere in the URL, with images
                    // checked first. A URL containing ".jpg" goes to FullImage even if ".pdf" also
                    // appears in it.
                    if(url.contains(".jpg")||url.contains(".png")||url.contains(".jpeg")) {
                        Intent intent = new Intent(getActivity(), FullImage.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                    else if(url.contains(".pdf"))
                    {
                        // The explicit application/pdf type limits the handlers to PDF viewers.
                        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                        // user leaves it.
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The chooser lets the user pick a viewer each time. If no installed app
                        // handles application/pdf, the exception is caught and the in-app viewer
                        // opens instead.
                        Intent chooser = Intent.createChooser(pdfIntent, "Open File");
                        try {
                            getActivity().startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(getActivity(), BookPlan.class);
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }
                    }
                    else
                    {
                        // Any other file type is handed to BookPlan by URL, the same way as the
                        // PDF fallback.
                        Intent intent = new Intent(getActivity(), BookPlan.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });
            // Posts teacher_id, the application id and leave_status "Granted" to the leave_add
            // endpoint. The row and the LeaveClass change only when status_code is "1"; any other
            // outcome leaves the buttons in place for another try.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {

                        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                .addBodyParameter("id",leave.getId())
                                .addBodyParameter("leave_status","Granted")
                                .addHeaders("auth","YOUR_AUTH_KEY")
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
                                                scetDialog.DismissDialog();
                                                try
                                                {
                                                    // A holder that scrolling has bound to another
                                                    // application is left alone; this application's row
                                                    // is bound again from its new status.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        leave.setApp_status("Granted");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    // The holder still shows this application, so the
                                                    // row is updated in place without a rebind.
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    holder.app_status.setText("Leave Application Approved");
                                                    holder.app_status.setTextColor(Color.GREEN);
                                                    // Updating the LeaveClass keeps it in step with the
                                                    // row, so a later rebind after scrolling takes the
                                                    // Granted branch of onBindViewHolder rather than
                                                    // showing the buttons again.
                                                    leave.setApp_status("Granted");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else if (status_code.equals("0")) {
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
                    }catch (Exception e)
                    {
                        // Only failures while building and queuing the request land here. Response
                        // handling has its own try blocks inside the listener.
                        e.printStackTrace();
                    }
                }
            });
            // Same flow as accept with leave_status "Rejected". On success, the row matches
            // onBindViewHolder's Rejected branch, with a red label and no buttons.
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {

                        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                .addBodyParameter("id",leave.getId())
                                .addBodyParameter("leave_status","Rejected")
                                .addHeaders("auth","YOUR_AUTH_KEY")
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
                                                scetDialog.DismissDialog();
                                                try
                                                {
                                                    // Same check as in accept: if the holder now shows
                                                    // another row, only the LeaveClass is updated and
                                                    // its own position is rebound.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        leave.setApp_status("Rejected");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    holder.app_status.setText("Leave Application Rejected");
                                                    holder.app_status.setTextColor(Color.RED);
                                                    // Keeps the LeaveClass in step, so a rebind after
                                                    // scrolling shows the red Rejected label.
                                                    leave.setApp_status("Rejected");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else if (status_code.equals("0")) {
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
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Sends leave_status "Advised To Meet The Administrator". This exact string must match
            // the equals check in onBindViewHolder, or a rebind would show the buttons again.
            holder.meet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {

                        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_leave_add.php")
                                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                                .addBodyParameter("id",leave.getId())
                                .addBodyParameter("leave_status","Advised To Meet The Administrator")
                                .addHeaders("auth","YOUR_AUTH_KEY")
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
                                                scetDialog.DismissDialog();
                                                try
                                                {
                                                    // If the holder was recycled for another row, only
                                                    // the model is updated and this application's
                                                    // position is rebound.
                                                    if (holder.getBindingAdapterPosition() != position) {
                                                        leave.setApp_status("Advised To Meet The Administrator");
                                                        notifyItemChanged(position);
                                                        return;
                                                    }
                                                    holder.buttons.setVisibility(View.GONE);
                                                    holder.app_status.setVisibility(View.VISIBLE);
                                                    holder.app_status.setText("Advised To Meet The Administrator");
                                                    holder.app_status.setTextColor(Color.BLUE);
                                                    // Stores the same string the bind branch compares,
                                                    // so later rebinds show the blue label.
                                                    leave.setApp_status("Advised To Meet The Administrator");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else if (status_code.equals("0")) {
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
                    }catch (Exception e)
                    {
                        // Catches only failures raised before the request is queued, not errors in
                        // the response.
                        e.printStackTrace();
                    }
                }
            });
        }
        @Override
        public int getItemCount()
        {
            // The count is read live from mLeaveList, so an empty list shows no rows and a
            // refilled list shows its new size once the adapter is notified or replaced.
            return mLeaveList.size();
        }
         /**
          * Looks up every row view once per inflated item, so binding does no lookups. Each id
          * must exist in leave_item, or the field stays null and binding throws.
          */
         class Holder extends RecyclerView.ViewHolder
        {
            /**
             * The field names do not match what they show: title holds the student name, subject
             * the leave reason and homework_date the applied date, as set in onBindViewHolder.
             */
            TextView title, description, homework_date,sr_no,std,subject,app_status,from_date,to_date;
            ImageView imagefile;
            Button accept,reject,meet;
            LinearLayout buttons;
             Holder(View itemView)
             {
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
    }

    /**
     * Reloads the list only when request code 313 returns RESULT_OK. Other request codes and
     * results are ignored. No progress dialog is shown before this reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==313)
        {
            if(resultCode == Activity.RESULT_OK){
                // As in onCreateView, this catch sees only failures while the request is being
                // built and queued.
                try
                {
                    LoadData();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
