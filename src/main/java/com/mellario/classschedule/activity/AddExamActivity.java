/*
 * Creates or edits one exam and returns it through the activity result as NEW_EXAM_DATA. loadExam
 * picks the exam and the shared Time object before any view is built. The date and time dialogs
 * then change that Time in place, and the time button shows its formatted text. On done, saveExam
 * checks the name and the button text, copies the fields, time and selected color index into the
 * exam, and finishes with RESULT_OK. Touches outside a focused text field clear focus and hide the
 * keyboard.
 */
package com.mellario.classschedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.MyDatePickerDialog;
import com.mellario.classschedule.dialog.MyTimePickerDialog;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.Locale;

public class AddExamActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText nameEditText;
    private EditText placeEditText;
    public Button timeButton;
    private LinearLayout topBannerContainer;
    private LinearLayout floatContainer;
    public ImageButton selectedColorButton;
    private Exam exam;
    /**
     * The Time being edited. For an existing exam it is the exam's own Time object, so dialog
     * edits change it directly. It stays null when an existing exam has no time.
     */
    public Time time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        // loadExam must run first, because initViews and the color picker read exam and time.
        loadExam();
        initViews();
    }

    /**
     * Looked up once on first call and cached.
     */
    public ViewGroup getTopBannerContainer() {
        if (topBannerContainer == null) {
            topBannerContainer = (LinearLayout) findViewById(R.id.add_course_top_banner_view_container);
        }
        return topBannerContainer;
    }

    /**
     * Same cached lookup, for the float container.
     */
    public ViewGroup getFloatContainer() {
        if (floatContainer == null) {
            floatContainer = (LinearLayout) findViewById(R.id.kaoshiFloatView);
        }
        return floatContainer;
    }

    private void loadExam() {
        Exam oldExam = getIntent().getParcelableExtra("EXAM_DATA");
        if (oldExam != null) {
            this.exam = oldExam;
            if (exam.getTime() != null) {
                this.time = exam.getTime();
            }
        } else {
            // A new exam starts at the current time, and the exam holds that same Time instance.
            this.exam = new Exam();
            this.time = Time.getCurrentTime();
            exam.setTime(time);
        }
    }

    /**
     * init other views
     */
    private void initViews() {
        // Runs before the other views are set up. It needs exam, which loadExam has already set.
        initColorPicker();

        TextView title = (TextView) findViewById(R.id.add_exam_title);
        title.setText(getResources().getString(R.string.add_exam));
        ImageButton backButton = (ImageButton) findViewById(R.id.classes_back_image_button);
        backButton.setOnClickListener(this);
        TextView btnDone = (TextView) findViewById(R.id.toolbar_done_text_view);
        btnDone.setOnClickListener(this);
        timeButton = (Button) findViewById(R.id.add_exam_chosse_time_button);
        timeButton.setOnClickListener(this);
        // Shows "" when the exam has no time, which saveExam later rejects.
        timeButton.setText(formatTime(exam.getTime()));
        nameEditText = (EditText) findViewById(R.id.add_exam_name_eidt_view);
        if (!TextUtils.isEmpty(exam.getName())) {
            nameEditText.setText(exam.getName());
        }
        placeEditText = (EditText) findViewById(R.id.add_exam_comment_edit_view);
        if (!TextUtils.isEmpty(exam.getPlace())) {
            placeEditText.setText(exam.getPlace());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classes_back_image_button:
                //close and set result is cancel
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.toolbar_done_text_view:
                saveExam();
                break;
            case R.id.add_exam_chosse_time_button:
                // The time button opens the date picker, which leads on to the time picker.
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // Picking a date writes year, month and day into time and opens the time picker. The
        // negative button keeps the date and opens it too, so both paths end on the time picker.
        // If time is null, a date change does nothing and no time picker follows.
        new MyDatePickerDialog(this, time).setDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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
                showTimePicker();
            }
        }).show();
    }

    public void showTimePicker() {
        // The button text is refreshed only here, so a date change shows only after a time is
        // picked. With a null time the text becomes "".
        new MyTimePickerDialog(this, time).setTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (time != null) {
                    time.setHour(hourOfDay);
                    time.setMinute(minute);
                }
                Log.d("AddExamActivity", "onTimeChanged: " + hourOfDay + " minute:" + minute);
                timeButton.setText(formatTime(time));
            }
        }).show();
    }

    /**
     * Builds "year-month-day weekday HH:mm" from the fields as stored. Only hour and minute are
     * zero-padded: hour 9 and minute 5 give "09:05", while day 7 prints as "7". Null gives "".
     */
    public String formatTime(Time time) {
        if (time == null) {
            return "";
        }
        String datePart = time.getYear() + "-" + time.getMonth() + "-" + time.getDay() + " ";
        // TimeUtil.getWeekday receives the date part with its trailing space.
        String weekdayPart = TimeUtil.getWeekday(datePart) + " ";
        String clockPart = String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());
        return datePart + weekdayPart + clockPart;
    }

    /**
     * update or insert a item
     */
    private void saveExam() {
        String name = nameEditText.getText().toString();
        String place = placeEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.exam_name_cannot_be_null))
                    .content(getResources().getString(R.string.i_know))
                    .show();
            return;
        }
        // The text is empty only when time was null, since formatTime returns a non-empty string
        // for any non-null time.
        if (TextUtils.isEmpty(timeButton.getText())) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.exam_time_cannot_be_null))
                    .content(getResources().getString(R.string.i_know))
                    .show();
            return;
        }
        // Fields are copied only after both checks pass, so a rejected save leaves exam unchanged.
        exam.setName(name);
        exam.setPlace(place);
        // The selected button's tag is its index in colorPickerArray, saved as the color id.
        exam.setColorId((Integer) selectedColorButton.getTag());
        exam.setTime(time);
        // The selected flag is cleared on every save.
        exam.setSelected(false);
        Intent returnExamIntent = new Intent();
        returnExamIntent.putExtra("NEW_EXAM_DATA", exam);
        setResult(RESULT_OK, returnExamIntent);
        finish();
    }

    /**
     * init color pick view
     */
    private void initColorPicker() {
        // One weighted, 18dp-high button per color. The tag is the index, and one button is marked
        // at a time.
        LinearLayout colorPickContainer = (LinearLayout) findViewById(R.id.color_pick_container);
        int[] colorIDs = ResourceUtil.getResourceIds(this, R.array.colorPickerArray);
        for (int i = 0; i < colorIDs.length; i++) {
            int color = ContextCompat.getColor(this, colorIDs[i]);
            ImageButton btn = new ImageButton(this);
            btn.setBackgroundColor(color);
            btn.setScaleType(ImageView.ScaleType.CENTER);
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedColorButton != null) {
                        selectedColorButton.setSelected(false);
                        selectedColorButton.setImageDrawable(null);
                    }
                    if (v instanceof ImageButton) {
                        selectedColorButton = (ImageButton) v;
                        selectedColorButton.setSelected(true);
                        selectedColorButton.setImageDrawable(ContextCompat.getDrawable(AddExamActivity.this, R.drawable.four_icon_del_sel));
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewSizeUtil.dpToPx(this, 18));
            params.weight = 1;
            // exam is non-null here because loadExam always sets it, so the default index is the
            // exam's color id.
            int defaultColorIndex = this.exam != null ? this.exam.getColorId() : 0;
            if (i == defaultColorIndex) {
                btn.setSelected(true);
                selectedColorButton = btn;
                // selectedColorButton is already this button, so the click handler deselects and
                // reselects it, leaving the check drawable on it. If no index matches, none is
                // selected.
                btn.performClick();//init show color
            }
            // n colors give n - 1 gaps of 11dp.
            if (i != colorIDs.length - 1) {
                params.setMargins(0, 0, ViewSizeUtil.dpToPx(this, 11), 0);
            }
            colorPickContainer.addView(btn, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside is false for a null focus, so v is non-null here.
            if (isTouchOutside(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Determines if the user's touch event is considered outside the bounds
     * of a given view. Focus should be cleared in that case.
     *
     * @param v               找到需要隐藏Keyboard的view
     * @param event           触摸事件
     * @return true if touch is outside the bounds of given view.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Exclusive bounds in window coordinates. Example: a field at (0, 100) sized 200 by 50
            // is inside only for 0 < x < 200 and 100 < y < 150.
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        // If no view currently has focus, or the view that currently has focus is not an edit
        // text, then the touch event is outside of any editable text fields.
        return false;
    }

    /**
     * hide keyboard
     *
     * @param token the token of current edittext
     */
    private void hideKeyboard(IBinder token) {
        // Nothing is hidden when the view has no window token.
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
