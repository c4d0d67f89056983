/*
 * Builds its only view in code, a black ImageView that scales the whole image to fit, and has
 * Glide load the "url" extra into it.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the image at the extra "url" full screen.
 */
public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);

        // Glide shows progress_animation while loading and the error drawable if the load fails.
        Glide.with(this)
                .load(getIntent().getStringExtra("url"))
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.error))
                .into(image);
    }
}
