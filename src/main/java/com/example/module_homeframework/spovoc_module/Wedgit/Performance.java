/*
 * Builds a dimmed full-screen result panel with three stars, a banner, a rating word, an optional
 * list of lesson points and a row of buttons, and animates them in one after another. The
 * constructor inflates and positions the fixed views, adds the text, list and button rows in code,
 * and prepares a single animation callback. setAnimation picks star images and text for a score,
 * hides everything and resets a step counter; each call to endInterface.AnimationEnd advances the
 * counter and animates the next view. show_layout_content should be called before setAnimation,
 * because the chain reads bShowContent at steps 3 and 4. Button clicks are mapped by view id to
 * summary codes 1, 2 and 3 on the callback set through setSummaryInterFace.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.Adapter.PageThreeListViewAdapter;
import com.example.module_homeframework.spovoc_module.InterFace.SummaryInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：表现页面
 */
public class Performance extends RelativeLayout {

    String TAG="PageThree";
    Context mContext;

    ImageView iv_bg;
    ImageView iv_start1;
    ImageView iv_start2;
    ImageView iv_start3;
    TextView tv_excellent;
    RelativeLayout layout_2;
    LinearLayout layout_content;
    RelativeLayout layout_total;
    MeasuredListView listView;
    PageThreeListViewAdapter adapter;
    LinearLayout layout_bottom;
    TextView tv_back;
    TextView tv_restart;
    TextView tv_next;
    TextView tv_back2;
    TextView tv_restart2;
    SummaryInterface summaryInterFace;
    /**
     * Top offset shared by the stars, banner and content block; it must be set before setParam
     * reads it.
     */
    int height;
    /**
     * Counts finished animation steps; setAnimation resets it to 0 and each AnimationEnd call
     * increments it before choosing what to animate.
     */
    int AnimationStep=0;
    /**
     * When false, the chain skips animating layout_content and leaves it GONE.
     */
    boolean bShowContent;
    /**
     * A single callback shared by every animation in the chain; each step passes this same object
     * to the next AnimationUtils call.
     */
    AnimationUtils.AnimationEndInterface endInterface;

    public Performance(Context context) {
        super(context);
        mContext = context;
        // Set before InitView because setParam uses height for every top margin.
        height=DisplayUtil.dip2px(mContext,42f);
        InitView();
    }


    void InitView() {
        View view = View.inflate(mContext, R.layout.layout_speak_summary, null);
        // Added with MATCH_PARENT params so the dim background of layout_total can cover this
        // whole view.
        this.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv_bg = view.findViewById(R.id.summary_bg);
        iv_start1 = view.findViewById(R.id.summary_start1);
        iv_start2 = view.findViewById(R.id.summary_start2);
        iv_start3 = view.findViewById(R.id.summary_start3);
        layout_2 = view.findViewById(R.id.summary_content);
        layout_total=view.findViewById(R.id.summary_layout);
        layout_total.setBackgroundColor(getResources().getColor(R.color.al70000000));
        setParam();

        // setParam sizes layout_2 before AddContent fills it; setAnimationEndInterFace runs last,
        // so endInterface stays null until the constructor finishes.
        AddContent();
        setAnimationEndInterFace();
    }

    void setParam() {
        RelativeLayout.LayoutParams lp_start2=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,84f),
                DisplayUtil.dip2px(mContext,84f));
        lp_start2.topMargin=height;
        lp_start2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_start2.setLayoutParams(lp_start2);
        iv_start2.setBackgroundResource(R.drawable.gd_xj_hstar);


        RelativeLayout.LayoutParams lp_start1=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,72f),
                DisplayUtil.dip2px(mContext,72f));
        // The side stars are 72 square against the 84 center star and start 18 lower, at height +
        // 18 = 60 with height 42.
        lp_start1.topMargin=height+DisplayUtil.dip2px(mContext,18f);
        // Anchored to summary_start2, so both side stars follow the center star's horizontal
        // position.
        lp_start1.addRule(RelativeLayout.LEFT_OF,R.id.summary_start2);
        lp_start1.rightMargin=DisplayUtil.dip2px(mContext,6f);
        iv_start1.setLayoutParams(lp_start1);
        iv_start1.setBackgroundResource(R.drawable.gd_xj_hstar);

        RelativeLayout.LayoutParams lp_start3=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,72f),
                DisplayUtil.dip2px(mContext,72f));
        lp_start3.topMargin=height+DisplayUtil.dip2px(mContext,18f);
        lp_start3.leftMargin=DisplayUtil.dip2px(mContext,6f);
        lp_start3.addRule(RelativeLayout.RIGHT_OF,R.id.summary_start2);
        iv_start3.setLayoutParams(lp_start3);
        iv_start3.setBackgroundResource(R.drawable.gd_xj_hstar);

        RelativeLayout.LayoutParams lp_iv_bg=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(mContext,68f));
        // The banner top is 54 + height = 96 with height 42, so it overlaps the lower part of the
        // center star, which spans 42 to 126.
        lp_iv_bg.setMargins(DisplayUtil.dip2px(mContext,15f),DisplayUtil.dip2px(mContext,54f)+height,
                DisplayUtil.dip2px(mContext,15f),0);
        lp_iv_bg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_bg.setLayoutParams(lp_iv_bg);
        iv_bg.setBackgroundResource(R.drawable.gd_xj_hf);

        RelativeLayout.LayoutParams lp_layout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins below repeats this top value; with height 42 the content block starts at 92 +
        // 42 = 134.
        lp_layout.topMargin=DisplayUtil.dip2px(mContext,92f)+height;
        lp_layout.setMargins(DisplayUtil.dip2px(mContext,38f),DisplayUtil.dip2px(mContext,92f)+height,
                DisplayUtil.dip2px(mContext,38f),0);
        // Set after setMargins, so this bottom margin of height replaces the 0 passed there.
        lp_layout.bottomMargin=height;
        lp_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_2.setLayoutParams(lp_layout);



        // 拦截触摸事件，防止点击穿透到下层
        layout_total.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Buttons inside layout_2 still get their clicks first; only touches that no child
                // consumes stop here.
                return true;
            }
        });
    }

    void AddContent() {
        tv_excellent = new TextView(mContext);
        // index1 and index2 are reused later as button ids; the RelativeLayout rules resolve them
        // only among layout_2's children, where index1 is this text and index2 is layout_content.
        tv_excellent.setId(R.id.index1);
        // INVISIBLE rather than GONE, so the view keeps its space in the layout while it waits for
        // its turn in the animation chain.
        tv_excellent.setVisibility(View.INVISIBLE);
        layout_2.addView(tv_excellent);
        RelativeLayout.LayoutParams lp_tv_excellent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_tv_excellent.topMargin = DisplayUtil.dip2px(mContext, 50f);
        lp_tv_excellent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_excellent.setLayoutParams(lp_tv_excellent);
        tv_excellent.setText("excellent");
        tv_excellent.setTextSize(DisplayUtil.setText(mContext, 30));
        tv_excellent.setTextColor(getResources().getColor(R.color.d55039));

        layout_content = new LinearLayout(mContext);
        layout_content.setVisibility(View.INVISIBLE);
        layout_content.setId(R.id.index2);
        layout_2.addView(layout_content);
        layout_content.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp_layout_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layout_content.leftMargin = DisplayUtil.dip2px(mContext, 30f);
        lp_layout_content.topMargin = DisplayUtil.dip2px(mContext, 36f);
        lp_layout_content.addRule(RelativeLayout.BELOW, R.id.index1);
        layout_content.setLayoutParams(lp_layout_content);

        TextView tv = new TextView(mContext);
        layout_content.addView(tv);
        tv.setTextColor(getResources().getColor(R.color.a222222));
        tv.setTextSize(DisplayUtil.setText(mContext, 18));
        tv.setText("what are we going to learn ?");

        View view = new View(mContext);
        layout_content.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 54f),
                DisplayUtil.dip2px(mContext, 4f));
        lp_view.setMargins(0, DisplayUtil.dip2px(mContext, 15f), 0, DisplayUtil.dip2px(mContext, 18f));
        view.setLayoutParams(lp_view);
        view.setBackgroundColor(getResources().getColor(R.color.ff8d15));
        listView = new MeasuredListView(mContext);
        // The divider drawable plus a divider height of 10 spaces out the rows.
        listView.setDivider(getResources().getDrawable(R.drawable.al00000000));
        listView.setDividerHeight(DisplayUtil.dip2px(mContext, 10f));
        layout_content.addView(listView);
        LinearLayout.LayoutParams lp_lv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp_lv);

        // Four fixed lines are passed to PageThreeListViewAdapter; nothing changes the list after
        // construction.
        List<String> lst = new ArrayList<>();
        lst.add("拜年祝福语脱口而出，不犯尴尬癌");
        lst.add("优雅拜年，口语力up up up");
        lst.add("除了happy new year，我们还可以说这些...");
        lst.add("拜年固定句型：may/wish...");
        adapter = new PageThreeListViewAdapter(mContext, lst);
        listView.setAdapter(adapter);




        layout_bottom = new LinearLayout(mContext);
        layout_bottom.setVisibility(View.INVISIBLE);
        layout_2.addView(layout_bottom);
        RelativeLayout.LayoutParams lp_layout_bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layout_bottom.setMargins(0, DisplayUtil.dip2px(mContext, 51f), 0, DisplayUtil.dip2px(mContext, 15f));
        lp_layout_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchored below layout_content; while that block is GONE, RelativeLayout follows its
        // BELOW rule instead, so the buttons move up under tv_excellent.
        lp_layout_bottom.addRule(RelativeLayout.BELOW, R.id.index2);
        layout_bottom.setLayoutParams(lp_layout_bottom);

        tv_back = new TextView(mContext);
        // These ids drive Click: index1 sends 1, index2 sends 2 and index3 sends 3.
        tv_back.setId(R.id.index1);
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 83f),
                DisplayUtil.dip2px(mContext, 36f));
        tv_back.setLayoutParams(lp_tv);
        tv_back.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_back.setText("返回");
        tv_back.setTextSize(DisplayUtil.setText(mContext, 15));
        tv_back.setTextColor(getResources().getColor(R.color.ffffff));
        tv_back.setGravity(Gravity.CENTER);

        tv_restart = new TextView(mContext);
        tv_restart.setId(R.id.index2);
        LinearLayout.LayoutParams lp_tv2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 83f),
                DisplayUtil.dip2px(mContext, 36f));
        lp_tv2.leftMargin = DisplayUtil.dip2px(mContext, 10f);
        tv_restart.setLayoutParams(lp_tv2);
        tv_restart.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_restart.setText("重学");
        tv_restart.setTextSize(DisplayUtil.setText(mContext, 15));
        tv_restart.setTextColor(getResources().getColor(R.color.ffffff));
        tv_restart.setGravity(Gravity.CENTER);

        tv_next = new TextView(mContext);
        // tv_next reuses lp_tv2, the same params object as tv_restart, so it also gets the 10 left
        // margin, and any change to lp_tv2 affects both buttons.
        tv_next.setLayoutParams(lp_tv2);
        tv_next.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_next.setText("下一课");
        tv_next.setId(R.id.index3);
        tv_next.setTextSize(DisplayUtil.setText(mContext, 15));
        tv_next.setTextColor(getResources().getColor(R.color.ffffff));
        tv_next.setGravity(Gravity.CENTER);

        tv_back.setOnClickListener(new Click());
        tv_restart.setOnClickListener(new Click());
        tv_next.setOnClickListener(new Click());

        // The two-button row uses wider buttons, 129 + 10 + 129 = 268, against 83 + 10 + 83 + 10 +
        // 83 = 269 for three buttons, so both rows are nearly the same width.
        tv_back2 = new TextView(mContext);
        tv_back2.setId(R.id.index1);
        LinearLayout.LayoutParams lp_tv_2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 129f),
                DisplayUtil.dip2px(mContext, 36f));
        tv_back2.setLayoutParams(lp_tv_2);
        tv_back2.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_back2.setText("返回");
        tv_back2.setTextSize(DisplayUtil.setText(mContext, 15));
        tv_back2.setTextColor(getResources().getColor(R.color.ffffff));
        tv_back2.setGravity(Gravity.CENTER);

        tv_restart2 = new TextView(mContext);
        tv_restart2.setId(R.id.index2);
        LinearLayout.LayoutParams lp_tv2_2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 129f),
                DisplayUtil.dip2px(mContext, 36f));
        lp_tv2_2.leftMargin = DisplayUtil.dip2px(mContext, 10f);
        tv_restart2.setLayoutParams(lp_tv2_2);
        tv_restart2.setBackgroundResource(R.drawable.c_4_solid_ff8d15);
        tv_restart2.setText("重学");
        tv_restart2.setTextSize(DisplayUtil.setText(mContext, 15));
        tv_restart2.setTextColor(getResources().getColor(R.color.ffffff));
        tv_restart2.setGravity(Gravity.CENTER);
        tv_back2.setOnClickListener(new Click());
        tv_restart2.setOnClickListener(new Click());


        // The three-button row is the default; AddBottom_2Button replaces it.
        AddBottom_3Button();
    }

    /**
     * Must be called before any bottom button is clicked, because Click calls summary on this
     * field without checking it.
     */
    public void setSummaryInterFace(SummaryInterface summaryInterFace) {
        this.summaryInterFace = summaryInterFace;
    }

    public void AddBottom_2Button() {
        // Removing first detaches the current buttons, so the same TextView instances can be added
        // again without throwing because they already have a parent.
        layout_bottom.removeAllViews();
        layout_bottom.addView(tv_back2);
        layout_bottom.addView(tv_restart2);
    }

    public void AddBottom_3Button() {
        layout_bottom.removeAllViews();
        layout_bottom.addView(tv_back);
        layout_bottom.addView(tv_restart);
        layout_bottom.addView(tv_next);
    }

    /**
     * 根据表现设置动画
     */
    public void setAnimation(int num){
        // num counts the stars switched to gd_xj_bstar: 0 keeps all three hstar, 1 changes star3,
        // 2 changes star3 and star2, and 3 changes all; any other value keeps the images and text
        // from the previous call.
        switch (num){
            case 0:
                iv_start3.setBackgroundResource(R.drawable.gd_xj_hstar);
                iv_start2.setBackgroundResource(R.drawable.gd_xj_hstar);
                iv_start1.setBackgroundResource(R.drawable.gd_xj_hstar);
                tv_excellent.setText("太棒了");
                break;
            case 1:
                iv_start3.setBackgroundResource(R.drawable.gd_xj_bstar);
                iv_start2.setBackgroundResource(R.drawable.gd_xj_hstar);
                iv_start1.setBackgroundResource(R.drawable.gd_xj_hstar);
                tv_excellent.setText("不错哦");
                break;
            case 2:
                iv_start3.setBackgroundResource(R.drawable.gd_xj_bstar);
                iv_start2.setBackgroundResource(R.drawable.gd_xj_bstar);
                iv_start1.setBackgroundResource(R.drawable.gd_xj_hstar);
                tv_excellent.setText("继续加油");
                break;
            case 3:
                iv_start1.setBackgroundResource(R.drawable.gd_xj_bstar);
                iv_start2.setBackgroundResource(R.drawable.gd_xj_bstar);
                iv_start3.setBackgroundResource(R.drawable.gd_xj_bstar);
                tv_excellent.setText("还要多多练习");
                break;
                default:
        }

        // Everything is hidden before the chain starts; layout_content becomes GONE rather than
        // INVISIBLE, so it takes no space unless step 4 shows it again.
        tv_excellent.setVisibility(View.INVISIBLE);
        layout_content.setVisibility(View.GONE);
        layout_bottom.setVisibility(View.INVISIBLE);
        iv_start1.setVisibility(View.INVISIBLE);
        iv_start2.setVisibility(View.INVISIBLE);
        iv_start3.setVisibility(View.INVISIBLE);
        iv_bg.setVisibility(View.INVISIBLE);
        // Resetting to 0 lets setAnimation replay the whole sequence on a later call.
        AnimationStep=0;
        // Starts the chain by animating the whole content block; endInterface is passed along so
        // the next step can start from it.
        AnimationUtils.Scale2to1Al0to1(mContext,endInterface,layout_2);

    }

    /**
     * 设置动画结束后的回调
     */
    void setAnimationEndInterFace(){
        endInterface=new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                AnimationStep++;
                // The steps run in order: banner, rating text, optional content, buttons, then the
                // stars left to right; from step 2 on, each case first makes the previously
                // animated view VISIBLE.
                switch(AnimationStep){
                    case 1:
                        AnimationUtils.Scale2to1Al0to1(mContext,endInterface,iv_bg);
                        break;
                    case 2:
                        iv_bg.setVisibility(View.VISIBLE);
                        AnimationUtils.Scale2to1Al0to1d150(mContext,endInterface,tv_excellent);
                        break;
                    case 3:
                        tv_excellent.setVisibility(View.VISIBLE);
                        if (bShowContent) {
                            AnimationUtils.Scale2to1Al0to1d150(mContext, endInterface, layout_content);
                        }else{
                            // With no content to show, the callback is invoked directly, so step 4
                            // runs at once within the same call and the buttons animate next.
                            endInterface.AnimationEnd();
                        }
                        break;
                    case 4:
                        if(bShowContent){
                            layout_content.setVisibility(View.VISIBLE);
                        }
                        AnimationUtils.Scale2to1Al0to1d150(mContext,endInterface,layout_bottom);
                        break;
                    case 5:
                        layout_bottom.setVisibility(View.VISIBLE);
                        AnimationUtils.Scale0to2to1(mContext,endInterface,iv_start1);
                        break;
                    case 6:
                        iv_start1.setVisibility(View.VISIBLE);
                        AnimationUtils.Scale0to2to1(mContext,endInterface,iv_start2);
                        break;
                    case 7:
                        iv_start2.setVisibility(View.VISIBLE);
                        AnimationUtils.Scale0to2to1(mContext,endInterface,iv_start3);
                        break;
                    // This last step starts no new animation, so the chain stops; a later call
                    // with a step above 8 matches no case and does nothing.
                    case 8:
                        iv_start3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }
    /**
     * Applies the visibility at once and stores the flag; setAnimation hides the block again and
     * then relies on this flag at steps 3 and 4.
     */
    public void show_layout_content(boolean show){
        bShowContent=show;
        if(bShowContent){
            layout_content.setVisibility(View.VISIBLE);
        }else{
            layout_content.setVisibility(View.GONE);
        }

    }

    class Click implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Dispatches on the view id, not on the view object, so tv_back and tv_back2 (both
            // index1) send the same code, as do tv_restart and tv_restart2.
            int id=v.getId();
            if(id==R.id.index1){//返回
                summaryInterFace.summary(1);
            }else if(id==R.id.index2){//重学
                summaryInterFace.summary(2);
            }else if(id==R.id.index3){//下一课
                summaryInterFace.summary(3);
            }
        }
    }

}
