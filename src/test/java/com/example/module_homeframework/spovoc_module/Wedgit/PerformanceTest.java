package com.example.module_homeframework.spovoc_module.Wedgit;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.example.module_homeframework.R;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PerformanceTest {
    @Test
    public void theSummaryShowsThreeStarsLessTheMissingOnesWithTheirWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Performance summary = new Performance(activity);
        activity.setContentView(summary);
        String[] words = {"太棒了", "不错哦", "继续加油", "还要多多练习"};
        for (int missing = 0; missing <= 3; missing++) {
            summary.setAnimation(missing);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, Waits.text(summary, words[missing]).getVisibility());
            View[] stars = {summary.iv_start1, summary.iv_start2, summary.iv_start3};
            for (int i = 0; i < 3; i++) {
                assertEquals(View.VISIBLE, stars[i].getVisibility());
                assertEquals(words[missing] + i, i < 3 - missing ? R.drawable.gd_xj_hstar : R.drawable.gd_xj_bstar,
                        shadowOf(stars[i].getBackground()).getCreatedFromResId());
            }
        }
    }
}
