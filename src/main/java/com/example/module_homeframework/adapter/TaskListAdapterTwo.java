/*
 * Adapts the child TaskBean list of one parent bean to list rows. Each row shows a title, an
 * optional subtitle, an image read from storage, and a progress or level value looked up in
 * ReportTool. Rows are recycled through a ViewHolder kept in the view's tag, so getView resets
 * every field it touches on each bind. Tapping a row's delete area passes the row position to the
 * callback and then refreshes the list.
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

public class TaskListAdapterTwo extends BaseAdapter {

    private Context context;
    /**
     * Parent bean; the rows are its child beans, in list order.
     */
    private TaskBean bean;
    /**
     * May be null, in which case taps on the delete area are ignored.
     */
    private TaskListTwoCallback callback;

    public TaskListAdapterTwo(Context context, TaskBean bean, TaskListTwoCallback callback) {
        this.context = context;
        this.bean = bean;
        this.callback = callback;
    }


    @Override
    public int getCount() {
        return bean.getBeanArrayList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the child bean, so callers that need the row data
        // must index the child list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskBean d_bean = bean.beanArrayList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = UIUtils.getXMLView(R.layout.fragment_task_cell_two);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.fragment_task_celltwo_title);
            holder.fragment_task_celltwo_deleteim = convertView.findViewById(R.id.fragment_task_celltwo_deleteim);
            holder.subtitle = convertView.findViewById(R.id.fragment_task_celltwo_subtitle);
            holder.startView = convertView.findViewById(R.id.fragment_task_celltwo_start);
            holder.fragment_task_celltwo_headim = convertView.findViewById(R.id.fragment_task_celltwo_headim);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hiding the subtitle instead of just clearing it matters for recycled rows, which would
        // otherwise keep the previous row's text.
        if (d_bean.getSubtitle().length() > 0) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(d_bean.getSubtitle());
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        //头像
        holder.fragment_task_celltwo_headim.setImageDrawable(null);
        // The image is cleared just above so that a recycled row whose file is not found shows
        // nothing instead of the previous row's picture.
        if (d_bean.getMrgx().equals("0")) {
            String imName = d_bean.getImg();
            // When Mrgx is "0" the image is loaded from /home/sy/img/, and for any other value
            // from /MRGX/. When no file is found the row shows no image.
            String path = canshu.CheckFilePath("/home/sy/img/" + imName, SingleInstance.getInstance().getSdCardsList());
            if (path != "") {
                // decodeFile returns null for a file it cannot decode, which also leaves the image
                // empty.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.fragment_task_celltwo_headim.setImageBitmap(bitmap);
            }
        } else {
            String imName = d_bean.getImg();
            String path = canshu.CheckFilePath("/MRGX/" + imName, SingleInstance.getInstance().getSdCardsList());
            if (path != "") {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.fragment_task_celltwo_headim.setImageBitmap(bitmap);
            }
        }

        // The report is keyed by the row's type, cid and uid; null means no result is stored for
        // this task.
        ReportTool.uid_report report = ReportTool.getInstance().getUidReport(d_bean.getType(), d_bean.getCid(), d_bean.getUid());
        if (report != null) {
            // For "k2" the report's pro is a fraction shown as a truncated percentage, e.g.
            // "0.857" gives 85%, and an empty pro gives 0%. Other types pass start to setSel as a
            // selection level.
            if (d_bean.getType().equals("k2")) {
                // A pro that is not a number, or a start that is not an integer, throws
                // NumberFormatException out of getView.
                holder.startView.setText((report.pro.length() > 0 ? (int) (Float.parseFloat(report.pro) * 100) : 0) + "%");
            } else {
                holder.startView.setSel(Integer.parseInt(report.start));
            }
        } else {
            // With no report, "k2" rows show the literal text "-1" and other types show level 0.
            if (d_bean.getType().equals("k2")) {
                holder.startView.setText("-1");
            } else {
                holder.startView.setSel(0);
            }

        }
        holder.title.setText(d_bean.getTitle());


        // The listener is replaced on every bind so that a recycled row reports its current
        // position, not the one it was first bound to.
        holder.fragment_task_celltwo_deleteim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.deleteClick(position);
                    // Refreshes after the callback so any change it made to the backing list is
                    // redrawn.
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }


    public interface TaskListTwoCallback {
        void deleteClick(int position);
    }


    /**
     * Views of one inflated row, found once and stored as its tag.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        StartView startView;
        ImageView fragment_task_celltwo_headim;
        RelativeLayout fragment_task_celltwo_deleteim;
    }
}
