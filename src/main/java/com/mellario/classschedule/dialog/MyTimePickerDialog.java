/*
 * Wraps a MaterialDialog with a 24-hour TimePicker, shown as soon as the object is constructed.
 * The hour and minute fields follow every picker change and start from the given Time, or from the
 * device clock when no Time is given. Confirming reports those two fields to the time listener,
 * and cancelling reports nothing.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.TimeUtil;

public class MyTimePickerDialog {
    private MaterialDialog dialog;
    public TimePicker.OnTimeChangedListener timeChangedListener;

    /**
     * Last hour seen from the picker or the initial value; this is what confirm reports.
     */
    public int hour;
    public TimePicker timePicker;
    public int minute;

    public MyTimePickerDialog setTimeChangedListener(TimePicker.OnTimeChangedListener listener){
        this.timeChangedListener =listener;
        return this;
    }

    public MyTimePickerDialog( Context context, Time time){

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.time_picker)
                .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .customView(R.layout.dialog_time_picker,false)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (timeChangedListener != null) {
                            // Sends the tracked fields rather than reading the picker at this
                            // moment.
                            timeChangedListener.onTimeChanged(timePicker, hour, minute);
                        }
                    }
                })
                .show();
        View dialogView = dialog.getCustomView();


        if (null != dialogView) {
            timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override            //监听
                public void onTimeChanged(TimePicker view, int hourOfDay, int pickedMinute) {

                    // Keeps the fields in step with the picker so that confirm reports the shown
                    // time.
                    hour = hourOfDay;
                    minute = pickedMinute;
                }
            });

            // Device clock first, overridden by the given Time when there is one.
            hour = TimeUtil.getCurrentHour();
            minute = TimeUtil.getCurrentMinute();
            if (time != null) {
                hour = time.getHour();
                minute = time.getMinute();
            }
            // setHour and setMinute exist only from API 23; below that the picker keeps its own
            // default display, and confirming without a change reports the hour and minute set
            // just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            }
        }

    }

    public void show() {
        dialog.show();
    }
}
