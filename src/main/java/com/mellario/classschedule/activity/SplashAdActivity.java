package com.mellario.classschedule.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.mellario.classschedule.R;

/**
 * 开屏广告界面
 */
public class SplashAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the drawable used as the launch image, R.drawable.launch_image.
     */
    @DrawableRes
    public int getLaunchImageRes() {
        return R.drawable.launch_image;
    }

}
