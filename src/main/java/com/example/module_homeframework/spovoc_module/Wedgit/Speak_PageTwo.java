/*
 * Builds a full-screen sentence-speaking page in code on top of an inflated layout: an English
 * sentence with a folded translation, a portrait strip with the score, and a hold-to-record button
 * with a result panel below. Tapping the sentence or portrait icon plays a local mp3 or falls back
 * to speech synthesis. Holding the record button runs SpeechEvaluatorUtils evaluation, and its
 * result reaches the handler as message 1. The handler then shows the score, builds one of two
 * result panels and restyles the sentence through ChangeEnContent. Icon animations are 300 ms
 * runnable loops that share currentposition, and stopSendHandler is the common routine that
 * cancels them, resets the mp3 player and stops recording playback. setContent must run before any
 * playback or scoring, because only it creates tv_en.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.CallBackInterface;
import com.example.module_homeframework.spovoc_module.InterFace.HPReduceInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.RecorderAudioTrackUtils;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Utils.SpeechEvaluatorUtils;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every view it builds as a field so the click, touch and handler callbacks can reach them;
 * views made in code get ids from the index resources, which serve both RelativeLayout rules and
 * Click dispatch.
 */
public class Speak_PageTwo extends RelativeLayout {

    RelativeLayout layout_content;
    RelativeLayout ll_yi_unfold;
    /**
     * Translation block under the English text; hidden until the 译 button is tapped, and the
     * parent of the view_scroll spacer.
     */
    LinearLayout ll_ch_content;
    /**
     * Result panel taken from the layout; each new score message clears its children, and
     * AddView_score or AddView_score_words rebuilds them.
     */
    RelativeLayout rl_bottom_score;
    LinearLayout ll_bottom_record;
    RelativeLayout rl_portrait;
    /**
     * Recording badge shown while the record button is held; it and tv_score swap visibility.
     */
    RelativeLayout rl_record;
    RelativeLayout rl_sv_content;
    ImageView iv_portrait;
    ImageView iv_myrecord;
    /**
     * Icon of the word chip tapped most recently; runnable_words animates it, and it is set back
     * to its resting frame before another chip takes over.
     */
    ImageView iv_played;
    ScrollView mScrollView;
    /**
     * Created anew by AddView_content; its Boolean tag is true while it shows the plain sentence
     * and false once ChangeEnContent has styled it.
     */
    TextView tv_en;
    TextView tv_yi;
    TextView tv_next;
    /**
     * Holds the score as integer text; the next button parses it back, so it is empty until the
     * first result arrives.
     */
    TextView tv_score;

    /**
     * Receives NextStep with the pass result when the next button is tapped; set through
     * setHPReduceInterface and needed before that button is used.
     */
    HPReduceInterface mHPReduceInterface;
    Context mContext;
    MediaPlayer mediaPlayer;
    /**
     * Default sentence that setContent replaces; this text is what gets synthesized, evaluated and
     * restyled.
     */
    String en_content = "Wish you and your family a harmonious and safe year!";
    String ch_content = "祝您和您的家人新年安康！";

    /**
     * Frame index shared by both icon loops; call() wraps it to 0 once it passes 2, so frames
     * cycle 0, 1, 2, 0, and the two loops advance the same counter.
     */
    int currentposition = 0;
    /**
     * Frames for the word chip icons; index 2 is the resting frame restored when word playback
     * stops.
     */
    int[] imgs = {R.drawable.jj_play_o_1, R.drawable.jj_play_o_2, R.drawable.jj_play_o_3};
    /**
     * Frames for the portrait speaker icon; stopSendHandler restores index 2 as the resting frame.
     */
    int[] imgs_portrait = {R.drawable.jj_play_w_1, R.drawable.jj_play_w_2, R.drawable.jj_play_w_3};
    /**
     * Message code for which the handler only clears mThread and restores the play icon on the
     * recording button.
     */
    final int EVENT_PLAY_OVER = 256;
    CallBackInterface mCallBackInterface;
    String TAG ="PageTwo";

    /**
     * The order of the calls below matters. The two record sizes are computed before
     * AddView_record uses them. InitView finds the regions that setParam and the AddView methods
     * attach to. setParam creates mCallBackInterface, which the icon runnables call. The sentence
     * views are not built here; setContent builds them.
     */
    public Speak_PageTwo(Context context) {
        super(context);
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(pa);
        mContext = context;
        View view = View.inflate(mContext, R.layout.layout_speak_learn, null);
        mediaPlayer = new MediaPlayer();
        layout_content = view.findViewById(R.id.contentPanel_1);
        // The 75dp side of the round record button and its ring; Touch shrinks the ring to 0.8 of
        // this, 60dp, while it is pressed.
        Ilayout_record = DisplayUtil.dip2px(mContext, 75f);
        // Side of the 32dp microphone icon centred in the record button.
        Iiv_record = DisplayUtil.dip2px(mContext, 32f);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        InitView(view);
        setParam();
        AddView_portrait();
        AddView_record();
        setAnimationEndInterface();
    }

    AnimationUtils.AnimationEndInterface endInterface;

    void setAnimationEndInterface() {
        endInterface = new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {

            }
        };
    }

    /**
     * Finds the layout regions and puts a single RelativeLayout inside the ScrollView, because a
     * ScrollView holds one child; AddView_content later fills this child.
     */
    void InitView(View view) {
        rl_portrait = view.findViewById(R.id.speak_learn_top_portrait);
        ll_bottom_record = view.findViewById(R.id.speak_learn_bottom_record);
        rl_bottom_score = view.findViewById(R.id.speak_learn_bottom_score);
        mScrollView = view.findViewById(R.id.speak_learn_center_sv);
        rl_sv_content = new RelativeLayout(mContext);
        FrameLayout.LayoutParams lp_layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A 15dp margin on the left and right keeps the sentence text off the screen edges.
        lp_layout.setMargins(DisplayUtil.dip2px(mContext, 15f), DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 15f), 0);
        rl_sv_content.setLayoutParams(lp_layout);
        mScrollView.addView(rl_sv_content);
    }

    /**
     * Stacks the page vertically: a 141dp portrait strip on top, the record area pinned to the
     * bottom, and the ScrollView filling the space between them through BELOW and ABOVE rules. It
     * also builds the callback that advances the icon frames.
     */
    void setParam() {
        RelativeLayout.LayoutParams lp_portrait = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 141f));
        rl_portrait.setLayoutParams(lp_portrait);

        RelativeLayout.LayoutParams lp_bottom_total = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_bottom_total.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_bottom_record.setLayoutParams(lp_bottom_total);

        RelativeLayout.LayoutParams lp_sv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp_sv.addRule(RelativeLayout.BELOW, R.id.speak_learn_top_portrait);
        lp_sv.addRule(RelativeLayout.ABOVE, R.id.speak_learn_bottom_record);
        mScrollView.setLayoutParams(lp_sv);

        // Type 2 steps iv_played through imgs, and any other type steps iv_portrait through
        // imgs_portrait. The index is wrapped before it is used and advanced after, so with
        // currentposition 3 the frame shown is 0 and the index becomes 1.
        mCallBackInterface = new CallBackInterface() {
            @Override
            public void call(int type) {
                if (type == 2) {
                    if (currentposition > 2) {
                        currentposition = 0;
                    }
                    // iv_played must be set before type 2 arrives; WordsClick assigns it before it
                    // posts runnable_words.
                    iv_played.setBackgroundResource(imgs[currentposition]);
                    currentposition++;
                } else {
                    if (currentposition > 2) {
                        currentposition = 0;
                    }
                    iv_portrait.setBackgroundResource(imgs_portrait[currentposition]);
                    currentposition++;
                }
            }
        };
    }

    /**
     * Builds the top strip. On the left is a 57x66dp frame holding the 30dp speaker icon that
     * replays the sentence. On the right is a container that shows either the large score text or
     * the recording badge, and both start invisible.
     */
    void AddView_portrait() {
        RelativeLayout layout = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(mContext, 57f), DisplayUtil.dip2px(mContext, 66f));
        lp_layout.setMargins(DisplayUtil.dip2px(mContext, 15f), DisplayUtil.dip2px(mContext, 45f), 0, 0);
        layout.setLayoutParams(lp_layout);
        layout.setBackgroundResource(R.drawable.txbg);
        rl_portrait.addView(layout);

        iv_portrait = new ImageView(mContext);
        iv_portrait.setId(R.id.index7);
        layout.addView(iv_portrait);
        RelativeLayout.LayoutParams lp_portrait = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30f), DisplayUtil.dip2px(mContext, 30f));
        lp_portrait.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_portrait.setMargins(DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 14f), DisplayUtil.dip2px(mContext, 1f), 0);
        iv_portrait.setLayoutParams(lp_portrait);
        iv_portrait.setBackgroundResource(R.drawable.jj_play_w_3);
        // Click dispatches on the index7 id set just above, which means replay the sentence.
        iv_portrait.setOnClickListener(new Click());

        RelativeLayout layout_point = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams lp_layout_point = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 66f));
        lp_layout_point.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_layout_point.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_point.setLayoutParams(lp_layout_point);
        rl_portrait.addView(layout_point);

        tv_score = new TextView(mContext);
        // Starts hidden and empty; the handler fills it with the integer score and shows it.
        tv_score.setVisibility(INVISIBLE);
        tv_score.setText("");
        tv_score.setTextSize(45f);
        tv_score.setTextColor(getResources().getColor(R.color.ffffff));
        layout_point.addView(tv_score);
        RelativeLayout.LayoutParams lp_tv_score = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_score.setMargins(DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 15f), 0);
        lp_tv_score.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_tv_score.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_score.setLayoutParams(lp_tv_score);

        // An 87x27dp rounded badge with the 录音中 label and a red dot, shown only while the record
        // button is held.
        rl_record = new RelativeLayout(mContext);
        rl_record.setVisibility(INVISIBLE);
        layout_point.addView(rl_record);
        RelativeLayout.LayoutParams lp_ll_record = new RelativeLayout.LayoutParams(
                DisplayUtil.dip2px(mContext, 87f), DisplayUtil.dip2px(mContext, 27f));
        lp_ll_record.setMargins(DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 0f), DisplayUtil.dip2px(mContext, 12f), 0);
        lp_ll_record.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_ll_record.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_record.setLayoutParams(lp_ll_record);
        rl_record.setBackgroundResource(R.drawable.c_12_solid_ffffff);

        LinearLayout layout1 = new LinearLayout(mContext);
        RelativeLayout.LayoutParams lp_layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_layout1.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout1.setLayoutParams(lp_layout1);
        rl_record.addView(layout1);
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_tv.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp_tv);
        layout1.addView(tv);
        tv.setText("录音中");
        tv.setTextColor(getResources().getColor(R.color.a222222));
        tv.setTextSize(14f);

        View view = new View(mContext);
        layout1.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 9f), DisplayUtil.dip2px(mContext, 9f));
        lp_view.leftMargin = DisplayUtil.dip2px(mContext, 6f);
        lp_view.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp_view);
        view.setBackgroundResource(R.drawable.c_2_solid_ed1b23);

        // The 9dp dot blinks without end, fading from fully opaque to transparent every 800ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Spacer appended to the translation block so the ScrollView can scroll the translation clear
     * of the result panel; null means the next AddView_D_value call creates it.
     */
    View view_scroll;

    /**
     * Rebuilds the sentence area from en_content and ch_content. Removing all old views first
     * means each setContent starts from plain text with the translation folded. The 译 button and
     * the translation block both sit below index1, the English text, and overlap, so only one of
     * them is visible at a time.
     */
    void AddView_content() {
        rl_sv_content.removeAllViews();
        tv_en = new TextView(mContext);
        // The typeface is loaded from the app assets again on every rebuild.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/times.ttf");
        tv_en.setTypeface(tf);
        tv_en.setOnClickListener(new Click());
        tv_en.setId(R.id.index1);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_en.setLayoutParams(lp_tv);
        rl_sv_content.addView(tv_en);
        // true marks the plain, unstyled sentence; Click reads this tag to decide whether to
        // restyle.
        tv_en.setTag(true);
        tv_en.setTextColor(getResources().getColor(R.color.ffffff));
        tv_en.setTextSize(DisplayUtil.setText(mContext, 26));
        tv_en.setText(en_content);

        tv_yi = new TextView(mContext);
        tv_yi.setBackgroundResource(R.drawable.c_3_solid_ff8d15);
        tv_yi.setText("译");
        tv_yi.setGravity(Gravity.CENTER);
        tv_yi.setTextColor(getResources().getColor(R.color.ffffff));
        tv_yi.getPaint().setFakeBoldText(true);
        rl_sv_content.addView(tv_yi);
        RelativeLayout.LayoutParams lp_tv_yi = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30f), DisplayUtil.dip2px(mContext, 30f));
        lp_tv_yi.topMargin = DisplayUtil.dip2px(mContext, 15f);
        lp_tv_yi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_tv_yi.addRule(RelativeLayout.BELOW, R.id.index1);
        tv_yi.setLayoutParams(lp_tv_yi);
        // Unfolding hides the 译 button in its place, then checks whether the opened block now
        // reaches under the result panel.
        tv_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yi.setVisibility(INVISIBLE);
                ll_ch_content.setVisibility(VISIBLE);
                AddView_D_value();
            }
        });

        ll_ch_content = new LinearLayout(mContext);
        ll_ch_content.setVisibility(INVISIBLE);
        rl_sv_content.addView(ll_ch_content);
        ll_ch_content.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_layout.addRule(RelativeLayout.BELOW, R.id.index1);
        lp_layout.topMargin = DisplayUtil.dip2px(mContext, 24f);
        ll_ch_content.setLayoutParams(lp_layout);

        // A 1dp divider line at the top of the translation block.
        View view = new View(mContext);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1f));
        view.setLayoutParams(lp_view);
        ll_ch_content.addView(view);
        view.setBackgroundColor(getResources().getColor(R.color.al60ffffff));

        TextView tv_ch = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv_ch = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_ch.topMargin = DisplayUtil.dip2px(mContext, 24f);
        tv_ch.setLayoutParams(lp_tv_ch);
        ll_ch_content.addView(tv_ch);
        tv_ch.setTextSize(DisplayUtil.setText(mContext, 17));
        tv_ch.setText(ch_content);
        tv_ch.setTextColor(getResources().getColor(R.color.ffffff));

        // A 30dp row that holds the fold button at its right edge.
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp_layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 30f));
        lp_layout1.topMargin = DisplayUtil.dip2px(mContext, 24f);
        layout.setLayoutParams(lp_layout1);
        ll_ch_content.addView(layout);
        ll_yi_unfold = new RelativeLayout(mContext);
        layout.addView(ll_yi_unfold);
        RelativeLayout.LayoutParams lp_ll_yi_unfold = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30f), DisplayUtil.dip2px(mContext, 30f));
        lp_ll_yi_unfold.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ll_yi_unfold.setLayoutParams(lp_ll_yi_unfold);
        ll_yi_unfold.setBackgroundResource(R.drawable.c_3_solid_ff8d15);
        ImageView iv = new ImageView(mContext);

        ll_yi_unfold.addView(iv);
        RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 12f), DisplayUtil.dip2px(mContext, 12f));
        lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setBackgroundResource(R.drawable.fy_close);
        iv.setLayoutParams(lp_iv);
        // Folding brings back the 译 button and hides the spacer without removing it, so a later
        // unfold can show it again at the same height.
        ll_yi_unfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yi.setVisibility(VISIBLE);
                ll_ch_content.setVisibility(INVISIBLE);
                if (view_scroll != null) {
                    view_scroll.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Result panel for a good score: one centred button and label that replay the learner's
     * recording. The panel slides in, starts that playback when it arrives, and then the sentence
     * is restyled with the per-word results.
     */
    void AddView_score(int score, List<Map<Integer, String>> list) {
        RelativeLayout.LayoutParams lp_score = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 130f));
        lp_score.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Lifts the 130dp panel 24dp above the record area; ll_bottom_record must already be
        // measured, or its height counts as 0.
        lp_score.bottomMargin = DisplayUtil.dip2px(mContext, 24f) + ll_bottom_record.getMeasuredHeight();
        rl_bottom_score.setLayoutParams(lp_score);
        rl_bottom_score.setBackgroundColor(getResources().getColor(R.color.ffffff));

        RelativeLayout ll_bottom_score = new RelativeLayout(mContext);
        rl_bottom_score.addView(ll_bottom_score);
        RelativeLayout.LayoutParams lp_ll_bottom_score = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll_bottom_score.setLayoutParams(lp_ll_bottom_score);

        //加载动画
        TranslateAnimation ta = new TranslateAnimation(0, 0, DisplayUtil.dip2px(mContext, 154f) + ll_bottom_record.getMeasuredHeight(), 0);
        // The start offset is 154dp, the 130dp panel plus its 24dp margin, plus the record area
        // height. That places the panel's top at the parent's bottom edge, from where it slides up
        // over 300ms.
        ta.setDuration(300);
        rl_bottom_score.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            //开始音频播放
            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the sentence audio and icon loop first so the recording does not play over
                // them; the pause icon goes back to play on an EVENT_PLAY_OVER message.
                stopSendHandler();
                iv_myrecord.setBackgroundResource(R.drawable.play_pause);
                RecorderAudioTrackUtils.plays(handler);
                // The panel becomes visible only after the slide; setContent hides it again for
                // the next sentence.
                rl_bottom_score.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        RelativeLayout layout = new RelativeLayout(mContext);
        ll_bottom_score.addView(layout);
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 72f), DisplayUtil.dip2px(mContext, 72f));
        lp_layout.topMargin = DisplayUtil.dip2px(mContext, 18f);
        lp_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(lp_layout);
        layout.setBackgroundResource(R.drawable.play_bg);
        // Both index6 (this button) and index5 (its label) route to recording playback in Click.
        layout.setId(R.id.index6);
        layout.setOnClickListener(new Click());
        iv_myrecord = new ImageView(mContext);
        layout.addView(iv_myrecord);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18f), DisplayUtil.dip2px(mContext, 18f));
        lp_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_myrecord.setLayoutParams(lp_tv);
        iv_myrecord.setBackgroundResource(R.drawable.play_play);

        TextView tv_play = new TextView(mContext);
        ll_bottom_score.addView(tv_play);
        tv_play.setId(R.id.index5);
        RelativeLayout.LayoutParams lp_tv_play = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_play.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_tv_play.addRule(RelativeLayout.BELOW, R.id.index6);
        lp_tv_play.topMargin = DisplayUtil.dip2px(mContext, 6f);
        tv_play.setLayoutParams(lp_tv_play);
        tv_play.setText("我的音频");
        tv_play.setTextSize(DisplayUtil.setText(mContext, 14));
        tv_play.setTextColor(getResources().getColor(R.color.a222222));
        tv_play.setOnClickListener(new Click());
        // ContentExchange supplies the list in the shape ChangeEnContent reads: span positions in
        // every entry but the last, and the display text in the last.
        ChangeEnContent(TextUtils.ContentExchange(en_content, list), 2);
    }

    /*
      展示有单词需要矫正的布局
     */
    void AddView_score_words(int score, List<Map<Integer, String>> list) {
        // Same panel size, margin and slide as AddView_score, but the panel is split horizontally
        // into a 120dp left column with the recording replay button and a right column listing the
        // words to practise.
        RelativeLayout.LayoutParams lp_score = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 130f));
        lp_score.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_score.bottomMargin = DisplayUtil.dip2px(mContext, 24f) + ll_bottom_record.getMeasuredHeight();
        rl_bottom_score.setLayoutParams(lp_score);
        rl_bottom_score.setBackgroundColor(getResources().getColor(R.color.ffffff));

        LinearLayout ll_bottom_score = new LinearLayout(mContext);
        rl_bottom_score.addView(ll_bottom_score);
        RelativeLayout.LayoutParams lp_ll_bottom_score = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp_ll_bottom_score.topMargin = DisplayUtil.dip2px(mContext, 18f);
        ll_bottom_score.setOrientation(LinearLayout.HORIZONTAL);
        ll_bottom_score.setLayoutParams(lp_ll_bottom_score);
        TranslateAnimation ta = new TranslateAnimation(0, 0, DisplayUtil.dip2px(mContext, 154f) + ll_bottom_record.getMeasuredHeight(), 0);
        ta.setDuration(300);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopSendHandler();
                iv_myrecord.setBackgroundResource(R.drawable.play_pause);
                RecorderAudioTrackUtils.plays(handler);
                rl_bottom_score.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_bottom_score.startAnimation(ta);

        // The left column is added first so the right one, at MATCH_PARENT width, fills what
        // remains of the row.
        AddView_score_words_left(ll_bottom_score, score);
        AddView_score_words_right(ll_bottom_score, list);
        ChangeEnContent(TextUtils.ContentExchange(en_content, list), 2);
    }

    //左边布局：播放我的录音
    void AddView_score_words_left(LinearLayout ll_bottom_score, int score) {
        // Creates iv_myrecord again, so the field always points at the button in the panel shown
        // most recently.
        RelativeLayout rl_left = new RelativeLayout(mContext);
        ll_bottom_score.addView(rl_left);
        LinearLayout.LayoutParams lp_layout_left = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 120f), LinearLayout.LayoutParams.MATCH_PARENT);
        rl_left.setLayoutParams(lp_layout_left);

        RelativeLayout layout = new RelativeLayout(mContext);
        rl_left.addView(layout);
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 72f), DisplayUtil.dip2px(mContext, 72f));
        lp_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(lp_layout);
        layout.setBackgroundResource(R.drawable.play_bg);
        layout.setId(R.id.index6);
        layout.setOnClickListener(new Click());
        iv_myrecord = new ImageView(mContext);
        layout.addView(iv_myrecord);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18f), DisplayUtil.dip2px(mContext, 18f));
        lp_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_myrecord.setLayoutParams(lp_tv);
        iv_myrecord.setBackgroundResource(R.drawable.play_play);

        TextView tv_play = new TextView(mContext);
        rl_left.addView(tv_play);
        tv_play.setId(R.id.index5);
        RelativeLayout.LayoutParams lp_tv_play = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_play.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_tv_play.addRule(RelativeLayout.BELOW, R.id.index6);
        lp_tv_play.topMargin = DisplayUtil.dip2px(mContext, 6f);
        tv_play.setLayoutParams(lp_tv_play);
        tv_play.setText("我的音频");
        tv_play.setTextSize(DisplayUtil.setText(mContext, 14));
        tv_play.setTextColor(getResources().getColor(R.color.a222222));
        tv_play.setOnClickListener(new Click());
    }

    //右边布局：需要注意读音的单词
    void AddView_score_words_right(LinearLayout ll_bottom_score, List<Map<Integer, String>> list) {
        // Lays out a heading and a ScrollView of word chips. The rows depend on the ScrollView's
        // width, which is known only after layout, so they are built in a global layout listener.
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp_layout);
        ll_bottom_score.addView(layout);

        TextView tv = new TextView(mContext);
        layout.addView(tv);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp_tv);
        tv.setText("注意下列单词读音");
        tv.setTextSize(DisplayUtil.setText(mContext, 14));
        tv.setTextColor(getResources().getColor(R.color.a222222));

        final ScrollView sv = new ScrollView(mContext);
        layout.addView(sv);
        LinearLayout.LayoutParams lp_sv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_sv.topMargin = DisplayUtil.dip2px(mContext, 3f);
        lp_sv.bottomMargin = DisplayUtil.dip2px(mContext, 18f);
        sv.setLayoutParams(lp_sv);

        final LinearLayout layouts = new LinearLayout(mContext);
        layouts.setOrientation(LinearLayout.VERTICAL);
        sv.addView(layouts);

        sv.setVerticalScrollBarEnabled(false);
        // The listener is not removed and fires on every layout pass; the one-element array lets
        // the anonymous class flip a flag so AddView_words runs only once.
        final boolean[] firstPass = {true};
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstPass[0]) {
                    firstPass[0] = false;
                    int width = sv.getMeasuredWidth();
                    AddView_words(width, layouts, list);
                }
            }
        });
    }

    /**
     * Keeps only the weak words and wraps them into rows that fit within width. map holds, for
     * each row number, the exclusive end index of that row in the filtered list; row 0 starts at
     * 0, and each later row starts where the previous one ended.
     */
    void AddView_words(int width, LinearLayout layouts, List<Map<Integer, String>> lists) {
        int totallength = 0;
        Map<Integer, Integer> map = new HashMap<>();
        List<Map<Integer, String>> list = new ArrayList<>();
        // Each entry holds its score as text under key 0 and the word under key 1. A word is kept
        // when ceil(score*2) is below 7, which means a score of at most 3.0: 3.0 gives 6 and is
        // kept, 3.2 gives 7 and is dropped.
        for (int i = 0; i < lists.size(); i++) {
            float score = Float.parseFloat(lists.get(i).get(0));
            if ((int) Math.ceil(score * 2) < 7) {
                list.add(lists.get(i));
            }
        }
        // totallength is the running width of the current row; 16dp is subtracted before the
        // comparison, so a row may exceed width by up to 16dp.
        for (int i = 0; i < list.size(); i++) {
            String content = list.get(i).get(1);
            int length = getViewWidth(content);
            totallength = totallength + length;
            // Example with width 300px, density 1 and chip widths of 120, 120 and 120: the totals
            // 120 and 240 fit. At i=2 the total of 360, minus 16, exceeds 300 and i is the last
            // index, so map becomes {0:2, 1:3}. Row 0 holds items 0 and 1, and row 1 holds item 2.
            if (totallength - DisplayUtil.dip2px(mContext, 16f) > width) {
                if (i == list.size() - 1) {
                    map.put(map.size(), i);
                    map.put(map.size(), list.size());
                } else {
                    map.put(map.size(), i);
                }
                // The item that overflowed starts the next row, so its own width becomes the new
                // running total.
                totallength = length;
            } else {
                // A last item that fits closes the final row at list.size(); an empty filtered
                // list adds no rows at all.
                if (i == list.size() - 1) {
                    map.put(map.size(), list.size());
                }
            }
        }
        // Each row gets 12dp of top spacing, and every chip except the last in its row gets a 12dp
        // right margin.
        for (int i = 0; i < map.size(); i++) {
            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_layout.topMargin = DisplayUtil.dip2px(mContext, 12f);
            layout.setLayoutParams(lp_layout);
            layouts.addView(layout);
            if (i == 0) {
                // Row 0 runs from index 0 to map.get(0); the else branch starts each later row at
                // the previous row's end.
                for (int j = 0; j < map.get(i); j++) {
                    LinearLayout item = getLinearlayout(list.get(j).get(1));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 24f));
                    if (j != map.get(i) - 1) {
                        lp.rightMargin = DisplayUtil.dip2px(mContext, 12f);
                    }
                    item.setLayoutParams(lp);
                    item.setOnClickListener(new WordsClick());
                    item.setBackgroundResource(R.drawable.c_12_w_1_ff8d15_solid_ffffff);
                    layout.addView(item);
                }
            } else {
                for (int j = map.get(i - 1); j < map.get(i); j++) {
                    LinearLayout item = getLinearlayout(list.get(j).get(1));
                    item.setOnClickListener(new WordsClick());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 24f));
                    if (j != map.get(i) - 1) {
                        lp.rightMargin = DisplayUtil.dip2px(mContext, 12f);
                    }
                    item.setLayoutParams(lp);
                    item.setBackgroundResource(R.drawable.c_12_w_1_ff8d15_solid_ffffff);
                    layout.addView(item);
                }
            }
        }
    }

    /**
     * Builds one word chip: a 12dp speaker icon, the word, and a 10dp blank view as trailing
     * padding. WordsClick depends on this order and reads child 0 as the icon and child 1 as the
     * text.
     */
    LinearLayout getLinearlayout(String content) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(R.drawable.jj_play_o_3);
        layout.addView(iv);
        LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 12f), DisplayUtil.dip2px(mContext, 12f));
        lp_iv.gravity = Gravity.CENTER_VERTICAL;
        lp_iv.setMargins(DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 4f), 0);
        iv.setLayoutParams(lp_iv);

        TextView tv = new TextView(mContext);
        layout.addView(tv);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_tv.gravity = Gravity.CENTER_VERTICAL;
        tv.setText(content);
        tv.setLayoutParams(lp_tv);
        tv.setTextSize(DisplayUtil.setText(mContext, 14));
        tv.setTextColor(getResources().getColor(R.color.a222222));

        View view = new View(mContext);
        layout.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 10f), DisplayUtil.dip2px(mContext, 1f));
        view.setLayoutParams(lp_view);
        return layout;
    }

    /**
     * Set in the constructor before AddView_record runs; the button, its ring and the next
     * button's height all use it.
     */
    int Ilayout_record;
    int Iiv_record;

    /**
     * Builds the bottom area: hint text, the round hold-to-record button under it, and the hidden
     * next button to its right. The next button has the same height as the record button, so its
     * centred text lines up with the button's middle.
     */
    void AddView_record() {
        RelativeLayout layout_record_tv = new RelativeLayout(mContext);
        ll_bottom_record.addView(layout_record_tv);
        LinearLayout.LayoutParams lp_record_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_record_tv.setLayoutParams(lp_record_tv);

        TextView tv = new TextView(mContext);
        tv.setId(R.id.index2);
        layout_record_tv.addView(tv);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setLayoutParams(lp_tv);
        tv.setTextSize(DisplayUtil.setText(mContext, 13));
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        tv.setText("按住录音，跟读此句");

        RelativeLayout layout_record = new RelativeLayout(mContext);
        layout_record.setId(R.id.index3);
        layout_record_tv.addView(layout_record);
        RelativeLayout.LayoutParams lp_record = new RelativeLayout.LayoutParams(Ilayout_record, Ilayout_record);
        lp_record.topMargin = DisplayUtil.dip2px(mContext, 10f);
        lp_record.bottomMargin = DisplayUtil.dip2px(mContext, 18f);
        lp_record.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_record.addRule(RelativeLayout.BELOW, R.id.index2);
        layout_record.setLayoutParams(lp_record);
        // Touch handles both press and release, because recording lasts exactly as long as the
        // press.
        layout_record.setOnTouchListener(new Touch());

        ImageView iv_bg = new ImageView(mContext);
        // The tag lets Touch find this ring with findViewWithTag to shrink and restore it.
        iv_bg.setTag("iv");
        iv_bg.setBackgroundResource(R.drawable.bg_circle_yellow);
        layout_record.addView(iv_bg);
        RelativeLayout.LayoutParams lp_iv_bg = new RelativeLayout.LayoutParams(Ilayout_record, Ilayout_record);
        lp_iv_bg.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_bg.setLayoutParams(lp_iv_bg);
        ImageView iv = new ImageView(mContext);
        layout_record.addView(iv);
        RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(Iiv_record, Iiv_record);
        lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(lp_iv);
        iv.setBackgroundResource(R.drawable.microphone);

        tv_next = new TextView(mContext);
        // Hidden until the first score arrives in the handler, and hidden again by
        // setDisappearAnimation.
        tv_next.setVisibility(INVISIBLE);
        tv_next.setText("下一句");
        tv_next.setId(R.id.index4);
        tv_next.setTextColor(getResources().getColor(R.color.ff8d15));
        tv_next.setTextSize(DisplayUtil.setText(mContext, 16));
        RelativeLayout.LayoutParams lp_tv_next = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Ilayout_record);
        lp_tv_next.leftMargin = DisplayUtil.dip2px(mContext, 42f);
        lp_tv_next.topMargin = DisplayUtil.dip2px(mContext, 10f);
        lp_tv_next.addRule(RelativeLayout.RIGHT_OF, R.id.index3);
        lp_tv_next.addRule(RelativeLayout.BELOW, R.id.index2);
        tv_next.setLayoutParams(lp_tv_next);
        tv_next.setGravity(Gravity.CENTER);
        layout_record_tv.addView(tv_next);
        tv_next.setOnClickListener(new Click());
    }

    /*
            计算单词条目的宽度
                */
    int getViewWidth(String text) {
        // Estimates a chip's width as its text width at size 14 plus 48dp for the fixed parts:
        // icon margins of 10 and 4, the 12dp icon, the 10dp trailing view and the 12dp gap between
        // chips. For example, a word measuring 60px at density 2 gives 96 + 60 = 156px.
        TextView tv = new TextView(mContext);
        tv.setTextSize(DisplayUtil.setText(mContext, 14));
        float width_tv = tv.getPaint().measureText(text);
        return (int) (DisplayUtil.dip2px(mContext, 48f) + width_tv);
    }

    /**
     * listS holds the last word-span list, reused when ChangeEnContent is called with null to
     * style the same sentence again.
     */
    SpannableString spannableString;
    List<Map<Integer, Object>> listS;

    /**
     * Rebuilds tv_en's text as spans. The last list entry holds the display text under key 0. Each
     * earlier entry holds int positions, 0 to 1 for the word and 1 to 2 for a trailing range, plus
     * a value under key 3 that is compared with 7. A null list reuses listS, so at least one
     * earlier call with a real list is needed.
     */
    void ChangeEnContent(List<Map<Integer, Object>> list, int position) {
        if (list != null) {
            listS = list;
        } else {
            list = listS;
        }
        String content = list.get(list.size() - 1).get(0).toString();
        // Two spaces are appended after the text; the span positions index into the text as given,
        // so they are not affected.
        spannableString = new SpannableString(content + "  ");
        for (int i = 0; i < list.size() - 1; i++) {
            Map<Integer, Object> map = list.get(i);
            // A value under 7 marks a weak word: its trailing range turns red and the word itself
            // gets a red underline.
            if ((int) map.get(3) < 7) {
                ForegroundColorSpan colorspan = new ForegroundColorSpan(getResources().getColor(R.color.ff5151));
                SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                // AbsoluteSizeSpan reads its size from the parcel, so 12dp converted to pixels is
                // written first and the read position is rewound to 0 before the span is built.
                Parcel p = Parcel.obtain();
                p.writeInt(DisplayUtil.dip2px(mContext, 12f));
                p.setDataPosition(0);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(p);
                DefineUnderlineSpan underlineSpan = new DefineUnderlineSpan(getResources().getColor(R.color.ff5151));

                spannableString.setSpan(colorspan, (int) map.get(1), (int) map.get(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(superscriptSpan, (int) map.get(1), (int) map.get(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(absoluteSizeSpan, (int) map.get(1), (int) map.get(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //单词部分加红色下划线
                spannableString.setSpan(underlineSpan, (int) map.get(0), (int) map.get(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Other words keep their colour; only their trailing range is raised and shrunk.
                SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                Parcel p = Parcel.obtain();
                p.writeInt(DisplayUtil.dip2px(mContext, 12f));
                p.setDataPosition(0);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(p);
                spannableString.setSpan(superscriptSpan, (int) map.get(1), (int) map.get(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(absoluteSizeSpan, (int) map.get(1), (int) map.get(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv_en.setMovementMethod(LinkMovementMethod.getInstance());
        tv_en.setText(spannableString);
        // false tells Click the sentence is already styled, so a tap restyles it from listS before
        // playing.
        tv_en.setTag(false);
    }

    /**
     * D_value is how far the bottom of the translation block reaches below the top of the result
     * panel, in screen pixels, and a spacer is needed only when it is positive. value is the gap
     * from the block's bottom to the ScrollView's bottom. Example: block bottom at 1300, panel top
     * at 1200 and ScrollView bottom at 1400 give D_value 100, value 100, and a spacer of 200px
     * plus 10dp.
     */
    void AddView_D_value() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        ll_ch_content.getLocationOnScreen(location);
        rl_bottom_score.getLocationOnScreen(location2);
        int D_value = ll_ch_content.getMeasuredHeight() + location[1] - location2[1];
        if (D_value > 0) {
            int[] location3 = new int[2];
            mScrollView.getLocationOnScreen(location3);
            int value = mScrollView.getMeasuredHeight() + location3[1] - (ll_ch_content.getMeasuredHeight() + location[1]);
            // The spacer is sized only once; later calls just show it again with its first height,
            // until setDisappearAnimation clears the field.
            if (view_scroll == null) {
                view_scroll = new View(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value + D_value + DisplayUtil.dip2px(mContext, 10f));
                ll_ch_content.addView(view_scroll);
                view_scroll.setLayoutParams(lp);
            } else {
                view_scroll.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Dispatches on the view id. index1 (the sentence) and index7 (the portrait icon) play the
     * sentence, index4 is the next button, and index5 and index6 replay the learner's recording.
     */
    class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.index1) {
                // Starts the portrait icon loop, which runs until stopSendHandler removes it.
                handler.post(runnable);
                TextView tv = (TextView) v;
                // The tag is the Boolean set by AddView_content or ChangeEnContent; a styled
                // sentence is rebuilt from listS.
                boolean plain = (boolean) tv.getTag();
                tv_content = tv.getText().toString();
                if (!plain) {
                    ChangeEnContent(null, 1);
                }
                // The local mp3 named after step is tried first; speech synthesis of en_content is
                // the fallback, and when it finishes the icon loop stops.
                if (!LocalMp3(step)) {
                    SpeechEvaluatorUtils.startSynthesizer(mContext, en_content, new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                        @Override
                        public void Synthesizer() {
                            stopSendHandler();
                        }
                    });
                }
            } else if (id == R.id.index7) {
                handler.post(runnable);
                boolean plain = (boolean) tv_en.getTag();
                tv_content = tv_en.getText().toString();
                if (!plain) {
                    ChangeEnContent(null, 1);
                }
                if (!LocalMp3(step)) {
                    SpeechEvaluatorUtils.startSynthesizer(mContext, en_content, new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                        @Override
                        public void Synthesizer() {
                            stopSendHandler();
                        }
                    });

                }
            } else if (id == R.id.index4) {
                // tv_score holds the integer score. Before any score it is empty, so parseInt
                // throws and the catch leaves the tap with no effect beyond stopSendHandler.
                String score = tv_score.getText().toString();
                stopSendHandler();
                try {
                    int i = Integer.parseInt(score);
                    // 75 is the pass mark, the same threshold the handler uses to colour the
                    // score.
                    if (i >= 75) {
                        SoundPoolUtils.play(mContext, 5);
                        mHPReduceInterface.NextStep(true);
                    } else {
                        SoundPoolUtils.play(mContext, 4);
                        mHPReduceInterface.NextStep(false);
                    }
                } catch (Exception e) {
                }
            } else if (id == R.id.index5) {
                // Replays the learner's recording; the handler passed here is the one that turns
                // the icon back to play on EVENT_PLAY_OVER.
                stopSendHandler();
                iv_myrecord.setBackgroundResource(R.drawable.play_pause);
                RecorderAudioTrackUtils.plays(handler);
            } else if (id == R.id.index6) {
                stopSendHandler();
                iv_myrecord.setBackgroundResource(R.drawable.play_pause);
                RecorderAudioTrackUtils.plays(handler);
            }
        }
    }

    /**
     * Built during construction with the no-argument constructor, so it is bound to the
     * constructing thread's looper; message 1, sent from the evaluator callback, is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_PLAY_OVER:
                    mThread = null;
                    iv_myrecord.setBackgroundResource(R.drawable.play_play);
                    break;
                // A new score result clears the old panel, reveals the next button, rechecks the
                // spacer, and swaps the recording badge for the score.
                case 1:
                    rl_bottom_score.removeAllViews();
                    tv_next.setVisibility(VISIBLE);
                    AddView_D_value();
                    rl_record.setVisibility(INVISIBLE);
                    tv_score.setVisibility(VISIBLE);
                    // msg.obj holds the score as a Float under key 0 and the word list under key
                    // 1, as TextUtils and AddView_words read it.
                    Map<Integer, Object> map = (Map<Integer, Object>) msg.obj;
                    List<Map<Integer, String>> list = (List<Map<Integer, String>>) map.get(1);
                    try {
                        float score = (float) map.get(0);
                        if (score < 75) {
                            tv_score.setTextColor(getResources().getColor(R.color.ff5151));
                            SoundPoolUtils.play(mContext, 2);
                        } else {
                            tv_score.setTextColor(getResources().getColor(R.color.ffffff));
                            SoundPoolUtils.play(mContext, 1);
                        }
                        tv_score.setText((int) score + "");
                        int num = 0;
                        // Counts the words whose text score is below 3.5.
                        for (int i = 0; i < list.size(); i++) {
                            if (Float.parseFloat(list.get(i).get(0)) < 3.5) {
                                num++;
                            }
                        }
                        // && binds tighter than ||, so the full panel is shown for 90 or more, or
                        // for 75 or more with no word below 3.5; otherwise the word panel is
                        // shown. Example: 80 with one word at 3.0 gives num 1, so the word panel
                        // appears.
                        if (score >= 75 && num == 0 || score >= 90) {
                            AddView_score((int) score, list);
                        } else {
                            AddView_score_words((int) score, list);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    /**
     * Set by setContent; step names the local mp3 file, and mid and tid form its folder path.
     */
    int step;
    int mid;
    int tid;
    /**
     * Gate so that one press starts at most one evaluation; ACTION_UP, ACTION_CANCEL or the
     * evaluator's error callback reopens it.
     */
    boolean bCanEvaluate = true;

    class Touch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A second finger or a repeated down event while the gate is closed starts
                    // nothing.
                    if (bCanEvaluate) {
                        bCanEvaluate = false;
                        stopSendHandler();
                        SpeechEvaluatorUtils.stopSynthesizer(mContext);
                        // Shrinks the ring to 80% while pressed, 60dp for the 75dp button.
                        RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams((int) (Ilayout_record * 0.8), (int) (Ilayout_record * 0.8));
                        lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
                        v.findViewWithTag("iv").setLayoutParams(lp_iv);
                        rl_record.setVisibility(VISIBLE);
                        tv_score.setVisibility(INVISIBLE);
                        // Evaluates the speech against en_content; the parsed result goes to the
                        // handler as message 1 so the score views are built there.
                        SpeechEvaluatorUtils.startEvaluating(mContext, en_content, new SpeechEvaluatorUtils.xmlParserListener() {
                            @Override
                            public void parser(Map<Integer, Object> map) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = map;
                                handler.sendMessage(msg);
                                RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(Ilayout_record, Ilayout_record);
                                lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
                                v.findViewWithTag("iv").setLayoutParams(lp_iv);
                            }
                        }, new SpeechEvaluatorUtils.SynthesizerErrorListener() {
                            @Override
                            public void Error() {
                                // On an error the gate reopens and the score view returns in place
                                // of the recording badge.
                                bCanEvaluate=true;
                                rl_record.setVisibility(INVISIBLE);
                                tv_score.setVisibility(VISIBLE);
                            }
                        });
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release ends evaluation and restores the ring; the gate reopens even when
                    // the press did not start an evaluation.
                    bCanEvaluate=true;
                    SpeechEvaluatorUtils.stopEvaluating();
                    RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(Ilayout_record, Ilayout_record);
                    lp_iv.addRule(RelativeLayout.CENTER_IN_PARENT);
                    v.findViewWithTag("iv").setLayoutParams(lp_iv);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    bCanEvaluate=true;
                    SpeechEvaluatorUtils.stopEvaluating();
                    RelativeLayout.LayoutParams lp_iv2 = new RelativeLayout.LayoutParams(Ilayout_record, Ilayout_record);
                    lp_iv2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    v.findViewWithTag("iv").setLayoutParams(lp_iv2);
                    break;

            }
            // Returning true consumes the whole gesture, so this view keeps receiving the up and
            // cancel events after the down.
            return true;
        }
    }

    /**
     * Plays one practice word. It stops the sentence loop and the mp3, moves the animated icon to
     * the tapped chip after resetting the previous chip to its resting frame, and synthesizes the
     * word's text.
     */
    class WordsClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout) v;
            ImageView iv = (ImageView) layout.getChildAt(0);
            handler.removeCallbacks(runnable_words);
            handler.removeCallbacks(runnable);
            if (mp != null) {
                mp.reset();
            }
            if (iv_played == null) {
                iv_played = iv;
            } else {
                iv_played.setBackgroundResource(imgs[2]);
                iv_played = iv;
            }
            // runnable_words was removed just above, so only one word loop runs at a time.
            handler.post(runnable_words);
            TextView tv = (TextView) layout.getChildAt(1);
            SpeechEvaluatorUtils.startSynthesizer(mContext, tv.getText().toString(), new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                @Override
                public void Synthesizer() {
                    handler.removeCallbacks(runnable_words);
                    handler.removeCallbacks(runnable);
                    iv_played.setBackgroundResource(imgs[2]);
                }
            });
        }
    }

    /**
     * Portrait icon loop that advances one frame every 300ms. It removes any pending copy of
     * itself before reposting, so calling post(runnable) while it is already scheduled still
     * leaves a single chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            mCallBackInterface.call(1);
            handler.postDelayed(runnable, 300);
        }
    };
    /**
     * Word icon loop at the same 300ms rate; it does not remove itself, so callers remove it
     * before posting.
     */
    Runnable runnable_words = new Runnable() {
        @Override
        public void run() {
            mCallBackInterface.call(2);
            handler.postDelayed(runnable_words, 300);
        }
    };
    Thread mThread = null;
    String tv_content;

    /**
     * Common stop routine: it cancels both icon loops, resets the mp3 player, restores the
     * portrait icon's resting frame and stops recording playback. It reads tv_en, so setContent
     * must have run before it is called.
     */
    void stopSendHandler() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable_words);
        if (mp != null) {
            mp.reset();
        }
        tv_content = tv_en.getText().toString();
        try {
            // A failure here is only logged, so the recorder is still stopped below.
            iv_portrait.setBackgroundResource(imgs_portrait[2]);
        }catch (Exception e){
            Log.e(TAG, "stopSendHandler: "+e.toString() );
        }

        RecorderAudioTrackUtils.stop();
    }/*

    停止所有播放
     */
    public void setPageTwoStop() {
        // Public stop for the host, such as when the page is left; it stops the loops, the mp3 and
        // recording playback.
        stopSendHandler();
        RecorderAudioTrackUtils.stop();
    }

      /*
    接口回调
     */

    public void setHPReduceInterface(HPReduceInterface mHPReduceInterface) {
        // The host must set this before the next button is tapped, because Click calls NextStep on
        // it.
        this.mHPReduceInterface = mHPReduceInterface;
    }

    /*
    重新设置内容
     */
    public void setContent(String en_content, String ch_content, int num, int step, int mid, int tid) {
        // Loads a new sentence. It stores the text plus the step, mid and tid used for the mp3
        // path, hides the result panel and score, and rebuilds the sentence views. A non-zero num
        // plays the page transition, which ends by auto-playing the sentence; with num 0 nothing
        // plays.
        this.en_content = en_content;
        this.ch_content = ch_content;
        this.step = step;
        this.mid = mid;
        this.tid = tid;
        rl_bottom_score.setVisibility(INVISIBLE);
        AddView_content();
        tv_score.setVisibility(INVISIBLE);
        if (num != 0) {
            setDisappearAnimation();
        }
    }

     /*
    播放本地音频
     */

    boolean LocalMp3(int name) {
        // Looks for /mid/abb/tid/tid/name.mp3 on the listed storage roots. An empty path is
        // treated as not found; otherwise playback starts and true is returned, so callers skip
        // synthesis.
        String path = canshu.CheckFilePath("/" + mid + "/abb/" + tid + "/"+tid+"/" + name + ".mp3", SingleInstance.getInstance().getSdCardsList());
        boolean found;
        if (path.equals("")) {
            found = false;
        } else {
            Log.e("LocalMp3: ",path );
            startMp3(path);
            found = true;
        }
        return found;
    }

    /**
     * Player for local mp3 files, created on first use and then reused; stopSendHandler resets it.
     */
    MediaPlayer mp;

    /**
     * Clears the previous source with pause and reset, then prepares the new file asynchronously.
     * onPrepared starts playback, and completion runs stopSendHandler to end the icon loop.
     */
    void startMp3(String path) {
        if (mp == null) {
            mp = new MediaPlayer();
        }
        mp.pause();
        mp.reset();
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("onPrepared: ", "prepare");
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSendHandler();
                }
            });
        } catch (IOException e) {
            // A failure only prints the stack trace; LocalMp3 still returns true, so no synthesis
            // follows.
            e.printStackTrace();
        }
    }

  /*
        页面消失的动画
         */

    public void setDisappearAnimation() {
        // Page transition. The ScrollView and portrait strip slide up by their distance to the
        // screen top plus the ScrollView height, slide back in from the same distance below, and
        // then the sentence plays. Example: a ScrollView top at 300px with height 900px gives a
        // 1200px move each way, 500ms per leg.
        int[] location = new int[2];
        tv_score.setVisibility(INVISIBLE);
        // Clearing the field lets AddView_D_value create a spacer sized for the new sentence,
        // whose block AddView_content has rebuilt.
        view_scroll = null;
        mScrollView.getLocationOnScreen(location);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -location[1] - mScrollView.getMeasuredHeight());
        ta.setDuration(500);
        final TranslateAnimation ta2 = new TranslateAnimation(0, 0, location[1] + mScrollView.getMeasuredHeight(), 0);
        ta2.setDuration(500);
        mScrollView.startAnimation(ta);
        // Both views share one animation object, so its single listener starts ta2 on both.
        rl_portrait.startAnimation(ta);
        tv_next.setVisibility(INVISIBLE);
        AnimationUtils.Scale1to0(mContext, rl_bottom_score);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollView.startAnimation(ta2);
                rl_portrait.startAnimation(ta2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ta2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Playback starts only once the new content has slid back in.
                setAutoSynthesizer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /*
    自动播放音频
     */

    public void setAutoSynthesizer() {
        // Same playback as tapping the sentence, but without restyling: the portrait icon loop,
        // then the local mp3, otherwise synthesis that stops the loop when it finishes.
        handler.post(runnable);
        if (!LocalMp3(step)) {
            SpeechEvaluatorUtils.startSynthesizer(mContext, en_content, new SpeechEvaluatorUtils.SynthesizerFinishListener() {
                @Override
                public void Synthesizer() {
                    stopSendHandler();
                }
            });
        }
    }
}
