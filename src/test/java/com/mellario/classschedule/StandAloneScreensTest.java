/*
 * Exercises screens outside HomeActivity's usual flow: CourseEditActivity's table grid, the
 * results of AddCourseActivity and AddExamActivity, MainActivity restored on a given tab,
 * fragments hosted in a bare AppCompatActivity, and two custom views. Each test seeds LitePal rows
 * and preferences, builds the screen with Robolectric and drives it with view clicks and dialog
 * buttons. It then checks started intents, result intents, stored rows or the dialog shown. The
 * helpers wrap those steps. host replaces the activity's content with a fresh container, and menu
 * reopens the schedule's add menu before each pick.
 */
package com.mellario.classschedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.AddCourseActivity;
import com.mellario.classschedule.activity.AddExamActivity;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.fragment.ClassScheduleFragment;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.FindFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.view.CustomTabView;
import com.mellario.classschedule.view.MaxHeightView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * CourseEditActivity, AddCourseActivity, AddExamActivity, and the pages no screen hosts.
 */
public class StandAloneScreensTest extends AppTest {

    @Test
    public void courseEditOpensAddsRenamesAndDeletesOneTable() {
        // The first table has type 2 and the second type 0. The course belongs to the first table
        // and gets one slot, so deleting that table also has rows to remove.
        Course course = new Course("数学", "", 0, null);
        course.setCourseTableId(table("一", 2).getCourseTableId());
        CourseTable second = table("二", 0);
        course.save();
        slot(course);
        CourseEditActivity edit = buildActivity(CourseEditActivity.class, new Intent()).setup().get();

        // Cell 1 is the second table. Tapping it makes that table current in the preferences and
        // opens MainActivity.
        cell(edit, 1).findViewById(R.id.course_itme).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(edit));
        assertEquals(second.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        // With two tables, cell 2 is the add cell, and it opens AddNewActivity.
        cell(edit, 2).findViewById(R.id.course_itme).performClick();
        assertEquals(AddNewActivity.class.getName(), nextStarted(edit));

        // Tapping a table's name opens a rename dialog. Rows come back in save order, so index 1
        // is the second table.
        cell(edit, 1).findViewById(R.id.course_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("高二");
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_carry_out).performClick();
        assertEquals("高二", DataSupport.findAll(CourseTable.class, false).get(1).getCourseTableName());

        // Cancel unchecks; leaving and entering delete mode again asks nothing.
        click(edit, R.id.edit_course_top_deleat);
        idle();
        CheckBox box = (CheckBox) cell(edit, 0).findViewById(R.id.course_deleat);
        box.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_cancel).performClick();
        assertFalse(box.isChecked());
        assertDeleteModeAgainAsksNothing(edit);

        // Confirming removes the first table along with its course and that course's slots,
        // leaving only the renamed table.
        box.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok).performClick();
        List<CourseTable> tables = DataSupport.findAll(CourseTable.class, false);
        assertEquals(1, tables.size());
        assertEquals("高二", tables.get(0).getCourseTableName());
        assertEquals(0, DataSupport.findAll(Course.class, false).size());
        assertEquals(0, DataSupport.findAll(AddCourseTimeItem.class, false).size());
        // The row that moved up is tapped as itself, not as the add cell.
        idle();
        cell(edit, 0).findViewById(R.id.course_itme).performClick();
        assertTrue(((CheckBox) cell(edit, 0).findViewById(R.id.course_deleat)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_cancel).performClick();
        assertDeleteModeAgainAsksNothing(edit);
    }

    @Test
    public void newCourseComesBackWithItsSlots() {
        // These extras preset the first slot: weekday index 2, starting at the minute checked
        // below.
        Intent intent = new Intent().putExtra("EXTRA_WEEK_DAY_INDEX_DATA", 2).putExtra("EXTRA_START_TIME_INDEX_DATA", 2);
        AddCourseActivity add = buildActivity(AddCourseActivity.class, intent).setup().get();
        type(add, R.id.add_course_name_eidt_view, "物理");
        type(add, R.id.add_course_comment_edit_view, "302");
        swatch(add, 3);
        // The image button adds a second slot, which is why two time items come back.
        click(add, R.id.add_course_image_button);
        click(add, R.id.toolbar_done_text_view);

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        // A new course returns only NEW_COURSE, holding the typed fields, the chosen swatch and
        // its slots.
        assertFalse(result.hasExtra("OLD_COURSE"));
        Course course = result.getParcelableExtra("NEW_COURSE");
        assertEquals("物理", course.getCourseName());
        assertEquals("302", course.getComment());
        assertEquals(3, course.getMarkColorIndex());
        assertEquals(2, course.getOldTimeItems().size());
        assertEquals(add.getResources().getStringArray(R.array.week_string_array)[2], course.getOldTimeItems().get(0).getWeekDay());
        assertEquals(8 * 60, course.getOldTimeItems().get(0).getStartTime());
    }

    @Test
    public void editedCourseReturnsOldAndNewWhileDeleteReturnsOldOnly() {
        Course stored = new Course("化学", "实验楼", 4, null);
        stored.save();
        slot(stored);
        // The stored course is passed in as a parcelable, so the screen opens in edit mode.
        Intent intent = new Intent().putExtra("EXTRA_COURSE_DATA", stored);

        ActivityController<AddCourseActivity> first = buildActivity(AddCourseActivity.class, intent).setup();
        AddCourseActivity edit = first.get();
        // Done with no changes still returns both the old course, matched by id, and the rebuilt
        // new one with the stored slot.
        click(edit, R.id.toolbar_done_text_view);
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(stored.getId(), ((Course) result.getParcelableExtra("OLD_COURSE")).getId());
        Course renewed = result.getParcelableExtra("NEW_COURSE");
        assertEquals("化学", renewed.getCourseName());
        assertEquals(4, renewed.getMarkColorIndex());
        assertEquals(480, renewed.getOldTimeItems().get(0).getStartTime());
        // The first screen is destroyed before the same intent builds a second one.
        first.destroy();

        AddCourseActivity delete = buildActivity(AddCourseActivity.class, intent).setup().get();
        // Delete returns OK with only OLD_COURSE.
        click(delete, R.id.add_course_delete_button);
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        result = shadowOf(delete).getResultIntent();
        assertFalse(result.hasExtra("NEW_COURSE"));
        assertEquals(stored.getId(), ((Course) result.getParcelableExtra("OLD_COURSE")).getId());
    }

    @Test
    public void emptyNameOrNoSlotGivesNoticeAndScreenStays() {
        AddCourseActivity course = buildActivity(AddCourseActivity.class, new Intent()).setup().get();
        click(course, R.id.toolbar_done_text_view);
        assertNotice(course, R.string.course_name_cannot_be_null);

        type(course, R.id.add_course_name_eidt_view, "英语");
        ListView slots = (ListView) course.findViewById(R.id.course_list_view);
        // Tapping the only slot and choosing the negative button removes it. With the list empty,
        // done reports a missing time.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        dialogButton(DialogAction.NEGATIVE);
        assertEquals(0, slots.getCount());
        click(course, R.id.toolbar_done_text_view);
        assertNotice(course, R.string.course_time_cannot_be_null);

        AddExamActivity exam = buildActivity(AddExamActivity.class, new Intent()).setup().get();
        click(exam, R.id.toolbar_done_text_view);
        assertNotice(exam, R.string.exam_name_cannot_be_null);
    }

    @Test
    public void examFromAddExamIsStoredAndListedAndEditsReplaceIt() {
        // MainActivity is restored on index 1, whose list later shows the exam.
        MainActivity main = restoredMain(1).get();
        AddExamActivity add = buildActivity(AddExamActivity.class, new Intent()).setup().get();
        type(add, R.id.add_exam_name_eidt_view, "期末考试");
        type(add, R.id.add_exam_comment_edit_view, "A101");
        swatch(add, 2);
        click(add, R.id.add_exam_chosse_time_button);
        // Both picker buttons are pressed without changes, so the stored day is today.
        dialogButton(DialogAction.POSITIVE);
        dialogButton(DialogAction.POSITIVE);
        click(add, R.id.toolbar_done_text_view);
        // The result is handed to MainActivity by hand with request code 1002, and the edit below
        // with 1003.
        main.onActivityResult(1002, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();

        Exam stored = DataSupport.findAll(Exam.class, true).get(0);
        assertEquals("A101", stored.getPlace());
        assertEquals(2, stored.getColorId());
        assertEquals(Time.getCurrentTime().getDay(), stored.getTime().getDay());
        assertEquals("期末考试", firstTitle(main));

        AddExamActivity edit = buildActivity(AddExamActivity.class, new Intent().putExtra("EXAM_DATA", stored)).setup().get();
        type(edit, R.id.add_exam_name_eidt_view, "补考");
        click(edit, R.id.toolbar_done_text_view);
        main.onActivityResult(1003, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        List<Exam> exams = DataSupport.findAll(Exam.class, true);
        // The edit replaces the exam instead of adding one, and no second Time row is left behind.
        assertEquals(1, exams.size());
        assertEquals("补考", exams.get(0).getName());
        assertEquals(1, DataSupport.findAll(Time.class, false).size());
        assertEquals("补考", firstTitle(main));
    }

    @Test
    public void unhostedPagesOpenWhenHosted() {
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table("一", 2).getCourseTableId());
        SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 2);
        // Index 2 restores the settings fragment into the center container.
        MainActivity main = restoredMain(2).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.center) instanceof SettingFragment);

        AppCompatActivity host = buildActivity(AppCompatActivity.class).setup().get();
        ClassScheduleFragment schedule = new ClassScheduleFragment();
        int container = host(host, schedule);
        // Once hosted, the schedule's grid fragment has a view, and its floating button opens
        // HomeExamDialog.
        assertNotNull(schedule.gridFragment.getView());
        schedule.getView().findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeExamDialog);

        FindFragment find = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().replace(container, find).commitNow();
        idle();
        // The second entry starts WebViewActivity with a url extra.
        find.getView().findViewById(R.id.rl_ad2).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("xzcs"));

        // Back goes one page back; the page can lose its view and get a new one.
        WebView web = find.agentWeb.getWebCreator().getWebView();
        // Three pages are pushed into the web view's history, so one back step lands on the
        // second.
        for (String visited : new String[]{"http://one.example/", "http://two.example/", "http://three.example/"}) {
            shadowOf(web).pushEntryToHistory(visited);
        }
        // The web view hands its keys to its engine, which calls the key listener; here it is
        // called as that engine would.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // The listener consumes both the down and the up event of the back key.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("http://two.example/", web.getUrl());
        // Detach and attach drop the fragment's view and build it again, and the new view still
        // has its entries.
        host.getSupportFragmentManager().beginTransaction().detach(find).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(find).commitNow();
        assertNotNull(find.getView().findViewById(R.id.rl_ad1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the shared image is decoded when it is saved
    public void scheduleMenuShowsTheCurrentGridAndOpensTablesWithoutOne() throws Exception {
        SharePreferenceUtil.putBoolean("first_use", true);
        buildActivity(HomeActivity.class).setup(); // stores the class times
        AppCompatActivity host = buildActivity(AppCompatActivity.class).setup().get();
        ClassScheduleFragment schedule = new ClassScheduleFragment();
        host(host, schedule);
        // With no current table id, the course item starts CourseEditActivity and then
        // AddNewActivity, in that order.
        menu(schedule, R.id.dialog_course);
        assertEquals(CourseEditActivity.class.getName(), nextStarted(host));
        assertEquals(AddNewActivity.class.getName(), nextStarted(host));

        // The exam item replaces the center with the exam page, and its back button puts back the
        // same grid fragment instance.
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table("一", 1).getCourseTableId());
        menu(schedule, R.id.dialog_exam);
        host.getSupportFragmentManager().findFragmentById(R.id.center).getView().findViewById(R.id.exam_back_button).performClick();
        idle();
        assertSame(schedule.gridFragment, host.getSupportFragmentManager().findFragmentById(R.id.center));
        // Choosing exam and then course also puts back the grid.
        menu(schedule, R.id.dialog_exam);
        menu(schedule, R.id.dialog_course);
        assertSame(schedule.gridFragment, host.getSupportFragmentManager().findFragmentById(R.id.center));

        // Sharing from the exam tab ends on the grid, and the exam tab can be chosen again.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(schedule, R.id.dialog_exam);
        menu(schedule, R.id.dialog_share);
        // This waits up to about three seconds, 300 rounds of 10 ms with idling, until the latest
        // dialog is a MaterialDialog with a custom view.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null); i++) {
            Thread.sleep(10);
            idle();
        }
        // Cancelling the share dialog leaves the grid in the center, and the exam item still
        // switches to ExamFragment afterwards.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertSame(schedule.gridFragment, host.getSupportFragmentManager().findFragmentById(R.id.center));
        menu(schedule, R.id.dialog_exam);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.center) instanceof ExamFragment);
    }

    @Test
    public void maxHeightViewAndTabBarKeepToTheirRules() {
        Activity host = buildActivity(Activity.class).setup().get();
        MaxHeightView capped = new MaxHeightView(host);
        // The child asks for 100000 px, but the measured height is capped at 60% of the display
        // height.
        capped.addView(new View(host), new LinearLayout.LayoutParams(10, 100000));
        capped.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals((int) (host.getWindowManager().getDefaultDisplay().getHeight() * 0.6f), capped.getMeasuredHeight());

        CustomTabView bar = new CustomTabView(host);
        for (String name : new String[]{"课表", "考试"}) {
            CustomTabView.Tab tab = new CustomTabView.Tab();
            tab.text = name;
            tab.normalIcon = R.drawable.guanli_one;
            tab.selectedIcon = R.drawable.guanli_two;
            tab.normalTextColor = Color.GRAY;
            tab.selectedTextColor = Color.BLUE;
            bar.addTab(tab);
        }
        // The array lets the lambda record the last index the listener received, and -1 means none
        // yet.
        int[] checked = {-1};
        bar.setOnTabCheckListener((view, current) -> checked[0] = current);
        // Selecting item 1 fires the listener with 1. The selected tab's text takes the selected
        // colour and the other keeps the normal one.
        bar.setCurrentItem(1);
        assertEquals(1, checked[0]);
        TextView second = bar.getChildAt(1).findViewById(R.id.custom_tab_text);
        assertEquals("考试", second.getText().toString());
        assertEquals(Color.BLUE, second.getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) bar.getChildAt(0).findViewById(R.id.custom_tab_text)).getCurrentTextColor());
    }

    /** Shows the fragment in a new container of the activity and returns the container's id. */
    private static int host(AppCompatActivity host, Fragment fragment) {
        FrameLayout container = new FrameLayout(host);
        // A generated id gives the container a unique id for the fragment transaction to target.
        container.setId(View.generateViewId());
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        idle();
        return container.getId();
    }

    /** Opens the schedule's add menu and taps the item. */
    private static void menu(ClassScheduleFragment schedule, int item) {
        // The menu is shown again for every pick, since each tap acts on the latest dialog.
        schedule.showAddMenu();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    private static CourseTable table(String name, int type) {
        CourseTable table = new CourseTable(name, type, false);
        table.save();
        return table;
    }

    private static void slot(Course course) {
        // A Monday slot starting at minute 480, the start time checked when the course is edited.
        AddCourseTimeItem slot = new AddCourseTimeItem("星期一", 480, 60, 0);
        slot.setCourseId(course.getId());
        slot.save();
    }

    /** MainActivity brought back on the given tab, as after a restart. */
    private static ActivityController<MainActivity> restoredMain(int index) {
        Bundle state = new Bundle();
        state.putInt("current_index", index);
        // The bundle is passed to setup as saved state, as after a restart.
        ActivityController<MainActivity> main = buildActivity(MainActivity.class).setup(state);
        idle();
        return main;
    }

    private static View cell(CourseEditActivity edit, int position) {
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.edit_course_recyclerView);
        // The holder exists only for a position laid out now, so the grid must be laid out before
        // this is called.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertDeleteModeAgainAsksNothing(CourseEditActivity edit) {
        // Delete mode is toggled off and on. No dialog stays showing, and the first box is left
        // unchecked.
        click(edit, R.id.edit_course_top_deleat);
        click(edit, R.id.edit_course_top_deleat);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((CheckBox) cell(edit, 0).findViewById(R.id.course_deleat)).isChecked());
    }

    private static void swatch(Activity screen, int index) {
        ((LinearLayout) screen.findViewById(R.id.color_pick_container)).getChildAt(index).performClick();
    }

    private static String firstTitle(MainActivity main) {
        // Reads the first row laid out in MainActivity's list.
        View row = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0);
        return ((TextView) row.findViewById(R.id.title_text_view)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void dialogButton(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    private static void assertNotice(Activity screen, int title) {
        // The notice title must match and the screen must not be finishing. The notice is then
        // dismissed so the next check finds a new dialog.
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(title), notice.getTitleView().getText().toString());
        assertFalse(screen.isFinishing());
        notice.dismiss();
    }
}
