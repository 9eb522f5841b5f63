package com.mellario.classschedule.util;

import com.mellario.classschedule.R;

import java.util.Locale;

public class StringUtil {

    /**
     * 545 gives "09:05". Values past a day do not wrap, so 1500 gives "25:00".
     */
    public static String formatTime(int minute) {
        String result;
        result = String.format(Locale.getDefault(), "%02d:%02d", minute / 60, minute % 60);
        return result;
    }

    public static String formatTimeRange(int start_time, int duration) {
        String time1 = formatTime(start_time);
        // 480 and 45 give "08:00 ~ 08:45".
        String time2 = formatTime(start_time + duration);
        return String.format(Locale.getDefault(), "%s ~ %s", time1, time2);
    }

    public static String getRemindText(int day, int time) {
        String noNotice = ResourceUtil.getString(R.string.donot_notice);
        String hour = ResourceUtil.getString(R.string.hour);
        String minute = ResourceUtil.getString(R.string.minute);
        String ago = ResourceUtil.getString(R.string.ago);

        // A nonzero day takes the hour text and a nonzero time the minute text, followed by the
        // ago text.
        if (day == 0 && time == 0) {
            return noNotice;
        } else if (day != 0 && time == 0) {
            return day + hour + ago;
        } else if (day == 0 && time != 0) {
            return time + minute + ago;
        } else {
            return day + hour + time + minute + ago;
        }
    }
}
