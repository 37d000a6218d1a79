/*
 * Builds an introductory page as a RelativeLayout: it inflates layout_speak_introduce, then fills
 * four stacked sections and a bottom submit button with views created in code. The constructor
 * calls InitView, which finds the sections and runs the AddView_ methods in a fixed order, each
 * storing the views it creates in fields that later code reads. setData refills the sentence list
 * shared with PageOneLayout4Adapter, reveals that section and sets the caption. A click on the
 * submit button stops the adapter's media and forwards to the callback set through
 * setPageOneBtnClick.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.Adapter.PageOneLayout3Adapter;
import com.example.module_homeframework.spovoc_module.Adapter.PageOneLayout4Adapter;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Speak_PageOne extends RelativeLayout {
    Context mContext;
    TextView tv_enTitle_layout1, tv_chTitle_layout1, tv_enTitle_layout2, tv_chTitle_layout2, tv_enTitle_layout3, tv_enTitle_layout4;
    LinearLayout layout1, layout2, layout3, layout4;
    RelativeLayout layout_submit;
    MeasuredListView lv_layout3;
    MeasuredListView lv_layout4;
    PageOneLayout3Adapter mLayout3Adapter;
    /**
     * The list handed to PageOneLayout4Adapter in AddView_layout4; setData clears and refills this
     * same list object and then calls notifyDataSetChanged.
     */
    List<Map<Integer, String>> lst_adapter4;
    PageOneLayout4Adapter mLayout4Adapter;
    /**
     * Accent bar under the section 1 caption; it takes up space while invisible and becomes
     * visible only after setData receives a non-blank caption.
     */
    View view_layout1;
    /**
     * Called by the submit button's click listener; it stays null until setPageOneBtnClick is
     * called.
     */
    BtnClickInterface btnClick;
    ScrollView mScrollView;

    public interface BtnClickInterface {
        void Click();
    }

    public Speak_PageOne(Context context) {
        super(context);
        mContext = context;
        // Inflated with a null parent, so the match-parent params set on the next two lines make
        // the page fill this layout.
        View view = View.inflate(mContext, R.layout.layout_speak_introduce, null);
        ViewGroup.LayoutParams lp_view = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp_view);
        addView(view);
        InitView(view);
    }

    void InitView(View view) {
        mScrollView=view.findViewById(R.id.speak_introduce_sv);
        layout1 = view.findViewById(R.id.introduce_ll1);
        layout2 = view.findViewById(R.id.introduce_ll2);
        layout3 = view.findViewById(R.id.introduce_ll3);
        layout4 = view.findViewById(R.id.introduce_ll4);
        layout_submit = view.findViewById(R.id.introduce_btn_submit);
        // Sections 2 to 4 get the al70000000 color here; section 1 is not recolored.
        layout2.setBackgroundColor(getResources().getColor(R.color.al70000000));
        layout3.setBackgroundColor(getResources().getColor(R.color.al70000000));
        layout4.setBackgroundColor(getResources().getColor(R.color.al70000000));
        // AddView_layout4 creates both mLayout4Adapter and lv_layout4 during construction, before
        // any layout pass. Its layout listener and the submit click listener both use these fields
        // later.
        AddView_layout1();
        AddView_layout2();
        AddView_layout3();
        AddView_layout4();
        AddView_Submit();
    }

    void AddView_layout1() {
        LinearLayout.LayoutParams lp_layout1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout1.setLayoutParams(lp_layout1);
        tv_enTitle_layout1 = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins in dp, converted to pixels by DisplayUtil.dip2px: 21 left, 60 top, 54 right, 6
        // bottom.
        lp_tv1.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 60), DisplayUtil.dip2px(mContext, 54), DisplayUtil.dip2px(mContext, 6));
        tv_enTitle_layout1.setLayoutParams(lp_tv1);
        tv_enTitle_layout1.setTextColor(getResources().getColor(R.color.ffffff));
        tv_enTitle_layout1.setTextSize(DisplayUtil.setText(mContext, 24));
        // A single space keeps the title one line tall before real text arrives.
        tv_enTitle_layout1.setText(" ");
        layout1.addView(tv_enTitle_layout1);
        tv_chTitle_layout1 = new TextView(mContext);
        // The view is added first and given its params afterwards; the params set by
        // setLayoutParams are the ones LinearLayout uses when it lays out.
        layout1.addView(tv_chTitle_layout1);
        LinearLayout.LayoutParams lp_tv2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_tv2.leftMargin = DisplayUtil.dip2px(mContext, 21);
        tv_chTitle_layout1.setLayoutParams(lp_tv2);
        tv_chTitle_layout1.setTextSize(DisplayUtil.setText(mContext, 24));
        tv_chTitle_layout1.setText(" ");
        tv_chTitle_layout1.setTextColor(getResources().getColor(R.color.ffffff));
        view_layout1 = new View(mContext);
        // INVISIBLE rather than GONE, so the 63 by 3 dp bar and its 22 dp top and 60 dp bottom
        // margins keep their space even before a caption is shown.
        view_layout1.setVisibility(View.INVISIBLE);
        layout1.addView(view_layout1);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 63), DisplayUtil.dip2px(mContext, 3));
        lp_view.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 22), 0, DisplayUtil.dip2px(mContext, 60));
        view_layout1.setBackgroundColor(getResources().getColor(R.color.ff8d15));
        view_layout1.setLayoutParams(lp_view);
    }

    void AddView_layout2() {
        tv_enTitle_layout2 = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_tv1.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 12));
        tv_enTitle_layout2.setLayoutParams(lp_tv1);
        tv_enTitle_layout2.setTextColor(getResources().getColor(R.color.ff8d15));
        tv_enTitle_layout2.setTextSize(DisplayUtil.setText(mContext, 18));
        // Everything in section 2 is created GONE: title, text and divider. No code in this class
        // makes them visible again.
        tv_enTitle_layout2.setVisibility(View.GONE);
        tv_enTitle_layout2.setText("About");
        layout2.addView(tv_enTitle_layout2);
        tv_chTitle_layout2 = new TextView(mContext);
        layout2.addView(tv_chTitle_layout2);
        LinearLayout.LayoutParams lp_tv2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_tv2.setMargins(DisplayUtil.dip2px(mContext, 21), 0, DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 36));
        tv_chTitle_layout2.setLayoutParams(lp_tv2);
        tv_chTitle_layout2.setTextSize(DisplayUtil.setText(mContext, 13));
        tv_chTitle_layout2.setText("这正是我想要的!");
        tv_chTitle_layout2.setTextColor(getResources().getColor(R.color.ffffff));
        tv_chTitle_layout2.setVisibility(View.GONE);
        // Divider 1 dp tall in al30ffffff, indented 21 dp on the left only.
        View view = new View(mContext);
        view.setVisibility(View.GONE);
        layout2.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1));
        lp_view.setMargins(DisplayUtil.dip2px(mContext, 21), 0, 0, 0);
        view.setBackgroundColor(getResources().getColor(R.color.al30ffffff));
        view.setLayoutParams(lp_view);
    }

    void AddView_layout3() {
        tv_enTitle_layout3 = new TextView(mContext);
        LinearLayout.LayoutParams lp_tv1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_tv1.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 12));
        tv_enTitle_layout3.setLayoutParams(lp_tv1);
        tv_enTitle_layout3.setTextColor(getResources().getColor(R.color.ff8d15));
        tv_enTitle_layout3.setTextSize(DisplayUtil.setText(mContext, 18));
        tv_enTitle_layout3.setText("what are we going to learn ?");
        layout3.addView(tv_enTitle_layout3);
        // The section 3 title, list and divider are all GONE, and setData does not reveal them.
        tv_enTitle_layout3.setVisibility(View.GONE);
        lv_layout3 = new MeasuredListView(mContext);
        // The al00000000 drawable is the row divider, and its 10 dp height spaces the rows apart.
        lv_layout3.setDivider(getResources().getDrawable(R.drawable.al00000000));
        lv_layout3.setDividerHeight(DisplayUtil.dip2px(mContext, 10));
        layout3.addView(lv_layout3);
        LinearLayout.LayoutParams lp_lv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_lv.setMargins(DisplayUtil.dip2px(mContext, 21), 0, DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 30));
        lv_layout3.setLayoutParams(lp_lv);
        lv_layout3.setVisibility(View.GONE);
        // The four rows of section 3 are fixed strings passed to PageOneLayout3Adapter.
        List<String> lst = new ArrayList<>();
        lst.add("拜年祝福语脱口而出，不犯尴尬癌");
        lst.add("优雅拜年，口语力up up up");
        lst.add("除了happy new year，我们还可以说这些...");
        lst.add("拜年固定句型：may/wish...");
        mLayout3Adapter = new PageOneLayout3Adapter(mContext, lst);
        lv_layout3.setAdapter(mLayout3Adapter);
        View view = new View(mContext);
        view.setVisibility(GONE);
        layout3.addView(view);
        LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1));
        lp_view.setMargins(DisplayUtil.dip2px(mContext, 21), 0, 0, 0);
        view.setBackgroundColor(getResources().getColor(R.color.al30ffffff));
        view.setLayoutParams(lp_view);
    }

    void AddView_layout4() {
        // Wrapper holding both the measuring TextView and the section title, with 21 dp side
        // margins, 30 dp above and 12 dp below.
        RelativeLayout layout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams lp_tv1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_tv1.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 12));
        layout.setLayoutParams(lp_tv1);
        layout4.addView(layout);
        // This TextView gets only a text size. It is used to measure a text height, which is
        // handed to the adapter.
        final TextView tv = new TextView(mContext);
        tv.setTextSize(DisplayUtil.setText(mContext, 15));
        layout.addView(tv);
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals but still needs to flip the flag.
        final boolean[] firstPass = {true};
        // Measure the text height once, then hand it to the adapter before attaching it
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout runs after each layout pass of the tree. The flag limits the work
                // to the first pass, when tv already has a measured height.
                if (firstPass[0]) {
                    mLayout4Adapter.setTextHeight(tv.getMeasuredHeight());
                    firstPass[0] = false;
                    // lv_layout4 gets its adapter only here, after setTextHeight. Until the first
                    // layout pass the list has no adapter, and notifyDataSetChanged calls from
                    // setData only update the adapter.
                    lv_layout4.setAdapter(mLayout4Adapter);
                }
            }
        });
        tv_enTitle_layout4 = new TextView(mContext);
        layout.addView(tv_enTitle_layout4);
        // The title stays hidden until setData makes it visible.
        tv_enTitle_layout4.setVisibility(View.GONE);
        tv_enTitle_layout4.setTextColor(getResources().getColor(R.color.ff8d15));
        tv_enTitle_layout4.setTextSize(DisplayUtil.setText(mContext, 18));
        tv_enTitle_layout4.setText("Sentences");
        lv_layout4 = new MeasuredListView(mContext);
        lv_layout4.setVisibility(GONE);
        LinearLayout.LayoutParams lp_lv = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 102 dp bottom margin is larger than the 72 dp the submit button occupies at the page
        // bottom (54 dp height plus 18 dp margin).
        lp_lv.setMargins(DisplayUtil.dip2px(mContext, 21), 0, DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 102));
        lv_layout4.setLayoutParams(lp_lv);
        lv_layout4.setDivider(getResources().getDrawable(R.drawable.al00000000));
        lv_layout4.setDividerHeight(DisplayUtil.dip2px(mContext, 10));
        // Starts empty; rows appear only through setData.
        lst_adapter4 = new ArrayList<>();
        mLayout4Adapter = new PageOneLayout4Adapter(mContext, lst_adapter4);
        layout4.addView(lv_layout4);
    }

    void AddView_Submit() {
        // Button 54 dp tall, aligned to the bottom of this RelativeLayout, with 27 dp side margins
        // and 18 dp below.
        RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 54));
        lp_layout.addRule(ALIGN_PARENT_BOTTOM);
        lp_layout.setMargins(DisplayUtil.dip2px(mContext, 27), 0, DisplayUtil.dip2px(mContext, 27), DisplayUtil.dip2px(mContext, 18));
        layout_submit.setLayoutParams(lp_layout);
        //添加背景色
        layout_submit.setBackgroundResource(R.drawable.c_6_solid_ff8d15);
        //添加内容
        TextView tv = new TextView(mContext);
        // The font is loaded from the assets folder each time this method runs.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/ANTQUABI.TTF"); //导入外部字体
        tv.setTypeface(tf);
        tv.setText("Let's speak ! ");
        layout_submit.addView(tv);
        tv.setTextColor(getResources().getColor(R.color.ffffff));
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(lp_tv);
        tv.setTextSize(DisplayUtil.setText(mContext, 18));
        tv.getPaint().setFakeBoldText(true);
        //setFakeBoldText()是一个设置字体加粗的函数
        layout_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media playback from the sentence list stops before control passes to the
                // callback. btnClick must already be set via setPageOneBtnClick, or this call
                // throws a NullPointerException.
                mLayout4Adapter.StopMedia();
                btnClick.Click();
            }
        });
    }

    public void setPageOneBtnClick(BtnClickInterface btnClick) {
        this.btnClick = btnClick;
    }

    /**
     * Each entry of Datas is read by keys 0, 1 and 2 and rebuilt with keys 0, 1 and 3, with key 2
     * set to an empty string. For example, {0:"a",1:"b",2:"c"} becomes {0:"a",1:"b",2:"",3:"c"}. A
     * missing key is stored as null.
     */
    public void setData(List<Map<Integer, String>> Datas, int mid, int tid, String caption) {
        // Each new data set starts with the page scrolled back to the top.
        mScrollView.scrollTo(0,0);
        lst_adapter4.clear();
        for (int i = 0; i < Datas.size(); i++) {
            // A new map is built for each row, so the maps inside Datas are not modified.
            Map<Integer, String> map = new HashMap<>();
            map.put(0, Datas.get(i).get(0));
            map.put(1, Datas.get(i).get(1));
            map.put(2, "");
            map.put(3, Datas.get(i).get(2));
            lst_adapter4.add(map);
        }
        // The list and its title are shown even when Datas is empty, giving a titled section with
        // no rows.
        lv_layout4.setVisibility(VISIBLE);
        tv_enTitle_layout4.setVisibility(VISIBLE);
        // The ids are passed to the adapter before it is notified of the new rows.
        mLayout4Adapter.setID(mid, tid);
        mLayout4Adapter.notifyDataSetChanged();
        tv_chTitle_layout1.setText(caption);
        // The bar is shown only for a caption that is not null, not " " and not "". Nothing hides
        // it again, so it stays visible on later calls that pass a blank caption.
        if (caption != null && !caption.equals(" ") && !caption.equals("")) {
            view_layout1.setVisibility(VISIBLE);
        }
    }

}
