/*
 * Edits one course and returns it to the caller through the activity result. The incoming course,
 * or none for a new course, fills the name and comment fields, the color row and the time list.
 * The list adapter then owns the working time items, which the add button, the edit dialog and
 * updateItem change. Done runs saveCourse with a fresh Course built from the fields, the selected
 * color button's tag and the adapter's items, while delete runs it with null. Touches outside a
 * focused text field clear its focus and hide the keyboard.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.SimpleListItem;
import com.mellario.classschedule.dialog.AddCourseDialog;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;

public class AddCourseActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText courseNameEditText;
    private EditText commentEditText;
    private ImageButton addTimeButton;
    private ListView courseListView;
    private LinearLayout topBannerContainer;
    private LinearLayout colorPickContainer;
    public ImageButton selectedColorButton;
    public ScheduleListAdapter adapter;
    private Course course;
    /**
     * Row index passed in by the caller. Each new time item starts at startTimeIndex * 60 + 360,
     * so index 2 gives 120 + 360 = 480.
     */
    public int startTimeIndex = 0;
    /**
     * Index into the week_string_array resource, used as the weekday of new time items, so it must
     * stay within that array's bounds.
     */
    public int weekDayIndex = 0;

    /**
     * Holds the item last opened in the edit dialog. The dialog's change callback reads this field
     * when it fires, not when the dialog opens.
     */
    AddCourseTimeItem addCourseTimeItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        // A null course means a new course: nothing is pre-filled, the list starts with one
        // default item and the delete button is hidden.
        course = getIntent().getParcelableExtra("EXTRA_COURSE_DATA");
        // Both indices default to 0 when the extras are absent.
        startTimeIndex = getIntent().getIntExtra("EXTRA_START_TIME_INDEX_DATA", 0);
        weekDayIndex = getIntent().getIntExtra("EXTRA_WEEK_DAY_INDEX_DATA", 0);
        initViews();
    }

    /**
     * Looks the banner container up once and caches it in the field for later calls.
     */
    public ViewGroup getTopBannerContainer() {
        if (topBannerContainer == null) {
            topBannerContainer = (LinearLayout) findViewById(R.id.add_course_top_banner_view_container);
        }
        return topBannerContainer;
    }

    /**
     * This screen has no float container and reports null.
     */
    public ViewGroup getFloatContainer() {
        return null;
    }

    /**
     * init other views
     */
    private void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.classes_back_image_button);
        backButton.setOnClickListener(this);
        TextView btnDone = (TextView) findViewById(R.id.toolbar_done_text_view);
        btnDone.setOnClickListener(this);
        courseNameEditText = (EditText) findViewById(R.id.add_course_name_eidt_view);
        commentEditText = (EditText) findViewById(R.id.add_course_comment_edit_view);

        // Only non-empty stored values are copied in. Otherwise the fields keep what the layout
        // gives them.
        if (course != null) {
            if (!TextUtils.isEmpty(course.getCourseName())) {
                courseNameEditText.setText(course.getCourseName());
            }
            if (!TextUtils.isEmpty(course.getComment())) {
                commentEditText.setText(course.getComment());
            }
        }
        addTimeButton = (ImageButton) findViewById(R.id.add_course_image_button);
        addTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a default item built the same way as the one initListView seeds: weekday
                // from weekDayIndex, start startTimeIndex * 60 + 360, third argument 0 and the
                // time icon.
                adapter.addItem(new AddCourseTimeItem(
                        getResources().getStringArray(R.array.week_string_array)[weekDayIndex],
                        startTimeIndex * 60 + 6 * 60,
                        0,
                        R.drawable.second_icon_time));
            }
        });
        Button deleteButton = (Button) findViewById(R.id.add_course_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCourse();
            }
        });
        deleteButton.setVisibility(course != null ? View.VISIBLE : View.GONE);
        // The color row is built before the list. Both read course, which onCreate has already
        // set.
        initColorPicker();
        initListView();
    }

    private void initListView() {
        courseListView = (ListView) findViewById(R.id.course_list_view);
        ArrayList<AddCourseTimeItem> timeItems = new ArrayList<>();
        // Existing items go into a new list, but the elements are the same objects course holds,
        // so updateItem later changes them in place.
        if (course != null && course.getTimeItems() != null && course.getTimeItems().size() > 0) {
            for (AddCourseTimeItem timeItem : course.getTimeItems()) {
                timeItems.add(timeItem);
            }
        } else {
            // With no course, or a course without time items, the list gets one default item, so
            // it is never empty at start. saveCourse rejects an empty list.
            timeItems.add(new AddCourseTimeItem(
                    getResources().getStringArray(R.array.week_string_array)[weekDayIndex],
                    startTimeIndex * 60 + 6 * 60,
                    0,
                    R.drawable.second_icon_time));
        }
        // From here the adapter is the single source of time items. Add, edit, delete and
        // saveCourse all go through it.
        adapter = new ScheduleListAdapter(timeItems);
        courseListView.setAdapter(adapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showEditItemDialog(position);
            }
        });
    }

    /**
     * Opens the edit dialog for the tapped row. Edits change the item in place through updateItem,
     * and the dialog's delete removes the row by the position captured here.
     */
    public void showEditItemDialog(final int position) {
        // If the row is not an AddCourseTimeItem, the field keeps its earlier value, which is null
        // before the first tap. updateItem then does nothing for null.
        if (adapter.getItem(position) instanceof AddCourseTimeItem) {
            addCourseTimeItem = (AddCourseTimeItem) adapter.getItem(position);
        }
        new AddCourseDialog(this, addCourseTimeItem, false).setSelectedItemChangeListener(new AddCourseDialog.OnSelectedItemChangeListener() {
            @Override
            public void onItemChanged(String weekDay, int startTime, int duration, String learnTime) {
                updateItem(weekDay, startTime, duration, addCourseTimeItem);
            }
        }).setDeleteButtonListener(new AddCourseDialog.OnDeleteButtonListener() {
            @Override
            public void onDelete() {
                LogUtil.log("AddCourseActivity", "onClick: ");
                // Removal uses the position from when the dialog opened, not the item itself.
                adapter.removeItem(position);
            }
        }).show();
    }

    /**
     * Writes the dialog's weekday, start and duration into the given item and redraws the list. A
     * null item is ignored.
     */
    public void updateItem(String weekDay, int startTime, int duration,AddCourseTimeItem addCourseTimeItem) {
        if (addCourseTimeItem == null) {
            return;
        }
        Log.d("AddCourseActivity", "updateItem: weekDay: " + weekDay + " currTime: " + startTime + " duration" + duration);
        addCourseTimeItem.setStartTime(startTime);
        addCourseTimeItem.setDuration(duration);
        addCourseTimeItem.setWeekDay(weekDay);

        // Needed because the item was changed in place, and the adapter learns of it only through
        // this call.
        adapter.notifyDataSetChanged();
    }

    /**
     * init color pick view
     */
    private void initColorPicker() {
        // Builds one equal-width button per color in colorPickerArray.
        colorPickContainer = (LinearLayout) findViewById(R.id.color_pick_container);
        int[] colorIDs = ResourceUtil.getResourceIds(this, R.array.colorPickerArray);
        for (int i = 0; i < colorIDs.length; i++) {
            int color = ContextCompat.getColor(this, colorIDs[i]);
            ImageButton btn = new ImageButton(this);
            btn.setBackgroundColor(color);
            btn.setScaleType(ImageView.ScaleType.CENTER);
            // The Integer tag i is what saveCourse casts back and stores as the course's mark
            // color index.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one button is marked at a time. The old one loses its selected state
                    // and check icon before the tapped one gets them.
                    if (selectedColorButton != null) {
                        selectedColorButton.setSelected(false);
                        selectedColorButton.setImageDrawable(null);
                    }
                    if (v instanceof ImageButton) {
                        selectedColorButton = (ImageButton) v;
                        selectedColorButton.setSelected(true);
                        selectedColorButton.setImageDrawable(ContextCompat.getDrawable(AddCourseActivity.this, R.drawable.four_icon_del_sel));
                    }
                }
            });
            // Width 0 with weight 1 shares the row evenly. The height is 18dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewSizeUtil.dpToPx(this, 18));
            params.weight = 1;
            // A new course defaults to the first color.
            int defaultColorIndex = course != null ? course.getMarkColorIndex() : 0;
            if (i == defaultColorIndex) {
                btn.setSelected(true);
                selectedColorButton = btn;
                // selectedColorButton is set first, so the click handler deselects this same
                // button and reselects it, leaving it marked with the check drawable. If no index
                // matches, no button is selected.
                btn.performClick();//init show color
            }
            // Every button but the last gets an 11dp right margin, so n colors give n - 1 gaps.
            if (i != colorIDs.length - 1) {
                params.setMargins(0, 0, ViewSizeUtil.dpToPx(this, 11), 0);
            }
            colorPickContainer.addView(btn, params);
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.classes_back_image_button:
                finish();
                break;
            case R.id.toolbar_done_text_view:
                // Done passes a fresh Course, which saveCourse fills from the screen.
                saveCourse(new Course());
                break;
        }
    }

    /**
     * delete a course
     */
    public void deleteCourse() {
        // A null course tells saveCourse to skip the checks and return only OLD_COURSE.
        saveCourse(null);
    }

    /**
     * update or insert a item
     */
    @SuppressWarnings("unchecked")
    private void saveCourse(Course newCourse) {
        // Result extras: a save puts NEW_COURSE, and OLD_COURSE too when editing. A delete puts
        // only OLD_COURSE. Both finish with RESULT_OK.
        Intent data = new Intent();
        if (newCourse != null) {
            // When a check fails, a dialog is shown and the method returns without finishing, so
            // the screen stays open.
            if (TextUtils.isEmpty(courseNameEditText.getText())) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.course_name_cannot_be_null))
                        .content(getResources().getString(R.string.i_know))
                        .show();
                return;
            }

            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.course_time_cannot_be_null))
                        .content(getResources().getString(R.string.i_know))
                        .show();
                return;
            }
            // The list is cleared first, so it ends up with exactly the adapter's
            // AddCourseTimeItem entries in list order. Other item types are skipped.
            newCourse.getOldTimeItems().clear();
            for (SimpleListItem item : adapter.getItems()) {
                if (item instanceof AddCourseTimeItem) {
                    newCourse.getOldTimeItems().add(((AddCourseTimeItem) item));
                }
            }

            String name = courseNameEditText.getText().toString();
            String comment = commentEditText.getText().toString();
            newCourse.setCourseName(name);
            newCourse.setComment(comment);
            // The selected button's tag is its index in colorPickerArray.
            newCourse.setMarkColorIndex((Integer) selectedColorButton.getTag());
            data.putExtra("NEW_COURSE", newCourse);
        }
        if (course != null) {
            data.putExtra("OLD_COURSE", course);
        }
        AddCourseActivity.this.setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each gesture is tested once, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null focus, so v is non-null when this branch
            // runs.
            if (isTouchOutside(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touch still reaches the views after focus is
        // cleared.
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
        // Any view other than an EditText, or no focus at all, counts as not outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive and in window coordinates. Example: a field at (40, 200) sized
            // 300 by 60 is inside only for 40 < x < 340 and 200 < y < 260, so a touch at x = 40
            // counts as outside.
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
        // A view not attached to a window has no token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
