/*
 * Builds a spelling drill view: a meaning is shown at the top, the learner taps word fragments in
 * a scrollable tile grid to assemble the word inside an answer box with underline placeholders,
 * then presses a bottom button to check and afterwards to move on. setClickListener creates the
 * row that holds the typed text once a measured height is known, and setContent fills the meaning,
 * the answer and the fragment tiles from one JSON entry, so AddView_words relies on that row
 * already existing. Tile taps append to content_tv_add and redraw the placeholders. The bottom
 * button's Boolean tag switches it between checking and advancing; advancing reports the result to
 * the HPReduceInterface and the ReciteWordsClickInterface and resets the view.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.HPReduceInterface;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteWordsClickInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;
import com.example.mylibrary.Tool.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills its parent and places children by the ids index1 to index4: the meaning, the answer box,
 * the correct-answer strip and the bottom bar, with the tile scroll area between the strip and the
 * bar.
 */
public class ReciteSolidify1 extends RelativeLayout {

    /**
     * Expected answer word; the typed text is compared against it, and its length sets how many
     * underline placeholders are drawn.
     */
    String content = "abandon";
    /**
     * Meaning shown at the top; setContent replaces it only when the entry's j field contains a
     * "//" separator, otherwise the earlier value stays.
     */
    String content_ch = "adj.喜爱的;喜欢的";
    TextView tv;
    RelativeLayout layout_bg;
    LinearLayout layout_words;
    TextView tv_add;
    LinearLayout layout_bottom_words;
    /**
     * Text built from tapped tiles; it can grow longer than content, in which case only the first
     * content.length() characters are displayed.
     */
    String content_tv_add = "";
    Context mContext;
    RelativeLayout.LayoutParams lp_iv_bg;
    ImageView iv_delbg;
    String TAG = "ReciteSolidify1";
    /**
     * Measured height of a size-27 sample text, used as the height of the typed-text row.
     */
    int tv_height;
    /**
     * Fragments shown as tappable tiles, rebuilt by setContent.
     */
    List<String> lst_words = new ArrayList<>();
    TextView tv_bottom;
    ReciteWordsClickInterface reciteWordsClickInterface;
    /**
     * True while tiles accept taps; cleared on overflow or on check, set again by Reset.
     */
    boolean bClick = true;
    TextView tv_correct;
    /**
     * Result of the last check, handed to NextStep when the button is pressed a second time.
     */
    boolean TheAnswer = true;
    HPReduceInterface mHPReduceInterface;
    public ReciteSolidify1(Context context) {
        super(context);
        mContext = context;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        InitView();
    }
    void InitView(){
        tv = new TextView(mContext);
        // Meaning text, 300dp wide, centred, 75dp below the top and 60dp above the answer box.
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,300), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_tv.setMargins(DisplayUtil.dip2px(mContext,0),DisplayUtil.dip2px(mContext,75),DisplayUtil.dip2px(mContext,0),DisplayUtil.dip2px(mContext,60));
        tv.setLayoutParams(lp_tv);
        addView(tv);
        tv.setId(R.id.index1);
        tv.setText(content_ch);
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        tv.setTextSize(DisplayUtil.setText(mContext,24));

        tv.getPaint().setFakeBoldText(true);//加粗
        layout_bg = new RelativeLayout(mContext);
        layout_bg.setId(R.id.index2);
        addView(layout_bg);
        // Answer box below the meaning, 300dp by 54dp; it holds the delete icon and, later, the
        // typed-text row.
        RelativeLayout.LayoutParams lp_layout_bg = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,300), DisplayUtil.dip2px(mContext,54));
        lp_layout_bg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_layout_bg.addRule(RelativeLayout.BELOW,R.id.index1);
        layout_bg.setLayoutParams(lp_layout_bg);
        layout_bg.setBackgroundResource(R.drawable.c_5_solid_al35000000);
        iv_delbg = new ImageView(mContext);
        layout_bg.addView(iv_delbg);
        iv_delbg.setVisibility(INVISIBLE);
        lp_iv_bg = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,27),DisplayUtil.dip2px(mContext,27));
        lp_iv_bg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_iv_bg.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_bg.rightMargin = DisplayUtil.dip2px(mContext,15);
        iv_delbg.setLayoutParams(lp_iv_bg);
        iv_delbg.setImageResource(R.drawable.delete);
        iv_delbg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon clears the whole spelling rather than one fragment, and Reset
                // recreates every tile so all become tappable again.
                iv_delbg.setVisibility(INVISIBLE);
                Reset();
            }
        });

        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setId(R.id.index3);
        addView(layout);
        // 90dp strip below the answer box where the correct word is revealed after a wrong check.
        RelativeLayout.LayoutParams lp_layout_correct = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,90));
        lp_layout_correct.addRule(RelativeLayout.BELOW,R.id.index2);
        layout.setLayoutParams(lp_layout_correct);

        tv_correct = new TextView(mContext);
        layout.addView(tv_correct);
        tv_correct.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams lp_tv_correct = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp_tv_correct.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_correct.setLayoutParams(lp_tv_correct);
        tv_correct.setTextColor(getResources().getColor(R.color.ffffff));
        tv_correct.setTextSize(DisplayUtil.setText(mContext,30));
        tv_correct.setText(content);
        AddView_Bottom();
        ScrollView sv = new ScrollView(mContext);
        sv.setVerticalScrollBarEnabled(false);
        addView(sv);
        // The scroll view spans the space between the correct-answer strip and the bottom bar, so
        // a long tile list scrolls instead of overlapping the button.
        RelativeLayout.LayoutParams lp_layout_bottom_words= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp_layout_bottom_words.setMargins(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,2),DisplayUtil.dip2px(mContext,18),0);
        lp_layout_bottom_words.addRule(RelativeLayout.BELOW,R.id.index3);
        lp_layout_bottom_words.addRule(RelativeLayout.ABOVE,R.id.index4);
        sv.setLayoutParams(lp_layout_bottom_words);
        layout_bottom_words = new LinearLayout(mContext);
        sv.addView(layout_bottom_words);
        FrameLayout.LayoutParams lp_sv = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layout_bottom_words.setLayoutParams(lp_sv);
        layout_bottom_words.setOrientation(LinearLayout.VERTICAL);
        // lst_words is still empty at this point, so only the instruction line is drawn.
        AddView_bottomWord();
    }
    void AddView_Bottom(){
        RelativeLayout ll_bottom = new RelativeLayout(mContext);
        ll_bottom.setId(R.id.index4);
        addView(ll_bottom);
        // Bottom bar, 210dp by 104dp, anchored to the bottom centre.
        RelativeLayout.LayoutParams lp_ll_bottom = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,210),DisplayUtil.dip2px(mContext,104));
        lp_ll_bottom.addRule(CENTER_HORIZONTAL);
        lp_ll_bottom.addRule(ALIGN_PARENT_BOTTOM);
        ll_bottom.setLayoutParams(lp_ll_bottom);

        tv_bottom = new TextView(mContext);
        ll_bottom.addView(tv_bottom);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext,56));
        lp_tv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_tv.bottomMargin = DisplayUtil.dip2px(mContext,18);
        tv_bottom.setLayoutParams(lp_tv);
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setText("检查");
        tv_bottom.setTextSize(DisplayUtil.setText(mContext,16));
        // The button starts disabled and dimmed until the first tile tap enables it; tag true
        // marks check mode for Click_bottom.
        tv_bottom.setEnabled(false);
        tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
        tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
        tv_bottom.setTag(true);
        tv_bottom.setOnClickListener(new Click_bottom());
    }
    public void setContent(JSONArray data, int count){
        // Loads entry count of data: its moduleData w field becomes the answer and the part of j
        // after "//" the meaning, while the w of a randomly chosen other entry serves as the
        // distractor for the tiles. content_tv_add is not cleared here; Reset, run by
        // setBackground on the next press, does that.
        iv_delbg.setVisibility(INVISIBLE);
        int irandom;
        Random random = new Random();
        // Picks a distractor entry whose index differs from count. With a single entry the draw is
        // that entry itself, and nextInt throws on an empty array.
        do{
            irandom = random.nextInt(data.length());
        }while (irandom == count && data.length() > 1);
        String Sconfuse = "";
        try {
            // If a field is missing the JSONException is only printed, so the view keeps the
            // previous answer and meaning and Sconfuse may stay empty.
            JSONObject mJSONObject = data.getJSONObject(count).getJSONObject("moduleData");
            Sconfuse = data.getJSONObject(irandom).getJSONObject("moduleData").getString("w");
            String content_w = mJSONObject.getString("w");
            String content_j = mJSONObject.getString("j");
            // Example: j = "x//n.书" splits into two parts and the meaning becomes "n.书"; only the
            // second part is kept even if more separators follow.
            if (content_j.split("//").length > 1){
                content_ch = content_j.split("//")[1];
            }

            // strip the part enclosed in "&lt;" ... "&gt;"
            StringBuffer sb = new StringBuffer();
            int start = content_ch.indexOf("&lt;");
            int end = content_ch.indexOf("&gt;");
            // Only the first "&lt;" ... "&gt;" pair is removed, and end + 4 skips the four
            // characters of "&gt;". Example: "n.&lt;pl&gt;书" becomes "n.书".
            if ((start != -1) && (end != -1)){
                sb.append(content_ch.substring(0,start));
                sb.append(content_ch.substring(end + 4,content_ch.length()));
            }else {
                sb.append(content_ch);
            }
            content_ch = sb.toString();
            tv.setText(content_ch);
            content = content_w;
            // The revealed answer is hidden again so a new word does not start with the previous
            // reveal showing.
            tv_correct.setVisibility(INVISIBLE);
            tv_correct.setText(content);
            Log.e(TAG, "setContent: " + content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lst_words.clear();
        // Tiles come from TextUtils.GetStrings, given the answer and the distractor word.
        lst_words = TextUtils.GetStrings(content,Sconfuse);
        for (int i = 0; i < lst_words.size(); i++){
            Log.e(TAG, "setContent: " + lst_words.get(i));
        }
        // Placeholders are redrawn for the new answer length before the tile rows are rebuilt.
        AddView_words();
        AddView_bottomWord();
    }
    void AddView_words(){
        // Rebuilds the answer row from scratch: the typed text first, then one 12dp-wide, 3dp-tall
        // underline per character still missing. Example: answer "abandon" with "aba" typed gives
        // four underlines; once the typed text is as long as the answer or longer, the loop runs
        // zero times.
        layout_words.removeAllViews();
        tv_add = new TextView(mContext);
        layout_words.addView(tv_add);
        // The full typed text is set here; callers trim it to the answer length when it overflows.
        tv_add.setText(content_tv_add);
        // The font's bottom metric is read before the size 27 is applied and becomes each
        // underline's bottom margin, lifting the line off the row's bottom edge.
        int ifontHeigth = (int) tv_add.getPaint().getFontMetrics().bottom;
        tv_add.setTextSize(DisplayUtil.setText(mContext,27));
        tv_add.setTextColor(getResources().getColor(R.color.ffffff));
        // one underline placeholder per letter still missing
        for (int i = 0; i < content.length() - content_tv_add.length(); i++){
            RelativeLayout layout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,12), LayoutParams.MATCH_PARENT);
            lp_layout.leftMargin = DisplayUtil.dip2px(mContext,3);
            layout.setLayoutParams(lp_layout);
            layout_words.addView(layout);

            View view = new View(mContext);
            layout.addView(view);
            RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext,3));
            lp_view.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_view.bottomMargin = ifontHeigth;
            view.setLayoutParams(lp_view);
            view.setBackgroundColor(getResources().getColor(R.color.ffffff));
        }
    }
    void AddView_bottomWord(){
        // Rebuilds the instruction line and lays the tiles into 54dp rows. Available width is the
        // screen width minus 56dp; each tile costs its measured text width plus 46dp, matching its
        // two 18dp text margins and 10dp left margin. With no words the map stays empty and only
        // the instruction is shown.
        layout_bottom_words.removeAllViews();
        TextView tv_words_introduce = new TextView(mContext);
        layout_bottom_words.addView(tv_words_introduce);
        LinearLayout.LayoutParams lp_tv_words_introduce = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp_tv_words_introduce.setMargins(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,0),0,0);
        tv_words_introduce.setLayoutParams(lp_tv_words_introduce);
        tv_words_introduce.setText("根据释义拼写单词");
        tv_words_introduce.setTextSize(DisplayUtil.setText(mContext,14));
        tv_words_introduce.setTextColor(getResources().getColor(R.color.a9f3627));
        int width = UIUtils.getScreenW() - DisplayUtil.dip2px(mContext,56);
        int totallength = 0;
        // row index -> exclusive end index of the words in that row
        Map<Integer,Integer> map = new HashMap<>();
        for (int i = 0; i < lst_words.size(); i++){
            TextView tv = new TextView(mContext);
            tv.setTextSize(DisplayUtil.setText(mContext,27));
            float f_width = tv.getPaint().measureText(lst_words.get(i));
            int length = (int) f_width + DisplayUtil.dip2px(mContext,46);
            totallength += length;
            // When the running total minus 16dp exceeds the width, word i opens a new row: the
            // current row ends at i and the total restarts at this word's length. Example: three
            // words where only the third overflows give map {0:2, 1:3}, that is rows [0,2) and
            // [2,3).
            if ((totallength - DisplayUtil.dip2px(mContext,16)) > width){
                // An overflowing last word also needs a second entry to close its own one-word
                // row.
                if (i == (lst_words.size() - 1)){
                    map.put(map.size(),i);
                    map.put(map.size(),lst_words.size());
                }else {
                    map.put(map.size(),i);
                }
                totallength = length;
            }else if (i == (lst_words.size() - 1)){
                // A last word that still fits closes the current row at the list size.
                map.put(map.size(),lst_words.size());
            }
        }
        for (int i = 0; i < map.size(); i++){
            LinearLayout layout = new LinearLayout(mContext);
            layout_bottom_words.addView(layout);
            LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext,54));
            lp_layout.setMargins(0,DisplayUtil.dip2px(mContext,10),0,0);
            layout.setLayoutParams(lp_layout);
            if (i == 0){
                // Row 0 runs from tile 0 to map.get(0); each later row starts where the previous
                // one ended.
                for (int j = 0; j < map.get(i); j++){
                    LinearLayout layout_item = new LinearLayout(mContext);
                    layout_item.setBackgroundResource(R.drawable.c_5_solid_ffffff);
                    // Each tile gets its own Click listener, and its text view is tagged "item" so
                    // Click can find it inside the tile.
                    layout_item.setOnClickListener(new Click());
                    layout.addView(layout_item);
                    LinearLayout.LayoutParams lp_layout_item = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(mContext,54));
                    if (j != map.get(i)){
                        lp_layout_item.leftMargin = DisplayUtil.dip2px(mContext,10);
                    }
                    layout_item.setLayoutParams(lp_layout_item);
                    TextView tv = new TextView(mContext);
                    tv.setTag("item");
                    tv.setTextColor(getResources().getColor(R.color.a4c4c4c));
                    layout_item.addView(tv);
                    LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    lp_tv.gravity = Gravity.CENTER_VERTICAL;
                    lp_tv.setMargins(DisplayUtil.dip2px(mContext,18),0,DisplayUtil.dip2px(mContext,18),0);
                    tv.setLayoutParams(lp_tv);
                    tv.setText(lst_words.get(j));
                    tv.setTextSize(DisplayUtil.setText(mContext,27));
                }
            }else {
                for (int j = map.get(i - 1);j < map.get(i); j++){
                    LinearLayout layout_item = new LinearLayout(mContext);
                    layout_item.setOnClickListener(new Click());
                    layout_item.setBackgroundResource(R.drawable.c_5_solid_ffffff);
                    layout.addView(layout_item);
                    LinearLayout.LayoutParams lp_layout_item = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(mContext,54));
                    if (j != map.get(i)){
                        lp_layout_item.leftMargin = DisplayUtil.dip2px(mContext,10);
                    }
                    layout_item.setLayoutParams(lp_layout_item);
                    TextView tv = new TextView(mContext);
                    tv.setTag("item");
                    layout_item.addView(tv);
                    LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    lp_tv.gravity = Gravity.CENTER_VERTICAL;
                    lp_tv.setMargins(DisplayUtil.dip2px(mContext,18),0,DisplayUtil.dip2px(mContext,18),0);
                    tv.setLayoutParams(lp_tv);
                    tv.setText(lst_words.get(j));
                    tv.setTextColor(getResources().getColor(R.color.a4c4c4c));
                    tv.setTextSize(DisplayUtil.setText(mContext,27));
                }
            }
        }
    }
    /**
     * Handles a tile tap: the tile is disabled and dimmed so it is used once per attempt, its text
     * is appended, the placeholders are redrawn and the check button becomes active.
     */
    class Click implements OnClickListener{

        @Override
        public void onClick(View v) {
            // bClick goes false once the typed text is longer than the answer or the answer is
            // checked, which blocks further taps until Reset.
            if (bClick){
                v.setEnabled(false);
                v.setBackgroundResource(R.drawable.c_5_solid_al40ffffff);
                iv_delbg.setVisibility(VISIBLE);
                TextView tv = v.findViewWithTag("item");
                content_tv_add = content_tv_add + tv.getText().toString();
                AddView_words();
                // Example: answer "cat", taps "ca" then "tion" give "cation"; the display shows
                // "cat" and further taps stop, while the check compares the full six-character
                // string and so counts it as wrong.
                if (content_tv_add.length() <= content.length()){
                    tv_add.setText(content_tv_add);
                }else {
                    bClick = false;
                    tv_add.setText(content_tv_add.substring(0,content.length()));
                }
                tv.setTextColor(getResources().getColor(R.color.al404c4c4c));
                tv_bottom.setEnabled(true);
                tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_ffffff);
                tv_bottom.setTextColor(getResources().getColor(R.color.ffffff));
            }
        }
    }
    void Reset(){
        // Clears the spelling, redraws every placeholder and recreates all tiles, which re-enables
        // those disabled by earlier taps, then reopens tapping.
        content_tv_add = "";
        AddView_words();
        if (content_tv_add.length() <= content.length()){
            tv_add.setText(content_tv_add);
        }else {
            tv_add.setText(content_tv_add.substring(0,content.length()));
        }
        iv_delbg.setVisibility(INVISIBLE);
        AddView_bottomWord();
        bClick = true;
    }
    //获取TextView的高度
    public void setClickListener(ReciteWordsClickInterface reciteWordsClickInterface){
        // Besides storing the listener, adds an invisible "ab" sample at size 27 to the answer box
        // and waits for layout to learn its height, which becomes the height of the typed-text
        // row.
        this.reciteWordsClickInterface = reciteWordsClickInterface;
        TextView tv = new TextView(mContext);
        layout_bg.addView(tv);
        tv.setVisibility(INVISIBLE);
        tv.setText("ab");
        tv.setTextSize(DisplayUtil.setText(mContext,27));
        final boolean[] waitingForHeight = {true};
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is cleared only after a nonzero height is measured, so the setup
                // repeats on later layout passes until then and is skipped afterwards, although
                // the listener stays registered.
                if (waitingForHeight[0]){
                    tv_height = tv.getMeasuredHeight();
                    // layout_words is created only here, so AddView_words, and therefore
                    // setContent, require this callback to have run first.
                    layout_words = new LinearLayout(mContext);
                    if (tv_height != 0){
                        waitingForHeight[0] = false;
                    }
                    RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,tv_height);
                    lp_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout_words.setLayoutParams(lp_layout);
                    layout_bg.addView(layout_words);
                    AddView_words();
                }
            }
        });
    }
    public void setAppearAnimation(){
        // Hands the meaning with a 240dp distance, the tile area with 600dp and the answer box to
        // AnimationUtils.Learn_Appear.
        AnimationUtils.Learn_Appear(tv,DisplayUtil.dip2px(mContext,240),layout_bottom_words,DisplayUtil.dip2px(mContext,600),layout_bg);
    }
    public void setDisAppearAnimation(final View view){
        // When the exit animation ends, this view is hidden, the next view is shown, sendData is
        // reported, and if the next view is one of the two drill types its entry animation starts;
        // reciteWordsClickInterface must already be set through setClickListener.
        AnimationUtils.Learn_DisAppear(tv,DisplayUtil.dip2px(mContext,240),layout_bottom_words,DisplayUtil.dip2px(mContext,600),layout_bg, tv_correct, new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                setVisibility(GONE);
                view.setVisibility(VISIBLE);
                reciteWordsClickInterface.sendData();
                if (view instanceof ReciteSolidify1){
                    ((ReciteSolidify1)view).setAppearAnimation();
                }else if (view instanceof ReciteSolidify2){
                    ((ReciteSolidify2)view).setAppearAnimation();
                }
            }
        });
    }
    //按有效动作点击
    class Click_bottom implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag is true in check mode and false once a result is shown; setBackground sets
            // it back to true.
            boolean checking = (boolean)v.getTag();
            if (checking){
                // Checking locks the answer: the icon grows to 30dp and is disabled, the box turns
                // solid, tiles stop responding and the button switches to "下一个".
                lp_iv_bg = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,30),DisplayUtil.dip2px(mContext,30));
                lp_iv_bg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp_iv_bg.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_iv_bg.rightMargin = DisplayUtil.dip2px(mContext,15);
                layout_bg.setBackgroundResource(R.drawable.c_5_solid_ffffff);
                iv_delbg.setLayoutParams(lp_iv_bg);
                iv_delbg.setEnabled(false);
                bClick = false;
                tv_bottom.setTag(false);
                tv_bottom.setText("下一个");
                // A correct answer plays sound 1 and swaps the icon; a wrong one plays sound 2,
                // reveals the correct word below and strikes through the typed text.
                if (content_tv_add.equals(content)){
                    SoundPoolUtils.play(mContext,1);
                    iv_delbg.setImageResource(R.drawable.dh);
                    tv_add.setTextColor(getResources().getColor(R.color.a3ab22e));
                    TheAnswer = true;
                }else {
                    SoundPoolUtils.play(mContext,2);
                    tv_correct.setVisibility(VISIBLE);
                    iv_delbg.setImageResource(R.drawable.ch);
                    // The strike covers the displayed text, which may be truncated, not the full
                    // content_tv_add.
                    String str = tv_add.getText().toString();
                    SpannableString spannableString = new SpannableString(str);
                    StrikethroughSpan span = new StrikethroughSpan();
                    spannableString.setSpan(span,0,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_add.setText(spannableString);
                    tv_add.setTextColor(getResources().getColor(R.color.c04c2d));
                    TheAnswer = false;
                }
            }else {
                // Advancing reports the result, restores the check state, then notifies the click
                // interface; both interfaces must be set before this press.
                mHPReduceInterface.NextStep(TheAnswer);
                setBackground();
                reciteWordsClickInterface.bottomClick();
            }
        }
    }
    public void setBackground(){
        // Returns the view to its pre-check state: an enabled 27dp delete icon, a disabled dimmed
        // check button with tag true, a cleared spelling through Reset and the translucent box
        // background.
        iv_delbg.setEnabled(true);
        lp_iv_bg = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,27),DisplayUtil.dip2px(mContext,27));
        lp_iv_bg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_iv_bg.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_bg.rightMargin = DisplayUtil.dip2px(mContext,15);
        iv_delbg.setLayoutParams(lp_iv_bg);
        iv_delbg.setImageResource(R.drawable.delete);
        tv_bottom.setTag(true);
        tv_bottom.setText("检查");
        tv_bottom.setEnabled(false);
        tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
        tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
        Reset();
        layout_bg.setBackgroundResource(R.drawable.c_5_solid_al35000000);
    }
    public void setHPReduceInterface(HPReduceInterface mInterface){
        // Receives the result of each check when the learner advances.
        this.mHPReduceInterface = mInterface;
    }
}
