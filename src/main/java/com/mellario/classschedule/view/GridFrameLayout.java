/*
 * Draws a timetable grid and places one view per course time slot on it, with columns as weekdays
 * and rows as periods or hours. setGridSize supplies the cell size and the row and column counts,
 * which onDraw uses for the lines and addCourse uses to turn each time item into pixel margins.
 * setData hands over the course list that addCourse and removeCourse keep in step with the child
 * views. Each course view carries its Course as tag, which is how clicks report a course and how
 * removeCourse finds the views of one course.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

public class GridFrameLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = GridFrameLayout.class.getName();
    private Paint paint = new Paint();
    /**
     * Pixel size of one grid cell; both stay 0 until setGridSize, and positions computed while
     * they are 0 collapse to the top-left corner.
     */
    public float cellWidth;
    public float cellHeight;

    private int rowCount;
    private int columnCount;
    private boolean showGrid = true;
    private GestureDetectorCompat gestureDetector;
    public GridFrameLayout.OnItemClickListener itemClickListener;
    private int lineColor;
    private int lineWidth;
    /**
     * The same list object passed to setData, not a copy, so the adds and removes made here also
     * change the caller's list.
     */
    private List<Course> courses;

    public void setOnItemClickListener(GridFrameLayout.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void removeCourse(Course course) {
        int count = this.getChildCount();
        View view;
        Course removedCourse = null;
        // Walks children from the end so removeView does not shift the indices still to be
        // visited; every view whose Course tag has the same id is removed, which covers several
        // time items and the seven copies of an everyday course.
        for (int i = count - 1; i >= 0; i--) {
            view = this.getChildAt(i);
            if (view instanceof RelativeLayout) {
                if (view.getTag() != null) {
                    if (view.getTag() instanceof Course) {
                        Course c = (Course) view.getTag();
                        if (c.getId() == course.getId()) {
                            //移除课程视图
                            this.removeView(view);
                            removedCourse = c;
                        }
                    }
                }
            }
        }
        //List中移除关联的课程
        if (removedCourse != null) {
            // Only the Course tag from the last match found is removed from the list and, if it
            // was saved, deleted from the database; nothing is deleted when no view matched.
            if (courses.contains(removedCourse)) {
                //List中移除
                courses.remove(removedCourse);
                if (removedCourse.isSaved()){
                    Log.d(TAG, "removeCourse: 文件从数据库中删除了"+removedCourse.getCourseName());
                    //数据库中移除
                    removedCourse.delete();
                    Log.d(TAG, "removeCourse: 数据库中还剩余"+ Course.findAll(Course.class,true).size()+"个数据");
                }
            }
        }

    }

    public void setData(List<Course> courseList) {
        // addCourse needs this list to be non-null, so setData with a non-null list must come
        // first; re-adding courses already in the list does not grow it, because addCourse skips
        // courses it contains, which also keeps this loop free of concurrent modification.
        courses = courseList;
        if (courses != null) {
            if (courses.size() > 0) {
                for (Course course : courses) {
                    Log.d(TAG, "onCreateView: " + course.getCourseName());
                    addCourse(course);
                }
            }
        }
    }

    public GridFrameLayout(Context context) {
        super(context);
        initView();
    }


    public GridFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    private void initView() {
        this.setOnTouchListener(this);
        // Maps a tap back to a cell: with 150 x 120 px cells, a tap at (320, 250) gives day column
        // 2 and row 2, passed to the listener as (row, column).
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                int dayNumber = (int) (x / cellWidth);
                int scheduleIndex = (int) (y / cellHeight);
                if (itemClickListener != null) {
                    itemClickListener.onEmptyCellClick(scheduleIndex, dayNumber);
                }
                return super.onSingleTapUp(e);
            }
        });
        lineColor = ContextCompat.getColor(getContext(), R.color.separate_line);
        lineWidth = ViewSizeUtil.dpToPx(getContext(), 1);
    }

    /**
     * 添加课程数据转化为视图
     *
     * @param course
     */
    public void addCourse(Course course) {
        // The equals-based check keeps a course from being listed twice when it is already
        // present.
        if (!courses.contains(course)) {
            courses.add(course);
        }
        List<AddCourseTimeItem> times = course.getTimeItems();
        for (AddCourseTimeItem time : times) {
            LogUtil.log(TAG, "updateScheduleList: " + time.getWeekDay());
            //开始上课时间点，以分钟为单位
            int startTime = time.getStartTime();
            //6：00点定义为当天的0点，所以减去360
            int startPoint = startTime - 360;
            //根据类型计算真正的y坐标
            int tableType = GlobalConfigure.getInstance().getCurrentTableType();
            double yIndex;
            // Table type 2 places by clock time: startTime 510 (08:30) gives startPoint 150 and
            // yIndex 2.5, so the slot starts halfway through the third row.
            if (tableType == 2) {
                //定位左上角的y位置，分钟转小时
                yIndex = (startPoint) * 1.0 / 60;
            } else {
                //按节次定位
                String learnTime = time.getLearnTime();
                // Otherwise the period label must exactly match one of the hour_1..hour_10
                // strings, giving rows 0 to 9; learnTime must be non-null here.
                if (learnTime.equals(getResources().getString(R.string.hour_1))) {
                    yIndex = 0;
                } else if (learnTime.equals(getResources().getString(R.string.hour_2))) {
                    yIndex = 1;
                } else if (learnTime.equals(getResources().getString(R.string.hour_3))) {
                    yIndex = 2;
                } else if (learnTime.equals(getResources().getString(R.string.hour_4))) {
                    yIndex = 3;
                } else if (learnTime.equals(getResources().getString(R.string.hour_5))) {
                    yIndex = 4;
                } else if (learnTime.equals(getResources().getString(R.string.hour_6))) {
                    yIndex = 5;
                } else if (learnTime.equals(getResources().getString(R.string.hour_7))) {
                    yIndex = 6;
                } else if (learnTime.equals(getResources().getString(R.string.hour_8))) {
                    yIndex = 7;
                } else if (learnTime.equals(getResources().getString(R.string.hour_9))) {
                    yIndex = 8;
                } else if (learnTime.equals(getResources().getString(R.string.hour_10))) {
                    yIndex = 9;
                } else {
                    //优先算作第一节课的位置
                    yIndex = 0;
                }
            }
            //计算当前时间高度的时候 考虑上下的边框线的厚度
            double top = (yIndex * cellHeight) + 1;
            LogUtil.log(TAG, "yIndex: " + yIndex + " y: " + top);

            //定位星期的位置
            //0~6 对应星期一到星期日，7 表示每天
            String weekDay = time.getWeekDay();
            // A weekday string matching none of the names keeps the default 0, so the course shows
            // in the Monday column.
            int dayColumn = 0;
            if (weekDay.equals(getResources().getString(R.string.Monday))) {
                dayColumn = 0;
            } else if (weekDay.equals(getResources().getString(R.string.Tuesday))) {
                dayColumn = 1;
            } else if (weekDay.equals(getResources().getString(R.string.Wednesday))) {
                dayColumn = 2;
            } else if (weekDay.equals(getResources().getString(R.string.Thursday))) {
                dayColumn = 3;
            } else if (weekDay.equals(getResources().getString(R.string.Friday))) {
                dayColumn = 4;
            } else if (weekDay.equals(getResources().getString(R.string.Saturday))) {
                dayColumn = 5;
            } else if (weekDay.equals(getResources().getString(R.string.Sunday))) {
                dayColumn = 6;
            } else if (weekDay.equals(getResources().getString(R.string.Everyday))) {
                dayColumn = 7;
            }

            //重新修改x坐标的位置，考虑视图边框厚度，下同
            float left = dayColumn * cellWidth + 1;

            //定位尺寸长度的位置
            //持续上课时间
            int duration = time.getDuration();
            //根据持续时间计算真实的高度
            double rowSpan = 1.0 * duration / 60;
            //更改特殊小于0.5h的课程item
            if (rowSpan <= 0.5) {
                // For example, a 20-minute slot (0.33 rows) is drawn half a row tall, while a
                // 45-minute slot stays at 0.75 rows.
                rowSpan = 0.5;
            }
            //按节次定位时固定占一格高度
            if (GlobalConfigure.getInstance().getCurrentTableType() != 2) {
                rowSpan = 1;
            }

            double width = cellWidth;
            //计算当前时间高度的时候 考虑上下的边框线的厚度
            double height = (rowSpan * cellHeight) + 1;
            LogUtil.log(TAG, "size:  heightRatio: " + rowSpan + " height:" + height);
            //每日
            if (dayColumn == 7) {
                //添加周一到周日共7次
                for (int i = 0; i < 7; i++) {
                    // Each copy sits at i * cellWidth, covering columns 0 to 6 with the same top
                    // and size; the int casts drop fractional pixels.
                    addCourseView(course, (int) (i * cellWidth), (int) top, (int) width, (int) height);
                }
            } else {
                //添加单次课程
                addCourseView(course, (int) left, (int) top, (int) width, (int) height);
            }
            //给AddCourseTime设置绑定的课程的id
            time.setCourseId(course.getId());
        }
        //添加后更新课表id
        course.setCourseTableId(GlobalConfigure.getInstance().getCourseTableId());
    }

    private void addCourseView(Course course,
                               int left, int top, int width, int height) {
        // markColorIndex must be a valid index into the colorCourseArray resource ids, or the
        // array lookup throws.
        int index = course.getMarkColorIndex();
        int color = ContextCompat.getColor(getContext(), ResourceUtil.getResourceIds(getContext(), R.array.colorCourseArray)[index]);
        // Inflated with attachToRoot false so the item is added once, below, with explicit margins
        // that place it inside this FrameLayout.
        RelativeLayout courseLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.course_main_item, this, false);
        courseLayout.setOnClickListener(this);
        // This tag is what onClick reports and what removeCourse matches by id.
        courseLayout.setTag(course);
        ImageView courseImageView = courseLayout.findViewById(R.id.course_bg);
        courseImageView.setBackgroundColor(color);
        TextView nameTv = courseLayout.findViewById(R.id.course_name_text_view);
        nameTv.setText(course.getCourseName());
        //设置备注
        TextView commentTv = courseLayout.findViewById(R.id.course_comment_tv);
        if (!TextUtils.isEmpty(course.getComment())) {
            commentTv.setText("(" + course.getComment() + ")");
            commentTv.setVisibility(VISIBLE);
        } else {
            commentTv.setVisibility(GONE);
        }
        // The margins act as absolute x and y offsets, because a FrameLayout child with default
        // gravity is placed at its top-left margin.
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        this.addView(courseLayout, params);
    }

    @Override
    public void onClick(View view) {
        // Only a clicked view with the main_course_item id and a Course tag reaches the listener;
        // any other view is only logged.
        if (view.getId() != R.id.main_course_item) {
            Log.d(TAG, "onClick: 点击的空白位置为x: " + view.getX() + " \n点击的空白位置的Y: " + view.getY());
        } else {
            if (view.getTag() != null) {
                if (itemClickListener != null) {
                    itemClickListener.onCourseClick((Course) view.getTag());
                }
            }
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true claims the whole gesture, so the UP event reaches the detector and
        // onSingleTapUp can fire; touches that a clickable course view consumes never get here.
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }


    /**
     * Only triggers a redraw of the lines: course views already added keep the positions computed
     * from the old cell size, so call this before setData.
     */
    public void setGridSize(float cellWidth, float cellHeight, int rowCount, int columnCount) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "real: " + this.getWidth() + " height: " + this.getHeight());
        Log.d(TAG, "Measured: " + this.getMeasuredWidth() + " height: " + this.getMeasuredHeight());
        //设置网格线的颜色
        paint.setColor(lineColor);
        float startX;
        float startY;
        if (showGrid) {

            // Draws rowCount + 1 horizontal lines; with rowCount 10 and cellHeight 120 they fall
            // at y = 1, 121, ..., 1081, and the closing line at 1199 is pulled in 1 px so it stays
            // inside a 1200 px view.
            for (int y = 0; y <= rowCount; y++) {
                //最后一条线向内偏移，其余向下偏移
                startY = (y == rowCount) ? (y * cellHeight) - 1 : (y * cellHeight) + 1;
                startX = this.getWidth();
                paint.setStrokeWidth(lineWidth);
                canvas.drawLine(0, startY, startX, startY, paint);
                Log.d(TAG, "onDraw:  startY" + startY);
            }

            // The same scheme draws columnCount + 1 vertical lines spanning the view's full
            // height.
            for (int x = 0; x <= columnCount; x++) {
                startX = (x == columnCount) ? (x * cellWidth) - 1 : (x * cellWidth) + 1;
                startY = this.getHeight();
                paint.setStrokeWidth(lineWidth);
                canvas.drawLine(startX, 0, startX, startY, paint);
                Log.d(TAG, "onDraw: ");
            }
        }
    }

    public interface OnItemClickListener {
        void onEmptyCellClick(int row, int column);

        void onCourseClick(Course course);
    }
}
