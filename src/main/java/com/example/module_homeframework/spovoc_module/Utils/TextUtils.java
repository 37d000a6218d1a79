/*
 * Text and image helpers for the exercise screens. ContentExchange rebuilds an English sentence
 * with each word's evaluation score appended, and records the character offsets of every word and
 * score. GetStrings, Getlist and Getlist_en build randomly ordered fragments or answer choices.
 * The GetBitMap methods build file paths, resolve them through canshu.CheckFilePath with the SD
 * card list from SingleInstance, and decode the images. getLength packs words into lines by
 * measured pixel width; apart from a log tag the methods share no state, so each can be called
 * alone.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.widget.TextView;

import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class TextUtils {
    static String TAG = "TextUtils";
    /**
     * 在英文句子每个单词后插入评分，并记录各段位置
     */
    public static List<Map<Integer, Object>> ContentExchange(String en_content, List<Map<Integer, String>> list) {
        StringBuilder sb = new StringBuilder();
        // Tokens come from splitting on whitespace, and list must have an entry per token in the
        // same order, since list.get(i) supplies token i's score. An empty or blank en_content
        // gives one empty token, and taking its last character throws.
        String[] en_contents = en_content.trim().split("\\s+");
        List<Map<Integer, Object>> lists = new ArrayList<>();

        for (int i = 0; i < en_contents.length; i++) {
            // Only an ASCII letter as the last character counts as part of the word; anything
            // else, such as a comma or a digit, is treated as a trailing mark kept after the
            // score.
            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(en_contents[i].subSequence(en_contents[i].length() - 1, en_contents[i].length()));
            Map<Integer, Object> map = new HashMap<>();
            // Each map holds 0: token start, 1: end of word, 2: end of inserted score, 3: the
            // score. E.g. "Hi, you" with scores "2.3" and "4.5": "Hi," gives 0→0, 1→2, then
            // ceil(4.6)=5 and 2→3, adding "Hi5, "; "you" gives 0→5, 1→8, then ceil(9.0)=9 and 2→9.
            map.put(0, sb.toString().length());
            if (m.matches()) {
                sb.append(en_contents[i]);
                map.put(1, sb.toString().length());
                float point = Float.parseFloat(list.get(i).get(0));
                // The score is doubled and rounded up, e.g. 3.1 becomes 7.
                sb.append((int) Math.ceil(point*2));
                map.put(2, sb.toString().length());
                map.put(3, (int) Math.ceil(point*2));
                sb.append(" ");
                lists.add(map);
            } else {
                // Only one trailing character is moved behind the score, so "word?!" becomes
                // "word?" plus the score plus "!".
                String word1 = en_contents[i].substring(0, en_contents[i].length() - 1);
                sb.append(word1);
                map.put(1, sb.toString().length());
                float point = Float.parseFloat(list.get(i).get(0));
                sb.append((int) Math.ceil(point*2));
                map.put(2, sb.toString().length());
                map.put(3, (int) Math.ceil(point*2));
                sb.append(en_contents[i].substring(en_contents[i].length() - 1, en_contents[i].length()));
                sb.append(" ");
                lists.add(map);
            }
        }
        // The final list entry is not a word: its key 0 holds the whole rebuilt sentence, which
        // ends with a space.
        Map<Integer, Object> map = new HashMap<>();
        map.put(0, sb.toString());
        lists.add(map);
        return lists;
    }

    /*
     *  随机判断拆分字符串
     */
    public static List<String> GetStrings(String content, String Sconfuse) {
        // Cuts content, then Sconfuse, into pieces of 1 to 3 characters and returns all the pieces
        // in random order.
        Random random = new Random();
        int Irandom;
        List<String> lst = new ArrayList<>();
        while (true) {
            // nextInt(4) yields 0 to 3; a 0 draw is skipped, so each piece has 1 to 3 characters.
            Irandom = random.nextInt(4);
            String changeContent;
            if (Irandom != 0) {
                // When the draw exceeds what remains, the remainder becomes the last piece. E.g.
                // "apple": a draw of 2 gives "ap", a draw of 3 gives "ple" and leaves "", and then
                // any draw exceeds 0, so the loop ends without adding an empty piece.
                if (Irandom > content.length()) {
                    changeContent = content.substring(0, content.length());
                    if (!changeContent.equals("")) {
                        lst.add(changeContent);
                    }
                    break;
                } else {
                    changeContent = content.substring(0, Irandom);
                    content = content.substring(Irandom, content.length());
                    lst.add(changeContent);
                }
            }
        }
        // Sconfuse is cut the same way, and its pieces are appended after those of content.
        while (true) {
            Irandom = random.nextInt(4);
            String changeContent;
            if (Irandom != 0) {
                if (Irandom > Sconfuse.length()) {
                    changeContent = Sconfuse.substring(0, Sconfuse.length());
                    if (!changeContent.equals("")) {
                        lst.add(changeContent);
                    }
                    break;
                } else {
                    changeContent = Sconfuse.substring(0, Irandom);
                    Sconfuse = Sconfuse.substring(Irandom, Sconfuse.length());
                    lst.add(changeContent);
                }
            }
        }
        List<String> lst1 = new ArrayList<>();
        // Shuffles by moving a random remaining piece into lst1 until none are left; if both
        // strings are empty, lst is empty and nextInt(0) throws IllegalArgumentException.
        do {
            Irandom = random.nextInt(lst.size());
            lst1.add(lst.get(Irandom));
            lst.remove(Irandom);
        } while (lst.size() != 0);
        return lst1;
    }

    /**
     * 获取随机数组
     */
    public static List<String> Getlist(JSONArray array, int count) {
        // Builds up to four choices: up to three random distractors taken from other items, plus
        // the item at index count placed at a random position.
        List<String> lst = new ArrayList<>();
        List<String> lst1 = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // Only the second "//"-separated part of each item's moduleData.j is used; items
                // without one do not become distractors.
                String content_j = array.getJSONObject(i).getJSONObject("moduleData").getString("j");
                if (content_j.split("//").length > 1) {
                    String content_ch = content_j.split("//")[1];
                    StringBuffer sb = new StringBuffer();
                    int start = content_ch.indexOf("&lt;");
                    int end = content_ch.indexOf("&gt;");

                    // Text from the first "&lt;" through the first "&gt;" is removed; if either
                    // marker is missing, the text is kept as is.
                    if(start == -1 || end == -1){
                        sb.append(content_ch);
                    }else {
                        sb.append(content_ch.substring(0, start));
                        // end+4 skips the four characters of "&gt;", e.g. "a&lt;b&gt;c" becomes
                        // "ac".
                        sb.append(content_ch.substring(end+4, content_ch.length()));
                    }
                    content_ch = sb.toString();
                    // The answer item is excluded from the distractors, and a JSONException on one
                    // item only skips that item.
                    if (count != i) {
                        lst.add(content_ch);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Random random = new Random();
        // Picks without repeats, at most three.
        for (int i = 0, n = Math.min(3, lst.size()); i < n; i++) {
            int Irandom = random.nextInt(lst.size());
            lst1.add(lst.get(Irandom));
            lst.remove(Irandom);
        }
        // The insert position runs from 0 to lst1.size(), so the answer can also end up last; e.g.
        // with three distractors it lands at index 0 to 3.
        int Irandom = random.nextInt(lst1.size() + 1);
        try {
            String content_ch;
            // Unlike the distractors, an answer whose j has no "//" falls back to its first part.
            if (array.getJSONObject(count).getJSONObject("moduleData").getString("j").split("//").length > 1) {
                content_ch = array.getJSONObject(count).getJSONObject("moduleData").getString("j").split("//")[1];
            } else {
                content_ch = array.getJSONObject(count).getJSONObject("moduleData").getString("j").split("//")[0];
            }
            StringBuffer sb = new StringBuffer();
            int start = content_ch.indexOf("&lt;");
            int end = content_ch.indexOf("&gt;");

            if(start == -1 || end == -1){
                sb.append(content_ch);
            }else {
                sb.append(content_ch.substring(0, start));
                sb.append(content_ch.substring(end+4, content_ch.length()));
            }
            content_ch = sb.toString();
            // If reading the answer throws JSONException, only the distractors are returned.
            lst1.add(Irandom, content_ch);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst1;
    }

    /**
     * 获取随机数组
     */
    public static List<String> Getlist_en(JSONArray array, int count) {
        // Same choice building as Getlist, but using moduleData.w unchanged, with no "//" or
        // marker handling.
        List<String> lst = new ArrayList<>();
        List<String> lst1 = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                String content_w = array.getJSONObject(i).getJSONObject("moduleData").getString("w");
                if (count != i) {
                    lst.add(content_w);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Random random = new Random();
        // Both branches pick min(3, lst.size()) distinct distractors.
        if (lst.size() > 3) {
            for (int i = 0; i < 3; i++) {
                int Irandom = random.nextInt(lst.size());
                lst1.add(lst.get(Irandom));
                lst.remove(Irandom);
            }
        } else {
            for (int i = 0, n = lst.size(); i < n; i++) {
                int Irandom = random.nextInt(lst.size());
                lst1.add(lst.get(Irandom));
                lst.remove(Irandom);
            }
        }
        int Irandom = random.nextInt(lst1.size() + 1);
        try {
            // The answer's w is inserted at the random index; on JSONException it is left out.
            lst1.add(Irandom, array.getJSONObject(count).getJSONObject("moduleData").getString("w"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst1;
    }

    /**
     * Looks for name under "/mid/abb/tid/". A name containing ".png" or ".jpg" is used as given;
     * any other name is tried with ".png" first, then ".jpg".
     */
    public static Bitmap GetBitMap(int tid, int mid, String name) {
        String path = "";
        if (name.contains(".png")) {
            path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/" + name, SingleInstance.getInstance().getSdCardsList());
        } else if (name.contains(".jpg")) {
            path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/" + name, SingleInstance.getInstance().getSdCardsList());
        } else {
            path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/" + name + ".png", SingleInstance.getInstance().getSdCardsList());
            File mfile = new File(path);
            if (!mfile.exists()) {
                path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/" + name + ".jpg", SingleInstance.getInstance().getSdCardsList());
                File mfile2 = new File(path);
                if (!mfile2.exists()) {
                    // Neither extension exists, so no decode is attempted.
                    return null;
                }
            }
        }
        Bitmap bitmap = null;
        // Exceptions are swallowed, so a null result covers both a missing file and a failed
        // decode.
        try {

            File mfile = new File(path);
            if (mfile.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception mE) {

        }
        return bitmap;
    }

    public static Bitmap GetBitMap_jpg(int tid, int mid, String name) {

        // Always appends ".jpg"; returns null if the file is missing or cannot be decoded.
        String path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/" + name + ".jpg", SingleInstance.getInstance().getSdCardsList());
        Bitmap bitmap = null;
        try {

            File mfile = new File(path);
            if (mfile.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception mE) {

        }
        return bitmap;
    }

    public static Bitmap GetBitMap_mod(int mid, String name) {

        // Reads from the module's "mod" folder instead of "abb", always as ".png".
        String path = canshu.CheckFilePath("/" + mid + "/mod/" + name + ".png", SingleInstance.getInstance().getSdCardsList());
        Bitmap bitmap = null;
        try {
            File mfile = new File(path);
            if (mfile.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception mE) {

        }
        return bitmap;
    }

    /**
     * 重组list
     */
    public static Map<Integer, Object> getLength(Context mContext, String[] content, int borderWidth, int textsize) {
        // position is the zero-based line index and total is the pixel width used on that line.
        int position = 0;
        int total = 0;
        Map<Integer, Object> map = new HashMap<>();
        for (int i = 0; i < content.length; i++) {
            TextView tv = new TextView(mContext);
            Paint p = tv.getPaint();
            // textsize is in sp and is converted to pixels with the scaled density.
            float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
            p.setTextSize(textsize * fontScale);
            // The width is measured without the trailing space that is appended to the line text.
            int length = (int) p.measureText(content[i]);
            if (total + length < borderWidth) {
                total += length;
                map.put((position + 1) * 2 - 1, total);
                if (map.get((position + 1) * 2) != null) {
                    String sContent = (String) map.get((position + 1) * 2);
                    map.put((position + 1) * 2, sContent + content[i] + " ");
                } else {
                    map.put((position + 1) * 2, content[i] + " ");
                }
            } else {
                total = 0;
                position++;
                total += length;
                map.put((position + 1) * 2 - 1, borderWidth);
                if (map.get((position + 1) * 2) != null) {
                    String sContent = (String) map.get((position + 1) * 2);
                    map.put((position + 1) * 2, sContent + content[i] + " ");
                } else {
                    map.put((position + 1) * 2, content[i] + " ");
                }
            }
        }
        // Key 0 holds the last zero-based line index; with an empty array it is 0 and no other key
        // is set.
        map.put(0, position);
        return map;
    }
}
