/*
 * Renders a reading passage as a scrolling column of text blocks and multiple-choice questions,
 * followed by a finish button. setContent turns each JSON item into text views or a
 * Read_Peruse_Alternatives block whose option chips are wrapped into rows by measured width.
 * TvClick lets each question be answered once, colors the picked and correct chips, and counts
 * correct picks in RightCount. Bottom_Click reports the final count. Both click handlers call the
 * ReadPeruseCallBackInterface without a null check, so setPeruseCallBack must run before any tap.
 * Reset zeroes the count and rebuilds.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.ReadPeruseCallBackInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;
import com.example.mylibrary.Tool.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Read_Peruse extends RelativeLayout {
    String TAG = "Read_Peruse";
    Context mContext;
    ScrollView sv;
    LinearLayout layout_sv;
    ReadPeruseCallBackInterface mReadPeruseCallBackInterface;
    RelativeLayout layout_bottom;
    /**
     * Counts questions answered correctly on the first pick, plus one for the finish click. Only
     * Reset sets it back to 0; a plain setContent keeps the previous count.
     */
    int RightCount = 0;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Read_Peruse(Context context) {
        super(context);
        mContext = context;

        sv = new ScrollView(mContext);
        sv.setVerticalScrollBarEnabled(false);
        addView(sv);

        // The 27 dp side margins on each side total 54 dp, the amount AddView_Alternative
        // subtracts from the screen width as the row budget.
        LayoutParams lp_sv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_sv.setMargins(DisplayUtil.dip2px(mContext, 27), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 27), DisplayUtil.dip2px(mContext, 0));
        sv.setLayoutParams(lp_sv);

        layout_sv = new LinearLayout(mContext);
        sv.addView(layout_sv);
        layout_sv.setOrientation(LinearLayout.VERTICAL);
    }

    public void setContent(JSONArray array) {
        // Each call discards all previous views, including the old finish button, before
        // rebuilding.
        layout_sv.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                // Each item's fields come from its moduleData object. getString throws
                // JSONException for a missing key, which ends that item and moves on to the next.
                JSONObject data = object.getJSONObject("moduleData");
                // A non-empty "q" marks a multiple-choice question. In the map, key 0 holds the
                // question, key 1 the correct answer, and keys 2 and up the options in order.
                if (!data.getString("q").equals("")) {//备选题
                    //  q	问题
                    //  a	正确答案
                    //  s	选项（由|分割）
                    Map<Integer, String> map = new HashMap<>();
                    map.put(0, data.getString("q"));
                    map.put(1, data.getString("a"));
                    // The pipe is escaped because split takes a regex. For example, "cat|dog|fox"
                    // becomes keys 2, 3 and 4.
                    String[] answers = data.getString("s").split("\\|");
                    for (int j = 0; j < answers.length; j++) {
                        map.put(j + 2, answers[j]);
                    }
                    // When "c" is present, "e" gets two trailing newlines to leave a blank line
                    // before "c" at size 16. Otherwise "e" is shown alone at size 18.
                    if (!data.getString("c").equals("")) {
                        AddView_Text(data.getString("e") + "\n" + "\n", 18);
                        AddView_Text(data.getString("c"), 16);
                    } else {
                        AddView_Text(data.getString("e"), 18);
                    }
                    AddView_Alternative(map, i);
                } else {
                    // Items other than the last get trailing blank lines after both "e" and "c",
                    // separating them from the next block. The last item ends without them.
                    if (array.length() != i + 1) {
                        AddView_Text(data.getString("e") + "\n" + "\n", 18);
                        if (!data.getString("c").equals("")) {
                            AddView_Text(data.getString("c") + "\n" + "\n", 16);
                        }
                    } else {
                        if (!data.getString("c").equals("")) {
                            AddView_Text(data.getString("e") + "\n" + "\n", 18);
                            AddView_Text(data.getString("c"), 16);
                        } else {
                            AddView_Text(data.getString("e"), 18);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The finish button is a 210 by 96 dp holder. Inside it sits a 42 dp high orange-backed
        // RelativeLayout, pushed down 30 dp, with a centered star-plus-label row. Bottom_Click
        // depends on exactly this nesting to find the star.
        RelativeLayout bottom = new RelativeLayout(mContext);
        layout_sv.addView(bottom);
        LinearLayout.LayoutParams lp_bottom = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 210), DisplayUtil.dip2px(mContext, 96));
        lp_bottom.gravity = Gravity.CENTER_HORIZONTAL;
        bottom.setLayoutParams(lp_bottom);

        layout_bottom = new RelativeLayout(mContext);
        layout_bottom.setBackgroundResource(R.drawable.c_6_solid_ee5c35);
        bottom.addView(layout_bottom);
        LayoutParams lp_layout_bottom = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 42));
        lp_layout_bottom.topMargin = DisplayUtil.dip2px(mContext, 30);
        layout_bottom.setLayoutParams(lp_layout_bottom);
        layout_bottom.setOnClickListener(new Bottom_Click());

        LinearLayout layout = new LinearLayout(mContext);
        layout_bottom.addView(layout);
        LayoutParams lp_layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(lp_layout);


        ImageView iv = new ImageView(mContext);
        layout.addView(iv);
        LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 15));
        lp_iv.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(lp_iv);
        iv.setBackgroundResource(R.drawable.star_mb);

        TextView tv = new TextView(mContext);
        layout.addView(tv);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv.leftMargin = DisplayUtil.dip2px(mContext, 9);
        lp_tv.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp_tv);
        tv.setTextColor(Color.WHITE);
        tv.setText("阅读完成");
        tv.setTextSize(DisplayUtil.setText(mContext, 16));

    }

    /**
     * Appends one paragraph to the column in color a222222 with 6 dp extra line spacing. It loads
     * the Georgia typeface from assets on each call.
     */
    void AddView_Text(String text, int size) {
        TextView tv = new TextView(mContext);
        layout_sv.addView(tv);
        tv.setTextColor(getResources().getColor(R.color.a222222));
        tv.setText(text);
        tv.setTextSize(DisplayUtil.setText(mContext, size));
        tv.setLineSpacing(DisplayUtil.dip2px(mContext, 6), 1);
        tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/GEORGIA.TTF"));
    }

    /**
     * Lays out the options of one question as rows of tappable chips. The block is tagged "view"
     * plus the item index, so TvClick can find it again.
     */
    void AddView_Alternative(Map<Integer, String> map, int count) {
        Read_Peruse_Alternatives read_peruse_alternatives = new Read_Peruse_Alternatives(mContext);
        read_peruse_alternatives.setTag("view" + count);
        layout_sv.addView(read_peruse_alternatives);

        float length = 0;
        int lines = 1;

        // The row budget is the screen width minus the 54 dp of ScrollView side margins.
        int width = UIUtils.getScreenW() - DisplayUtil.dip2px(mContext, 54);
        List<Integer> lst = new ArrayList<>();
        lst.add(2);
        for (int i = 2; i < map.size(); i++) {
            // The 42 dp added to the text width approximates one chip's extra width: 15 dp text
            // margins on each side plus its 12 dp right margin.
            float Itext = MeasureText(map.get(i)) + DisplayUtil.dip2px(mContext, 42);
            // Chips are packed greedily, and lst records the map key that starts each row. For
            // example, with a budget of 1000 px and chips of 400, 400 and 300 px, the first two
            // fit (800). The third would make 1100, so it starts row 2 at key 4, giving lst [2,
            // 4].
            if (length + Itext < width) {
                length += Itext;
            } else {
                length = Itext;
                lines++;
                lst.add(i);
            }
        }
        // map.size() is appended as an end sentinel, so row i spans keys lst[i] up to lst[i+1]. In
        // the example this makes lst [2, 4, 5].
        lst.add(map.size());

        LinearLayout layout1 = new LinearLayout(mContext);
        layout1.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < lines; i++) {
            LinearLayout layout = new LinearLayout(mContext);
            layout1.addView(layout);
            for (int j = lst.get(i); j < lst.get(i + 1); j++) {
                LinearLayout layout2 = new LinearLayout(mContext);
                layout.addView(layout2);
                // Each chip's width is its widest wrapped line plus the 30 dp of text margins.
                // Text wraps at the screen width minus 84 dp (54 for the margins plus 30 for the
                // padding), so a long option stays inside one row.
                float Itext = MeasureWidestLine(map.get(j), UIUtils.getScreenW() - DisplayUtil.dip2px(mContext, 84));
                int layoutwidth = (int) (Itext + DisplayUtil.dip2px(mContext, 30));
                LinearLayout.LayoutParams lp_layout2 = new LinearLayout.LayoutParams(layoutwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp_layout2.bottomMargin = DisplayUtil.dip2px(mContext, 12);
                lp_layout2.rightMargin = DisplayUtil.dip2px(mContext, 12);
                layout2.setLayoutParams(lp_layout2);

                TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp_tv.setMargins(DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 10), DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 10));
                tv.setLayoutParams(lp_tv);
                layout2.addView(tv);
                tv.setTextSize(DisplayUtil.setText(mContext, 13));
                tv.setText(map.get(j));
                tv.setTextColor(getResources().getColor(R.color.a616161));
                layout2.setBackgroundResource(R.drawable.c_15_solid_f4f4f4);
                // Each chip is tagged right or wrong by comparing its text to the answer at key 1.
                // If several options have the same text as the answer, all of them are tagged
                // right.
                if (map.get(j).equals(map.get(1))) {
                    layout2.setTag("view" + count + "_right");
                } else {
                    layout2.setTag("view" + count + "_wrong");
                }
                layout2.setOnClickListener(new TvClick());
            }
        }
        read_peruse_alternatives.AddContent(layout1, map.get(0));
    }

    /**
     * Handles a tap on an option chip. It only acts while the question's block is still enabled,
     * so each question can be answered once.
     */
    class TvClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A tag such as "view3_wrong" splits into the block tag "view3" and the result
            // "wrong".
            String parts[] = ((String) v.getTag()).split("_");
            String questionTag = parts[0];
            Read_Peruse_Alternatives view = layout_sv.findViewWithTag(questionTag);
            if (view.isEnabled()) {
                // The correct chip is always revealed with the c_15_solid_a3db656 background and
                // white text. For a wrong pick, only the picked chip then turns to
                // c_15_solid_ee6751.
                view.findViewWithTag(questionTag + "_right").setBackgroundResource(R.drawable.c_15_solid_a3db656);
                ((TextView) (((LinearLayout) (view.findViewWithTag(questionTag + "_right"))).getChildAt(0))).setTextColor(Color.WHITE);
                // The star's screen position is the animation origin passed to the callback, with
                // kind 1, for a correct pick.
                View star = view.Star_Position();
                int location[] = new int[2];
                star.getLocationOnScreen(location);

                TextView tv = (TextView) ((LinearLayout) v).getChildAt(0);
                tv.setTextColor(Color.WHITE);
                switch (parts[1]) {
                    case "wrong":
                        ((LinearLayout) tv.getParent()).setBackgroundResource(R.drawable.c_15_solid_ee6751);
                        break;
                    case "right":
                        ((LinearLayout) tv.getParent()).setBackgroundResource(R.drawable.c_15_solid_a3db656);
                        mReadPeruseCallBackInterface.animation(location, 1);
                        RightCount++;
                        break;
                }
                // Disabling the block is the only record that the question has been answered.
                // Later taps on any of its chips are ignored.
                view.setEnabled(false);
            }
        }
    }

    /**
     * Estimates the width of option text at 13 times the scaled density, using the paint of a
     * throwaway TextView. The result feeds the row packing in AddView_Alternative.
     */
    float MeasureText(String text) {
        TextView tv = new TextView(mContext);
        Paint p = tv.getPaint();
        float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        p.setTextSize(13 * fontScale);
        return p.measureText(text);
    }

    /**
     * Each word gets its trailing space back before measuring. The result is the largest line
     * width, stored at the odd keys of the map that TextUtils.getLength returns.
     */
    float MeasureWidestLine(String text, int width) {
        String[] content = text.split(" ");
        for (int i = 0; i < content.length; i++) {
            content[i] = content[i] + " ";
        }
        Map<Integer, Object> map = TextUtils.getLength(mContext, content, width, 13);
        int length = 0;
        // The loop reads keys 1 up to map.size() - 1, so it relies on getLength returning
        // consecutive integer keys starting at 0.
        for (int i = 1; i < map.size(); i++) {
            if (i % 2 == 1) {
                int lineWidth = (int) map.get(i);
                if (lineWidth > length) {
                    length = lineWidth;
                }
            }
        }
        return length;
    }

    public void setPeruseCallBack(ReadPeruseCallBackInterface mPeruseToRead) {
        mReadPeruseCallBackInterface = mPeruseToRead;
    }

    /**
     * fullScroll with FOCUS_UP moves the scroll view back to the start of the passage.
     */
    public void setToTop() {
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * RightCount must be zeroed before the rebuild, because setContent itself never touches it.
     */
    public void Reset(JSONArray array) {
        RightCount = 0;
        setContent(array);
    }

    class Bottom_Click implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Walks the nesting built in setContent, from the orange RelativeLayout to the row to
            // the star, to get the animation origin passed with kind 2.
            LinearLayout layout = (LinearLayout) ((RelativeLayout) v).getChildAt(0);
            ImageView iv = (ImageView) layout.getChildAt(0);
            int[] location = new int[2];
            iv.getLocationOnScreen(location);
            mReadPeruseCallBackInterface.animation(location, 2);
            // The finish click itself adds one to the count passed to bottomclick, once: the button
            // stops listening until the passage is rebuilt.
            v.setOnClickListener(null);
            RightCount++;
            mReadPeruseCallBackInterface.bottomclick(RightCount);
        }
    }
}
