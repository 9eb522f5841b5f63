/*
 * Formats minute counts as clock text and reminder offsets as localized text built from string
 * resources.
 */
package com.mellario.classschedule.util;

import com.mellario.classschedule.R;

import java.util.Locale;

public class StringUtil {

    /**
     * Minutes are split into hours and minutes, each padded to two digits, so 545 gives "09:05".
     * Hours are not wrapped at 24.
     */
    public static String formatTime(int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", minute / 60, minute % 60);
    }

    public static String formatTimeRange(int startTime, int duration) {
        String startText = formatTime(startTime);
        // The end is start + duration, so 480 and 90 give "08:00 ~ 09:30". 1380 and 120 give
        // "23:00 ~ 25:00".
        String endText = formatTime(startTime + duration);
        return String.format(Locale.getDefault(), "%s ~ %s", startText, endText);
    }

    public static String getRemindText(int hours, int minutes) {
        String noNotice = ResourceUtil.getString(R.string.donot_notice);
        String hourText = ResourceUtil.getString(R.string.hour);
        String minuteText = ResourceUtil.getString(R.string.minute);
        String ago = ResourceUtil.getString(R.string.ago);

        // Nonzero hours take the hour text and nonzero minutes the minute text, followed by the
        // ago text.
        if (hours == 0 && minutes == 0) {
            return noNotice;
        } else if (hours != 0 && minutes == 0) {
            return hours + hourText + ago;
        } else if (hours == 0 && minutes != 0) {
            return minutes + minuteText + ago;
        } else {
            return hours + hourText + minutes + minuteText + ago;
        }
    }
}
