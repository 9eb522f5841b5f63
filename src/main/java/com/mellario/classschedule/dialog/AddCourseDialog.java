/*
 * Shows a MaterialDialog with four wheel pickers, for weekday, start time, duration and learn
 * time, to create or edit one course time slot. The constructor builds and shows the dialog,
 * places each wheel at the entry that matches the given item, and fills the header text. It then
 * shows either the start and duration wheels or the learn-time wheel, depending on whether the
 * global table type is 2. Each wheel listener saves its index and value in public fields and
 * refreshes the header through updateSelection. On confirm, all four values are read again from
 * the wheels at the saved indexes and passed to OnSelectedItemChangeListener. The negative button
 * calls OnDeleteButtonListener.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.MyLoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class AddCourseDialog {
    private MaterialDialog materialDialog;

    public MyLoopView weekDayLoopView; //星期loop
    public MyLoopView timeLoopView; //开始时间loop
    public MyLoopView durationLoopView; //持续时间loop
    public MyLoopView learnTimeLoopView;
    private TextView weekDayTextView;  //显示星期的TextView
    private TextView currentTimeTextView; //显示当前时间的TextView

    /**
     * Positions in each wheel's list; onConfirm reads the values at these indexes rather than
     * using the cached values below.
     */
    public int weekDayIndex = 0; //当前星期loop进行到第几个
    public int timeIndex = 0; //当前开始时间loop进行到第几个
    public int durationIndex = 0;//当前持续时间loop进行到第几个
    public int learnTimeIndex = 0;//当前学习时长loop进行到第几个

    /**
     * Last values chosen, kept so each listener can pass the other three unchanged to
     * updateSelection.
     */
    public String weekDay; //当前星期的值
    public int startTime; //当前开始时间的值
    public int duration; //当前持续时间的值
    public String learnTime; //当前学习时长的值

    private AddCourseDialog.OnSelectedItemChangeListener selectedItemChangeListener;
    public AddCourseDialog.OnDeleteButtonListener deleteButtonListener;
    private AddCourseTimeItem item;

    /**
     * Stored now and read only when confirm is clicked, so it still works when set after the
     * constructor has already shown the dialog. It returns this so calls can be chained.
     */
    public AddCourseDialog setSelectedItemChangeListener(AddCourseDialog.OnSelectedItemChangeListener selectedItemChangeListener) {
        this.selectedItemChangeListener = selectedItemChangeListener;
        return this;
    }

    public AddCourseDialog setDeleteButtonListener(
            OnDeleteButtonListener deleteButtonListener) {
        this.deleteButtonListener = deleteButtonListener;
        return this;
    }

    /**
     * The dialog appears on screen during construction. The item must not be null, and its weekday
     * must not be null when the weekday wheel has entries, because the index lookups call its
     * getters.
     */
    public AddCourseDialog(Context context, AddCourseTimeItem item, boolean isNewAdd) {
        setup(context, item, isNewAdd);
    }

    private void setup(final Context context, AddCourseTimeItem item, boolean isNewAdd) {
        this.item = item;

        // Both branches build the same dialog that cannot be cancelled. Only the edit branch sets
        // negative text, which is what shows the delete button.
        if (isNewAdd) {
            materialDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.week_time_duration_picker_layout, false)
                    .title("提醒")
                    .positiveText("确认")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onConfirm();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (deleteButtonListener != null) {
                                deleteButtonListener.onDelete();
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        } else {
            materialDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.week_time_duration_picker_layout, false)
                    .title("提醒")
                    .positiveText("确认")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onConfirm();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (deleteButtonListener != null) {
                                deleteButtonListener.onDelete();
                            }
                        }
                    })
                    .cancelable(false)
                    .negativeText(ResourceUtil.getString(R.string.delete))
                    .show();
        }

        // Order matters: initTextViews reads the wheel fields and indexes that initLoopViews sets,
        // and the visibility switch below uses the same fields.
        initLoopViews(context);

        initTextViews(context);

        // 表格类型 2 显示开始时间和持续时间，其他类型显示学习时长
        int currentTableType = GlobalConfigure.getInstance().getCurrentTableType();
        // Type 2 edits a start time and a duration; every other type edits only the learn-time
        // text.
        if (currentTableType == 2) {
            learnTimeLoopView.setVisibility(View.GONE);
            timeLoopView.setVisibility(View.VISIBLE);
            durationLoopView.setVisibility(View.VISIBLE);
        } else {
            learnTimeLoopView.setVisibility(View.VISIBLE);
            timeLoopView.setVisibility(View.GONE);
            durationLoopView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads each wheel's current entry and falls back when a wheel's list is empty: Monday, start
     * 6 * 60 = 360, duration 0, or the one-hour string. It then shows the result in the header.
     */
    private void initTextViews(final Context context) {
        weekDayTextView = (TextView) materialDialog.findViewById(R.id.dialog_weekday_text_view);
        currentTimeTextView = (TextView) materialDialog.findViewById(R.id.dialog_current_time_text_view);
        Object selectedWeek = getItemAt(weekDayLoopView, weekDayIndex);
        String selectedWeekName = context.getString(R.string.Monday);
        if (selectedWeek instanceof String) {
            selectedWeekName = (String) selectedWeek;
        }
        Object selectedStartTime = getItemAt(timeLoopView, timeIndex);
        int selectedStartMinutes = 6 * 60;
        if (selectedStartTime instanceof Integer) {
            selectedStartMinutes = (int) selectedStartTime;
        }
        Object selectedDuration = getItemAt(durationLoopView, durationIndex);
        int selectedDurationMinutes = 0;
        if (selectedDuration instanceof Integer) {
            selectedDurationMinutes = (int) selectedDuration;
        }

        Object selectedLearnTime = getItemAt(learnTimeLoopView, learnTimeIndex);
        String selectedLearnTimeName = context.getString(R.string.hour_1);
        if (selectedLearnTime instanceof String) {
            selectedLearnTimeName = (String) selectedLearnTime;
        }
        updateSelection(selectedWeekName, selectedStartMinutes, selectedDurationMinutes, selectedLearnTimeName);
    }

    /**
     * Returns the first position whose string equals the item's weekday, or 0 when the list is
     * empty or nothing matches. For example, a weekday missing from the wheel selects the first
     * entry.
     */
    private int findWeekDayIndex(ArrayList itemList, AddCourseTimeItem item) {
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i);
            if (object instanceof String && item.getWeekDay().equals(object)) {
                return i;
            }
        }
        return 0;
    }

    private int findStartTimeIndex(ArrayList itemList, AddCourseTimeItem item) {
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i);
            // Compares as plain ints; for a start of 360, the first Integer entry equal to 360
            // wins.
            if (object instanceof Integer && (((Integer) object).intValue() == item.getStartTime())) {
                return i;
            }
        }
        return 0;
    }

    private int findDurationIndex(ArrayList itemList, AddCourseTimeItem item) {
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i);
            if (object instanceof Integer && (((Integer) object).intValue() == item.getDuration())) {
                return i;
            }
        }
        return 0;
    }

    private int findLearnTimeIndex(ArrayList itemList, AddCourseTimeItem item) {
        if (itemList == null || itemList.size() == 0) {
            return 0;
        }

        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i);
            // A null learn time matches nothing, so the wheel starts at position 0.
            if (object instanceof String && item.getLearnTime() != null && item.getLearnTime().equals(object)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves all four values and then refreshes the header. It reads the global table type on each
     * call, so the time text shows the formatted range for type 2 and the learn-time string for
     * other types.
     */
    public void updateSelection(String weekDayString, int startTime, int duration, String learnTime) {
        this.weekDay = weekDayString;
        this.startTime = startTime;
        this.duration = duration;
        this.learnTime = learnTime;
        weekDayTextView.setText(weekDay);
        if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            currentTimeTextView.setText(StringUtil.formatTimeRange(this.startTime, this.duration));
        } else {
            currentTimeTextView.setText(this.learnTime);
        }
    }

    /**
     * Returns null for a null or empty list. A non-empty list with an index out of range makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    public Object getItemAt(MyLoopView loopView, int index) {
        ArrayList arrayList = loopView.getArrayList();
        if (arrayList != null && arrayList.size() > 0) {
            return arrayList.get(index);
        }
        return null;
    }

    /**
     * For each wheel, finds the matching index from the item, sets it as the starting position,
     * and then adds a listener. The index must be known before setInitPosition so that the wheel
     * and the index field agree.
     */
    private void initLoopViews(final Context context) {
        LinearLayout layout = (LinearLayout) materialDialog.getCustomView();
        if (layout != null) {
            weekDayLoopView = (MyLoopView) layout.findViewById(R.id.weekday_loop_view);
            weekDayIndex = findWeekDayIndex(weekDayLoopView.getArrayList(), item);
            weekDayLoopView.setInitPosition(weekDayIndex);
            weekDayLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // The index is saved even when the entry is not a String, and onConfirm later
                    // reads by this index.
                    weekDayIndex = index;
                    Object obj = getItemAt(weekDayLoopView, index);
                    if (obj instanceof String) {
                        weekDay = (String) obj;
                        // The other three values are passed through unchanged from the fields, so
                        // only the header text changes.
                        updateSelection(weekDay, startTime, duration, learnTime);
                    }
                }
            });

            timeLoopView = (MyLoopView) layout.findViewById(R.id.time_loop_view);
            timeIndex = findStartTimeIndex(timeLoopView.getArrayList(), item);
            timeLoopView.setInitPosition(timeIndex);
            timeLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    timeIndex = index;
                    Object obj = getItemAt(timeLoopView, index);
                    if (obj instanceof Integer) {
                        startTime = (int) obj;
                        updateSelection(weekDay, startTime, duration, learnTime);
                    }
                }
            });

            durationLoopView = (MyLoopView) layout.findViewById(R.id.duration_loop_view);
            durationIndex = findDurationIndex(durationLoopView.getArrayList(), item);
            durationLoopView.setInitPosition(durationIndex);
            durationLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    durationIndex = index;
                    Object obj = getItemAt(durationLoopView, index);
                    if (obj instanceof Integer) {
                        duration = (int) obj;
                        updateSelection(weekDay, startTime, duration, learnTime);
                    }
                }
            });

            learnTimeLoopView = (MyLoopView) layout.findViewById(R.id.learntime_loop_view);
            learnTimeIndex = findLearnTimeIndex(learnTimeLoopView.getArrayList(),item);
            learnTimeLoopView.setInitPosition(learnTimeIndex);
            learnTimeLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    learnTimeIndex = index;
                    Object obj = getItemAt(learnTimeLoopView, index);
                    if (obj instanceof String) {
                        learnTime = (String) obj;
                        updateSelection(weekDay, startTime, duration, learnTime);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no change listener is set. Values are taken from the wheel lists at the
     * saved indexes; when an entry has the wrong type, the defaults are used. For example, a
     * non-Integer duration entry sends 60, although initTextViews falls back to 0 for the same
     * case.
     */
    public void onConfirm() {
        if (selectedItemChangeListener != null) {

            String selectedWeekDay = "";
            int selectedStartTime = 6 * 60;
            int selectedDuration = 60;
            String selectedLearnTime = "";

            //星期
            ArrayList weeklist = weekDayLoopView.getArrayList();
            Object obj = weeklist.get(weekDayIndex);
            if (obj instanceof String) {
                selectedWeekDay = (String) obj;
            }

            //上课时间
            ArrayList timelist = timeLoopView.getArrayList();
            Object timeObj = timelist.get(timeIndex);
            if (timeObj instanceof Integer) {
                selectedStartTime = (Integer) timeObj;
            }

            //持续时间
            ArrayList durationlist = durationLoopView.getArrayList();
            Object durationObj = durationlist.get(durationIndex);
            if (durationObj instanceof Integer) {
                selectedDuration = (Integer) durationObj;
            }

            //学习时长
            ArrayList learnTimelist = learnTimeLoopView.getArrayList();
            Object learnTimeObj = learnTimelist.get(learnTimeIndex);
            if (learnTimeObj instanceof String) {
                selectedLearnTime = (String) learnTimeObj;
            }

            // Sends all four values whatever the table type, including those from the hidden
            // wheels.
            selectedItemChangeListener.onItemChanged(selectedWeekDay, selectedStartTime, selectedDuration, selectedLearnTime);
        }
    }

    /**
     * The constructor has already shown the dialog; this shows it again and returns this for
     * chaining.
     */
    public AddCourseDialog show() {
        materialDialog.show();
        return this;
    }

    /**
     * Receives the weekday string, the start time and duration as Integer entries from the wheels,
     * and the learn-time string.
     */
    public interface OnSelectedItemChangeListener {
        void onItemChanged(String selectedWeekDayName, int startTime, int duration, String learnTime);
    }

    /**
     * Called from the negative button, which has text only when editing an existing item.
     */
    public interface OnDeleteButtonListener {
        void onDelete();
    }
}
