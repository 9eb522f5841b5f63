/*
 * Drives the real screens under Robolectric to check two things: class times edited on
 * ChangeClassTimeActivity reach the open grid and the preferences, and the grid can be shared as
 * an image. openGrid prepares a current table and runs HomeActivity before each check, so the
 * default times are stored before MainActivity draws its time column. The image is made off the
 * main thread, so the share checks sleep and run the main looper in bounded loops until a toast or
 * dialog appears. drag feeds raw touch events to a picker and waits for its scroll to settle
 * before a value is read.
 */
package com.mellario.classschedule;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.ChangeClassTimeActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.view.PickerScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class times, and sharing the grid as an image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassTimeShareTest extends AppTest {

    @Test
    public void editedClassTimeIsSavedAndShownInGridTimeColumn() throws Exception {
        MainActivity main = openGrid();
        ViewGroup column = main.findViewById(R.id.vertical_scorllView_container);
        // Ten rows match the ten default periods, and the first shows CLASS_TIME_1 as start over
        // end.
        assertEquals(10, column.getChildCount());
        assertEquals("08:00\n08:45", timeOf(column, 0));

        // Robolectric records the started intent but does not launch it, so the next line builds
        // the time screen itself.
        column.performClick();
        assertEquals(ChangeClassTimeActivity.class.getName(), nextStarted(main));
        ChangeClassTimeActivity times = Robolectric.buildActivity(ChangeClassTimeActivity.class).setup().get();
        RecyclerView rows = times.findViewById(R.id.rl_times);
        assertEquals("08:55 - 09:40", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        rows.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One row back on the first picker moves the start hour from 8 to 7, which gives the 07:00
        // - 08:45 checked below.
        drag(dialog, R.id.pickerscrlllview_1, -1);
        dialog.findViewById(R.id.fb_carry_out).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("07:00 - 08:45", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // This saves the list and finishes the screen; the grid is not rebuilt, so the redrawn
        // column below shows the save reaching a grid that is already open.
        times.findViewById(R.id.fb_album_selection).performClick();
        assertTrue(times.isFinishing());
        // The stored list begins with the edited first period and the untouched second one; 23
        // characters cover exactly those two.
        assertEquals("[[7,0,8,45],[8,55,9,40]", ((String) SharedPreferencesUtils.get(main, "ten_class_times_list", "")).substring(0, 23));
        assertEquals(10, column.getChildCount());
        assertEquals("07:00\n08:45", timeOf(column, 0));
    }

    @Test
    public void classTimeEndMustBeAfterStart() throws Exception {
        openGrid();
        ChangeClassTimeActivity times = Robolectric.buildActivity(ChangeClassTimeActivity.class).setup().get();
        RecyclerView rows = times.findViewById(R.id.rl_times);
        // Timer threads already alive are recorded, so only the ones the dialog's pickers start
        // are checked at the end.
        Set<Thread> before = timerThreads();
        rows.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String refused = times.getString(R.string.end_time);

        // 08:00 - 07:45, then 08:00 - 08:00: refused, the dialog stays.
        drag(dialog, R.id.pickerscrlllview_3, -1);
        dialog.findViewById(R.id.fb_carry_out).performClick();
        // The 07:45 end comes before the 08:00 start and is refused with a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        drag(dialog, R.id.pickerscrlllview_3, 1);
        // Three rows take the minute from 45 to 00, so minute rows are five minutes apart and wrap
        // after 55.
        drag(dialog, R.id.pickerscrlllview_4, 3);
        dialog.findViewById(R.id.fb_carry_out).performClick();
        // An end equal to the start is refused too, with the same text as before.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // While refused, the row keeps its old period.
        assertEquals("08:00 - 08:45", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // 08:00 - 08:05: a later end by minutes alone is taken.
        drag(dialog, R.id.pickerscrlllview_4, 1);
        dialog.findViewById(R.id.fb_carry_out).performClick();
        idle();
        // The count stays at two: an accepted time shows no toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(dialog.isShowing());
        assertEquals("08:00 - 08:05", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

        // The closed dialog's pickers leave no timer threads behind.
        Set<Thread> left = timerThreads();
        // Only the threads started since the dialog opened are left.
        left.removeAll(before);
        for (Thread thread : left) {
            // Each thread gets up to two seconds to end after the dialog has closed.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
        // A picker drawn before it has rows draws nothing.
        PickerScrollView empty = new PickerScrollView(times);
        empty.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        empty.layout(0, 0, 100, 400);
        // The test passes as long as drawing with no rows throws nothing.
        empty.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void timeColumnOfHourTableOpensNoClassTimes() {
        openGrid();
        // With current set to 2, the grid built next is the hour table, whose time column must not
        // open class times.
        SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent lastStarted = shadowOf(main).peekNextStartedActivity();
        main.findViewById(R.id.vertical_scorllView_container).performClick();
        // The head of the started-activity queue is compared before and after the tap; the tap
        // must leave it unchanged.
        assertSame(lastStarted, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void shareWithoutStoragePermissionAsksAndRefusalWritesNothing() {
        MainActivity main = openGrid();
        // Without the permission, the corner button asks for storage access instead of making an
        // image.
        main.findViewById(R.id.add_course).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Denial is fed back by hand, since Robolectric shows no permission prompt.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gridImageIsSharedThroughFileProviderAndDeletedOnCancel() throws Exception {
        MainActivity main = openGrid();
        // Granting it up front lets the tap go straight to making the image.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), main.getString(R.string.app_name));

        // An image that can't be written is reported once.
        assertTrue(folder.createNewFile());
        main.findViewById(R.id.add_course).performClick();
        // Polls for up to three seconds, until the image thread's failure toast shows.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // The extra wait checks that the failure is not reported a second time.
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.create_image_failed), ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the next share create the folder.
        assertTrue(folder.delete());

        MaterialDialog dialog = share(main, null);
        File image = folder.listFiles()[0];
        assertTrue(image.length() > 0);
        assertNotNull(((ImageView) dialog.getCustomView().findViewById(R.id.share_image_view)).getDrawable());
        // Cancelling the share dialog deletes the image it showed.
        dialog.cancel();
        idle();
        assertFalse(image.exists());

        // The cancelled dialog is passed in, so share waits for a new one and does not return the
        // old one.
        dialog = share(main, dialog);
        image = folder.listFiles()[0];
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mellario.classschedule.fileprovider", uri.getAuthority());
        // The uri comes from the app's FileProvider authority and ends with the image's file name.
        assertEquals(image.getName(), uri.getLastPathSegment());
        // Unlike a cancel, sending keeps the image.
        assertTrue(image.exists());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number.
            if (thread.getName().startsWith("Timer-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Stores a type 1 table as current, lets HomeActivity store the default class times and opens the grid. */
    private static MainActivity openGrid() {
        CourseTable table = new CourseTable("高一", 1, false);
        table.save();
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table.getCourseTableId());
        SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", 1);
        SharePreferenceUtil.putBoolean("first_use", true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The start and end times shown under the period label of a row of the grid's time column. */
    private static String timeOf(ViewGroup column, int row) {
        // Child 1 of a row is the label group, and its child 1 holds the start and end text.
        ViewGroup label = (ViewGroup) ((ViewGroup) column.getChildAt(row)).getChildAt(1);
        return ((TextView) label.getChildAt(1)).getText().toString();
    }

    /** Drags a picker of the dialog by the given rows (positive: later values) and lets it settle. */
    private static void drag(Dialog dialog, int pickerId, int rows) throws InterruptedException {
        idle();
        PickerScrollView picker = dialog.findViewById(pickerId);
        // A row is 2.8 times the picker's smallest text size, which is its height / 16.
        float step = -Math.signum(rows) * 1.1f * 2.8f * picker.getHeight() / 16, y = 200;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            y += step;
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // scrollTask stays set while the picker settles, so this waits up to a second for it to
        // clear.
        for (int i = 0; i < 100 && picker.scrollTask != null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Taps the grid's corner button and waits for the share dialog that the image thread opens. */
    private static MaterialDialog share(MainActivity main, Dialog previous) throws InterruptedException {
        main.findViewById(R.id.add_course).performClick();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a new MaterialDialog with a custom view is the share dialog; other dialogs
            // shown meanwhile are skipped.
            if (dialog != previous && dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getCustomView() != null) {
                return (MaterialDialog) dialog;
            }
        }
        // Three seconds without the dialog fails the test.
        throw new AssertionError("no share dialog");
    }
}
