/*
 * Reads and writes the notice settings in the private "notification" preferences file. Each call
 * fetches the file from the application instance. Writes are queued with apply, so they return
 * before the disk write ends.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.classschedule.MyApplication;

public class SharePreferenceUtil {

    /**
     * The key constants are public and not final.
     */
    public static String isClassNotice = "IS_CLASS_NOTICE_KEY";
    public static String classNoticeTime = "CLASS_NOTICE_TIME_KEY";
    public static String isExamNotice = "IS_EXAM_NOTICE_KEY";
    public static String examNoticeTime = "EXAM_NOTICE_TIME_KEY";

    /**
     * All four methods use this file, so keys written here are unseen by other preference files.
     */
    private static String prefsName = "notification";

    public static void putInt(String key,int value){
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public static void putBoolean(String key,boolean value){
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    public static int getInt(String key){
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as 0; getBoolean reads false.
        return prefs.getInt(key,0);
    }

    public static boolean getBoolean(String key){
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key,false);
    }
}
