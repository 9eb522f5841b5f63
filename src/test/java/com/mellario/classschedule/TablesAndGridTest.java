/*
 * Builds tables and courses straight in the LitePal database, then opens HomeActivity's tables
 * page or MainActivity's course grid and works them with clicks and synthetic touch events. The
 * helpers table and course save records in order, table first and then course and time item, so
 * each one can link to the id saved before it. The helpers tablesPage and open set first_use
 * before starting HomeActivity, so HomeActivity does not start the template picker. The helpers
 * blocks, size, names and label turn the views and records into strings, so that each check is a
 * single string comparison. Before the grid is opened, the table is made current through
 * preferences.
 */
package com.mellario.classschedule;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.view.GridFrameLayout;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tables page of HomeActivity, and the course grid of MainActivity. */
public class TablesAndGridTest extends AppTest {

    @Test
    public void tablesPageOpensRenamesAndDeletesTables() {
        // Each named table also gets a course with the same name, so the row shows its name.
        CourseTable first = table(1, "一班");
        CourseTable second = table(2, "二班");
        RecyclerView list = tablesPage();
        HomeActivity home = HomeActivity.getInstance();
        // Row 1 is the second table. Tapping it makes that table current with its type 2 and opens
        // the grid.
        list.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(home));
        assertEquals(second.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        // Row 2 comes after the two tables and opens the template picker.
        list.getChildAt(2).performClick();
        assertEquals(AddNewActivity.class.getName(), nextStarted(home));

        // Tapping the name opens a rename dialog filled with the current name.
        list.getChildAt(0).findViewById(R.id.course_name).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name);
        assertEquals("一班", name.getText().toString());
        name.setText("三班");
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_carry_out).performClick();
        // names lists the tables in the order findAll returns them, each name followed by a space.
        assertEquals("三班 二班 ", names());

        // The icon switches the list into delete mode.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_icon).getVisibility());
        home.findViewById(R.id.iv_icon).performClick();
        idle();
        // Pressing delete with no row checked only shows a notice.
        home.findViewById(R.id.fb_delete).performClick();
        assertEquals(home.getString(R.string.choice_to_delete), ShadowToast.getTextOfLatestToast());
        idle();
        list.getChildAt(0).findViewById(R.id.course_deleat).performClick();
        home.findViewById(R.id.fb_delete).performClick();
        // tv_srue confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_srue).performClick();
        assertEquals("二班 ", names());
        // Deleting a table also removes its courses and their time items, leaving only the second
        // table's single time item.
        assertEquals(0, first.getCourseItems().size());
        assertEquals(1, second.getCourseItems().size());
        assertEquals(1, DataSupport.findAll(AddCourseTimeItem.class, false).size());
    }

    @Test
    public void deletionFollowsTheCheckBoxesAndMovesTheCurrentTable() {
        // The first table is made current, so deleting it must move the current table.
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table(1, "一班").getCourseTableId());
        CourseTable kept = table(2, "二班");
        table(0, "三班");
        RecyclerView list = tablesPage();
        HomeActivity home = HomeActivity.getInstance();

        // Checking, unchecking and checking again: only what is checked at the end is deleted.
        home.findViewById(R.id.iv_icon).performClick();
        idle();
        // Row 0 is toggled once, so it ends checked. Rows 1 and 2 are toggled twice, so they end
        // unchecked. Only 一班 is deleted.
        for (int row : new int[]{0, 1, 1, 2, 2}) {
            list.getChildAt(row).findViewById(R.id.course_deleat).performClick();
        }
        home.findViewById(R.id.fb_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_srue).performClick();
        assertEquals("二班 三班 ", names());
        // One time item remains for each of the two tables left.
        assertEquals(2, DataSupport.findAll(AddCourseTimeItem.class, false).size());
        // With the current table gone, 二班 becomes current with its type 2.
        assertEquals(kept.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));

        // Deleting the last tables leaves no current table.
        idle();
        home.findViewById(R.id.iv_icon).performClick();
        idle();
        // In delete mode, tapping a row itself also checks it.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        home.findViewById(R.id.fb_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_srue).performClick();
        assertEquals("", names());
        // With no table left, the current id becomes -1.
        assertEquals(-1, SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
    }

    @Test
    public void gridAddsEditsAndDeletesCourses() {
        // A type 1 table without a name starts with no courses.
        CourseTable table = table(1, null);
        MainActivity main = open(table).get();
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Type 1 gives seven weekday columns and ten period rows.
        assertEquals("7x10", size(main));
        // The label joins the header's texts: the weekday, then this week's Monday date as
        // month-day.
        assertEquals("周一|" + new SimpleDateFormat("MM-dd").format(monday.getTime()) + "|", label(main, R.id.horizontal_scorllView_container, 0));
        // The first period row shows its number and its start and end times.
        assertEquals("第1节|08:00\n08:45|", label(main, R.id.vertical_scorllView_container, 0));
        GridFrameLayout grid = main.findViewById(R.id.content_view);

        // An empty cell opens the dialog there; an empty name only gives a notice.
        Dialog dialog = tap(grid, 2, 3);
        // Confirming with an empty name opens a notice dialog and saves nothing.
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        assertEquals(main.getString(R.string.course_name_cannot_be_null),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("", blocks(grid));
        assertEquals(0, DataSupport.findAll(Course.class, false).size());
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText("物理");
        // Adding a time opens a dialog with two wheels. Dragging them by 4 and 6 items sets the
        // second time, which ends up at column 6, row 9.
        dialog.findViewById(R.id.dialog_course_addtime).performClick();
        MaterialDialog wheels = (MaterialDialog) ShadowDialog.getLatestDialog();
        drag(wheels.findViewById(R.id.weekday_loop_view), 4);
        drag(wheels.findViewById(R.id.learntime_loop_view), 6);
        wheels.getActionButton(DialogAction.POSITIVE).performClick();
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        // One course with two times is drawn as two blocks, each one cell high.
        assertEquals("物理@2,3.0x1.0; 物理@6,9.0x1.0; ", blocks(grid));

        // Child 0 is the first block. Renaming its course renames both blocks, because they share
        // one course with two time items.
        grid.getChildAt(0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText("化学");
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        assertEquals("化学@2,3.0x1.0; 化学@6,9.0x1.0; ", blocks(grid));
        assertEquals(1, table.getCourseItems().size());
        assertEquals(2, table.getCourseItems().get(0).getTimeItems().size());

        // Deleting from the second block removes the whole course with both of its times.
        grid.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_course_deleat).performClick();
        assertEquals("", blocks(grid));
        assertEquals(0, table.getCourseItems().size());
    }

    @Test
    public void coursesArePlacedByWeekdayAndPeriodOrHour() {
        // Type 0: five days of eight periods.
        ActivityController<MainActivity> controller = open(table(0, null));
        // Type 0 gives five weekday columns and eight period rows.
        assertEquals("5x8", size(controller.get()));
        GridFrameLayout grid = controller.get().findViewById(R.id.content_view);
        add(grid, 4, 7, "英语");
        assertEquals("英语@4,7.0x1.0; ", blocks(grid));
        // The grid for the first table is destroyed before the next table is opened.
        controller.destroy();

        // Type 2: hours from 06:00, half an hour high at least; every day fills the row.
        CourseTable hours = table(2, null);
        // For type 2, rows are hours counted from minute 360 (06:00). The 60-minute every-day
        // course fills row 0, one row high, in all seven columns.
        course(hours, "每天", new AddCourseTimeItem("每天", 360, 60, 0));
        // Sunday is column 6. It starts at (510 - 360) / 60 = 2.5 rows and is 90 / 60 = 1.5 rows
        // high.
        course(hours, "周日", new AddCourseTimeItem("星期日", 510, 90, 0));
        // Tuesday starts at (600 - 360) / 60 = row 4. Twenty minutes is a third of a row, which is
        // raised to the half-row minimum.
        course(hours, "周二", new AddCourseTimeItem("星期二", 600, 20, 0));
        MainActivity main = open(hours).get();
        // Seven day columns and eighteen hour rows, with row 2 labelled 08:00.
        assertEquals("7x18", size(main));
        assertEquals("08:00|", label(main, R.id.vertical_scorllView_container, 2));
        grid = main.findViewById(R.id.content_view);
        String blocks = blocks(grid);
        for (int day = 0; day < 7; day++) {
            assertTrue(blocks, blocks.contains("每天@" + day + ",0.0x1.0; "));
        }
        assertFalse(blocks, blocks.contains("每天@7,"));
        assertTrue(blocks, blocks.contains("周日@6,2.5x1.5; ") && blocks.contains("周二@1,4.0x0.5; "));
        // A course added by tapping an empty cell is one row high and becomes the last block.
        add(grid, 3, 5, "物理");
        assertTrue(blocks(grid), blocks(grid).endsWith("物理@3,5.0x1.0; "));
    }

    /** Saves a table; with a name, also a course of that name on Monday 08:00. */
    private static CourseTable table(int type, String name) {
        // The table is saved before any course, so that its id exists for the course to link to.
        CourseTable table = new CourseTable(name, type, false);
        table.save();
        if (name != null) {
            course(table, name, new AddCourseTimeItem("星期一", 480, 60, 0));
        }
        return table;
    }

    private static void course(CourseTable table, String name, AddCourseTimeItem item) {
        // Each course is saved before its time item, so that the item can store the course id.
        Course course = new Course(name, null, 0, null);
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        item.setCourseId(course.getId());
        item.save();
    }

    /**
     * Gives "" when no table exists.
     */
    private static String names() {
        String names = "";
        for (CourseTable table : DataSupport.findAll(CourseTable.class, false)) {
            names += table.getCourseTableName() + " ";
        }
        return names;
    }

    /** Starts HomeActivity on its tables page and returns the laid-out list of tables. */
    private static RecyclerView tablesPage() {
        // first_use is set so that HomeActivity stays on its own pages.
        SharePreferenceUtil.putBoolean("first_use", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        shadowOf(home).clearNextStartedActivities(); // the page brings HomeActivity to the front
        return home.findViewById(R.id.rv_edit_course);
    }

    /** Makes the table current, lets HomeActivity store the class times and opens the grid. */
    private static ActivityController<MainActivity> open(CourseTable table) {
        SharePreferenceUtil.putBoolean("first_use", true);
        // The home tip is marked as shown, so it does not cover the screens under test.
        SharePreferenceUtil.putBoolean(Constants.HOME_TIP_SHOWN, true);
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table.getCourseTableId());
        SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", table.getTableType());
        // HomeActivity is started and destroyed at once, only for the class times it stores.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pending main-thread work is run, so the grid's blocks are laid out before the controller
        // is returned.
        idle();
        return main;
    }

    /** Taps the empty cell and saves a course of that name with the dialog's own time. */
    private static void add(GridFrameLayout grid, int column, int row, String name) {
        Dialog dialog = tap(grid, column, row);
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText(name);
        dialog.findViewById(R.id.dialog_course_ok).performClick();
    }

    /** Each course block as name@column,row x rows high. */
    private static String blocks(GridFrameLayout grid) {
        String blocks = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
            // The block's tag is its Course. The column is leftMargin divided by the cell width
            // and rounded. Rows are rounded to halves: a top margin of 2.5 cells doubles to 5 and
            // is halved back to 2.5.
            blocks += ((Course) grid.getChildAt(i).getTag()).getCourseName() + "@"
                    + Math.round(params.leftMargin / grid.cellWidth) + ","
                    + Math.round(params.topMargin * 2 / grid.cellHeight) / 2.0 + "x"
                    + Math.round(params.height * 2 / grid.cellHeight) / 2.0 + "; ";
        }
        return blocks;
    }

    /** Weekday columns x time rows. */
    private static String size(MainActivity main) {
        // Counts the children of the weekday header and of the time header.
        return ((ViewGroup) main.findViewById(R.id.horizontal_scorllView_container)).getChildCount() + "x"
                + ((ViewGroup) main.findViewById(R.id.vertical_scorllView_container)).getChildCount();
    }

    private static String label(MainActivity main, int header, int index) {
        return texts(((ViewGroup) main.findViewById(header)).getChildAt(index));
    }

    /**
     * Walks the view depth-first and ends each TextView's text with "|". Any other view that holds
     * no children gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private static Dialog tap(GridFrameLayout grid, int column, int row) {
        // The touch is at the cell centre with no upward shift, so it acts as a tap.
        touch(grid, (column + 0.5f) * grid.cellWidth, (row + 0.5f) * grid.cellHeight, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a wheel up by some items (an item is twice its 18sp text high). */
    private static void drag(View wheel, int items) {
        // The touch goes down at y = 1000 and comes up 36sp higher for each item. For example, 4
        // items lift it by 144sp in pixels.
        touch(wheel, 10, 1000, items * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36,
                wheel.getResources().getDisplayMetrics()));
    }

    private static void touch(View view, float x, float y, float up) {
        // The down event at time 0 and the up event at 50 ms go straight to the view. The up event
        // is shifted upward by up pixels, and a shift of 0 is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y - up, 0));
    }
}
