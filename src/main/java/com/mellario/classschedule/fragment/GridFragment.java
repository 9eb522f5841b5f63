/*
 * Builds a weekly timetable screen: a header row of weekday names with their dates, a left column
 * of period names with optional start and end times, and a GridFrameLayout holding the courses.
 * onCreate picks the label arrays from the current table type and registers for EventBus.
 * onCreateView computes the week's dates, loads the saved class times and wires the views. Cell
 * sizes depend on the measured size of the add button, so labels and grid sizing wait for a posted
 * runnable that runs after layout. The header and content scroll views copy each other's
 * horizontal position, and a two-step help overlay covers the grid until it is dismissed once.
 */
package com.mellario.classschedule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.ChangeClassTimeActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.event.UpDataHomeTimeEvent;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.DateUtils;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ObservableHorizontalScrollView;
import com.mellario.classschedule.view.ShareView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class GridFragment extends Fragment implements ObservableHorizontalScrollView.ScrollViewListener {
    private static final String CLASS_NAME = GridFragment.class.getCanonicalName();
    /**
     * Cache written by isLandscape(); it keeps its last value when the orientation is neither
     * landscape nor portrait, and starts as false.
     */
    private boolean isLandscape;

    // 左侧时间列
    private LinearLayout timeColumnContainer;

    // 顶部星期行
    private ViewGroup weekRowContainer;

    // 课程网格
    public GridFrameLayout courseGrid;
    /**
     * Held until the grid exists: the posted sizing runnable passes it to the grid, and
     * updateCourses pushes it immediately once the grid is created.
     */
    public List<Course> courses ;
    /**
     * One row per entry; onCreate chooses the array by table type, and its length sets the grid's
     * row count.
     */
    public String[] timeNames;
    /**
     * One column per entry; index i is paired with weekDates.get(i) in addWeekLabel.
     */
    public String[] weekNames;

    /**
     * Measured size of the add button, which sits in the corner cell: its width becomes the time
     * column's width and its height becomes the header row's height.
     */
    public float addButtonWidth;
    public float addButtonHeight;

    // 网格参数
    public int columnWidth;
    /**
     * Pixel sizes computed once in the posted runnable in initViews; they are 0 until it has run.
     */
    public int rowHeight;

    public onAddButtonClickListener addButtonClickListener;

    // 点击监听器接口
    public GridFrameLayout.OnItemClickListener itemClickListener;

    // 可以由外部替换
    private View.OnClickListener clickListener;

    private ShareView shareView;

    public ImageButton addCourseButton;

    public RelativeLayout homeTip;
    public RelativeLayout homeTipOneContainer;
    public LinearLayout homeTipOkContainer;


    private ObservableHorizontalScrollView contentScrollView;
    private ObservableHorizontalScrollView weekScrollView;

    /**
     * One int[] per period holding start hour, start minute, end hour and end minute, parsed from
     * preferences.
     */
    private List<int[]> classTimes;
    private String currentMonth;
    private String currentDay;
    private String today;

    /**
     * 帮助小提示
     */
    private View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // First tap swaps the first tip page for the OK page; the OK tap hides the whole
            // overlay.
            switch (view.getId()) {
                case R.id.home_tip_one:
                    //显示第二张
                    homeTipOneContainer.setVisibility(View.GONE);
                    homeTipOkContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.home_tip_ok:
                    homeTip.setVisibility(View.GONE);
                    // Stored so that initViews keeps the overlay hidden on every later view
                    // creation.
                    SharePreferenceUtil.putBoolean(Constants.HOME_TIP_SHOWN, true) ;//首页提示已显示
                    if (getActivity() != null) {
                        // Rotation is handed back to the sensor, and only when the activity asks
                        // for a different orientation.
                        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                    break;
            }

        }
    };

    // 设置点击监听器
    public void setOnItemClickListener(GridFrameLayout.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public void setAddButtonClickListener(onAddButtonClickListener listener){
        this.addButtonClickListener=listener;
    }

    // 设置自定义点击处理
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    // 添加课程数据
    public void addCourse(Course course) {
        // Uses courseGrid directly, so this and removeCourse work only after onCreateView has run.
        courseGrid.addCourse(course);
    }

    // 移除课程数据
    public void removeCourse(Course course) {
        courseGrid.removeCourse(course);
    }
    public void setCourses(List<Course> courses){
        this.courses = courses;
    }

    public void updateCourses(List<Course> courses){
        setCourses(courses);
        // Before the view exists, only the list is stored; the posted runnable in initViews
        // applies it later.
        if (courseGrid!=null) {
            courseGrid.setData(courses);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Types 1 and 2 share the same week array and differ only in their period labels.
        if (GlobalConfigure.getInstance().getCurrentTableType()==0) {
            timeNames = getResources().getStringArray(R.array.time_array2);
            weekNames = getResources().getStringArray(R.array.week_array3);
        }else if (GlobalConfigure.getInstance().getCurrentTableType()==1){
            timeNames = getResources().getStringArray(R.array.time_array1);
            weekNames = getResources().getStringArray(R.array.week_array);
        }else if (GlobalConfigure.getInstance().getCurrentTableType()==2){
            timeNames = getResources().getStringArray(R.array.time_array);
            weekNames = getResources().getStringArray(R.array.week_array);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        // weekDates and classTimes must be filled before initViews, because the label builders it
        // schedules read both.
        initDates();
        loadClassTimes();
        initViews(view);
        return view;
    }

    /**
     * 保存图片
     */
    public void setShareResultListener(ShareView.OnResult listener) {
        // shareView is set in initViews, so this and shareContent need the view to exist.
        shareView.saveImage(listener);
    }

    /**
     * 保存分享内容到文件
     */
    public String shareContent(String content) {
        return shareView.saveToFile(content, this.getActivity());
    }

    private void initViews(View view) {
        homeTip = (RelativeLayout) view.findViewById(R.id.home_tip);
        // home_tip matches no case in tipClickListener, so a tap on the backdrop does nothing.
        // Because the overlay is clickable, it still takes the tap instead of the grid below it.
        homeTip.setOnClickListener(tipClickListener);
        homeTip.setVisibility(SharePreferenceUtil.getBoolean(Constants.HOME_TIP_SHOWN) ? View.GONE : View.VISIBLE);
        homeTipOneContainer = (RelativeLayout) view.findViewById(R.id.home_tip_one_container);
        homeTipOkContainer = (LinearLayout) view.findViewById(R.id.home_tip_ok_container);
        view.findViewById(R.id.home_tip_one).setOnClickListener(tipClickListener);
        view.findViewById(R.id.home_tip_ok).setOnClickListener(tipClickListener);
        contentScrollView = (ObservableHorizontalScrollView) view.findViewById(R.id.content_horizontal_scroll_view);
        weekScrollView = (ObservableHorizontalScrollView) view.findViewById(R.id.week_list_horizontal_scroll_view);
        // Both scroll views report to onScrolled, which keeps them aligned.
        contentScrollView.setOnScrollViewListener(this);
        weekScrollView.setOnScrollViewListener(this);

        // 获取课程网格
        courseGrid = (GridFrameLayout) view.findViewById(R.id.content_view);

        // Forwards to whatever itemClickListener holds at click time, so setOnItemClickListener
        // works before or after view creation. A null listener ignores the click.
        courseGrid.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onCourseClick(Course course) {
                if (itemClickListener != null) itemClickListener.onCourseClick(course);
            }

            @Override
            public void onEmptyCellClick(int row, int column) {
                if (itemClickListener != null) itemClickListener.onEmptyCellClick(row, column);
            }
        });

        shareView = (ShareView) view.findViewById(R.id.share_view);

        // 获取上方星期列表区域
        weekRowContainer = view.findViewById(R.id.horizontal_scorllView_container);
        // 左侧竖直方向时间列
        timeColumnContainer = view.findViewById(R.id.vertical_scorllView_container);
        timeColumnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 shows no class times in the column, so it does not open the time editor.
                if (GlobalConfigure.getInstance().getCurrentTableType() != 2){
                    startActivity(new Intent(getActivity(),ChangeClassTimeActivity.class));
                }
            }
        });

        //添加课程
        addCourseButton=view.findViewById(R.id.add_course);
        addCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addButtonClickListener!=null){
                    addButtonClickListener.onAddClick();
                }
            }
        });

        //设置各种控件的大小
        addCourseButton.post(new Runnable() {
            @Override
            public void run() {
                if (getContext()!=null) {
                    addButtonWidth = addCourseButton.getWidth();
                    addButtonHeight = addCourseButton.getHeight();
                    //计算两个控件的大小
                    columnWidth = Math.round((ViewSizeUtil.getScreenWidth(getContext()) -addButtonWidth)/(ViewSizeUtil.isNarrowScreen() ? 3 : weekNames.length));

                    int classCount;
                    // With more than 10 periods, only half of them fill the screen height and the
                    // rest scroll. For example, 12 periods make classCount 6.
                    if (timeNames.length > 10) {
                        classCount=timeNames.length / 2;
                    }else {
                        classCount=timeNames.length;
                    }
                    // Example: a 1920 px tall screen with a 100 px button and classCount 6 gives
                    // 1820/6 = 303.33, rounded to 303.
                    rowHeight = Math.round((ViewSizeUtil.getScreenHeight(getContext()) -addButtonHeight)/classCount);

                    // 更新网格大小
                    LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams) courseGrid.getLayoutParams();
                    // The grid spans every column and row, so it can be larger than the screen.
                    // With the examples above it is 137*7 = 959 wide and 303*12 = 3636 tall.
                    gridLayoutParams.width = columnWidth * (weekNames.length);
                    gridLayoutParams.height = rowHeight * (timeNames.length);
                    courseGrid.setLayoutParams(gridLayoutParams);

                    // 设置周标签
                    for (int i = 0; i < weekNames.length; i++) {
                        addWeekLabel(weekNames[i], i);
                    }

                    // 设置时间标签和时间内容
                    for (int i = 0; i < timeNames.length; i++) {
                        addTimeLabel(timeNames[i], i);
                    }

                    // 设置课程网格的大小

                    courseGrid.setGridSize(columnWidth, rowHeight, timeNames.length, weekNames.length);

                    // Called after setGridSize, so the grid already has its cell size and counts
                    // when it receives the courses.
                    courseGrid.setData(courses);
                }
            }
        });



    }
    /**
     * Parses a JSON list of int arrays from the "ten_class_times_list" preference. It is called
     * again from upDataHomeTimeEvent after the times are edited.
     */
    private void loadClassTimes() {
        Type type = new TypeToken<List<int[]>>(){}.getType();
        classTimes=new Gson().fromJson((String) SharedPreferencesUtils.get(getActivity(), "ten_class_times_list", ""), type);
    }

    private void initDates() {
        // Cleared because onCreateView runs again whenever the view is recreated, and the entries
        // would otherwise pile up.
        weekDates.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

        List<DateUtils.WeekDay> weekDays = DateUtils.getWeekDays();

        // The first day from DateUtils is skipped and the day after the last one is appended, so
        // the list keeps the same length, shifted one day later.
        for (int i = 0; i < weekDays.size(); i++) {
            if (i != 0) {
                weekDates.add(weekDays.get(i).day);
            }
        }
        // The last day is prefixed with the current year so getNextDay can parse it. substring(5)
        // then drops the year and its dash, leaving the same month-day form as the other entries.
        weekDates.add(DateUtils.getNextDay(year + "-" + weekDays.get(weekDays.size() - 1).day).substring(5));

        // Written like the entries of weekDates ("MM-dd", e.g. "03-05"), since the header
        // highlight in addWeekLabel compares them with equals.
        currentMonth = "" + month;
        currentDay = "" + dayNow;
        today = String.format(Locale.getDefault(), "%02d-%02d", month, dayNow);
    }

    public void addTimeLabel(String text, int position) {
        // Width equals the add button width and height equals rowHeight, so each label lines up
        // with one grid row.
        LinearLayout.LayoutParams timeLabelParams = new LinearLayout.LayoutParams(Math.round(addButtonWidth), rowHeight);
        RelativeLayout timeLabelContainer = new RelativeLayout(getContext());
        RelativeLayout timeChildContainer = new RelativeLayout(getContext());
        timeLabelContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.week_text_bg_color));
        View separateLine = new View(getContext());
        separateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.separate_line));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewSizeUtil.dpToPx(getContext(), 1));
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        timeLabelContainer.addView(separateLine, lineParams);

        TextView timeLabel = new TextView(getContext());
        timeLabel.setText(text);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        timeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeChildContainer.addView(timeLabel, textParams);

        // For types other than 2, classTimes must contain an entry for every period index, or
        // get(position) fails.
        if (GlobalConfigure.getInstance().getCurrentTableType() != 2){
            TextView timeDetail = new TextView(getContext());
            int[] classTime=classTimes.get(position);
            // Times are passed as minutes since midnight. For example, {8, 0, 8, 45} becomes 480
            // and 525, which appear as start and end on two lines.
            timeDetail.setText(StringUtil.formatTime(classTime[0] * 60 + classTime[1]) + "\n" + StringUtil.formatTime(classTime[2] * 60 + classTime[3]));
            timeDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timeDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.home_text_mid));
            RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (isLandscape()) {
                // Margins are raw pixels, not dp, and are smaller in landscape to leave room below
                // the period name.
                textParams2.topMargin=40;
            } else {
                textParams2.topMargin=60;
            }
            timeChildContainer.addView(timeDetail, textParams2);
        }

        timeLabelContainer.addView(timeChildContainer, infoParams);

        // Rows are appended, so callers that rebuild the column must call removeAllViews first, as
        // upDataHomeTimeEvent does.
        timeColumnContainer.addView(timeLabelContainer, timeLabelParams);
    }

    public boolean isLandscape(){
        int ori = getResources().getConfiguration().orientation;  //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isLandscape = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            isLandscape = false;
        }
        // For other orientation values the previous result is returned unchanged.
        return isLandscape;
    }

    /**
     * Month-day strings for each header column, filled by initDates and read by position in
     * addWeekLabel.
     */
    List<String>weekDates=new ArrayList<>();
    // 添加周标签
    public void addWeekLabel(String text, int position) {
        // Each header cell is one column wide and as tall as the add button, matching the grid
        // columns below it.
        LinearLayout.LayoutParams weekLabelParams = new LinearLayout.LayoutParams(columnWidth, Math.round(addButtonHeight));
        RelativeLayout weekLabelContainer = new RelativeLayout(getContext());
        weekLabelContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.week_text_bg_color));
        View separateLine = new View(getContext());
        separateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.separate_line));
        // A 1 dp wide line on the left edge separates adjacent header cells.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewSizeUtil.dpToPx(getContext(), 1),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        weekLabelContainer.addView(separateLine, lineParams);

        TextView weekLabel = new TextView(getContext());
        weekLabel.setText(text);
        weekLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        weekLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));

        TextView dateLabel = new TextView(getContext());
        dateLabel.setText(weekDates.get(position));
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        dateLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.home_text_mid));



        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.topMargin=5;
        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams2.bottomMargin=5;
        weekLabelContainer.addView(weekLabel, textParams);
        weekLabelContainer.addView(dateLabel, textParams2);

        // Only the column whose date equals today's string gets the highlight color.
        if (weekDates.get(position).equals(today)) weekLabelContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grid_time));
        weekRowContainer.addView(weekLabelContainer, weekLabelParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onScrolled(ObservableHorizontalScrollView view, int x, int y, int oldx, int oldy) {
        // Each view copies its position to the other, so the week header stays over the matching
        // grid columns whichever one the user scrolls.
        switch (view.getId()) {
            case R.id.week_list_horizontal_scroll_view:
                contentScrollView.scrollTo(x, y);
                break;
            case R.id.content_horizontal_scroll_view:
                weekScrollView.scrollTo(x, y);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataHomeTimeEvent(UpDataHomeTimeEvent event){
        // Saved class times are read again and the time column is rebuilt with them.
        loadClassTimes();
        // Events can arrive between onCreate and onCreateView, before the column exists. In that
        // case only the class times are reloaded.
        if (timeColumnContainer != null) {
            timeColumnContainer.removeAllViews();
            for (int i = 0; i < timeNames.length; i++) {
                addTimeLabel(timeNames[i], i);
            }
        }
    }
    /**
     * Implemented by the host to handle the add-course button; set with setAddButtonClickListener.
     */
    public interface onAddButtonClickListener{
        void onAddClick();
    }

}
