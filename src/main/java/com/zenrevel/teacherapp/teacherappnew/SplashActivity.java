/*
 * Shows a splash screen with the school logo and name, and writes fixed school settings into Pref
 * for the rest of the app. It then waits a fixed delay before sending the user to the home screen
 * or the login screen, depending on Pref's login state. That step happens only if a network
 * connection is present. The delayed step is posted on a Handler field, and onDestroy clears that
 * Handler.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before routing: 3000 gives a three-second splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Pref pref;
    ImageView school_logo;
    TextView school_name;
    /**
     * Created with the activity, so the posted Runnable runs on the main thread. It is kept as a
     * field so onDestroy can remove the pending callback.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pref = new Pref(this);
        school_logo = findViewById(R.id.school_logo);
        school_name = findViewById(R.id.school_name);

            // Fixed school configuration stored for the rest of the app
            try {
                pref.setTData("API_SCHOOL_NAME","Example Academy Staff Portal");
                pref.setTData("API_SCHOOL__PATH","https://portal.example/academy");
                pref.setTData("API_SCHOOL_EMAIL","");
                pref.setTData("API_SCHOOL_ID","");
                pref.setTData("API_SCHOOL_LOGO","Example Academy Staff Portal");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logo loading runs only when the stored value is non-null and passes each of the
            // listed placeholder checks. The name is also set only inside this branch, so
            // otherwise the name view keeps its layout text.
            if (pref.getTData("API_SCHOOL_LOGO") != null && !pref.getTData("API_SCHOOL_LOGO").equals("-") && !pref.getTData("API_SCHOOL_LOGO").equals("") && !pref.getTData("API_SCHOOL_LOGO").equals(" ")&& !pref.getTData("API_SCHOOL_LOGO").equals("null")) {
                try {

                    // Glide shows the launcher icon while loading and keeps it if the load fails.
                    Glide.with(getApplicationContext()).load(pref.getTData("API_SCHOOL_LOGO"))
                            .apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher))
                            .into(school_logo);

                    // Falls back to the app_name string when the stored name is null or "-".
                    if (pref.getTData("API_SCHOOL_NAME") != null && !pref.getTData("API_SCHOOL_NAME").equals("-") && !pref.getTData("API_SCHOOL_NAME").equals("")) {
                        school_name.setText(pref.getTData("API_SCHOOL_NAME"));
                    } else {
                        school_name.setText(getResources().getText(R.string.app_name));
                    }
                    school_name.setGravity(4);
                } catch (Exception e) {
                }
            }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network check runs once. When it fails, the toast appears, nothing is
                // reposted, and the activity stays on screen.
                if (pref.isNetworkConnected()) {
                    if (pref.isLoggedIn()) {
                        Intent i = new Intent(SplashActivity.this, HomeScreenActivity.class);
                        startActivity(i);
                    } else {
                        Intent ii = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(ii);
                    }
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                } else {
                    Toast.makeText(SplashActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen before its delay cancels the pending start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
