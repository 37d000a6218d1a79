/*
 * Builds, in code, a word-preview screen with a heading, a white box listing words two per row,
 * and a start button fixed at the bottom. The word list starts with eight built-in entries;
 * setContent replaces it and rebuilds only the box's rows. A tap on the start button calls
 * bottomClick on the ReciteWordsClickInterface, which must be set through setClickListener before
 * that tap.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteWordsClickInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备界面的单词列表视图
 */
public class ReciteWords extends RelativeLayout {
    Context mContext;
    LinearLayout layout;
    /**
     * Words in display order, placed left then right, row by row; repeated entries are shown as
     * they are.
     */
    List<String> lst = new ArrayList<>();
    ReciteWordsClickInterface mReciteWordsClickInterface;
    LinearLayout layout_words;

    /**
     * The list is filled before InitView so that the first build has rows to create.
     */
    public ReciteWords(Context context) {
        super(context);
        this.mContext = context;
        lst.add("purpose");
        lst.add("determined");
        lst.add("determined");
        lst.add("practial");
        lst.add("raise");
        lst.add("situation");
        lst.add("medical");
        lst.add("outcome");
        InitView();
    }

    /**
     * The vertical layout holds the heading and the word box, while the bottom button is added
     * directly to this RelativeLayout, so it is placed against this view's bottom rather than
     * inside the column.
     */
    void InitView() {
        layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);

        //文字
        TextView tv = new TextView(mContext);
        layout.addView(tv);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv.setMargins(0, DisplayUtil.dip2px(mContext, 60), 0, DisplayUtil.dip2px(mContext, 30));
        lp_tv.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setLayoutParams(lp_tv);
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        tv.setText("即将学习以下词汇");
        tv.setTextSize(DisplayUtil.setText(mContext, 18));

        //添加单词布局

        layout_words = new LinearLayout(mContext);
        layout.addView(layout_words);
        layout_words.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_layout_words = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layout_words.gravity = Gravity.CENTER_HORIZONTAL;
        layout_words.setLayoutParams(lp_layout_words);
        layout_words.setBackgroundResource(R.drawable.c_21_solid_ffffff);
        AddView_words();

        AddView_Bottom();
    }

    /**
     * The row count is size/2 rounded up: 8 words give 4 rows, 5 give 3 with the last right cell
     * empty, and 0 give none. Clearing first lets setContent rebuild without stacking rows.
     */
    void AddView_words() {
        layout_words.removeAllViews();
        int size = lst.size();
        int layoutTime = size / 2;
        if (lst.size() % 2 != 0) {
            layoutTime += 1;
        }
        for (int i = 0; i < layoutTime; i++) {
            LinearLayout layout1 = new LinearLayout(mContext);
            layout_words.addView(layout1);
            LinearLayout.LayoutParams lp_layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets a 45dp top margin, the last row 45dp top and 36dp bottom, and the
            // middle rows 36dp top; with a single row the first test fails, so that row takes the
            // last-row margins.
            if (i == 0 && layoutTime != 1) {
                lp_layout1.topMargin = DisplayUtil.dip2px(mContext, 45);
            } else if (i == layoutTime - 1) {
                lp_layout1.setMargins(0, DisplayUtil.dip2px(mContext, 45), 0, DisplayUtil.dip2px(mContext, 36));
            } else {
                lp_layout1.topMargin = DisplayUtil.dip2px(mContext, 36);
            }
            layout1.setLayoutParams(lp_layout1);
            TextView tv_left = new TextView(mContext);
            LinearLayout.LayoutParams lp_tv_left = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 147), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_tv_left.leftMargin = DisplayUtil.dip2px(mContext, 27);
            tv_left.setLayoutParams(lp_tv_left);
            layout1.addView(tv_left);
            // Row i shows entries 2i and 2i+1; the right-hand index is checked below because for
            // an odd count it runs one past the end.
            tv_left.setText(lst.get(i * 2));
            tv_left.setTextColor(getResources().getColor(R.color.a222222));
            tv_left.setTextSize(DisplayUtil.setText(mContext, 21));

            TextView tv_right = new TextView(mContext);
            LinearLayout.LayoutParams lp_tv_right = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 147), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_tv_right.leftMargin = DisplayUtil.dip2px(mContext, 9);
            tv_right.setLayoutParams(lp_tv_right);
            layout1.addView(tv_right);
            tv_right.setTextSize(DisplayUtil.setText(mContext, 21));
            tv_right.setTextColor(getResources().getColor(R.color.a222222));
            if (i * 2 + 1 < lst.size()) {
                tv_right.setText(lst.get(i * 2 + 1));
            }
        }
    }

    /**
     * 加入底部布局
     */
    void AddView_Bottom() {
        RelativeLayout ll_bottom = new RelativeLayout(mContext);
        addView(ll_bottom);
        LayoutParams lp_ll_bottom = new LayoutParams(DisplayUtil.dip2px(mContext, 210), DisplayUtil.dip2px(mContext, 69));
        lp_ll_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_ll_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_bottom.setLayoutParams(lp_ll_bottom);
        TextView tv = new TextView(mContext);
        ll_bottom.addView(tv);
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 56));
        tv.setLayoutParams(lp_tv);
        tv.setGravity(Gravity.CENTER);
        tv.setText("开始学习");
        tv.setBackgroundResource(R.drawable.c_56_w_1_ffffff);
        tv.setTextSize(DisplayUtil.setText(mContext, 16));
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReciteWordsClickInterface.bottomClick();
            }
        });
    }

    public void setClickListener(ReciteWordsClickInterface mReciteWordsClickInterface) {
        this.mReciteWordsClickInterface = mReciteWordsClickInterface;
    }

    /**
     * words must be non-null; its entries are copied into lst and only the word rows are rebuilt,
     * while the heading and the button stay as they are.
     */
    public void setContent(String[] words) {
        lst.clear();
        for (int i = 0; i < words.length; i++) {
            lst.add(words[i]);
        }
        AddView_words();
    }
}
