/*
 * Date and time helpers for Time beans and the current moment. getDaysUntil and isFutureTime
 * compare a Time with now, which the getCurrent methods read from a fresh Calendar on every call.
 * Time months are compared with the 1-based getCurrentMonth. getDateTimeText builds a date string,
 * gets its weekday name from getWeekday, and adds zero-padded hours and minutes. Weekday names
 * come from string resources through ResourceUtil.
 */
package com.mellario.classschedule.util;

import android.util.Log;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    // 判断是否未来
    private static boolean future;

    //返回 当前日期到目标日期间隔 的天数
    public static long getDaysUntil(Time targetTime) {
        // Null counts as zero days away.
        if (targetTime == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long betweenDays = 0;
        try {
            String targetYear = String.valueOf(targetTime.getYear());
            String targetMonth = String.valueOf(targetTime.getMonth());
            String targetDay = String.valueOf(targetTime.getDay());
            // Fields are joined without padding, and the "yyyy-MM-dd" parser accepts single-digit
            // month and day.
            String targetTimeStr = targetYear + "-" + targetMonth + "-" + targetDay;
            Date targetDate = format.parse(targetTimeStr);
            // Today is rebuilt from year, month and day only, so the time of day does not affect
            // the difference.
            Date currentDate = format.parse(
                    String.valueOf(getCurrentYear()) + "-" +
                            String.valueOf(getCurrentMonth()) + "-" +
                            String.valueOf(getCurrentDay()));
            // Rounded: across a daylight-saving change a day lasts 23 or 25 hours.
            betweenDays = Math.round((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24.0));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Past dates and today both give 0.
        if (betweenDays > 0) {
            return betweenDays;
        }
        return 0;
    }

    /**
     * Compares year, then month, day, hour and minute. The first field that differs decides, and
     * an exact match to the minute counts as future. Every path sets future, so the static field
     * never carries an old value into the result.
     */
    public static boolean isFutureTime(Time comparedTime) {
        if (comparedTime.getYear() > getCurrentYear()) {
            future = true;
        } else if (comparedTime.getYear() == getCurrentYear()) {
            if (comparedTime.getMonth() > getCurrentMonth()) {
                future = true;
            } else if (comparedTime.getMonth() == getCurrentMonth()) {
                if (comparedTime.getDay() > getCurrentDay()) {
                    future = true;
                } else if (comparedTime.getDay() == getCurrentDay()) {
                    if (comparedTime.getHour() > getCurrentHour()) {
                        future = true;
                    } else if (comparedTime.getHour() == getCurrentHour()) {
                        if (comparedTime.getMinute() > getCurrentMinute()) {
                            future = true;
                        } else if (comparedTime.getMinute() == getCurrentMinute()) {
                            //未来时间
                            future = true;
                        } else if (comparedTime.getMinute() < getCurrentMinute()) {
                            future = false;
                        }
                    } else if (comparedTime.getHour() < getCurrentHour()) {
                        future = false;
                    }
                } else if (comparedTime.getDay() < getCurrentDay()) {
                    future = false;
                }
            } else if (comparedTime.getMonth() < getCurrentMonth()) {
                future = false;
            }
        } else if (comparedTime.getYear() < getCurrentYear()) {
            future = false;
        }
        return future;
    }

    public static String getWeekday(String timeStr) {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        return getWeekday(timeStr, sdf);
    }

    public static String getWeekday(String timeStr, DateFormat format) {
        Calendar calendar = Calendar.getInstance();
        try{
            // On a ParseException the calendar keeps the current moment, so the result is today's
            // weekday.
            calendar.setTime(format.parse(timeStr));
        }catch(ParseException e){
            e.printStackTrace();
        }

        Log.d("TimeUtil", "getWeek: " + calendar.get(Calendar.DAY_OF_WEEK));

        String weekday = "";

        // Calendar.DAY_OF_WEEK 为 1(周日) 到 7(周六)
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekday = ResourceUtil.getString(R.string.Monday);
                break;
            case Calendar.TUESDAY:
                weekday = ResourceUtil.getString(R.string.Tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekday = ResourceUtil.getString(R.string.Wednesday);
                break;
            case Calendar.THURSDAY:
                weekday = ResourceUtil.getString(R.string.Thursday);
                break;
            case Calendar.FRIDAY:
                weekday = ResourceUtil.getString(R.string.Friday);
                break;
            case Calendar.SATURDAY:
                weekday = ResourceUtil.getString(R.string.Saturday);
                break;
            case Calendar.SUNDAY:
                weekday = ResourceUtil.getString(R.string.Sunday);
                break;
        }
        return weekday;
    }

    // 获取格式化的字符串 年月日 星期 时分
    public static String getDateTimeText(Time time) {
        String dateTimeText = "";
        if (time == null) {
            return dateTimeText;
        }
        // The trailing space is tolerated by the parse in getWeekday, which stops after the day
        // field; the same text then gets the weekday and time added.
        dateTimeText = String.valueOf(time.getYear()) + "-" + time.getMonth() + "-" + time.getDay() + " ";
        dateTimeText += getWeekday(dateTimeText) + " ";
        // Hours and minutes are zero-padded to two digits; the date fields above are not padded.
        dateTimeText += String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());
        return dateTimeText;
    }

    /**
     * Null gives 0; the other Calendar getters below do the same.
     */
    public static int getYear(Calendar c) {
        int year = 0;
        if (c == null) {
            return year;
        }
        year = c.get(Calendar.YEAR);
        return year;
    }

    public static int getCurrentYear() {
        return getYear(getNow());
    }

    public static int getMonth(Calendar c) {
        int month = 0;
        if (c == null) {
            return month;
        }
        // Returns Calendar's 0-based month, unlike getCurrentMonth, which adds 1.
        month = c.get(Calendar.MONTH);
        return month;
    }

    public static int getCurrentMonth() {
        Calendar now = getNow();
        // The +1 makes the month 1-based to match Time months in getDaysUntil and isFutureTime.
        int month = now.get(Calendar.MONTH) + 1;
        return month;
    }

    public static int getDay(Calendar c) {
        int day = 0;
        if (c == null) {
            return day;
        }
        day = c.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int getCurrentDay() {
        return getDay(getNow());
    }

    public static int getHour(Calendar c) {
        int hour = 0;
        if (c == null) {
            return hour;
        }
        hour = c.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static int getCurrentHour() {
        return getHour(getNow());
    }

    public static int getMinute(Calendar c) {
        int minute = 0;
        if (c == null) {
            return minute;
        }
        minute = c.get(Calendar.MINUTE);
        return minute;
    }

    public static int getCurrentMinute() {
        return getMinute(getNow());
    }


    private static Calendar getNow() {
        long currentTime = System.currentTimeMillis();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        return c;
    }


    //获取当前选中天的 前一天
    public static String getPreviousWeekday(String current) {
        // Matches against localized names, so current must be exactly a string resource; Monday
        // wraps to Sunday, and unrecognized text returns null.
        if (current.equals(ResourceUtil.getString(R.string.Monday))) {
            return ResourceUtil.getString(R.string.Sunday);
        } else if (current.equals(ResourceUtil.getString(R.string.Tuesday))) {
            return ResourceUtil.getString(R.string.Monday);
        } else if (current.equals(ResourceUtil.getString(R.string.Wednesday))) {
            return ResourceUtil.getString(R.string.Tuesday);
        } else if (current.equals(ResourceUtil.getString(R.string.Thursday))) {
            return ResourceUtil.getString(R.string.Wednesday);
        } else if (current.equals(ResourceUtil.getString(R.string.Friday))) {
            return ResourceUtil.getString(R.string.Thursday);
        } else if (current.equals(ResourceUtil.getString(R.string.Saturday))) {
            return ResourceUtil.getString(R.string.Friday);
        } else if (current.equals(ResourceUtil.getString(R.string.Sunday))) {
            return ResourceUtil.getString(R.string.Saturday);
        }
        return null;
    }
}
