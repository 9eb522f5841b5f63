/*
 * Runs the app under Robolectric with native graphics, starting at SplashAdActivity. For up to ten
 * screens it draws the current activity into a PNG, advances the main looper two seconds, and then
 * builds whichever activity the current one started, passing along that activity's intent. It
 * stops early when nothing was started, when the intent has no component, or when the activity
 * started its own class again.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mellario.classschedule.activity.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (not a test): starts the app from its launcher, follows each
 * activity it starts, and writes a PNG of each screen to target/screens, printing the paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The cap of ten screens ends the walk even if the activities keep starting each other in
        // a cycle.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            // File names carry the step and class, e.g. "1-SplashAdActivity.png" for the first
            // screen.
            writeScreen(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Two seconds of looper time let delayed posts run, such as a timed jump to the next
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Restarting the same class would repeat the same screen, so it ends the walk.
            if (next == null || next.getComponent() == null
                    || next.getComponent().getClassName().equals(activity.getClass().getName())) {
                break;
            }
            // asSubclass throws if the started class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    private static void writeScreen(Activity activity, File file) throws Exception {
        // Pending main-thread work runs first, so the view is laid out before its size is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must have been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
