/*
 * Shows the entries of a TaskBean's nested list as task rows. Each row has a title, an optional
 * subtitle, a completion marker, an indicator and a head image. Marker and indicator come from the
 * ReportTool report found by the entry's type, cid and uid; with no report they fall back to grey
 * and a default value. The head image is decoded from a file found through canshu.CheckFilePath
 * against SingleInstance's SD card list. A click on the row passes that entry to callback.
 */
package com.example.module_homeframework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.TaskBean;
import com.example.module_homeframework.view.StartView;
import com.example.mylibrary.Tool.ReportTool;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

public class TaskListAdapterOne extends BaseAdapter {

    private Context context;

    private TaskBean bean;

    private TaskListOneCallback callback;

    public TaskListAdapterOne(Context context,TaskBean bean,TaskListOneCallback callback){
        this.context = context;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // getCount reads getBeanArrayList(), while getView reads the beanArrayList field directly;
        // both must be non-null.
        return bean.getBeanArrayList().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is final so the click listener set below can use it after getView returns.
        final TaskBean d_bean = bean.beanArrayList.get(position);
        ViewHolder cellHolder;
        if (convertView == null){
            convertView = UIUtils.getXMLView(R.layout.fragment_task_cell_one);
            cellHolder = new ViewHolder();
            cellHolder.top_line =convertView.findViewById(R.id.fragment_task_cellone_topline);
            cellHolder.bottom_line =convertView.findViewById(R.id.fragment_task_cellone_bottomline);
            cellHolder.title = convertView.findViewById(R.id.fragment_task_cellone_title);
            cellHolder.subtitle = convertView.findViewById(R.id.fragment_task_cellone_subtitle);
            cellHolder.startView = convertView.findViewById(R.id.fragment_task_cellone_start);
            cellHolder.fragment_cell_one = convertView.findViewById(R.id.fragment_task_cellone);
            cellHolder.fragment_task_cellone_selectim = convertView.findViewById(R.id.fragment_task_cellone_selectim);
            cellHolder.fragment_task_cellone_headim = convertView.findViewById(R.id.fragment_task_cellone_headim);
            convertView.setTag(cellHolder);
        }else {
            cellHolder = (ViewHolder)convertView.getTag();
        }
        // Only the first row hides its top line. Both branches set visibility, because a recycled
        // view may come from another position.
        if (position == 0){
            cellHolder.top_line.setVisibility(View.INVISIBLE);
        }else{
            cellHolder.top_line.setVisibility(View.VISIBLE);
        }
        // getSubtitle() must not return null; an empty subtitle is hidden so that it takes no
        // space.
        if (d_bean.getSubtitle().length() > 0){
            cellHolder.subtitle.setVisibility(View.VISIBLE);
            cellHolder.subtitle.setText(d_bean.getSubtitle());
        }else {
            cellHolder.subtitle.setVisibility(View.GONE);
        }
        cellHolder.title.setText(d_bean.getTitle());
        // The lookup runs on every bind; a null report means there is no record for this type, cid
        // and uid.
        ReportTool.uid_report report = ReportTool.getInstance().getUidReport(d_bean.getType(), d_bean.getCid(), d_bean.getUid());
        if ( report!= null){
            // Only a pro of 1.0 or more, such as "1" or "1.0", gets the ff8d15 marker; an empty
            // pro, or "0.4", gets d4d4d4.
            if (report.pro.length() > 0 && Float.parseFloat(report.pro) >= 1.0f){
                cellHolder.fragment_task_cellone_selectim.setBackgroundResource(R.drawable.border_c20_roundcornor_ff8d15);
            }else {
                cellHolder.fragment_task_cellone_selectim.setBackgroundResource(R.drawable.border_c20_roundcornor_d4d4d4);
            }
            // For "k2", pro is shown as a truncated percent: "0.75" gives "75%". An empty pro
            // shows "0%".
            if (d_bean.getType().equals("k2")){
                cellHolder.startView.setText((report.pro.length() > 0 ? (int)(Float.parseFloat(report.pro)*100) : 0) + "%");
            }else {
                // start must parse as an int, or NumberFormatException is thrown.
                cellHolder.startView.setSel(Integer.parseInt(report.start));
            }
        }else {
            // With no report the marker is always d4d4d4; a "k2" row shows the text "-1", and any
            // other type gets setSel(0).
            cellHolder.fragment_task_cellone_selectim.setBackgroundResource(R.drawable.border_c20_roundcornor_d4d4d4);
            if (d_bean.getType().equals("k2")){
                cellHolder.startView.setText("-1");
            }else {
                cellHolder.startView.setSel(0);
            }
        }
        // Mrgx "0" looks under "/home/sy/img/". Any other value looks under "/MRGX/". Both paths
        // are resolved against the SD card list from SingleInstance. When no file is found the row
        // shows no image.
        cellHolder.fragment_task_cellone_headim.setImageDrawable(null);
        if (d_bean.getMrgx().equals("0")){
            String imName = d_bean.getImg();
            String path = canshu.CheckFilePath("/home/sy/img/" + imName, SingleInstance.getInstance().getSdCardsList());
            if (path != "") {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                cellHolder.fragment_task_cellone_headim.setImageBitmap(bitmap);
            }
        }else {
            String imName = d_bean.getImg();
            String path = canshu.CheckFilePath("/MRGX/" + imName, SingleInstance.getInstance().getSdCardsList());
            if (path != "") {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                cellHolder.fragment_task_cellone_headim.setImageBitmap(bitmap);
            }
        }
        // A new listener is set on each bind so that it captures this row's entry; a null callback
        // makes the click do nothing.
        cellHolder.fragment_cell_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.click(d_bean);
                }
            }
        });
        return convertView;
    }


    class ViewHolder{
        ImageView top_line;
        ImageView bottom_line;
        TextView title;
        TextView subtitle;
        StartView startView;
        RelativeLayout fragment_cell_one;
        RelativeLayout fragment_task_cellone_selectim;
        ImageView fragment_task_cellone_headim;
    }

    public interface TaskListOneCallback{
        /**
         * Receives the row's own entry from the nested list, not the outer TaskBean given to the
         * constructor.
         */
        public void click(TaskBean bean);
    }

}
