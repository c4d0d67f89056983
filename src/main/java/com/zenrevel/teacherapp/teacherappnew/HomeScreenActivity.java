/*
 * Runs a teacher's home screen: a side drawer whose entries swap fragments into the container, a
 * toolbar with profile and notification actions, and a drawer header showing the stored teacher's
 * name, user name and photo. onCreate works in a fixed order, because handleMenu, handleDrawer and
 * handleToolbar all use the views that ViewHolder finds after setContentView. The rest depends on
 * the phone-state permission. If it is held, the push ids are registered with the school server,
 * the header is filled and the main fragment is shown. If not, the permission is requested, and
 * onRequestPermissionsResult runs the same setup once it is granted.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.zenrevel.teacherapp.teacherappnew.AddAssignment.AssignmentFragment;
import com.zenrevel.teacherapp.teacherappnew.AddCircular.CircularFragment;
import com.zenrevel.teacherapp.teacherappnew.AddHomework.HomeworkFragment;
import com.zenrevel.teacherapp.teacherappnew.AddRemark.RemarkFragment;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.ExamSchedule.ExamFragment;
import com.zenrevel.teacherapp.teacherappnew.LeaveApplication.LeaveFragment;
import com.zenrevel.teacherapp.teacherappnew.Menu.DuoDrawerLayout;
import com.zenrevel.teacherapp.teacherappnew.Menu.DuoDrawerToggle;
import com.zenrevel.teacherapp.teacherappnew.Menu.DuoMenuView;
import com.zenrevel.teacherapp.teacherappnew.Menu.MenuAdapter;
import com.zenrevel.teacherapp.teacherappnew.ParentCom.ParentFragment;
import com.zenrevel.teacherapp.teacherappnew.Photo.PhotoFragment;
import com.zenrevel.teacherapp.teacherappnew.SendNotification.SendNotiFragment;
import com.zenrevel.teacherapp.teacherappnew.StudentList.StuListFragment;
import com.zenrevel.teacherapp.teacherappnew.TakeAttendance.AttendanceFragment;
import com.zenrevel.teacherapp.teacherappnew.ViewProxy.ViewProxyFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Acts as the drawer's click listener, so onOptionClicked receives the position of each tapped
 * menu entry.
 */
public class HomeScreenActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener
{

    /**
     * Built in handleMenu from mTitles and handed to the drawer menu view.
     */
    private MenuAdapter mMenuAdapter;
    /**
     * Must be created after setContentView, because its constructor looks up views with
     * findViewById.
     */
    private ViewHolder mViewHolder;
    /**
     * Replaced in onCreate by the menuOptions string array; onOptionClicked picks a screen by
     * position alone, so this list's order and that switch must agree.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Looked up only once the phone-state permission is held, so these stay null while a request
     * is pending.
     */
    TextView duo_view_header_text_title,duo_view_header_text_sub_title;
    /**
     * Gives access to the stored teacher data: name, ids, photo path and the school API base path.
     */
    Pref pref;
    CircleImageView stu_img;
    Button logout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before logUser attaches the teacher's identity to it.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_home_screen);
        // Overwrites the list created at the field declaration.
        mTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        mViewHolder = new ViewHolder();
        // Must exist before logUser and the registration below, which both read stored values from
        // it.
        pref = new Pref(HomeScreenActivity.this);

        // These three calls all use mViewHolder, so they must follow its construction above.
        handleMenu();
        handleDrawer();
        handleToolbar();
        logUser();
        // With no permission, nothing below runs here; header setup and the first fragment wait
        // for onRequestPermissionsResult.
        if (!checkstatePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Request code 11 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"},
                        11);

            }

        }
        else {
            // The callback gets the push user id and registration id; only a non-null user id
            // leads to a server request.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(final String userId, final String registrationId) {
                    if (userId != null) {
                        try {
                            String device_name = getDeviceName();
                            // Reading a device identifier such as the IMEI is what the phone-state
                            // permission checked above covers.
                            String imei_no = UrlPath.getDeviceIMEI(HomeScreenActivity.this);
                            String android_version = getAndroidVersion();

                            // The URL is the stored school API base path plus a fixed script path;
                            // the body carries the teacher's stored details together with the push
                            // ids and device facts.
                            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_setplayerids.php")
                                    .addBodyParameter("username", (pref.getTData("USER_NAME")))
                                    .addBodyParameter("teacher_id", (pref.getTData("TEACHER_ID")))
                                    .addBodyParameter("player_id", userId)
                                    .addBodyParameter("phone_no", pref.getTData("MOBILE_NUMBER"))
                                    .addBodyParameter("registration_id", registrationId)
                                    .addBodyParameter("device_name", device_name)
                                    .addBodyParameter("imei_no", imei_no)
                                    .addBodyParameter("android_version", android_version)
                                    .addHeaders("auth", "YOUR_AUTH_KEY")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener()
                                    {
                                        // Status codes 1, 0 and 5 are only logged with the server
                                        // message; any other code is ignored, and a missing key
                                        // throws JSONException, which is caught and printed.
                                        @Override
                                        public void onResponse(JSONObject response)
                                        {
                                            Log.e("LOG", response.toString());
                                            try {
                                                String status_code = response.getString("status_code");
                                                String message = response.getString("message");
                                                if (status_code.equals("1")) {
                                                    Log.e("OneSignal", message);
                                                }
                                                else if (status_code.equals("0")) {
                                                    Log.e("OneSignal", message);
                                                } else if (status_code.equals("5")) {
                                                    Log.e("OneSignal", message);
                                                }
                                            } catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                        }

                                        // A failed request is only logged and is not retried.
                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            Log.e("ERROR", error.toString());
                                        }
                                    });
                        } catch (Exception e) {
                            // Any exception while building or sending the request is printed, and
                            // setup continues.
                            e.printStackTrace();


                        }

                    } else {

                        // A null user id skips registration entirely.
                        Log.e("OneSignal", "OneSignal UserID is Null");
                    }

                }
            });

            duo_view_header_text_title=findViewById(R.id.duo_view_header_text_title);
            stu_img=findViewById(R.id.stu_img);
            duo_view_header_text_sub_title=findViewById(R.id.duo_view_header_text_sub_title);

            duo_view_header_text_title.setText(pref.getTData("FULL_NAME"));
            duo_view_header_text_sub_title.setText(pref.getTData("USER_NAME"));

            logout=findViewById(R.id.logout);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Clears the session through Pref, then closes this activity.
                    pref.LogOut(HomeScreenActivity.this,true);
                    finish();
                }
            });

            // Shows the placeholder animation while the photo loads and the error drawable if
            // loading fails.
            Glide.with(this).load(pref.getTData("TEACHER_PHOTO_PATH"))
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.error))
                    .into(stu_img);

           // Not added to the back stack, so Back from the first screen leaves the activity.
           goToFragment(new MainFragment(), false);
        }
    }

    /**
     * Makes the toolbar the action bar, so the items inflated in onCreateOptionsMenu appear on it.
     */
    private void handleToolbar()
    {
        setSupportActionBar(mViewHolder.mToolbar);
    }

    /**
     * Tags crash reports with the stored teacher id, email and user name.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(pref.getTData("TEACHER_ID"));
        Crashlytics.setUserEmail(pref.getTData("EMAIL"));
        Crashlytics.setUserName(pref.getTData("USER_NAME"));
    }

    /**
     * Joins the API level and release name, e.g. level 29 with release "10" gives "29 (10)".
     */
    public String getAndroidVersion()
    {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

    /**
     * The startsWith check is case-sensitive. For example, manufacturer "HTC" with model "HTC One"
     * gives "HTC One", while "motorola" with "moto g" gives "Motorola moto g".
     */
    public String  getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and upper-cases only the first character, leaving the
     * rest as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        // Mutating first gives this icon its own state, so the tint does not reach other users of
        // the same drawable resource.
        Drawable drawable = menu.findItem(R.id.send_notification).getIcon();
        if (drawable != null) {
            drawable.mutate();
            // SRC_ATOP keeps the icon's shape and alpha and fills it with white.
            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        }


        return true;
    }

    /**
     * The home button opens the drawer; the other two items open a screen only when it is not
     * already shown. True is returned for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                mViewHolder.mDuoDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.profile:

                // The guard compares the activity title with a literal; when it matches, no new
                // fragment is created.
                if (!getTitle().toString().equals("Profile"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Added to the back stack, so Back returns to the screen that was
                            // showing before.
                            goToFragment(new ProfileFragment(), true);
                        }
                    });

                }


                break;
            case R.id.send_notification:

                // The same title guard as above, but compared with a string resource.
                if (!getTitle().toString().equals(getResources().getString(R.string.send_notification))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SendNotiFragment sendnotification = new SendNotiFragment();
                            goToFragment(sendnotification, true);
                        }
                    });

                }
                break;
        }
        return true;
    }

    /**
     * The toggle links the drawer to the toolbar's navigation icon; syncState sets the icon to
     * match the drawer's current open or closed state.
     */
    private void handleDrawer() {
        DuoDrawerToggle duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();

    }

    /**
     * Connects the drawer menu to its adapter and to this activity as click listener, and shows a
     * thin scrollbar on the left inside the padding.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);

        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        mViewHolder.mDuoMenuView.setScrollBarSize(5);
        mViewHolder.mDuoMenuView.setVerticalScrollBarEnabled(true);
        mViewHolder.mDuoMenuView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        mViewHolder.mDuoMenuView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

    }

    /**
     * Header and footer taps are deliberately ignored.
     */
    @Override
    public void onFooterClicked() { }

    @Override
    public void onHeaderClicked() { }

    /**
     * Replaces whatever fragment is in the container. With addToStack true, Back undoes the swap;
     * with false, no record is kept. runOnUiThread runs the body at once when already on the UI
     * thread.
     */
    private void goToFragment(final Fragment fragment, final boolean addToStack)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (addToStack) {
                    // The entry has no name, so it can only be popped in order.
                    t.addToBackStack(null);
                }


                // commit schedules the transaction, so the new fragment is not attached by the
                // time this line returns.
                t.replace(R.id.container, fragment).commit();
                getSupportFragmentManager().getFragments().clear();
            }
        });



    }

    /**
     * Maps a drawer position to a screen. Each case is skipped when the activity title already
     * names that screen, so tapping the current entry does not rebuild it.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        switch (position)
        {
            case 0:

                if (!getTitle().toString().equals(getResources().getString(R.string.Home)))
                {
                    goToFragment(new MainFragment(), false);
                    getSupportFragmentManager().getFragments().clear();

                }
                break;

            case 1:

                if (!getTitle().toString().equals(getResources().getString(R.string.Attendance)))
                {
                    goToFragment(new AttendanceFragment(), false);
                }
                break;
            case 2:
                if (!getTitle().toString().equals(getResources().getString(R.string.Homework)))
                {
                    goToFragment(new HomeworkFragment(), false);
                }
                break;
                case 3:

                if (!getTitle().toString().equals(getResources().getString(R.string.Assignment)))
                {
                    goToFragment(new AssignmentFragment(), false);
                }

                break;
            case 4:

                if (!getTitle().toString().equals(getResources().getString(R.string.Circular)))
                {
                    goToFragment(new CircularFragment(), false);
                }

                break;
            case 5:
                if (!getTitle().toString().equals(getResources().getString(R.string.Exam)))
                {
                    goToFragment(new ExamFragment(), false);
                }
                break;

            case 6:

                if (!getTitle().toString().equals(getResources().getString(R.string.photogallery)))
                {
                    // Positions 6 and 7 both open PhotoFragment and, unlike most entries, add it
                    // to the back stack.
                    goToFragment(new PhotoFragment(), true);
                }
                break;
            case 7:

                if (!getTitle().toString().equals(getResources().getString(R.string.photogallery)))
                {
                    goToFragment(new PhotoFragment(), true);
                }
                break;
            case 8:
                // Position 8 opens RemarkFragment but is guarded by the literal "Class List", the
                // same guard used by position 11.
                if (!getTitle().toString().equals("Class List"))
                {
                    goToFragment(new RemarkFragment(), false);
                }break;
            case 9:
              if (!getTitle().toString().equals(getResources().getString(R.string.parentcom)))
              {
                  goToFragment(new ParentFragment(), false);
              }

                break;
            case 10:
                if (!getTitle().toString().equals(getResources().getString(R.string.leave)))
                {
                    goToFragment(new LeaveFragment(), false);
                }

                break;
            case 11:
                if (!getTitle().toString().equals("Class List"))
                {
                     goToFragment(new StuListFragment(), false);
                }break;
            case 12:

                if (!getTitle().toString().equals(getResources().getString(R.string.timetable)))
                {
                    goToFragment(new TimeTableFragment(), false);
                }
                break;
            case 13:

                if (!getTitle().toString().equals(getResources().getString(R.string.viewproxy)))
                {
                    goToFragment(new ViewProxyFragment(), false);
                }

                break;
        }

        // Runs after every position, including unmatched ones, so the drawer always closes after a
        // tap.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }


    /**
     * Groups the views the drawer setup needs; it can only be built after the layout is set.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            // getMenuView's result is cast, so the layout's drawer must hold a DuoMenuView.
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);

        }
    }

    /**
     * Checks whether this app holds the phone-state permission.
     */
    private boolean checkstatePermission() {

        return checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Only request code 11 is handled, and any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {

            case 11:
                // The platform returns empty arrays when the request was interrupted, so that case
                // counts as not granted.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                // A denial shows a toast and asks again at once, unless the user chose not to be
                // asked again, so the setup below waits until the permission is granted.
                if (!granted)
                {
                    Toast.makeText(HomeScreenActivity.this,"Cannot use this App without this permission",Toast.LENGTH_SHORT).show();
                    // An empty result always asks again; otherwise the rationale check decides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (grantResults.length == 0
                            || shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE"))) {

                        requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"},
                                11);

                    }

                } else {
                    // Repeats the registration done in onCreate once the permission arrives; any
                    // exception here is swallowed silently.
                    try
                    {
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(final String userId, final String registrationId) {
                                if (userId != null) {
                                    try {
                                        String device_name = getDeviceName();
                                        String imei_no = UrlPath.getDeviceIMEI(HomeScreenActivity.this);
                                        String android_version = getAndroidVersion();

                                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_setplayerids.php")
                                                .addBodyParameter("username", (pref.getTData("USER_NAME")))
                                                .addBodyParameter("teacher_id", (pref.getTData("TEACHER_ID")))
                                                .addBodyParameter("player_id", userId)
                                                .addBodyParameter("phone_no", pref.getTData("MOBILE_NUMBER"))
                                                .addBodyParameter("registration_id", registrationId)
                                                .addBodyParameter("device_name", device_name)
                                                .addBodyParameter("imei_no", imei_no)
                                                .addBodyParameter("android_version", android_version)
                                                .addHeaders("auth", "YOUR_AUTH_KEY")
                                                .setPriority(Priority.HIGH)
                                                .build()
                                                .getAsJSONObject(new JSONObjectRequestListener()
                                                {
                                                    @Override
                                                    public void onResponse(JSONObject response)
                                                    {
                                                        Log.e("LOG", response.toString());
                                                        try {
                                                            String status_code = response.getString("status_code");
                                                            String message = response.getString("message");
                                                            if (status_code.equals("1")) {
                                                                Log.e("OneSignal", message);
                                                            } else if (status_code.equals("0")) {
                                                                Log.e("OneSignal", message);
                                                            } else if (status_code.equals("5")) {
                                                                Log.e("OneSignal", message);
                                                            }
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError error) {
                                                        // handle error
                                                        Log.e("ERROR", error.toString());
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                } else {

                                    Log.e("OneSignal", "OneSignal UserID is Null");
                                }

                            }
                        });
                    }catch(Exception e) {

                    }
                    try
                    {
                        // Each of the three setup steps is in its own try block, so a failure in
                        // one still lets the next run.
                        duo_view_header_text_title=findViewById(R.id.duo_view_header_text_title);
                        stu_img=findViewById(R.id.stu_img);
                        duo_view_header_text_sub_title=findViewById(R.id.duo_view_header_text_sub_title);

                        duo_view_header_text_title.setText(pref.getTData("FULL_NAME"));
                        duo_view_header_text_sub_title.setText(pref.getTData("USER_NAME"));

                        logout=findViewById(R.id.logout);
                        logout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                pref.LogOut(HomeScreenActivity.this,true);
                                finish();
                            }
                        });

                        Glide.with(this).load(pref.getTData("TEACHER_PHOTO_PATH"))
                                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.error))
                                .into(stu_img);
                    }catch(Exception e) {

                    }
                    try {
                        // The first screen is shown only after the grant, matching the onCreate
                        // path.
                        goToFragment(new MainFragment(), false);
                    }catch (Exception e){

                    }

                }

                break;
        }
    }

}
