/*
 * Opens TestActivity, waits for course 1's data in /1/mod/dir.p, and checks that tv_read shows a
 * unit caption. It then checks that bt downloads unit 2 behind a progress dialog, which closes
 * when the button reads 解析成功 and /1/abb/2/2.txt exists.
 */
package com.example.module_homeframework.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TestActivityTest {
    @Test
    public void listsCourseOnesUnitsAndDownloadsTheLast() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        Waits.until(() -> Waits.file("/1/mod/dir.p").exists(), 10000);
        TextView tv = a.findViewById(R.id.tv_read);
        tv.performClick();
        assertEquals("At the Shop", tv.getText().toString());
        TextView bt = a.findViewById(R.id.bt);
        bt.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The button text changes only after the download and parsing finish, so the test waits
        // for it before checking the file and the dialog.
        Waits.until(() -> "解析成功".contentEquals(bt.getText()), 10000);
        assertTrue(Waits.file("/1/abb/2/2.txt").exists());
        assertTrue(!progress.isShowing());
    }
}
