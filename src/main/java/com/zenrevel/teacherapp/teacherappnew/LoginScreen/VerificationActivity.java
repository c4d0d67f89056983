/*
 * Verifies a phone login by comparing a code, typed by the user or pulled from an SMS text sent as
 * a local "otp" broadcast, with the expected code held in AppVarify_CODE_. That field first comes
 * from the launching intent's "code" extra and is replaced whenever a resend succeeds. A match
 * sets the logged-in flag in Pref and opens HomeScreenActivity, and a mismatch clears the flag and
 * shows the input again. Resending posts the phone number to the school API, stores the returned
 * teacher profile fields in Pref and restarts a 30-second countdown. The resend label becomes
 * clickable only after that countdown ends, tracked through resendReady.
 */
package com.zenrevel.teacherapp.teacherappnew.LoginScreen;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.HomeScreenActivity;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;
import com.zenrevel.teacherapp.teacherappnew.UrlPath;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * AppVarify_CODE_ is the code both verification paths compare against. It is set in
     * initiateVerification and overwritten by each successful sendOtp response.
     */
    String AppVarify_CODE_, APP_VERIFY_CODE;
    /**
     * False while the resend countdown runs and true once it finishes. enableInputField uses it so
     * that showing the input never makes resend clickable early.
     */
    boolean resendReady;

    ScetDialog scetDialog;
    Pref Savepref;
    TextView resend_timer;
    EditText input;

    /**
     * Auto-fills and checks the code from an SMS forwarded as a local broadcast. It is only
     * registered between onResume and onPause, so codes arriving while the screen is hidden are
     * not applied.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")){
                final String message = intent.getStringExtra("message");

                // Only messages containing "SCET" count. Every digit in the text is joined
                // together, so "SCET code 12 34" becomes "1234".
                if (message.contains("SCET")){
                    String s = message.replaceAll("[^0-9]", "");
                    input.setText(s);
                    String code = input.getText().toString();
                    // A message with no digits leaves the field empty, and nothing else happens.
                    if (!code.isEmpty()) {
                        hideKeypad();
                        showProgress();
                        TextView textView =  findViewById(R.id.textView);
                        textView.setText("Verification in progress");
                        enableInputField(false);

                        // Same check as onSubmitClicked, except this path also calls finish(),
                        // which removes this screen from the back stack after opening home.
                        if (code.equals(AppVarify_CODE_)){
                            Toast.makeText(VerificationActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                            hideKeypad();
                            hideProgressBarAndShowMessage(R.string.verified);
                            showCompleted();
                            Savepref.setLoggedIn(true) ;
                            Intent homeIntent = new Intent(VerificationActivity.this, HomeScreenActivity.class);
                            startActivity(homeIntent);
                            overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
                            finish();

                        }else {
                            // On a mismatch the logged-in flag is cleared and the input is shown
                            // again, so the user can still type the code by hand.
                            Savepref.setLoggedIn(false) ;
                            hideProgressBarAndShowMessage(R.string.failed);
                            hideKeypad();
                            enableInputField(true);
                        }
                    }
                }
            }
        }
    };

    /* Activity override methods */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before the layout is inflated, so failures during setup are
        // covered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_verification);
        scetDialog = new ScetDialog(this);

        // resend_timer must be assigned before startTimer runs, because the timer writes to it
        // right away.
        resend_timer = findViewById(R.id.resend_timer);
        resend_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendCode();
            }
        });

        Savepref = new Pref(VerificationActivity.this);
        // The first countdown starts as soon as the screen opens, so resend is blocked for 30
        // seconds after arrival.
        startTimer();

        // input must be found before enableInputField, which calls requestFocus on it.
        input = findViewById(R.id.inputCode);
        enableInputField(true);
        initiateVerification();
    }

    /**
     * Its only action is to ask for READ_SMS when the check is not skipped and the permission is
     * denied. The answer arrives in onRequestPermissionsResult.
     */
    void createVerification(String phoneNumber, boolean skipCheck, String countryCode){
        if(!skipCheck && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_DENIED) {
            int PERMISSION_REQUEST_CODE = 0;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, PERMISSION_REQUEST_CODE);
            hideProgressBar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, for example a cancelled dialog, counts as a denial. The
        // explanation toast appears only when the system says a rationale should be shown. The
        // input is re-enabled for manual entry.
        if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Toast.makeText(this, "This application needs permission to read your SMS to automatically verify your phone, you may disable the permission once you have been verified.", Toast.LENGTH_LONG).show();
            }
            enableInputField(true);
        }
        // Runs whether or not permission was granted. Skipping the check stops a denied permission
        // from being requested again in a loop.
        initiateVerificationAndSuppressPermissionCheck();
    }

    void initiateVerification() {
        initiateVerification(false);
    }

    void initiateVerificationAndSuppressPermissionCheck() {
        initiateVerification(true);
    }

    /**
     * Reads the "phonenumber" and "code" extras and shows the number with the fixed +91 prefix.
     * With a null intent nothing is set, and AppVarify_CODE_ stays null.
     */
    void initiateVerification(boolean skipPermissionCheck) {
        Intent intent = getIntent();
        if (intent != null) {
            String phoneNumber = intent.getStringExtra("phonenumber");
            TextView numberText = findViewById(R.id.numberText);
            AppVarify_CODE_ = intent.getStringExtra("code");
            numberText.setText("+91"+phoneNumber);
            String countryCode = "+91";
            createVerification(phoneNumber, skipPermissionCheck, countryCode);
        }
    }

    /**
     * Runs from resend_timer clicks, which only get through after startTimer's onFinish has made
     * the label clickable. The phone number is re-read from the launching intent each time.
     */
    public void ResendCode() {
        Intent intent = getIntent();
        final String phoneNumber = intent.getStringExtra("phonenumber");
        sendOtp(phoneNumber);
    }

    /**
     * Shows a progress dialog, then posts the number and device IMEI with send_otp=1. The URL is
     * built from the API_SCHOOL__PATH value stored in Pref.
     */
    private void sendOtp(String phoneno) {
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        AndroidNetworking.post(Savepref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_login.php")
                .addBodyParameter("mobile_number", phoneno)
                .addBodyParameter("imei_no", UrlPath.getDeviceIMEI(VerificationActivity.this))
                .addBodyParameter("send_otp", String.valueOf(1))
                .addHeaders("auth", "YOUR_AUTH_TOKEN")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final String status = response.getString("status_code");
                            final String message = response.getString("message");

                            // Status "1" copies each field of every data entry into Pref. When
                            // there are several entries, the last entry's values win.
                            if (status.equals("1")){
                                // If a key is missing, a JSONException stops the copy. Fields
                                // already written stay stored, and the dialog is still dismissed
                                // and the timer restarted.
                                try {
                                    final JSONArray array = response.getJSONArray("data");
                                    for (int lk = 0; lk < array.length(); lk++) {

                                        Savepref.setTData("TEACHER_ID", array.getJSONObject(lk).getString("TEACHER_ID"));
                                        Savepref.setTData("FULL_NAME", array.getJSONObject(lk).getString("FULL_NAME"));
                                        Savepref.setTData("USER_NAME", array.getJSONObject(lk).getString("USER_NAME"));
                                        Savepref.setTData("CITY_NAME", array.getJSONObject(lk).getString("CITY_NAME"));
                                        Savepref.setTData("MOBILE_NUMBER", array.getJSONObject(lk).getString("MOBILE_NUMBER"));
                                        Savepref.setTData("ALTERNATIVE_MOBILE_NUMBER", array.getJSONObject(lk).getString("ALTERNATIVE_MOBILE_NUMBER"));
                                        Savepref.setTData("EMAIL", array.getJSONObject(lk).getString("EMAIL"));
                                        Savepref.setTData("GENDER", array.getJSONObject(lk).getString("GENDER"));
                                        Savepref.setTData("PASSWORD", array.getJSONObject(lk).getString("PASSWORD"));
                                        Savepref.setTData("BIRTHDATE", array.getJSONObject(lk).getString("BIRTHDATE"));
                                        Savepref.setTData("ADDRESS", array.getJSONObject(lk).getString("ADDRESS"));
                                        Savepref.setTData("ZIPCODE", array.getJSONObject(lk).getString("ZIPCODE"));
                                        Savepref.setTData("PROFESSIONAL_QUALIFICATION", array.getJSONObject(lk).getString("PROFESSIONAL_QUALIFICATION"));
                                        Savepref.setTData("ACADEMIC_QUALIFICATION", array.getJSONObject(lk).getString("ACADEMIC_QUALIFICATION"));
                                        Savepref.setTData("DESIGNATION", array.getJSONObject(lk).getString("DESIGNATION"));
                                        Savepref.setTData("TEACHER_PHOTO_PATH", array.getJSONObject(lk).getString("TEACHER_PHOTO_PATH"));
                                        Savepref.setTData("REQ_APP_VERIFICATION_CODE", array.getJSONObject(lk).getString("REQ_APP_VERIFICATION_CODE"));

                                        // After a successful resend, only the newly returned code
                                        // matches. A code from an earlier message no longer
                                        // passes.
                                        AppVarify_CODE_ = array.getJSONObject(lk).getString("REQ_APP_VERIFICATION_CODE");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                scetDialog.DismissDialog();
                                startTimer();
                            }
                            else if (status.equals("0")) {
                                // Status "0" swaps the progress dialog for one that shows the
                                // server's message text.
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("PROGRESS_TYPE", message);
                            }
                            else if (status.equals("5")) {
                                // Status "5" closes the dialog and shows the server's message as a
                                // toast.
                                scetDialog.DismissDialog();
                                Toast.makeText(VerificationActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("ERROR", error.toString());
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                    }
                });
    }

    /**
     * Checks the typed code against AppVarify_CODE_. An empty field is ignored, and no UI changes.
     */
    public void onSubmitClicked(View view) {
        String code = input.getText().toString();
        if (!code.isEmpty()) {
            hideKeypad();
            showProgress();
            TextView textView =  findViewById(R.id.textView);
            textView.setText("Verification in progress");
            // The input is hidden while checking and only shown again on a mismatch.
            enableInputField(false);

            if (code.equals(AppVarify_CODE_)){
                Toast.makeText(VerificationActivity.this, "Done", Toast.LENGTH_SHORT).show();
                hideKeypad();
                hideProgressBarAndShowMessage(R.string.verified);
                showCompleted();
                Savepref.setLoggedIn(true) ;
                Intent intent = new Intent(VerificationActivity.this, HomeScreenActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.open_translate, R.anim.close_scale);

            }else {
                Savepref.setLoggedIn(false) ;
                Toast.makeText(VerificationActivity.this, "Not Done", Toast.LENGTH_SHORT).show();
                hideProgressBarAndShowMessage(R.string.failed);
                hideKeypad();
                enableInputField(true);
            }
        }
    }

    /**
     * Shows or hides the whole input container. Resend is clickable only when enable and
     * resendReady are both true, so enable=true with 12 seconds left on the countdown still leaves
     * it unclickable.
     */
    void enableInputField(boolean enable) {
        View view = findViewById(R.id.inputContainer);
        if(enable) {
            view.setVisibility(View.VISIBLE);
            input.requestFocus();
        }
        else {
            view.setVisibility(View.GONE);
        }
        TextView textView =  findViewById(R.id.resend_timer);
        textView.setClickable(enable && resendReady);
    }

    /**
     * message is a string resource id, such as R.string.verified or R.string.failed.
     */
    void hideProgressBarAndShowMessage(int message) {
        hideProgressBar();
        TextView textView =  findViewById(R.id.textView);
        textView.setText(message);
    }

    /**
     * Hides both the progress indicator and its caption. showProgress only reveals the indicator,
     * so the caption stays hidden after the first call here.
     */
    void hideProgressBar() {
        ProgressBar progressBar =  findViewById(R.id.progressIndicator);
        progressBar.setVisibility(View.INVISIBLE);

        TextView progressText =  findViewById(R.id.progressText);
        progressText.setVisibility(View.INVISIBLE);
    }

    void showProgress() {
        ProgressBar progressBar = findViewById(R.id.progressIndicator);
        progressBar.setVisibility(View.VISIBLE);
    }

    void showCompleted() {
        ImageView imageView = findViewById(R.id.checkmarkImage);
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Blocks resend for 30 seconds, ticking once a second. resendReady and clickability are reset
     * before the timer starts, so a resend cannot slip through while it runs.
     */
    private void startTimer() {

        resendReady = false;
        resend_timer.setClickable(false);
        resend_timer.setTextColor(ContextCompat.getColor(this, R.color.sendotp_grey));

        // sec starts at 0, so the first tick always updates the label.
        CountDownTimer t = new CountDownTimer(30*1000, 1000) {
            int sec = 0;
            public void onTick(long millisUntilFinished) {
                float secondsLeft = millisUntilFinished/1000.0f;
                // Ticks do not land exactly on whole seconds, so the value is rounded. 29,980 ms
                // gives 29.98, which rounds to 30, and the label shows "Resend ( 30 )". The text
                // changes only when the rounded second changes.
                if(Math.round(secondsLeft) != sec) {
                    sec = Math.round(secondsLeft);
                    resend_timer.setText("Resend ( "+sec+" )");
                }
            }

            // When the countdown ends, resend is enabled and the label switches from grey to the
            // primary colour.
            public void onFinish() {
                resendReady = true;
                resend_timer.setClickable(true);
                resend_timer.setText("Resend");
                resend_timer.setTextColor(ContextCompat.getColor(VerificationActivity.this, R.color.colorPrimary));
            }
        }.start();

    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    private void hideKeypad() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause pairs each registration with one removal
        // across every resume and pause cycle.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
