/*
 * Shows a non-cancelable dialog with two loop wheels for hour and minute and reports the choice
 * through listener callbacks. The constructor builds and shows the dialog at once, then binds the
 * wheels from its custom view. Wheel selections update the index fields, and the positive button's
 * onConfirm reads the items at those indices and passes them to OnSelectedItemChangeListener. Both
 * buttons end by calling OnFinalListener.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 自定义时间选择器
 */

public class HourMinutePicker {

    /**
     * The field initialisers below still run before this body, so hourIndex and minuteIndex are
     * already 0 when bindLoopViews uses them.
     */
    public HourMinutePicker(Context context) {
        setupDialog(context);
    }

    public MyLoopView hourLoopView;
    public int hourIndex = 0;
    public MyLoopView minuteLoopView;
    public int minuteIndex = 0;

    /**
     * Updated only when the selected item is an Integer; onConfirm reads the indices instead.
     */
    public int selectedHour = 0;
    public int selectedMinute = 0;

    /**
     * Returns the item at the wheel's current selection, or null when the wheel has no items.
     */
    public Object getLoopItem(MyLoopView loopView, int index) {
        int selectedItem = loopView.getSelectedItem();
        ArrayList items = loopView.getArrayList();
        if (items != null && items.size() > 0) {
            return items.get(selectedItem);
        }
        return null;
    }

    private void bindLoopViews() {
        LinearLayout layout = (LinearLayout) materialDialog.getCustomView();
        // Without a custom view both wheel fields stay null; onConfirm needs them bound.
        if (layout != null) {

            //时
            hourLoopView = layout.findViewById(R.id.hour_loop_view);
            // Starts the wheel at the stored index, which is 0 on the first bind.
            hourLoopView.setInitPosition(hourIndex);
            hourLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {

                    hourIndex = index;
                    Object selectedNumber = getLoopItem(hourLoopView, index);
                    // A non-Integer item leaves the previous selectedHour unchanged.
                    if (selectedNumber instanceof Integer) {
                        selectedHour = (Integer) selectedNumber;
                    }
                }
            });

            //分
            minuteLoopView = layout.findViewById(R.id.minute_loop_view);
            minuteLoopView.setInitPosition(minuteIndex);
            minuteLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    minuteIndex = index;
                    Object selectedNumber = getLoopItem(minuteLoopView, index);
                    if (selectedNumber instanceof Integer) {
                        selectedMinute = (Integer) selectedNumber;
                    }

                }
            });
        }
    }

    private OnSelectedItemChangeListener selectedItemChangeListener;
    private MaterialDialog materialDialog;

    private void setupDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.hour_minute_picker_layout, false)
                .title("选择时间")
                .positiveText("选择")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onConfirm();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The negative button only runs the two optional listeners; no time is
                        // reported.
                        if (donotNoticeListener != null) {
                            donotNoticeListener.onClick();
                        }
                        if (finalListener!=null){
                            finalListener.onFinal();
                        }
                    }
                })
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .negativeText(ResourceUtil.getString(R.string.donot_notice));
        // builder.show() both builds and displays the dialog, so the picker is visible as soon as
        // it is constructed; show() below only re-shows this same dialog.
        materialDialog = builder.show();
        // Must follow show(), because materialDialog is only assigned there and getCustomView is
        // read from it.
        bindLoopViews();
    }

    public void onConfirm() {
        if (selectedItemChangeListener != null) {
            int hour = 0;
            // Reads the item at the tracked index, and a non-Integer item yields 0; e.g. a list of
            // 0..23 with hourIndex 8 gives hour 8.
            Object hourItem = hourLoopView.getArrayList().get(hourIndex);
            if (hourItem instanceof Integer) {
                hour = (int) hourItem;
            }

            int minute = 0;
            Object minItem = minuteLoopView.getArrayList().get(minuteIndex);
            if (minItem instanceof Integer) {
                minute = (int) minItem;
            }

            selectedItemChangeListener.onSelected(hour, minute);

        }
        // Runs whether or not a selection listener is set.
        if (finalListener!=null){
            finalListener.onFinal();
        }
    }

    /**
     * The setters return this so they can be chained after the constructor.
     */
    public HourMinutePicker setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        selectedItemChangeListener = listener;
        return this;
    }



    public HourMinutePicker setOnDonotNoticeButtonListener(OnDonotNoticeButtonListener listener) {
        this.donotNoticeListener = listener;
        return this;
    }

    public OnDonotNoticeButtonListener donotNoticeListener;

    public HourMinutePicker setOnFinalListener(OnFinalListener listener) {
        this.finalListener = listener;
        return this;
    }

    public OnFinalListener finalListener;

    public interface OnDonotNoticeButtonListener {
        void onClick();
    }

    public interface OnSelectedItemChangeListener {
        void onSelected(int hour, int minute);
    }


    public interface OnFinalListener {
        void onFinal();
    }

    public HourMinutePicker show() {
        materialDialog.show();
        return this;
    }
}
