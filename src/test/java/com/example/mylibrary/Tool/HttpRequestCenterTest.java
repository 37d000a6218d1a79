/*
 * Tests unit downloads through HttpRequestCenter.downloadUnit and OssDownload, recording each
 * handler message on the main looper. Progress arrives as what 7, with obj from 1000 to 1100, and
 * download records it as a pair. A what below 7 ends a download. The tests expect 4 after a fresh
 * fetch, 6 on a repeat and 5 for an unknown cid or a broken archive. The second test uploads a
 * truncated archive with ossPut before fetching it.
 */
package com.example.mylibrary.Tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvovik.today.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HttpRequestCenterTest {

    /** what of each message, and for what 7 its obj. */
    static List<Integer> download(String cid, String uid) {
        List<Integer> got = new ArrayList<>();
        HttpRequestCenter.downloadUnit(cid, uid, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                got.add(msg.what);
                // Adding obj right after 7 keeps the list in what and value pairs, for example [7,
                // 1000, 7, 1100, 4].
                if (msg.what == 7) got.add((int) msg.obj);
            }
        });
        // A progress value is at least 1000, so it can never pass as an end code below 7. A list
        // that ends in a pair keeps the wait going.
        Waits.until(() -> !got.isEmpty() && got.get(got.size() - 1) < 7, 10000);
        return got;
    }

    @Test
    public void progressComesAsWhat7WithObj1000PlusPercentAndTheEndsPassUnchanged() {
        List<Integer> got = download("2", "1");
        assertTrue(got.toString(), got.size() >= 3);
        // Steps by two over all but the last entry and checks each pair. The pair just before the
        // end code must reach 1100.
        for (int i = 0; i < got.size() - 1; i += 2) {
            assertEquals(got.toString(), 7, (int) got.get(i));
            assertTrue(got.toString(), got.get(i + 1) >= 1000 && got.get(i + 1) <= 1100);
        }
        assertEquals(got.toString(), 1100, (int) got.get(got.size() - 2));
        assertEquals(4, (int) got.get(got.size() - 1));
        assertTrue(Waits.file("/2/abb/1/1.txt").exists());

        // The same unit again ends at once with 6, and cid 99 ends with 5, with no progress in
        // either case.
        assertEquals("[6]", download("2", "1").toString());
        assertEquals("[5]", download("99", "1").toString());
    }

    @Test
    public void aCutArchiveEndsAsFailedAndAnEmptyTaocanIdMadeAtRunTimeStillFetchesTheUnit() throws Exception {
        byte[] noise = new byte[20000];
        new Random(1).nextBytes(noise);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("1/1.txt"));
        out.write(noise);
        out.close();
        Waits.file("/cut.zip").getParentFile().mkdirs();
        // Random noise barely compresses, so the archive exceeds 20000 bytes. Keeping 10000 bytes
        // cuts it mid-entry. Seed 1 repeats the same bytes on every run.
        Files.write(Waits.file("/cut.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 10000));
        Thread put = new Thread(() -> HttpRequestCenter.ossPut("Pridero/class/98/1.zip", "/cut.zip"));
        put.start();
        // join makes the upload complete before the download starts.
        put.join();
        List<Integer> got = download("98", "1");
        assertEquals(got.toString(), 5, (int) got.get(got.size() - 1));

        List<Integer> unit = new ArrayList<>();
        // new String("") builds an empty string at run time, a different object from the literal.
        // An identity check against "" would not match it, and the unit must still arrive.
        new OssDownload(UIUtils.getContext(), SingleInstance.getInstance().getSdCardsList(), 1, 1, 1, new String(""),
                new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        unit.add(msg.what);
                    }
                }, "").execute();
        // This handler records only what values, so the wait ends on any value below 1000.
        Waits.until(() -> !unit.isEmpty() && unit.get(unit.size() - 1) < 1000, 10000);
        assertEquals(unit.toString(), 4, (int) unit.get(unit.size() - 1));
    }
}
