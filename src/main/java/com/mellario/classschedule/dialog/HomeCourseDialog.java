/*
 * Edits or creates one course in a dialog made of a name field, a comment field and a list of time
 * slots held by a ScheduleListAdapter. With no course given, the list starts from one default slot
 * built from the tapped weekday and slot, which setWeekDayIndex and setTimeSlot must supply before
 * show() triggers onCreate. With a course given, the list shows that course's slots. Slot rows and
 * the add button open AddCourseDialog, and its result flows back through updateItem into the
 * adapter. Confirming builds and stores a new Course from the adapter's slots, and clicks, saves
 * and deletes are reported to the OnclickListener.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.NumberUtil;

import java.util.ArrayList;

public class HomeCourseDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "HomeCourseDialog";

    private EditText nameEdit, locationEdit;
    private TextView titleView, confirmView, deleteView;

    /**
     * Course being edited, or null when adding; it picks the title, the confirm text and whether
     * delete is shown, and it is handed back as the old course on save.
     */
    private Course course;

    /**
     * Row index of the tapped cell; it indexes time_array1 and, for table type 2, sets the default
     * start value.
     */
    private int timeSlot = 0;
    /**
     * Index into week_string_array that gives the default weekday of a new slot.
     */
    private int weekDayIndex = 0;

    private OnclickListener listener;
    private ListView listView;
    public ScheduleListAdapter adapter;
    /**
     * Slot last opened by editTimeItem; it is kept between calls, so it still holds the earlier
     * slot if the adapter returns something that is not an AddCourseTimeItem.
     */
    AddCourseTimeItem addCourseTimeItem = null;

    public HomeCourseDialog(Context context, int themeResId, Course course) {
        super(context, themeResId);
        this.course = course;
   }

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置添加课程节
     *
     * @param timeSlot
     */
    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    /**
     * 设置添加课程星期几
     *
     * @param weekDayIndex
     */
    public void setWeekDayIndex(int weekDayIndex) {
        this.weekDayIndex = weekDayIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_course_dialog_layout);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_course_deleat).setOnClickListener(this);
        findViewById(R.id.dialog_course_ok).setOnClickListener(this);
        findViewById(R.id.dialog_course_addtime).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_course_title);
        deleteView = (TextView) findViewById(R.id.dialog_course_deleat);
        confirmView = (TextView) findViewById(R.id.dialog_course_ok);
        // Delete shows only when editing, since a course being added has nothing to remove yet.
        deleteView.setVisibility(course == null ? View.GONE : View.VISIBLE);
        confirmView.setText(getContext().getResources().getString(course == null ? R.string.done : R.string.OK));
        titleView.setText(getContext().getResources()
                .getString(course == null ? R.string.course_add : R.string.course_edit));

        nameEdit = (EditText) findViewById(R.id.dialog_course_name);
        locationEdit = (EditText) findViewById(R.id.dialog_course_location);
        setupEditText(nameEdit);
        setupEditText(locationEdit);
        if (course != null) {
            if (!TextUtils.isEmpty(course.getCourseName())) {
                nameEdit.setText(course.getCourseName());
            }
            if (!TextUtils.isEmpty(course.getComment())) {
                locationEdit.setText(course.getComment());
            }
        }
        // Runs after the text fields are filled; the list reads course, weekDayIndex and timeSlot,
        // which therefore must be set before show().
        initListView();
    }
    /**
     * On Enter key-down, or the IME send or done action, the cursor is hidden; returning false
     * leaves the normal handling of the key or action in place.
     */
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

        // Every click, cancel included, goes to the listener first; the dialog never dismisses
        // itself here, so closing it is up to the listener.
        if (listener != null) {
            listener.onViewClick(this, v.getId());
        }
        if (v.getId() == R.id.dialog_course_addtime) {

            final AddCourseTimeItem newTimeItem;
            Resources resources = getContext().getResources();
            String[] weekDays = resources.getStringArray(R.array.week_string_array);
            // Table type 2 stores a slot as a start value plus duration: timeSlot 2 gives 2*60+360
            // = 480 with duration 60. Other table types take the label at timeSlot in time_array1.
            if (GlobalConfigure.getInstance().getCurrentTableType() == 2){
                newTimeItem = new AddCourseTimeItem(weekDays[weekDayIndex],
                        timeSlot * 60+6*60, 60, R.drawable.second_icon_time);
            }else {
                String[] timeTexts=getContext().getResources().getStringArray(R.array.time_array1);
                newTimeItem = new AddCourseTimeItem(weekDays[weekDayIndex],
                        timeTexts[timeSlot]);
            }

            // The new item is added to the adapter only when AddCourseDialog reports a change,
            // through updateItem with isNew true; leaving that dialog without a change leaves the
            // list as it was.
            AddCourseDialog addCourseDialog = new AddCourseDialog(getContext(),newTimeItem,true);
            addCourseDialog.setSelectedItemChangeListener(new AddCourseDialog.OnSelectedItemChangeListener() {
                @Override
                public void onItemChanged(String weekday, int minutes, int duration,String learnTime) {
                    updateItem(weekday, minutes, duration,learnTime, newTimeItem, true);
                }
            });
            addCourseDialog.show();
        }
        if (v.getId() == R.id.dialog_course_ok) {
            // With no current course table nothing is saved; saveCourse reads that table's courses
            // to choose a color.
            if (GlobalConfigure.getInstance().getCurrentCourseTable() != null) {
                // A fresh Course is built even when editing; the listener receives both the old
                // course and the new one and decides what happens to the old.
                saveCourse(new Course());
            }
        }
        if (v.getId() == R.id.dialog_course_deleat) {
            if (listener != null) {
                // The dialog deletes nothing itself; removal is left entirely to the listener.
                listener.onCourseRemoved(this, course);
            }
        }
    }


    private void initListView() {
        listView = (ListView) findViewById(R.id.course_list_view);
        ArrayList<AddCourseTimeItem> items = new ArrayList<>();

        // Existing slots are copied into a new list, but they are the same objects, so edits made
        // through updateItem change the course's own slot objects.
        if (course != null && null != course.getTimeItems() && course.getTimeItems().size() > 0) {
             for (AddCourseTimeItem timeItem : course.getTimeItems()) {
                items.add(timeItem);
            }

        } else {//添加
            Resources resources = getContext().getResources();
            String[] weekDays = resources.getStringArray(R.array.week_string_array);
            AddCourseTimeItem courseTimeItem ;
            if (GlobalConfigure.getInstance().getCurrentTableType() == 2){
                // Same default rule as the add button: for table type 2, start value
                // timeSlot*60+360 and duration 60; otherwise the label from time_array1.
                courseTimeItem = new AddCourseTimeItem(weekDays[weekDayIndex], timeSlot * 60+6*60, 60, R.drawable.second_icon_time);
            }else {
                String[] timeTexts=getContext().getResources().getStringArray(R.array.time_array1);
                courseTimeItem = new AddCourseTimeItem(weekDays[weekDayIndex], timeTexts[timeSlot]);
            }
            items.add(courseTimeItem);
        }
        adapter = new ScheduleListAdapter(items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows open the editor with isNew false, so confirming redraws the row instead of
                // appending a copy.
                editTimeItem(position, false);
            }
        });
    }


    /**
     * Opens AddCourseDialog on the slot at timeItemIndex; a reported change is written into that
     * slot by updateItem, and delete removes the row at the same index from the adapter.
     */
    public void editTimeItem(final int timeItemIndex, final boolean isNew) {

        if (adapter.getItem(timeItemIndex) instanceof AddCourseTimeItem) {
            addCourseTimeItem = adapter.getItem(timeItemIndex);
        }
        new AddCourseDialog(getContext(),addCourseTimeItem,isNew)
                .setSelectedItemChangeListener(new AddCourseDialog.OnSelectedItemChangeListener() {
                    @Override
                    public void onItemChanged(String weekday, int minutes, int duration,String learnTime) {

                        updateItem(weekday, minutes, duration,learnTime, addCourseTimeItem, isNew);

                    }
                }).setDeleteButtonListener(new AddCourseDialog.OnDeleteButtonListener() {
            @Override
            public void onDelete() {
                LogUtil.log( TAG, "onClick: ");
                adapter.removeItem(timeItemIndex);
            }
        }).show();

    }


    /**
     * Writes the picked weekday, start, duration and learnTime into the given slot in place; a
     * null slot is ignored.
     */
    public void updateItem(String weekday, int minutes, int duration,String learnTime,AddCourseTimeItem addCourseTimeItem, boolean isNew) {
        if (addCourseTimeItem != null) {
            Log.d(TAG, "updateItem: weekDay: " + weekday + " currTime: " + minutes + " duration" + duration);
            addCourseTimeItem.setStartTime(minutes);
            addCourseTimeItem.setDuration(duration);
            addCourseTimeItem.setWeekDay(weekday);
            addCourseTimeItem.setLearnTime(learnTime);
            // New slots are appended to the adapter; an existing slot is already in the list, so
            // only a redraw is needed.
            if (isNew) {
                adapter.addItem(addCourseTimeItem);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Stops with a message dialog when the name is empty or the adapter holds no slots, so no
     * course is written without a name and at least one time.
     */
    private void saveCourse(Course newCourse) {
        if (newCourse == null) {
            return;
        }
        if (TextUtils.isEmpty(nameEdit.getText())) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getResources().getString(R.string.course_name_cannot_be_null))
                    .positiveText(getContext().getResources().getString(R.string.i_know))
                    .show();
            return;
        }
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getResources().getString(R.string.course_time_cannot_be_null))
                    .positiveText(getContext().getResources().getString(R.string.i_know))
                    .show();
            return;
        }
        // Saved before the slots so that getId() yields the id each slot stores as its course id;
        // the second save further down stores the name, comment and color.
        newCourse.save();
        // The course's slot list is rebuilt from the adapter, so afterwards it holds exactly the
        // adapter's slots.
        newCourse.getTimeItems().clear();
        newCourse.setCourseTableId(GlobalConfigure.getInstance().getCourseTableId());
        for (AddCourseTimeItem timeItem : adapter.getItems()) {
            if (timeItem instanceof AddCourseTimeItem) {
                timeItem.setCourseId(newCourse.getId());
                timeItem.save();
                newCourse.getTimeItems().add(timeItem);
            }
        }
        String name = nameEdit.getText().toString();
        String comment = locationEdit.getText().toString();
        newCourse.setCourseName(name);
        newCourse.setComment(comment);

        // Reuse the color of a course with the same name; pick another random color
        // when the first random one is already taken by a different course.
        int randomColorId = NumberUtil.randomInt(0, 19);
        int colorId = randomColorId;
        boolean sameName = false;
        // Later matches override earlier ones, so the last same-name course in the table decides
        // the color. Once one is found, no other random color is picked.
        for (Course existing: GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems()) {
            if (existing.getCourseName().equals(name)){
                colorId =  existing.getMarkColorIndex();
                sameName = true;
            }
            if (!sameName && existing.getMarkColorIndex() == randomColorId && !existing.getCourseName().equals(name)){
                colorId=NumberUtil.randomInt(0, 19);
            }
        }
        newCourse.setMarkColorIndex(colorId);
        newCourse.save();
        if (listener != null) {
            // The listener gets the constructor's course (null when adding) as oldCourse and the
            // just-saved course as newCourse.
            listener.onCourseSaved(this, this.course, newCourse);
        }
    }

    /**
     * onViewClick fires on every click with the view id, onCourseSaved after both saves, and
     * onCourseRemoved on delete.
     */
    public interface OnclickListener {
        void onViewClick(HomeCourseDialog dialog, int id);
        void onCourseSaved(HomeCourseDialog dialog, Course oldCourse, Course newCourse);
        void onCourseRemoved(HomeCourseDialog dialog, Course course);
    }
}
