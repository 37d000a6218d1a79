/*
 * Tests TaskManager's server calls through a callback that tags each answer with the thread it
 * came on. With no user, the task calls succeed empty and write no /task, while the daily list
 * call fetches its file and images. With a new user, tasks posted from /task come back from the
 * server and are written to /task again.
 */
package com.example.mylibrary.Tool;

import android.os.Looper;

import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskManagerTest {

    /** "ok:<text>" or "fail:<error>", answered on the main thread. */
    private static String call(Consumer<HttpRequestCenter.httpCenterCallBack> request) {
        String[] got = new String[1];
        request.accept(new HttpRequestCenter.httpCenterCallBack() {
            public void successCallback(String json) {
                // Answers off the main looper get the prefix "thread:", so a callback on a worker
                // thread fails every equality check.
                got[0] = (Looper.myLooper() == Looper.getMainLooper() ? "ok:" : "thread:") + json;
            }

            public void failureCallback(String failure) {
                got[0] = (Looper.myLooper() == Looper.getMainLooper() ? "fail:" : "thread:") + failure;
            }
        });
        // got is an array, so the anonymous callback can assign it. The wait idles the main
        // looper, so callbacks posted to it run.
        Waits.until(() -> got[0] != null, 10000);
        return got[0];
    }

    @Test
    public void fetchesTheDailyListAndKeepsEachUsersTasks() throws Exception {
        assertEquals("ok:", call(TaskManager::getUserTask));
        assertEquals("ok:", call(TaskManager::postTask));
        assertFalse(Waits.file("/task").exists());

        assertTrue(call(TaskManager::getMRGXTask).startsWith("ok:[\n{\"cid\":\"4\""));
        assertTrue(Waits.file("/MRGX/task").exists() && Waits.file("/MRGX/t1.png").exists() && Waits.file("/MRGX/t2.png").exists());

        Accounts.logIn("13900000000", Accounts.newUser());
        // A fresh user has no stored tasks, so the fetch fails with the storage's NoSuchKey error.
        assertEquals("fail:NoSuchKey", call(TaskManager::getUserTask));
        FileUtils.writeDataFileToFile("[{\"cid\":\"3\"}]", "task");
        assertEquals("ok:", call(TaskManager::postTask));
        // Deleting the local copy shows that the next fetch brings the tasks from the server and
        // writes them back to /task.
        Waits.file("/task").delete();
        assertEquals("ok:[{\"cid\":\"3\"}]", call(TaskManager::getUserTask));
        assertEquals("[{\"cid\":\"3\"}]", FileUtils.readfromFile(Waits.file("/task").getPath()));
    }
}
