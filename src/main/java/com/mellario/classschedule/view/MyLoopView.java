/*
 * Wraps LoopView as a wheel picker whose items come from one of six preset lists, chosen by the
 * loopItemType XML attribute. Each constructor calls init, which fills every list through loadData
 * and then, only when attributes are given, hands the chosen list to setItems, turning the numeric
 * lists into display strings first. Week-day and time-slot labels come from string-array resources
 * picked by the current table type in GlobalConfigure, while the numeric lists are generated in
 * fixed 5-minute or 1-hour steps. getListByType and getArrayList let callers read the raw list
 * behind a type.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.StringUtil;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 自定义choise
 */
public class MyLoopView extends LoopView {
    private static final String TAG = "com.mellario.classschedule.view.MyLoopView";
    /*星期*/
    private ArrayList<String> weekDays = new ArrayList<>();
    /*时间*/
    private ArrayList<String> timeSlots = new ArrayList<>();
    private ArrayList<Integer> clockTimes = new ArrayList<>();//时刻(分钟)
    private ArrayList<Integer> durationMinutes = new ArrayList<>();//时间 分钟
    private ArrayList<Integer> hours = new ArrayList<>();//时间  小时
    private ArrayList<Integer> minutes = new ArrayList<>();//时间  分钟

    /*设置WheelView列表类型，可以通过attrs.xml定义*/
    private int itemType;


    public MyLoopView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MyLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MyLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Runs before the switch because each case passes one of the lists that loadData fills.
        loadData();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLoopView);
            // Defaults to 0 (week days). A value outside 0-5 leaves the wheel without items.
            itemType = typedArray.getInt(R.styleable.MyLoopView_loopItemType, 0);
            typedArray.recycle();
            switch (itemType) {
                case 0:
                    setItems(weekDays);
                    break;
                case 1:
                    // The wheel shows the strings built by StringUtil.formatTime, while clockTimes
                    // itself keeps the plain minute-of-day numbers.
                    setItems(formatClockTimes(clockTimes));
                    break;
                case 2:
                    setItems(formatMinutes(durationMinutes));
                    break;
                case 3:
                    setItems(formatHours(hours));
                    break;
                case 4:
                    setItems(formatMinuteSteps(minutes));
                    break;
                case 5:
                    setItems(timeSlots);
                    break;
            }
        }
        // Text size and the seven visible rows are set even when no attributes were given and no
        // items were set.
        setTextSize(18);
        setItemsVisibleCount(7);
    }


    /**
     * 填充数据
     */
    private void loadData() {
        int i;
        if (weekDays.size() == 0) {
            // The table type is read once, when the view is built; type 0 uses one week-day array
            // and any other value uses the second.
            int tableType = GlobalConfigure.getInstance().getCurrentTableType();
            if (tableType == 0) {
                Collections.addAll(weekDays, getResources().getStringArray(R.array.week_string_array1));
            } else {
                Collections.addAll(weekDays, getResources().getStringArray(R.array.week_string_array));
            }
        }
        if (timeSlots.size() == 0) {
            int tableType = GlobalConfigure.getInstance().getCurrentTableType();
            if (tableType == 0) {
                Collections.addAll(timeSlots, getResources().getStringArray(R.array.time_array2));
            } else {
                Collections.addAll(timeSlots, getResources().getStringArray(R.array.time_array1));
            }
        }
        /*360-1435 分钟，每5分钟一项*/
        if (clockTimes.size() == 0) {
            // Gives 216 values: 360, 365, and so on up to 360 + 215 × 5 = 1435.
            int minuteOfDay = 360;
            for (i = 0; i <= 215; i++) {
                clockTimes.add(minuteOfDay);
                minuteOfDay += 5;
            }
        }
        /*0-480 分钟，每5分钟一项*/
        if (durationMinutes.size() == 0) {
            int min = 0;
            // Gives 97 values from 0 to 96 × 5 = 480.
            for (i = 0; i <= 96; i++) {
                durationMinutes.add(min);
                min += 5;
            }
        }
        /*0-8小时*/
        if (hours.size() == 0) {
            int h = 0;
            // Gives nine values, 0 to 8.
            for (i = 0; i <= 8; i++) {
                hours.add(h);
                h += 1;
            }
        }
        /*0-55分钟*/
        if (minutes.size() == 0) {
            int m = 0;
            // Gives 12 values: 0, 5, and so on up to 55.
            for (i = 0; i <= 11; i++) {
                minutes.add(m);
                m += 5;
            }
        }
    }


    /**
     * 格式化为时刻
     *
     * @param source
     * @return
     */
    private ArrayList<String> formatClockTimes(ArrayList<Integer> source) {
        ArrayList<String> dest = new ArrayList<>();
        for (int minuteOfDay : source) {
            dest.add(StringUtil.formatTime(minuteOfDay));
        }
        return dest;
    }

    /**
     * 格式化 时间(单位分钟)
     *
     * @param source
     * @return
     */
    private ArrayList<String> formatMinutes(ArrayList<Integer> source) {
        ArrayList<String> dest = new ArrayList<>();
        for (int minute : source) {
            dest.add(minute + " min");
        }
        return dest;
    }

    /**
     * 格式化时间(单位小时)
     *
     * @param source
     * @return
     */
    private ArrayList<String> formatHours(ArrayList<Integer> source) {
        ArrayList<String> dest = new ArrayList<>();
        for (int hour : source) {
            dest.add(hour + " h");
        }
        return dest;
    }

    /**
     * 格式化时间
     *
     * @param source
     * @return
     */
    private ArrayList<String> formatMinuteSteps(ArrayList<Integer> source) {
        // Gives the same "N min" strings as formatMinutes, so 15 becomes "15 min".
        ArrayList<String> dest = new ArrayList<>();
        for (int minute : source) {
            dest.add(minute + " min");
        }
        return dest;
    }

    /**
     * Without XML attributes itemType keeps its default 0, so this returns weekDays.
     */
    public ArrayList getArrayList() {
        return getListByType(itemType);
    }


    /**
     * 通过类型获取Wheelview展示数据的list
     *
     * @param type
     * @return
     */
    public ArrayList getListByType(int type) {
        // Types 1 to 4 return the Integer lists, not the strings shown on the wheel. The list
        // returned is the field itself, and any type outside 0 to 5 yields null.
        switch (type) {
            case 0:
                return weekDays;
            case 1:
                return clockTimes;
            case 2:
                return durationMinutes;
            case 3:
                return hours;
            case 4:
                return minutes;
            case 5:
                return timeSlots;
            default:
                return null;
        }
    }


}
