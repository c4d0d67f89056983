/*
 * Shows the proxy assignments that the school server reports for the logged-in teacher on a chosen
 * date. onCreateView sets today's date in two formats, shows a progress dialog and calls LoadData.
 * Picking a new date, or getting request code 313 with RESULT_OK, calls LoadData again. LoadData
 * posts the teacher id and date, rebuilds the shared proxyData list from the JSON reply, and then
 * either attaches a new SimpleAdapter or shows a dialog for an empty or failed reply.
 * SimpleAdapter reads proxyData directly, and the back key swaps this fragment for MainFragment.
 */
package com.zenrevel.teacherapp.teacherappnew.ViewProxy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewProxyFragment extends Fragment {
    Pref pref;
    /**
     * Shared between LoadData, which clears and refills it, and SimpleAdapter, which reads it by
     * position on every bind.
     */
    ArrayList<ProxyData> proxyData;
    RecyclerView rv;
    ImageView myFab;

    ScetDialog scetDialog;
    TextView in_date;
    /**
     * The date sent to the server, in yyyy-MM-dd form. It is set at start-up and on every date
     * pick, and read when LoadData builds its request.
     */
    String mSelectedDate;
    int mYear, mMonth, mDay;
    ImageView btn_date;

    public ViewProxyFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fabric.with(getActivity(), new Crashlytics());
        View view= inflater.inflate(R.layout.home_work,container,false);
        proxyData=new ArrayList<>();
        getActivity().setTitle(getResources().getString(R.string.viewproxy));

        pref=new Pref(getActivity());
        scetDialog = new ScetDialog(getActivity());
        // The progress dialog stays up until LoadData's reply or error callback dismisses it.
        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");

        rv = view.findViewById(R.id.list_view);
        myFab=view.findViewById(R.id.myFAB);
        // The shared home_work layout is reused here: its floating button is hidden and its date
        // row is shown for this screen.
        myFab.setVisibility(View.GONE);
        LinearLayout date_select=view.findViewById(R.id.date_select);
        date_select.setVisibility(View.VISIBLE);
        btn_date=view.findViewById(R.id.btn_date);
        in_date=view.findViewById(R.id.in_date);

        Date present_date=Calendar.getInstance().getTime();
        // Two formats of the same day. The yyyy-MM-dd string goes to the server and the dd-MM-yyyy
        // string is shown in in_date; onDateSet later builds both strings by hand in the same
        // shapes.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mdformat1 = new SimpleDateFormat("dd-MM-yyyy");
        mSelectedDate=mdformat.format(present_date);
        in_date.setText(mdformat1.format(present_date));

        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                // These are filled from the current clock each time the picker opens, so the
                // dialog starts on today rather than on the last chosen date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so index 2 becomes "3" and then "03".
                                // The day is padded the same way.
                                String month=String.valueOf((monthOfYear+1));
                                month=month.length()<2? "0"+String.valueOf((monthOfYear+1)):month;
                                String day=String.valueOf(dayOfMonth);
                                day=day.length()<2? "0"+day:day;
                                in_date.setText(day+"-"+month+"-"+year);
                                // Uses the same yyyy-MM-dd shape as mdformat, so a picked date
                                // reaches the server in the same form as the start-up date.
                                mSelectedDate=year+"-"+month+"-"+day;

                                try{
                                    // Reloads for the new date; the previous rows stay on screen
                                    // until the reply replaces them.
                                    LoadData();

                                }catch (Exception e){e.printStackTrace();}
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        try{
            LoadData();

        }catch (Exception e){e.printStackTrace();}
        // The root view must be focusable and hold focus, or the key listener below receives no
        // back-key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_DOWN handles each back press once. Returning true consumes
                // the press, so the activity does not also go back.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));
                    return true;
                }
                return false;
            }
        } );
        return view;
    }
    @Override
    public void onActivityResult(int Request_Code, int Result_Code, Intent data) {
        // Only request code 313 with RESULT_OK reloads; every other result is ignored.
        if (Request_Code == 313) {
            if (Result_Code == Activity.RESULT_OK)
                try {
                    LoadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
    /**
     * Posts the teacher_id from Pref and the selected date to the school API path stored in Pref,
     * then handles the JSON reply in the listener's callbacks. It can be called repeatedly, and
     * each reply rebuilds proxyData from scratch.
     */
    private void LoadData() { AndroidNetworking .post(pref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_teacher_proxy_report.php")
                .addBodyParameter("teacher_id",pref.getTData("TEACHER_ID"))
                .addBodyParameter("date",mSelectedDate)
                .addHeaders("auth","YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("LOG",response.toString());
                        // The reply can arrive after the fragment has left its activity. Returning
                        // here keeps the code below from touching a missing activity or views,
                        // although the reply is still logged first.
                        if (!isAdded()) return;
                        try {
                            // A missing status_code or message key throws and falls to the outer
                            // catch, which dismisses the dialog and the screen.
                            String status_code = response.getString("status_code");
                            String message = response.getString("message");
                            if(status_code.equals("1"))
                            {
                                // The list is cleared before parsing so that a reload replaces
                                // earlier rows instead of appending to them. If an entry lacks a
                                // key, the inner catch stops parsing there and keeps the rows
                                // parsed before it.
                                proxyData.clear();
                                try{
                                    JSONArray jArray = response.getJSONArray("data");
                                    for (int i=0 ; i < jArray.length() ; i++)
                                    {
                                        ProxyData row = new ProxyData();
                                        row.setPeriod(jArray.getJSONObject(i).getString("period"));
                                        row.setProxy_teacher_id(jArray.getJSONObject(i).getString("proxy_teacher_id"));
                                        row.setStd(jArray.getJSONObject(i).getString("std"));
                                        row.setDivision(jArray.getJSONObject(i).getString("division"));
                                        row.setProxy_teacher(jArray.getJSONObject(i).getString("proxy_teacher"));
                                        row.setAbsent_teacher(jArray.getJSONObject(i).getString("absent_teacher"));
                                        proxyData.add(row);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                if(proxyData.size()>0) {
                                    // A fresh layout manager and adapter are set on each non-empty
                                    // load, so the list is rebuilt from proxyData.
                                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv.setAdapter(new SimpleAdapter());
                                    scetDialog.DismissDialog();
                                }
                                else
                                {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE","No Proxy Found");

                                    try {
                                        // proxyData is already empty here, so notifying an
                                        // existing adapter clears the old rows from the list.
                                        // Before any adapter has been set, getAdapter returns null
                                        // and the resulting exception is swallowed.
                                        rv.getAdapter().notifyDataSetChanged();
                                    }catch (Exception e)
                                    {
                                    }
                                }

                            }else if(status_code.equals("0"))
                            {
                                // Status "0" and status "5" both show the server message as a
                                // toast and as a warning dialog, then call DismissScreen; they
                                // differ only in whether the toast comes first.
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                            }
                            else if(status_code.equals("5"))
                            {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE", message);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Reached when status_code or message cannot be read, or when any call
                            // while handling them throws; the dialog and the screen are both
                            // dismissed.
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Any network or HTTP failure is logged, then, after the same isAdded
                        // guard as onResponse, shows the maintenance warning and dismisses the
                        // screen.
                        Log.e("ERROR",error.toString());
                        if (!isAdded()) return;
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        scetDialog.DismissScreen(getActivity());
                    }
                });

    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        @NonNull
        @Override
        public SimpleAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          // The row is inflated against the parent but not attached to it, so it gets layout
          // params suited to the RecyclerView.
          return new SimpleAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.proxy_item, parent, false));

        }

        @Override
        public void onBindViewHolder(SimpleAdapter.Holder holder, int position) {
            // Rows map one-to-one onto proxyData by position.
            final ProxyData mData=proxyData.get(position);
        // API 24 and later use the fromHtml overload that takes a mode flag, and older releases
        // use the single-argument form; both paths render the same bold labels.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // The serial shown is position plus one, so the first row reads 1.
            holder.sr_no.setText(Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>", Html.FROM_HTML_MODE_COMPACT));
            holder.absent_teacher.setText(Html.fromHtml("<b>Absent Teacher : </b>"+mData.getAbsent_teacher(), Html.FROM_HTML_MODE_COMPACT));
            holder.std.setText(Html.fromHtml("<b>STD : </b>"+mData.getStd(), Html.FROM_HTML_MODE_COMPACT));
            holder.div.setText(Html.fromHtml("<b>DIV : </b>"+ mData.getDivision(), Html.FROM_HTML_MODE_COMPACT));
            holder.period.setText(Html.fromHtml("<b>Period : </b>"+ mData.getPeriod(), Html.FROM_HTML_MODE_COMPACT));
        }else{

            holder.sr_no.setText( Html.fromHtml("<b>"+String.valueOf(position+1)+"</b>"));
            holder.absent_teacher.setText(Html.fromHtml("<b>Absent Teacher : </b>"+mData.getAbsent_teacher()));
            holder.std.setText(Html.fromHtml("<b>STD : </b>"+mData.getStd()));
            holder.div.setText(Html.fromHtml("<b>DIV : </b>" + mData.getDivision()));
            holder.period.setText(Html.fromHtml("<b>Period : </b>" + mData.getPeriod()));
        }

        }
        @Override
        public int getItemCount() {
            return proxyData.size();
        }
        /**
         * Caches the five text views of proxy_item so that binding does not look them up again.
         */
        class Holder extends RecyclerView.ViewHolder {
           TextView sr_no,absent_teacher,div,std,period;
            Holder(View itemView) {
                super(itemView);
                sr_no=itemView.findViewById(R.id.sr_n);
                absent_teacher=itemView.findViewById(R.id.absent_teacher);
                div=itemView.findViewById(R.id.div);
                std=itemView.findViewById(R.id.std);
                period=itemView.findViewById(R.id.period);
            }
        }
    }

}
