/*
 * Builds its screen in code from one center-cropped ImageView, waits 1500 ms, then opens
 * HomeActivity and finishes itself so Back does not return here.
 */
package com.mellario.classschedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.mellario.classschedule.R;

/**
 * 开屏广告界面. A plain stand-in for the splash ad: it shows the launch image for a moment and
 * then opens HomeActivity.
 */
public class SplashAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView launchImage = new ImageView(this);
        launchImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        launchImage.setImageResource(getLaunchImageRes());
        setContentView(launchImage);
        // Created in onCreate on the main thread, so the Handler runs the delayed runnable on the
        // main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashAdActivity.this, HomeActivity.class));
                finish();
            }
        }, 1500);
    }

    @DrawableRes
    public int getLaunchImageRes() {
        return R.drawable.launch_image;
    }

}
