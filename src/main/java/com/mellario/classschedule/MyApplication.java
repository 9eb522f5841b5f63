package com.mellario.classschedule;

import android.app.Application;

import org.litepal.LitePal;

/**
 * The application: keeps itself as the context the utilities reach through getInstance, and
 * sets up the database library the models are stored with.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Returns the running application; null before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }
}
