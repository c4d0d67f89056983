/*
 * Runs the login screen where a teacher enters a phone number and password, accepts the terms box,
 * and starts a login request to a school-specific endpoint whose base path is read from Pref. The
 * request sends the number, a device identifier from UrlPath and a send_otp flag. Its callback
 * copies every profile field from the response's data array into Pref. The password path then
 * compares the MD5 hex of the typed password with the returned PASSWORD value before opening the
 * home screen. The OTP path instead hands the number and a verification code to
 * VerificationActivity.
 */
package com.zenrevel.teacherapp.teacherappnew.LoginScreen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.HomeScreenActivity;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;
import com.zenrevel.teacherapp.teacherappnew.SchoolSelectActivity;
import com.zenrevel.teacherapp.teacherappnew.UrlPath;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Extra keys read by VerificationActivity: the phone number and the verification code put into
     * the intent by openWithOTP.
     */
    public static final String INTENT_PHONENUMBER =  "phonenumber";
    public static final String AppVarify_CODE =  "code";
    private EditText mPhoneNumber;
    private Button mSmsButton;
    LinearLayout pass_layout;
    EditText password;
    Pref Savepref;
    /**
     * Holds the last code read from a response's data array: PASSWORD in the password flow and
     * REQ_APP_VERIFICATION_CODE in the OTP flow. Because it is a field, a value from an earlier
     * response stays here if a later response's data parsing throws before reaching it.
     */
    String APP_VERIFY_CODE;
    ScetDialog scetDialog;
    TextView changeschool,view_tc;
    ImageView school_logo;
    CheckBox agree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pref must exist before the logo check below and before either click handler, because all
        // of them read stored values from it.
        Savepref = new Pref(LoginActivity.this);
        scetDialog = new ScetDialog(LoginActivity.this);
        // UI handles
        mPhoneNumber = findViewById(R.id.phoneNumber);
        mSmsButton = findViewById(R.id.smsVerificationButton);
        password = findViewById(R.id.password);
        pass_layout = findViewById(R.id.pass_layout);
        changeschool = findViewById(R.id.changeschool);
        school_logo = findViewById(R.id.school_logo);
        view_tc = findViewById(R.id.view_tc);
        agree = findViewById(R.id.agree);

        // Opens the policy page in whatever app handles ACTION_VIEW for that URI.
        view_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://app-maker.example/privacy-policy.html"));
                startActivity(i);
            }
        });
        // Writes back the state the box already reports; the login handler reads agree.isChecked()
        // at click time.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    agree.setChecked(true);
                }else{
                    agree.setChecked(false);
                }
            }
        });
        try{
            // The logo is loaded only when the stored value is not null, "-", "", " " or "null";
            // otherwise the layout's own image remains. Glide shows ic_launcher while loading and
            // on a failed load, and any exception here is printed so the screen still opens.
            if(Savepref.getTData("API_SCHOOL_LOGO")!=null && !Savepref.getTData("API_SCHOOL_LOGO").equals("-") && !Savepref.getTData("API_SCHOOL_LOGO").equals("") && !Savepref.getTData("API_SCHOOL_LOGO").equals(" ") && !Savepref.getTData("API_SCHOOL_LOGO").equals("null")){
                Glide.with(getApplicationContext()).load(Savepref.getTData("API_SCHOOL_LOGO")).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(school_logo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Finishing after starting the school picker removes this screen from the back stack, so
        // Back does not return to it.
        changeschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,SchoolSelectActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields only need to be non-empty, with no trimming, so a single space
                // passes. The terms box is checked next, and only then are the progress dialog and
                // the request started.
                if(!mPhoneNumber.getText().toString().equals("") && !password.getText().toString().equals("")){
                    if(!agree.isChecked())
                    {
                        Toast.makeText(LoginActivity.this, "Please Agree Terms & Conditions", Toast.LENGTH_SHORT).show();
                    }else {
                        try {
                            scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                            // The number is sent exactly as typed; getE164Number applies no
                            // formatting.
                            openWithPASSWORD(getE164Number(),password.getText().toString());
                        }catch (Exception e){

                        }
                    }
                }else {
                    Toast.makeText(LoginActivity.this, "Enter Valid Data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only asks for the phone-state permission; no field is filled from it.
        tryAndPrefillPhoneNumber();
    }

    /**
     * Posts the number, device identifier, send_otp=0 and an auth header at high priority. The
     * outcome is handled asynchronously in the listener, which must dismiss the dialog shown by
     * the click handler. pass is final so the listener can hash it.
     */
    private void openWithPASSWORD(String phoneNumber, final String pass) {
        AndroidNetworking.post(Savepref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_login_password.php")
                .addBodyParameter("mobile_number",phoneNumber)
                .addBodyParameter("imei_no", UrlPath.getDeviceIMEI(LoginActivity.this))
                .addBodyParameter("send_otp",String.valueOf(0))
                .addHeaders("auth","YOUR_AUTH_KEY")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG", response.optString("status_code"));
                        try {
                            String Status_code,Message;
                            // If status_code or message is missing, getString throws into the
                            // outer catch, which only prints and skips every branch below.
                            Status_code = response.getString("status_code");
                            Message = response.getString("message");
                            if (Status_code.equals("1")){
                                JSONArray jsonArray ;
                                // These three keys are written before the password is compared, so
                                // they are stored even when the comparison below fails. The
                                // password is stored as its MD5 hex.
                                Savepref.setTData("LOGIN_USERNAME",phoneNumber);
                                Savepref.setTData("LOGIN_PASSWORD",md5(pass));
                                Savepref.setTData("LOGIN_IMEI", UrlPath.getDeviceIMEI(LoginActivity.this));
                                try
                                {
                                    jsonArray = response.getJSONArray("data");
                                    // Every row writes the same keys, so with two rows the second
                                    // row's TEACHER_ID and PASSWORD are what remain. If a row
                                    // lacks a key, getString throws, the loop stops, and keys
                                    // already written from that row stay in Pref.
                                    for(int i=0;i<jsonArray.length();i++){
                                        Savepref.setTData("TEACHER_ID",jsonArray.getJSONObject(i).getString("TEACHER_ID"));
                                        Savepref.setTData("FULL_NAME",jsonArray.getJSONObject(i).getString("FULL_NAME"));
                                        Savepref.setTData("USER_NAME",jsonArray.getJSONObject(i).getString("USER_NAME"));
                                        Savepref.setTData("CITY_NAME",jsonArray.getJSONObject(i).getString("CITY_NAME"));
                                        Savepref.setTData("MOBILE_NUMBER",jsonArray.getJSONObject(i).getString("MOBILE_NUMBER"));
                                        Savepref.setTData("ALTERNATIVE_MOBILE_NUMBER",jsonArray.getJSONObject(i).getString("ALTERNATIVE_MOBILE_NUMBER"));
                                        Savepref.setTData("EMAIL",jsonArray.getJSONObject(i).getString("EMAIL"));
                                        Savepref.setTData("GENDER",jsonArray.getJSONObject(i).getString("GENDER"));
                                        Savepref.setTData("PASSWORD",jsonArray.getJSONObject(i).getString("PASSWORD"));
                                        Savepref.setTData("BIRTHDATE",jsonArray.getJSONObject(i).getString("BIRTHDATE"));
                                        Savepref.setTData("ADDRESS",jsonArray.getJSONObject(i).getString("ADDRESS"));
                                        Savepref.setTData("ZIPCODE",jsonArray.getJSONObject(i).getString("ZIPCODE"));
                                        Savepref.setTData("PROFESSIONAL_QUALIFICATION",jsonArray.getJSONObject(i).getString("PROFESSIONAL_QUALIFICATION"));
                                        Savepref.setTData("ACADEMIC_QUALIFICATION",jsonArray.getJSONObject(i).getString("ACADEMIC_QUALIFICATION"));
                                        Savepref.setTData("DESIGNATION",jsonArray.getJSONObject(i).getString("DESIGNATION"));
                                        Savepref.setTData("TEACHER_PHOTO_PATH",jsonArray.getJSONObject(i).getString("TEACHER_PHOTO_PATH"));
                                        APP_VERIFY_CODE = jsonArray.getJSONObject(i).getString("PASSWORD");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                scetDialog.DismissDialog();
                                // md5 yields 32 lowercase hex characters, so this matches only
                                // when the server's PASSWORD is exactly that string. An uppercase
                                // hex value of the same hash would not match.
                                if(md5(pass).equals(APP_VERIFY_CODE)){
                                    // The logged-in flag is set before navigating.
                                    // overridePendingTransition follows startActivity to animate
                                    // that switch, and finish removes the login screen from the
                                    // back stack.
                                    Savepref.setLoggedIn(true);
                                    Toast.makeText(LoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
                                    startActivity(intent);
                                    LoginActivity.this.overridePendingTransition(R.anim.open_translate,R.anim.close_scale);
                                    finish();
                                }else {
                                    Toast.makeText(LoginActivity.this, "Enter Valid Password", Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                }
                            }else if (Status_code.equals("108")){
                                Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                                Savepref.LogOut(LoginActivity.this,false);
                                scetDialog.DismissDialog();
                            }else if (Status_code.equals("0")){
                                scetDialog.DismissDialog();
                                Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }else if (Status_code.equals("5")){
                                scetDialog.DismissDialog();
                                Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR",anError.toString());
                        scetDialog.DismissDialog();
                    }
                });
    }

    /**
     * Requests READ_PHONE_STATE with request code 0 only when it is not already granted. When it
     * is granted, the method does nothing.
     */
    private void tryAndPrefillPhoneNumber() {
        if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tryAndPrefillPhoneNumber();
        } else if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            Toast.makeText(this, "This application needs permission to read your phone number to automatically pre-fill " +
                    "it", Toast.LENGTH_LONG) .show();
        }
    }
    /**
     * Same request shape as openWithPASSWORD but against app_login.php with send_otp=1. On status
     * 1 it also stores REQ_APP_VERIFICATION_CODE and moves to the verification screen instead of
     * checking a password.
     */
    private void openWithOTP(String phoneNumber) {
        AndroidNetworking.post(Savepref.getTData("API_SCHOOL__PATH")+"/Products/cms/mobile_apps/app_login.php")
                .addBodyParameter("mobile_number",phoneNumber)
                .addBodyParameter("imei_no",UrlPath.getDeviceIMEI(LoginActivity.this))
                .addBodyParameter("send_otp",String.valueOf(1))
                .addHeaders("auth","YOUR_AUTH_KEY")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG", response.optString("status_code"));
                        try {
                            JSONArray jsonArray ;
                            String Status_code,Message;
                            Status_code = response.getString("status_code");
                            Message = response.getString("message");
                            if (Status_code.equals("1")){
                                try
                                {
                                    jsonArray = response.getJSONArray("data");
                                    for(int i=0;i<jsonArray.length();i++){
                                        Savepref.setTData("TEACHER_ID",jsonArray.getJSONObject(i).getString("TEACHER_ID"));
                                        Savepref.setTData("FULL_NAME",jsonArray.getJSONObject(i).getString("FULL_NAME"));
                                        Savepref.setTData("USER_NAME",jsonArray.getJSONObject(i).getString("USER_NAME"));
                                        Savepref.setTData("CITY_NAME",jsonArray.getJSONObject(i).getString("CITY_NAME"));
                                        Savepref.setTData("MOBILE_NUMBER",jsonArray.getJSONObject(i).getString("MOBILE_NUMBER"));
                                        Savepref.setTData("ALTERNATIVE_MOBILE_NUMBER",jsonArray.getJSONObject(i).getString("ALTERNATIVE_MOBILE_NUMBER"));
                                        Savepref.setTData("EMAIL",jsonArray.getJSONObject(i).getString("EMAIL"));
                                        Savepref.setTData("GENDER",jsonArray.getJSONObject(i).getString("GENDER"));
                                        Savepref.setTData("PASSWORD",jsonArray.getJSONObject(i).getString("PASSWORD"));
                                        Savepref.setTData("BIRTHDATE",jsonArray.getJSONObject(i).getString("BIRTHDATE"));
                                        Savepref.setTData("ADDRESS",jsonArray.getJSONObject(i).getString("ADDRESS"));
                                        Savepref.setTData("ZIPCODE",jsonArray.getJSONObject(i).getString("ZIPCODE"));
                                        Savepref.setTData("PROFESSIONAL_QUALIFICATION",jsonArray.getJSONObject(i).getString("PROFESSIONAL_QUALIFICATION"));
                                        Savepref.setTData("ACADEMIC_QUALIFICATION",jsonArray.getJSONObject(i).getString("ACADEMIC_QUALIFICATION"));
                                        Savepref.setTData("DESIGNATION",jsonArray.getJSONObject(i).getString("DESIGNATION"));
                                        Savepref.setTData("TEACHER_PHOTO_PATH",jsonArray.getJSONObject(i).getString("TEACHER_PHOTO_PATH"));
                                        Savepref.setTData("REQ_APP_VERIFICATION_CODE",jsonArray.getJSONObject(i).getString("REQ_APP_VERIFICATION_CODE"));
                                        APP_VERIFY_CODE = jsonArray.getJSONObject(i).getString("REQ_APP_VERIFICATION_CODE");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                scetDialog.DismissDialog();
                                // APP_VERIFY_CODE is passed as it stands: null on a first attempt
                                // whose data parsing failed, or a previous response's code.
                                Intent intent = new Intent(LoginActivity.this,VerificationActivity.class);
                                intent.putExtra(INTENT_PHONENUMBER,phoneNumber);
                                intent.putExtra(AppVarify_CODE,APP_VERIFY_CODE);
                                startActivity(intent);
                                finish();
                            }else if (Status_code.equals("108")){
                                Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                                Savepref.LogOut(LoginActivity.this,false);
                            }else if (Status_code.equals("0")){
                                // Status 0 replaces the progress dialog with a warning dialog that
                                // carries the server message, rather than a toast.
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog("WARNING_TYPE",Message);
                            }else if (Status_code.equals("5")){
                                scetDialog.DismissDialog();
                                Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            scetDialog.DismissDialog();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR",anError.toString());
                        scetDialog.DismissDialog();
                    }
                });
    }

    /**
     * Toggles only the login button; the other views keep their state.
     */
    private void setButtonsEnabled(boolean enabled) {
        mSmsButton.setEnabled(enabled);
    }


    /**
     * Counts characters, not digits, so "12345-6789" (10 characters) passes.
     */
    private boolean isPossiblePhoneNumber() {
        return mPhoneNumber.getText().toString().length()>=10;
    }


    /**
     * Returns the typed text unchanged. This value is what is posted as mobile_number and stored
     * as LOGIN_USERNAME.
     */
    private String getE164Number() {
        return mPhoneNumber.getText().toString();
    }

    /**
     * Hashes the UTF-8 bytes into a 16-byte digest and renders each byte as two lowercase hex
     * digits, giving 32 characters. For the byte -1, & 0xFF gives 255 and | 0x100 gives 0x1ff, so
     * "1ff" becomes "ff". For 0x0a the same steps give "10a", which becomes "0a".
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            // 0x100 keeps a leading zero so every byte yields two hex digits
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF | 0x100).substring(1,3));
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        // Reached only when MD5 or UTF-8 is unavailable. A null result makes md5(pass).equals(...)
        // in the login callback throw into its outer catch.
        return null;
    }
}
