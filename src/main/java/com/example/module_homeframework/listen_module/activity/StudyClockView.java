/*
 * Shows a timer picker as an overlay attached to the activity's android.R.id.content FrameLayout,
 * found by walking up from the view given to the constructor. show() adds the overlay, slides the
 * picker panel up from below the screen and registers a ClockReceiver for
 * "com.service.ClockReceiver" broadcasts. Each broadcast redraws the option labels with the
 * remaining time. Picking an option writes the shared static MarkConstant.clockTime, calls the
 * owner's clickCallBack and dismisses. dismiss() unregisters the receiver at once and removes the
 * overlay after the slide-out, then calls dismissAction.
 */
package com.example.module_homeframework.listen_module.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.listen_module.service.ClockReceiver;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.listen_module.tools.TimeUtils;
import com.example.mylibrary.Tool.UIUtils;

/**
 * Receives countdown ticks through ClockReceiver.ClockCallBack, which is a different interface
 * from the nested ClockCallBack below that reports to the owner.
 */
public class StudyClockView implements  View.OnClickListener, ClockReceiver.ClockCallBack{

    private RelativeLayout contentView; 				// 内容view
    private LinearLayout study_clock;
    private TextView study_clock_fifteen;
    private TextView study_clock_thirty;
    private TextView study_clock_sixty;
    private TextView study_clock_ninety;
    private TextView study_clock_forbidden;
    private TextView study_clock_close;


    private Context mContext;
    private View rootView;           					// 最外层的容器，用来将内容view添加进去
    /**
     * Set by findRootParent; it stays null if the view passed to the constructor is not inside a
     * content FrameLayout.
     */
    private ViewGroup mParentVG;     					// 内容view的父是整个屏幕

    ClockReceiver receiver;

    // Set by show() and cleared when dismiss() starts, so a second dismiss does nothing.
    private boolean shown;

    /**
     * clickCallBack runs after any option other than close has updated clockTime and before
     * dismiss. dismissAction runs only after the overlay has been removed.
     */
    public interface ClockCallBack{
        void  clickCallBack();
        void  dismissAction();
    }

    public ClockCallBack callback;

    public StudyClockView(Context context, View v){

        mParentVG = findRootParent(v);
        mContext = context;
        // Inflated without a parent; it is attached to mParentVG only in show().
        rootView = LayoutInflater.from(v.getContext()).inflate(R.layout.study_clock_view, null, false);
        contentView = rootView.findViewById(R.id.study_clock_content);
        study_clock = rootView.findViewById(R.id.study_clock);
        // The dimming view goes in at index 0 so it draws beneath contentView's other children.
        addBgView(contentView);
        initView();
        // A tap that reaches contentView itself dismisses the picker.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private void initView() {
        //init
        study_clock_forbidden = rootView.findViewById(R.id.study_clock_forbidden);
        study_clock_forbidden.setOnClickListener(this);
        study_clock_fifteen = rootView.findViewById(R.id.study_clock_fifteen);
        study_clock_fifteen.setOnClickListener(this);
        study_clock_thirty = rootView.findViewById(R.id.study_clock_thirty);
        study_clock_thirty.setOnClickListener(this);
        study_clock_sixty = rootView.findViewById(R.id.study_clock_sixty);
        study_clock_sixty.setOnClickListener(this);
        study_clock_ninety = rootView.findViewById(R.id.study_clock_ninety);
        study_clock_ninety.setOnClickListener(this);
        study_clock_close = rootView.findViewById(R.id.study_clock_close);
        study_clock_close.setOnClickListener(this);
        //init UI
        reloadUI("");
    }

    public static StudyClockView makeMenu(Context con, View v) {
        return new StudyClockView(con, v);

    }
    /**
     * May be called again on the same instance: an attached rootView is removed first, since
     * addView rejects a view that already has a parent.
     */
    public  StudyClockView show() {


        if (rootView.getParent() != null ) {
            mParentVG.removeView(rootView);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mParentVG.addView(rootView, lp);
        shown = true;

        //添加动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(study_clock, "translationY", UIUtils.getScreenH(), 0);
        animator.setDuration(200);
        animator.start();

        //接收器, one per shown picker; dismiss() unregisters it
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.service.ClockReceiver");
            receiver = new ClockReceiver();
            mContext.registerReceiver(receiver,intentFilter);
            receiver.setClockCallBack(this);
        }

        return this;
    }

    /**
     * Stops the countdown updates at once and removes the overlay when the slide-out ends. A second
     * call does nothing, and the instance can be shown again.
     */
    public void dismiss() {
        if(shown) {
            shown = false;
            mContext.unregisterReceiver(receiver);
            receiver = null;
            ObjectAnimator animator = ObjectAnimator.ofFloat(study_clock, "translationY", 0, UIUtils.getScreenH());
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removal and dismissAction wait for the animation end, so the slide-out stays
                    // visible until it finishes.
                    mParentVG.removeView(rootView);

                    if(callback!= null){
                        callback.dismissAction();
                    }
                }
            });
            animator.start();
        }
    }



    /**
     * 给根布局添加蒙层view
     */
    private void addBgView(ViewGroup view) {
        // 背景view
        View bgView = new View(view.getContext());
        bgView.setBackgroundColor(Color.parseColor("#000000"));
        bgView.setAlpha(0.5f);
        bgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 把背景view添加到内容view的容器
        view.addView(bgView, 0);
    }

    /**
     * 找到根布局
     */
    private ViewGroup findRootParent(View parent) {
        ViewGroup root = null;
        while (true) {
            if (parent instanceof FrameLayout) {
                if (parent.getId() == android.R.id.content) {
                    root = (ViewGroup) parent;
                    break;
                }
            }
            if (parent != null) {
                ViewParent viewParent = parent.getParent();
                parent = viewParent instanceof View ? (View) viewParent : null;
            }
            if (parent == null) break;
        }
        return root;
    }


    @Override
    public void onClick(View v) {
        // Close only dismisses, leaving clockTime and the running countdown unchanged. Every other
        // option sets clockTime, calls clickCallBack and then dismiss.
        int id = v.getId();
        if (id == R.id.study_clock_close) {
            dismiss();
            return;

        } else if (id == R.id.study_clock_fifteen) {
            MarkConstant.clockTime = MarkConstant.Time.clock_fifteen;

        } else if (id == R.id.study_clock_thirty) {
            MarkConstant.clockTime = MarkConstant.Time.clock_thirty;

        } else if (id == R.id.study_clock_sixty) {
            MarkConstant.clockTime = MarkConstant.Time.clock_sixty;

        } else if (id == R.id.study_clock_ninety) {
            MarkConstant.clockTime = MarkConstant.Time.clock_ninety;

        } else if (id == R.id.study_clock_forbidden) {
            MarkConstant.clockTime = MarkConstant.Time.clock_forbidden;
        }
        if(callback != null){
            callback.clickCallBack();
        }
        dismiss();
    }

    public StudyClockView setCallback(ClockCallBack callback){
        this. callback = callback;
        return this;
    }

    @Override
    public void receiveReceiver(Context context, Intent intent, int time) {
        //刷新定时显示
        String timeStr =  TimeUtils.getMMssTimeBySecond(time);
        reloadUI(timeStr);
    }

    /**
     * Resets all five labels to #222222, then colours the one matching MarkConstant.clockTime
     * #009ffe. For the four timed options the text is rebuilt as the minute label plus timeText:
     * clock_thirty with timeText t gives "30分钟" followed by t, and reloadUI("") gives just "30分钟".
     * The forbidden option changes colour only.
     */
    public void reloadUI(String timeText){

        MarkConstant.Time timeClock = MarkConstant.clockTime;

        //重置颜色
        study_clock_fifteen.setTextColor(Color.parseColor("#222222"));
        study_clock_thirty.setTextColor(Color.parseColor("#222222"));
        study_clock_sixty.setTextColor(Color.parseColor("#222222"));
        study_clock_ninety.setTextColor(Color.parseColor("#222222"));
        study_clock_forbidden.setTextColor(Color.parseColor("#222222"));

        if(timeClock == MarkConstant.Time.clock_fifteen)  {

            study_clock_fifteen.setText("15分钟"+timeText);
            study_clock_fifteen.setTextColor(Color.parseColor("#009ffe"));

        } else  if(timeClock == MarkConstant.Time.clock_thirty)  {
            study_clock_thirty.setText("30分钟"+timeText);
            study_clock_thirty.setTextColor(Color.parseColor("#009ffe"));

        } else  if(timeClock == MarkConstant.Time.clock_sixty)  {
            study_clock_sixty.setText("60分钟"+timeText);
            study_clock_sixty.setTextColor(Color.parseColor("#009ffe"));

        } else  if(timeClock == MarkConstant.Time.clock_ninety)  {
            study_clock_ninety.setText("90分钟"+timeText);
            study_clock_ninety.setTextColor(Color.parseColor("#009ffe"));

        } else  if(timeClock == MarkConstant.Time.clock_forbidden)  {
            study_clock_forbidden.setTextColor(Color.parseColor("#009ffe"));
        }


    }
}
