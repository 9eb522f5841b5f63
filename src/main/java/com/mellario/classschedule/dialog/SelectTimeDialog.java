/*
 * Lets the user pick a start and end time with four scroll pickers, then posts them as a
 * ReviseClassTimesEvent for classId. The times array seeds the pickers with start hour, start
 * minute, end hour and end minute, in that order. Each picker listener stores its value and sets a
 * changed flag. On confirm, fillDefaultTimes copies the seed into every field whose picker was
 * never touched. The start must then come strictly before the end; otherwise a toast is shown and
 * the dialog stays open. onCreate runs findViews before setAdapters and setListeners because both
 * use the picker views.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Pickers;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.PickerScrollView;

import java.util.ArrayList;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

public class SelectTimeDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView titleView;
    private String title;
    /**
     * Expects four entries: startHour, startMinute, endHour and endMinute. A shorter array throws
     * on the index reads in setAdapters.
     */
    private int[] times;
    private int classId;
    private ImageView backButton;
    /**
     * Hold the chosen times. They are only complete after fillDefaultTimes has filled in any
     * untouched fields.
     */
    public int startHour,startMinute,endHour,endMinute;

    PickerScrollView.onSelectListener startHourListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelected(Pickers pickers) {
            startHourChanged = true;
            // Integer.valueOf reads a zero-padded label such as "05" and a plain value such as "5"
            // as the same 5, so either id form parses.
            startHour = Integer.valueOf(pickers.getShowId());
        }
    };
    PickerScrollView.onSelectListener startMinuteListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelected(Pickers pickers) {
            startMinuteChanged = true;
            startMinute = Integer.valueOf(pickers.getShowId());

        }
    };
    PickerScrollView.onSelectListener endHourListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelected(Pickers pickers) {
            endHourChanged = true;
            endHour = Integer.valueOf(pickers.getShowId());
        }
    };
    PickerScrollView.onSelectListener endMinuteListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelected(Pickers pickers) {
            endMinuteChanged = true;
            endMinute = Integer.valueOf(pickers.getShowId());
        }
    };
    /**
     * Set by the picker listeners. False means the picker was never scrolled, so fillDefaultTimes
     * uses the seed value from times instead.
     */
    public boolean startHourChanged,startMinuteChanged,endHourChanged,endMinuteChanged;
    private PickerScrollView hourStartPicker, minuteStartPicker, hourEndPicker, minuteEndPicker;
    private ArrayList<String> hourNames = new ArrayList<String>(), minuteNames = new ArrayList<String>();
    private ArrayList<String> hourValues = new ArrayList<String>(), minuteValues = new ArrayList<String>();
    /**
     * The start and end pickers each get their own list of Pickers, built from the same labels and
     * values.
     */
    private ArrayList<Pickers> hourPickerData = new ArrayList<Pickers>(),minutePickerData = new ArrayList<Pickers>(),endHourPickerData = new ArrayList<Pickers>(),endMinutePickerData = new ArrayList<Pickers>();
    private FancyButton confirmButton;

    public SelectTimeDialog(Context context,String title,int[] times,int classId) {
        super(context, R.style.dialogTransparent);
        this.context = context;
        this.title = title;
        this.times = times;
        this.classId = classId;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);// 加载 Dialog 的 layout
        findViews();
        setAdapters();
        setListeners();
    }
    private void findViews() {

        hourStartPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview_1);
        minuteStartPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview_2);
        hourEndPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview_3);
        minuteEndPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview_4);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmButton = (FancyButton) findViewById(R.id.fb_carry_out);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(title);
    }
    private void setAdapters() {
        // Hours 0 to 23 and minutes in steps of 5, matching the minutes / 5 selection below.
        for (int i = 0; i < 24; i++) {
            hourNames.add(String.format(Locale.getDefault(), "%02d", i));
            hourValues.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i += 5) {
            minuteNames.add(String.format(Locale.getDefault(), "%02d", i));
            minuteValues.add(String.valueOf(i));
        }
        // 滚动控件
        for (int i = 0; i < hourValues.size(); i++) {
            hourPickerData.add(new Pickers(hourNames.get(i),hourValues.get(i)));
            endHourPickerData.add(new Pickers(hourNames.get(i),hourValues.get(i)));
        }
        for (int i = 0; i < minuteValues.size(); i++) {
            minutePickerData.add(new Pickers(minuteNames.get(i),minuteValues.get(i)));
            endMinutePickerData.add(new Pickers(minuteNames.get(i),minuteValues.get(i)));

        }
        hourStartPicker.setData(hourPickerData);
        // The hour index equals the hour, because the list runs from 0 to 23.
        hourStartPicker.setSelected(times[0]);
        minuteStartPicker.setData(minutePickerData);
        // The minute lists hold 0, 5, ... 55, so minute 35 selects index 35/5 = 7. A minute that
        // is not a multiple of 5 lands on the step below; for example, 37 also shows 35.
        minuteStartPicker.setSelected(times[1]/5);
        hourEndPicker.setData(endHourPickerData);
        hourEndPicker.setSelected(times[2]);
        minuteEndPicker.setData(endMinutePickerData);
        minuteEndPicker.setSelected(times[3]/5);
    }
    private void setListeners() {
        hourStartPicker.setOnSelectListener(startHourListener);
        minuteStartPicker.setOnSelectListener(startMinuteListener);
        hourEndPicker.setOnSelectListener(endHourListener);
        minuteEndPicker.setOnSelectListener(endMinuteListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.fb_carry_out:
                // Fills untouched fields first, so the comparison uses the seeds rather than the
                // initial zeros of the int fields.
                fillDefaultTimes();
                // Hours decide first, and equal hours fall through to the minutes. So 8:30 to 8:30
                // is rejected, while 8:30 to 8:35 passes.
                if (startHour<endHour) {
                    postReviseEvent();
                } else if (startHour==endHour) {
                    if (startMinute<endMinute) {
                        postReviseEvent();
                    }else {
                        Toast.makeText(context, ResourceUtil.getString(R.string.end_time),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, ResourceUtil.getString(R.string.end_time),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the four times in the same order as the times array, then closes the dialog.
     */
    public void postReviseEvent() {
        EventBus.getDefault().post(new ReviseClassTimesEvent(new int[]{startHour,startMinute,endHour,endMinute},classId));
        dismiss();
    }

    /**
     * Each field is filled independently. Moving only the end hour, for example, keeps the seeded
     * start hour, start minute and end minute.
     */
    public void fillDefaultTimes() {
        if (!startHourChanged) {
            startHour = times[0];
        }
        if (!startMinuteChanged) {
            startMinute = times[1];
        }
        if (!endHourChanged) {
            endHour = times[2];
        }
        if (!endMinuteChanged) {
            endMinute = times[3];
        }
    }
}
