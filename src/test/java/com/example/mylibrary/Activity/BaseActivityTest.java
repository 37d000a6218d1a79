/*
 * Checks that unit scores follow a user between devices. record writes a score the way a study
 * screen does. leave and comeBack fake the app going to the background and returning: they set the
 * process importance the ActivityManager shadow reports, then drive the activity lifecycle. The
 * test records one score with nobody logged in, logs in, records another, then wipes the local
 * scores and logs in again to see both come back.
 */
package com.example.mylibrary.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.module_homeframework.activity.HomePageActivity;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static com.example.mylibrary.Activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaseActivityTest {

    /** What a study screen does when a unit is done (BaseStudyDownActivity.Write_CJ). */
    static void record(String uid, String score) {
        // The temp score file is created before the report is added; the report value puts the
        // score first, followed by fields separated by @8@.
        FileUtils.createTempChengjiFile();
        ReportTool.getInstance().addReport("k3", "3", uid, "3", score + "@8@{}@8@3");
    }

    /** The user leaves the app (Home key): its process goes to the background. */
    public static void leave(ActivityController<?> c) {
        // Importance is set before pause and stop so that the lifecycle callbacks already see the
        // process as cached.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        c.pause().stop();
    }

    /** The user comes back to the app. */
    public static void comeBack(ActivityController<?> c) {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        c.restart().resume();
    }

    static void importance(int importance) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void scoresFollowTheUserToAnotherDevice() {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        record("1", "80");
        leave(home);
        comeBack(home);
        shadowOf(Looper.getMainLooper()).idle();
        // With nobody logged in, chengjitemp keeps its content.
        assertNotEquals("", Waits.read("/chengjitemp")); // no user yet: kept for later

        Intent started = LoginActivityTest.avatar(home.get());
        LoginActivity login = logIn(started, "13900000091");
        // Passing result 41 with the login's result intent triggers the upload that empties
        // chengjitemp.
        shadowOf(home.get()).receiveResult(started, 41, shadowOf(login).getResultIntent());
        Waits.until(() -> Waits.read("/chengjitemp").equals(""), 5000); // uploaded after the activity result

        record("2", "90");
        leave(home);
        comeBack(home);
        Waits.until(() -> Waits.read("/chengjitemp").equals(""), 5000); // uploaded on going to the background

        // Another device: no local scores; logging in fetches them and ReportTool reads them again.
        Waits.file("/chengji").delete();
        // The in-memory report is cleared as well, so the scores can only come from what the login
        // fetches.
        ReportTool.report = new JSONObject();
        logIn("13900000091");
        assertEquals("80", ReportTool.getInstance().getUidReport("k3", "3", "1").pro);
        assertEquals("90", ReportTool.getInstance().getUidReport("k3", "3", "2").pro);
    }
}
