/*
 * Shows a swipeable guide of full-screen images with a row of indicator dots, and hands control to
 * the host RootViewActivity when the user taps skip or the final button. onCreateView picks one of
 * two image sets depending on whether a navigation bar is detected. It builds one RelativeLayout
 * page per image and one dot per page in the same order, then wires the pager to the inner adapter
 * and to this fragment as page listener. The page list mListData is shared by creation and the
 * adapter, and dot i always belongs to page i, which onPageSelected relies on.
 */
package com.obvovik.today.global;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mylibrary.Tool.UIUtils;
import com.obvovik.today.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NewFeatureFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private LinearLayout m_pointContainer;
    private View currentPoint;
    private ViewPager mPager;
    /**
     * Drawable ids for the pages. Its length decides how many pages and dots are built.
     */
    int[] imgs;
    /**
     * Pages are built once and kept here. The adapter adds and removes these same objects rather
     * than creating new ones.
     */
    private List<RelativeLayout> mListData;
    private static final String TAG="MainActivity";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A detected navigation bar selects the first pair of images, otherwise the second pair.
        // Both pairs have two entries, so the guide has two pages either way.
        boolean isHasVirTab=checkDeviceHasNavigationBar(getContext());
        if(isHasVirTab){
            imgs = new int[]{R.drawable.pageone1,R.drawable.pagetwo1};
        }else{
            imgs = new int[]{R.drawable.pageone,R.drawable.pagetwo};
        }
        View view = View.inflate(container.getContext(), R.layout.activity_newfeature,
                null);
        mPager = view.findViewById(R.id.newfeature_pager);
        m_pointContainer = view.findViewById(R.id.point_container);
        mListData = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            RelativeLayout layout=new RelativeLayout(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(imgs[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(iv,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListData.add(layout);
            // Only the last page gets the bottom button that leaves the guide; every earlier page
            // gets a skip label in its top-right corner instead. With two images, page 0 shows
            // skip and page 1 shows the button.
            if(i==imgs.length-1){
                ImageView btn = new ImageView(getContext());
                btn.setOnClickListener(new MyClick());
                btn.setPadding(0,0,0,0);
                btn.setImageResource(R.drawable.lijitiyan);
                RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(),225), UIUtils.dip2px(getContext(),61));
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rp.bottomMargin=UIUtils.dip2px(getContext(),68);
                layout.addView(btn,rp);
            }else {
                // The skip label is two TextViews with the same size, margins and rules, stacked
                // in one spot. Underneath is a dark background at alpha 0.19; added after it, and
                // so drawn on top, is the text at alpha 0.9. Both carry a MyClick, so a tap on
                // either leaves the guide.
                TextView skipBackground=new TextView(getContext());
                skipBackground.setOnClickListener(new MyClick());
                skipBackground.setBackgroundResource(R.drawable.border_c10_000000);
                RelativeLayout.LayoutParams skipBackgroundParams= new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(),60), UIUtils.dip2px(getContext(),28));
                skipBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipBackgroundParams.rightMargin= UIUtils.dip2px(getContext(),15);
                skipBackgroundParams.topMargin= UIUtils.dip2px(getContext(),15);
                skipBackground.setAlpha(0.19f);
                skipBackground.setGravity(Gravity.CENTER);
                skipBackground.setLayoutParams(skipBackgroundParams);
                layout.addView(skipBackground);

                TextView skipButton=new TextView(getContext());
                skipButton.setOnClickListener(new MyClick());
                RelativeLayout.LayoutParams skipButtonParams= new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(),60), UIUtils.dip2px(getContext(),28));
                skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipButtonParams.rightMargin= UIUtils.dip2px(getContext(),15);
                skipButtonParams.topMargin= UIUtils.dip2px(getContext(),15);
                skipButton.setAlpha(0.9f);
                skipButton.setText("跳过");
                skipButton.setGravity(Gravity.CENTER);
                skipButton.setTextSize(13);
                skipButton.setTextColor(Color.parseColor("#ffffff"));
                skipButton.setLayoutParams(skipButtonParams);
                layout.addView(skipButton);
            }
            View point = new View(getContext());//创建小圆点
            point.setAlpha(0.4f);
            point.setBackgroundResource(R.drawable.point_normal);//设置默认状态的背景
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(UIUtils.dp2px(8),UIUtils.dp2px(8));//确定视图大小
            // Each dot after the first gets a left margin of 10 to space the row. The first dot
            // starts fully opaque to mark page 0, while the others stay at 0.4.
            if(i!=0){
                ll_params.leftMargin = 10;//设置左边距
            }else {
                point.setAlpha(1f);
                currentPoint=point;//记录当前点
            }
            m_pointContainer.addView(point,ll_params);//添加小圆点到容器中
        }
        // The adapter is attached only after mListData is filled, so getCount sees every page.
        // setCurrentItem(0) matches the dot already made opaque.
        mPager.setAdapter(new MyAdapter());
        mPager.setOnPageChangeListener(this);
        mPager.setCurrentItem(0);
        return view;
    }
//    检测底部返回栏
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework's config_showNavigationBar boolean, or false when that
        // resource id is not found.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The system property qemu.hw.mainkeys, read by reflection on android.os.SystemProperties,
        // can override the resource value. "1" forces false, "0" forces true, and anything else
        // keeps the resource value. Any exception here is swallowed, which leaves the resource
        // result.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Returns 0 until mListData exists, so a pager queried before onCreateView fills it
            // reports no pages.
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout page = mListData.get(position);
            // The page is added to mPager, which is the container this adapter serves. destroyItem
            // must remove it again, because a view can have only one parent and the same object is
            // re-added when the user swipes back.
            mPager.addView(page);
            return page;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout page = mListData.get(position);
            mPager.removeView(page);
        }
    }
    public class MyClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The cast requires the host to be RootViewActivity, whose pushHomesActivity opens the
            // home page and finishes the host.
            RootViewActivity rootViewActivity= (RootViewActivity) getActivity();
            rootViewActivity.pushHomesActivity();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset to the normal drawable, and only the dot whose index equals the
        // selected position is made opaque. For example, selecting page 1 of two gives dot 0 alpha
        // 0.4 and dot 1 alpha 1.
        int count = m_pointContainer.getChildCount();

        for(int i = 0; i < count; ++i) {
            View view = m_pointContainer.getChildAt(i);
            view.setBackgroundResource(R.drawable.point_normal);
            if (position == i) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(0.4f);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
