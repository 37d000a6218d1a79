/*
 * Displays a list of strings as numbered rows. Each row is a horizontal LinearLayout with an 18 dp
 * yellow circle that shows the 1-based position in white, followed by the string in grey. getView
 * builds a row's views only when no recycled view is offered, stores them in a ViewHolder kept as
 * the view's tag, and on every call just rebinds the two texts.
 */
package com.example.module_homeframework.spovoc_module.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;

import java.util.List;

public class PageThreeListViewAdapter extends BaseAdapter {

    Context mContext;
    List<String> list;

    public PageThreeListViewAdapter(Context mContext,List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows the slot rather than the string in
        // it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A null view means the list has no recycled row to reuse, so the whole child tree is
        // built here; otherwise the holder saved on the view is reused and no views are created.
        if (view == null){

            viewHolder = new ViewHolder();
            viewHolder.linearLayout = new LinearLayout(mContext);
            view = viewHolder.linearLayout;

            viewHolder.layout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,18));
            viewHolder.layout.setBackgroundResource(R.drawable.bg_circle_yellow);
            viewHolder.layout.setLayoutParams(lp_layout);
            viewHolder.linearLayout.addView(viewHolder.layout);

            viewHolder.tv1 = new TextView(mContext);
            RelativeLayout.LayoutParams lp_tv1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centring inside the fixed 18 dp RelativeLayout keeps one-digit and two-digit numbers
            // in the middle of the circle.
            lp_tv1.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.tv1.setLayoutParams(lp_tv1);
            viewHolder.tv1.setTextColor(mContext.getResources().getColor(R.color.ffffff));
            // The raw value passed to TextView.setTextSize(float) is taken in sp, so this is 12
            // sp.
            viewHolder.tv1.setTextSize(12);
            viewHolder.layout.addView(viewHolder.tv1);

            viewHolder.tv2 = new TextView(mContext);
            LinearLayout.LayoutParams lp_tv2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10 dp side margins separate the text from the circle and the right edge, and
            // CENTER_VERTICAL lines it up with the circle's middle.
            lp_tv2.setMargins(DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,0),DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,0));
            lp_tv2.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.tv2.setLayoutParams(lp_tv2);
            viewHolder.linearLayout.addView(viewHolder.tv2);
            viewHolder.tv2.setTextColor(mContext.getResources().getColor(R.color.a656565));
            viewHolder.tv2.setTextSize(13);

            // A recycled row finds its children only through this tag; without it getTag returns
            // null and the rebinding below fails.
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Positions are zero-based, so row 0 shows "1" and row 9 shows "10". Concatenating with an
        // empty string turns the int into text.
        viewHolder.tv1.setText(""+(i+1));
        viewHolder.tv2.setText(list.get(i));

        return view;
    }

    class ViewHolder{
        LinearLayout linearLayout;
        RelativeLayout layout;
        TextView tv1;
        TextView tv2;
    }
}
