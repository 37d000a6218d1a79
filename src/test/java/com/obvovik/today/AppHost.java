/*
 * Runs the app as a user would, starting from RootViewActivity, and saves a PNG of each screen it
 * reaches. The loop idles the main looper. Whenever the current activity has started another one,
 * it builds that activity from the intent and captures it. show numbers the files, so they sort in
 * the order the screens were reached.
 */
package com.obvovik.today;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of a run of the app (README: "Start the app"): launch, follow each started activity, screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(com.obvovik.today.global.RootViewActivity.class).setup().get();
        int shot = 0;
        shot = show(activity, shot);
        View skip = Waits.text(activity.getWindow().getDecorView(), "跳过");
        if (skip != null) {
            skip.performClick(); // a first launch shows the guide: the user taps its skip label
        }
        // 100 rounds of 50 ms give about five seconds of real time for timers and server answers.
        // Only the newest activity is watched for started intents.
        for (int round = 0; round < 100; round++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The class named in the intent's component is loaded by name, so only explicit
                // intents can be followed.
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(c, next).setup().get();
                shot = show(activity, shot);
            }
        }
        // A final capture shows where the run ended, even when no new activity was started.
        show(activity, shot);
    }

    static int show(Activity activity, int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Drawing needs a measured and laid-out view. A fixed 1080 by 1920 gives every image the
        // same size, and NATIVE graphics mode draws real pixels.
        Waits.layout(root, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter, so shot 3 of HomePageActivity is saved as
        // 03-HomePageActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
        return n + 1;
    }
}
