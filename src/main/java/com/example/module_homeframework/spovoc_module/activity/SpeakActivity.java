/*
 * Runs a speaking exercise for one unit and counts lives along the way. LoadShellMod and mHandler
 * read the unit's item list into Datas, give it to Speak_PageOne (the intro page) and put the
 * first item on Speak_PageTwo. A button on page one calls hideAnimation, which slides page two
 * into view. Each answer comes back through NextStep, which moves step forward and takes a life on
 * a failure. After the last item or the third lost life, the Performance overlay and a
 * touch-blocking mask are shown. Its buttons go back, restart from the first item, or download the
 * next unit and reload it through mHandler.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.projectInfo.BaseStudyDownActivity;
import com.example.module_homeframework.spovoc_module.InterFace.HPReduceInterface;
import com.example.module_homeframework.spovoc_module.InterFace.SummaryInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.GetAndParserXmlUTils;
import com.example.module_homeframework.spovoc_module.Utils.SoundPoolUtils;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;
import com.example.module_homeframework.spovoc_module.Wedgit.BackConfirmView;
import com.example.module_homeframework.spovoc_module.Wedgit.Performance;
import com.example.module_homeframework.spovoc_module.Wedgit.Speak_PageOne;
import com.example.module_homeframework.spovoc_module.Wedgit.Speak_PageTwo;
import com.example.module_homeframework.tools.Mask;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.List;
import java.util.Map;

public class SpeakActivity extends BaseStudyDownActivity {
    Context mContext;
    LinearLayout ll_top_life;
    ImageView iv_back;
    ImageView iv_life1;
    ImageView iv_life2;
    ImageView iv_life3;
    ImageView iv_life_lost1;
    ImageView iv_life_lost2;
    ImageView iv_life_lost3;
    RelativeLayout rl_life1;
    RelativeLayout rl_life2;
    RelativeLayout rl_life3;
    TextView tv_progress;
    RelativeLayout layout_whole;
    RelativeLayout layout_top_total_rl;
    RelativeLayout layout_center;
    RelativeLayout speak_top_mengban;
    RelativeLayout mengban;
    /**
     * Number of lives lost so far, from 0 to 3. The lives left are 3 - HPReduce, and that value
     * goes into the result string.
     */
    int HPReduce = 0;
    /**
     * Parsed items, one map per item. Values under keys 0 and 1 are passed to setContent, and the
     * value under key 2 must parse as an int for the audio argument.
     */
    List<Map<Integer, String>> Datas;
    /**
     * Index into Datas of the item shown on page two. It is reset to 0 each time a unit loads or
     * the exercise restarts.
     */
    int step = 0;
    Performance performance;
    Speak_PageOne speakPageOne;
    Speak_PageTwo speakPageTwo;
    BackConfirmView backConfirmView;
    String TAG="SpeakActivity";
    /**
     * Builds the page views first, because InitView adds them to the layout and PageListener wires
     * their callbacks. The back dialog's choice 1 hides the dialog again, and choice 2 leaves
     * through GoBack.
     */
    @Override
    protected void createView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speak);
        mContext = this;
        performance = new Performance(mContext);
        performance.show_layout_content(true);
        speakPageTwo = new Speak_PageTwo(mContext);
        speakPageOne = new Speak_PageOne(mContext);
        backConfirmView = new BackConfirmView(mContext, new SummaryInterface() {
            @Override
            public void summary(int position) {
                switch (position) {
                    case 1:
                        backConfirmView.setVisibility(View.GONE);
                        break;
                    case 2:
                        GoBack();
                        break;
                }
            }
        });
        InitView();
        PageListener();
        // isLast decides whether the Performance bottom row gets two buttons or three.
        if (isLast) {
            performance.AddBottom_2Button();
        } else {
            performance.AddBottom_3Button();
        }
    }

    /**
     * CheckFilePath returns an empty string when the unit's text file is on none of the listed
     * storage paths. In that case nothing is loaded and the page keeps its default background.
     * Public tasks take the activity's own title, and other tasks take the caption of NowUid in
     * the index data.
     */
    @Override
    protected void LoadShellMod() {
        String path = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".txt", SingleInstance.getInstance().getSdCardsList());
        if (!path.equals("")) {
            String title;
            if (!type.equals(Mask.publictask)) {
                title = dataSource.getIndex_data().get(NowUid).caption;
            } else {
                title = this.title;
            }
            step = 0;
            layout_whole.setBackground(new BitmapDrawable(TextUtils.GetBitMap_jpg(NowUid, NowCid, "bg")));
            // Datas must hold at least one item, since the lines below read Datas.get(0) without a
            // check.
            Datas = GetAndParserXmlUTils.parserJson(path);
            speakPageOne.setData(Datas, NowCid, NowUid, title);
            // step was just set to 0, so this reads the audio value of the same first item used on
            // the next line.
            String audioName = Datas.get(step).get(2);

            // The first item is loaded with 0 as the third argument. Later reloads from NextStep
            // and the restart choice pass 1.
            speakPageTwo.setContent(Datas.get(0).get(0), Datas.get(0).get(1), 0, Integer.parseInt(audioName), NowCid, NowUid);
            // The progress text is 1-based, for example "1/8" for the first of eight items.
            tv_progress.setText("1" + "/" + Datas.size());
        }
    }

    void PageListener() {
        // The intro page's button starts the slide from page one to page two.
        speakPageOne.setPageOneBtnClick(new Speak_PageOne.BtnClickInterface() {
            @Override
            public void Click() {
                hideAnimation();
            }
        });
        speakPageTwo.setHPReduceInterface(new HPReduceInterface() {
            @Override
            public void NextStep(boolean passed) {
                // Runs after every answer on page two. passed advances without losing a life, and
                // a failed answer costs one life. step is incremented first in both cases, so from
                // here on it is the index of the next item, and step == Datas.size() means the last
                // item has been answered.
                step++;
                // On a pass no life changes. If step still indexes an item, that item is shown;
                // otherwise the exercise is over.
                if (passed) {
                    if (step < Datas.size()) {
                        String audioName = Datas.get(step).get(2);
                        speakPageTwo.setContent(Datas.get(step).get(0), Datas.get(step).get(1), 1, Integer.parseInt(audioName), NowCid, NowUid);
                        tv_progress.setText((step + 1) + "/" + Datas.size());
                    } else if (step == Datas.size()) {
                        // The score scales the answered count to 10. Here step equals
                        // Datas.size(), so JD is always 10.0 (for example 8 * 10 / 8).
                        float JD = step * (10f) / Datas.size();
                        // The result joins the score and the lives left around the fixed
                        // "@8@{}@8@" separator. With one life lost this gives "10.0@8@{}@8@2".
                        String CJ = JD + "@8@{}@8@" + (3 - HPReduce);
                        Log.e(TAG, "showPageThree: "+CJ );
                        Write_CJ(CJ);
                        performance.setVisibility(View.VISIBLE);
                        performance.setAnimation(HPReduce);
                        // The mask is dimmed, and its listener takes every touch so the views
                        // under the overlay get none.
                        speak_top_mengban.setBackgroundColor(getResources().getColor(R.color.al70000000));
                        speak_top_mengban.setOnTouchListener(new Touch());
                        speak_top_mengban.setVisibility(View.VISIBLE);
                        // Sound 6 plays when the items run out. The failure path plays sound 3
                        // instead once all lives are gone.
                        SoundPoolUtils.play(mContext, 6);
                    }
                } else {
                    // Gets the screen position of the star about to be hidden, so a copy can be
                    // animated from that spot.
                    int[] location = new int[2];
                    HPReduce++;
                    // The first loss hides iv_life1, the second iv_life2 and the third iv_life3.
                    // This keeps the count of visible stars equal to 3 - HPReduce.
                    if (HPReduce == 1) {
                        iv_life1.getLocationOnScreen(location);
                        iv_life1.setVisibility(View.INVISIBLE);
                    } else if (HPReduce == 2) {
                        iv_life2.getLocationOnScreen(location);
                        iv_life2.setVisibility(View.INVISIBLE);
                    } else if (HPReduce == 3) {
                        iv_life3.getLocationOnScreen(location);
                        iv_life3.setVisibility(View.INVISIBLE);
                    }

                    if (HPReduce <= 3) {
                        ImageView iv = new ImageView(mContext);
                        // The floating star is 18dp square, the same as the life slots. The screen
                        // coordinates are used as margins inside the top bar.
                        RelativeLayout.LayoutParams lp_start = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 18));
                        //左边距的值，上面距的值
                        lp_start.leftMargin = location[0];
                        lp_start.topMargin = location[1];
                        //把参数设进去
                        iv.setLayoutParams(lp_start);
                        iv.setImageResource(R.drawable.star);
                        layout_top_total_rl.addView(iv);
                        // The copy is added to the top bar, and Scale100T200T0 animates it in
                        // place of the star just hidden.
                        AnimationUtils.Scale100T200T0(mContext, layout_top_total_rl, iv);
                        // The next item loads only if one is left and this was not the third loss.
                        // On the third loss the overlay below takes over.
                        if (step < Datas.size() && HPReduce != 3) {
                            String audioName = Datas.get(step).get(2);
                            speakPageTwo.setContent(Datas.get(step).get(0), Datas.get(step).get(1), 1, Integer.parseInt(audioName), NowCid, NowUid);
                            tv_progress.setText((step + 1) + "/" + Datas.size());
                        }
                    }
                    // The run ends on the third lost life or after the last item, whichever comes
                    // first. A failure on the last item counts as reaching the end.
                    if (HPReduce == 3 || step == Datas.size()) {
                        // No result is written when all three lives are lost. For example, 10
                        // items and one loss on the last item give step 10, JD 10.0 and
                        // "10.0@8@{}@8@2".
                        if (HPReduce != 3) {
                            float JD = step * (10f) / Datas.size();
                            String CJ = JD + "@8@{}@8@" + (3 - HPReduce);
                            Log.e(TAG, "showPageThree: "+CJ );
                            Write_CJ(CJ);
                        }
                        performance.setVisibility(View.VISIBLE);
                        performance.setAnimation(HPReduce);
                        speak_top_mengban.setBackgroundColor(getResources().getColor(R.color.al70000000));
                        speak_top_mengban.setOnTouchListener(new Touch());
                        speak_top_mengban.setVisibility(View.VISIBLE);
                        if (HPReduce == 3) {
                            SoundPoolUtils.play(mContext, 3);
                        } else {
                            SoundPoolUtils.play(mContext, 6);
                        }
                    }
                }
            }
        });
        // The mask is hidden first for every choice: 1 goes back, 2 restarts this unit, and 3
        // moves to the next unit.
        performance.setSummaryInterFace(new SummaryInterface() {
            @Override
            public void summary(int position) {
                speak_top_mengban.setVisibility(View.GONE);
                switch (position) {
                    case 1:
                        GoBack();
                        break;
                    case 2:
                        // A restart brings back all three stars and both counters, then reloads
                        // the first item. Page two stays in view, so no slide animation runs.
                        iv_life1.setVisibility(View.VISIBLE);
                        iv_life2.setVisibility(View.VISIBLE);
                        iv_life3.setVisibility(View.VISIBLE);
                        step = 0;
                        HPReduce = 0;
                        performance.setVisibility(View.GONE);
                        String audioName = Datas.get(step).get(2);
                        speakPageTwo.setContent(Datas.get(0).get(0), Datas.get(0).get(1), 1, Integer.parseInt(audioName), NowCid, NowUid);
                        tv_progress.setText("1" + "/" + Datas.size());
                        break;
                    case 3:
                        changeNext(new StudyIndexmp3Callback() {
                            @Override
                            public void SuccessCallback() {
                                // downloadUnit() only starts an asynchronous download. The new
                                // content is loaded later in mHandler case 1, while this block
                                // resets the lives and progress and shows page one again.
                                downloadUnit();
                                // The lives and progress stay hidden until hideAnimation shows
                                // them again after the user leaves page one.
                                ll_top_life.setVisibility(View.INVISIBLE);
                                iv_life1.setVisibility(View.VISIBLE);
                                iv_life2.setVisibility(View.VISIBLE);
                                iv_life3.setVisibility(View.VISIBLE);
                                tv_progress.setVisibility(View.INVISIBLE);
                                step = 0;
                                HPReduce = 0;
                                performance.setVisibility(View.GONE);
                                speakPageTwo.setVisibility(View.GONE);
                                speakPageOne.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Finds the views and sizes them in code, then stacks the pages and overlays. This must run
     * before PageListener and before any content is loaded.
     */
    void InitView() {
        layout_whole = findViewById(R.id.rl_activity);
        layout_whole.setBackgroundResource(R.drawable.moren);
        layout_top_total_rl = findViewById(R.id.speak_top_total_ll);
        iv_back = findViewById(R.id.speak_top_back_iv);
        ll_top_life = findViewById(R.id.speak_top_life_ll);
        iv_life1 = findViewById(R.id.speak_top_life_iv1);
        iv_life2 = findViewById(R.id.speak_top_life_iv2);
        iv_life3 = findViewById(R.id.speak_top_life_iv3);
        iv_life_lost1 = findViewById(R.id.speak_top_life_lost_iv1);
        iv_life_lost2 = findViewById(R.id.speak_top_life_lost_iv2);
        iv_life_lost3 = findViewById(R.id.speak_top_life_lost_iv3);
        rl_life1 = findViewById(R.id.speak_top_life_rl1);
        rl_life2 = findViewById(R.id.speak_top_life_rl2);
        rl_life3 = findViewById(R.id.speak_top_life_rl3);
        tv_progress = findViewById(R.id.speak_top_progress_tv);
        layout_center = findViewById(R.id.speak_center);
        mengban = findViewById(R.id.speak_mengban);
        speak_top_mengban = findViewById(R.id.speak_top_mengban);

        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content area starts below the top bar, so the pages never cover the back button,
        // lives or progress.
        lp_layout.addRule(RelativeLayout.BELOW, R.id.speak_top_total_ll);
        layout_center.setLayoutParams(lp_layout);
        mengban.setBackgroundColor(getResources().getColor(R.color.al70000000));

        // Both pages share the content area. The overlay and back dialog are added to the root
        // last, so they draw above everything else in it.
        layout_center.addView(speakPageOne);
        layout_center.addView(speakPageTwo);
        layout_whole.addView(performance);
        layout_whole.addView(backConfirmView);
        backConfirmView.setVisibility(View.GONE);
        speakPageTwo.setVisibility(View.INVISIBLE);
        performance.setVisibility(View.GONE);

        // The top bar is 50dp tall. The back button is 30dp, centred vertically and 12dp from the
        // left edge.
        RelativeLayout.LayoutParams lp_total = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
        layout_top_total_rl.setLayoutParams(lp_total);
        RelativeLayout.LayoutParams lp_iv_back = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 30));
        lp_iv_back.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_back.leftMargin = DisplayUtil.dip2px(mContext, 12);
        iv_back.setLayoutParams(lp_iv_back);
        iv_back.setBackgroundResource(R.drawable.back);
        // Page two is stopped before the confirm dialog appears. Dismissing the dialog with choice
        // 1 does not restart it here.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakPageTwo.setPageTwoStop();
                backConfirmView.setVisibility(View.VISIBLE);
            }
        });
        // The progress text stays empty and hidden until a unit is loaded and page one has slid
        // away.
        tv_progress.setText("");
        tv_progress.setTextSize(DisplayUtil.setText(mContext, 17));
        tv_progress.setTextColor(getResources().getColor(R.color.ffffff));
        tv_progress.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams lp_tv_progress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_progress.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_progress.setLayoutParams(lp_tv_progress);
        tv_progress.setVisibility(View.INVISIBLE);

        // The life row is pinned to the right, 12dp in from the edge, and stays hidden while page
        // one shows.
        RelativeLayout.LayoutParams lp_life = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_life.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_life.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_life.rightMargin = DisplayUtil.dip2px(mContext, 12);
        ll_top_life.setLayoutParams(lp_life);
        ll_top_life.setVisibility(View.INVISIBLE);
        //控件w、h，边距（控件的左上右下）
        LinearLayout.LayoutParams lp_start = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18),
                DisplayUtil.dip2px(mContext, 18));
        // The three slots are 18dp square each. Only the middle one gets 10dp margins on both
        // sides to space the row.
        rl_life1.setLayoutParams(lp_start);
        rl_life3.setLayoutParams(lp_start);
        LinearLayout.LayoutParams lp_start2 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 18));
        lp_start2.setMargins(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
        rl_life2.setLayoutParams(lp_start2);
        // The iv_life views get the filled star, and the iv_life_lost views get star_h.
        iv_life1.setImageResource(R.drawable.star);
        iv_life3.setImageResource(R.drawable.star);
        iv_life2.setImageResource(R.drawable.star);
        iv_life_lost1.setImageResource(R.drawable.star_h);
        iv_life_lost2.setImageResource(R.drawable.star_h);
        iv_life_lost3.setImageResource(R.drawable.star_h);
    }

    /**
     * Slides page one down by its measured height over 500 ms. When that ends, page one is hidden,
     * the lives and progress appear, and page two slides up from the same offset to its place.
     */
    void hideAnimation() {
        //坐标基于自身坐标系
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, speakPageOne.getMeasuredHeight());
        ta.setDuration(500);
        TranslateAnimation ta2 = new TranslateAnimation(0, 0, speakPageOne.getMeasuredHeight(), 0);
        ta2.setDuration(500);

        speakPageOne.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                speakPageOne.setVisibility(View.INVISIBLE);
                ll_top_life.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.VISIBLE);
                speakPageTwo.startAnimation(ta2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ta2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // setAutoSynthesizer is called only after page two has finished sliding in and is
            // visible.
            @Override
            public void onAnimationEnd(Animation animation) {
                speakPageTwo.setVisibility(View.VISIBLE);
                speakPageTwo.setAutoSynthesizer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Starts the download of the current NowCid/NowUid unit. Result codes 4, 6 and 7 each post
     * message 1 to mHandler to load the unit, and any other code is ignored.
     */
    void downloadUnit() {
        HttpRequestCenter.downloadUnit("" + NowCid, "" + NowUid, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Drops the message if the current thread is interrupted.
                        if (Thread.currentThread().isInterrupted()) return;
                        switch (msg.what) {
                            case 4:
                                mHandler.sendEmptyMessage(1);
                                break;
                            case 6:
                                mHandler.sendEmptyMessage(1);
                                break;
                            case 7:
                                mHandler.sendEmptyMessage(1);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Message 1 repeats the loading done in LoadShellMod for the unit now set in NowCid/NowUid. It
     * resets step, background, Datas, page one and the first item on page two.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String path = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".txt", SingleInstance.getInstance().getSdCardsList());
                    if (!path.equals("")) {
                        step = 0;
                        layout_whole.setBackground(new BitmapDrawable(TextUtils.GetBitMap_jpg(NowUid, NowCid, "bg")));
                        Datas = GetAndParserXmlUTils.parserJson(path);
                        String title;
                        if (!type.equals(Mask.publictask)) {
                            title = dataSource.getIndex_data().get(NowUid).caption;
                        } else {
                            title = SpeakActivity.this.title;
                        }
                        speakPageOne.setData(Datas, NowCid, NowUid, title);
                        String audioName = Datas.get(step).get(2);

                        speakPageTwo.setContent(Datas.get(0).get(0), Datas.get(0).get(1), 0, Integer.parseInt(audioName), NowCid, NowUid);
                        tv_progress.setText("1" + "/" + Datas.size());
                    }
                    break;
            }
        }
    };

    /**
     * Returns true for every event, so a view with this listener consumes all touches and nothing
     * beneath it receives them.
     */
    class Touch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
