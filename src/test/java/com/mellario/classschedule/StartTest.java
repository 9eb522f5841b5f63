/*
 * Drives the launch path, the template picker and HomeActivity's back key through Robolectric.
 * Results are checked in three places: the LitePal database, the preferences read through
 * SharePreferenceUtil, and the activity each screen starts. The current table is kept in
 * preferences as two values, its id under COURSE_TABLE_ID and its type under COURSE_TABLE_CURRENT.
 * The template test relies on its own order: its second half reads the new table at index 1
 * because the first half has already saved one.
 */
package com.mellario.classschedule;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.activity.SplashAdActivity;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, a new table from a template, and HomeActivity's back key.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsImageThenHomeOpensTemplatePickerOnFirstUse() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The first child of the content frame is the splash image, and its drawable must come
        // from launch_image.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.launch_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Advancing two seconds lets the splash screen's delayed start of HomeActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // first_use is not set here, unlike in the back-key test, and HomeActivity then starts
        // AddNewActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(AddNewActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void templatePageCreatesTableOfItsTypeAndMakesItCurrent() {
        ActivityController<AddNewActivity> first = Robolectric.buildActivity(AddNewActivity.class).setup();
        AddNewActivity picker = first.get();
        // Page 0 is the first template, and its dialog starts with the default name filled in.
        EditText name = pickTemplate(picker, 0);
        assertEquals(picker.getString(R.string.course_defl_name), name.getText().toString());
        name.setText("高一");
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_carry_out).performClick();

        List<CourseTable> tables = DataSupport.findAll(CourseTable.class, false);
        assertEquals(1, tables.size());
        assertEquals("高一", tables.get(0).getCourseTableName());
        // The first template page creates a table of type 2, while page 2 below creates type 0.
        assertEquals(2, tables.get(0).getTableType());
        assertEquals(tables.get(0).getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        // The first table created sends the user on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextStarted(picker));
        assertTrue(picker.isFinishing());
        // The first picker is destroyed before a second one is built on the same database.
        first.destroy();

        // Later tables open MainActivity; an empty name gives the default name.
        AddNewActivity again = Robolectric.buildActivity(AddNewActivity.class).setup().get();
        // Clearing the name checks that the default name is used in its place.
        pickTemplate(again, 2).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_carry_out).performClick();
        // Index 1 is the table just made, because the first part of this test saved one already.
        CourseTable second = DataSupport.findAll(CourseTable.class, false).get(1);
        assertEquals(again.getString(R.string.course_defl_name), second.getCourseTableName());
        assertEquals(0, second.getTableType());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void backKeyExitsHomeOnlyWhenPressedTwiceWithinTwoSeconds() {
        // With first_use set, HomeActivity stays open instead of starting the template picker.
        SharePreferenceUtil.putBoolean("first_use", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The key event is passed as null, so only the key code is used. The first press shows a
        // notice and keeps the activity open.
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(home.getString(R.string.again_determine), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());

        // 2.1 seconds is past the two-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(!home.isFinishing());
        // A second press within the window finishes the activity.
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(home.isFinishing());
    }

    /** Goes to the given template page, taps it and returns the name field of its dialog. */
    private static EditText pickTemplate(AddNewActivity picker, int page) {
        // Maps the page index to its caption resource; any page above 2 throws
        // ArrayIndexOutOfBoundsException.
        String caption = picker.getString(new int[]{R.string.course_modle1, R.string.course_modle2, R.string.course_modle3}[page]);
        ViewPager pager = (ViewPager) ((ViewGroup) picker.findViewById(R.id.mzbanner_view)).getChildAt(0);
        // Switching without smooth scrolling puts the page in place at once.
        pager.setCurrentItem(page, false);
        // The pager may hold neighbouring pages as children, so the page is found by its caption,
        // and every child whose caption matches is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            if (((TextView) view.findViewById(R.id.modle_tv)).getText().toString().equals(caption)) {
                view.performClick();
            }
        }
        // The dialog opened by the click is the latest one, and its name field is returned.
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name);
    }
}
