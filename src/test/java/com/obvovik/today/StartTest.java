/*
 * Tests the startup path from RootViewActivity to HomePageActivity. If the stored versionName
 * equals the current one, the splash timer alone leads home. Without it, the guide appears, and
 * its skip label leads home and stores the version.
 */
package com.obvovik.today;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.module_homeframework.activity.HomePageActivity;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.obvovik.today.global.RootViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {
    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment sits inside the condition to keep the intent, since
        // getNextStartedActivity removes it and a second call returns null.
        Waits.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    @Test
    public void splashTimerLeadsHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof app);
        // commit writes synchronously, so the version is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("version", Context.MODE_PRIVATE).edit()
                .putString("versionName", ProjectInfo.getVersionName()).commit();
        Activity root = Robolectric.buildActivity(RootViewActivity.class).setup().get();
        assertEquals(HomePageActivity.class.getName(), next(root).getComponent().getClassName());
        Waits.until(root::isFinishing, 2000);
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseSkipLeadsHome() {
        Activity root = Robolectric.buildActivity(RootViewActivity.class).setup().get();
        Waits.until(() -> Waits.text(root.getWindow().getDecorView(), "跳过") != null, 2000);
        Waits.text(root.getWindow().getDecorView(), "跳过").performClick();
        assertEquals(HomePageActivity.class.getName(), next(root).getComponent().getClassName());
        // Skipping stores versionName, so the next launch takes the timer path instead of the
        // guide.
        assertNotNull(root.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", null));
    }
}
