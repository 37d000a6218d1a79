/*
 * Opens the all-courses screen and checks its title and its rows. Each group header is followed by
 * its courses, read after a 1920-pixel-tall layout so that every row is created.
 */
package com.example.module_homeframework.activity;

import android.widget.TextView;

import com.example.module_homeframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AllCourseActivityTest {
    @Test
    public void listsEveryGroupWithItsCourses() {
        AllCourseActivity a = Robolectric.buildActivity(AllCourseActivity.class).setup().get();
        assertEquals("全部课程", ((TextView) a.findViewById(R.id.allcouse_title)).getText().toString());
        // Reuses BuyedCourseActivityTest.rows, which looks up R.id.buyed_course_list, so this
        // screen must hold a list with that id.
        assertEquals(List.of("口语听力套餐(2课程)", "日常口语", "听力入门", "词汇阅读套餐(2课程)", "核心词汇", "寓言美文"),
                BuyedCourseActivityTest.rows(a, 1920));
    }
}
