/*
 * Wraps a MaterialDialog holding a DatePicker, shown as soon as the object is constructed. The
 * picker starts at the given Time, whose month is 1-based. Confirming passes the picked date to
 * the date listener, with the month again 1-based, and cancelling calls the negative callback. The
 * setters return this so they chain, and they only need to be set before the user presses a
 * button.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.ResourceUtil;

public class MyDatePickerDialog {
    private MaterialDialog dialog;
    private DatePicker datePicker;
    public DatePicker.OnDateChangedListener dateChangedListener;
    public MaterialDialog.SingleButtonCallback negativeCallback;

    public MyDatePickerDialog setDateChangedListener(DatePicker.OnDateChangedListener listener){
        this.dateChangedListener =listener;
        return this;
    }
    public MyDatePickerDialog setNegativeCallback(MaterialDialog.SingleButtonCallback negativeCallback) {
        this.negativeCallback = negativeCallback;
        return this;
    }

    /**
     * time must be non-null once the custom view exists, since its year, month and day seed the
     * picker.
     */
    public MyDatePickerDialog( Context context,Time time){
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.date_picker)
                .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .customView(R.layout.dialog_datepicker,false)
                .positiveText(ResourceUtil.getString(R.string.time_picker))
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        View dialogView = dialog.getCustomView();
                        if (dialogView != null) {
                            DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePicker);
                            int year = picker.getYear();
                            int month = picker.getMonth()+1;//系统从0开始
                            int day = picker.getDayOfMonth();
                            if (dateChangedListener != null) {
                                // The listener gets the 1-based month: a picker month of 2 is
                                // passed on as 3.
                                dateChangedListener.onDateChanged(picker, year, month, day);
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (negativeCallback != null) {
                            negativeCallback.onClick(dialog, which);
                        }
                    }
                })
                .cancelable(false)
                .show();
        View dialogView = dialog.getCustomView();

        if (null != dialogView) {
            datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
            // Earlier days cannot be picked; the limit sits two seconds before now, so today stays
            // selectable.
            datePicker.setMinDate(System.currentTimeMillis()-2000);

            // Stored months are 1-based and the picker's are 0-based, hence the minus one.
            datePicker.updateDate(time.getYear(),time.getMonth()-1,time.getDay());

        }
    }

    public void show() {
        if (dialog!=null){
            dialog.show();
        }
    }
}
