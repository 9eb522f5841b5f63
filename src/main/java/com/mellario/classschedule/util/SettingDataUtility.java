package com.mellario.classschedule.util;

import android.content.Context;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the groups of the settings list in the shape MyExpandableListAdapter reads: each group
 * holds its title under "GROUP_TITLE" and an ArrayList of SettingItem under "GROUP_DATA".
 */
public class SettingDataUtility {

    /**
     * The notification group (class and exam reminders, showing their current reminder text)
     * and the other group (suggestions, rate).
     */
    public static ArrayList<HashMap<String, Object>> getSettingData(Context context) {
        ArrayList<HashMap<String, Object>> groups = new ArrayList<>();

        ArrayList<SettingItem> notificationItems = new ArrayList<>();
        notificationItems.add(new SettingItem(
                context.getString(R.string.setting_group_notification_child_class),
                getRemindText(context, SharePreferenceUtil.isClassNotice, SharePreferenceUtil.classNoticeTime),
                1));
        notificationItems.add(new SettingItem(
                context.getString(R.string.setting_group_notification_child_exam),
                getRemindText(context, SharePreferenceUtil.isExamNotice, SharePreferenceUtil.examNoticeTime),
                1));
        groups.add(group(context.getString(R.string.setting_group_notification), notificationItems));

        ArrayList<SettingItem> otherItems = new ArrayList<>();
        otherItems.add(new SettingItem(context.getString(R.string.setting_group_other_child_suggestions), "", 0));
        otherItems.add(new SettingItem(context.getString(R.string.setting_group_other_child_rate), "", 0));
        groups.add(group(context.getString(R.string.setting_group_other), otherItems));

        return groups;
    }

    private static HashMap<String, Object> group(String title, ArrayList<SettingItem> items) {
        HashMap<String, Object> group = new HashMap<>();
        group.put("GROUP_TITLE", title);
        group.put("GROUP_DATA", items);
        return group;
    }

    /**
     * The stored reminder minutes as "N小时M分钟前"-style text, or the no-reminder text when the
     * reminder is off.
     */
    private static String getRemindText(Context context, String onKey, String minutesKey) {
        if (!SharePreferenceUtil.getBoolean(onKey)) {
            return context.getString(R.string.donot_notice);
        }
        int minutes = SharePreferenceUtil.getInt(minutesKey);
        return StringUtil.getRemindText(minutes / 60, minutes % 60);
    }
}
