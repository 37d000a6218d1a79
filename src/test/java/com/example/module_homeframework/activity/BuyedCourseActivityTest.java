/*
 * Tests the purchased-courses screen in three cases: purchases fetched from the server for a
 * logged-in user, groups read from the local /tmp.f, and a user with nothing bought. The helpers
 * rows and header read the list and the pinned header; AllCourseActivityTest uses them as well.
 * Each test builds the activity, waits for the list's adapter to be set, then forces a layout
 * whose height decides which rows exist.
 */
package com.example.module_homeframework.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.mylibrary.Tool.Accounts;
import com.example.mylibrary.Tool.FileUtils;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyedCourseActivityTest {

    /** The texts of the list's rows, after a layout of the given height. */
    static List<String> rows(android.app.Activity a, int height) {
        ListView list = a.findViewById(R.id.buyed_course_list);
        // The adapter is set only after the data arrives; without this wait the layout below would
        // create no rows.
        Waits.until(() -> list.getAdapter() != null, 10000);
        // ListView creates children only for rows that fit, so the height limits getChildCount to
        // the visible rows: 1920 shows all eight rows, 140 only two.
        Waits.layout(a.getWindow().getDecorView(), 1080, height);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // When a row is a ViewGroup, its first child holds the caption; a plain TextView row
            // is itself the caption.
            TextView t = (TextView) (row instanceof android.view.ViewGroup ? ((android.view.ViewGroup) row).getChildAt(0) : row);
            String s = t.getText().toString();
            // For a LinearLayout row, the text of its second child is appended with no separator,
            // giving one string per row.
            if (row instanceof android.widget.LinearLayout) s += ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText();
            out.add(s);
        }
        return out;
    }

    static String header(android.app.Activity a) {
        // The empty string turns the CharSequence sum into String concatenation; two CharSequences
        // cannot be added directly.
        return ((TextView) a.findViewById(R.id.buyed_header_title)).getText() + "" + ((TextView) a.findViewById(R.id.buyed_header_count)).getText();
    }

    @Test
    public void listsTheLoggedInUsersPurchasesFromTheServer() throws Exception {
        Accounts.logIn("13800000001", Accounts.user("13800000001"));
        for (int visit = 0; visit < 2; visit++) { // the second fetch of the pay XML finds it current (6)
            BuyedCourseActivity a = Robolectric.buildActivity(BuyedCourseActivity.class).setup().get();
            assertEquals(List.of("核心词汇(1课程)", "核心词汇"), rows(a, 1920));
            assertEquals(View.VISIBLE, a.findViewById(R.id.buyed_rl_headtext).getVisibility());
            assertEquals("核心词汇(1课程)", header(a));
        }
    }

    @Test
    public void aGroupExpandsToItsCoursesUnderAPinnedHeaderThatFollowsTheScroll() {
        // The content of /tmp.f decides which groups appear: here two two-course groups and one
        // one-course group, each header followed by its courses.
        FileUtils.writeStringFilePath("g1.g2.3", "/tmp.f");
        BuyedCourseActivity a = Robolectric.buildActivity(BuyedCourseActivity.class).setup().get();
        assertEquals(List.of("口语听力套餐(2课程)", "日常口语", "听力入门", "词汇阅读套餐(2课程)", "核心词汇", "寓言美文",
                "核心词汇(1课程)", "核心词汇"), rows(a, 1920));
        assertEquals("口语听力套餐(2课程)", header(a));
        rows(a, 140); // room for two rows: selecting row 5 brings it up to the bottom, g2's header to the top
        ((ListView) a.findViewById(R.id.buyed_course_list)).setSelection(5);
        // After the selection and a new layout, the first created row is the second group's
        // header, and the pinned header below must show the same caption.
        assertEquals("词汇阅读套餐(2课程)", rows(a, 140).get(0));
        assertEquals("词汇阅读套餐(2课程)", header(a));
    }

    @Test
    public void aUserWithNoPurchasesSeesTheEmptyView() throws Exception {
        Accounts.logIn("13800000002", Accounts.user("13800000002"));
        BuyedCourseActivity a = Robolectric.buildActivity(BuyedCourseActivity.class).setup().get();
        // The empty view is shown only after the fetch finds no purchases, so the test waits for
        // it before checking that the data view is gone.
        Waits.until(() -> a.findViewById(R.id.buyed_nodataview).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.buyed_hasdataview).getVisibility());
    }
}
