/*
 * Drives the reading lesson end to end under Robolectric with a paused main looper. A lesson is
 * opened either from a tap on the course index, which also keeps the intent and the index for
 * handing results back, or from task-tab extras built by hand. Helpers find views by their shown
 * text, click answer chips through their parents, and read the saved star count back from the
 * score file. The tests check which page shows, how answers colour the chips, how stars add up,
 * which result code the activity finishes with, and how the index and task tab show the saved
 * stars.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.fragment.TaskFragmentTest;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading lessons (issue 9), run as a user runs them: course 4 of the server stand-in, units 1 (free) and 2 (locked). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReadActivityTest {
    /**
     * Set by tapUnit and kept, so a test can hand ReadActivity's result back to the same index
     * through receiveResult.
     */
    private IndexPageActivity index;
    private Intent sent;

    @Before
    public void freshScores() {
        ReportTool.report = new JSONObject(); // a new install has no score file
    }

    private static void layout(View v) {
        // Called before any height or line count is read.
        Waits.layout(v, 320, 2000);
    }

    private static void fly() {
        // Gives the clicks' delayed steps and animations 3000 to run before the next check.
        Waits.idle(3000);
    }

    /** The course index of course 4; a tap on unit 1's row gives the intent it sends. */
    private Intent tapUnit() {
        // Opens course 4 at unit 1; the index row labelled 01 is unit 1.
        index = IndexPageActivityTest.open("4", "1");
        Waits.press(IndexPageActivityTest.row(index, "01"));
        // Captured so a later step can pass it to receiveResult as the original request.
        return sent = shadowOf(index).getNextStartedActivity();
    }

    /** The extras the task tab sends for the daily (public) reading task. */
    private static Intent task() {
        // Unlike the index's intent, whose type is protecttask, these extras open the lesson on
        // its guide page.
        return new Intent().putExtra("Cid", "4").putExtra("UnitInfo", "1").putExtra("coursetype", "k4")
                .putExtra("type", "publictask").putExtra("coursecount", "1")
                .putExtra("datasource", new IndexListBean()).putExtra("title", "The Fox and the Grapes");
    }

    private static ReadActivity open(Intent intent) {
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        // The lesson counts as ready only once 阅读完成 exists. This includes any download, as the
        // first test shows, and the test fails if it takes longer than 10000.
        Waits.until(() -> text(read, "阅读完成") != null, 10000);
        return read;
    }

    private static TextView text(Activity a, String s) {
        return Waits.text(a.getWindow().getDecorView(), s);
    }

    private static View chip(Activity a, String s) {
        // Option text sits inside a chip; the parent is the view whose click answers the question
        // and whose background shows the colour.
        return (View) text(a, s).getParent();
    }

    /**
     * The 阅读完成 label's grandparent is the clickable button. fly then lets the summary and stars
     * settle.
     */
    private static void finish(ReadActivity read) {
        ((View) text(read, "阅读完成").getParent().getParent()).performClick();
        fly();
    }

    private static String savedStars(String uid) throws Exception {
        // The score file nests a course key, k4_4, and then a unit id. star is stored as a string,
        // so tests compare it against "3", "2" or "1".
        return new JSONObject(Waits.read("/chengji")).getJSONObject("k4_4").getJSONObject(uid).getString("star");
    }

    @Test
    public void fromTheIndexTheLessonDownloadsAndOpensOnThePassage() {
        Intent intent = tapUnit();
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("protecttask", intent.getStringExtra("type"));
        // No file exists before the tap, so its appearance afterwards proves that opening the
        // lesson downloaded the unit.
        assertFalse(Waits.file("/4/abb/1/1.txt").exists());
        ReadActivity read = open(intent);
        assertTrue(Waits.file("/4/abb/1/1.txt").exists());
        assertEquals(View.VISIBLE, read.mRead_Peruse.getVisibility());
        assertEquals(View.GONE, read.mRead_Guide.getVisibility());
        assertNotNull(text(read, "Why did the fox jump again and again?"));
        assertNotNull(Waits.text(read.performance, "下一课")); // unit 1 is not the last one
    }

    @Test
    public void fromATaskTheGuideShowsFirstAndStartOpensThePassage() {
        ReadActivity read = open(task());
        assertEquals(View.VISIBLE, read.mRead_Guide.getVisibility());
        assertEquals(View.GONE, read.mRead_Peruse.getVisibility());
        TextView[] fields = new TextView[5];
        // The first field is the title passed in the intent with (72词) appended.
        String[] shown = {"The Fox and the Grapes(72词)", "Fable 1", "Aesop", "内容简介",
                "A hungry fox tries to reach some grapes and then gives up."};
        for (int i = 0; i < 5; i++) {
            // The views are kept in fields so they can be checked again after setContent changes
            // their text, when a search by the old text would no longer find them.
            assertEquals(shown[i], View.VISIBLE, (fields[i] = text(read, shown[i])).getVisibility());
        }
        assertNotNull(read.findViewById(R.id.read_top_iv).getBackground());
        // A task lesson offers no 下一课 on its summary, unlike one opened from the index.
        assertNull(Waits.text(read.performance, "下一课"));
        text(read, "开始学习").performClick();
        assertEquals(View.VISIBLE, read.mRead_Peruse.getVisibility());
        assertEquals(View.GONE, read.mRead_Guide.getVisibility());
        // a field left empty is hidden, and no word count follows the title
        read.mRead_Guide.setContent(4, 1, "T", "", " ", "", "", " ");
        assertEquals("T", fields[0].getText().toString());
        for (int i = 1; i < 5; i++) {
            assertEquals(shown[i], View.GONE, fields[i].getVisibility());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the long option wraps
    public void onlyTheFirstTapOnAQuestionCountsAndARightOneFliesAStar() {
        ReadActivity read = open(tapUnit());
        layout(read.total);
        assertEquals(2, text(read, "I will come back tomorrow with a long ladder and pick every grape.").getLineCount());
        chip(read, "He was playing a game.").performClick();
        fly();
        // After a wrong first tap, the tapped chip turns c_15_solid_ee6751, the right chip is
        // revealed as c_15_solid_a3db656, and the untouched chip keeps c_15_solid_f4f4f4.
        assertEquals(R.drawable.c_15_solid_ee6751, Waits.bg(chip(read, "He was playing a game.")));
        assertEquals(R.drawable.c_15_solid_a3db656, Waits.bg(chip(read, "He wanted to eat the grapes.")));
        assertEquals(R.drawable.c_15_solid_f4f4f4, Waits.bg(chip(read, "He was afraid of the vine.")));
        chip(read, "He wanted to eat the grapes.").performClick(); // too late: the question is answered
        fly();
        // Neither tap earned a star: the first was wrong and the second was ignored.
        assertEquals(0, read.star);
        assertEquals(View.VISIBLE, read.iv_lost_life1.getVisibility());

        chip(read, "They are sour anyway.").performClick();
        fly();
        assertEquals(R.drawable.c_15_solid_a3db656, Waits.bg(chip(read, "They are sour anyway.")));
        // A right first tap adds one star, and the top bar fills from the left: life1 hides while
        // life2 stays shown.
        assertEquals(1, read.star);
        assertEquals(View.INVISIBLE, read.iv_lost_life1.getVisibility()); // the first top-bar star turned gold
        assertEquals(View.VISIBLE, read.iv_lost_life2.getVisibility());
    }

    @Test
    public void finishingShowsTheStarsEarnedAndTheIndexAndTaskTabShowThem() throws Exception {
        ReadActivity read = open(tapUnit());
        chip(read, "He wanted to eat the grapes.").performClick();
        fly();
        chip(read, "They are sour anyway.").performClick();
        fly();
        finish(read);
        // Stars add up as one per right first answer plus one for finishing. That gives 2 + 1 = 3
        // here, 1 + 1 = 2 after one right answer, and 0 + 1 = 1 when nothing was answered.
        assertEquals(3, read.star);
        assertEquals(View.INVISIBLE, read.iv_lost_life3.getVisibility());
        assertEquals(View.VISIBLE, read.performance.getVisibility());
        assertEquals(View.VISIBLE, Waits.text(read.performance, "太棒了").getVisibility());
        assertEquals(R.drawable.gd_xj_hstar, Waits.bg(read.findViewById(R.id.summary_start3)));
        assertEquals("3", savedStars("1"));
        layout(read.total);
        assertEquals(read.total.getHeight(), read.performance.getHeight()); // it covers the passage

        Waits.text(read.performance, "返回").performClick();
        assertTrue(read.isFinishing());
        // The index is handed this 41 and afterwards shows the row's stars.
        assertEquals(41, shadowOf(read).getResultCode());
        shadowOf(index).receiveResult(sent, 41, new Intent());
        View stars = IndexPageActivityTest.stars(index, "01");
        assertEquals(View.VISIBLE, stars.getVisibility());
        // The stars view's sel field must equal the saved count of 3.
        assertEquals(3, (int) ReflectionHelpers.getField(stars, "sel"));

        HomePageActivity home = TaskFragmentTest.home(); // the daily list has arrived
        home.findViewById(R.id.homepage_task_btn).performClick();
        Waits.until(() -> text(home, "The Fox and the Grapes") != null, 10000);
        // From the title's parent, the loop climbs until an ancestor contains the star view of the
        // same cell.
        View cell = (View) text(home, "The Fox and the Grapes").getParent();
        while (cell.findViewById(R.id.fragment_task_cellone_start) == null) cell = (View) cell.getParent();
        assertEquals(3, (int) ReflectionHelpers.getField(cell.findViewById(R.id.fragment_task_cellone_start), "sel"));
    }

    @Test
    public void leavingAndComingBackKeepsTheStarsAndTheSummaryAndFinishCountsOnce() throws Exception {
        ActivityController<ReadActivity> app = Robolectric.buildActivity(ReadActivity.class, tapUnit()).setup();
        ReadActivity read = app.get();
        Waits.until(() -> text(read, "阅读完成") != null, 10000);
        chip(read, "He wanted to eat the grapes.").performClick();
        fly();
        // A full pause, stop, restart, start and resume cycle on the same instance; the earned
        // star must survive it without the activity being recreated.
        app.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, read.iv_lost_life1.getVisibility()); // the star earned still shows
        finish(read);
        app.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, read.performance.getVisibility());
        finish(read); // a second 阅读完成 adds nothing
        // One right answer plus one finish gives 2; had the second finish counted, the result
        // would be 3.
        assertEquals("2", savedStars("1"));
    }

    @Test
    public void restartRebuildsThePassageWithNoStarsAndNextOfALockedUnitAsksToPay() throws Exception {
        ReadActivity read = open(tapUnit());
        chip(read, "He wanted to eat the grapes.").performClick();
        fly();
        finish(read);
        assertEquals(View.VISIBLE, Waits.text(read.performance, "不错哦").getVisibility());

        // 重学 restarts the same unit: the summary is hidden, the stars are cleared, and the chips
        // go back to their unanswered background.
        text(read, "重学").performClick();
        assertEquals(View.GONE, read.performance.getVisibility());
        assertEquals(0, read.star);
        assertEquals(View.VISIBLE, read.iv_lost_life1.getVisibility());
        View right = chip(read, "He wanted to eat the grapes.");
        assertEquals(R.drawable.c_15_solid_f4f4f4, Waits.bg(right));
        finish(read); // no answer this time: only the finish star
        assertEquals(View.VISIBLE, Waits.text(read.performance, "继续加油").getVisibility());
        assertEquals("1", savedStars("1"));

        text(read, "下一课").performClick(); // unit 2 is locked and the course is not bought
        assertTrue(read.isFinishing());
        // A locked next unit ends the activity with 42 instead of loading it.
        assertEquals(42, shadowOf(read).getResultCode());
    }

    @Test
    public void nextLoadsTheNextUnitOfABoughtCourse() {
        FileUtils.writeStringFilePath("4", "/tmp.f"); // what the pay box writes once course 4 is bought
        ReadActivity read = open(tapUnit());
        finish(read);
        text(read, "下一课").performClick();
        Waits.until(() -> text(read, "How did the dove help the ant?") != null, 10000);
        // The same activity loads unit 2 in place. NowUid moves to 2, stars restart at 0, and the
        // passage page shows without going back to the index.
        assertEquals(2, read.NowUid);
        assertEquals(View.VISIBLE, read.mRead_Peruse.getVisibility());
        assertEquals(0, read.star);
        assertNull(Waits.text(read.performance, "下一课")); // unit 2 is the last one
        assertFalse(read.isFinishing());
    }

    @Test
    public void theBackIconAsksFirst() {
        ReadActivity read = open(task());
        read.iv_back.performClick();
        assertEquals(View.VISIBLE, read.backConfirmView.getVisibility());
        layout(read.total);
        // Once laid out, the confirm view must cover the whole lesson area.
        assertEquals(read.total.getHeight(), read.backConfirmView.getHeight());
        assertNotNull(text(read, "确定放弃本次机会吗？"));
        Waits.text(read.backConfirmView, "返回").performClick();
        assertEquals(View.GONE, read.backConfirmView.getVisibility());
        // 返回 in the dialog only closes it; the activity stays open.
        assertFalse(read.isFinishing());

        read.iv_back.performClick();
        text(read, "放弃").performClick();
        assertTrue(read.isFinishing());
        // Giving up leaves with 41, the same code as the summary's 返回.
        assertEquals(41, shadowOf(read).getResultCode());
    }
}
