/*
 * Drives the word lesson page by page through the paused looper. The lesson runs from a preview
 * list, to a learn page per word with four meanings and a countdown button, to ten practice
 * exercises in which each word is spelled from tiles once and chosen once, and then to a summary.
 * Helpers walk the view tree to find answer rows by their String tags, tiles by the tag item, and
 * marks by their drawable ids, and they read the speech and sound shadows through the static
 * engines. Lessons start either from the course index or from task-tab extras, with unit files
 * written by hand when a test needs a particular word list.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.activity.IndexPageActivityTest;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.spovoc_module.Utils.SpeakStatics;
import com.example.module_homeframework.spovoc_module.Utils.SpeechEvaluatorUtils;
import com.example.module_homeframework.tools.Mask;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.obvovik.today.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word lessons (course 3, unit 1 of the stand-in store), run from the course index as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReciteActivityTest {
    /**
     * Order matters: the learn pages and both practice rounds go through the words in this order.
     */
    private static final String[] WORDS = {"apple", "water", "friend", "happy", "school"};
    /**
     * The meanings as the lesson is expected to show them; wordOf inverts them, so a prompt's
     * meaning gives back the word to answer.
     */
    private static final String[] MEANINGS = {"n.苹果", "n.水", "n.朋友", "adj.快乐的", "n.学校"};
    private final Map<String, String> wordOf = new HashMap<>();
    private IndexPageActivity index;
    private Intent started;
    private ReciteActivity recite;
    private View root;

    @Before
    public void setUp() {
        // JUnit makes a new instance per test, so the map is filled afresh each time.
        for (int i = 0; i < WORDS.length; i++) wordOf.put(MEANINGS[i], WORDS[i]);
        ReportTool.getInstance().loadReportFile(); // the report is a static: read this run's (empty) file
    }

    /** Opens course 3 as the home screen does and taps unit 1; starts the lesson with the intent the index sent. */
    private void openFromIndex() {
        index = IndexPageActivityTest.open("3", "1");
        // Unit 1's row is labelled Words 1 on this course's index.
        Waits.press(IndexPageActivityTest.row(index, "Words 1"));
        started = shadowOf(index).getNextStartedActivity();
        assertEquals(ReciteActivity.class.getName(), started.getComponent().getClassName());
        start(started);
    }

    private void start(Intent intent) {
        recite = Robolectric.buildActivity(ReciteActivity.class, intent).setup().get();
        root = recite.getWindow().getDecorView();
        // school is the last preview word, and the only one every unitFile variant keeps, so its
        // presence means the unit has loaded.
        Waits.until(() -> Waits.text(root, "school") != null, 10000);
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // Depth-first, with the parent before its children; a view that is not a ViewGroup ends
        // the loop at once and yields just itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static ShadowSoundPool sounds() {
        return shadowOf(SpeakStatics.sounds());
    }

    private static List<String> spoken() {
        // Reads the private static synthesizer and its tts field by reflection, then the texts
        // handed to that TextToSpeech in order, so the latest spoken word is the last entry.
        return shadowOf((TextToSpeech) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SpeechEvaluatorUtils.class, "mSpeechSynthesizer"), "tts")).getSpokenTextList();
    }

    /** A user can only tap what is enabled. */
    private static void tap(View v) {
        assertNotNull(v);
        assertTrue("enabled", v.isEnabled());
        v.performClick();
    }

    private TextView text(View in, String s) {
        // Fails with the searched text as the message when no view shows it.
        TextView t = Waits.text(in, s);
        assertNotNull(s, t);
        return t;
    }

    private String label() {
        // The top bar shows progress as 学习n/total on learn pages and 巩固n/10 in practice.
        return recite.tv_top.getText().toString();
    }

    private List<View> options(View in) {
        List<View> rows = new ArrayList<>();
        // Answer rows carry their meaning or word as a String tag. Hidden rows are skipped, so
        // only the choices a user can see are counted. Tile views tagged item would also match,
        // which is why mark and check do not use this helper on spelling pages.
        for (View v : all(in)) if (v.getTag() instanceof String && v.getVisibility() == View.VISIBLE) rows.add(v);
        return rows;
    }

    private View option(View in, String tag) {
        // Returns null when no visible row has the tag, and tap then reports that as a failure.
        for (View v : options(in)) if (v.getTag().equals(tag)) return v;
        return null;
    }

    private static int icon(View row) {
        ImageView iv = row.findViewById(R.id.index2);
        // A row's ✓ or ✗ sits in index2. Its resource id is returned, or 0 when it is hidden or
        // empty, so tests compare against R.drawable.dh and R.drawable.ch.
        return iv.getVisibility() == View.VISIBLE && iv.getDrawable() != null ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The ✓/✗ an exercise shows after 检查. */
    private int mark(View ex) {
        if (ex == recite.reciteSolidify1) {
            // A spelling exercise has a single mark, its first ImageView.
            ImageView iv = (ImageView) all(ex).stream().filter(v -> v instanceof ImageView).findFirst().get();
            return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
        }
        int m = 0;
        // Summing works as a lookup because only one row is expected to carry an icon.
        for (View row : options(ex)) m += icon(row);
        return m;
    }

    private void begin() {
        tap(text(root, "开始学习"));
        Waits.idle(1000);
    }

    private void learnAll() {
        begin();
        learnWords();
    }

    private void learnWords() {
        for (int i = 0; i < WORDS.length; i++) {
            tap(option(recite.reciteLearn, MEANINGS[i]));
            // Tapping while the button still reads (3s) skips the countdown that a right answer
            // starts.
            tap(text(recite.reciteLearn, "下一个(3s)"));
            Waits.idle(1000);
        }
        // Five words learned give 10 practice exercises, two per word.
        assertEquals("巩固1/10", label());
    }

    private View exercise() {
        // Only one exercise shows at a time, so when spelling is hidden the choosing exercise is
        // taken.
        return recite.reciteSolidify1.getVisibility() == View.VISIBLE ? recite.reciteSolidify1 : recite.reciteSolidify2;
    }

    private String word(View exercise) {
        // The first child of either exercise is its meaning prompt, mapped back through wordOf; a
        // meaning not in MEANINGS gives null.
        return wordOf.get(((TextView) ((ViewGroup) exercise).getChildAt(0)).getText().toString());
    }

    /**
     * Backtracking: tries each unused tile whose text starts the rest of the word, recurses on
     * what remains, and undoes the tap at a dead end. With tiles ap, a and pple, apple first takes
     * ap, finds nothing that starts ple, drops ap, and then succeeds with a and pple.
     */
    private static boolean spell(List<View> tiles, String rest, List<View> taps) {
        if (rest.isEmpty()) return true;
        for (View t : tiles) {
            String s = ((TextView) t.findViewWithTag("item")).getText().toString();
            if (!taps.contains(t) && rest.startsWith(s)) {
                taps.add(t);
                if (spell(tiles, rest.substring(s.length()), taps)) return true;
                taps.remove(taps.size() - 1);
            }
        }
        return false;
    }

    /** Answers the exercise shown (spelling from tiles, or picking a row) and taps 检查; returns the exercise. */
    private View check(boolean right) {
        View ex = exercise();
        String word = word(ex);
        if (ex == recite.reciteSolidify2) {
            // Picks the first row whose match equals the wanted outcome: the word's own row when
            // right, otherwise the first other row.
            for (View row : options(ex)) if (right == row.getTag().equals(word)) { tap(row); break; }
        } else {
            List<View> tiles = new ArrayList<>(), taps = new ArrayList<>();
            // The tappable tile is the parent of the view tagged item, which holds the tile's
            // letters.
            for (View v : all(ex)) if ("item".equals(v.getTag())) tiles.add((View) v.getParent());
            // A wrong spelling taps only the first tile, relying on no single tile spelling the
            // whole word.
            if (right) assertTrue(spell(tiles, word, taps)); else taps.add(tiles.get(0));
            for (View t : taps) tap(t);
        }
        tap(text(ex, "检查"));
        return ex;
    }

    private void answer(boolean right) {
        // 下一个 only exists after 检查; tapping it and waiting moves on to the next exercise or to the
        // summary.
        tap(text(check(right), "下一个"));
        Waits.idle(1000);
    }

    private JSONObject scores() throws Exception {
        String file = Waits.read("/chengji");
        // An empty file means no score has been saved, reported as null.
        return file.equals("") ? null : new JSONObject(file);
    }

    @Test
    public void opensFromTheIndexDownloadingTheLessonAndPreviewsItsWords() {
        // The unit file is absent before the tap and present after it, so opening the lesson
        // downloads it.
        assertFalse(Waits.file("/3/abb/1/1.txt").exists());
        openFromIndex();
        assertTrue(Waits.file("/3/abb/1/1.txt").exists());
        assertNotNull(text(recite.reciteWords, "即将学习以下词汇"));
        for (String w : WORDS) assertNotNull(text(recite.reciteWords, w));
        begin();
        assertEquals(View.VISIBLE, recite.reciteLearn.getVisibility());
        assertEquals("学习1/5", label());
        assertNotNull(text(recite.reciteLearn, "apple"));
    }

    /** Writes unit uid of course 3: an entry with no meaning ("outcome"), then the last n words. */
    private static void unitFile(String uid, int n) throws Exception {
        File dir = Waits.file("/3/abb/" + uid);
        dir.mkdirs();
        // The first entry's j is the text null, with no // part. Every other entry's j is x//
        // followed by the meaning, the same form the downloaded entries use.
        StringBuilder data = new StringBuilder("{\"data\":[{\"moduleData\":{\"w\":\"outcome\",\"j\":\"null\",\"fid\":\"x\"}}");
        // With n = 1 only school is written; with n = 5 all five words are.
        for (int i = WORDS.length - n; i < WORDS.length; i++) {
            data.append(",{\"moduleData\":{\"w\":\"").append(WORDS[i]).append("\",\"j\":\"x//").append(MEANINGS[i]).append("\",\"fid\":\"x\"}}");
        }
        try (FileWriter w = new FileWriter(new File(dir, uid + ".txt"))) {
            w.write(data + "]}");
        }
    }

    private void startTask() {
        // Extras as a task-tab start would give them, with type Mask.publictask.
        start(new Intent().putExtra("verInfo", "1").putExtra("Cid", "3").putExtra("UnitInfo", "1")
                .putExtra("coursetype", "k3").putExtra("type", Mask.publictask).putExtra("coursecount", "1")
                .putExtra("datasource", new IndexListBean()).putExtra("title", "词汇"));
    }

    @Test
    public void leavesOutEntriesWithoutMeaningWhenStartedFromTheTaskTab() throws Exception {
        unitFile("1", 5);
        startTask();
        // The entry whose j is null is dropped, so the lesson counts 5 words, not 6.
        assertNull(Waits.text(root, "outcome"));
        begin();
        assertEquals("学习1/5", label());
        assertNotNull(option(recite.reciteLearn, "n.苹果"));
    }

    @Test
    public void aLessonOfOneWordRunsToItsSummary() throws Exception {
        unitFile("1", 1);
        startTask();
        begin();
        // One word gives 学习1/1 and then two exercises, one of each kind, before the summary.
        assertEquals("学习1/1", label());
        tap(option(recite.reciteLearn, "n.学校"));
        tap(text(recite.reciteLearn, "下一个(3s)"));
        Waits.idle(1000);
        answer(true);
        answer(true);
        // The summary is waited for with 5000, here and in the other tests.
        Waits.idle(5000);
        assertNotNull(text(recite.performance, "太棒了"));
    }

    @Test
    public void learnsEachWordFromItsPictureItsSpokenWordAndFourMeanings() throws Exception {
        openFromIndex();
        begin();
        View learn = recite.reciteLearn;
        ImageView picture = (ImageView) all(learn).stream().filter(v -> v instanceof ImageView).findFirst().get();
        // The picture is loaded from the unit's download folder and named after the word.
        assertTrue(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath().endsWith("/3/abb/1/apple.png"));
        // Entering a learn page speaks its word, and tapping the word's row speaks it once more.
        assertEquals("apple", spoken().get(spoken().size() - 1));
        int said = spoken().size();
        tap((View) text(learn, "apple").getParent());
        Waits.idle(100);
        assertEquals(said + 1, spoken().size());

        assertEquals(4, options(learn).size());
        assertNotNull(option(learn, "n.苹果"));
        View wrong = null, wrong2 = null;
        for (View row : options(learn)) if (!row.getTag().equals("n.苹果")) { if (wrong == null) wrong = row; else wrong2 = row; }
        // A wrong meaning shows ch and keeps 下一个 disabled.
        tap(wrong);
        assertEquals(R.drawable.ch, icon(wrong));
        assertFalse(text(learn, "下一个").isEnabled());
        tap(wrong2);
        // Only the latest wrong tap keeps its ch; the earlier one is cleared.
        assertEquals(0, icon(wrong));
        assertEquals(R.drawable.ch, icon(wrong2));
        tap(option(learn, "n.苹果"));
        assertEquals(R.drawable.dh, icon(option(learn, "n.苹果")));
        // A right answer starts the countdown at 3s. After 2000 the button reads (1s), and after
        // about 3300 in all the page moves on to word 2 by itself.
        Waits.idle(2000);
        assertNotNull(text(learn, "下一个(1s)"));
        Waits.idle(1300);
        assertEquals("学习2/5", label());
        assertNotNull(text(learn, "water"));

        for (int i = 1; i < WORDS.length; i++) {
            tap(option(learn, MEANINGS[i]));
            if (i < WORDS.length - 1) {
                // Tapping during the countdown moves on at once: 400 later the next word is shown
                // and spoken.
                tap(text(learn, "下一个(3s)"));
                Waits.idle(400);
                assertEquals("学习" + (i + 2) + "/5", label());
                assertEquals(WORDS[i + 1], spoken().get(spoken().size() - 1));
            } else {
                Waits.idle(2900); // the last word: tapped as the countdown ends
                tap(text(learn, "下一个(1s)"));
                assertFalse(text(learn, "下一个(1s)").isEnabled()); // not twice
                Waits.idle(2000);
            }
        }
        // The last word lands on the first exercise, not the second, so the tap and the
        // countdown's end together moved on only once.
        assertEquals("巩固1/10", label());
        assertEquals(View.GONE, learn.getVisibility());
    }

    @Test
    public void twoRoundsGiveEachWordOnceInEachExercise() throws Exception {
        openFromIndex();
        learnAll();
        Set<String> rounds = new HashSet<>();
        for (int k = 1; k <= 10; k++) {
            assertEquals("巩固" + k + "/10", label());
            // Only exercise 2 is answered wrong.
            boolean right = k != 2;
            View ex = exercise();
            String word = word(ex);
            // Both rounds take the words in WORDS order: k = 1..5 and k = 6..10 each run from
            // apple to school.
            assertEquals(WORDS[(k - 1) % 5], word);
            rounds.add((ex == recite.reciteSolidify1 ? "spell " : "choose ") + word);
            if (ex == recite.reciteSolidify2) {
                assertNotNull(text(ex, "根据释义选择单词"));
                assertEquals(4, options(ex).size());
            } else {
                assertNotNull(text(ex, "根据释义拼写单词"));
            }
            // Cleared so that only this check's sound is looked at.
            sounds().clearPlayed();
            check(right);
            assertTrue(sounds().wasResourcePlayed(right ? R.raw.answer_right : R.raw.answer_wrong));
            assertFalse(sounds().wasResourcePlayed(right ? R.raw.answer_wrong : R.raw.answer_right));
            assertEquals(right ? R.drawable.dh : R.drawable.ch, mark(ex));
            // A star is lost only once 下一个 is tapped. At k = 2 life1 is still shown after 检查 and
            // hidden after 下一个, and from k = 3 on it stays hidden.
            assertEquals(k > 2 ? View.INVISIBLE : View.VISIBLE, recite.iv_life1.getVisibility());
            tap(text(ex, "下一个"));
            Waits.idle(1000);
            assertEquals(k >= 2 ? View.INVISIBLE : View.VISIBLE, recite.iv_life1.getVisibility());
        }
        // Ten distinct entries mean no word meets the same exercise kind twice.
        assertEquals(10, rounds.size());
        for (String w : WORDS) assertTrue(rounds.contains("spell " + w) && rounds.contains("choose " + w));
    }

    @Test
    public void summaryShowsTheStarsLeftWhichReachTheScoreFileAndTheCourseIndex() throws Exception {
        openFromIndex();
        learnAll();
        for (int k = 1; k <= 10; k++) {
            assertEquals(View.GONE, recite.performance.getVisibility());
            // The one wrong answer, at exercise 4, leaves 2 of 3 stars.
            answer(k != 4);
        }
        Waits.idle(5000);
        assertEquals(View.VISIBLE, recite.performance.getVisibility());
        assertNotNull(text(recite.performance, "不错哦"));
        assertEquals(recite.layout_center.getHeight(), recite.findViewById(R.id.summary_layout).getHeight()); // covers the exercise
        JSONObject unit = scores().getJSONObject("k3_3").getJSONObject("1");
        // The star count is stored as a string under course key k3_3 and unit 1.
        assertEquals("2", unit.getString("star"));
        assertEquals("10.0", unit.getString("pro"));

        tap(text(recite.performance, "返回"));
        assertTrue(recite.isFinishing());
        assertEquals(41, shadowOf(recite).getResultCode());
        // The index receives the same result intent the lesson set.
        shadowOf(index).receiveResult(started, 41, shadowOf(recite).getResultIntent());
        Waits.idle(100);
        View star = IndexPageActivityTest.stars(index, "Words 1");
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(2, (int) ReflectionHelpers.getField(star, "sel"));
    }

    @Test
    public void starRules() throws Exception {
        openFromIndex();
        learnAll();
        ImageView[] stars = {recite.iv_life1, recite.iv_life2, recite.iv_life3};
        answer(true);
        for (ImageView s : stars) assertEquals(View.VISIBLE, s.getVisibility());
        // After one right answer, three wrong ones in a row take the stars from the left, one per
        // 下一个.
        for (int lost = 1; lost <= 3; lost++) {
            View ex = check(false);
            assertEquals(View.VISIBLE, stars[lost - 1].getVisibility()); // not before 下一个
            sounds().clearPlayed();
            tap(text(ex, "下一个"));
            Waits.idle(1000);
            for (int i = 0; i < 3; i++) assertEquals(i < lost ? View.INVISIBLE : View.VISIBLE, stars[i].getVisibility());
            assertEquals(lost == 3 ? View.VISIBLE : View.GONE, recite.performance.getVisibility());
        }
        assertTrue(sounds().wasResourcePlayed(R.raw.fail));
        // The counter still moves to 5 even though the lesson ends at the third loss.
        assertEquals("巩固5/10", label());
        Waits.idle(5000);
        assertNotNull(text(recite.performance, "还要多多练习"));
        // With no stars left nothing is saved, so the score file stays empty.
        assertNull(scores());
    }

    @Test
    public void summaryRestartsOrMovesOnToTheLockedUnitWith42() {
        openFromIndex();
        learnAll();
        // Three wrong answers end the lesson at once, the quickest way to the summary.
        for (int k = 0; k < 3; k++) answer(false);
        Waits.idle(5000);
        tap(text(recite.performance, "重学"));
        Waits.idle(1000);
        assertEquals(View.GONE, recite.performance.getVisibility());
        assertEquals("学习1/5", label());
        // 重学 restores all three stars along with the first learn page.
        assertEquals(View.VISIBLE, recite.iv_life3.getVisibility());
        assertNotNull(text(recite.reciteLearn, "apple"));
        // The restarted lesson has to be learned again before practice.
        learnWords();
        for (int k = 0; k < 3; k++) answer(false);
        Waits.idle(5000);
        tap(text(recite.performance, "下一课"));
        assertTrue(recite.isFinishing());
        assertEquals(42, shadowOf(recite).getResultCode()); // the course index shows the pay box (IndexPageActivityTest)
    }

    @Test
    public void nextUnitOfABoughtCourseLeavesOutEntriesWithoutMeaning() throws Exception {
        FileUtils.writeStringFilePath("3", "/tmp.f"); // what the pay box writes once course 3 is bought
        openFromIndex();
        learnAll();
        for (int k = 0; k < 3; k++) answer(false);
        Waits.idle(5000);
        // Unit 2 is written after the summary opens and before 下一课, so the next unit is made of
        // these words.
        unitFile("2", 5);
        tap(text(recite.performance, "下一课"));
        Waits.idle(1000);
        assertEquals(2, recite.NowUid);
        // The entry without meaning is dropped in a unit reached by 下一课 too, not only in one
        // started from the task tab.
        assertNull(Waits.text(root, "outcome"));
        begin();
        assertEquals("学习1/5", label());
    }

    @Test
    public void backAsksToConfirmBeforeLeaving() {
        openFromIndex();
        begin();
        tap(recite.iv_back);
        assertEquals(View.VISIBLE, recite.backConfirmView.getVisibility());
        assertNotNull(text(recite.backConfirmView, "确定放弃本次机会吗？"));
        tap(text(recite.backConfirmView, "返回"));
        assertEquals(View.GONE, recite.backConfirmView.getVisibility());
        assertFalse(recite.isFinishing());
        // The hardware back key opens the same dialog as the back icon.
        recite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, recite.backConfirmView.getVisibility());
        assertFalse(recite.isFinishing());
        tap(text(recite.backConfirmView, "放弃"));
        assertTrue(recite.isFinishing());
        // Giving up returns 41, the same code as leaving from the summary.
        assertEquals(41, shadowOf(recite).getResultCode());
    }
}
