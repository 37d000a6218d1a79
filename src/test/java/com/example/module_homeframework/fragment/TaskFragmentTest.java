/*
 * Robolectric tests of the home screen's task tab. Each test reaches the tab through the home-page
 * task button, finds a row in the first or second task list by its title, and checks the row's
 * image, ring background and percent label and the intent that tapping it starts. home() builds
 * the activity and waits until the home images and the /task file exist, so every test starts from
 * the same loaded state. Tests that need their own task list write /task and call TaskBeanTest.day
 * before building the screen. Scores in ReportTool's static report are wiped around every test.
 */
package com.example.module_homeframework.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.module_homeframework.bean.TaskBeanTest;
import com.example.module_homeframework.listen_module.activity.StudyListenActivity;
import com.example.module_homeframework.spovoc_module.activity.ReadActivity;
import com.example.mylibrary.Tool.Accounts;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskFragmentTest {

    /** The home screen once the home package and the daily list (copied into /task) have arrived. */
    public static HomePageActivity home() {
        // setup() takes the activity through create, start and resume. Under the paused looper,
        // any work those steps post stays queued until something idles the main looper.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Polls in real time for up to 10 seconds. It waits for the downloaded home images and for
        // the copied task list, because the task tab reads /task when it draws.
        Waits.until(() -> Waits.file("/home/sy/img/s2.png").exists() && Waits.file("/MRGX/t2.png").exists() && Waits.file("/task").exists(), 10000);
        return home;
    }

    /** The row of the showing list whose title is the given one, after a layout. */
    static View row(HomePageActivity home, int listId, String title) {
        // ListView only creates child rows during layout. Without this forced 1080x1920 pass,
        // getChildCount would be 0 and every lookup would return null.
        Waits.layout(home.getWindow().getDecorView(), 1080, 1920);
        ListView list = home.findViewById(listId);
        // Only the rows that are currently laid out are searched. A title with no such row gives
        // null, and the last test relies on this to show that a deleted task is gone.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Waits.text(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        return null;
    }

    static void tap(HomePageActivity home, int id) {
        home.findViewById(id).performClick();
        // With the looper paused, the click's posted work (fragment switches, list refreshes) runs
        // only once the main looper is idled here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    @After
    public void forgetScores() {
        // ReportTool.report is a public static, so a score added in one test would otherwise show
        // in the next. Clearing it both before and after keeps each test's percent checks to its
        // own scores.
        ReportTool.report = new JSONObject();
    }

    @Test
    public void aFollowedCourseShowsWithImageAndRingAndOpensItsUnit() {
        HomePageActivity home = home();
        // The course index for course 2 is opened and its listen-count control tapped before the
        // task tab is shown. Per the test's name, this is what puts the followed course into the
        // first list.
        home.openDirWin("2");
        IndexPageActivity index = IndexPageActivityTest.open(shadowOf(home).getNextStartedActivity());
        index.findViewById(R.id.listen_count_course).performClick();

        tap(home, R.id.homepage_task_btn);
        View row = row(home, R.id.fragment_task_one_list, "听力入门");
        assertNotNull(row);
        assertTrue(((ImageView) row.findViewById(R.id.fragment_task_cellone_headim)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, row.findViewById(R.id.fragment_task_cellone_subtitle).getVisibility());
        // With no score yet, the ring uses the grey-bordered background. After the result below it
        // must switch to the orange one.
        assertEquals(R.drawable.border_c20_roundcornor_d4d4d4, Waits.bg(row.findViewById(R.id.fragment_task_cellone_selectim)));
        row.findViewById(R.id.fragment_task_cellone).performClick();
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(StudyListenActivity.class.getName(), study.getComponent().getClassName());
        // The three extras are joined into one string, so a failure shows Cid, UnitInfo and type
        // together; here they are "2", "1" and "privatetask".
        assertEquals("2 1 privatetask", study.getStringExtra("Cid") + " " + study.getStringExtra("UnitInfo") + " " + study.getStringExtra("type"));

        // the study screen scores the unit and returns: the ring closes, the percent shows
        ReportTool.getInstance().addReport("k2", "2", "1", "3", "1@8@@8@-1");
        shadowOf(home).receiveResult(study, 41, null);
        row = row(home, R.id.fragment_task_one_list, "听力入门");
        assertEquals(R.drawable.border_c20_roundcornor_ff8d15, Waits.bg(row.findViewById(R.id.fragment_task_cellone_selectim)));
        // The start view's label is read from its text field by reflection rather than through a
        // TextView getter.
        assertEquals("100%", ReflectionHelpers.getField(row.findViewById(R.id.fragment_task_cellone_start), "text"));

        // This second row comes from the daily list, and its tap opens ReadActivity with type
        // publictask instead of the study screen.
        row = row(home, R.id.fragment_task_one_list, "The Fox and the Grapes");
        assertTrue(((ImageView) row.findViewById(R.id.fragment_task_cellone_headim)).getDrawable() instanceof BitmapDrawable);
        row.findViewById(R.id.fragment_task_cellone).performClick();
        Intent daily = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("publictask 1", daily.getStringExtra("type") + " " + daily.getStringExtra("coursecount"));

        tap(home, R.id.fragment_task_userimg);
        assertTrue(home.meFragment.isVisible());
    }

    @Test
    public void aLockedUnitOpensTheCourseIndexToBuyIt() throws Exception {
        // The stored task list is replaced with a single entry before the screen exists. The
        // assertions show that tapping it opens the course index with isvip "0" instead of the
        // study screen.
        FileUtils.writeDataFileToFile(new JSONArray().put(TaskBeanTest.task("2", "2", "听力入门", "0")).toString(), "task");
        TaskBeanTest.day(new Date());
        HomePageActivity home = home();
        tap(home, R.id.homepage_task_btn);
        row(home, R.id.fragment_task_one_list, "听力入门").findViewById(R.id.fragment_task_cellone).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(IndexPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2 0", open.getStringExtra("Cid") + " " + open.getStringExtra("isvip"));
    }

    @Test
    public void aListeningTaskScoredWithNoProgressShowsZeroPercentInBothLists() throws Exception {
        FileUtils.writeDataFileToFile(new JSONArray().put(TaskBeanTest.task("2", "1", "听力入门", "0")).toString(), "task");
        TaskBeanTest.day(new Date());
        // The score is added before home() so the very first draw already has it, in both the
        // normal list and the edit list.
        ReportTool.getInstance().addReport("k2", "2", "1", "3", "@8@@8@0");
        HomePageActivity home = home();
        tap(home, R.id.homepage_task_btn);
        View row = row(home, R.id.fragment_task_one_list, "听力入门");
        assertEquals("0%", ReflectionHelpers.getField(row.findViewById(R.id.fragment_task_cellone_start), "text"));
        // The edit control swaps the first list for the second. The same task must show the same
        // "0%" there, through its own celltwo view.
        tap(home, R.id.fragment_task_edit);
        row = row(home, R.id.fragment_task_two_list, "听力入门");
        assertEquals("0%", ReflectionHelpers.getField(row.findViewById(R.id.fragment_task_celltwo_start), "text"));
    }

    @Test
    public void editThenDeleteRemovesTasksForGoodTheLastOneToo() throws Exception {
        // A fresh account is logged in so the remote copy of the task list lives under a known
        // uid, which is checked at the end.
        String uid = Accounts.logIn("13900000000", Accounts.newUser());
        HomePageActivity home = home();
        tap(home, R.id.homepage_task_btn);
        TextView edit = home.findViewById(R.id.fragment_task_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_task_two_list).getVisibility());

        row(home, R.id.fragment_task_two_list, "Greetings").findViewById(R.id.fragment_task_celltwo_deleteim).performClick();
        // After one delete, the file on disk already holds one task, so deletion is written
        // through immediately rather than on leaving edit mode.
        assertEquals(1, new JSONArray(FileUtils.readfromFile(Waits.file("/task").getPath())).length());
        row(home, R.id.fragment_task_two_list, "The Fox and the Grapes").findViewById(R.id.fragment_task_celltwo_deleteim).performClick();
        // Deleting the last task must leave an empty JSON array in the file, not the old single
        // entry.
        assertEquals("[]", FileUtils.readfromFile(Waits.file("/task").getPath()));
        // Waits up to 10 seconds for the remote copy under this uid to become "[]" as well.
        Waits.until(() -> "[]".equals(Accounts.oss("Pridero/user/" + uid + "/task")), 10000);

        tap(home, R.id.homepage_home_btn);
        tap(home, R.id.homepage_task_btn); // shown again: merged and redrawn
        assertEquals("[]", FileUtils.readfromFile(Waits.file("/task").getPath()));
        // Switching tabs away and back re-reads and redraws the list. A deleted task must not come
        // back from the remote copy, so no row with this title is found.
        assertEquals(null, row(home, R.id.fragment_task_two_list, "Greetings"));
    }
}
