/*
 * Checks that each query button of CouponsActivity reaches its own endpoint. Answers are detected
 * through TLog log lines that start with 获取成功===, read back from ShadowLog after a logged-in user
 * taps.
 */
package com.example.mylibrary.Activity;

import com.example.mylibrary.R;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.example.mylibrary.Activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CouponsActivityTest {

    static String answer() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TLog")) {
            // Returns the first matching line, or null while none has arrived.
            if (item.msg.startsWith("获取成功===")) return item.msg;
        }
        return null;
    }

    static List<String> answers() {
        return ShadowLog.getLogsForTag("TLog").stream().map(i -> i.msg).filter(m -> m.startsWith("获取成功===")).collect(Collectors.toList());
    }

    @Test
    public void eachButtonAsksItsEndpointAndLogsTheAnswer() {
        logIn("13800000001");
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        int[] buttons = {R.id.bt_search, R.id.bt_search1, R.id.bt_search2, R.id.bt_search3};
        String[] shows = {"B7Q2K9", "新用户立减5元", "\"tid\"", "使用成功"};
        for (int i = 0; i < buttons.length; i++) {
            ShadowLog.clear();
            a.findViewById(buttons[i]).performClick();
            Waits.until(() -> answer() != null, 5000);
            // Each answer must carry status 200 and the text expected from that button; the answer
            // itself is the failure message.
            assertTrue(answer(), answer().contains("\"status\": 200") && answer().contains(shows[i]));
        }
    }

    @Test
    public void twoQuickTapsEachAskTheirOwnEndpoint() {
        logIn("13800000001");
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        List<Runnable> queued = new ArrayList<>();
        // Captured tasks do not run, so both taps are queued before either starts; passing null
        // afterwards restores the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);  // neither task has started when the second tap comes
        a.findViewById(R.id.bt_search).performClick();
        a.findViewById(R.id.bt_search1).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShadowLog.clear();
        // The queued tasks run in tap order on another thread, and each answer must match its own
        // button, not the other one's.
        new Thread(() -> queued.forEach(Runnable::run)).start();
        Waits.until(() -> answers().size() == 2, 5000);
        assertTrue(answers().get(0), answers().get(0).contains("B7Q2K9"));
        assertTrue(answers().get(1), answers().get(1).contains("新用户立减5元"));
    }
}
