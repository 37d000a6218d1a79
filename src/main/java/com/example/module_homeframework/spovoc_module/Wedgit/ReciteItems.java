/*
 * Builds a panel of course-name buttons laid out four to a row, with a translucent filler view
 * below it, and reports taps through a callback. The constructor adds a white container and the
 * filler view. InitView then works out the row count from the courses array and calls AddItemTv
 * once per row; each row gets bordered text cells, and each cell has a rounded VIP badge in its
 * top-right corner. setParam then makes the container wrap its content and the filler take the
 * remaining space. Each TextView is tagged with its course string, and the inner Click listener
 * hands that string to the registered ReciteItemClickInterface.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteItemClickInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.RoundRect;

public class ReciteItems extends LinearLayout {
    Context mContext;
    LinearLayout layout;
    View view;
    /**
     * Stays null until setItemClickListener is called, so taps before that are ignored.
     */
    ReciteItemClickInterface mReciteItemClickInterface;
    /**
     * The array order is the grid order: a cell at position i in row r shows entry i + r * 4.
     */
    String[] courses = new String[]{
            "中考",
            "高考",
            "CET4",
            "CET6",
            "考研",
            "专四",
            "专八",
            "雅思",
            "托福",
            "BEC",
            "TOEIC",
            "PETS",
            "新概念",
    };

    public ReciteItems(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        InitView();
        // Must run after InitView, because it sets layout params on layout and view, which
        // InitView creates.
        setParam();
    }

    void InitView() {
        layout = new LinearLayout(mContext);
        layout.setBackgroundColor(getResources().getColor(R.color.ffffff));
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);
        view = new View(mContext);
        addView(view);
        view.setBackgroundColor(getResources().getColor(R.color.al70000000));
    /*
    一排4个，courses.length 除以4有余数时多加一排
     */
        int course_lines = courses.length / 4;
        // Worked example: 13 courses give 13 / 4 = 3 rows, and the remainder of 1 adds a fourth
        // row.
        if (courses.length % 4 != 0) {
            course_lines++;
        }
        for (int i = 0; i < course_lines; i++) {
            LinearLayout layout1 = new LinearLayout(mContext);
            layout.addView(layout1);
            // The row width fits exactly four cells: 4 × 75dp + 3 × 11dp gaps = 333dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 333), DisplayUtil.dip2px(mContext, 36));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // With only one row, this first-row branch wins, so that row gets no 21dp bottom
            // margin.
            if (i == 0) {
                lp.topMargin = DisplayUtil.dip2px(mContext, 21);
            } else if (i == course_lines - 1) {
                lp.setMargins(0, DisplayUtil.dip2px(mContext, 11), 0, DisplayUtil.dip2px(mContext, 21));
            } else {
                lp.topMargin = DisplayUtil.dip2px(mContext, 11);
            }
            layout1.setLayoutParams(lp);

            // Every row but the last gets four cells. The last gets the remainder (13 % 4 = 1), or
            // four when the count divides evenly.
            if (i != course_lines - 1) {
                AddItemTv(layout1, 4, i);
            } else {
                if (courses.length % 4 != 0) {
                    AddItemTv(layout1, courses.length % 4, i);
                } else {
                    AddItemTv(layout1, 4, i);
                }
            }
        }
    }

    void setParam() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);

        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp_view);
    }

    /**
     * Course text is read from index i + lineNum * 4, so Count has to stay within the array end
     * for this row.
     */
    void AddItemTv(LinearLayout layout, int Count, int lineNum) {
        for (int i = 0; i < Count; i++) {
            RelativeLayout rl = new RelativeLayout(mContext);
            layout.addView(rl);
            LinearLayout.LayoutParams lp_rl = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 75), LinearLayout.LayoutParams.MATCH_PARENT);
            // Spacing is added only between cells, so the first cell in each row sits flush left.
            if (i != 0) {
                lp_rl.leftMargin = DisplayUtil.dip2px(mContext, 11);
            }
            rl.setLayoutParams(lp_rl);
            rl.setBackgroundResource(R.drawable.c_5_w_1_c04c2d);

            TextView tv = new TextView(mContext);
            rl.addView(tv);
            RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp_tv);
            tv.setGravity(Gravity.CENTER);
            tv.setText(courses[i + lineNum * 4]);
            tv.setTextColor(getResources().getColor(R.color.c04c2d));
            // The click handler reads the course name back from this tag, not from the displayed
            // text.
            tv.setTag(courses[i + lineNum * 4]);//记录Tag
            tv.setTextSize(DisplayUtil.setText(mContext, 15));
            tv.setOnClickListener(new Click());//给textview增加点击事件
            /*
            先把Vip图标创建好
             */
            ImageView iv = new ImageView(mContext);
            //圆角处理
            RoundRect roundRect = new RoundRect(DisplayUtil.dip2px(mContext, 22),
                    DisplayUtil.dip2px(mContext, 22),
                    DisplayUtil.dip2px(mContext, 5));
            // A new rounded bitmap (22dp square, 5dp corners) is created for every cell.
            Bitmap bit = roundRect.toRoundRect(mContext, R.drawable.yd_vip);
            rl.addView(iv);
            RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 22), DisplayUtil.dip2px(mContext, 22));
            // No vertical rule is set, so the badge stays at the top, in the cell's top-right
            // corner.
            lp_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iv.setLayoutParams(lp_iv);//设置位置规则,iv在RelativeLayout的右上角
            iv.setImageBitmap(bit);//设置图片
        }
    }

    /*
    设置项目点击回调
     */
    public void setItemClickListener(ReciteItemClickInterface mReciteItemClickInterface) {
        // Replaces any earlier listener; passing null turns click callbacks off.
        this.mReciteItemClickInterface = mReciteItemClickInterface;
    }

    /*
    点击事件处理类
     */
    class Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mReciteItemClickInterface != null) {
                // The cast holds because AddItemTv sets every clickable TextView's tag to a course
                // String.
                mReciteItemClickInterface.itemClick((String) v.getTag());//返回被点击的文字
            }
        }
    }
}
