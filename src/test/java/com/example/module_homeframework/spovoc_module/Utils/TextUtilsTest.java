/*
 * Checks TextUtils without any activity. Getlist and Getlist_en are drawn from a JSON unit built
 * in memory, each entry a moduleData object with w, j and fid, and are checked over repeated
 * draws. ContentExchange is fed a sentence with per-word scores, and its text and offsets are
 * compared.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The choices the word lessons draw (meanings for learning a word, words for choosing one) and the speaking marks. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {
    private static final String[] W = {"apple", "water", "friend", "happy", "school"};
    /**
     * Each J entry puts text before // and the meaning after it. The pool the draws are checked
     * against is MEANING, so the escaped &lt;...&gt; part of J[1] must never appear in a choice.
     */
    private static final String[] J = {"ˈæpl//n.苹果", "ˈwɔːtə//v.&lt;及物&gt;浇水", "frend//n.朋友", "ˈhæpi//adj.快乐的", "skuːl//n.学校"};
    private static final String[] MEANING = {"n.苹果", "v.浇水", "n.朋友", "adj.快乐的", "n.学校"};

    /**
     * The entries are taken from the front of W and J, so n must stay between 0 and 5.
     */
    private static JSONArray unit(int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) {
            a.put(new JSONObject().put("moduleData", new JSONObject().put("w", W[i]).put("j", J[i]).put("fid", W[i])));
        }
        return a;
    }

    /** Draws many times: each draw has the right answer once among distinct choices of the unit; returns the slots it took. */
    private static Set<Integer> draws(JSONArray unit, int count, boolean meanings, int size) {
        Set<Integer> slots = new HashSet<>();
        // Choices may only come from the first unit.length() entries, so a unit of 3 can never
        // offer a fourth meaning.
        List<String> pool = Arrays.asList(meanings ? MEANING : W).subList(0, unit.length());
        String right = (meanings ? MEANING : W)[count];
        for (int k = 0; k < 300; k++) {
            List<String> c = meanings ? TextUtils.Getlist(unit, count) : TextUtils.Getlist_en(unit, count);
            assertEquals(c.toString(), size, c.size());
            assertEquals(size, new HashSet<>(c).size());
            assertTrue(pool.containsAll(c));
            // indexOf gives -1 when the right answer is missing; that puts -1 in the set and fails
            // the caller's equality. If the slots are equally likely, 300 draws leave one of four
            // slots unused with odds near 4·(3/4)^300, below 1e-37.
            slots.add(c.indexOf(right));
        }
        return slots;
    }

    @Test
    public void meaningsToLearnAWordAreFourWithTheRightOneInAnySlot() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), draws(unit(5), 1, true, 4));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), draws(unit(4), 3, true, 4));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), draws(unit(3), 0, true, 3)); // a short lesson: all it has
    }

    @Test
    public void wordsToChooseFromAreUpToFourWithTheRightOneInAnySlot() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), draws(unit(5), 0, false, 4));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), draws(unit(4), 2, false, 4));
    }

    /** ContentExchange (the speaking score): each word's mark after it, punctuation kept and spaced, the offsets the spans use. */
    @Test
    public void marksFollowEachWordWithPunctuationKeptAndSpaced() {
        List<Map<Integer, String>> scores = new ArrayList<>();
        for (String s : new String[]{"3.9", "3.0", "4.6"}) {
            Map<Integer, String> word = new HashMap<>();
            word.put(0, s);
            scores.add(word);
        }
        // Each score map holds its score string at key 0. The result has one map per word,
        // followed by a fourth map whose key 0 holds the whole marked text.
        List<Map<Integer, Object>> out = TextUtils.ContentExchange("Hi, Tom. Bye", scores);
        String text = (String) out.get(3).get(0);
        // Offsets traced: Hi runs 0–2 with 8 at 2–3, Tom runs 5–8 with 6 at 8–9, and Bye runs
        // 11–14 with 10 at 14–16, then a trailing space sits at 16.
        assertEquals("Hi8, Tom6. Bye10 ", text);
        String[][] expected = {{"Hi", "8"}, {"Tom", "6"}, {"Bye", "10"}};
        for (int i = 0; i < 3; i++) {
            Map<Integer, Object> word = out.get(i);
            assertEquals(expected[i][0], text.substring((int) word.get(0), (int) word.get(1)));
            assertEquals(expected[i][1], text.substring((int) word.get(1), (int) word.get(2)));
            assertEquals(Integer.parseInt(expected[i][1]), word.get(3));
        }
        assertEquals(text, TextUtils.ContentExchange(" Hi,  Tom. Bye", scores).get(3).get(0)); // extra spaces
    }
}
