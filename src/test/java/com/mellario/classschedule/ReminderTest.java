/*
 * Checks the reminder rows of HomeActivity's settings tab and the work of NotificationService. The
 * settings tests open the third bottom tab, pick or clear a reminder offset through dialogs and
 * wheel drags, then check the stored preferences, the row text and any started service or
 * activity. The service tests seed the reminder preferences, a current course table with one
 * course slot and an exam. They then start the service, or call checkReminders with fixed
 * Wednesday times, and count the posted notifications. The helpers share no state; each reads the
 * Robolectric application or the given activity.
 */
package com.mellario.classschedule;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.mellario.classschedule.activity.ActivityYinSi;
import com.mellario.classschedule.activity.ActivityZhengCe;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder settings tab, and NotificationService. */
public class ReminderTest extends AppTest {

    @Test
    public void pickedClassReminderIsStoredShownAndStartsService() {
        HomeActivity home = openSettingsTab();
        click(home, R.id.rl_class_time);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Two hour rows and six minute rows give the stored 150 minutes, which is 2 × 60 + 30.
        // That implies five minutes per minute-wheel row.
        drag(picker.findViewById(R.id.hour_loop_view), 2);
        drag(picker.findViewById(R.id.minute_loop_view), 6);
        picker.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice));
        assertEquals(150, SharePreferenceUtil.getInt(SharePreferenceUtil.classNoticeTime));
        assertEquals("2小时30分钟前", text(home, R.id.tv_class_time_set));
        // Choosing a reminder turns the notice on and starts NotificationService.
        assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void donotNoticeTurnsOffAndBlockedNotificationsLeadToSystemPage() {
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.examNoticeTime, 45);
        HomeActivity home = openSettingsTab();
        // With the exam notice stored as on, opening the tab already starts the service. This call
        // takes that start off the queue so the later check sees only new starts.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("45分钟前", text(home, R.id.tv_examination_time_set));
        click(home, R.id.rl_examination_time);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice));
        assertEquals("不提醒", text(home, R.id.tv_examination_time_set));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        AppOpsManager ops = (AppOpsManager) home.getSystemService(Context.APP_OPS_SERVICE);
        // With this op set to MODE_IGNORED for the app, the class-time row shows a dialog without
        // the hour wheel instead of the picker.
        shadowOf(ops).setMode(11, home.getApplicationInfo().uid, home.getPackageName(), AppOpsManager.MODE_IGNORED);
        click(home, R.id.rl_class_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.hour_loop_view) == null);
        // The setting button opens the system notification page for this package and closes the
        // dialog.
        dialog.findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void policyRowsOpenTheirPagesAndRateNeedsAMarket() {
        HomeActivity home = openSettingsTab();
        click(home, R.id.rl_protocol);
        Intent protocol = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityZhengCe.class.getName(), protocol.getComponent().getClassName());
        // The policy activity is built with the intent it was started with. Its first content
        // child is a WebView, and the URL it loaded is checked.
        ViewGroup page = Robolectric.buildActivity(ActivityZhengCe.class, protocol).setup().get().findViewById(android.R.id.content);
        assertEquals("https://www.publisher.example/protocol/", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        click(home, R.id.rl_policy);
        assertEquals(ActivityYinSi.class.getName(), nextStarted(home));

        click(home, R.id.rl_evaluation);
        // With no market app able to resolve, the rate row starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market.example";
        market.activityInfo.name = "Store";
        // After a resolve entry is added for a market details intent, the rate row starts a market
        // intent for the app's own package.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
        click(home, R.id.rl_evaluation);
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void remindTextShowsHoursAndMinutesThatAreSet() {
        // Hours appear only when non-zero and minutes only when non-zero. Zero for both gives the
        // no-reminder text.
        assertEquals("3小时前", StringUtil.getRemindText(3, 0));
        assertEquals("15分钟前", StringUtil.getRemindText(0, 15));
        assertEquals("1小时5分钟前", StringUtil.getRemindText(1, 5));
        assertEquals("不提醒", StringUtil.getRemindText(0, 0));
    }

    @Test
    public void startedServiceRemindsOnceOfTodaysCourseAndDueExam() {
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.classNoticeTime, 30);
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.examNoticeTime, 60);
        Calendar now = Calendar.getInstance();
        // Calendar counts weekdays from Sunday as 1 to Saturday as 7, and (day + 5) % 7 maps them
        // to 0 for Monday: Monday 2 gives 0, Sunday 1 gives 6. The course starts 20 minutes from
        // now, which is inside its 30-minute window.
        addCourse(2, (now.get(Calendar.DAY_OF_WEEK) + 5) % 7, null, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 20);
        now.add(Calendar.MINUTE, 40);
        // The exam is 40 minutes away, inside its 60-minute window.
        addExam(now);

        // startCommand runs the service's start path, which checks reminders right away.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // The service runs in the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowNotificationManager notices = notices();
        assertEquals(3, notices.size());
        // A minute later the count is unchanged, so reminders already sent are not posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, notices.size());
    }

    @Test
    public void courseIsDueOnItsDayFromTheSetMinutesBeforeItsPeriodAndExamOnce() {
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.isClassNotice, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.classNoticeTime, 15);
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.isExamNotice, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.examNoticeTime, 90);
        // The class times are stored as a JSON list under this key, where period-named course
        // slots look up their start times.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "ten_class_times_list",
                new Gson().toJson(Arrays.asList(Constants.CLASS_TIME_1, Constants.CLASS_TIME_2, Constants.CLASS_TIME_3)));
        addCourse(0, 2, "第3节", 0);       // Wednesday, period 3 at 10:00
        // This course is on Thursday, so it must never count toward the Wednesday checks below.
        addCourse(0, 3, "第3节", 0);       // Thursday: never today
        addExam(wednesday(14, 0));
        // The service is only created, not started, so checkReminders can be fed explicit times.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        ShadowNotificationManager notices = notices();

        // 15 minutes before 10:00 is 9:45. So 9:44 posts nothing, 9:45 posts the course reminder,
        // and 9:59 does not repeat it.
        service.checkReminders(wednesday(9, 44));
        assertEquals(0, notices.size());
        service.checkReminders(wednesday(9, 45));
        service.checkReminders(wednesday(9, 59));
        assertEquals(1, notices.size());
        // 90 minutes before 14:00 is 12:30. So 12:29 posts nothing, and 12:30 and 12:40 together
        // add a single exam reminder.
        service.checkReminders(wednesday(12, 29));
        assertEquals(1, notices.size());
        service.checkReminders(wednesday(12, 30));
        service.checkReminders(wednesday(12, 40));
        assertEquals(2, notices.size());
    }

    private static HomeActivity openSettingsTab() {
        SharePreferenceUtil.putBoolean("first_use", true);
        // A current table of type 2 exists before the activity is built.
        new CourseTable("高一", 2, true).save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Activities started during setup are cleared so that later reads return only those
        // started by clicks.
        shadowOf(home).clearNextStartedActivities();
        ((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(2).performClick();
        idle();
        return home;
    }

    /** A current table of the type with one course, on the week day (0 Monday), at the period or minute. */
    private static void addCourse(int type, int weekDay, String period, int start) {
        CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
        // An existing current table is reused. Otherwise a new one is saved, and its id and type
        // are written to the preferences so it is taken as the current table.
        if (table == null) {
            table = new CourseTable("高一", type, true);
            table.save();
            SharePreferenceUtil.putInt("COURSE_TABLE_ID", table.getCourseTableId());
            SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", type);
        }
        Course course = new Course();
        course.setCourseName("数学");
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        // weekDay indexes the resource's week-name array, with 0 for Monday as the doc says.
        String day = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.week_string_array)[weekDay];
        // Without a period the slot is built from the start minute. With a period it is built from
        // the period's name.
        AddCourseTimeItem item = period == null ? new AddCourseTimeItem(day, start, 45, 0) : new AddCourseTimeItem(day, period);
        item.setCourseId(course.getId());
        item.save();
    }

    private static void addExam(Calendar at) {
        Time time = new Time();
        time.setYear(at.get(Calendar.YEAR));
        time.setMonth(at.get(Calendar.MONTH) + 1);
        time.setDay(at.get(Calendar.DAY_OF_MONTH));
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        time.save();
        Exam exam = new Exam();
        exam.setName("期中");
        exam.setTime(time);
        exam.save();
    }

    private static Calendar wednesday(int hour, int minute) {
        // GregorianCalendar months are 0-based, and 6 March 2030 falls on a Wednesday.
        return new GregorianCalendar(2030, Calendar.MARCH, 6, hour, minute);
    }

    private static ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the view; the idle lets the click debouncing take the next tap. */
    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Drags the wheel up by the given number of items with real touch events. */
    private static void drag(View wheel, int items) {
        // The step treats the wheel's height as seven rows, scaled by the number of items to move.
        float step = wheel.getHeight() / 7f * items;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A move at half the distance after 50 ms, then the release at the full distance after 100
        // ms, scroll the wheel upward.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - step / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - step, 0));
    }
}
