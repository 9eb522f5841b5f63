package com.mellario.classschedule.util;

import android.util.Log;

/**
 * Debug logging that can be silenced: log writes only while the level is at most Log.DEBUG.
 */
public class LogUtil {

    private static int level = Log.VERBOSE;

    /**
     * The lowest priority written, a Log constant such as Log.ERROR.
     */
    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void log(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
