package com.zenrevel.teacherapp.teacherappnew;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the document at the extra "url" in a web view inside the app.
 */
public class BookPlan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // Links open here rather than in a browser.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
