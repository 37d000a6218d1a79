/*
 * Binds the index_data list of an IndexListBean to rows that show each item's caption. The list is
 * read live on each call, so rows removed by the owner show up after notifyDataSetChanged. Rows
 * whose playState is playing or pausePlay are drawn highlighted with the play icon showing. Taps
 * on a row's title or delete icon go to the studyAction with that row's position.
 */
package com.example.module_homeframework.listen_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.mylibrary.Tool.UIUtils;

public class StudyListAdapter extends BaseAdapter {

    private Context mContext;

    IndexListBean dataSource;

    public studyAction action;


    public StudyListAdapter(Context con, IndexListBean data,studyAction action) {
        mContext = con;
        dataSource = data;
        this.action = action;
    }

    @Override
    public int getCount() {
        return dataSource.getIndex_data().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getIndex_data().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IndexListBean.DetailIndexListBean bean = dataSource.getIndex_data().get(position);
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtils.getXMLView(R.layout.study_list_item);
            holder.title = convertView.findViewById(R.id.study_list_item_title);
            holder.delete = convertView.findViewById(R.id.study_list_item_delete);
            holder.play_btn = convertView.findViewById(R.id.study_list_item_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.title.setText(bean.caption);
        // Both playing and paused count as the current item; any other state is drawn grey with
        // the play icon hidden.
        if (bean.playState == IndexListBean.playing|| bean.playState == IndexListBean.pausePlay){
            holder.title.setTextColor(Color.parseColor("#009ffe"));
            holder.play_btn.setVisibility(View.VISIBLE);
        }else {
            holder.title.setTextColor(Color.parseColor("#222222"));
            holder.play_btn.setVisibility(View.GONE);
        }
        // The listeners are rebuilt on every bind, so a recycled row reports the position it shows
        // now, not the one it was created for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( action != null){
                    action.deleteAction(position);
                }

            }
        });
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( action != null){
                    action.playAction(position);
                }
            }
        });
        return convertView;
    }


    private static class ViewHolder{
        TextView title;
        ImageView delete;
        ImageView play_btn;
    }

    public interface  studyAction{
        void deleteAction(int pos);
        void playAction(int pos);
    }
}
