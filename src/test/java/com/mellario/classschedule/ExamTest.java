/*
 * Drives the exam screens of HomeActivity under Robolectric and checks both what the lists show
 * and what LitePal stores. The first test seeds one past and one future exam, adds an exam through
 * the title icon's dialog and its chained date and time pickers, edits an exam, then removes rows
 * with a swipe built from synthetic touch events. The second test calls TimeUtil directly,
 * checking the minute boundary of isFutureTime and that getDaysUntil counts dates across a clock
 * change. The helpers share no state: exam stores a Time and an Exam, titles reads the rows laid
 * out now, swipeDelete and touch send gestures, and recreateView rebuilds a tab fragment's view.
 */
package com.mellario.classschedule;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.fragment.ExamEdFragment;
import com.mellario.classschedule.fragment.TabFragment;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.TimeUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exams (add from the title, edit, upcoming and past tabs, swipe delete) and their rules.
 */
public class ExamTest extends AppTest {

    @Test
    public void examAddedFromTitleIsListedEditedAndSwipeDeleted() {
        // The flag and a saved course table are put in place before HomeActivity is built, because
        // setup runs the activity's creation against them.
        SharePreferenceUtil.putBoolean("first_use", true);
        new CourseTable().save();
        // One exam two days ago and one five days ahead. Only the future one reaches the upcoming
        // list; the past one turns up later on the past tab.
        exam("物理", Calendar.DAY_OF_MONTH, -2);
        exam("化学", Calendar.DAY_OF_MONTH, 5);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(1).performClick();
        idle();
        RecyclerView upcoming = home.findViewById(R.id.rv_tab_exam_ing);
        assertEquals(List.of("化学"), titles(upcoming, R.id.title_text_view));

        // Pressing OK with an empty name posts a MaterialDialog notice with the
        // exam_name_cannot_be_null text, and the edit dialog stays open behind it.
        home.findViewById(R.id.iv_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        idle();
        assertEquals(home.getString(R.string.exam_name_cannot_be_null),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText("数学");
        ((EditText) dialog.findViewById(R.id.dialog_course_location)).setText("A101");
        // The date picker is shown first. Its positive button opens the time picker, which then
        // becomes the latest dialog, so picker is read again before the time is set.
        dialog.findViewById(R.id.dialog_exam_time).performClick();
        Calendar in3 = Calendar.getInstance();
        in3.add(Calendar.DAY_OF_MONTH, 3);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(in3.get(Calendar.YEAR), in3.get(Calendar.MONTH), in3.get(Calendar.DAY_OF_MONTH));
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        idle();
        // The new exam is listed after the existing one, even though it falls two days sooner.
        assertEquals(List.of("化学", "数学"), titles(upcoming, R.id.title_text_view));
        View row = upcoming.getChildAt(1);
        assertEquals("3", ((TextView) row.findViewById(R.id.count_down_text_view)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.time_text_view)).getText().toString().endsWith(" 09:30"));
        // Rows come back in save order, so index 2 is the exam added here, after the two seeded
        // ones. Passing true loads its Time with it.
        assertEquals(30, DataSupport.findAll(Exam.class, true).get(2).getTime().getMinute());

        // Tap → edit dialog of that exam; the row shows the new name.
        upcoming.getChildAt(0).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("化学", ((EditText) dialog.findViewById(R.id.dialog_course_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText("生物");
        // The date picker's negative button keeps the date and goes on to the time.
        dialog.findViewById(R.id.dialog_exam_time).performClick();
        // When an existing exam is edited, the date picker shows a visible negative button.
        // Pressing it keeps the stored date and goes straight to the time picker.
        View keepDate = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE);
        assertEquals(View.VISIBLE, keepDate.getVisibility());
        keepDate.performClick();
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(11);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        dialog.findViewById(R.id.dialog_course_ok).performClick();
        idle();
        assertEquals(List.of("生物", "数学"), titles(upcoming, R.id.title_text_view));
        // The countdown stays 5 because only the hour changed and the date was kept.
        assertEquals("5", ((TextView) upcoming.getChildAt(0).findViewById(R.id.count_down_text_view)).getText().toString());
        assertTrue(((TextView) upcoming.getChildAt(0).findViewById(R.id.time_text_view)).getText().toString().contains(" 11:"));

        swipeDelete(upcoming, 0);
        // A swipe delete on the upcoming list asks for confirmation, and this view confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_srue).performClick();
        idle();
        assertEquals(List.of("数学"), titles(upcoming, R.id.title_text_view));
        assertEquals(0, DataSupport.where("name = ?", "生物").find(Exam.class).size());
        // After pause and resume the list still omits the deleted exam, so the removal holds in
        // storage and not only in the adapter.
        controller.pause().resume();
        idle();
        assertEquals(List.of("数学"), titles(upcoming, R.id.title_text_view));
        // A new view of the page still answers the title's icon.
        recreateView(home, TabFragment.class);
        home.findViewById(R.id.iv_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeExamDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The first child of tab_top holds the tab strip. Its child 1 switches the pager to the
        // past exams page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_top)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        RecyclerView past = home.findViewById(R.id.rv_tab_exam_ed);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_mid)).getCurrentItem());
        assertEquals(List.of("物理"), titles(past, R.id.tv_title));
        // On the past list the swipe delete takes effect with no confirmation. Only the exam added
        // earlier is left stored.
        swipeDelete(past, 0);
        assertEquals(List.of(), titles(past, R.id.tv_title));
        assertEquals(1, DataSupport.findAll(Exam.class, false).size());
        // After the view is rebuilt the past list is still empty, so the deleted row is not
        // restored from stale data.
        recreateView(home, ExamEdFragment.class);
        assertEquals(List.of(), titles(home.findViewById(R.id.rv_tab_exam_ed), R.id.tv_title));
    }

    @Test
    public void futureTimeSplitsAtTheMinuteAndDaysLeftCountsCalendarDays() {
        // One minute back is not in the future. Two minutes ahead stays ahead even if the clock
        // passes a minute boundary before the check.
        assertFalse(TimeUtil.isFutureTime(exam("a", Calendar.MINUTE, -1).getTime()));
        assertTrue(TimeUtil.isFutureTime(exam("b", Calendar.MINUTE, 2).getTime()));
        // An exam three days past gives 0, not a negative count.
        assertEquals(0, TimeUtil.getDaysUntil(exam("c", Calendar.DAY_OF_MONTH, -3).getTime()));

        // Across a change to summer time a day has 23 hours: the count still goes by dates.
        TimeZone before = TimeZone.getDefault();
        try {
            // A zone is checked only when its next transition is a gap, where clocks jump forward.
            // The two zones are in opposite hemispheres, so their gaps fall in different seasons.
            for (String zone : new String[]{"America/New_York", "Australia/Sydney"}) {
                ZoneOffsetTransition next = ZoneId.of(zone).getRules().nextTransition(Instant.now());
                if (next.isGap()) {
                    TimeZone.setDefault(TimeZone.getTimeZone(zone));
                    // The day after the jump is used, so the span from today includes the 23-hour
                    // day. For example, if the jump falls on date D, the target day is D+1.
                    LocalDate day = next.getDateTimeAfter().toLocalDate().plusDays(1);
                    Time time = new Time();
                    time.setYear(day.getYear());
                    time.setMonth(day.getMonthValue());
                    time.setDay(day.getDayOfMonth());
                    // The expected value is the plain count of local dates between today and the
                    // target, which is unaffected by the length of any one day.
                    assertEquals(ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of(zone)), day), TimeUtil.getDaysUntil(time));
                }
            }
        } finally {
            // The default zone is restored so that later tests see the zone they started with.
            TimeZone.setDefault(before);
        }
    }

    /** Stores an exam at now moved by amount of field (hour 10 when moved by days). */
    private static Exam exam(String name, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        Time t = new Time();
        t.setYear(c.get(Calendar.YEAR));
        // Calendar months run from 0, so they are shifted by one; March (2) is stored as 3.
        t.setMonth(c.get(Calendar.MONTH) + 1);
        t.setDay(c.get(Calendar.DAY_OF_MONTH));
        // When the shift is in minutes the current hour is kept so the offset stays exact. A shift
        // in days uses a fixed hour of 10.
        t.setHour(field == Calendar.MINUTE ? c.get(Calendar.HOUR_OF_DAY) : 10);
        t.setMinute(c.get(Calendar.MINUTE));
        // The Time is saved first so that the Exam saved next refers to a stored row.
        t.save();
        Exam e = new Exam();
        e.setName(name);
        e.setTime(t);
        e.save();
        return e;
    }

    /** Drops the view of the exam page's tab of that type and builds it again, as a pager may. */
    private static void recreateView(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // Each tab is a child fragment of a page, so the page's own fragment manager is
            // searched. Detach drops the tab's view and attach builds it again, each committed at
            // once.
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab)) {
                    page.getChildFragmentManager().beginTransaction().detach(tab).commitNow();
                    page.getChildFragmentManager().beginTransaction().attach(tab).commitNow();
                }
            }
        }
        idle();
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Only the children laid out now are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /** Swipes the row left with real touches, lets it slide open, then taps its delete option. */
    private static void swipeDelete(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The touch starts at the row's vertical middle, 20 px inside its right edge.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getRight() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 40 px each, then a release 400 px to the left of the start, make the swipe.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * 40, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 400, y);
        // The clock is advanced 300 ms so the row can finish sliding open before the delete option
        // is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View delete = row.findViewById(R.id.delete);
        // This sums the left offsets of the row, the delete option's parent and the option itself,
        // plus half its width. The result is the option's centre in the list's coordinates.
        float deleteX = row.getLeft() + ((View) delete.getParent()).getLeft() + delete.getLeft() + delete.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, deleteX, y);
        touch(list, MotionEvent.ACTION_UP, deleteX, y);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A meta state of 0 means no modifier keys are held. The event is recycled after dispatch
        // to return it to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
