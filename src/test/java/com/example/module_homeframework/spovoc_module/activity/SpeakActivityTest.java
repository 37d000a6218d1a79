/*
 * Drives the speaking lesson end to end under Robolectric with a paused main looper. Each test
 * opens course 1's index, taps the unit's row and builds the lesson from the intent the index
 * started. The shadow hooks set in setUp record every media source, media player and PCM byte the
 * lesson produces, so the assertions can check what the user would hear. The helpers then follow
 * the user's path in a fixed order: open, then speak to reach the practice page, then say to feed
 * a scripted microphone signal, then next to advance. run moves the looper forward in 20 ms steps
 * and lets background threads make progress in real time.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.module_homeframework.spovoc_module.Utils.SpeakStatics;
import com.example.module_homeframework.spovoc_module.Wedgit.DefineUnderlineSpan;
import com.example.mylibrary.Tool.FileUtils;
import com.obvovik.today.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speaking lessons of course 1 (k1), opened from the course index as a user does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h760dp")
public class SpeakActivityTest {
    /**
     * say() writes each value as the amplitude of a square wave for that word's share of the
     * samples.
     */
    static final int LOUD = 10000, WEAK = 733, SILENT = 0; // word marks 10, 4 and 0 from the iFlytek stand-in
    /**
     * Every DataSource the media info provider is asked about, in order; the tests compare its
     * tail with mp3(...) paths.
     */
    final List<DataSource> played = new ArrayList<>();
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * A one-element array so the audio-data lambda can add to it; it counts the bytes written to
     * any AudioTrack.
     */
    final int[] pcmPlayed = {0};
    File sd;
    IndexPageActivity index;
    Intent started;
    SpeakActivity lesson;

    @Before
    public void setUp() {
        // Clears SpeakStatics before the lesson is built so that state from one test does not
        // carry into the next.
        SpeakStatics.reset();
        sd = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Every media source is reported as 300 ms long with no preparation delay, so playback
        // ends within a short run().
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A two-word say() gives 2 × 1600 shorts, which is 6400 bytes, the figure checked after a
        // recording.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> pcmPlayed[0] += bytes.length);
    }

    /**
     * Three failed sentences, each followed by next, use up all three lives; the final run lets
     * the summary appear.
     */
    private void loseThreeLives() {
        for (int i = 0; i < 3; i++) {
            say(SILENT, SILENT);
            next();
        }
        run(3000);
    }

    @Test
    public void openingALessonDownloadsItAndListsItsSentences() {
        // The unit's text file is absent before open and present after it, which shows that
        // opening the lesson downloads it.
        assertFalse(new File(sd, "1/abb/1/1.txt").exists());
        open();
        assertTrue(new File(sd, "1/abb/1/1.txt").exists());
        run(500);
        assertNotNull(Waits.text(lesson.speakPageOne, "Greetings"));
        int[] en = new int[2], ch = new int[2];
        Waits.text(lesson.speakPageOne, "Nice to meet you.").getLocationOnScreen(en);
        Waits.text(lesson.speakPageOne, "很高兴认识你。").getLocationOnScreen(ch);
        // The English line must sit above its Chinese translation, so the screen y coordinates are
        // compared.
        assertTrue(en[1] < ch[1]);
        assertEquals(View.INVISIBLE, lesson.speakPageTwo.getVisibility());
    }

    @Test
    public void sentencesPlayTheirMp3OrTheSynthesizerAndLetsSpeakPlaysTheFirst() {
        open();
        run(500);
        TextView nice = Waits.text(lesson.speakPageOne, "Nice to meet you.");
        nice.performClick();
        // Tapping the sentence plays mp3 number 2 of unit 1.
        assertEquals(mp3(1, 2), played.get(played.size() - 1));
        ((ViewGroup) nice.getParent()).getChildAt(1).performClick(); // the row's icon
        run(100);
        assertEquals("Nice to meet you.", spoken());
        // With 3.mp3 removed, the next sentence tapped is spoken by TextToSpeech instead.
        assertTrue(new File(sd, "1/abb/1/1/3.mp3").delete());
        Waits.text(lesson.speakPageOne, "How are you today?").performClick();
        run(100);
        assertEquals("How are you today?", spoken());
        // Entering the practice page plays the first sentence's mp3 and sets progress to 1/3.
        speak();
        assertEquals(mp3(1, 1), played.get(played.size() - 1));
        assertEquals("1/3", progress());
    }

    @Test
    public void practicePageShowsTheChineseAndReplaysTheSentence() {
        open();
        speak();
        View chinese = (View) Waits.text(lesson.speakPageTwo, "早上好！").getParent();
        // The translation panel stays hidden until 译 is tapped.
        assertEquals(View.INVISIBLE, chinese.getVisibility());
        Waits.text(lesson.speakPageTwo, "译").performClick();
        assertEquals(View.VISIBLE, chinese.getVisibility());
        ((ViewGroup) ((ViewGroup) chinese).getChildAt(2)).getChildAt(0).performClick(); // its close button
        assertEquals(View.INVISIBLE, chinese.getVisibility());
        // The count is taken first so that both the sentence tap and the portrait tap can be shown
        // to replay mp3 1 once each.
        int before = played.size();
        sentence().performClick();
        run(500);
        lesson.speakPageTwo.findViewById(R.id.index7).performClick(); // the portrait
        assertEquals(List.of(mp3(1, 1), mp3(1, 1)), played.subList(before, played.size()));
    }

    @Test
    public void aHeldRecordingIsScoredMarkedAndPlayedBack() {
        open();
        speak();
        // Two loud words give a score of 100, and each word is marked 10 in the sentence.
        say(LOUD, LOUD);
        assertEquals("100", score().getText().toString());
        assertEquals("Good10 morning10!", sentence().getText().toString().trim());
        // The weak-word header appears only when some word is weak.
        assertNull(Waits.text(lesson.speakPageTwo, "注意下列单词读音"));
        assertEquals(View.VISIBLE, Waits.text(lesson.speakPageTwo, "下一句").getVisibility());
        assertTrue(lesson.findViewById(R.id.speak_learn_bottom_score).getBottom()
                <= lesson.findViewById(R.id.speak_learn_bottom_record).getTop()); // the panel leaves the microphone free
        // 2 words × 1600 samples × 2 bytes per 16-bit sample: the recording plays back once by
        // itself, and tapping 我的音频 plays it a second time, which doubles the count.
        assertEquals(2 * 1600 * 2, pcmPlayed[0]); // the recording, played back
        Waits.text(lesson.speakPageTwo, "我的音频").performClick();
        run(800);
        assertEquals(2 * 2 * 1600 * 2, pcmPlayed[0]);
    }

    @Test
    public void scoringRulesPassFailAndWeakWords() {
        open();
        speak();
        say(SILENT, SILENT); // fail: every word weak
        assertEquals("0", score().getText().toString());
        // A failing score is drawn in the ff5151 colour.
        assertEquals(lesson.getResources().getColor(R.color.ff5151), score().getCurrentTextColor());
        assertNotNull(Waits.text(lesson.speakPageTwo, "Good"));
        assertNotNull(Waits.text(lesson.speakPageTwo, "morning"));
        // Both words carry an underline span.
        assertEquals(2, ((Spanned) sentence().getText()).getSpans(0, 99, DefineUnderlineSpan.class).length);
        next();
        // A failed sentence hides the first life icon.
        assertEquals(View.INVISIBLE, life(1));
        assertEquals("2/3", progress());
        assertTrue(soundPlayed(R.raw.answer_wrong) && soundPlayed(R.raw.star_disapear));

        say(LOUD, WEAK, LOUD, LOUD); // pass with one weak word
        assertEquals("86", score().getText().toString());
        // A passing score is drawn in the ffffff colour.
        assertEquals(lesson.getResources().getColor(R.color.ffffff), score().getCurrentTextColor());
        Spanned marked = (Spanned) sentence().getText();
        assertEquals("Nice10 to4 meet10 you10.", marked.toString().trim());
        DefineUnderlineSpan[] weak = marked.getSpans(0, marked.length(), DefineUnderlineSpan.class);
        assertEquals(1, weak.length);
        // The span covers exactly the weak word, even though the marked text has the digits
        // appended.
        assertEquals("to", marked.subSequence(marked.getSpanStart(weak[0]), marked.getSpanEnd(weak[0])).toString());
        TextView chip = Waits.text(lesson.speakPageTwo, "to");
        // Only weak words get a chip; meet, marked 10, gets none.
        assertNull(Waits.text(lesson.speakPageTwo, "meet"));
        ((View) chip.getParent()).performClick();
        run(100);
        assertEquals("to", spoken());
        next();
        // A passed sentence costs no life, so the second icon stays visible.
        assertEquals(View.VISIBLE, life(2));
        assertEquals("3/3", progress());
        assertTrue(soundPlayed(R.raw.answer_right) && soundPlayed(R.raw.turn));
    }

    @Test
    public void theRoundEndsInTheSummaryWithItsStarsWrittenAndShownOnTheIndex() throws Exception {
        open();
        speak();
        // Pass, fail, pass over the three sentences earns two stars.
        say(LOUD, LOUD);
        next();
        say(SILENT, SILENT, SILENT, SILENT);
        next();
        say(LOUD, LOUD, LOUD, LOUD);
        next();
        run(3000);
        assertEquals(View.VISIBLE, lesson.performance.getVisibility());
        assertNotNull(Waits.text(lesson.performance, "不错哦"));
        // Earned stars use gd_xj_hstar and unearned ones use gd_xj_bstar.
        assertEquals(R.drawable.gd_xj_hstar, Waits.bg(lesson.findViewById(R.id.summary_start2))); // two earned stars
        assertEquals(R.drawable.gd_xj_bstar, Waits.bg(lesson.findViewById(R.id.summary_start3)));
        // The summary fills the whole rl_activity area.
        assertEquals(lesson.findViewById(R.id.rl_activity).getHeight(), lesson.performance.getHeight());
        assertTrue(soundPlayed(R.raw.win));
        // The written score file keys the course as k1_1 and the unit as "1".
        JSONObject unit = new JSONObject(Waits.read("/chengji")).getJSONObject("k1_1").getJSONObject("1");
        assertEquals("2", unit.getString("star"));
        Waits.text(lesson.performance, "返回").performClick();
        assertTrue(lesson.isFinishing());
        // Result 41 is handed to the index, which should refresh the row's star count; sel is read
        // by reflection.
        assertEquals(41, shadowOf(lesson).getResultCode());
        shadowOf(index).receiveResult(started, 41, new Intent());
        assertEquals(2, (int) ReflectionHelpers.getField(IndexPageActivityTest.stars(index, "Greetings"), "sel"));
    }

    @Test
    public void threeLostLivesEndTheRoundUnscoredThenRestartAndALockedNextUnitReturns42() {
        open();
        speak();
        loseThreeLives();
        assertEquals(View.INVISIBLE, life(3));
        assertNotNull(Waits.text(lesson.performance, "还要多多练习"));
        assertTrue(soundPlayed(R.raw.fail));
        // A round ended by lost lives writes no chengji file.
        assertFalse(new File(sd, "chengji").exists());
        // 重学 starts again from sentence one with all lives back.
        Waits.text(lesson.performance, "重学").performClick();
        run(1500);
        assertEquals(View.GONE, lesson.performance.getVisibility());
        assertEquals(View.VISIBLE, life(1));
        assertEquals("1/3", progress());
        assertEquals("Good morning!", sentence().getText().toString());
        loseThreeLives();
        // With no purchase marker, 下一课 finishes with 42.
        Waits.text(lesson.performance, "下一课").performClick();
        assertTrue(lesson.isFinishing());
        assertEquals(42, shadowOf(lesson).getResultCode()); // the course index shows the pay box (IndexPageActivityTest)
    }

    @Test
    public void forABoughtCourseNextMovesToTheNextUnitAndPastTheLastSaysSo() {
        FileUtils.writeStringFilePath("1", "/tmp.f"); // the user bought course 1 (what the order query writes)
        open();
        speak();
        loseThreeLives();
        Waits.text(lesson.performance, "下一课").performClick();
        // The next unit loads in the background, so the test waits up to 10 s for its first
        // sentence.
        Waits.until(() -> Waits.text(lesson.speakPageOne, "How much is this?") != null, 10000);
        assertNotNull(Waits.text(lesson.speakPageOne, "At the Shop"));
        assertEquals(View.VISIBLE, lesson.speakPageOne.getVisibility());
        speak();
        assertEquals("How much is this?", sentence().getText().toString());
        // Unit 2's two sentences, of four and seven words, are both failed so that the summary
        // offers 下一课 again.
        say(SILENT, SILENT, SILENT, SILENT);
        next();
        say(SILENT, SILENT, SILENT, SILENT, SILENT, SILENT, SILENT);
        next();
        run(3000);
        Waits.text(lesson.performance, "下一课").performClick();
        run(200);
        // Past the last unit, a dialog asks whether to return and the lesson stays open.
        assertEquals("已经最后一节课了，是否返回",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(lesson.isFinishing());
    }

    @Test
    public void theBackIconStopsTheSoundAndAsksToConfirm() {
        open();
        speak();
        sentence().performClick();
        run(50);
        // The newest player is the one playing the tapped sentence.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        lesson.findViewById(R.id.speak_top_back_iv).performClick();
        // The back icon stops playback and resets the player to IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertEquals(View.VISIBLE, lesson.backConfirmView.getVisibility());
        run(100);
        assertEquals(lesson.findViewById(R.id.rl_activity).getHeight(), lesson.backConfirmView.getHeight());
        // 返回 only closes the confirm view; 放弃 finishes the lesson with 41.
        Waits.text(lesson.backConfirmView, "返回").performClick();
        assertEquals(View.GONE, lesson.backConfirmView.getVisibility());
        assertFalse(lesson.isFinishing());
        lesson.findViewById(R.id.speak_top_back_iv).performClick();
        Waits.text(lesson.backConfirmView, "放弃").performClick();
        assertTrue(lesson.isFinishing());
        assertEquals(41, shadowOf(lesson).getResultCode());
    }

    /** Course 1's index, then a tap on the unit's row; the lesson opens with the index's extras. */
    void open() {
        index = IndexPageActivityTest.open("1", "1");
        Waits.press(IndexPageActivityTest.row(index, "Greetings"));
        // The intent the index started carries the extras the lesson reads.
        started = shadowOf(index).getNextStartedActivity();
        lesson = Robolectric.buildActivity(SpeakActivity.class, started).setup().get();
        // Datas is set once the downloaded unit has been read; until then the page has no
        // sentences.
        Waits.until(() -> lesson.Datas != null, 10000);
    }

    void speak() {
        ((View) Waits.text(lesson.speakPageOne, "Let's speak ! ").getParent()).performClick();
        run(1500);
        assertEquals(View.VISIBLE, lesson.speakPageTwo.getVisibility());
    }

    /** Holds the microphone while the user says the sentence, each word's share at the given loudness. */
    void say(int... loudness) {
        // 1600 samples per word; for two words total is 3200.
        int per = 1600, total = per * loudness.length;
        int[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                // Serves at most what is left; once n reaches total every read returns 0.
                int k = Math.min(size, total - n[0]);
                // The sign alternates by sample and the word index is n / per; for example, n =
                // 1700 is odd and falls in word 1, so it gives -loudness[1].
                for (int i = 0; i < k; i++, n[0]++) b[off + i] = (short) (n[0] % 2 == 0 ? loudness[n[0] / per] : -loudness[n[0] / per]);
                return k;
            }
        });
        View mic = lesson.speakPageTwo.findViewById(R.id.index3);
        // The mic is held until every sample has been read, then released; the test then waits for
        // the score and lets playback run.
        Waits.touch(mic, MotionEvent.ACTION_DOWN, 1);
        Waits.until(() -> n[0] >= total, 5000);
        Waits.touch(mic, MotionEvent.ACTION_UP, 1);
        Waits.until(() -> score().getVisibility() == View.VISIBLE, 5000);
        run(800);
    }

    void next() {
        Waits.text(lesson.speakPageTwo, "下一句").performClick();
        run(1500);
    }

    TextView score() { // the portrait bar's right slot: the score, or the recording badge
        return (TextView) ((ViewGroup) ((ViewGroup) lesson.findViewById(R.id.speak_learn_top_portrait)).getChildAt(1)).getChildAt(0);
    }

    TextView sentence() {
        return lesson.speakPageTwo.findViewById(R.id.index1);
    }

    boolean soundPlayed(int raw) {
        // Asks the shadow of the pool returned by SpeakStatics.sounds() whether that raw resource
        // was played.
        return shadowOf(SpeakStatics.sounds()).wasResourcePlayed(raw);
    }

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    DataSource mp3(int uid, int v) {
        // Builds the path sd/1/abb/uid/uid/v.mp3.
        return DataSource.toDataSource(sd + "/1/abb/" + uid + "/" + uid + "/" + v + ".mp3");
    }

    int life(int i) {
        // i counts from 1 and picks one of the three life icons.
        return lesson.findViewById(new int[]{R.id.speak_top_life_iv1, R.id.speak_top_life_iv2, R.id.speak_top_life_iv3}[i - 1]).getVisibility();
    }

    String progress() {
        return ((TextView) lesson.findViewById(R.id.speak_top_progress_tv)).getText().toString();
    }

    static void run(long ms) {
        // Any ms from 1 to 20 still gives one step; ms = 0 does nothing.
        for (long i = 0; i < ms; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(1); // background work (downloads, the recorder) runs in real time
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
