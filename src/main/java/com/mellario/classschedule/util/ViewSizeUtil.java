package com.mellario.classschedule.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mellario.classschedule.MyApplication;

/**
 * Screen sizes and dp conversion. The tests without a context read the application's display.
 */
public class ViewSizeUtil {

    /** Below this width (dp) a grid shows two columns instead of three. */
    private static final int SMALL_SCREEN_WIDTH_DP = 360;
    /** Below this width (dp) the course grid shows three weekdays at a time. */
    private static final int NARROW_SCREEN_WIDTH_DP = 480;
    /** From this ratio of the long side to the short one a screen counts as tall (18:9 or more). */
    private static final float TALL_SCREEN_RATIO = 1.9f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded. 18dp on a density of 3 gives 54.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isSmallScreen() {
        return widthDp() < SMALL_SCREEN_WIDTH_DP;
    }

    public static boolean isNarrowScreen() {
        return widthDp() < NARROW_SCREEN_WIDTH_DP;
    }

    /**
     * True for screens whose long side is at least 1.9 times the short side, e.g. 2160 x 1080.
     */
    public static boolean isTallScreen() {
        DisplayMetrics metrics = metrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= TALL_SCREEN_RATIO;
    }

    private static float widthDp() {
        DisplayMetrics metrics = metrics();
        return metrics.widthPixels / metrics.density;
    }

    private static DisplayMetrics metrics() {
        return MyApplication.getInstance().getResources().getDisplayMetrics();
    }
}
