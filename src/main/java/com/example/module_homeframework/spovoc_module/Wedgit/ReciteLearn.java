/*
 * Builds a vocabulary-practice screen entirely in code: a picture card, a tappable word that is
 * spoken through the speech synthesizer, a hint line, a scrolling list of meaning choices and a
 * "下一个" button. setContent fills the word, picture, correct meaning and choice rows from one entry
 * of a JSON array, and tapping a row compares that row's tag with the parsed correct meaning. A
 * correct pick locks every row and starts a countdown on the shared handler that ends by calling
 * bottomClick on the listener. That listener must be set with setClickListener before any tap,
 * countdown end or exit animation, because it is called without a null check.
 * setDisAppearAnimation resets the rows, timer and button, calls sendData, then starts the entry
 * animation of the view it is given.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteWordsClickInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Utils.SpeechEvaluatorUtils;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//背诵学习的自定义View
public class ReciteLearn extends LinearLayout {

    /**
     * Kept for building every child view and for the sound and synthesizer calls.
     */
    Context mContext;

    //层级布局
    LinearLayout ll_iv,layout_items;
    /**
     * layout_last, with tv_last and iv_last, is the row marked by the previous tap, so the next
     * tap can restore it; null means no row is marked yet.
     */
    RelativeLayout rl_iv,layout_last;
    //ScrollView
    ScrollView sv;
    //文本
    TextView tv_1,tv_content,tv_last;
    //图片
    ImageView iv_top,iv_content,iv_last;
    /**
     * The word shown in tv_content and spoken aloud; it stays empty until setContent runs.
     */
    String SCorrect = "";
    /**
     * The correct meaning; Click compares each tapped row's tag with it by exact string equality.
     */
    String SCorrect_ch = "";
    /**
     * Choice texts. Each row's tag is its text, so rows are located later with findViewWithTag;
     * the four seed entries are what shows before setContent replaces the list.
     */
    List<String> lst = new ArrayList<>();
    TextView tv_bottom;
    RelativeLayout layout_layout_items_tv_bottom;
    //单词发音区域
    LinearLayout layout;
    /**
     * Countdown counter. timer decrements it before testing, so from 3 the labels go 2s, then 1s,
     * then it fires at 0; it is set back to 3 only in setDisAppearAnimation.
     */
    int time = 3;
    String TAG = "按钮点击";
    ReciteWordsClickInterface reciteWordsClickInterface;


    /**
     * Fills the parent in both directions and stacks children vertically; lst is seeded before
     * InitView because AddView_items reads it.
     */
    public ReciteLearn(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        lst.add("V.鼓励;激励");
        lst.add("V.坚持(主张)");
        lst.add("adj.喜爱的;喜欢的");
        lst.add("V.放弃,抛弃,放纵");

        InitView();
    }

    /**
     * Adds children in top-to-bottom order: the picture card and strip, the word row, the hint,
     * then a relative container holding the bottom button and the scrolling choice list.
     */
    void InitView(){

        ll_iv = new LinearLayout(mContext);
        ll_iv.setOrientation(VERTICAL);
        addView(ll_iv);

        rl_iv = new RelativeLayout(mContext);
        rl_iv.setBackgroundResource(R.drawable.c_5_solid_ffffff);
        LinearLayout.LayoutParams lp_rl_iv = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,339),DisplayUtil.dip2px(mContext,140));
        lp_rl_iv.gravity = Gravity.CENTER_HORIZONTAL;
        lp_rl_iv.topMargin = DisplayUtil.dip2px(mContext,18);
        rl_iv.setLayoutParams(lp_rl_iv);
        ll_iv.addView(rl_iv);

        iv_top = new ImageView(mContext);
        rl_iv.addView(iv_top);
        RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_top.setLayoutParams(lp_iv);

        ImageView iv_strip = new ImageView(mContext);
        ll_iv.addView(iv_strip);
        LinearLayout.LayoutParams lp_iv_strip = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,339),DisplayUtil.dip2px(mContext,15));
        lp_iv_strip.gravity = Gravity.CENTER_HORIZONTAL;
        iv_strip.setLayoutParams(lp_iv_strip);
        iv_strip.setBackgroundResource(R.drawable.pic_b);

        layout = new LinearLayout(mContext);
        addView(layout);
        LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layout.topMargin = DisplayUtil.dip2px(mContext,24);
        lp_layout.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(lp_layout);
        // The whole word row, icon and text, is the click target; Click_layout then finds the text
        // inside it by id index3.
        layout.setOnClickListener(new Click_layout());

        iv_content = new ImageView(mContext);
        LinearLayout.LayoutParams lp_iv_content = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,21),DisplayUtil.dip2px(mContext,18));
        lp_iv_content.gravity = Gravity.CENTER_VERTICAL;
        iv_content.setLayoutParams(lp_iv_content);
        iv_content.setImageResource(R.drawable.play_w_3);
        layout.addView(iv_content);

        tv_content = new TextView(mContext);
        // This id is what Click_layout uses to find the word text inside the clicked row.
        tv_content.setId(R.id.index3);
        LinearLayout.LayoutParams lp_tv_content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv_content.gravity = Gravity.CENTER_VERTICAL;
        lp_tv_content.leftMargin = DisplayUtil.dip2px(mContext,6);
        tv_content.setLayoutParams(lp_tv_content);
        layout.addView(tv_content);
        tv_content.setText(SCorrect);
        tv_content.setTextColor(getResources().getColor(R.color.ffffff));
        tv_content.setTextSize(DisplayUtil.setText(mContext,30));

        tv_1 = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv_1 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,339),ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv_1.setMargins(0,DisplayUtil.dip2px(mContext,42),0,DisplayUtil.dip2px(mContext,7));
        lp_tv_1.gravity = Gravity.CENTER_HORIZONTAL;
        tv_1.setLayoutParams(lp_tv_1);
        tv_1.setText("根据提示猜出单词的正确释义");
        tv_1.setTextSize(DisplayUtil.setText(mContext,14));
        tv_1.setTextColor(getResources().getColor(R.color.a9f3627));
        addView(tv_1);

        layout_layout_items_tv_bottom = new RelativeLayout(mContext);
        LinearLayout.LayoutParams lp_layout_layout_items_tv_bottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layout_layout_items_tv_bottom.setLayoutParams(lp_layout_layout_items_tv_bottom);
        addView(layout_layout_items_tv_bottom);

        // The button goes in before the scroll view. The scroll view's 89dp bottom margin clears
        // the 56dp button plus its 18dp margin (74dp), leaving a 15dp gap above the button.
        AddView_Bottom();

        sv = new ScrollView(mContext);
        sv.setVerticalScrollBarEnabled(false);
        layout_layout_items_tv_bottom.addView(sv);
        RelativeLayout.LayoutParams lp_sv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,339),ViewGroup.LayoutParams.MATCH_PARENT);
        lp_sv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_sv.bottomMargin = DisplayUtil.dip2px(mContext,89);
        sv.setLayoutParams(lp_sv);

        layout_items = new LinearLayout(mContext);
        sv.addView(layout_items);
        // FrameLayout parameters are used because ScrollView lays out its single child as a
        // FrameLayout.
        FrameLayout.LayoutParams lp_layout_items = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mContext,339),ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_items.setLayoutParams(lp_layout_items);
        layout_items.setOrientation(VERTICAL);

        AddView_items();
    }

    //底部“下一个”按钮：高56，字体16
    void AddView_Bottom(){
        // Starts disabled and dimmed; only a correct choice enables it and brightens it.
        tv_bottom = new TextView(mContext);
        layout_layout_items_tv_bottom.addView(tv_bottom);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,210),DisplayUtil.dip2px(mContext,56));
        lp_tv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_tv.bottomMargin = DisplayUtil.dip2px(mContext,18);
        tv_bottom.setLayoutParams(lp_tv);
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setText("下一个");
        tv_bottom.setEnabled(false);
        tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
        tv_bottom.setTextSize(DisplayUtil.setText(mContext,16));
        tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
        tv_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the pending countdown first keeps bottomClick from running a second
                // time when the timer would have reached zero.
                handler.removeCallbacks(timer);
                tv_bottom.setEnabled(false);
                reciteWordsClickInterface.bottomClick();
            }
        });
    }

    void AddView_items(){
        // Clears the previous question's rows before building one row per entry of lst.
        layout_items.removeAllViews();
        for (int i = 0; i < lst.size(); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundResource(R.drawable.c_5_solid_al25000000);
            LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_layout.topMargin = DisplayUtil.dip2px(mContext,5);
            layout.setLayoutParams(lp_layout);
            layout_items.addView(layout);
            // Tagging with the choice text lets Click compare the tag with SCorrect_ch and lets
            // the lock and reset loops find each row.
            layout.setTag(lst.get(i));
            layout.setOnClickListener(new Click());

            TextView tv = new TextView(mContext);
            // index1 and index2 repeat in every row, but they are only looked up inside a single
            // row, so each lookup resolves to that row's own views.
            tv.setId(R.id.index1);
            RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 50dp right margin leaves room for the 30dp result icon and its 15dp right
            // margin.
            lp_tv.setMargins(DisplayUtil.dip2px(mContext,21),DisplayUtil.dip2px(mContext,15),DisplayUtil.dip2px(mContext,50),DisplayUtil.dip2px(mContext,15));
            lp_tv.addRule(RelativeLayout.CENTER_VERTICAL);
            tv.setLayoutParams(lp_tv);
            tv.setText(lst.get(i));
            layout.addView(tv);
            tv.setTextColor(getResources().getColor(R.color.ffffff));
            tv.setTextSize(DisplayUtil.setText(mContext,16));

            // The icon has no image until the row is tapped; Click sets either the correct or the
            // wrong image.
            ImageView iv = new ImageView(mContext);
            layout.addView(iv);
            iv.setId(R.id.index2);
            RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,30),DisplayUtil.dip2px(mContext,30));
            lp_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp_iv.addRule(RelativeLayout.CENTER_VERTICAL);
            lp_iv.rightMargin = DisplayUtil.dip2px(mContext,15);
            iv.setLayoutParams(lp_iv);

        }


    }


    //倒计时，结束后自动进入下一个
    Runnable timer = new Runnable() {
        // The first run comes 1s after a correct pick, while the label reads (3s). Trace: time 3→2
        // shows 2s and reposts, 2→1 shows 1s and reposts, 1→0 falls to the last branch, which
        // calls bottomClick and dims the button, so roughly three seconds pass in total.
        @Override
        public void run() {
            time--;
            if (time == 2){
                tv_bottom.setText("下一个(2s)");
                handler.postDelayed(timer,1000);
            }else if(time == 1){
                tv_bottom.setText("下一个(1s)");
                handler.postDelayed(timer,1000);
            }else{
                // Any value other than 2 or 1 ends the countdown and returns the button to its
                // disabled look.
                tv_bottom.setText("下一个");
                reciteWordsClickInterface.bottomClick();
                tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
                tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
                handler.removeCallbacks(timer);
                tv_bottom.setEnabled(false);
            }

        }
    };

    /**
     * Only used to post and remove the timer and Sound runnables; handleMessage adds nothing
     * beyond the default.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //播放声音时的图标动画
    int currentposition = 0;
    /**
     * Animation frames for the speaker icon; index 2 is the resting image that InitView sets.
     */
    int[] imgs = new int[]{R.drawable.play_w_1,R.drawable.play_w_2,R.drawable.play_w_3};
    Runnable Sound = new Runnable() {
        @Override
        public void run() {
            // Trace: currentposition shows frames 0, 1 and 2, then reaches 3 and wraps to 0; the
            // runnable reposts itself every 300ms until it is removed.
            if (currentposition > 2){
                currentposition = 0;
            }
            iv_content.setImageResource(imgs[currentposition]);
            currentposition += 1;
            handler.postDelayed(Sound, 300);
        }
    };

    //点击单词播放发音
    class Click_layout implements OnClickListener{
        @Override
        public void onClick(View view) {
            // Removing before posting keeps repeated taps from running two overlapping animation
            // loops.
            handler.removeCallbacks(Sound);
            handler.post(Sound);
            TextView tv = view.findViewById(R.id.index3);
            String content = tv.getText().toString();
            // The finish callback stops the loop and puts the icon back on its resting frame.
            SpeechEvaluatorUtils.startSynthesizer(mContext, content, new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                @Override
                public void Synthesizer() {
                    handler.removeCallbacks(Sound);
                    iv_content.setImageResource(imgs[2]);
                }
            });
        }
    }

    //items点击事件
    class Click implements OnClickListener{
        @Override
        public void onClick(View view) {
            view.setBackgroundResource(R.drawable.c_5_solid_ffffff);
            RelativeLayout layout = (RelativeLayout) view;
            TextView tv = layout.findViewById(R.id.index1);
            ImageView iv = layout.findViewById(R.id.index2);

            // The first tap only records the row. A later tap first restores the recorded row:
            // default background, re-enabled, white text, hidden icon.
            if (layout_last == null){
                layout_last = layout;
                tv_last = tv;
                iv_last = iv;
            }else {
                layout_last.setBackgroundResource(R.drawable.c_5_solid_al25000000);
                layout_last.setEnabled(true);
                tv_last.setTextColor(getResources().getColor(R.color.ffffff));
                iv_last.setVisibility(View.INVISIBLE);
                layout_last = layout;
                tv_last = tv;
                iv_last = iv;
            }
            // Disabling the tapped row stops the same choice from being tapped again while it is
            // marked.
            view.setEnabled(false);
            iv.setVisibility(VISIBLE);
            // The cast relies on AddView_items having tagged every row with a String.
            if (((String) view.getTag()).equals(SCorrect_ch)){
                SoundPoolUtils.play(mContext,1);
                tv.setTextColor(getResources().getColor(R.color.a3ab22e));
                iv.setImageResource(R.drawable.dh);
                tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_ffffff);
                tv_bottom.setTextColor(getResources().getColor(R.color.ffffff));
                tv_bottom.setText("下一个(3s)");
                tv_bottom.setEnabled(true);
                // Starts the countdown described in timer; the button is already enabled, so a tap
                // can end it early.
                handler.postDelayed(timer,1000);
                // Locks every row so no further choice can be tapped after the correct one.
                for (int i = 0; i < lst.size(); i++) {
                    layout_items.findViewWithTag(lst.get(i)).setEnabled(false);
                }
                // Clearing this means the next question's first tap does not restyle a row from
                // this answered question.
                layout_last = null;
            }else {
                SoundPoolUtils.play(mContext,2);
                tv.setTextColor(getResources().getColor(R.color.c04c2d));
                iv.setImageResource(R.drawable.ch);
            }
        }
    }

    //设置点击回调
    public void setClickListener(ReciteWordsClickInterface reciteWordsClickInterface){
        this.reciteWordsClickInterface = reciteWordsClickInterface;
    }

    //出场的动画效果
    public void setAppearAnimation(){
        // Passes slide distances of 240dp and 600dp to AnimationUtils; when the animation ends the
        // word is spoken automatically, the same way a tap on the word row does it.
        AnimationUtils.Learn_Appear(ll_iv, DisplayUtil.dip2px(mContext,240), layout_items, DisplayUtil.dip2px(mContext,600), layout, new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                handler.removeCallbacks(Sound);
                handler.post(Sound);
                String content = tv_content.getText().toString();
                SpeechEvaluatorUtils.startSynthesizer(mContext, content, new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                    @Override
                    public void Synthesizer() {
                        handler.removeCallbacks(Sound);
                        iv_content.setImageResource(imgs[2]);
                    }
                });
            }
        });
    }

    //退场的动画效果
    public void setDisAppearAnimation(View view){
        // view is the screen shown next; this one is hidden and that view's entry animation starts
        // once this exit animation ends.
        AnimationUtils.Learn_DisAppear(ll_iv, DisplayUtil.dip2px(mContext,240), layout_items, DisplayUtil.dip2px(mContext,600), layout, tv_1, new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                setVisibility(GONE);
                view.setVisibility(VISIBLE);
                // sendData runs before the rows and button are reset.
                reciteWordsClickInterface.sendData();
                // Returns every row to enabled, unselected and icon hidden, so this view can be
                // reused for another question.
                for (int i = 0; i < lst.size(); i++) {
                    RelativeLayout relativeLayout = layout_items.findViewWithTag(lst.get(i));
                    relativeLayout.setEnabled(true);
                    TextView tv = relativeLayout.findViewById(R.id.index1);
                    ImageView iv = relativeLayout.findViewById(R.id.index2);
                    relativeLayout.setBackgroundResource(R.drawable.c_5_solid_al25000000);
                    tv.setTextColor(getResources().getColor(R.color.ffffff));
                    iv.setVisibility(INVISIBLE);
                }
                tv_bottom.setText("下一个");
                // Resetting time here is what lets the next correct pick count down from 3 again.
                time = 3;
                tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
                tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
                handler.removeCallbacks(timer);
                tv_bottom.setEnabled(false);

                // Dispatches on the runtime type; anything that is not one of the first two types
                // is cast to ReciteLearn, so the argument must be one of these three types.
                if (view instanceof ReciteSolidify1){
                    ((ReciteSolidify1)view).setAppearAnimation();
                }else if (view instanceof ReciteSolidify2){
                    ((ReciteSolidify2)view).setAppearAnimation();
                }else {
                    ((ReciteLearn)view).setAppearAnimation();
                }
            }
        });
    }

    //设置数据
    public void setContent(JSONArray jsonArray,int position,int tid,int mid){
        // Scrolls the choice list back to the top before the new rows are built.
        sv.fullScroll(ReciteLearn.FOCUS_UP);
        try {
            // Reads the entry's moduleData object: "w" is the word, "fid" selects the picture
            // together with tid and mid, and "j" holds the meaning text.
            JSONObject jObject = jsonArray.getJSONObject(position);
            JSONObject jsonObject = jObject.getJSONObject("moduleData");
            SCorrect = jsonObject.getString("w");
            String fid = jsonObject.getString("fid");
            iv_top.setImageBitmap(TextUtils.GetBitMap(tid,mid,fid));
            tv_content.setText(SCorrect);
            // The meaning is split on "//": "a//b" gives "b", "a//b//c" also gives "b", and text
            // without a separator is kept whole.
            if (jsonObject.getString("j").split("//").length > 1){
                SCorrect_ch = jsonObject.getString("j").split("//")[1];
            }else {
                SCorrect_ch = jsonObject.getString("j").split("//")[0];
            }
            // 去掉 &lt;...&gt; 之间的内容
            StringBuffer stringBuffer = new StringBuffer();
            // Only the first "&lt;" and the first "&gt;" are used. last + 4 skips the four
            // characters of "&gt;", so "x&lt;y&gt;z" becomes "xz".
            int start = SCorrect_ch.indexOf("&lt;");
            int last = SCorrect_ch.indexOf("&gt;");
            // If only one of the two markers is found, the meaning is kept unchanged.
            if (start != -1 && last != -1){
                stringBuffer.append(SCorrect_ch.substring(0,start));
                stringBuffer.append(SCorrect_ch.substring(last + 4,SCorrect_ch.length()));
            }else {
                stringBuffer.append(SCorrect_ch);
            }
            SCorrect_ch = stringBuffer.toString();
            // The choice list is replaced by TextUtils.Getlist for this position, and
            // AddView_items rebuilds the rows from it.
            lst.clear();
            lst = TextUtils.Getlist(jsonArray,position);
            AddView_items();

        } catch (JSONException e) {
            // A missing key ends the method at the failing step, so every field after that step
            // keeps its previous value.
            e.printStackTrace();
        }
    }
}
