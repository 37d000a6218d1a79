/*
 * Runs one vocabulary unit as a series of screens stacked in the same center layout: a word list,
 * a learn pass over every word, a two-pass consolidation with three stars of lives, and a summary.
 * LoadShellMod reads the unit's JSON into JsonArray, and every phase indexes that shared array
 * through the counters ILearn and ISolidify, while step and HPReduce count answered rounds and
 * lost stars. Child screens call back through bottomClick to choose which screen comes next and
 * through sendData to load content and advance the counters, so an item's bottomClick must run
 * before its sendData. The summary either exits, restarts learning on the same array, or calls
 * changeNext and reloads the list through mHandler.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.projectInfo.BaseStudyDownActivity;
import com.example.module_homeframework.spovoc_module.InterFace.HPReduceInterface;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteItemClickInterface;
import com.example.module_homeframework.spovoc_module.InterFace.ReciteWordsClickInterface;
import com.example.module_homeframework.spovoc_module.InterFace.SummaryInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.GetAndParserXmlUTils;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Wedgit.BackConfirmView;
import com.example.module_homeframework.spovoc_module.Wedgit.Performance;
import com.example.module_homeframework.spovoc_module.Wedgit.ReciteItems;
import com.example.module_homeframework.spovoc_module.Wedgit.ReciteLearn;
import com.example.module_homeframework.spovoc_module.Wedgit.ReciteSolidify1;
import com.example.module_homeframework.spovoc_module.Wedgit.ReciteSolidify2;
import com.example.module_homeframework.spovoc_module.Wedgit.ReciteWords;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen stays attached and is switched only by visibility, so the counter fields below are
 * the only record of where the learner is.
 */
public class ReciteActivity extends BaseStudyDownActivity {
    String TAG = "ReciteActivity";
    Context mContext;
    //整体布局
    RelativeLayout base_activity;
    //三种状态效果的整体布局
    RelativeLayout layout_center;
    //灰色蒙板部分
    RelativeLayout mengban_top,mengban_total,layout_total_top,layout_center_top;
    //头部View
    ImageView iv_back,iv_more,iv_life1,iv_life2,iv_life3,iv_lost1,iv_lost2,iv_lost3;
    TextView tv_top;
    RelativeLayout rl_life1,rl_life2,rl_life3;
    LinearLayout ll_life;
    BackConfirmView backConfirmView;
    ReciteWords reciteWords;
    ReciteLearn reciteLearn;
    ReciteItems reciteItems;
    ReciteSolidify1 reciteSolidify1;
    ReciteSolidify2 reciteSolidify2;
    Performance performance;
    //解析出来的数组
    JSONArray JsonArray;
    /**
     * Raw text of the last file found by LoadShellMod; it is parsed only there.
     */
    String Datas = "";

    /**
     * ILearn is the index of the next word the learn pass loads, ISolidify the number of
     * consolidation items loaded so far (0 up to twice the word count), HPReduce the stars lost,
     * and step the consolidation answers received; the summary's relearn and next-unit branches
     * reset all four together.
     */
    int ILearn = 0,ISolidify = 0,HPReduce = 0,step=0;
    /**
     * Maps a word index to the screen chosen for it in the first consolidation pass (0 for
     * ReciteSolidify1, 1 for ReciteSolidify2); the second pass reads it back to show that word on
     * the other screen.
     */
    Map<Integer,Integer> map = new HashMap<>();
    /**
     * Last screen choice; first-pass sendData reads it to decide which screen receives the
     * content, so the preceding bottomClick must have set it.
     */
    int Irandom = 0;
    /**
     * Finds, sizes, stacks and wires the views in that order, since Listener needs every child
     * created by AddView; isLast from the base class picks a two-button or three-button summary
     * bar.
     */
    @Override
    protected void createView(Bundle savedInstanceState) {
        super.createView(savedInstanceState);
        setContentView(R.layout.activity_recite);
        mContext=this;
        InitView();
        setParam();
        AddView();
        Listener();
        if (isLast) {
            performance.AddBottom_2Button();
        }else {
            performance.AddBottom_3Button();
        }
    }

    /**
     * Only looks views up in activity_recite; sizes, images and tags are applied afterwards in
     * setParam.
     */
    void InitView(){
        base_activity=findViewById(R.id.rl_activity);
        mengban_top=findViewById(R.id.speak_top_mengban);
        mengban_total=findViewById(R.id.speak_mengban);
        base_activity.setBackgroundResource(R.drawable.jb_f_ff8b34_t_b53d2c);
        layout_center=findViewById(R.id.speak_center);
        layout_total_top=findViewById(R.id.speak_top_total_ll);
        layout_center_top=findViewById(R.id.speak_top_rl);
        iv_back=findViewById(R.id.speak_top_back_iv);
        iv_more=findViewById(R.id.speak_top_tv_more);
        tv_top=findViewById(R.id.speak_top_progress_tv);
        ll_life=findViewById(R.id.speak_top_life_ll);
        rl_life1=findViewById(R.id.speak_top_life_rl1);
        rl_life2=findViewById(R.id.speak_top_life_rl2);
        rl_life3=findViewById(R.id.speak_top_life_rl3);
        iv_life1=findViewById(R.id.speak_top_life_iv1);
        iv_life2=findViewById(R.id.speak_top_life_iv2);
        iv_life3=findViewById(R.id.speak_top_life_iv3);
        iv_lost1=findViewById(R.id.speak_top_life_lost_iv1);
        iv_lost2=findViewById(R.id.speak_top_life_lost_iv2);
        iv_lost3=findViewById(R.id.speak_top_life_lost_iv3);
    }

    /**
     * Sizes the header in code: a 50dp bar, a 30dp back button 12dp from the left, a 12dp arrow
     * placed right of the title, and a right-aligned row of three 18dp stars whose middle slot has
     * 10dp on each side. The center area is placed below the header here, and hidePageThree
     * restores this same rule after the summary removes it.
     */
    void setParam(){
        //               中间布局改变
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp_layout.addRule(RelativeLayout.BELOW, R.id.speak_top_total_ll);
        layout_center.setLayoutParams(lp_layout);

//        顶部布局改变
        RelativeLayout.LayoutParams lp_layout_total_top=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,DisplayUtil.dip2px(mContext,50));
        layout_total_top.setLayoutParams(lp_layout_total_top);
        RelativeLayout.LayoutParams lp_iv_back = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,30),DisplayUtil.dip2px(mContext, 30));
        lp_iv_back.leftMargin=DisplayUtil.dip2px(mContext,12);
        lp_iv_back.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_back.setLayoutParams(lp_iv_back);
        iv_back.setBackgroundResource(R.drawable.back);

        RelativeLayout.LayoutParams lp_iv_more = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext, 12));
        lp_iv_more.leftMargin=DisplayUtil.dip2px(mContext,5);
        lp_iv_more.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_more.addRule(RelativeLayout.RIGHT_OF,R.id.speak_top_progress_tv);
        iv_more.setLayoutParams(lp_iv_more);
        iv_more.setImageResource(R.drawable.ck_jt_right);
        iv_more.setTag("top");
        iv_more.setOnClickListener(new click());
        iv_more.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp_top_tv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_top_tv.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_top.setLayoutParams(lp_top_tv);
        tv_top.setText("");
        tv_top.setTextColor(getResources().getColor(R.color.ffffff));
        tv_top.setTextSize(DisplayUtil.setText(mContext,17));
        tv_top.setTag("top");

//                多个生命
        RelativeLayout.LayoutParams lp_life = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_life.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_life.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_life.rightMargin=DisplayUtil.dip2px(mContext,12);
        ll_life.setLayoutParams(lp_life);
        // INVISIBLE rather than GONE keeps the star row's space in the header until consolidation
        // shows it.
        ll_life.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams lp_start = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,18));
        rl_life1.setLayoutParams(lp_start);
        rl_life3.setLayoutParams(lp_start);
        LinearLayout.LayoutParams lp_start2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,18));
        lp_start2.setMargins(DisplayUtil.dip2px(mContext,10), 0, DisplayUtil.dip2px(mContext,10), 0 );
        rl_life2.setLayoutParams(lp_start2);
        iv_life1.setImageResource(R.drawable.star_w);
        iv_life3.setImageResource(R.drawable.star_w);
        iv_life2.setImageResource(R.drawable.star_w);
        iv_lost1.setImageResource(R.drawable.star_line);
        iv_lost2.setImageResource(R.drawable.star_line);
        iv_lost3.setImageResource(R.drawable.star_line);


    }

    /**
     * Adds the five phase screens and the summary to the center layout, later children drawn above
     * earlier ones, with only the word list visible at first; the back-confirm view goes into the
     * root layout instead, added last so it is drawn above the header too.
     */
    void AddView(){
        reciteWords=new ReciteWords(mContext);
        layout_center.addView(reciteWords);
        reciteItems=new ReciteItems(mContext);
        layout_center.addView(reciteItems);
        reciteItems.setVisibility(View.GONE);
        reciteLearn=new ReciteLearn(mContext);
        layout_center.addView(reciteLearn);
        reciteLearn.setVisibility(View.GONE);
        reciteSolidify1 = new ReciteSolidify1(mContext);
        layout_center.addView(reciteSolidify1);
        reciteSolidify1.setVisibility(View.GONE);
        reciteSolidify2=new ReciteSolidify2(mContext);
        layout_center.addView(reciteSolidify2);
        reciteSolidify2.setVisibility(View.GONE);

        performance=new Performance(mContext);
        layout_center.addView(performance);
        performance.show_layout_content(false);
        performance.setVisibility(View.GONE);

        backConfirmView=new BackConfirmView(mContext, new SummaryInterface() {
            @Override
            public void summary(int position) {
                // Position 1 only hides the dialog and 2 leaves through GoBack; any other value is
                // ignored.
                switch (position){
                    case 1:
                        backConfirmView.setVisibility(View.GONE);
                        break;
                    case 2:
                        GoBack();
                        break;
                }
            }
        });
        base_activity.addView(backConfirmView);
        backConfirmView.setVisibility(View.GONE);
    }

    /**
     * Wires every screen transition. Each phase screen gets a ReciteWordsClickInterface whose
     * bottomClick moves on to the next screen and whose sendData loads the current item and
     * advances its counter; the two consolidation screens also get an HPReduceInterface that
     * counts answers and stars.
     */
    void Listener(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backConfirmView.setVisibility(View.VISIBLE);
            }
        });
        reciteWords.setClickListener(new ReciteWordsClickInterface() {
            @Override
            public void itemClick(String content) { }

            // Starts the learn pass at word 0: loads it, clears the screen choices left from an
            // earlier unit and shows 学习1/N. The learn screen is shown even when the array is
            // missing or empty; only loading and the header depend on it.
            @Override
            public void bottomClick() {
                ILearn=0;
                reciteWords.setVisibility(View.GONE);
                reciteLearn.setVisibility(View.VISIBLE);
                reciteLearn.setAppearAnimation();
                if (JsonArray!=null&&JsonArray.length()>0){
                    SoundPoolUtils.play(mContext, 5);
                    try {
                        map.clear();
                        reciteLearn.setContent(JsonArray,ILearn,NowUid,NowCid);
                        iv_more.setVisibility(View.GONE);
                        ll_life.setVisibility(View.INVISIBLE);
                        // ILearn now points at the next word, so its value equals the 1-based
                        // number of the word on screen.
                        ILearn++;
                        tv_top.setText("学习"+ILearn+"/"+JsonArray.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Loads word ILearn into the learn screen and advances the index; does nothing while
            // the array is missing or empty.
            @Override
            public void sendData() {
                if (JsonArray!=null&&JsonArray.length()>0){
                    try {
                        reciteLearn.setContent(JsonArray,ILearn,NowUid,NowCid);
                        ILearn++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        reciteLearn.setClickListener(new ReciteWordsClickInterface() {
            @Override
            public void itemClick(String content) { }

            // Decides what follows the current learn word. While words remain, the learn screen
            // hands over to itself and the next word is loaded by sendData; once ILearn reaches
            // the word count the first consolidation item is loaded here directly. Example with 3
            // words: after word 3 is shown ILearn is 3, so it resets to 0, a screen is picked at
            // random, word 0 goes there, map becomes {0: choice} and the header reads 巩固1/6.
            @Override
            public void bottomClick() {
                SoundPoolUtils.play(mContext, 5);
                if (ILearn>=JsonArray.length()){
                    ILearn=0;
                    Random random=new Random();
                    Irandom=random.nextInt(2);
                    switch (Irandom){
                        case 0:
                            reciteLearn.setDisAppearAnimation(reciteSolidify1);
                            break;
                        case 1:
                            reciteLearn.setDisAppearAnimation(reciteSolidify2);
                            break;
                    }

                    if (JsonArray!=null&&JsonArray.length()>0){
                        switch (Irandom){
                            case 0:
                                reciteSolidify1.setContent(JsonArray,ISolidify);
                                break;
                            case 1:
                                reciteSolidify2.setContent(JsonArray,ISolidify);
                                break;
                        }
                        // Stored so the second pass can show word 0 on the opposite screen.
                        map.put(ISolidify,Irandom);
                        ISolidify++;
                        tv_top.setText("巩固"+ISolidify+"/"+JsonArray.length()*2);
                        ll_life.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.GONE);
                    }
                }else {
                    reciteLearn.setDisAppearAnimation(reciteLearn);
                    // ILearn still points at the word about to be loaded, hence the +1 for a
                    // 1-based count.
                    tv_top.setText("学习"+(ILearn+1)+"/"+JsonArray.length());
                    iv_more.setVisibility(View.GONE);
                    // Only the summary's next-unit branch enables the arrow and title again.
                    iv_more.setEnabled(false);
                    tv_top.setEnabled(false);
                    ll_life.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void sendData() {
                if (JsonArray!=null&&JsonArray.length()>0){
                    try {
                        reciteLearn.setContent(JsonArray,ILearn,NowUid,NowCid);
                        ILearn++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        reciteSolidify1.setClickListener(new ReciteWordsClickInterface() {
            @Override
            public void itemClick(String content) { }

            // Chooses the screen for the next consolidation item without loading it; sendData then
            // fills it. In the first pass (ISolidify below N) the screen is random; in the second
            // pass (N to 2N−1) map gives the first-pass choice for word ISolidify−N and the other
            // screen is taken, e.g. with N=3 and ISolidify=4, word 1 first shown on
            // ReciteSolidify1 now goes to ReciteSolidify2. At 2N it does nothing; the summary is
            // opened from NextStep.
            @Override
            public void bottomClick() {
                if (ISolidify<JsonArray.length()*2){
                    if (ISolidify<JsonArray.length()){
                        Random random=new Random();
                        Irandom=random.nextInt(2);
                        switch (Irandom){
                            case 0:
                                reciteSolidify1.setDisAppearAnimation(reciteSolidify1);
                                break;
                            case 1:
                                reciteSolidify1.setDisAppearAnimation(reciteSolidify2);
                                break;
                        }
                        ll_life.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.GONE);
                    }else {
                        // Every index below N is stored during the first pass before the second
                        // pass starts, so this lookup finds an entry.
                        Irandom=map.get(ISolidify-JsonArray.length());
                        Log.e(TAG, "sendData: "+Irandom );
                        switch (Irandom){
                            case 0:
                                reciteSolidify1.setDisAppearAnimation(reciteSolidify2);
                                break;
                            case 1:
                                reciteSolidify1.setDisAppearAnimation(reciteSolidify1);
                                break;
                        }
                        ll_life.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.GONE);
                    }
                }
            }

            // Loads the item picked by the last bottomClick and advances ISolidify. First pass:
            // only the screen named by Irandom gets word ISolidify, and the choice is stored in
            // map. Second pass: both screens get word ISolidify−N, so whichever one bottomClick
            // showed holds the right word. ISolidify is incremented after loading, so the header
            // count is 1-based.
            @Override
            public void sendData() {
                if (JsonArray!=null&&JsonArray.length()>0){
                    if (ISolidify<JsonArray.length()){
                        switch (Irandom){
                            case 0:
                                reciteSolidify1.setContent(JsonArray,ISolidify);
                                break;
                            case 1:
                                reciteSolidify2.setContent(JsonArray,ISolidify);
                                break;
                        }
                        map.put(ISolidify,Irandom);
                        ISolidify++;
                        tv_top.setText("巩固"+ISolidify+"/"+JsonArray.length()*2);
                    }else {
                        reciteSolidify1.setContent(JsonArray,ISolidify-JsonArray.length());
                        reciteSolidify2.setContent(JsonArray,ISolidify-JsonArray.length());
                        ISolidify++;
                        tv_top.setText("巩固"+ISolidify+"/"+JsonArray.length()*2);
                    }
                }
            }
        });
        // Called once per answered consolidation round. passed true costs no star; false removes
        // the next star.
        reciteSolidify1.setHPReduceInterface(new HPReduceInterface() {
            // step counts answers separately from ISolidify; the round ends on the answer that
            // makes step equal 2N, or on the answer that costs the third star, and when both
            // happen at once the lost-stars outcome wins.
            @Override
            public void NextStep(boolean passed) {
                step++;
                SoundPoolUtils.play(mContext, 5);
                if (passed){
                    if (step==JsonArray.length()*2){
                        showPageThree(true);
                        performance.setAnimation(HPReduce);
                        reciteSolidify1.setBackground();
                        SoundPoolUtils.play(mContext, 6);
                    }
                }else {
                    // Filled with the lost star's screen position; once HPReduce is past 3 it
                    // stays {0,0}, but then no flying star is added.
                    int[] location=new int[2];
                    HPReduce++;
                    if (HPReduce==1){
                        iv_life1.getLocationOnScreen(location);
                        iv_life1.setVisibility(View.INVISIBLE);
                    }else if (HPReduce==2){
                        iv_life2.getLocationOnScreen(location);
                        iv_life2.setVisibility(View.INVISIBLE);
                    }else if (HPReduce==3){
                        iv_life3.getLocationOnScreen(location);
                        iv_life3.setVisibility(View.INVISIBLE);
                    }
                    // Adds an 18dp copy of the lost star to the header at that on-screen position
                    // and passes it to Scale100T200T0 for the scale animation.
                    if (HPReduce<=3){
                        ImageView iv = new ImageView(mContext);
                        RelativeLayout.LayoutParams lp_start = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext, 18));
                        lp_start.leftMargin=location[0];
                        lp_start.topMargin=location[1];
                        iv.setLayoutParams(lp_start);
                        iv.setImageResource(R.drawable.star_w);
                        layout_total_top.addView(iv);
                        AnimationUtils.Scale100T200T0(mContext,layout_total_top,iv);
                    }

                    // Ends the round on the third lost star (sound 3, score not written) or on the
                    // final answer with stars left (sound 6, score written);
                    // performance.setAnimation receives the number of stars lost.
                    if (HPReduce==3||step==JsonArray.length()*2){
                        performance.setAnimation(HPReduce);
                        reciteSolidify1.setBackground();
                        if (HPReduce==3){
                            SoundPoolUtils.play(mContext, 3);
                            showPageThree(false);
                        }else {
                            SoundPoolUtils.play(mContext, 6);
                            showPageThree(true);
                        }
                    }
                }
            }
        });
        // Same flow as the ReciteSolidify1 listener, started from the other screen; in both, a
        // second-pass choice of 0 leads to ReciteSolidify2 and 1 to ReciteSolidify1, and sendData
        // is identical.
        reciteSolidify2.setClickListener(new ReciteWordsClickInterface() {
                @Override
                public void itemClick(String content) { }

                @Override
                public void bottomClick() {
                    // The outer check skips only 2N, and the inner check limits the second pass to
                    // values below 2N.
                    if (ISolidify!=JsonArray.length()*2) {
                        if (ISolidify < JsonArray.length()) {
                            Random random = new Random();
                            Irandom = random.nextInt(2);
                            switch (Irandom) {
                                case 0:
                                    reciteSolidify2.setDisAppearAnimation(reciteSolidify1);
                                    break;
                                case 1:
                                    reciteSolidify2.setDisAppearAnimation(reciteSolidify2);
                                    break;
                            }
                        } else {
                            if (ISolidify < JsonArray.length()*2) {
                                Irandom = map.get(ISolidify - JsonArray.length());
                                Log.e(TAG, "sendData: " + Irandom);
                                switch (Irandom) {
                                    case 0:
                                        reciteSolidify2.setDisAppearAnimation(reciteSolidify2);
                                        break;
                                    case 1:
                                        reciteSolidify2.setDisAppearAnimation(reciteSolidify1);
                                        break;
                                }
                                ll_life.setVisibility(View.VISIBLE);
                                iv_more.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void sendData() {
                    if (JsonArray != null && JsonArray.length() > 0) {
                        if (ISolidify < JsonArray.length()) {
                            switch (Irandom) {
                                case 0:
                                    reciteSolidify1.setContent(JsonArray, ISolidify);
                                    break;
                                case 1:
                                    reciteSolidify2.setContent(JsonArray, ISolidify);
                                    break;
                            }
                            map.put(ISolidify, Irandom);
                            ISolidify++;
                            tv_top.setText("巩固" + ISolidify + "/" + JsonArray.length() * 2);
                        } else {
                            reciteSolidify1.setContent(JsonArray, ISolidify - JsonArray.length());
                            reciteSolidify2.setContent(JsonArray, ISolidify - JsonArray.length());
                            ISolidify++;
                            tv_top.setText("巩固" + ISolidify + "/" + JsonArray.length() * 2);
                        }
                    }
                }
            }

        );
        // Mirrors the ReciteSolidify1 handler; both update the same step and HPReduce, so answers
        // on either screen count toward the same 2N rounds and three stars.
        reciteSolidify2.setHPReduceInterface(new HPReduceInterface() {
            @Override
            public void NextStep(boolean passed) {
                step++;
                SoundPoolUtils.play(mContext, 5);
                if (passed){
                    if (step==JsonArray.length()*2){
                        SoundPoolUtils.play(mContext, 6);
                        showPageThree(true);
                        performance.setAnimation(HPReduce);
                        reciteSolidify2.setBackground();
                    }
                }else {
                    int[] location=new int[2];
                    HPReduce++;
                    if (HPReduce==1){
                        iv_life1.getLocationOnScreen(location);
                        iv_life1.setVisibility(View.INVISIBLE);
                    }else if (HPReduce==2){
                        iv_life2.getLocationOnScreen(location);
                        iv_life2.setVisibility(View.INVISIBLE);
                    }else if (HPReduce==3){
                        iv_life3.getLocationOnScreen(location);
                        iv_life3.setVisibility(View.INVISIBLE);
                    }
                    if (HPReduce<=3){
                        ImageView iv = new ImageView(mContext);
                        RelativeLayout.LayoutParams lp_start = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext, 18));
                        lp_start.leftMargin=location[0];
                        lp_start.topMargin=location[1];
                        iv.setLayoutParams(lp_start);
                        iv.setImageResource(R.drawable.star_w);
                        layout_total_top.addView(iv);
                        AnimationUtils.Scale100T200T0(mContext,layout_total_top,iv);
                    }

                    if (HPReduce==3||step==JsonArray.length()*2){
                        performance.setAnimation(HPReduce);
                        reciteSolidify2.setBackground();
                        if (HPReduce==3){
                            SoundPoolUtils.play(mContext, 3);
                            showPageThree(false);
                        }else {
                            SoundPoolUtils.play(mContext, 6);
                            showPageThree(true);
                        }
                    }
                }


            }
        });
        // Picking an entry puts its text in the header title and closes the list.
        reciteItems.setItemClickListener(new ReciteItemClickInterface() {
            @Override
            public void itemClick(String content) {
                iv_more.setImageResource(R.drawable.ck_jt_right);
                tv_top.setText(content);
                reciteItems.setVisibility(View.GONE);
            }
        });
        // Returning true consumes each touch that reaches the list itself, so it does not fall
        // through to the phase screen beneath.
        reciteItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Handles the summary buttons: 1 exits, 2 relearns the same words from word 0, 3 resets
        // everything and switches to the next unit.
        performance.setSummaryInterFace(new SummaryInterface() {
            @Override
            public void summary(int position) {
                switch (position){
                    case 1://退出
                        GoBack();
                        break;
                    case 2://重学
                        // Restores all three stars and zeroes the counters before reloading word
                        // 0; map is not cleared here, but the first pass rewrites each entry
                        // before the second pass reads it.
                        iv_life1.setVisibility(View.VISIBLE);
                        iv_life2.setVisibility(View.VISIBLE);
                        iv_life3.setVisibility(View.VISIBLE);
                        step=0;
                        HPReduce=0;
                        hidePageThree();
                        ISolidify=0;
                        ILearn=0;
                        reciteSolidify1.setVisibility(View.GONE);
                        reciteSolidify2.setVisibility(View.GONE);
                        reciteSolidify2.setBackground();
                        reciteWords.setVisibility(View.GONE);
                        reciteLearn.setVisibility(View.VISIBLE);
                        reciteLearn.setAppearAnimation();
                        if (JsonArray!=null&&JsonArray.length()>0){
                            try {
                                reciteLearn.setContent(JsonArray,ILearn,NowUid,NowCid);
                                iv_more.setVisibility(View.GONE);
                                ll_life.setVisibility(View.INVISIBLE);
                                ILearn++;
                                tv_top.setText("学习"+ILearn+"/"+JsonArray.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3://下一关
                        // The list screen is shown right away, and the new unit's words arrive
                        // only once changeNext reports success.
                        iv_more.setEnabled(true);
                        tv_top.setEnabled(true);

                        iv_more.setVisibility(View.INVISIBLE);
                        tv_top.setText("");
                        ll_life.setVisibility(View.INVISIBLE);

                        iv_life1.setVisibility(View.VISIBLE);
                        iv_life2.setVisibility(View.VISIBLE);
                        iv_life3.setVisibility(View.VISIBLE);
                        step=0;
                        HPReduce=0;
                        hidePageThree();
                        ISolidify=0;
                        ILearn=0;
                        reciteSolidify1.setVisibility(View.GONE);
                        reciteSolidify2.setVisibility(View.GONE);
                        reciteLearn.setVisibility(View.GONE);
                        reciteWords.setVisibility(View.VISIBLE);
                        //切换到下一关，完成后刷新单词列表
                        changeNext(new StudyIndexmp3Callback() {
                            // Posts message 1 instead of calling LoadShellMod directly, so the
                            // reload runs in handleMessage on the thread that created mHandler.
                            @Override
                            public void SuccessCallback() {
                                mHandler.sendEmptyMessage(1);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Message 1 reloads the word list after a unit change through LoadShellMod, which leaves out
     * entries whose "j" is "null" and keeps the current list when the file is not found.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://显示单词
                    LoadShellMod();
                    break;

            }
        }
    };
    /**
     * Builds the unit file path from NowCid and NowUid and checks it against the SD card list; on
     * success JsonArray is replaced, filtered and its w strings shown. A JSONException is only
     * printed: if it comes from the parse or the data lookup JsonArray keeps its old value, while
     * one from the filtering leaves the new array partly filtered and the word list unchanged.
     */
    @Override
    protected void LoadShellMod() {
        String filePath = canshu.CheckFilePath("/"+NowCid+"/abb/"+NowUid+"/"+NowUid+".txt", SingleInstance.getInstance().getSdCardsList());
        if (!filePath.equals("")) {
            Datas= GetAndParserXmlUTils.get(filePath);
            try {
                JSONObject jsonObject = new JSONObject(Datas);
                JsonArray=jsonObject.getJSONArray("data");
                // Example: with entries [a, b, c] where a and b have j equal to "null", removing a
                // at i=0 moves b to index 0, and the step back makes the next pass check index 0
                // again.
                for (int i = 0; i <JsonArray.length() ; i++) {
                    if (JsonArray.getJSONObject(i).getJSONObject("moduleData").getString("j").equals("null")){
                        JsonArray.remove(i);
                        //删除后下一项移到当前位置，需要重新检查
                        i--;
                    }
                }

                // Built after filtering, so word i in the list and JsonArray item i are the same
                // entry, which the learn and consolidation indexes rely on.
                String[] content=new String[JsonArray.length()];
                for (int i = 0; i < JsonArray.length(); i++) {
                    content[i]=JsonArray.getJSONObject(i).getJSONObject("moduleData").getString("w");
                }
                reciteWords.setContent(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For views tagged top, toggles the unit list and flips the arrow between right and down
     * icons; the star row is hidden in both cases.
     */
    class click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch ((String)v.getTag()){
                case "top":
                    if (reciteItems.getVisibility()==View.GONE){
                        iv_more.setImageResource(R.drawable.ck_jt_down);
                        reciteItems.setVisibility(View.VISIBLE);
                        ll_life.setVisibility(View.INVISIBLE);
                    }else {
                        iv_more.setImageResource(R.drawable.ck_jt_right);
                        reciteItems.setVisibility(View.GONE);
                        ll_life.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

        }
    }

    /**
     * Shows the summary. The score is written only when writeScore is true.
     */
    void showPageThree(boolean writeScore){
        // JD counts the learn pass as N of 3N parts and each loaded consolidation item as one more
        // part, scaled to 10.
        float JD;//进度
        String CJ =null;//成绩
        // With N=4 and ISolidify=8: (8+4)*10/12 = 10.0; stopping at ISolidify=5 gives 90/12 = 7.5.
        // The cast applies to the sum, so the division is done in float.
        JD = (float) (ISolidify+JsonArray.length()) *10/(JsonArray.length()*3);
        // CJ joins the score and the stars left (3 − HPReduce) with @8@ separators, e.g.
        // 7.5@8@{}@8@1; when no consolidation item was loaded it stays null.
        if(ISolidify!=0){
            CJ =JD+"@8@{}@8@"+(3- HPReduce);
        }
        if (writeScore){
            Log.e(TAG, "showPageThree: "+CJ );
            Write_CJ(CJ);
        }
        performance.setVisibility(View.VISIBLE);
//                中间布局改变
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Without the BELOW rule the center area starts at the top of its parent, so the summary
        // overlaps the header.
        layout_center.setLayoutParams(lp_layout);
    }

    /**
     * Puts the center area back below the header with the same rule as setParam.
     */
    void hidePageThree(){
        performance.setVisibility(View.GONE);
        //               中间布局改变
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp_layout.addRule(RelativeLayout.BELOW, R.id.speak_top_total_ll);
        layout_center.setLayoutParams(lp_layout);
    }

    /**
     * The back key opens the confirm dialog and returns true so the default back handling does not
     * run; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            backConfirmView.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
