/*
 * Tests how TaskBean builds its task list, where each task ties a course id to a unit id. It
 * merges the stored task file with the daily list in /MRGX/task, moves tasks on when a new day
 * starts, and rebuilds a course's task when that course is followed again. The helper task builds
 * entries shaped like the stored ones. day sets the date of the last refresh, and list prints the
 * singleton's tasks as cid/uid/title.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskBeanTest {

    /** A task of course 2 (k2) as /task holds it. */
    public static JSONObject task(String cid, String uid, String title, String mrgx) throws Exception {
        // js holds the course-2 data file read from the stubs folder, relative to the working
        // directory.
        return new JSONObject().put("cid", cid).put("uid", uid).put("time", "").put("subtitle", "").put("title", title)
                .put("type", "k2").put("mrgx", mrgx).put("img", "s2.png")
                .put("js", FileUtils.readStream(new FileInputStream("stubs/data/oss/Pridero/class/2/mod/dir.p")));
    }

    static String list() {
        StringBuilder s = new StringBuilder();
        // Each task prints as cid/uid/title, separated by spaces; for example, 2/1/听力入门.
        for (TaskBean b : TaskBean.getInstance().beanArrayList) s.append(b.getCid()).append('/').append(b.getUid()).append('/').append(b.getTitle()).append(' ');
        return s.toString().trim();
    }

    /** The day the tasks were last refreshed. */
    public static void day(Date d) {
        // Stores the date in yyyy年MM月dd日 form under histime, the value that marks the last
        // refresh.
        FileUtils.writeDataFileToFile(new SimpleDateFormat("yyyy年MM月dd日").format(d), "histime");
    }

    @Test
    public void theDailyListRefreshesTheTasksOfItsCidsOnlyOrSeedsAnEmptyList() throws Exception {
        // Today's date means no new day has started, so only the daily list can change the tasks.
        day(new Date());
        FileUtils.writeDataFileToFile(new JSONArray().put(task("2", "1", "听力入门", "0")).put(task("7", "1", "old", "1")).toString(), "task");
        FileUtils.writeStringFilePath(new JSONArray().put(task("7", "2", "new", "1")).put(task("8", "1", "other", "1")).toString(), "/MRGX/task");
        TaskBean.getInstance().writeMyTask();
        // The daily list replaces the task of course 7 (uid 1 becomes uid 2), keeps course 2's
        // task and does not add course 8, which was not in the stored list; two tasks are written
        // back.
        assertEquals("2/1/听力入门 7/2/new", list());
        assertEquals(2, new JSONArray(Waits.read("/task")).length());

        Waits.file("/task").delete();
        // Once the stored file is deleted, the list is seeded from the daily list alone: courses 7
        // and 8.
        TaskBean.getInstance().writeMyTask();
        assertEquals("7/2/new 8/1/other", list());
    }

    @Test
    public void onANewDayAFollowedCourseMovesToItsFirstUnitNotDone() throws Exception {
        ReportTool.report = new JSONObject(); // nothing studied
        // Yesterday's date starts a new day; with nothing studied, course 2's task stays on unit
        // 1.
        day(new Date(System.currentTimeMillis() - 86400000L));
        FileUtils.writeDataFileToFile(new JSONArray().put(task("2", "1", "听力入门", "0")).toString(), "task");
        TaskBean.getInstance().writeMyTask();
        assertEquals("2/1/听力入门", list());
    }

    @Test
    public void followingAgainRefreshesTheCoursesOwnTaskAndAFinishedCourseStartsAtUnitOne() throws Exception {
        String js = FileUtils.readStream(new FileInputStream("stubs/data/oss/Pridero/class/2/mod/dir.p"));
        FileUtils.writeStringFilePath(js, "/2/mod/dir.p");
        ReportTool.report = new JSONObject(); // nothing studied
        day(new Date(System.currentTimeMillis() - 86400000L));
        FileUtils.writeDataFileToFile(new JSONArray().put(task("2", "2", "听力入门", "0")).put(task("7", "1", "old", "1")).toString(), "task");
        // update returns the singleton, so add runs on the freshly read list. Following course 2
        // again replaces its uid-2 task with uid 1, its first unit not done, and keeps course 7.
        TaskBean.getInstance().update("/task").add(new IndexListBean("2"), js);
        assertEquals("2/1/听力入门 7/1/old", list());

        ReportTool.getInstance().addReport("k2", "2", "1", "3", "1@8@@8@-1");
        ReportTool.getInstance().addReport("k2", "2", "2", "3", "1@8@@8@-1");
        FileUtils.writeDataFileToFile("[]", "task");
        // With units 1 and 2 reported, following again from an empty list still places the task at
        // unit 1.
        TaskBean.getInstance().update("/task").add(new IndexListBean("2"), js);
        assertEquals("2/1/听力入门", list());
    }
}
