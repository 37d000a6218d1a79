/*
 * Tests the course index for course 2, in which unit 1 is free and unit 2 is locked. The static
 * helpers open the index with the extras the home screen passes, then find a unit's row, its stars
 * view, its vip badge and the pay dialog. Other tests use them too. Before each test, the report
 * and task singletons reload from this test's storage, because their state outlives a test. The
 * tests cover listing the units, a course the server lacks, following a course, studying a free
 * unit, and the pay box with failed and paid orders.
 */
package com.example.module_homeframework.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.TaskBean;
import com.example.module_homeframework.listen_module.activity.StudyListenActivity;
import com.example.mylibrary.Activity.LoginActivity;
import com.example.mylibrary.Activity.QueryOrderActivity;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.example.paystub.PayService;
import com.obvovik.today.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course index of course 2 (k2, unit 1 free, unit 2 locked), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IndexPageActivityTest {

    /**
     * Holds the same three extras the home screen sends: the app version name, the course id and
     * the vip flag.
     */
    static Intent extras(String cid, String isvip) {
        return new Intent().putExtra("verInfo", ProjectInfo.getVersionName()).putExtra("Cid", cid).putExtra("isvip", isvip);
    }

    /** Starts the index as HomePageActivity.openDirWin / TaskFragment do and waits for its list. */
    public static IndexPageActivity open(Intent intent) {
        // Sets the target class, so that an intent taken from another activity's starts, or a bare
        // one from extras, opens the index.
        intent.setClass(RuntimeEnvironment.getApplication(), IndexPageActivity.class);
        IndexPageActivity a = Robolectric.buildActivity(IndexPageActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listen_index_listview);
        // More than three children means the unit rows have been built from the course's fetched
        // data.
        Waits.until(() -> list.getChildCount() > 3, 10000);
        return a;
    }

    public static IndexPageActivity open(String cid, String isvip) {
        return open(extras(cid, isvip));
    }

    /** The row (list_item_content_two, the touch target) of the unit showing this caption or number ("01"). */
    public static View row(IndexPageActivity a, String shown) {
        Waits.idle(100);
        View list = a.findViewById(R.id.listen_index_listview);
        Waits.until(() -> Waits.text(list, shown) != null, 10000);
        View row = Waits.text(list, shown);
        while (row.getId() != R.id.list_item_content_two) row = (View) row.getParent();
        return row;
    }

    /** The StartView where the row of a unit shows its stars (sel) or percent (text). */
    public static View stars(IndexPageActivity a, String shown) {
        return row(a, shown).findViewById(R.id.listen_im_itemtwo_star);
    }

    static boolean vipShown(IndexPageActivity a, String uid) {
        return row(a, uid).findViewById(R.id.listen_tv_itemtwo_vip).getVisibility() == View.VISIBLE;
    }

    static Dialog payBox() {
        // Other dialogs may come first, so the pay box is recognised by its 加入永久会员 button.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null
                && Waits.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入永久会员") != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    static TextView in(Dialog d, String text) {
        return Waits.text(d.getWindow().getDecorView(), text);
    }

    @Before
    public void freshInstall() {
        // The score and task singletons outlive a test: let them read this test's empty storage.
        ReportTool.getInstance().loadReportFile();
        TaskBean.getInstance().update("/task");
    }

    @Test
    public void courseIndexFetchesItsModAndListsTheUnits() {
        IndexPageActivity a = open("2", "1");
        // Opening course 2 fetches its data to /2/mod/dir.p before the units are listed.
        assertTrue(Waits.file("/2/mod/dir.p").exists());
        ListView list = a.findViewById(R.id.listen_index_listview);
        assertNotNull(Waits.text(list, "第一单元"));
        assertNotNull(Waits.text(list, "My Family"));
        // Free unit 01 shows no vip badge and locked unit 02 does; the stars stay invisible until
        // the unit has been studied.
        assertFalse(vipShown(a, "01"));
        assertTrue(vipShown(a, "02"));
        assertEquals(View.INVISIBLE, stars(a, "01").getVisibility());
        assertTrue(a.findViewById(R.id.listen_content).getBackground() instanceof BitmapDrawable);
        assertEquals("添加关注", ((TextView) a.findViewById(R.id.listen_count_course)).getText().toString());

        a.findViewById(R.id.listen_index_back).performClick();
        assertTrue(a.isFinishing());
        // Back finishes the index with the infromleft enter animation.
        assertEquals(com.example.mylibrary.R.anim.infromleft, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aCourseTheServerLacksShowsTheNetworkError() {
        // Course 99 cannot be fetched, so a 网络故障 alert appears, and its positive button finishes
        // the activity.
        IndexPageActivity a = Robolectric.buildActivity(IndexPageActivity.class,
                extras("99", "1").setClass(RuntimeEnvironment.getApplication(), IndexPageActivity.class)).setup().get();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("网络故障", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void followAndUnfollowChangeTheLabelAndTheTaskFile() {
        // From the home screen: it merges the daily tasks into /task, then the user opens course 2.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Waits until the home screen's merge has written course 4's task, so that following
        // course 2 edits a file that already holds another task.
        Waits.until(() -> Waits.read("/task").contains("\"cid\":\"4\""), 10000);
        home.openDirWin("2");
        IndexPageActivity a = open(shadowOf(home).getNextStartedActivity());
        TextView follow = a.findViewById(R.id.listen_count_course);
        assertEquals("添加关注", follow.getText().toString());

        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        String task = Waits.read("/task");
        // Following adds a task for course 2 with mrgx 0 and uid 1, the course's first unit.
        assertTrue(task, task.contains("\"cid\":\"2\"") && task.contains("\"mrgx\":\"0\"") && task.contains("\"uid\":\"1\""));

        follow.performClick();
        assertEquals("添加关注", follow.getText().toString());
        task = Waits.read("/task");
        // Unfollowing removes only course 2's task; course 4's task stays.
        assertFalse(task, task.contains("\"cid\":\"2\""));
        assertTrue(task, task.contains("\"cid\":\"4\""));
    }

    @Test
    public void aFreeUnitDownloadsBehindTheProgressAndOpensItsStudyScreen() {
        IndexPageActivity a = open("2", "1");
        // A press on free unit 01 opens the study screen straight away, with the unit, course
        // type, unit count and unit data as extras.
        Waits.press(row(a, "01"));
        Intent study = shadowOf(a).getNextStartedActivity();
        assertEquals(StudyListenActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("2", study.getStringExtra("Cid"));
        assertEquals("1", study.getStringExtra("UnitInfo"));
        assertEquals("k2", study.getStringExtra("coursetype"));
        assertEquals("3", study.getStringExtra("coursecount"));
        assertEquals("protecttask", study.getStringExtra("type"));
        assertEquals("", study.getStringExtra("title"));
        assertNotNull(study.getSerializableExtra("datasource"));

        // Building the study screen downloads unit 1 behind a 正在下载中 progress dialog, which closes
        // once /2/abb/1/1.txt is written.
        Robolectric.buildActivity(StudyListenActivity.class, study).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(in(progress, "正在下载中"));
        Waits.until(() -> !progress.isShowing(), 10000);
        assertTrue(Waits.file("/2/abb/1/1.txt").exists());

        // Result code 41 makes the index redraw unit 01's row, so its stars become visible.
        shadowOf(a).receiveResult(study, 41, new Intent());
        assertEquals(View.VISIBLE, stars(a, "01").getVisibility());
    }

    @Test
    public void aLockedUnitShowsThePayBoxWhereNoPaymentGoesThrough() {
        IndexPageActivity a = open("2", "1");
        Waits.press(row(a, "02"));
        // A press on locked unit 02 starts nothing and opens the pay box, which lists both
        // bundles.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog box = payBox();
        assertNotNull(in(box, "口语听力套餐"));
        assertNotNull(in(box, "词汇阅读套餐"));

        in(box, "加入永久会员").performClick();
        // With no paid answer primed, the purchase does not complete: a toast appears and the box
        // stays open.
        assertEquals("支付未完成！", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());

        // 恢复购买 opens QueryOrderActivity; 关闭 closes the box and leaves unit 02 locked.
        in(box, "恢复购买").performClick();
        assertEquals(QueryOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        in(box, "关闭").performClick();
        Waits.idle(100);
        assertFalse(box.isShowing());
        assertTrue(vipShown(a, "02"));
    }

    @Test
    public void aPaidOrderGoesToLoginOrIsBoundToTheUserAndUnlocksTheUnits() {
        IndexPageActivity a = open("2", "1");
        Waits.press(row(a, "02"));
        // Primes PayService to answer the next purchase as paid under this trade number; it is
        // primed again before the second attempt.
        PayService.answerPaidForTest("201903010001");
        in(payBox(), "加入永久会员").performClick();
        // With no user logged in, the paid order goes to LoginActivity carrying its outTradeNo.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("201903010001", login.getStringExtra("outTradeNo"));

        FileUtils.writeStringFilePath("1001", "/no_err"); // user 1001 logged in, as LoginActivity records it
        PayService.answerPaidForTest("201903010001");
        Dialog box = ShadowDialog.getLatestDialog();
        in(box, "加入永久会员").performClick();
        // With a user recorded, the order is bound to that user: the box closes, /tmp.f gains
        // group g1 and unit 02 loses its vip badge.
        Waits.until(() -> !box.isShowing(), 10000);
        assertTrue(Waits.read("/tmp.f").contains("g1"));
        assertFalse(vipShown(a, "02"));
    }

    @Test
    public void theBoxAlsoOpensForACourseOpenedWithoutVipAndOnResult42() {
        // With isvip 0, the pay box opens as soon as the index is shown.
        IndexPageActivity a = open("2", "0");
        Dialog box = payBox();
        in(box, "关闭").performClick();
        Waits.idle(100);
        assertFalse(box.isShowing());

        Waits.press(row(a, "01"));
        // Result code 42 with uid and cid extras opens a new pay box, a different dialog from the
        // first.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 42, new Intent().putExtra("uid", "1").putExtra("cid", "2"));
        assertTrue(payBox() != box);
    }
}
