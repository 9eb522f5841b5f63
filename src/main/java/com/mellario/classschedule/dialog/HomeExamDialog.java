/*
 * Adds or edits one exam in a dialog that reuses the course dialog layout, hiding the course time
 * area and showing an exam time row instead. onCreate runs initExam before initViews because the
 * views read the exam, its Time and isNew. Tapping the time text opens a date picker and then a
 * time picker, both writing into the shared Time object, and the row text is refreshed once the
 * time step is confirmed. Confirming checks the fields, saves the Time and the exam, and posts a
 * TransferDataEvent, while the listener only hears raw clicks.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.NumberUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class HomeExamDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "HomeExamDialog";
    private EditText nameEdit, placeEdit;
    private TextView titleView, confirmView;
    public TextView timeView;
    private OnclickListener listener;

    /**
     * True only when no exam was passed in; it decides the title and whether a new color is drawn
     * on save.
     */
    private boolean isNew = false;
    private Exam exam;

    public HomeExamDialog(Context context, int themeResId, Exam exam) {
        super(context, themeResId);
        this.exam = exam;
     }

    public void setListener(HomeExamDialog.OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_course_dialog_layout);
        initExam();
        initViews();
    }


    /**
     * Time being edited; it is the object the exam holds, so the pickers change the exam's time
     * directly.
     */
    public Time time;
    private void initExam() {
        if (exam != null) {
            // An existing exam without a Time leaves time null, and the time row then shows an
            // empty string.
            if (exam.getTime() != null) {
                time = exam.getTime();

            }
            isNew = false;
        } else {
            // A new exam starts at the current time, so the row is never empty when adding.
            exam = new Exam();
            time = Time.getCurrentTime();
            exam.setTime(time);
            isNew = true;

        }


    }

    private void initViews() {
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_course_ok).setOnClickListener(this);
        findViewById(R.id.dialog_exam_time_container).setOnClickListener(this);

        // The shared layout holds both time areas; only the exam one is used here.
        findViewById(R.id.dialog_course_time_container).setVisibility(View.GONE);
        findViewById(R.id.dialog_exam_time_container).setVisibility(View.VISIBLE);

        timeView = (TextView) findViewById(R.id.dialog_exam_time);
        timeView.setOnClickListener(this);
        timeView.setText(formatTime(exam.getTime()));


        titleView = (TextView) findViewById(R.id.dialog_course_title);
        confirmView = (TextView) findViewById(R.id.dialog_course_ok);
        confirmView.setText(getContext().getResources().getString(R.string.done));
        titleView.setText(getContext().getResources().getString(isNew ? R.string.exam_add : R.string.exam_edit));

        nameEdit = (EditText) findViewById(R.id.dialog_course_name);
        nameEdit.setHint(getContext().getResources().getString(R.string.exam_name));
        placeEdit = (EditText) findViewById(R.id.dialog_course_location);
        setupEditText(nameEdit);
        setupEditText(placeEdit);
        if (exam != null) {
            if (!TextUtils.isEmpty(exam.getName())) {
                nameEdit.setText(exam.getName());
            }
            if (!TextUtils.isEmpty(exam.getPlace())) {
                placeEdit.setText(exam.getPlace());
            }
        }
    }

    private void setupEditText(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((null != event
                        && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && (KeyEvent.ACTION_DOWN == event.getAction()))
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (v instanceof EditText) {
                        v.setCursorVisible(false);
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded first, whatever the dialog then does with it.
        if (listener != null) {
            listener.onButtonClick(this, v.getId());
         }
        // Saves, and closes the dialog once the exam is saved. The result is announced through
        // EventBus rather than the listener.
        if (v.getId() == R.id.dialog_course_ok) {

            saveExam();
        }
        // Only the time text starts the date and time picking chain.
        if (v.getId()==R.id.dialog_exam_time){
            showDatePicker();
        }
    }

    private void showDatePicker() {
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(getContext(),time);
        datePickerDialog.setDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month arrives 1-based, because MyDatePickerDialog adds one to the picker's
                // value, which matches how Time stores it.
                if (time != null) {
                    time.setYear(year);
                    time.setMonth(monthOfYear);
                    time.setDay(dayOfMonth);
                    showTimePicker();
                }

            }
        }).setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancelling the date step keeps the old date and still moves on to the time step.
                showTimePicker();
            }
        }).show();



    }

    public void showTimePicker() {

        MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(getContext(),time);
        timePickerDialog.setTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (time != null) {
                    time.setHour(hourOfDay);
                    time.setMinute(minute);
                }
                // Runs only when the time step is confirmed, so a newly picked date also becomes
                // visible only here.
                timeView.setText(formatTime(time));
            }
        }).show();

    }

    /**
     * Builds year-month-day, two spaces, the weekday TimeUtil derives from that date text, two
     * spaces, and a zero-padded 24-hour clock; hour 9 and minute 5 end in 09:05, while month and
     * day stay unpadded. A null time gives an empty string, which saveExam treats as a missing
     * time.
     */
    public String formatTime(Time time) {
        if (time == null) {
            return "";
        }
        String date = time.getYear() + "-" + time.getMonth() + "-" + time.getDay() + "  ";
        String week = TimeUtil.getWeekday(date) + "  ";
        String clock = String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());

        return date + week + clock;
    }


    private void saveExam() {
        int colorId;
        String name = nameEdit.getText().toString();
        String place = placeEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getString(R.string.exam_name_cannot_be_null))
                    .positiveText("知道了")
                    .show();
            return;
        }
        if (TextUtils.isEmpty(timeView.getText())) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getString(R.string.exam_time_cannot_be_null))
                    .positiveText("知道了")
                    .show();
            return;
        }
        // New exams get a random color index; existing exams keep their own, so editing never
        // recolors them.
        colorId = NumberUtil.randomInt(0, 8);
        if (!isNew) {
            colorId = exam.getColorId();
        }
        exam.setName(name);
        exam.setPlace(place);
        exam.setColorId(colorId);
        exam.setTime(time);
        exam.setSelected(false);
        // The dialog closes before the writes, and the Time is saved ahead of the exam that refers
        // to it.
        dismiss();
        exam.getTime().save();
        exam.save();
        // Subscribers receive the exam together with isNew, telling them whether to add it or
        // update an existing entry.
        EventBus.getDefault().post(new TransferDataEvent(exam,isNew));

    }

    /**
     * Receives the id of each clicked view, before the dialog's own handling.
     */
    public interface OnclickListener {
        void onButtonClick(HomeExamDialog dialog, int id);
     }
}
