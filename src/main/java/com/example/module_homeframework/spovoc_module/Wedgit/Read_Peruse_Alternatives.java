/*
 * Displays one multiple-choice question as a vertical block: a header row with a star icon and a
 * divider line, the question text, a container for the option grid, and a closing divider.
 * Read_Peruse fills it through AddContent, reads the star's screen position through Star_Position
 * to start its animation, and uses this view's enabled state to mark the question as answered.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

public class Read_Peruse_Alternatives extends LinearLayout {

    Context mContext;
    LinearLayout layout;
    ImageView iv_star;
    TextView tv_question;
    LinearLayout layout_content;

    public Read_Peruse_Alternatives(Context context) {
        super(context);
        mContext = context;

        // The children stack vertically in the order InitView adds them: header, question,
        // options, bottom divider.
        this.setOrientation(LinearLayout.VERTICAL);

        InitView();
    }

    void InitView() {
        // The 18 dp high header row sits 24 dp below the previous content. It holds the 18 dp star
        // and then the divider.
        LinearLayout layout1 = new LinearLayout(mContext);
        addView(layout1);
        LinearLayout.LayoutParams lp_layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 18));
        lp_layout1.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 24), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 0));
        layout1.setLayoutParams(lp_layout1);

        iv_star = new ImageView(mContext);
        LinearLayout.LayoutParams lp_iv_star = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 18));
        iv_star.setLayoutParams(lp_iv_star);
        layout1.addView(iv_star);
        iv_star.setBackgroundResource(R.drawable.star);

        // The 1 dp divider takes the header row's remaining width after a 6 dp gap from the star,
        // and is centered vertically against it.
        View view = new View(mContext);
        layout1.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1));
        lp_view.gravity = Gravity.CENTER_VERTICAL;
        lp_view.leftMargin = DisplayUtil.dip2px(mContext, 6);
        view.setLayoutParams(lp_view);
        view.setBackgroundColor(getResources().getColor(R.color.a7a7a7a));


        LinearLayout layout2 = new LinearLayout(mContext);
        addView(layout2);
        LinearLayout.LayoutParams lp_layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_layout2.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 0));
        layout2.setLayoutParams(lp_layout2);

        tv_question = new TextView(mContext);
        layout2.addView(tv_question);
        tv_question.setTextColor(getResources().getColor(R.color.a222222));
        tv_question.setTextSize(DisplayUtil.setText(mContext, 15));

        // layout_content starts empty; AddContent places the option grid here, 18 dp below the
        // question.
        layout_content = new LinearLayout(mContext);
        addView(layout_content);
        LinearLayout.LayoutParams lp_layout_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_layout_content.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 0));
        layout_content.setLayoutParams(lp_layout_content);

        // The closing divider has 9 dp above it and 24 dp below, spacing this block from whatever
        // follows in the column.
        View view_bottom = new View(mContext);
        addView(view_bottom);
        LinearLayout.LayoutParams lp_view_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1));
        lp_view_bottom.setMargins(DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 9), DisplayUtil.dip2px(mContext, 0), DisplayUtil.dip2px(mContext, 24));
        view_bottom.setLayoutParams(lp_view_bottom);
        view_bottom.setBackgroundColor(getResources().getColor(R.color.a7a7a7a));

    }

    /**
     * Each call appends another view to layout_content and replaces the question text. Read_Peruse
     * calls it once per block.
     */
    public void AddContent(View view, String question) {
        layout_content.addView(view);
        tv_question.setText(question);
    }

    /**
     * Returns the star icon so a caller can read its on-screen location.
     */
    public View Star_Position() {
        return iv_star;
    }

}
