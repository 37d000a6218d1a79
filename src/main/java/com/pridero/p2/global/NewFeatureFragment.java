/*
 * Shows a swipeable introduction of two full-screen images, then hands control to
 * RootViewActivity. onCreateView chooses the image pair according to whether the device has an
 * on-screen navigation bar. It builds one RelativeLayout per image, adding a skip label to the
 * earlier pages and a start button to the last page, and every one of these controls calls
 * pushHomesActivity when tapped. The same loop adds one dot per page to point_container, so dot
 * index i always matches page i; onPageSelected relies on this to highlight the current dot.
 * MyAdapter serves the prebuilt layouts from mListData instead of creating new views.
 */
package com.pridero.p2.global;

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

    private static final String TAG = "MainActivity";
    private ViewPager mPager;
    private List<RelativeLayout> mListData;
    private LinearLayout m_pointContainer;
    private View currentPoint;
    int[] imgs;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
        /**
         * 检查手机是否有虚拟按钮
         */
        boolean isHasVirTab = checkDeviceHasNavigationBar(getContext());
        // A separate image set is used when a navigation bar is present; both sets have exactly
        // two entries, so the loop below always builds two pages.
        if (isHasVirTab){
            imgs = new int[]{R.drawable.pageone1, R.drawable.pagetwo1};
        }else{
            imgs = new int[]{R.drawable.pageone, R.drawable.pagetwo};
        }
        // Inflating from container.getContext() means the fragment needs a non-null parent
        // container here.
        View view  = View.inflate(container.getContext(), R.layout.activity_newfeature,null);
        mPager = view.findViewById(R.id.newfeature_pager);
        m_pointContainer = view.findViewById(R.id.point_container);
        mListData = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            RelativeLayout layout = new RelativeLayout(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(imgs[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(iv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            mListData.add(layout);
            // Only the final page gets the start button; each earlier page gets the skip control
            // instead.
            if (i == imgs.length - 1) {
                ImageView btn = new ImageView(getContext());
                btn.setOnClickListener(new MyClick());
                btn.setPadding(0, 0, 0, 0);
                btn.setImageResource(R.drawable.lijitiyan);
                // A 225 by 61 dp button, centred horizontally and raised 68 dp above the bottom
                // edge of the page.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 225), UIUtils.dip2px(getContext(), 61));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = UIUtils.dip2px(getContext(), 68);
                layout.addView(btn, params);
            } else {
                // Two views of the same size sit in the same top-right spot: a bordered background
                // at alpha 0.19 and, above it, the label at alpha 0.9. This lets the backdrop stay
                // faint while the text stays readable, and tapping either one triggers MyClick.
                TextView skipBackground = new TextView(getContext());
                skipBackground.setOnClickListener(new MyClick());
                skipBackground.setBackgroundResource(R.drawable.border_c10_000000);
                RelativeLayout.LayoutParams skipBackgroundParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 60), UIUtils.dip2px(getContext(), 28));
                skipBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipBackgroundParams.rightMargin = UIUtils.dip2px(getContext(), 15);
                skipBackgroundParams.topMargin = UIUtils.dip2px(getContext(), 15);
                skipBackground.setAlpha(0.19f);
                skipBackground.setGravity(Gravity.CENTER);
                skipBackground.setLayoutParams(skipBackgroundParams);
                layout.addView(skipBackground);
                TextView skipButton = new TextView(getContext());
                skipButton.setOnClickListener(new MyClick());
                RelativeLayout.LayoutParams skipButtonParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 60), UIUtils.dip2px(getContext(), 28));
                skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipButtonParams.rightMargin = UIUtils.dip2px(getContext(), 15);
                skipButtonParams.topMargin = UIUtils.dip2px(getContext(), 15);
                skipButton.setAlpha(0.9f);
                skipButton.setText("跳过");
                skipButton.setGravity(Gravity.CENTER);
                skipButton.setTextSize(13);
                skipButton.setTextColor(Color.parseColor("#ffffff"));
                skipButton.setLayoutParams(skipButtonParams);
                layout.addView(skipButton);
            }
            View point = new View(getContext());
            point.setAlpha(0.4f);
            point.setBackgroundResource(R.drawable.point_normal);
            // Dots are 8 dp square, but the 10 used as the gap between them is set in raw pixels
            // without conversion.
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(UIUtils.dp2px(8), UIUtils.dp2px(8));
            // The first dot starts fully opaque and the others at 0.4, matching setCurrentItem(0)
            // below.
            if (i != 0) {
                ll_params.leftMargin = 10;
            } else {
                point.setAlpha(1f);
                currentPoint = point;
            }
            m_pointContainer.addView(point, ll_params);
        }
        mPager.setAdapter(new MyAdapter());
        mPager.setOnPageChangeListener(this);
        mPager.setCurrentItem(0);
        return view;
    }
    /**
     * 检查是否存在虚拟按键栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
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

    public class MyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
             // The cast requires the fragment to be hosted by RootViewActivity; any other host
             // makes this throw ClassCastException.
             RootViewActivity rootViewActivity = (RootViewActivity) getActivity();
            rootViewActivity.pushHomesActivity(); //跳入首页
        }

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset, then only the dot whose index equals position is made opaque; for
        // example, selecting page 1 gives alphas 0.4 and 1.
        int count = m_pointContainer.getChildCount();
        for (int i = 0; i < count; i++) {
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

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the cached layouts, added to and removed from mPager. Returning the page
            // itself makes the identity check in isViewFromObject hold.
            RelativeLayout page = mListData.get(position);
            mPager.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view does not discard it: it stays in mListData and is added again when
            // the page comes back.
            RelativeLayout page = mListData.get(position);
            mPager.removeView(page);
        }
    }

}
