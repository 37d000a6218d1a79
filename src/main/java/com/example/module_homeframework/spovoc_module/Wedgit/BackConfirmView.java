/*
 * Builds a dimmed full-screen confirmation overlay with a centered card that holds a prompt and
 * two buttons, and reports the user's choice through a SummaryInterface. The constructor inflates
 * the layout and looks up its views, then styles and sizes them, then wires the two click
 * listeners. That order is required because the later steps use the fields filled in by the first.
 * The cancel button sends summary(1) and the confirm button sends summary(2); the view never
 * removes or hides itself.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.SummaryInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

/**
 * 功能描述：返回按钮上的退出view
 */
public class BackConfirmView extends RelativeLayout {

    RelativeLayout layout_rl;
    LinearLayout layout_ll;
    LinearLayout layout_ll2;
    TextView tv_text;
    TextView tv_cancle;
    TextView tv_confirm;
    /**
     * Receiver of the button results; it is set once in setListener from the constructor argument
     * and read on each click.
     */
    SummaryInterface summaryInterFace;
    Context mContext;

    public BackConfirmView(Context context, SummaryInterface summaryInterFace) {
        super(context);
        mContext=context;
        // InitView must run first, because SetParam and setListener dereference the view fields it
        // assigns; calling either one earlier would throw a NullPointerException.
        InitView();
        SetParam();
        setListener(summaryInterFace);

    }

    void InitView() {
        // Inflated with a null root, so the layout root's own XML params are dropped, and addView
        // then gives it this RelativeLayout's default wrap-content params.
        View view = View.inflate(mContext, R.layout.layout_backconfirm, null);
        this.addView(view);
        layout_rl = view.findViewById(R.id.layout_backconfirm_rl);
        layout_ll=view.findViewById(R.id.layout_backconfirm_ll);
        layout_ll2=view.findViewById(R.id.layout_backconfirm_ll2);
        tv_text = view.findViewById(R.id.layout_backconfirm_tv);
        tv_cancle = view.findViewById(R.id.layout_backconfirm_tv_cancle);
        tv_confirm=view.findViewById(R.id.layout_backconfirm_tv_confirm);
    }

    void SetParam() {
        layout_rl.setBackgroundColor(getResources().getColor(R.color.al70000000));
        // 拦截触摸事件，防止点击穿透到下层
        layout_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Children such as the card buttons still get their touches first; only touches no
                // child consumes end here, so a tap on the dim area does nothing.
                return true;
            }
        });
        // The card is 255 wide, and the button row inside it spends 18 + 105 + 9 + 105 + 18 = 255,
        // so the two buttons and their margins exactly fill the card.
        RelativeLayout.LayoutParams lp_ll=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,255f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_ll.setLayoutParams(lp_ll);
        layout_ll.setBackgroundResource(R.drawable.c_5_solid_ffffff);
        LinearLayout.LayoutParams lp_tv=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv.topMargin=DisplayUtil.dip2px(mContext,42f);
        lp_tv.gravity= Gravity.CENTER_HORIZONTAL;
        tv_text.setLayoutParams(lp_tv);
        tv_text.setTextColor(getResources().getColor(R.color.a222222));
        tv_text.setTextSize(DisplayUtil.setText(mContext,18));
        tv_text.setText("确定放弃本次机会吗？");

        LinearLayout.LayoutParams lp_ll2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_ll2.setMargins(DisplayUtil.dip2px(mContext,18f),DisplayUtil.dip2px(mContext,36f),
                DisplayUtil.dip2px(mContext,18f),DisplayUtil.dip2px(mContext,18f));
        layout_ll2.setLayoutParams(lp_ll2);

        LinearLayout.LayoutParams lp_tv_cancle=new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,105f),DisplayUtil.dip2px(mContext,36f));

        tv_cancle.setLayoutParams(lp_tv_cancle);
        tv_cancle.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_cancle.setText("返回");
        tv_cancle.setTextColor(getResources().getColor(R.color.ffffff));
        tv_cancle.setGravity(Gravity.CENTER);
        tv_cancle.setTextSize(DisplayUtil.setText(mContext,15));

        LinearLayout.LayoutParams lp_tv_confirm=new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,105f),DisplayUtil.dip2px(mContext,36f));
        // This 9 margin is the gap between the buttons that is counted in the card-width sum
        // above.
        lp_tv_confirm.leftMargin=DisplayUtil.dip2px(mContext,9f);
        tv_confirm.setLayoutParams(lp_tv_confirm);
        tv_confirm.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_confirm.setText("放弃");
        tv_confirm.setTextColor(getResources().getColor(R.color.ffffff));
        tv_confirm.setGravity(Gravity.CENTER);
        tv_confirm.setTextSize(DisplayUtil.setText(mContext,15));
    }
    void setListener(SummaryInterface summaryInterFace){
        this.summaryInterFace=summaryInterFace;
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 is the "返回" choice; the listener reads the field at click time, so it
                // uses whatever callback setListener stored last.
                BackConfirmView.this.summaryInterFace.summary(1);
            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 is the "放弃" choice that gives up the attempt.
                BackConfirmView.this.summaryInterFace.summary(2);
            }
        });
    }
}
