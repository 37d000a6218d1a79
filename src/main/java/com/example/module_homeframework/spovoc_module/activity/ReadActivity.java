/*
 * Shows a reading lesson as three panels stacked in one screen (a guide, a reading page and a
 * results panel), with a full-screen back-confirmation overlay above them. LoadShellMod finds a
 * text file from NowCid and NowUid, and setData parses its JSON and passes the fields to the guide
 * and reading panels. The ViewChange_Page methods pick which panel shows and whether the three top
 * star slots appear. Callbacks from the panels drive those switches, the star fly-in animation and
 * the result string passed to Write_CJ. The star field counts finished star animations and picks
 * the top slot the next star flies to, so ReStart and the next-lesson path set it back to zero.
 */
package com.example.module_homeframework.spovoc_module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.module_homeframework.R;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.projectInfo.BaseStudyDownActivity;
import com.example.module_homeframework.spovoc_module.InterFace.CallBackInterface;
import com.example.module_homeframework.spovoc_module.InterFace.ReadPeruseCallBackInterface;
import com.example.module_homeframework.spovoc_module.InterFace.SummaryInterface;
import com.example.module_homeframework.spovoc_module.Utils.AnimationUtils;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.GetAndParserXmlUTils;
import com.example.module_homeframework.spovoc_module.Wedgit.BackConfirmView;
import com.example.module_homeframework.spovoc_module.Wedgit.Performance;
import com.example.module_homeframework.spovoc_module.Wedgit.Read_Guide;
import com.example.module_homeframework.spovoc_module.Wedgit.Read_Peruse;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadActivity extends BaseStudyDownActivity {
    String TAG = "ReadActivity";
    Context mContext;
    RelativeLayout total, top, content;
    LinearLayout layout_life;
    RelativeLayout layout_life_rl1, layout_life_rl2, layout_life_rl3;
    ImageView iv_back, iv_life1, iv_life2, iv_life3,
            iv_lost_life1, iv_lost_life2, iv_lost_life3;
    Read_Guide mRead_Guide;
    Read_Peruse mRead_Peruse;
    BackConfirmView backConfirmView;
    Performance performance;

    /**
     * Raw text of the last lesson file read. It stays "" until LoadShellMod finds a file.
     */
    String Datas = "";
    /**
     * Parsed lesson fields are kept here so that ReStart can push them to the panels again without
     * reading the file.
     */
    String title, author, summary, chapter, vocabulary, summary_title;
    JSONArray jsonArray;

    /**
     * Number of star animations that have finished on the reading page. Animation uses it as the
     * index (0, 1, 2) into the three top slots, so it must be zero before a new attempt.
     */
    int star = 0;
    int CurrentStep = 0;

    void setData(String datas) {
        try {
            // A missing key jumps straight to the catch, so the fields after it keep their earlier
            // values (null on first load). Both panels are still updated below.
            JSONObject jsonObject = new JSONObject(datas);
            title = jsonObject.getString("title");
            author = jsonObject.getString("author");
            chapter = jsonObject.getString("chapter");
            vocabulary = jsonObject.getString("vocabulary");
            summary = jsonObject.getString("summary");
            summary_title = jsonObject.getString("summary_title");
            jsonArray = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The guide gets the ids and text metadata, while the reading panel only gets the "data"
        // array.
        mRead_Guide.setContent(NowCid, NowUid, title, author, summary, chapter, vocabulary, summary_title);
        mRead_Peruse.setContent(jsonArray);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void createView(Bundle savedInstanceState) {
        super.createView(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_read);


        mContext = this;
        total = findViewById(R.id.total);
        top = findViewById(R.id.top);
        content = findViewById(R.id.content);

        // AddTopView fills the view fields that setParam_Top sizes, so this order is required.
        AddTopView();
        setParam_Top();

        // The guide and reading panels share the content container, and visibility alone decides
        // which one shows.
        mRead_Guide = new Read_Guide(mContext);
        content.addView(mRead_Guide);

        mRead_Peruse = new Read_Peruse(mContext);
        content.addView(mRead_Peruse);

        //占比100%的返回确认界面
        backConfirmView = new BackConfirmView(mContext, new SummaryInterface() {
            @Override
            public void summary(int type) {
                switch (type) {
                    case 1:
                        backConfirmView.setVisibility(View.GONE);
                        break;
                    case 2:
                        GoBack();
                        break;
                }
            }
        });
        // Added to total after content so it draws above the lesson. It starts hidden until the
        // back arrow is tapped.
        total.addView(backConfirmView);
        backConfirmView.setVisibility(View.GONE);


        //成绩展示界面
        performance = new Performance(mContext);
        // Added last, so the results panel draws above both the lesson and the overlay.
        total.addView(performance);

        // Must run after every panel and the overlay exist, because it registers callbacks on each
        // of them.
        setListener();
    }

    // Runs once when the screen is created, so returning to the app keeps the page, stars and
    // summary as they were.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // For "protecttask" the guide is skipped and the reading page opens directly. The results
        // panel then gets two buttons on the last lesson and three otherwise, where button 3 leads
        // to changeNext in setListener. Every other type starts on the guide with two buttons.
        if (type.equals("protecttask")) {
            ViewChange_Page2();

            if (isLast) {
                performance.AddBottom_2Button();
            } else {
                performance.AddBottom_3Button();
            }
        } else {
            ViewChange_Page1();
            performance.AddBottom_2Button();
        }

    }

    //获取返回按钮和生命值控件
    void AddTopView() {

        layout_life = findViewById(R.id.read_top_life_ll);

        layout_life_rl1 = findViewById(R.id.read_top_life_rl1);
        layout_life_rl2 = findViewById(R.id.read_top_life_rl2);
        layout_life_rl3 = findViewById(R.id.read_top_life_rl3);


        iv_back = findViewById(R.id.read_top_back_iv);

        // Each top slot holds a filled star and a lost star. Animation hides the slot's lost star
        // when a flying star lands, which reveals the earned one.
        iv_life1 = findViewById(R.id.read_top_life_iv1);
        iv_life2 = findViewById(R.id.read_top_life_iv2);
        iv_life3 = findViewById(R.id.read_top_life_iv3);

        iv_lost_life1 = findViewById(R.id.read_top_life_lost_iv1);
        iv_lost_life2 = findViewById(R.id.read_top_life_lost_iv2);
        iv_lost_life3 = findViewById(R.id.read_top_life_lost_iv3);

    }

    //设置返回按钮和生命值 大小 背景
    void setParam_Top() {
        // The top bar is fixed at 50dp, and every size here goes through dip2px so it scales with
        // screen density.
        RelativeLayout.LayoutParams lp_top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
        top.setLayoutParams(lp_top);

        RelativeLayout.LayoutParams lp_iv_back = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 30));
        lp_iv_back.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_back.leftMargin = DisplayUtil.dip2px(mContext, 12);
        iv_back.setLayoutParams(lp_iv_back);
        iv_back.setBackgroundResource(R.drawable.return_b);

        RelativeLayout.LayoutParams lp_layout_life = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layout_life.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_layout_life.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_layout_life.rightMargin = DisplayUtil.dip2px(mContext, 2);
        layout_life.setLayoutParams(lp_layout_life);

        // One LayoutParams object is shared by all six star images, so a change to it affects
        // every one of them.
        RelativeLayout.LayoutParams lp_iv_life = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 18));
        lp_iv_life.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_life.rightMargin = DisplayUtil.dip2px(mContext, 10);
        iv_life1.setLayoutParams(lp_iv_life);
        iv_life2.setLayoutParams(lp_iv_life);
        iv_life3.setLayoutParams(lp_iv_life);

        iv_lost_life1.setLayoutParams(lp_iv_life);
        iv_lost_life2.setLayoutParams(lp_iv_life);
        iv_lost_life3.setLayoutParams(lp_iv_life);

        iv_life1.setBackgroundResource(R.drawable.star);
        iv_life2.setBackgroundResource(R.drawable.star);
        iv_life3.setBackgroundResource(R.drawable.star);

        iv_lost_life1.setBackgroundResource(R.drawable.star_h);
        iv_lost_life2.setBackgroundResource(R.drawable.star_h);
        iv_lost_life3.setBackgroundResource(R.drawable.star_h);

    }

    void setListener() {
        // The arrow only shows the overlay. Leaving happens through the overlay's type 2.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                盖住全部屏幕
                backConfirmView.setVisibility(View.VISIBLE);
            }
        });

        mRead_Guide.setBottomClickListener(new CallBackInterface() {
            @Override
            public void call(int type) {
                // Any button type from the guide opens the reading page.
                ViewChange_Page2();
            }
        });

        mRead_Peruse.setPeruseCallBack(new ReadPeruseCallBackInterface() {
            @Override
            public void animation(int[] location, int type) {
                Animation(location, type);
            }

            @Override
            public void bottomclick(int starCount) {
                // Reading is finished: the results panel is shown over the reading page, the score
                // string is written, and the results animation is told how many stars are missing.
                ViewChange_Page3();

                // Stars missing out of three, never below zero: starCount 1 gives 2, starCount 4
                // gives 0.
                int count = 3 - starCount;
                if (count < 0) {
                    count = 0;
                }

                // The last field is the star count from the callback, so starCount 2 gives
                // "10.0@8@{}@8@2".
                String CJ = "10.0@8@{}@8@" + starCount;
                Log.e(TAG, "showPageThree: " + CJ);
                // 写入CJ
                Write_CJ(CJ);


                // Receives the missing count, not the earned one: starCount 3 passes 0.
                performance.setAnimation(count);

            }
        });

        performance.setSummaryInterFace(new SummaryInterface() {
            @Override
            public void summary(int position) {

                // Before the chosen action runs, the panels go back to the starting page for this
                // task type and the result buttons are rebuilt.
                if (type.equals("protecttask")) {
                    ViewChange_Page2();

                    if (isLast) {
                        performance.AddBottom_2Button();
                    } else {
                        performance.AddBottom_3Button();
                    }
                } else {
                    ViewChange_Page1();
                    performance.AddBottom_2Button();
                }

                // Position 1 leaves, position 2 replays the same lesson, and position 3 loads the
                // next lesson through changeNext.
                switch (position) {
                    case 1:
                        GoBack();
                        break;
                    case 2:
                        ReStart();
                        break;
                    case 3:
                        changeNext(new StudyIndexmp3Callback() {
                            @Override
                            public void SuccessCallback() {
                                // Reset before reloading so the first star of the new lesson flies
                                // to slot one.
                                star = 0;
                                // Reads the file for the new NowUid, which refreshes title,
                                // summary and jsonArray before they are used below.
                                LoadShellMod();
                                Log.e(TAG, "SuccessCallback NowUid: " + NowUid);
                                mRead_Guide.setContent(NowCid, NowUid, title, author, summary, chapter, vocabulary, summary_title);
                                // Reset rather than setContent rebuilds the reading panel for a
                                // fresh attempt.
                                mRead_Peruse.Reset(jsonArray);

                                //根据是否最后一课隐藏或者显示下一课
                                if (isLast) {
                                    performance.AddBottom_2Button();
                                } else {
                                    performance.AddBottom_3Button();
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void LoadShellMod() {

        // The path is built from the two ids, so NowCid "c1" and NowUid "u2" give
        // "/c1/abb/u2/u2.txt". It is checked against the storage list from SingleInstance.
        String filePath = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".txt"
                , SingleInstance.getInstance().getSdCardsList());
        // An empty result means no file was found, and every lesson field keeps its previous
        // value.
        if (!filePath.equals("")) {
            Datas = GetAndParserXmlUTils.get(filePath);
            setData(Datas);
        }

    }

    /**
     * Guide page: content fills total with no BELOW rule, so it also covers the top bar area. The
     * star slots are INVISIBLE and keep their space, and the back icon changes.
     */
    void ViewChange_Page1() {
        mRead_Guide.setVisibility(View.VISIBLE);
        mRead_Peruse.setVisibility(View.GONE);
        performance.setVisibility(View.GONE);

        layout_life_rl1.setVisibility(View.INVISIBLE);
        layout_life_rl2.setVisibility(View.INVISIBLE);
        layout_life_rl3.setVisibility(View.INVISIBLE);


        RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        content.setLayoutParams(lp_content);

        iv_back.setBackgroundResource(R.drawable.return_im);
    }

    void ViewChange_Page2() {
        mRead_Peruse.setVisibility(View.VISIBLE);
        // Scrolls the reading panel back to its start whenever the page is entered again.
        mRead_Peruse.setToTop();
        mRead_Guide.setVisibility(View.GONE);
        performance.setVisibility(View.GONE);

        layout_life_rl1.setVisibility(View.VISIBLE);
        layout_life_rl2.setVisibility(View.VISIBLE);
        layout_life_rl3.setVisibility(View.VISIBLE);

        // Showing all lost stars again makes the three slots look empty for a new attempt.
        iv_lost_life1.setVisibility(View.VISIBLE);
        iv_lost_life2.setVisibility(View.VISIBLE);
        iv_lost_life3.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content sits below the top bar so the star slots stay visible while reading.
        lp_content.addRule(RelativeLayout.BELOW, R.id.top);
        content.setLayoutParams(lp_content);

        iv_back.setBackgroundResource(R.drawable.return_b);
    }

    /**
     * Only puts results on top. The reading panel and the top bar are left as they were beneath
     * it.
     */
    void ViewChange_Page3() {

        performance.setVisibility(View.VISIBLE);
        mRead_Guide.setVisibility(View.GONE);
    }

    /**
     * Reuses the last parsed fields and does not read the file again.
     */
    void ReStart() {
        star = 0;
        mRead_Guide.setContent(NowCid, NowUid, title, author, summary, chapter, vocabulary, summary_title);
        mRead_Peruse.Reset(jsonArray);
    }

    @Override
    protected void GoBack() {
        Intent it = new Intent();
        // Returns result code 41 with an empty intent. The slide-out transition is set after
        // finish for this exit.
        setResult(41, it);
        finish();
        overridePendingTransition(com.example.mylibrary.R.anim.infromleft, com.example.mylibrary.R.anim.outtoright);

    }


    /**
     * Type 1 flies an 18dp star, and any other type flies a 15dp star_mb. The start point is set
     * as margins inside total.
     */
    void Animation(int[] location, int type) {
        final ImageView iv_star = new ImageView(mContext);
        LinearLayout.LayoutParams lp_iv_star;
        if (type == 1) {
            lp_iv_star = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 18), DisplayUtil.dip2px(mContext, 18));
            iv_star.setBackgroundResource(R.drawable.star);
        } else {
            lp_iv_star = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 15), DisplayUtil.dip2px(mContext, 15));
            iv_star.setBackgroundResource(R.drawable.star_mb);
        }
        lp_iv_star.leftMargin = location[0];
        lp_iv_star.topMargin = location[1];
        iv_star.setLayoutParams(lp_iv_star);
        total.addView(iv_star);

        int[] targetLocation = new int[2];

        // 目标星星在屏幕上的位置
        switch (star) {
            case 0:
                iv_life1.getLocationOnScreen(targetLocation);
                break;
            case 1:
                iv_life2.getLocationOnScreen(targetLocation);
                break;
            case 2:
                iv_life3.getLocationOnScreen(targetLocation);
                break;
        }

        Log.e(TAG, "Animation: ");

        // The offsets are the start y minus the target y, and the target x minus the start x. For
        // example, a start of (300, 900) and a target of (1000, 60) give 840 and 700.
        AnimationUtils.Read_Star(iv_star, location[1] - targetLocation[1], targetLocation[0] - location[0], new AnimationUtils.AnimationEndInterface() {
            @Override
            public void AnimationEnd() {
                // The temporary star is removed and the slot's lost star hidden only when the
                // animation ends. If two animations start before either ends, both aim at the same
                // slot.
                total.removeView(iv_star);
                switch (star) {
                    case 0:
                        iv_lost_life1.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        iv_lost_life2.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        iv_lost_life3.setVisibility(View.INVISIBLE);
                        break;
                }

                star++;
            }
        });

    }


}
