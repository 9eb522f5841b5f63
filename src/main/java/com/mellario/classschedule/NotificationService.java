package com.mellario.classschedule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * Foreground service for the class and exam reminders. While it runs it checks once at once and
 * then every CHECK_INTERVAL which reminders are due, posts one notification for each and marks
 * it as noticed. It stops itself when both reminders are off.
 * <p>
 * A course time item of today is due from classNoticeTime minutes before its start until its
 * start; an exam from examNoticeTime minutes before its moment until that moment has passed.
 * A course item's flag is cleared again once it is out of its window, so that a weekly or daily
 * item is reminded of on each of its days.
 */
public class NotificationService extends Service {

    static final long CHECK_INTERVAL = 30 * 1000L;

    private static final String SERVICE_CHANNEL_ID = "notice_service";
    private static final String REMINDER_CHANNEL_ID = "notice_reminder";
    private static final int SERVICE_NOTIFICATION_ID = 1;

    /** The strings a period table's item holds as its learn time: period 1 to 10. */
    private static final int[] PERIOD_NAME_IDS = {R.string.hour_1, R.string.hour_2, R.string.hour_3,
            R.string.hour_4, R.string.hour_5, R.string.hour_6, R.string.hour_7, R.string.hour_8,
            R.string.hour_9, R.string.hour_10};

    /** Id of the next reminder notification; each reminder gets its own. */
    private static int nextNotificationId = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (checkReminders(Calendar.getInstance())) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createChannels();
        startForeground(SERVICE_NOTIFICATION_ID,
                new NotificationCompat.Builder(this, SERVICE_CHANNEL_ID)
                        .setSmallIcon(R.drawable.second_icon_time)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("课程与考试提醒已开启")
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setOngoing(true)
                        .build());
        // A new start (a setting changed) checks again at once and restarts the period.
        handler.removeCallbacks(checkTask);
        checkTask.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    /**
     * Posts the reminders due at now. Returns false, after stopping the service, when both
     * reminders are off.
     */
    boolean checkReminders(Calendar now) {
        boolean classNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isClassNotice);
        boolean examNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.isExamNotice);
        if (!classNotice && !examNotice) {
            stopSelf();
            return false;
        }
        if (classNotice) {
            noticeCourses(now);
        }
        if (examNotice) {
            noticeExams(now);
        }
        return true;
    }

    /**
     * Reminds of the current table's time items of today whose start comes within
     * classNoticeTime minutes.
     */
    private void noticeCourses(Calendar now) {
        CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
        if (table == null) {
            return;
        }
        int tableType = GlobalConfigure.getInstance().getCurrentTableType();
        int beforeMinutes = SharePreferenceUtil.getInt(SharePreferenceUtil.classNoticeTime);
        String[] weekNames = getResources().getStringArray(R.array.week_string_array);
        String[] periodNames = new String[PERIOD_NAME_IDS.length];
        for (int i = 0; i < PERIOD_NAME_IDS.length; i++) {
            periodNames[i] = getString(PERIOD_NAME_IDS[i]);
        }
        List<int[]> classTimes = tableType == 2 ? null : loadClassTimes();
        int today = weekDayIndex(now);
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        for (Course course : table.getCourseItems()) {
            for (AddCourseTimeItem item : course.getTimeItems()) {
                int start = tableType == 2 ? item.getStartTime()
                        : periodStartMinutes(item.getLearnTime(), periodNames, classTimes);
                boolean due = start >= 0 && isOnDay(item.getWeekDay(), weekNames, today)
                        && isCourseDue(nowMinutes, start, beforeMinutes);
                if (due && !item.isAlreadyNotice()) {
                    String text = String.format(Locale.getDefault(), "%s 将于 %02d:%02d 开始",
                            course.getCourseName(), start / 60, start % 60);
                    if (!TextUtils.isEmpty(course.getComment())) {
                        text += "，地点：" + course.getComment();
                    }
                    notifyReminder("上课提醒", text);
                    item.setAlreadyNotice(true);
                    item.save();
                } else if (!due && item.isAlreadyNotice()) {
                    item.setAlreadyNotice(false);
                    item.save();
                }
            }
        }
    }

    /**
     * Reminds of every stored exam whose moment comes within examNoticeTime minutes.
     */
    private void noticeExams(Calendar now) {
        int beforeMinutes = SharePreferenceUtil.getInt(SharePreferenceUtil.examNoticeTime);
        for (Exam exam : DataSupport.findAll(Exam.class, true)) {
            Time time = exam.getTime();
            if (time == null || exam.isAlreadyNotice()) {
                continue;
            }
            Calendar moment = examMoment(time.getYear(), time.getMonth(), time.getDay(),
                    time.getHour(), time.getMinute());
            if (isExamDue(now, moment, beforeMinutes)) {
                String text = String.format(Locale.getDefault(), "%s 将于 %d月%d日 %02d:%02d 开始",
                        exam.getName(), time.getMonth(), time.getDay(), time.getHour(),
                        time.getMinute());
                if (!TextUtils.isEmpty(exam.getPlace())) {
                    text += "，地点：" + exam.getPlace();
                }
                notifyReminder("考试提醒", text);
                exam.setAlreadyNotice(true);
                exam.save();
            }
        }
    }

    /**
     * The periods' times stored under "ten_class_times_list", each {startHour, startMinute,
     * endHour, endMinute}; null when none are stored.
     */
    private List<int[]> loadClassTimes() {
        String json = (String) SharedPreferencesUtils.get(this, "ten_class_times_list", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type type = new TypeToken<List<int[]>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    private void notifyReminder(String title, String text) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(nextNotificationId++, new NotificationCompat.Builder(this, REMINDER_CHANNEL_ID)
                .setSmallIcon(R.drawable.second_icon_time)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build());
    }

    /**
     * From Android O notifications need channels: a quiet one for the running service and one
     * for the reminders.
     */
    private void createChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(SERVICE_CHANNEL_ID,
                "提醒服务", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL_ID,
                "课程与考试提醒", NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Index of the day in week_string_array: Monday 0 ... Sunday 6.
     */
    public static int weekDayIndex(Calendar day) {
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * Whether an item of weekDay takes place on the day of dayIndex: weekDay is that day's entry
     * of weekNames (week_string_array) or its "Everyday" entry (index 7).
     */
    public static boolean isOnDay(String weekDay, String[] weekNames, int dayIndex) {
        if (weekDay == null) {
            return false;
        }
        return weekDay.equals(weekNames[dayIndex])
                || (weekNames.length > 7 && weekDay.equals(weekNames[7]));
    }

    /**
     * Start of a period table's item, in minutes of the day: learnTime names period N
     * (periodNames[N - 1]), whose start is classTimes[N - 1]. A learn time that names no period
     * counts as the first, as the grid places it. Returns -1 when that period has no times.
     */
    public static int periodStartMinutes(String learnTime, String[] periodNames, List<int[]> classTimes) {
        int period = 0;
        for (int i = 0; i < periodNames.length; i++) {
            if (periodNames[i].equals(learnTime)) {
                period = i;
                break;
            }
        }
        if (classTimes == null || period >= classTimes.size() || classTimes.get(period) == null
                || classTimes.get(period).length < 2) {
            return -1;
        }
        int[] times = classTimes.get(period);
        return times[0] * 60 + times[1];
    }

    /**
     * Whether a class starting at startMinutes (of the day) is to be reminded of at nowMinutes:
     * from beforeMinutes before its start until its start.
     */
    public static boolean isCourseDue(int nowMinutes, int startMinutes, int beforeMinutes) {
        return nowMinutes >= startMinutes - beforeMinutes && nowMinutes < startMinutes;
    }

    /**
     * The moment of an exam, month 1-based, at the start of its minute.
     */
    public static Calendar examMoment(int year, int month, int day, int hour, int minute) {
        Calendar moment = Calendar.getInstance();
        moment.clear();
        moment.set(year, month - 1, day, hour, minute, 0);
        return moment;
    }

    /**
     * Whether an exam at moment is to be reminded of at now: from beforeMinutes before it until
     * its minute has passed.
     */
    public static boolean isExamDue(Calendar now, Calendar moment, int beforeMinutes) {
        Calendar from = (Calendar) moment.clone();
        from.add(Calendar.MINUTE, -beforeMinutes);
        Calendar until = (Calendar) moment.clone();
        until.add(Calendar.MINUTE, 1);
        return !now.before(from) && now.before(until);
    }
}
