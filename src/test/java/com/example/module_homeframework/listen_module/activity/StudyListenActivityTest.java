/*
 * Robolectric tests of the listening study screen together with its MusicService. Each test opens
 * course 2's first lesson from the course index as a new user and waits until the service reports
 * playing and the first line shows. It then drives the play, seek, step, mode, list, clock,
 * language and cover controls. Two clocks are in play: pass() advances the paused main looper in
 * 100 ms steps and pumps service intents after each step, while until() polls in real time because
 * progress reports come from the service's timer thread. Screen and service share state through
 * the MediaUtils and MarkConstant statics, which ListenHost resets before each test and stops
 * after.
 */
package com.example.module_homeframework.listen_module.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.listen_module.service.MediaUtils;
import com.example.module_homeframework.listen_module.service.MusicService;
import com.example.mylibrary.Activity.BaseActivityTest;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Supplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudyListenActivityTest {
    private static final String LINE1 = "This is my family.";
    private static final String LINE2 = "My father is a doctor, and my mother is a teacher.";
    private static final String LINE3 = "I have one brother and no sisters.";
    /**
     * JUnit builds a new instance for each test, so every test gets its own host, but the statics
     * the host resets are shared across tests.
     */
    private final ListenHost host = new ListenHost();
    private IndexPageActivity index;
    /**
     * Kept so later steps can rebuild the screen from the same intent or hand its result back to
     * the index.
     */
    private ShadowActivity.IntentForResult started;
    private ActivityController<StudyListenActivity> ctrl;
    private StudyListenActivity screen;

    @Before
    public void fresh() {
        host.newProcess();
    }

    @After
    public void end() {
        host.stop();
    }

    /** A new user opens course 2 from home and taps its first lesson. */
    private void open() {
        index = IndexPageActivityTest.open("2", "1");
        Waits.press(IndexPageActivityTest.row(index, "My Family"));
        started = shadowOf(index).getNextStartedActivityForResult();
        // Request code 13 is what the index's result handler receives later in the ratio test.
        assertEquals(13, started.requestCode);
        ctrl = Robolectric.buildActivity(StudyListenActivity.class, started.intent).setup();
        screen = ctrl.get();
        // The service flips CUR_STATE to playing only after the lesson has downloaded and the
        // screen has started it. The host is pumped inside the loop because those intents appear
        // while waiting.
        Waits.until(() -> {
            host.pump();
            return MediaUtils.CUR_STATE == MarkConstant.STATE_PLAY;
        }, 10000);
        until(this::english, LINE1);
    }

    /** Lets time pass on the device clock; the service gets each intent the screen starts meanwhile. */
    private void pass(long ms) {
        // Time moves in steps of at most 100 ms, pumping after each, so intents started by timed
        // handlers reach the service close to when they were started. For example, 250 ms runs as
        // 100, 100 and 50.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            host.pump();
        }
    }

    /** Waits (real time) for the service's next progress reports until the screen shows the value. */
    private void until(Supplier<Object> shown, Object value) {
        // Capped at 4 seconds of real time; the value is compared with equals, so ints and strings
        // both work.
        Waits.until(() -> {
            host.pump();
            return value.equals(shown.get());
        }, 4000);
    }

    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        // Trimmed so spaces around a label do not affect the comparisons.
        return ((TextView) v(id)).getText().toString().trim();
    }

    private String english() {
        return text(R.id.study_english_words);
    }

    private int icon(int id) {
        // Icons are compared by the resource id the drawable was created from, not by the drawable
        // instance.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        v(id).performClick();
        host.pump();
    }

    private void tap(String label) {
        TextView view = Waits.text(screen.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
        host.pump();
    }

    private IndexListBean.DetailIndexListBean lesson(int i) {
        return MarkConstant.list_datas.getIndex_data().get(i);
    }

    private String pro() {
        return ReportTool.getInstance().getUidReport("k2", "2", "1").pro;
    }

    @Test
    public void aLessonDownloadsThenPlaysWithItsLinesFollowingTime() {
        open();
        // The download dialog was shown, since its text is found in the latest dialog, and it must
        // already be dismissed once playback has started.
        assertNotNull(Waits.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在下载中"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Waits.file("/2/abb/1/1.mp3").exists());
        assertNotNull(((ImageView) v(R.id.study_backbg)).getDrawable());
        assertNotNull(((ImageView) v(R.id.study_logo)).getDrawable());
        assertEquals(R.drawable.nry_zt, icon(R.id.study_play_bt));
        // "00:10" is the 10116 ms duration from ListenHost.mp3Millis, cut to whole seconds. The
        // seek bar's max at 424 is that same value.
        until(() -> text(R.id.study_total_progress), "00:10");
        pass(3000);
        until(() -> text(R.id.study_current_progress), "00:03");
        assertEquals(LINE2, english());
        assertEquals("我爸爸是医生，我妈妈是老师。", text(R.id.study_words));
        SeekBar bar = v(R.id.study_progress);
        assertEquals(10116, bar.getMax());
        assertEquals(3, bar.getProgress() / 1000);
        pass(4000);
        until(this::english, LINE3);
    }

    @Test
    public void playPauseResumeSeekAndLineSteps() {
        open();
        pass(1000);
        click(R.id.study_play_bt);
        assertEquals(MarkConstant.STATE_PAUSE, MediaUtils.CUR_STATE);
        assertEquals(R.drawable.nry_bf, icon(R.id.study_play_bt));
        assertEquals(IndexListBean.pausePlay, lesson(0).playState);
        pass(3000);
        click(R.id.study_play_bt);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        assertEquals(R.drawable.nry_zt, icon(R.id.study_play_bt));
        pass(1000);
        until(() -> text(R.id.study_current_progress), "00:02");

        SeekBar bar = v(R.id.study_progress);
        // x is placed at 70% of the track inside the padding, so 0.7 × 10116 ≈ 7081 ms, which
        // shows as "00:07" and lands in the third line.
        float x = bar.getPaddingLeft() + 0.7f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        Waits.touch(bar, MotionEvent.ACTION_DOWN, x);
        Waits.touch(bar, MotionEvent.ACTION_UP, x);
        host.pump();
        until(() -> text(R.id.study_current_progress), "00:07");
        until(this::english, LINE3);

        // The left button steps back one line, to LINE2, which starts at 00:02. The right button
        // then moves forward to LINE3 at 00:06.
        click(R.id.study_left_bt);
        until(this::english, LINE2);
        assertEquals("00:02", text(R.id.study_current_progress));
        click(R.id.study_right_bt);
        until(this::english, LINE3);
        assertEquals("00:06", text(R.id.study_current_progress));
    }

    @Test
    public void lessonStepsStopAtTheFirstAndALockedLessonAsksToPay() {
        open();
        pass(2000);
        until(() -> text(R.id.study_current_progress), "00:02");
        SeekBar bar = v(R.id.study_progress);
        // The ratio is taken before the long press, since stopping stores it as the lesson's pro,
        // and the two must match as strings.
        float ratio = (float) bar.getProgress() / bar.getMax();
        v(R.id.study_left_bt).performLongClick();
        host.pump();
        assertEquals("亲，已经是第一个了", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(ratio), pro());
        assertEquals(MarkConstant.STATE_STOP, MediaUtils.CUR_STATE);
        // Long-pressing right moves to the next lesson, which is locked. The screen finishes with
        // result 42 and puts uid and cid extras into its result intent.
        v(R.id.study_right_bt).performLongClick();
        host.pump();
        assertEquals(42, shadowOf(screen).getResultCode());
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("uid"));
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("cid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theModesCycleFromTheScreenAndFromTheList() {
        open();
        String[] toasts = {"单句循环播放", "单曲循环播放", "列表循环播放"};
        int[] icons = {R.drawable.nry_djxh, R.drawable.nry_dpxh, R.drawable.nry_lbxh};
        for (int i = 0; i < 3; i++) {
            click(R.id.study_left_mode);
            // Starting from the mode newProcess sets, each tap moves to 1004, then 1005, then
            // 1006, with a matching toast and icon.
            assertEquals(1004 + i, MediaUtils.CUR_MODE);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], icon(R.id.study_left_mode));
        }
        click(R.id.study_right_index);
        pass(300);
        assertEquals("列表循环", text(R.id.study_index_mode_text));
        // The list's own mode button wraps from 1006 back to 1004. After closing the list, the
        // screen's mode icon reflects that change.
        click(R.id.study_index_mode);
        assertEquals(1004, MediaUtils.CUR_MODE);
        assertEquals("单句循环播放", ShadowToast.getTextOfLatestToast());
        assertEquals("单句循环", text(R.id.study_index_mode_text));
        assertEquals(R.drawable.nry_lbdjxh, icon(R.id.study_index_mode_im));
        tap("关闭");
        pass(300);
        assertNull(v(R.id.study_index_mode));
        assertEquals(R.drawable.nry_djxh, icon(R.id.study_left_mode));
    }

    @Test
    public void atALessonsEndEachModeDoesItsOwnThing() {
        open();
        click(R.id.study_left_mode);
        click(R.id.study_left_mode); // 1005: the lesson starts again
        // 10.5 s runs past the 10116 ms lesson. In mode 1005 the lesson starts again from 00:00
        // and its pro is stored as "1".
        pass(10500);
        until(() -> MediaUtils.CUR_STATE, MarkConstant.STATE_PLAY);
        assertEquals("1", pro());
        assertEquals(R.drawable.nry_zt, icon(R.id.study_play_bt));
        until(() -> text(R.id.study_current_progress), "00:00");

        click(R.id.study_left_mode);
        click(R.id.study_left_mode); // 1004: back to the held line, stopped
        // Two right steps hold LINE3. In mode 1004, once that line ends at 00:06, playback stops
        // on it instead of moving on.
        click(R.id.study_right_bt);
        click(R.id.study_right_bt);
        until(this::english, LINE3);
        pass(4000);
        until(() -> text(R.id.study_current_progress), "00:06");
        assertEquals(MarkConstant.STATE_STOP, MediaUtils.CUR_STATE);
        assertEquals(R.drawable.nry_bf, icon(R.id.study_play_bt));
        assertEquals(LINE3, english());
        click(R.id.study_play_bt);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        assertEquals(IndexListBean.playing, lesson(0).playState);

        click(R.id.study_left_mode);
        click(R.id.study_left_mode); // 1006: on to the next lesson, which is locked
        // In mode 1006, 11 s reaches the end and moves to the next lesson, which is locked, so the
        // screen finishes with 42.
        pass(11000);
        assertEquals(42, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageCoverAndTheWordSeenAfterALongPress() {
        open();
        // Switching to Chinese shows only the translation and disables the cover button, which the
        // second tap enables again.
        click(R.id.study_language);
        assertEquals(View.VISIBLE, v(R.id.study_words).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.study_english_words).getVisibility());
        assertEquals(R.drawable.nry_zw, icon(R.id.study_language));
        assertFalse(v(R.id.study_cover).isEnabled());
        click(R.id.study_language);
        assertEquals(View.VISIBLE, v(R.id.study_english_words).getVisibility());
        assertEquals(R.drawable.nry_yw, icon(R.id.study_language));
        assertTrue(v(R.id.study_cover).isEnabled());

        pass(2500);
        until(this::english, LINE2);
        click(R.id.study_cover);
        assertEquals(R.drawable.nry_zz, icon(R.id.study_cover));
        // Cover replaces chosen words with underscores of the same length: "father" and "mother"
        // become six underscores each, and "and" becomes three.
        assertEquals("My ______ is a doctor, ___ my ______ is a teacher.", english());
        click(R.id.study_cover);
        assertEquals(R.drawable.nry_zzk, icon(R.id.study_cover));
        assertEquals(LINE2, english());

        TextView words = v(R.id.study_english_words);
        ShadowToast.reset();
        // Word spans exist, but a click on one shows nothing until the text has been long-pressed.
        // After one looked-up word, the next click again shows nothing.
        word(words, "doctor,").onClick(words);
        assertNull(ShadowToast.getLatestToast());
        words.performLongClick();
        word(words, "doctor,").onClick(words);
        assertEquals("doctor, ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        word(words, "teacher.").onClick(words);
        assertNull(ShadowToast.getLatestToast());
    }

    private static ClickableSpan word(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        // Takes the span on the first character of the word's first occurrence; a word not in the
        // text has no span and the lookup fails.
        return text.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    private View row(String caption) {
        return (View) Waits.text(screen.getWindow().getDecorView(), caption).getParent();
    }

    @Test
    public void theListPlaysDeletesAndCloses() {
        open();
        click(R.id.study_right_index);
        pass(300);
        // The count in brackets follows the list: two lessons before the delete and one after it.
        assertEquals("(2)", text(R.id.study_index_mode_text_count));
        TextView playing = row("My Family").findViewById(R.id.study_list_item_title);
        // Only the playing lesson's title is drawn in #009ffe and shows the play marker.
        assertEquals(Color.parseColor("#009ffe"), playing.getCurrentTextColor());
        assertEquals(View.VISIBLE, row("My Family").findViewById(R.id.study_list_item_play).getVisibility());
        assertEquals(View.GONE, row("A Day Out").findViewById(R.id.study_list_item_play).getVisibility());
        row("A Day Out").findViewById(R.id.study_list_item_delete).performClick();
        pass(100);
        assertEquals("(1)", text(R.id.study_index_mode_text_count));
        assertNull(Waits.text(screen.getWindow().getDecorView(), "A Day Out"));

        pass(3000);
        // After a pause, tapping the playing lesson's title plays it again from 00:00.
        click(R.id.study_play_bt);
        tap("My Family");
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        until(() -> text(R.id.study_current_progress), "00:00");
        tap("关闭");
        pass(300);
        assertNull(v(R.id.study_index_list));

        // With one lesson left, long-pressing right only shows the toast and does not change
        // lessons.
        v(R.id.study_right_bt).performLongClick();
        assertEquals("亲，已经是最后一个了", ShadowToast.getTextOfLatestToast());

        click(R.id.study_right_index);
        pass(300);
        // Deleting the lesson that is playing, which is also the last one, stops playback and
        // finishes the screen with 41.
        row("My Family").findViewById(R.id.study_list_item_delete).performClick();
        host.pump();
        pass(300);
        assertEquals(MarkConstant.STATE_STOP, MediaUtils.CUR_STATE);
        assertEquals(41, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    private void chooseTime(String option) {
        v(R.id.study_clock).performClick();
        // The 300 ms passes let the clock menu open and close before the next step looks for its
        // views.
        pass(300);
        tap(option);
        pass(300);
    }

    @Test
    public void theSleepTimerShowsItsCountdownAndNoTimerOrCloseLeavePlaybackGoing() {
        open();
        click(R.id.study_left_mode);
        click(R.id.study_left_mode); // one lesson over and over
        String[] options = {"15分钟", "30分钟", "60分钟", "90分钟"};
        int[] ids = {R.id.study_clock_fifteen, R.id.study_clock_thirty, R.id.study_clock_sixty, R.id.study_clock_ninety};
        for (int i = 0; i < 4; i++) {
            chooseTime(options[i]);
            pass(1500);
            v(R.id.study_clock).performClick();
            pass(1000); // the countdown's ticks reach the menu
            // Maps i = 0..3 to 15, 30, 60 and 90 minutes.
            int minutes = 15 * (i == 0 ? 1 : i == 1 ? 2 : i == 2 ? 4 : 6);
            String shown = text(ids[i]);
            // About 2.5 s of looper time after choosing, the label shows one minute less plus 56
            // to 58 seconds, for example "15分钟(14分57秒)". The range allows for tick timing against
            // the 100 ms steps.
            assertTrue(shown, shown.matches(options[i] + "\\(" + (minutes - 1) + "分5[6-8]秒\\)"));
            assertEquals(Color.parseColor("#009ffe"), ((TextView) v(ids[i])).getCurrentTextColor());
            // Each round picks the next duration, and the last picks the no-timer option, so the
            // loop ends with the clock off.
            tap(options[i].equals("90分钟") ? "不定时" : options[i + 1]);
            pass(300);
        }
        assertEquals(MarkConstant.Time.clock_forbidden, MarkConstant.clockTime);
        pass(3000);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        v(R.id.study_clock).performClick();
        pass(300);
        assertEquals(Color.parseColor("#009ffe"), ((TextView) v(R.id.study_clock_forbidden)).getCurrentTextColor());
        tap("关闭");
        pass(3000);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        assertEquals(R.drawable.nry_zt, icon(R.id.study_play_bt));
    }

    @Test
    public void whenTheTimerEndsPlaybackPausesThenResumesWithMovingLabels() {
        open();
        click(R.id.study_left_mode);
        click(R.id.study_left_mode);
        chooseTime("15分钟");
        // At 899 s the 15-minute timer has not yet fired; by 901 s it has paused playback and
        // reset the clock.
        pass(899_000);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        pass(2000);
        assertEquals(MarkConstant.STATE_PAUSE, MediaUtils.CUR_STATE);
        assertEquals(R.drawable.nry_bf, icon(R.id.study_play_bt));
        assertEquals(MarkConstant.Time.clock_forbidden, MarkConstant.clockTime);
        String at = text(R.id.study_current_progress);
        click(R.id.study_play_bt);
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        pass(2000);
        // Waits in real time until the label moves, which shows that play after the timer's pause
        // resumes the timer-driven progress.
        Waits.until(() -> !at.equals(text(R.id.study_current_progress)), 4000);
        click(R.id.study_play_bt);
        assertEquals(MarkConstant.STATE_PAUSE, MediaUtils.CUR_STATE);
    }

    @Test
    public void whenTheTimerEndsAfterAStopPlayStartsTheLessonAgainAndAQuickSecondTapKeepsTheTimeMoving() {
        open();
        chooseTime("15分钟");
        v(R.id.study_left_bt).performLongClick();
        host.pump();
        assertEquals(MarkConstant.STATE_STOP, MediaUtils.CUR_STATE);
        // A single 901 s idle while stopped lets the timer end. It clears the clock without
        // starting playback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(901));
        host.pump();
        assertEquals(MarkConstant.Time.clock_forbidden, MarkConstant.clockTime);
        assertEquals(MarkConstant.STATE_STOP, MediaUtils.CUR_STATE);
        click(R.id.study_play_bt);
        pass(2000);
        until(() -> text(R.id.study_current_progress), "00:02");
        click(R.id.study_play_bt);
        v(R.id.study_play_bt).performClick();
        v(R.id.study_play_bt).performClick(); // before the service has taken the first, so two continues
        host.pump();
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        pass(2000);
        until(() -> text(R.id.study_current_progress), "00:04");
    }

    @Test
    public void anEndedServiceLetsGoOfItsPlayerCountdownAndCallsAndComesBackWithNoIntent() {
        open();
        chooseTime("15分钟");
        // After onDestroy, the player is released, the phone listener is removed, and the
        // countdown no longer fires, so clockTime stays at clock_fifteen past 15 minutes.
        MusicService ended = host.destroy();
        MediaPlayer player = ReflectionHelpers.getField(ended, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        TelephonyManager phone = (TelephonyManager) ended.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(901));
        assertEquals(MarkConstant.Time.clock_fifteen, MarkConstant.clockTime);

        ServiceController<MusicService> again = Robolectric.buildService(MusicService.class).create();
        // A service restarted with a null intent answers START_STICKY.
        assertEquals(Service.START_STICKY, again.get().onStartCommand(null, Service.START_FLAG_RETRY, 1));
        again.destroy();
    }

    @Test
    public void theListAndTheTimerShowAgainAfterClosingAndTheTimerListensOnlyWhileShown() {
        open();
        // The list menu is built directly, then shown, dismissed and shown again, to check that it
        // can reopen after closing.
        StudyIndexListView list = StudyIndexListView.makeMenu(screen, v(R.id.study_right_index)).setDataSource(MarkConstant.list_datas, 0);
        list.show();
        list.dismiss();
        pass(300);
        list.show();
        pass(300);
        assertNotNull(v(R.id.study_index_list));

        StudyClockView clock = StudyClockView.makeMenu(screen, v(R.id.study_clock));
        clock.show();
        // Showing the clock twice still registers only one ClockReceiver, and dismissing
        // unregisters it.
        clock.show();
        Intent tick = new Intent("com.service.ClockReceiver");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
        clock.dismiss();
        pass(300);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
        clock.show();
        assertNotNull(v(R.id.study_clock_close));
    }

    @Test
    public void linesWaitWhileTheAppIsHiddenAndACallPausesUntilItEnds() {
        open();
        pass(1000);
        until(() -> text(R.id.study_current_progress), "00:01");
        // While hidden, the service keeps playing and a positive pro is saved, but the line label
        // stays at LINE1. It catches up to LINE2 after coming back.
        BaseActivityTest.leave(ctrl);
        assertTrue(MarkConstant.isbackground);
        assertTrue(Float.parseFloat(pro()) > 0);
        pass(2000);
        until(() -> text(R.id.study_current_progress), "00:03");
        assertEquals(LINE1, english());
        assertEquals(MarkConstant.STATE_PLAY, MediaUtils.CUR_STATE);
        BaseActivityTest.comeBack(ctrl);
        until(this::english, LINE2);

        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback and an idle call state resumes it. Both arrive through
        // the listener asynchronously, so until() is used.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        until(() -> MediaUtils.CUR_STATE, MarkConstant.STATE_PAUSE);
        assertEquals(R.drawable.nry_bf, icon(R.id.study_play_bt));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        until(() -> MediaUtils.CUR_STATE, MarkConstant.STATE_PLAY);
        assertEquals(R.drawable.nry_zt, icon(R.id.study_play_bt));
    }

    @Test
    public void leavingRecordsTheRatioWhichTheCourseIndexShowsAsAPercent() {
        open();
        pass(5000);
        until(() -> text(R.id.study_current_progress), "00:05");
        SeekBar bar = v(R.id.study_progress);
        float ratio = (float) bar.getProgress() / bar.getMax();
        click(R.id.study_gback);
        assertEquals(41, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        String file = Waits.read("/chengji");
        // Leaving writes the ratio as pro for lesson "1" under "k2_2" in /chengji, the same string
        // the float formats to.
        assertTrue(file, file.contains("\"k2_2\":{\"1\":{\"pro\":\"" + ratio + "\""));
        shadowOf(index).receiveResult(started.intent, 41, shadowOf(screen).getResultIntent());
        // The index shows the ratio as a truncated percent; for example, 0.52 shows as "52%".
        assertEquals((int) (ratio * 100) + "%", ReflectionHelpers.getField(IndexPageActivityTest.stars(index, "My Family"), "text"));
    }

    @Test
    public void aRecreatedScreenGetsItsStateBack() {
        open();
        click(R.id.study_cover);
        click(R.id.study_language);
        click(R.id.study_right_index);
        pass(300);
        row("A Day Out").findViewById(R.id.study_list_item_delete).performClick();
        tap("关闭");
        pass(300);
        Bundle saved = new Bundle();
        // State is saved and the screen destroyed, then newProcess wipes the statics, so the
        // rebuilt screen can only recover the list, language and cover from the bundle.
        ctrl.saveInstanceState(saved).pause().stop().destroy();
        host.newProcess();
        ctrl = Robolectric.buildActivity(StudyListenActivity.class, started.intent).setup(saved);
        screen = ctrl.get();
        assertEquals(1, MarkConstant.list_datas.getIndex_data().size());
        assertEquals(R.drawable.nry_zw, icon(R.id.study_language));
        assertEquals(R.drawable.nry_zz, icon(R.id.study_cover));
        until(() -> MediaUtils.CUR_STATE, MarkConstant.STATE_PLAY);
        until(() -> text(R.id.study_words), "这是我的家人。");
    }
}
