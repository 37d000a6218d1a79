/*
 * Test helper that plays the host's part for the listening screen. newProcess resets the playback
 * statics and the score singleton the way a fresh process would, and stops any service left from
 * before. pump drains every service intent the screen has started into one Robolectric
 * MusicService, first registering each mp3's computed duration with ShadowMediaPlayer. Tests call
 * newProcess before each run, pump after any action that may start the service, and stop or
 * destroy at the end.
 */
package com.example.module_homeframework.listen_module.activity;

import android.content.Intent;

import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.listen_module.service.MediaUtils;
import com.example.module_homeframework.listen_module.service.MusicService;
import com.example.mylibrary.Tool.ReportTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a listening lesson: Android's service runner (every intent the screen starts goes to the one
 * MusicService Robolectric builds) and the media framework (Robolectric plays no sound, so each mp3 gets the
 * duration its own frames give).
 */
final class ListenHost {
    /**
     * Null until the first intent arrives; destroy and newProcess set it back to null so the next
     * intent builds a new service.
     */
    private ServiceController<MusicService> service;
    /**
     * Start ids keep rising over this helper's life, even across a rebuilt service.
     */
    private int startId;

    /** What a new process holds: the statics at their first values, no score cache, no service. */
    void newProcess() {
        MediaUtils.CUR_STATE = MarkConstant.STATE_STOP;
        MediaUtils.CUR_MODE = MarkConstant.MODE_xunhuan;
        MediaUtils.path = "";
        MarkConstant.list_datas = null;
        MarkConstant.index = 0;
        MarkConstant.currentBeanIndex = 0;
        MarkConstant.isCover = false;
        MarkConstant.isChinese = false;
        MarkConstant.isbackground = false;
        MarkConstant.clockTime = MarkConstant.Time.clock_forbidden;
        // Clears ReportTool's private static instance by reflection, so no instance carried over
        // from an earlier test is used.
        ReflectionHelpers.setStaticField(ReportTool.class, "tool", null);
        ReportTool.report = null;
        // Stops the old player and its timer thread before the reference is dropped, so they
        // cannot keep reporting progress into the next test.
        stop();
        service = null;
    }

    /** Hands the started intents to the service, in order. */
    void pump() {
        Intent intent;
        // Loops until the queue is empty, so any intents started while one is handled are
        // delivered in the same call, in start order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String path = intent.getStringExtra("path");
            // The duration has to be registered before the service sets this path as its data
            // source, since ShadowMediaPlayer takes a source's duration from added media info. The
            // second argument is a preparation delay of 0.
            if (path != null && new File(path).isFile()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(mp3Millis(path), 0));
            }
            // The first intent both builds and creates the service; later intents reuse it.
            if (service == null) {
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Stops the player and its progress timer thread. */
    void stop() {
        if (service != null) {
            service.get().stop();
        }
    }

    /** The system ends the service; the next intent builds a new one. */
    MusicService destroy() {
        // The instance is kept before destroy so a test can inspect its player and listeners after
        // onDestroy has run.
        MusicService ended = service.get();
        service.destroy();
        service = null;
        return ended;
    }

    /** Duration of an MPEG layer III file: the samples of its frames over their sample rate. */
    static int mp3Millis(String path) {
        byte[] b;
        try {
            b = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            // A file that cannot be read fails the test at once rather than giving a zero
            // duration.
            throw new AssertionError(e);
        }
        int[] kbps1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbps2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[] rates = {44100, 48000, 32000};
        int i = 0;
        // An ID3v2 tag has a 10-byte header whose size in bytes 6 to 9 uses 7 bits per byte. For
        // example, size bytes 00 00 02 01 give 2<<7 | 1 = 257, so the first frame starts at 267.
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        double ms = 0;
        // The header must start with 0xff and carry the sync bits and the Layer III bits. Counting
        // stops at the first thing that is not such a frame, such as a trailing tag or the end of
        // the file.
        while (i + 4 <= b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xe6) == 0xe2) {
            int version = (b[i + 1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int kbps = (version == 3 ? kbps1 : kbps2)[(b[i + 2] >> 4) & 15];
            // The sample rate is halved for MPEG-2 and quartered for MPEG-2.5, which is also why
            // those versions use the second bitrate table and 576 samples a frame.
            int rate = rates[(b[i + 2] >> 2) & 3] / (version == 3 ? 1 : version == 2 ? 2 : 4);
            int samples = version == 3 ? 1152 : 576;
            // Frame length in bytes is samples/8 × bitrate / rate plus the padding bit. For MPEG-1
            // at 128 kbps and 44100 Hz, that is 144 × 128000 / 44100 = 417 in integer division, or
            // 418 when padded.
            i += samples / 8 * kbps * 1000 / rate + ((b[i + 2] >> 1) & 1);
            // Each frame adds samples/rate seconds, for example 1152 / 44100 ≈ 26.12 ms. This is
            // summed as a double so rounding does not build up over the frames.
            ms += samples * 1000.0 / rate;
        }
        // The total is truncated to whole milliseconds, which gives the 10116 the tests expect for
        // the lesson file.
        return (int) ms;
    }
}
