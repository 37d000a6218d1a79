/*
 * Shows the user's purchased courses full screen as a list split into titled sections, with a
 * header bar that follows the scroll position. onCreate binds the views and calls
 * HttpRequestCenter.getPayXml, which answers through handler. The handler starts a
 * LoadCoursesTask, whose doingTask builds a BuyedCoursebean from the XML. Its postTask shows
 * either the empty view or a Myadapter over the bean stored in datasource. The scroll listener and
 * the adapter both read datasource, which is null until postTask sets it; rows are built in code
 * and found by child index.
 */
package com.example.module_homeframework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.BuyedCoursebean;
import com.example.mylibrary.Activity.BaseActivity;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.MyAsyncTasks;
import com.example.mylibrary.Tool.UIUtils;

/**
 * 已购课程界面
 */
public class BuyedCourseActivity extends BaseActivity {
    /**
     * Type ids must stay 0 and 1 to match getViewTypeCount returning 2.
     */
    private final int TYPE_header=0;
    private final int TYPE_item=1;
    private RelativeLayout nodataView;
    private RelativeLayout hasdataView;
    /**
     * Hidden until data arrives; its title and count are then rewritten on scroll.
     */
    private LinearLayout buyed_rl_header;
    private TextView buyedheadtitle;
    private TextView buyedheadcount;
    private ImageView meback;
    private ListView listview;

    /**
     * Shared by the adapter and the scroll listener; set only when postTask receives rows.
     */
    private BuyedCoursebean datasource;
    private Myadapter myadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_buyedcourse);
        nodataView=findViewById(R.id.buyed_nodataview);
        hasdataView=findViewById(R.id.buyed_hasdataview);
        buyed_rl_header=findViewById(R.id.buyed_rl_headtext);
        buyedheadtitle=findViewById(R.id.buyed_header_title);
        buyedheadcount=findViewById(R.id.buyed_header_count);
        meback=findViewById(R.id.me_course_back);
        listview=findViewById(R.id.buyed_course_list);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire before datasource exists; any exception, whether a null
                // datasource, a missing entry or a bad index, is caught and printed, and the
                // header keeps its old text.
                try {

                    //头部内容及计数
                    int index=datasource.titlemap.get(firstVisibleItem+1);
                    String title=datasource.temptitle.get(index-1);
                    buyedheadtitle.setText(title);
                    buyedheadcount.setText("("+datasource.countmap.get(index-1)+"课程)");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        meback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /*获取已购课程*/
            HttpRequestCenter.getPayXml(handler);
    }

    /**
     * what 4 brings the XML in msg.obj. what 5 runs the task with an empty string, so the view
     * choice still happens in postTask. Other what values are ignored.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips handling if the thread has been interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 4://已支付的课程信息
                        String payxml = (String) msg.obj;
                        new LoadCoursesTask(payxml).execute();
                        break;
                    case 5:
                        new LoadCoursesTask("").execute();
                        break;
                }
            }
        }
    };

    /*已购买课程*/
class LoadCoursesTask extends MyAsyncTasks<BuyedCoursebean>{
    /**
     * XML handed over by the handler; empty for message 5.
     */
    String payXml;
public LoadCoursesTask(String xml){
    payXml=xml;
}
    @Override
    public void preTask() {

    }

    @Override
    public BuyedCoursebean doingTask() {
         // Parsing happens entirely in the BuyedCoursebean constructor.
         return new BuyedCoursebean(payXml);
    }

    @Override
    public void postTask(BuyedCoursebean result) {
    // No rows: the empty view replaces the list, and datasource and the adapter stay unset.
    if (result.detailbean.size()==0){
        nodataView.setVisibility(View.VISIBLE);
        hasdataView.setVisibility(View.GONE);

    }else {
        datasource=result;
        // Fills the pinned header from section 0 so it shows text before the user scrolls.
        String title=datasource.temptitle.get(0);
        buyedheadtitle.setText(title);
        buyedheadcount.setText("("+datasource.countmap.get(0)+"课程)");
        buyed_rl_header.setVisibility(View.VISIBLE);

        // Created after datasource is assigned, because every adapter method reads datasource.
        myadapter=new Myadapter();
        listview.setAdapter(myadapter);
    }
    }

}
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datasource.detailbean.size();
        }

        @Override
        public Object getItem(int position) {
            // Hands back the position, not a bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            BuyedCoursebean.KndetailBean bean=datasource.detailbean.get(position);
            // "0" marks a section header; every other type value is drawn as a course item.
            if (bean.type.equals("0")){
                return TYPE_header;
            }else {
                return TYPE_item;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyedCoursebean.KndetailBean bean=datasource.detailbean.get(position);
            Typeitem item_holder=null;
            Typeheader header_holder=null;

            int type=getItemViewType(position);
            //convertView不复用，每次都新建布局
            View view=null;
            if (null == view) {
                switch (type) {
                    case TYPE_header://头部
                        // The title and count casts rely on createheaderLayout adding them as
                        // children 0 and 1.
                        view = createheaderLayout();
                        header_holder = new Typeheader();

                        header_holder.title = (TextView) ((LinearLayout) view).getChildAt(0);
                        header_holder.count = (TextView) ((LinearLayout) view).getChildAt(1);
                        view.setTag(header_holder);
                        break;
                    case TYPE_item://条目
                        view = createitemLayout();
                        item_holder = new Typeitem();
                        //条目
                        item_holder.title = (TextView) ((RelativeLayout) view).getChildAt(0);
                        view.setTag(item_holder);
                        break;
                }

            } else {
                switch (type) {
                    case TYPE_header://区头
                        header_holder = (Typeheader) view.getTag();
                        break;
                    case TYPE_item://条目
                        item_holder = (Typeitem) view.getTag();
                        break;

                }
            }

            switch (type) {
                case TYPE_header://区头
                    // Same "(n课程)" count format as the pinned header bar.
                    header_holder.title.setText(bean.name);
                    header_holder.count.setText("("+bean.count+"课程)");
                    break;
                case TYPE_item://条目
                    item_holder.title.setText(bean.name);
                    break;

            }

            return view;
        }
    }

    /*以下是头部条目控件*/
    static class Typeheader {
        TextView title;
        TextView count;
    }

    //创建区头布局
    public LinearLayout createheaderLayout(){
        // A 44dp horizontal grey row; title first and count second, with a 4dp gap between them.
        LinearLayout headerlayout=new LinearLayout(this);
        headerlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UIUtils.dp2px(44)));
        headerlayout.setBackgroundColor(Color.parseColor("#eaeaec"));
        headerlayout.setOrientation(LinearLayout.HORIZONTAL);

        //标题
        TextView title=new TextView(this);
        title.setId(R.id.buyed_header_item_title);
        headerlayout.addView(title);
        LinearLayout.LayoutParams layoutParams_title=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_title.gravity=Gravity.CENTER_VERTICAL;
        layoutParams_title.leftMargin=UIUtils.dp2px(18);
        title.setTextSize(15);
        title.setTextColor(Color.parseColor("#222222"));
        title.setLayoutParams(layoutParams_title);

        //数量
        TextView count=new TextView(this);
        count.setId(R.id.buyed_header_item_count);
        headerlayout.addView(count);
        LinearLayout.LayoutParams layoutParams_count=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_count.gravity=Gravity.CENTER_VERTICAL;
        layoutParams_count.leftMargin=UIUtils.dp2px(4);
        count.setTextSize(12);
        count.setTextColor(Color.parseColor("#616161"));
        count.setLayoutParams(layoutParams_count);

        return headerlayout;
    }

    static class Typeitem {
        TextView title;
    }
    //创建条目布局
    public RelativeLayout createitemLayout(){
        // A 44dp white row: title (child 0), arrow (child 1), 1dp bottom divider (child 2).
        RelativeLayout itemlayout=new RelativeLayout(this);
        itemlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UIUtils.dp2px(44)));
        itemlayout.setBackgroundColor(Color.parseColor("#ffffff"));

        //标题
        TextView title=new TextView(this);
        itemlayout.addView(title);
        RelativeLayout.LayoutParams layoutParams_title=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_title.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_title.leftMargin=UIUtils.dp2px(18);
        title.setTextSize(15);
        title.setTextColor(Color.parseColor("#616161"));
        title.setLayoutParams(layoutParams_title);


        //右侧三角形
        ImageView nextimg=new ImageView(this);
        // The arrow is hidden on this screen but still added, so the title remains child 0.
        nextimg.setVisibility(View.GONE);
        itemlayout.addView(nextimg);
        RelativeLayout.LayoutParams layoutParams_arrow=new RelativeLayout.LayoutParams(UIUtils.dp2px(15), UIUtils.dp2px(15));
        layoutParams_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_arrow.rightMargin=UIUtils.dp2px(18);
        layoutParams_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextimg.setLayoutParams(layoutParams_arrow);
        nextimg.setImageResource(R.drawable.me_next);

        //底部之间的线
        ImageView bottomline=new ImageView(this);
        itemlayout.addView(bottomline);
        // The divider spans the row width minus an 18dp left indent and sits at the row bottom.
        RelativeLayout.LayoutParams layoutParams_line=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(1));
        layoutParams_line.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_line.leftMargin=UIUtils.dp2px(18);
        layoutParams_line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomline.setBackgroundColor(Color.parseColor("#e0dfe2"));
        bottomline.setLayoutParams(layoutParams_line);
        return itemlayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; the method returns false for all keys without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
