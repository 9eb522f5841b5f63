/*
 * Date helpers built on the default Calendar. getWeekDays lists the current week from the locale's
 * first weekday, giving each day an English short name and a month-day label. getNextDay parses a
 * two-digit-year date and formats the following day with a four-digit year.
 */
package com.mellario.classschedule.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    /**
     * Plain holder: week is a short English day name such as "Mon", and day is "MM-dd" text.
     */
    public static class WeekDay {
        public String week;
        public String day;

        @Override
        public String toString() {
            return "WeekDay{" +
                    "week='" + week + '\'' +
                    ", day='" + day + '\'' +
                    '}';
        }
    }

    @SuppressLint("NewApi")
    public static List<WeekDay> getWeekDays() {
        Calendar aCalendar = Calendar.getInstance();

        int firstDay = aCalendar.getFirstDayOfWeek();
        List<WeekDay> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // The index is firstDay + i, so the seven entries start at the locale's first weekday;
            // a Sunday-first locale (1) sets 1 through 7.
            aCalendar.set(Calendar.DAY_OF_WEEK, firstDay + i);
            WeekDay weekDay = new WeekDay();
            weekDay.week = aCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
            weekDay.day = new SimpleDateFormat("MM-dd").format(aCalendar.getTime());
            dates.add(weekDay);
        }

        return dates;
    }

    /**
     * 获取date的第二天
     *
     * @param date 日期字符串 (yy-MM-dd)
     */
    @SuppressLint("NewApi")
    public static String getNextDay(String date) {

        Calendar aCalendar = Calendar.getInstance();
        Date aDate = null;
        try {
            DateFormat format = new SimpleDateFormat("yy-MM-dd");
            aDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        aCalendar.setTime(aDate);
        int day = aCalendar.get(Calendar.DAY_OF_MONTH);
        // Setting day + 1 relies on the lenient Calendar to carry past the month end, so day 31
        // becomes the 1st of the next month.
        aCalendar.set(Calendar.DAY_OF_MONTH, day + 1);

        // The output uses four-digit years, while the input uses "yy".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(aCalendar.getTime());
    }
}
