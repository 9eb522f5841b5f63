package com.mellario.classschedule.util;

/**
 * Preference keys and the default class periods, each {startHour, startMinute, endHour,
 * endMinute}.
 */
public class Constants {

    /** Set to keep the course grid in portrait; otherwise it is landscape. */
    public static final String KEY_PORTRAIT_MODE = "KEY_PORTRAIT_MODE";
    /** Set once the grid's first-use tip has been shown. */
    public static final String HOME_TIP_SHOWN = "HOME_TIP_SHOWN";

    public static final int[] CLASS_TIME_1 = {8, 0, 8, 45};
    public static final int[] CLASS_TIME_2 = {8, 55, 9, 40};
    public static final int[] CLASS_TIME_3 = {10, 0, 10, 45};
    public static final int[] CLASS_TIME_4 = {10, 55, 11, 40};
    public static final int[] CLASS_TIME_5 = {14, 0, 14, 45};
    public static final int[] CLASS_TIME_6 = {14, 55, 15, 40};
    public static final int[] CLASS_TIME_7 = {16, 0, 16, 45};
    public static final int[] CLASS_TIME_8 = {16, 55, 17, 40};
    public static final int[] CLASS_TIME_9 = {19, 0, 19, 45};
    public static final int[] CLASS_TIME_10 = {19, 55, 20, 40};
}
