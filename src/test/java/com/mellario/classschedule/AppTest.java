package com.mellario.classschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mellario.classschedule.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives each test a new application and database, but static
 * state stays: the default EventBus would still deliver events to the screens of earlier tests,
 * so it is dropped after each test, and so is HomeActivity's pending exit. ButterKnife's click
 * debouncing is re-armed by a post to the main looper, which is run before the test ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetStaticState() throws Exception {
        idle();
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        HomeActivity.isExitPending = false;
    }

    /** Runs what the main looper has queued now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity that the given one started. */
    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent.getComponent().getClassName();
    }
}
