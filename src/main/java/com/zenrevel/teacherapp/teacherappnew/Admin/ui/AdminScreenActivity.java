package com.zenrevel.teacherapp.teacherappnew.Admin.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The admin home. Nothing stores an admin login, so nothing reaches it; it only says where it is.
 */
public class AdminScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Admin");
        setContentView(text);
    }
}
