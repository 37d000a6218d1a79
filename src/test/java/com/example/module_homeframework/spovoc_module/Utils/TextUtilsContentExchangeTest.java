package com.example.module_homeframework.spovoc_module.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** TextUtils.ContentExchange: each word of the sentence gets its mark after it, and the offsets the spans use. */
public class TextUtilsContentExchangeTest {
    @Test
    public void marksFollowEachWordWithPunctuationKeptAndSpaced() {
        List<Map<Integer, String>> scores = new ArrayList<>();
        for (String s : new String[]{"3.9", "3.0", "4.6"}) {
            Map<Integer, String> word = new HashMap<>();
            word.put(0, s);
            scores.add(word);
        }
        List<Map<Integer, Object>> out = TextUtils.ContentExchange("Hi, Tom. Bye", scores);
        String text = (String) out.get(3).get(0);
        assertEquals("Hi8, Tom6. Bye10 ", text);
        String[][] expected = {{"Hi", "8"}, {"Tom", "6"}, {"Bye", "10"}};
        for (int i = 0; i < 3; i++) {
            Map<Integer, Object> word = out.get(i);
            assertEquals(expected[i][0], text.substring((int) word.get(0), (int) word.get(1)));
            assertEquals(expected[i][1], text.substring((int) word.get(1), (int) word.get(2)));
            assertEquals(Integer.parseInt(expected[i][1]), word.get(3));
        }
    }
}
