/*
 * Builds, in code, a quiz view that shows a Chinese definition at the top, a column of word rows
 * below it, and a two-phase button at the bottom. setContent loads one question from a JSONArray:
 * it rebuilds the rows from the word list and parses the definition and the correct word. Tapping
 * a row records the chosen word and styles that row as selected. The first press of the button
 * marks the choice right or wrong with a sound, an icon and a text colour. The second press resets
 * all rows, reports the result through HPReduceInterface and then calls ReciteWordsClickInterface,
 * so both listeners must be set before the button is used.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.HPReduceInterface;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteWordsClickInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 根据释义选择单词的答题视图
 */
public class ReciteSolidify2 extends LinearLayout {
    String TAG = "ReciteSolidify2";
    Context mContext;
    TextView tv;
    LinearLayout layout_items;
    TextView tv_bottom;
    ReciteWordsClickInterface reciteWordsClickInterface;
    /**
     * Words shown as option rows, one row per entry, in list order; each row is tagged with its
     * word so later code can find the row by its text.
     */
    List<String> lst = new ArrayList<>();
    /**
     * Text of the row tapped last, which is the answer the check compares; it stays empty until a
     * row is tapped.
     */
    String SContent = "";
    /**
     * Definition shown in tv; setContent replaces it with the cleaned second "//" segment of the
     * question's "j" field.
     */
    String SContent_ch = "adj.喜爱的;喜欢的";
    /**
     * Correct word, compared with SContent using a case-sensitive equals; setContent sets it from
     * the question's "w" field.
     */
    String CorrectContent = "like";
    /**
     * The row last tapped and its text are kept so that a later tap on another row can restore the
     * old row's unselected style.
     */
    RelativeLayout layout_selected;
    ImageView iv_selected;
    TextView tv_selected;
    /**
     * Result of the last check, held until the following "next" press passes it to NextStep.
     */
    boolean TheAnswer = true;
    HPReduceInterface mHPReduceInterface;

    /**
     * Starts with four built-in words so the view can render before setContent is called; they
     * must be added before InitView, because AddView_items builds one row per entry.
     */
    public ReciteSolidify2(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        lst.add("like");
        lst.add("abandon");
        lst.add("word");
        lst.add("business");
        InitView();
    }

    /**
     * Children are added in the order definition, option column, bottom area, and since this
     * layout is vertical that is also their order on screen.
     */
    void InitView() {
        //初始化中文
        tv = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv = new LayoutParams(DisplayUtil.dip2px(mContext, 300), LayoutParams.WRAP_CONTENT);
        lp_tv.gravity = Gravity.CENTER_HORIZONTAL;
        lp_tv.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 75), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 60));
        tv.setLayoutParams(lp_tv);
        addView(tv);
        tv.setText(SContent_ch);
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        tv.setTextSize(DisplayUtil.setText(mContext, 24));
        //设置字体加粗
        tv.getPaint().setFakeBoldText(true);
        //初始化选项
        layout_items = new LinearLayout(mContext);
        addView(layout_items);
        LinearLayout.LayoutParams lp_layout_items = new LayoutParams(DisplayUtil.dip2px(mContext, 339), LayoutParams.WRAP_CONTENT);
        lp_layout_items.topMargin = DisplayUtil.dip2px(mContext, 3);
        lp_layout_items.gravity = Gravity.CENTER_HORIZONTAL;
        layout_items.setLayoutParams(lp_layout_items);
        layout_items.setOrientation(VERTICAL);
        //动态添加item布局
        AddView_items();
        AddView_Bottom();
    }

    /**
     * 动态添加item布局
     */
    void AddView_items() {
        // Clearing first lets setContent rebuild the rows for a new question without stacking them
        // on the old ones; the instruction label is always the first child, so rows start at child
        // index 1.
        layout_items.removeAllViews();
        TextView tv_words_introduce = new TextView(mContext);
        layout_items.addView(tv_words_introduce);
        LinearLayout.LayoutParams lp_tv_words_introduce = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv_words_introduce.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 0), 0, 0);
        tv_words_introduce.setLayoutParams(lp_tv_words_introduce);
        tv_words_introduce.setText("根据释义选择单词");
        tv_words_introduce.setTextSize(DisplayUtil.setText(mContext, 14));
        tv_words_introduce.setTextColor(getResources().getColor(R.color.a9f3627));

        for (int i = 0; i < lst.size(); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            //设置标签
            layout.setTag(lst.get(i));
            layout.setOnClickListener(new Click());
            layout.setBackgroundResource(R.drawable.c_5_solid_al25000000);
            LinearLayout.LayoutParams lp_layout = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 51));
            lp_layout.topMargin = DisplayUtil.dip2px(mContext, 5);
            layout.setLayoutParams(lp_layout);
            layout_items.addView(layout);
            // Rows get ids 0 to n-1, while every row's text and icon share R.id.index1 and
            // R.id.index2, so findViewById on a row finds that row's own children.
            layout.setId(i);
            TextView tv = new TextView(mContext);
            tv.setId(R.id.index1);
            RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_tv.addRule(RelativeLayout.CENTER_VERTICAL);
            lp_tv.leftMargin = DisplayUtil.dip2px(mContext, 21);
            tv.setLayoutParams(lp_tv);
            tv.setText(lst.get(i));
            layout.addView(tv);
            tv.setTextColor(getResources().getColor(R.color.ffffff));
            tv.setTextSize(DisplayUtil.setText(mContext, 16));
            // The icon has no image until a check sets the tick or cross drawable.
            ImageView iv = new ImageView(mContext);
            layout.addView(iv);
            iv.setId(R.id.index2);
            RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 30));
            lp_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp_iv.addRule(RelativeLayout.CENTER_VERTICAL);
            lp_iv.rightMargin = DisplayUtil.dip2px(mContext, 15);
            iv.setLayoutParams(lp_iv);
        }
    }

    /**
     * 添加底部视图
     */
    void AddView_Bottom() {
        RelativeLayout ll_bottom = new RelativeLayout(mContext);
        addView(ll_bottom);
        // MATCH_PARENT height makes this area fill the space left below the options, so the
        // button, pinned to its bottom with an 18dp margin, sits near the bottom of the view.
        LinearLayout.LayoutParams lp_ll_bottom = new LayoutParams(DisplayUtil.dip2px(mContext, 210), LayoutParams.MATCH_PARENT);
        lp_ll_bottom.gravity = Gravity.CENTER_HORIZONTAL;
        ll_bottom.setLayoutParams(lp_ll_bottom);
        tv_bottom = new TextView(mContext);
        ll_bottom.addView(tv_bottom);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 56));
        lp_tv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_tv.bottomMargin = DisplayUtil.dip2px(mContext, 18);
        tv_bottom.setLayoutParams(lp_tv);
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setText("检查");
        tv_bottom.setEnabled(false);
        tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
        tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
        tv_bottom.setTextSize(DisplayUtil.setText(mContext, 16));
        // The Boolean tag holds the button's phase: true means the next press checks the answer,
        // false means it moves on to the next question; it starts disabled until a row is tapped.
        tv_bottom.setTag(true);
        tv_bottom.setOnClickListener(new Click_bottom());
    }

    public void setClickListener(ReciteWordsClickInterface reciteWordsClickInterface) {
        this.reciteWordsClickInterface = reciteWordsClickInterface;
    }

    /**
     * 进入界面的动画
     */
    public void setAppearAnimation() {
        // The definition and the options column are animated separately, with 240dp and 600dp
        // passed for them, each converted to pixels for this screen.
        AnimationUtils.Learn_Appear(tv, DisplayUtil.dip2px(mContext, 240), layout_items, DisplayUtil.dip2px(mContext, 600));
    }

    /**
     * 用指定题目的数据填充选项、释义和正确答案
     *
     * @param array 题目数据
     * @param count 当前题目的下标
     */
    public void setContent(JSONArray array, int count) {
        // The list is replaced by the one TextUtils builds for question index count, and the rows
        // are rebuilt before any text is parsed, so the options change even if the parsing below
        // fails.
        lst.clear();
        lst = TextUtils.Getlist_en(array, count);
        for (int i = 0; i < lst.size(); i++) {
            Log.e(TAG, "setContent: " + lst.get(i));
        }
        AddView_items();
        try {
            // Keeps the second "//"-separated segment of the "j" field; for example "abc//adj.喜爱的"
            // gives "adj.喜爱的".
            SContent_ch = array.getJSONObject(count).getJSONObject("moduleData").getString("j").split("//")[1];
            StringBuffer sb = new StringBuffer();
            // This strips the first "&lt;...&gt;" span, tags included. For example, "n.&lt;x&gt;书"
            // becomes "n.书". Any later spans are kept.
            int begin = SContent_ch.indexOf("&lt;");
            int end = SContent_ch.indexOf("&gt;");
            if (begin != -1 && end != -1) {
                sb.append(SContent_ch.substring(0, begin));
                // Adding 4 skips the four characters of "&gt;" itself.
                sb.append(SContent_ch.substring(end + 4, SContent_ch.length()));
            } else {
                sb.append(SContent_ch);
            }
            SContent_ch = sb.toString();
            // If "w" is missing, the exception skips the setText below, so SContent_ch is already
            // updated but the shown definition and CorrectContent stay those of the previous
            // question.
            CorrectContent = array.getJSONObject(count).getJSONObject("moduleData").getString("w");
            tv.setText(SContent_ch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 离开界面的动画
     */
    public void setDisAppearAnimation(View view) {
        AnimationUtils.Learn_DisAppear(tv, DisplayUtil.dip2px(mContext, 240), layout_items, DisplayUtil.dip2px(mContext, 600), new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                // Runs only after the exit animation ends: this view is hidden, the given view is
                // shown and sendData is called; the given view's entry animation starts only if it
                // is one of the two quiz views, and any other view is just made visible.
                setVisibility(GONE);
                view.setVisibility(VISIBLE);
                reciteWordsClickInterface.sendData();
                if (view instanceof ReciteSolidify1) {
                    ((ReciteSolidify1) view).setAppearAnimation();
                } else if (view instanceof ReciteSolidify2) {
                    ((ReciteSolidify2) view).setAppearAnimation();
                }
            }
        });
    }

    /**
     * 将所有选项和底部按钮恢复为初始状态
     */
    public void setBackground() {
        // Rows are found by their word tags, so this relies on lst still matching the rows
        // AddView_items built; the button goes back to its disabled check phase with tag true.
        for (int i = 0; i < lst.size(); i++) {
            //拿到item项
            RelativeLayout layout = layout_items.findViewWithTag(lst.get(i));
            //拿到item项的文字，设置颜色
            TextView tv = layout.findViewById(R.id.index1);
            layout.setBackgroundResource(R.drawable.c_5_solid_al25000000);
            tv.setTextColor(getResources().getColor(R.color.ffffff));
            layout.findViewById(R.id.index2).setVisibility(INVISIBLE);
        }
        tv_bottom.setTag(true);
        tv_bottom.setText("检查");
        tv_bottom.setEnabled(false);
        tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
        tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
    }

    public void setHPReduceInterface(HPReduceInterface mHPReduceInterface) {
        this.mHPReduceInterface = mHPReduceInterface;
    }

    /**
     * 点击事件
     */
    class Click implements
            OnClickListener {
        @Override
        public void onClick(View v) {
            // v is the tapped row, and its index1 child holds the word that becomes the answer to
            // check.
            TextView tv = v.findViewById(R.id.index1);
            //拿到item的文字
            SContent = tv.getText().toString();
            v.setBackgroundResource(R.drawable.c_5_solid_ffffff);
            tv.setTextColor(getResources().getColor(R.color.a222222));
            // The icon reference is updated on every tap, so the check marks the row that was
            // chosen last.
            iv_selected = v.findViewById(R.id.index2);
            // The first tap only records the row; a tap on a different row also restores the old
            // row's unselected look, and tapping the same row again leaves the record unchanged.
            if (layout_selected == null) {
                layout_selected = (RelativeLayout) v;
                tv_selected = tv;
            } else if (tv_selected != tv) {
                layout_selected.setBackgroundResource(R.drawable.c_5_solid_al25000000);
                tv_selected.setTextColor(getResources().getColor(R.color.ffffff));
                layout_selected = (RelativeLayout) v;
                tv_selected = tv;
            }
            // Any row tap enables the check button.
            tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_ffffff);
            tv_bottom.setTextColor(getResources().getColor(R.color.ffffff));
            tv_bottom.setEnabled(true);
        }
    }

    class Click_bottom implements
            OnClickListener {
        @Override
        public void onClick(View v) {
            // Which branch runs depends on the button's tag: true checks the selected word, false
            // clears the rows and moves on.
            boolean isOnStart = (boolean) v.getTag();
            if (isOnStart) {
                iv_selected.setVisibility(VISIBLE);
                // Example: with CorrectContent "like", choosing "like" plays sound 1 and sets
                // image dh, while choosing "word" plays sound 2 and sets image ch; TheAnswer
                // records which case ran.
                if (SContent.equals(CorrectContent)) {
                    SoundPoolUtils.play(mContext, 1);
                    iv_selected.setImageResource(R.drawable.dh);
                    tv_selected.setTextColor(getResources().getColor(R.color.a3ab22e));
                    TheAnswer = true;
                } else {
                    SoundPoolUtils.play(mContext, 2);
                    iv_selected.setImageResource(R.drawable.ch);
                    tv_selected.setTextColor(getResources().getColor(R.color.c04c2d));
                    TheAnswer = false;
                }
                // Only the phase and the label change here; the button stays enabled so the next
                // press reaches the reset branch.
                tv_bottom.setTag(false);
                tv_bottom.setText("下一个");
            } else {
                // Same row reset as in setBackground, done here before the result is reported.
                for (int i = 0; i < lst.size(); i++) {
                    RelativeLayout layout = layout_items.findViewWithTag(lst.get(i));
                    TextView tv = layout.findViewById(R.id.index1);
                    layout.setBackgroundResource(R.drawable.c_5_solid_al25000000);
                    tv.setTextColor(getResources().getColor(R.color.ffffff));
                    layout.findViewById(R.id.index2).setVisibility(INVISIBLE);
                }
                tv_bottom.setTag(true);
                // NextStep receives the result kept from the check press; bottomClick is called
                // last, after the button is back in its disabled check phase.
                mHPReduceInterface.NextStep(TheAnswer);
                tv_bottom.setText("检查");
                tv_bottom.setEnabled(false);
                tv_bottom.setBackgroundResource(R.drawable.c_56_w_1_al40ffffff);
                tv_bottom.setTextColor(getResources().getColor(R.color.al40ffffff));
                reciteWordsClickInterface.bottomClick();
            }
        }
    }
}
