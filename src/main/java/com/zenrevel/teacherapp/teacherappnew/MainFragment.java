/*
 * Home screen for a teacher account. When its view is created it re-checks the stored login with
 * the school server, and on success it loads counters, the news line, the punch state and the
 * marking periods into the UI. Each tile either opens a feature screen through goToFragment or,
 * for LMS, an external viewer. The punch tile needs coordinates in mLatitude and mLongitude. These
 * come from location callbacks forwarded to SamplePresenter and return through setText, and
 * PunchInOut then posts them with a geocoded address. Pref supplies the server base path, teacher
 * id and profile values that every request and the header read.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.AddAssignment.AssignmentFragment;
import com.zenrevel.teacherapp.teacherappnew.AddCircular.CircularFragment;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.HomeworkFragment;
import com.zenrevel.teacherapp.teacherappnew.AddRemark.RemarkFragment;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.TeacherData;
import com.zenrevel.teacherapp.teacherappnew.ExamSchedule.ExamFragment;
import com.zenrevel.teacherapp.teacherappnew.LeaveApplication.LeaveFragment;
import com.zenrevel.teacherapp.teacherappnew.MyLoc.base.LocationBaseFragment;
import com.zenrevel.teacherapp.teacherappnew.MyLoc.configuration.Configurations;
import com.zenrevel.teacherapp.teacherappnew.MyLoc.configuration.LocationConfiguration;
import com.zenrevel.teacherapp.teacherappnew.ParentCom.ParentFragment;
import com.zenrevel.teacherapp.teacherappnew.Photo.PhotoFragment;
import com.zenrevel.teacherapp.teacherappnew.Result.ResultFragment;
import com.zenrevel.teacherapp.teacherappnew.StudentList.StuListFragment;
import com.zenrevel.teacherapp.teacherappnew.TakeAttendance.AttendanceFragment;
import com.zenrevel.teacherapp.teacherappnew.ViewProxy.ViewProxyFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the location base fragment so it gets location callbacks and can call getLocation. As
 * SampleView it receives text and progress updates for the location process.
 */
public class MainFragment extends LocationBaseFragment implements View.OnClickListener, SamplePresenter.SampleView {

    Pref pref;
    RecyclerView rv;
    /**
     * Static list refilled from the marking_period array of the counts response. onCreateView
     * swaps in a new empty list and GetData clears it before adding, so it holds only the latest
     * response's entries.
     */
    public static ArrayList<MPID> MarkingPeriod;
    /**
     * Shared dialog helper used for the punch progress and warning dialogs. It is also dismissed
     * at the end of every outcome of the login check.
     */
    ScetDialog scetDialog;
    private SamplePresenter samplePresenter;
    /**
     * Created lazily by displayProgress and then reused, so this fragment keeps a single location
     * progress dialog.
     */
    private ProgressDialog progressDialog;
    TextView txt_punch;

    CardView card_take_atten, card_assign_hw, card_exam, card_mydash, card_parent_com, card_photo,
            card_result, card_student_list, card_student_remark, card_view_proxy,
            card_leave_app, card_lms, card_timetable, card_punch, card_assign_assignment, card_add_circular;

    CardView main_profile;
    CircleImageView main_profile_img;
    /**
     * The two dot views are badges showing the parent communication and leave application counts
     * from GetData.
     */
    TextView main_fullname, dot_parent_com, dot_leave;
    /**
     * Boxed so that null means no fix yet. setText sets both together, and both must be non-null
     * before PunchInOut, which unboxes them for the geocoder.
     */
    Double mLatitude = null;
    Double mLongitude = null;

    /**
     * Counts back presses. It is reset to 0 one second after a first press, or when the exit
     * dialog's No button is tapped.
     */
    public static int backFlag;
    ArrayList<MenuItems> mHomeMenu = new ArrayList<>();
    MarqueeView marqueeView;
    /**
     * NewsLine keeps the last news text read. APP_VERIFY_CODE holds the PASSWORD field of the
     * latest login response for comparison with the stored password.
     */
    String NewsLine = "", APP_VERIFY_CODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Crash reporting is set up every time the view is created, before any other setup.
        Fabric.with(getActivity(), new Crashlytics());

        // Inflate the layout for this fragment
        View myinflateview = inflater.inflate(R.layout.fragment_main, container, false);
        pref = new Pref(getActivity());
        getActivity().setTitle(getResources().getString(R.string.Home));

        scetDialog = new ScetDialog(getActivity());
        // The presenter gets this fragment as its view, so location results reach setText,
        // updateProgress and dismissProgress.
        samplePresenter = new SamplePresenter(this, getActivity());

        txt_punch = myinflateview.findViewById(R.id.txt_punch);
        card_punch = myinflateview.findViewById(R.id.card_punch);

        // A new empty list is installed here, so entries from an earlier view are gone until
        // GetData refills them.
        MarkingPeriod = new ArrayList<>();
        rv = myinflateview.findViewById(R.id.list_view);

        card_punch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without both coordinates, the tap only starts a location request and shows
                // progress. The punch is sent on a later tap, after setText has stored the fix.
                if (mLatitude == null || mLongitude == null) {
                    displayProgress();
                    getLocation();
                } else if (mLatitude.equals("") || mLongitude.equals("")) {
                    displayProgress();
                    getLocation();
                } else {
                    PunchInOut();
                }
            }
        });

        main_profile = myinflateview.findViewById(R.id.main_profile);
        main_profile_img = myinflateview.findViewById(R.id.main_profile_img);
        main_fullname = myinflateview.findViewById(R.id.main_fullname);
        dot_parent_com = myinflateview.findViewById(R.id.count_parentcom);
        dot_leave = myinflateview.findViewById(R.id.count_leave);

        marqueeView = myinflateview.findViewById(R.id.marquee);

        card_take_atten = myinflateview.findViewById(R.id.card_take_atten); //click
        card_take_atten.setOnClickListener(this);

        card_assign_hw = myinflateview.findViewById(R.id.card_assign_hw); //click
        card_assign_hw.setOnClickListener(this);

        card_exam = myinflateview.findViewById(R.id.card_exam); //click
        card_exam.setOnClickListener(this);

        card_mydash = myinflateview.findViewById(R.id.card_mydash); //click
        card_mydash.setOnClickListener(this);

        card_photo = myinflateview.findViewById(R.id.card_photo); // click
        card_photo.setOnClickListener(this);

        card_student_remark = myinflateview.findViewById(R.id.card_student_remark);
        card_student_remark.setOnClickListener(this);

        card_parent_com = myinflateview.findViewById(R.id.card_parent_com);
        card_parent_com.setOnClickListener(this);

        card_leave_app = myinflateview.findViewById(R.id.card_leave_app);
        card_leave_app.setOnClickListener(this);

        card_student_list = myinflateview.findViewById(R.id.card_student_list); //click
        card_student_list.setOnClickListener(this);

        card_lms = myinflateview.findViewById(R.id.card_lms); //click
        card_lms.setOnClickListener(this);

        card_timetable = myinflateview.findViewById(R.id.card_timetable); //click
        card_timetable.setOnClickListener(this);

        card_view_proxy = myinflateview.findViewById(R.id.card_view_proxy); //click
        card_view_proxy.setOnClickListener(this);

        card_result = myinflateview.findViewById(R.id.card_result);
        card_result.setOnClickListener(this);

        card_assign_assignment = myinflateview.findViewById(R.id.card_assign_assignment);
        card_assign_assignment.setOnClickListener(this);

        card_add_circular = myinflateview.findViewById(R.id.card_add_circular);
        card_add_circular.setOnClickListener(this);

        // Uses the photo path saved by an earlier successful login check, because the check
        // started below has not finished yet. A progress animation shows while loading and the
        // error drawable shows on failure.
        Glide.with(getActivity())
                .load(pref.getTData("TEACHER_PHOTO_PATH"))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error))
                .into(main_profile_img);

        main_fullname.setText(pref.getTData("FULL_NAME"));

        // Restarts the marquee and hides it until GetData returns a usable news line.
        marqueeView.stop();
        marqueeView.start();
        marqueeView.setVisibility(View.GONE);

        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        myinflateview.setFocusableInTouchMode(true);
        myinflateview.requestFocus();
        myinflateview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press is counted, so each press adds 1 exactly
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // handle back button's click listener
                    backFlag++;
                    // Second press inside the one-second window. For example, presses at 0 ms and
                    // 600 ms bring the counter to 2 and open the exit dialog.
                    if (backFlag == 2) {

                        final Dialog openDialog = new Dialog(getActivity());
                        openDialog.setContentView(R.layout.exit_dialog_layout);

                        Button no = openDialog.findViewById(R.id.no);
                        Button rate = openDialog.findViewById(R.id.rate);

                        final Button yes = openDialog.findViewById(R.id.yes);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Yes closes the whole activity, not just this fragment.
                                getActivity().finish();
                            }
                        });

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDialog.dismiss();
                                // No dismisses the dialog and resets the counter, so a new pair of
                                // presses can open it again.
                                backFlag = 0;
                            }
                        });

                        // Guards against showing the same dialog twice.
                        if (!openDialog.isShowing()) {
                            openDialog.show();
                        }
                        return true;
                    } else {
                        // First press: a reset is scheduled after 1000 ms. For example, presses at
                        // 0 ms and 1500 ms leave the counter at 1, not 2.
                        Handler handler =
                                new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backFlag = 0;
                            }
                        }, 1000);
                    }
                    // The back press is consumed in both branches, so the activity never handles
                    // it directly while this view has focus.
                    return true;
                }
                return false;
            }
        });

        // Starts the login check. The counts request in GetData is sent only from that check's
        // success branch.
        openWithPASSWORD();

        // Both checks return false below API 23 and when neither permission is granted, and then
        // request code 211 asks for both. If either permission is already granted, nothing is
        // requested.
        if (!checkPermissionForReadExtertalStorage() && !checkPermissionForWriteExtertalStorage()) {
            try {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 211);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is logged and then rethrown, so the failure still reaches the
                // caller.
                throw e;
            }
        }

        return myinflateview;
    }

    /**
     * Fetches home counters for the stored teacher id and applies them to the screen. Status 1
     * updates the punch tile, news, badges and marking periods. Status 108 logs out, and statuses
     * 0 and 5 only hide the news.
     */
    private void GetData() {
        try {
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_getcounts.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());

                            String res_status = "", res_msg = "", res_is_button = "", res_punch_status = "";
                            try {
                                // status_code and message are read for every status. If either is
                                // missing, the outer catch hides the marquee.
                                res_status = response.getString("status_code");
                                res_msg = response.getString("message");

                                if (res_status.equals("1")) {
                                    MarkingPeriod.clear();

                                    // is_button decides whether the punch tile appears at all, and
                                    // punch_status then picks its label.
                                    res_is_button = response.getString("is_button");
                                    res_punch_status = response.getString("punch_status");

                                    String current_year = response.getString("current_year");
                                    // Saved before the optional sections below, so it is kept even
                                    // when the data object or the marking period array is missing.
                                    pref.setTData("CURRENT_YEAR", current_year);

                                    if (res_is_button.equals("1")) {

                                        // For IN or OUT the tile is shown. If no fix is held, a
                                        // location request starts now so that a later tap can
                                        // punch at once.
                                        if (res_punch_status.equals("IN")) {

                                            card_punch.setVisibility(View.VISIBLE);
                                            txt_punch.setText("Punch In");

                                            if (mLatitude == null || mLongitude == null) {
                                                getLocation();
                                                displayProgress();
                                            } else if (mLatitude.equals("") || mLongitude.equals("")) {
                                                getLocation();
                                                displayProgress();
                                            }

                                        } else if (res_punch_status.equals("OUT")) {

                                            card_punch.setVisibility(View.VISIBLE);
                                            txt_punch.setText("Punch Out");

                                            if (mLatitude == null || mLongitude == null) {
                                                getLocation();
                                                displayProgress();
                                            } else if (mLatitude.equals("") || mLongitude.equals("")) {
                                                getLocation();
                                                displayProgress();
                                            }

                                        } else {
                                            // Any punch_status other than IN or OUT hides the tile
                                            // even when is_button is 1.
                                            card_punch.setVisibility(View.GONE);
                                        }

                                    } else {
                                        card_punch.setVisibility(View.GONE);
                                    }


                                    // Separate try blocks keep a failure in the data object from
                                    // stopping the marking period parsing below, and the other way
                                    // round.
                                    try {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        NewsLine = jsonObject.getString("news");
                                        String parent_com = jsonObject.getString("PARENT_COMMUNICATION");
                                        String leave_app = jsonObject.getString("LEAVE_APPLICATION");

                                        // An empty string, the text null, a single space or a dash
                                        // all count as no news and hide the marquee.
                                        if (NewsLine.equals("") || NewsLine.equals("null") || NewsLine.equals(" ") || NewsLine.equals("-")) {
                                            marqueeView.setVisibility(View.GONE);
                                        } else {
                                            marqueeView.setVisibility(View.VISIBLE);
                                            marqueeView.setText(NewsLine);
                                            marqueeView.stop();
                                            marqueeView.start();
                                        }

                                        // A badge is hidden for an empty, single-space or zero
                                        // count. Any other text is shown as it is; for example, a
                                        // count of 3 shows the badge with 3.
                                        if (parent_com.equals("") || parent_com.equals("0") || parent_com.equals(" ")) {
                                            dot_parent_com.setVisibility(View.GONE);
                                        } else {
                                            dot_parent_com.setVisibility(View.VISIBLE);
                                            dot_parent_com.setText(parent_com);
                                        }

                                        if (leave_app.equals("") || leave_app.equals("0") || leave_app.equals(" ")) {
                                            dot_leave.setVisibility(View.GONE);
                                        } else {
                                            dot_leave.setVisibility(View.VISIBLE);
                                            dot_leave.setText(leave_app);
                                        }

                                    } catch (Exception e) {
                                        // If the data object or one of its keys is missing, the
                                        // marquee is set from whatever NewsLine holds. That is the
                                        // new news if it was read before the failure, otherwise a
                                        // value from an earlier response or the initial empty
                                        // string.
                                        if (NewsLine.equals("") || NewsLine.equals("null") || NewsLine.equals(" ") || NewsLine.equals("-")) {
                                            marqueeView.setVisibility(View.GONE);
                                        } else {
                                            marqueeView.setVisibility(View.VISIBLE);
                                            marqueeView.setText(NewsLine);
                                            marqueeView.stop();
                                            marqueeView.start();
                                        }

                                        e.printStackTrace();
                                    }

                                    try {
                                        // Each element needs an id and a title. A missing key ends
                                        // the loop at that element and keeps the entries already
                                        // added.
                                        JSONArray markingPeriodArray = response.getJSONArray("marking_period");

                                        for (int i = 0; i < markingPeriodArray.length(); i++) {
                                            JSONObject jsonObject = markingPeriodArray.getJSONObject(i);

                                            MPID mpid = new MPID();
                                            mpid.setId(jsonObject.getString("id"));
                                            mpid.setTitle(jsonObject.getString("title"));
                                            MarkingPeriod.add(mpid);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (res_status.equals("108")) {

                                    // Status 108 clears both the teacher data store and the
                                    // preferences, then logs out.
                                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                                    TeacherData teacherData = new TeacherData(getActivity());
                                    teacherData.LogOut();
                                    pref.LogOut(getActivity(), true);

                                } else if (res_status.equals("0")) {

                                    marqueeView.setVisibility(View.GONE);

                                } else if (res_status.equals("5")) {

                                    marqueeView.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {
                                // Reached when a top-level key read above is missing or has the
                                // wrong type. The marquee is hidden and nothing else changes.
                                marqueeView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On any request failure the news is hidden, and the tile and badges
                            // keep their current state.
                            marqueeView.setVisibility(View.GONE);
                            Log.e("ERROR", anError.toString());
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the content of R.id.container with the given fragment. With backBtn true the
     * transaction goes on the back stack, so Back returns to this home screen; every call in
     * onClick passes true.
     */
    private void goToFragment(Fragment someFragment, boolean backBtn) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (backBtn) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.container, someFragment).commit();
        getActivity().getSupportFragmentManager().getFragments().clear();
    }

    @Override
    public void onClick(View v) {

        // Each tile id opens one screen. Ids not listed reach default and do nothing.
        switch (v.getId()) {

            case R.id.card_student_list:
                goToFragment(new StuListFragment(), true);
                break;

            case R.id.card_view_proxy:
                goToFragment(new ViewProxyFragment(), true);
                break;

            case R.id.card_take_atten:
                goToFragment(new AttendanceFragment(), true);
                break;

            case R.id.card_timetable:
                goToFragment(new TimeTableFragment(), true);
                break;

            case R.id.card_mydash:
                // The dashboard tile only shows a toast.
                Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                break;

            case R.id.card_photo:
                goToFragment(new PhotoFragment(), true);
                break;

            case R.id.card_student_remark:
                goToFragment(new RemarkFragment(), true);
                break;

            case R.id.card_exam:
                goToFragment(new ExamFragment(), true);
                break;

            case R.id.card_lms:
                try {
                    // Opens the stored LMS_URL in whatever app handles ACTION_VIEW. If there is no
                    // handler or the value cannot be used, the exception is caught and logged, and
                    // the tap does nothing.
                    Intent gotolms = new Intent(Intent.ACTION_VIEW);
                    gotolms.setData(Uri.parse(pref.getTData("LMS_URL")));
                    startActivity(gotolms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.card_leave_app:
                goToFragment(new LeaveFragment(), true);
                break;

            case R.id.card_parent_com:
                goToFragment(new ParentFragment(), true);
                break;

            case R.id.card_assign_hw:
                goToFragment(new HomeworkFragment(), true);
                break;

            case R.id.card_result:
                goToFragment(new ResultFragment(), true);
                break;

            case R.id.card_assign_assignment:
                goToFragment(new AssignmentFragment(), true);
                break;

            case R.id.card_add_circular:
                goToFragment(new CircularFragment(), true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the scrolling paused in onPause.
        marqueeView.stop();
        marqueeView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the location progress dialog so it does not stay up while the fragment is in the
        // background, then pauses the marquee.
        dismissProgress();
        marqueeView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the marquee for good when the fragment is destroyed.
        marqueeView.stop();
    }

    /**
     * Re-runs the login with the stored mobile number and device id and send_otp 0. The session
     * counts as valid only if the server's PASSWORD field equals the LOGIN_PASSWORD stored before
     * this call.
     */
    private void openWithPASSWORD() {
        final String login_username = pref.getTData("LOGIN_USERNAME");
        // Read before the request, so the comparison below uses the old value even though this
        // response overwrites LOGIN_PASSWORD.
        String login_password = pref.getTData("LOGIN_PASSWORD");
        String imei_no = pref.getTData("LOGIN_IMEI");

        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_login_password.php")
                .addBodyParameter("mobile_number", login_username)
                .addBodyParameter("imei_no", imei_no)
                .addBodyParameter("send_otp", String.valueOf(0))
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String res_status, res_msg;

                        try {

                            res_status = response.getString("status_code");
                            res_msg = response.getString("message");

                            if (res_status.equals("1")) {
                                pref.setTData("LOGIN_USERNAME", login_username);
                                pref.setTData("LOGIN_PASSWORD", login_password);

                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Every occurrence of the substring null is replaced, so a
                                        // JSON null read as the text null is saved as N/A. When
                                        // the array has several elements, the last one's values
                                        // are kept.
                                        pref.setTData("TEACHER_ID", jsonArray.getJSONObject(i).getString("TEACHER_ID").replace("null", "N/A"));
                                        pref.setTData("FULL_NAME", jsonArray.getJSONObject(i).getString("FULL_NAME").replace("null", "N/A"));
                                        pref.setTData("USER_NAME", jsonArray.getJSONObject(i).getString("USER_NAME").replace("null", "N/A"));
                                        pref.setTData("LMS_URL", jsonArray.getJSONObject(i).getString("LMS_URL").replace("null", "N/A"));
                                        pref.setTData("CITY_NAME", jsonArray.getJSONObject(i).getString("CITY_NAME").replace("null", "N/A"));
                                        pref.setTData("MOBILE_NUMBER", jsonArray.getJSONObject(i).getString("MOBILE_NUMBER").replace("null", "N/A"));
                                        pref.setTData("ALTERNATIVE_MOBILE_NUMBER", jsonArray.getJSONObject(i).getString("ALTERNATIVE_MOBILE_NUMBER").replace("null", "N/A"));
                                        pref.setTData("EMAIL", jsonArray.getJSONObject(i).getString("EMAIL").replace("null", "N/A"));
                                        pref.setTData("GENDER", jsonArray.getJSONObject(i).getString("GENDER").replace("null", "N/A"));
                                        pref.setTData("PASSWORD", jsonArray.getJSONObject(i).getString("PASSWORD").replace("null", "N/A"));
                                        pref.setTData("BIRTHDATE", jsonArray.getJSONObject(i).getString("BIRTHDATE").replace("null", "N/A"));
                                        pref.setTData("ADDRESS", jsonArray.getJSONObject(i).getString("ADDRESS").replace("null", "N/A"));
                                        pref.setTData("ZIPCODE", jsonArray.getJSONObject(i).getString("ZIPCODE").replace("null", "N/A"));
                                        pref.setTData("PROFESSIONAL_QUALIFICATION", jsonArray.getJSONObject(i).getString("PROFESSIONAL_QUALIFICATION").replace("null", "N/A"));
                                        pref.setTData("ACADEMIC_QUALIFICATION", jsonArray.getJSONObject(i).getString("ACADEMIC_QUALIFICATION").replace("null", "N/A"));
                                        pref.setTData("DESIGNATION", jsonArray.getJSONObject(i).getString("DESIGNATION").replace("null", "N/A"));
                                        pref.setTData("TEACHER_PHOTO_PATH", jsonArray.getJSONObject(i).getString("TEACHER_PHOTO_PATH").replace("null", "N/A"));

                                        // Taken from the same PASSWORD field that is saved above,
                                        // after the same null to N/A replacement.
                                        APP_VERIFY_CODE = jsonArray.getJSONObject(i).getString("PASSWORD").replace("null", "N/A");
                                    }
                                    // The server value is written to LOGIN_PASSWORD whether or not
                                    // it matches the old one.
                                    pref.setTData("LOGIN_PASSWORD", APP_VERIFY_CODE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                scetDialog.DismissDialog();
                                // For example, a stored LOGIN_PASSWORD of abc and a server
                                // PASSWORD of abc mark the user logged in and load the counts. A
                                // server PASSWORD of xyz shows the session-expired toast and logs
                                // out, with xyz already saved.
                                if (APP_VERIFY_CODE.equals(login_password)) {
                                    pref.setLoggedIn(true);
                                    GetData();
                                } else {
                                    // Logout when password expired
                                    Toast.makeText(getActivity(), "Session Expired - Login Again", Toast.LENGTH_SHORT).show();
                                    pref.LogOut(getActivity(), true);
                                }

                            } else if (res_status.equals("108")) {
                                Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                                // This branch calls LogOut with false, while the session-expired
                                // branch above passes true.
                                pref.LogOut(getActivity(), false);
                                scetDialog.DismissDialog();

                            } else if (res_status.equals("0")) {
                                // Statuses 0 and 5 close the dialog and show the server message
                                // without logging out.
                                scetDialog.DismissDialog();
                                Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();

                            } else if (res_status.equals("5")) {
                                scetDialog.DismissDialog();
                                Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.toString());
                        // A network or parse failure only closes the dialog. The user stays on
                        // this screen and GetData is not called.
                        scetDialog.DismissDialog();
                    }
                });
    }

    /**
     * Sends the stored coordinates and a geocoded address to the punch endpoint for the stored
     * teacher id. Both mLatitude and mLongitude must be non-null, because they are unboxed when
     * passed to getCompleteAddressString.
     */
    public void PunchInOut() {
        // The progress dialog is shown on the calling thread before the worker thread starts.
        scetDialog.ShowDialog("PROGRESS_TYPE", "Please Wait..", false);
        // The address lookup may go to the network, so the request is built off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
        try {
            // All body parameters, the geocoder lookup included, are evaluated in order on the
            // worker thread before the request is queued.
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_teacher_punch.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("latitude", String.valueOf(mLatitude))
                    .addBodyParameter("longitude", String.valueOf(mLongitude))
                    .addBodyParameter("address", getCompleteAddressString(mLatitude, mLongitude))
                    .addHeaders("auth", "YOUR_AUTH_TOKEN")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG", response.toString());

                            String res_status = "", res_msg = "", res_btn_text = "";
                            try {
                                res_status = response.getString("status_code");
                                res_msg = response.getString("message");

                                // btn_text is read before the status is checked. A response
                                // without it ends in the catch below even when status_code is 0 or
                                // 5.
                                res_btn_text = response.getString("btn_text");

                                if (res_status.equals("1")) {

                                    // Only a btn_text of Punch Out, compared ignoring case, keeps
                                    // the tile visible with that label. Any other text hides the
                                    // tile.
                                    if (res_btn_text.equalsIgnoreCase("Punch Out")) {
                                        card_punch.setVisibility(View.VISIBLE);
                                        txt_punch.setText(res_btn_text);
                                    } else {
                                        card_punch.setVisibility(View.GONE);
                                    }
                                    scetDialog.DismissDialog();

                                } else if (res_status.equals("0")) {

                                    // Statuses 0 and 5 both show the server message as a toast and
                                    // in a warning dialog. Only the order of the two differs.
                                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", res_msg);

                                } else if (res_status.equals("5")) {

                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("WARNING_TYPE", res_msg);
                                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();

                                }


                            } catch (Exception e) {
                                // Parse failures close the progress dialog and call the helper's
                                // screen dismissal for the activity.
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(getActivity());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", anError.toString());
                            scetDialog.DismissDialog();
                            // Any request failure shows the same maintenance warning, whatever the
                            // cause.
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
            }
        }).start();
    }

    /**
     * Asks the platform Geocoder for at most one address at the coordinates and joins its address
     * line, locality, admin area, country and postal code with comma and space. Any failure, an
     * empty result list included, returns the empty string, which is then sent as the address. A
     * part the geocoder leaves null appears as the text null through string concatenation.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            strAdd = address + ", " + city + ", " + state + ", " + country + ", " + postalCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Adapter over mHomeMenu that inflates home_item rows and renders each menu name as HTML.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        @Override
        public SimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SimpleAdapter.Holder holder, int position) {

            MenuItems menuItems = mHomeMenu.get(position);
            // Html.fromHtml with a flags argument exists only from API 24, so older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.item_name.setText(Html.fromHtml(menuItems.getMenu_name(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.item_name.setText(Html.fromHtml(menuItems.getMenu_name()));
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows mHomeMenu directly, so changes to that list need an adapter
            // notification to show.
            return mHomeMenu.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            TextView item_name;

            Holder(View v) {
                super(v);
                item_name = itemView.findViewById(R.id.item_name);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter was created in onCreateView, so it is destroyed with the view. A new one
        // is made if the view is created again.
        super.onDestroyView();
        if (samplePresenter != null) {
            samplePresenter.destroy();
        }
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Default configuration with a permission rationale text and a prompt to turn GPS on.
        return Configurations.defaultConfiguration("Give the permission!", "Would you mind to turn GPS on?");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location callbacks from the base fragment are passed to the presenter, and any exception
        // thrown while doing so is ignored.
        try {
            samplePresenter.onLocationChanged(location);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationFailed(int type) {
        try {
            samplePresenter.onLocationFailed(type);
        } catch (Exception e) {
        }
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        try {
            samplePresenter.onProcessTypeChanged(processType);
        } catch (Exception e) {
        }
    }

    private void displayProgress() {
        // Lazy creation keeps a single dialog. Later calls only show it again if it is hidden, so
        // repeated taps do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Getting location...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void setText(String text) {
        // Text containing the MYCURRENTLOCATION separator carries a fix as latitude, separator,
        // longitude. For example, 12.5MYCURRENTLOCATION77.25 sets mLatitude to 12.5 and mLongitude
        // to 77.25 and closes the progress dialog. Any other text is shown as a toast. The fix is
        // only stored here; the punch waits for the next tap.
        if (text.contains("MYCURRENTLOCATION")) {
            String[] separated = text.split("MYCURRENTLOCATION");
            mLatitude = Double.valueOf(separated[0]);
            mLongitude = Double.valueOf(separated[1]);
            dismissProgress();
        } else {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateProgress(String text) {

        // The message changes only while the dialog is showing. Updates that arrive before
        // displayProgress or after it is dismissed are dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(text);
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden, so onPause and
        // setText can call it at any time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean checkPermissionForReadExtertalStorage() {
        // Returns false below API 23 whatever the grant state, because the runtime check is used
        // only from M onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForWriteExtertalStorage() {
        // Same rule as the read check, applied to the write permission: false below API 23 or when
        // not granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

}
