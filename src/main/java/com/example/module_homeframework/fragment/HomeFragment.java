/*
 * Builds a home screen with a row of caption tabs above a list of items from a HomePageBean, and
 * keeps the highlighted tab in step with the list. onCreateView loads data first (initData, which
 * can drop entries whose cid is in an audit ID list read from assets), then builds the tabs
 * (initView), then attaches one of two adapters over the same bean list. Tapping a tab jumps the
 * list to a position from the bean's index hash, scrolling highlights the tab of the first visible
 * item, and item clicks pass the item's cid to the activity's openDirWin. reloadData repeats the
 * load and tab build and pushes the new list into both adapters.
 */
package com.example.module_homeframework.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.adapter.HomeListAdapterOne;
import com.example.module_homeframework.adapter.HomeListAdapterTwo;
import com.example.module_homeframework.bean.HomePageBean;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{

    private ImageView fragmenthome_type_one;
    private ImageView fragmenthome_type_two;
    private ListView fragmenthome_list;
    private LinearLayout fragmenthome_header_tap;

    /**
     * Read by the tabs, the scroll and click listeners and both adapters; initData replaces it
     * with a new instance, and the listeners look it up through this field on each call, so they
     * see the latest one.
     */
    private HomePageBean dataSource;

    private HomeListAdapterOne adapterOne;
    private HomeListAdapterTwo adapterTwo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_home, null);
        fragmenthome_list = view.findViewById(R.id.fragmenthome_list);
        fragmenthome_header_tap = view.findViewById(R.id.fragmenthome_header_tap);

        fragmenthome_type_one = view.findViewById(R.id.fragmenthome_type_one);
        fragmenthome_type_one.setOnClickListener(this);
        fragmenthome_type_two = view.findViewById(R.id.fragmenthome_type_two);
        fragmenthome_type_two.setOnClickListener(this);

        // Order matters: initView and the adapter setup below both read dataSource, which is only
        // set by initData.
        initData();
        initView();

        // Both adapters get the list from the same dataSource, and only adapterOne is attached at
        // first; the type buttons swap between them.
        adapterOne = new HomeListAdapterOne(dataSource.getBeanArrayList(), getContext(), null);
        adapterTwo = new HomeListAdapterTwo(dataSource.getBeanArrayList(), getContext());
        fragmenthome_list.setAdapter(adapterOne);
        fragmenthome_list.setOnScrollListener(scrollListener);
        fragmenthome_list.setOnItemClickListener(clicklistener);
        // An empty footer 104dp tall leaves blank space after the last item.
        View footerView = new View(getContext());
        footerView.setOnClickListener(null);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(),104)));
        fragmenthome_list.addFooterView(footerView);

        // Uses the same path as the list's item click: the position indexes beanArrayList and the
        // cid goes to the activity, which must be a HomePageActivity for the cast to work.
        adapterOne.setOneClick(new HomeListAdapterOne.homeAdapterOneClick() {

              @Override
              public void clickOne(int position) {
                   String cid = dataSource.getBeanArrayList().get(position).getCid();
                    ((HomePageActivity)getActivity()).openDirWin(cid);
              }
         });
        return view;
    }

    /**
     * 根据标题列表创建顶部的Tab。
     */
    private void initView() {
        // One TextView is added per caption in order, so child index i of the header equals
        // caption index i; changeTabTextView and the scroll listener rely on this.
        for (int i = 0; i < dataSource.getCaptionArray().size(); i++) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first tab has no left margin; each later tab sits 36dp after the previous one.
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(getContext(), 36);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(params);
            tv.setText(dataSource.getCaptionArray().get(i));
            tv.setTextSize(15);
            tv.setTextColor(Color.parseColor("#616161"));
            fragmenthome_header_tap.addView(tv);
            // The tag holds the caption index. For example, tapping the third tab (tag 2) scrolls
            // the list to getIndex_hash().get(2) and highlights header child 2.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = dataSource.getIndex_hash().get((int) view.getTag());
                    fragmenthome_list.setSelection(position);
                    changeTabTextView((int) view.getTag());
                }
            });
        }

        // Starts with the first tab highlighted.
        changeTabTextView(0);
    }

    /**
     * When the activity's isShenHe flag is set, reads a JSON asset with a "shenHeID" array and
     * removes every bean whose cid is in it.
     */
    public void initData() {
        dataSource = new HomePageBean(getContext());
        boolean isShenhe = ((HomePageActivity) getActivity()).isShenHe;
        if (isShenhe) {
            String cidString = FileUtils.readfromAssert("home/db.tmp/audit_ID");

            try {
                JSONObject jsonObject = new JSONObject(cidString);
                JSONArray array = jsonObject.getJSONArray("shenHeID");
                // The JSONArray is copied into a List so contains can be used; matching uses
                // equals against the String cid, so only entries stored as JSON strings can match.
                List<Object> arrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add(array.get(i));
                }

                for (int i=0;i < dataSource.getBeanArrayList().size();i++){
                    HomePageBean.HomePagerDetailBean bean = dataSource.getBeanArrayList().get(i);
                    if(arrayList.contains(bean.getCid())){
                        // Removing at i shifts the next bean into slot i, so --i makes the loop
                        // check that slot again. Example: with [a, b, c] and a, b listed, a is
                        // removed, i goes back to -1, and the next pass checks b at 0.
                        dataSource.getBeanArrayList().remove(i);
                        --i;
                    }
                }

            } catch (JSONException e) {
                // Parsing happens before any removal, so on bad JSON the list is left unfiltered.
                e.printStackTrace();
            }
        }

    }



    //listview滚动的时候
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Last reported scroll state.
        int scrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            //停止滚动的时候 scrollState为0  开始滚动的时候 scrollState为1  滚动状态 scrollState为2
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Tab taps call setSelection while the list is idle, so skipping idle callbacks keeps
            // the scroll listener from overriding the tab the user picked; only touch scrolls and
            // flings move the highlight.
            if (scrollState == SCROLL_STATE_IDLE) {
                //停止滚动的时候不需要执行以下代码
            } else {//滑动过程中需要改变position
                //listview要滑动的位置
                int tab = dataSource.getBeanArrayList().get(firstVisibleItem).getTab_index();
                // getTab_index gives a caption index, which equals the header child index set up
                // in initView.
                changeTabTextView(tab);
            }
        }
    };

    //listview中itemClick
    public AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header views are added to the list, so the clicked position indexes beanArrayList
            // directly.
            String cid = dataSource.getBeanArrayList().get(position).getCid();
            ((HomePageActivity)getActivity()).openDirWin(cid);
        }
    };



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fragmenthome_type_one) {
            fragmenthome_type_one.setImageResource(R.drawable.kc_lb);
            fragmenthome_type_two.setImageResource(R.drawable.kc_kz_n);
            // The type_one button attaches adapterTwo and the type_two button attaches adapterOne;
            // both adapters share one list, so switching keeps the same items.
            fragmenthome_list.setAdapter(adapterTwo);
        } else if (id == R.id.fragmenthome_type_two) {
            fragmenthome_type_one.setImageResource(R.drawable.kc_lb_n);
            fragmenthome_type_two.setImageResource(R.drawable.kc_kz);
            fragmenthome_list.setAdapter(adapterOne);
        }

    }


    /**
     * Resets every tab to 15sp grey regular text, then sets the tab at position to 24sp dark bold;
     * position must be a valid child index of the header.
     */
    public void changeTabTextView(int position) {
        //记录上次显示的Tab
        for (int i = 0; i < fragmenthome_header_tap.getChildCount(); i++) {
            //获取之前的Tab
            TextView tv = (TextView) fragmenthome_header_tap.getChildAt(i);
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextSize(15);
            tv.setTextColor(Color.parseColor("#616161"));
        }
        //获取要显示的tab
        TextView tv = (TextView) fragmenthome_header_tap.getChildAt(position);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(24);
        tv.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * Tabs are cleared first because initView only appends; without this each reload would
     * duplicate the header. Both adapters then get the new list, because initData built a new
     * bean.
     */
    public void reloadData(){
        fragmenthome_header_tap.removeAllViews();
        initData();
        initView();
        adapterOne.setBeanArrayList(dataSource.getBeanArrayList());
        adapterTwo.setBeanArrayList(dataSource.getBeanArrayList());
        adapterOne.notifyDataSetChanged();
        adapterTwo.notifyDataSetChanged();
    }
}
