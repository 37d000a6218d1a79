/*
 * Lists the entries of an IndexListBean as two kinds of row. An entry with cellType "0" gets a
 * caption-only row. Any other entry gets a full row with a shaped background, an optional
 * subtitle, a progress or star indicator, a badge and a two-digit number. The full row's
 * background and pressed cover depend on its "first", "last" or "oneitem" marker. A touch on the
 * full row shows the cover while pressed, and on release it passes the IndexListBean and the entry
 * to action.
 */
package com.example.module_homeframework.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.view.StartView;
import com.example.mylibrary.Tool.UIUtils;

import java.text.DecimalFormat;

public class IndexAdapter extends BaseAdapter {

    /**
     * ListView needs each view type to lie between 0 and getViewTypeCount() minus 1;
     * getItemViewType returns only TYPE_TWO or TYPE_THREE.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_THREE = 2;

    IndexListBean bean;
    /**
     * Pads to at least two digits: 7 gives "07", while 123 stays "123".
     */
    DecimalFormat format = new DecimalFormat("00");
    Context mContext;
    public IndexAdapter(Context context, IndexListBean dataSource,clickAction click) {
        this.mContext = context;
        this.bean = dataSource;
        this.action = click;
    }

    @Override
    public int getCount() {
        // The bean passed to the constructor must not be null, and neither may its index data.
        return bean.getIndex_data().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Separate view types let ListView keep one recycling pool per type, so a convertView
        // passed to getView always has the layout of this row's type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        IndexListBean.DetailIndexListBean dbean = bean.getIndex_data().get(position);
        // cellType "0" gives TYPE_THREE and any other value gives TYPE_TWO; a null cellType throws
        // NullPointerException.
        return dbean.cellType.equals("0")?TYPE_THREE:TYPE_TWO;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is filled in, and the second switch uses just that
        // one.
        oneTypeViewHolder holder_one = null;
        twoTypeViewHolder holder_two = null;
        threeTypeViewHolder holder_three = null;
        int type = getItemViewType(position);

        switch (type){
            case TYPE_ONE:
                if (convertView == null){
                    convertView = UIUtils.getXMLView(R.layout.listen_list_item_one);
                    holder_one = new oneTypeViewHolder();
                    convertView.setTag(holder_one);
                }else {
                    holder_one = (oneTypeViewHolder)convertView.getTag();
                }
                break;
            case TYPE_TWO:
                if (convertView == null){
                    convertView = UIUtils.getXMLView(R.layout.listen_list_item_two);
                    holder_two = new twoTypeViewHolder();
                    holder_two.list_item_content_two = convertView.findViewById(R.id.list_item_content_two);
                    holder_two.listen_rl_cover = convertView.findViewById(R.id.listen_rl_cover);
                    holder_two.listen_im_bottomline = convertView.findViewById(R.id.listen_im_bottomline);
                    holder_two.listen_im_itemtwo_star = convertView.findViewById(R.id.listen_im_itemtwo_star);
                    holder_two.listen_tv_itemtwo_index = convertView.findViewById(R.id.listen_tv_itemtwo_index);
                    holder_two.listen_tv_itemtwo_captitle = convertView.findViewById(R.id.listen_tv_itemtwo_captitle);
                    holder_two.listen_tv_itemtwo_subtitle = convertView.findViewById(R.id.listen_tv_itemtwo_subtitle);
                    holder_two.listen_tv_itemtwo_vip = convertView.findViewById(R.id.listen_tv_itemtwo_vip);
                    convertView.setTag(holder_two);
                }else {
                    holder_two = (twoTypeViewHolder) convertView.getTag();
                }
                break;
            case TYPE_THREE:
                if (convertView == null){
                    convertView = UIUtils.getXMLView(R.layout.listen_list_item_three);
                    holder_three = new threeTypeViewHolder();
                    holder_three.listen_im_itemthree_title = convertView.findViewById(R.id.listen_im_itemthree_title);
                    convertView.setTag(holder_three);
                }else {
                    holder_three = (threeTypeViewHolder)convertView.getTag();
                }
                break;
        }
        final IndexListBean.DetailIndexListBean dbean = bean.getIndex_data().get(position);
        // Final copy for the touch listener, which runs after getView has returned.
        final twoTypeViewHolder cellHolder = holder_two;
        // Binding follows the view type, so each branch touches only the fields of its own holder.
        switch (type) {
            case TYPE_TWO:
                // The marker picks the corner shape, and the cover gets the matching shape so it
                // fits the row when shown. "first" rounds the top and shows the bottom line,
                // "last" rounds the bottom and hides it, "oneitem" rounds all corners and hides
                // it, and anything else is a square middle row with the line shown.
                if (dbean.index.equals("first")){
                    holder_two.list_item_content_two.setBackgroundResource(R.drawable.border_c18_topcorner_ffffff);
                    holder_two.listen_rl_cover.setBackgroundResource(R.drawable.border_c18_topcorner_000000);
                    holder_two.listen_im_bottomline.setVisibility(View.VISIBLE);
                }else if(dbean.index.equals("last")){
                    holder_two.list_item_content_two.setBackgroundResource(R.drawable.border_c18_bottomcorner_ffffff);
                    holder_two.listen_rl_cover.setBackgroundResource(R.drawable.border_c18_bottomcorner_000000);
                    holder_two.listen_im_bottomline.setVisibility(View.GONE);
                }else if(dbean.index.equals("oneitem")){
                    holder_two.list_item_content_two.setBackgroundResource(R.drawable.border_c18_ffffff);
                    holder_two.listen_rl_cover.setBackgroundResource(R.drawable.border_c18_000000);
                    holder_two.listen_im_bottomline.setVisibility(View.GONE);
                }else {
                    holder_two.list_item_content_two.setBackgroundResource(R.drawable.border_c18_center_ffffff);
                    holder_two.listen_rl_cover.setBackgroundResource(R.drawable.border_c18_center_000000);
                    holder_two.listen_im_bottomline.setVisibility(View.VISIBLE);
                }
                // subcaption must not be null; an empty one hides the subtitle so that it takes no
                // space.
                if (dbean.subcaption.length() > 0){
                    holder_two.listen_tv_itemtwo_subtitle.setVisibility(View.VISIBLE);
                    holder_two.listen_tv_itemtwo_subtitle.setText(dbean.subcaption);
                }else {
                    holder_two.listen_tv_itemtwo_subtitle.setVisibility(View.GONE);
                }
                // For course type "k2", progress "0.5" shows "50%" and "1" shows "100%". A value
                // above 1, such as "1.5", or an empty one falls through to hasDownload, which
                // shows "0%" or hides the indicator. For other course types, start is shown as a
                // count through setSel. A non-numeric progress or start throws
                // NumberFormatException.
                if (bean.getCourseType().equals("k2")){
                    if (dbean.progress.length() > 0 && Float.parseFloat(dbean.progress) <= 1.0f){
                        int percent = (int)(Float.parseFloat(dbean.progress)*100);
                        holder_two.listen_im_itemtwo_star.setVisibility(View.VISIBLE);
                        holder_two.listen_im_itemtwo_star.setText(percent + "%");
                    }else if(dbean.hasDownload){
                        holder_two.listen_im_itemtwo_star.setVisibility(View.VISIBLE);
                        holder_two.listen_im_itemtwo_star.setText(0+"%");
                    }else {
                        holder_two.listen_im_itemtwo_star.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if (dbean.start.length() > 0){
                        holder_two.listen_im_itemtwo_star.setVisibility(View.VISIBLE);
                        holder_two.listen_im_itemtwo_star.setSel(Integer.parseInt(dbean.start));
                    }else if(dbean.hasDownload){
                        holder_two.listen_im_itemtwo_star.setVisibility(View.VISIBLE);
                        holder_two.listen_im_itemtwo_star.setSel(0);
                    }else {
                        holder_two.listen_im_itemtwo_star.setVisibility(View.INVISIBLE);
                    }
                }
                // This check must come after the indicator block. When vipS is not "1" it shows
                // the badge and hides the indicator, overriding whatever that block set.
                if (dbean.vipS.equals("1")){
                    holder_two.listen_tv_itemtwo_vip.setVisibility(View.GONE);
                }else {
                    holder_two.listen_tv_itemtwo_vip.setVisibility(View.VISIBLE);
                    holder_two.listen_im_itemtwo_star.setVisibility(View.INVISIBLE);
                }
                // uid is parsed as an int and then padded, so "3" shows "03". A non-numeric uid
                // throws NumberFormatException.
                holder_two.listen_tv_itemtwo_index.setText(format.format(Integer.parseInt(dbean.uid)));
                holder_two.listen_tv_itemtwo_captitle.setText(dbean.caption);
                // A new listener is set on each bind so that it captures this row's holder.
                // Returning true keeps the whole gesture here. DOWN shows the cover, UP hides it
                // and reports the click, and CANCEL hides it without reporting.
                holder_two.list_item_content_two.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The entry is looked up at position on every touch event rather than
                        // taken from dbean.
                        IndexListBean.DetailIndexListBean entry = bean.getIndex_data().get(position);
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                cellHolder.listen_rl_cover.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_UP:
                                cellHolder.listen_rl_cover.setVisibility(View.GONE);
                                if(action != null){
                                    action.itemClick(bean,entry);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                cellHolder.listen_rl_cover.setVisibility(View.GONE);
                                break;
                        }
                        return true;
                    }
                });
                break;
            case TYPE_THREE:
                // A caption-only row binds nothing else.
                holder_three.listen_im_itemthree_title.setText(dbean.caption);
                break;
        }
        return convertView;
    }
    /**
     * Has no fields, because no shown branch reads anything from this holder.
     */
    static class oneTypeViewHolder{

    }
    static class twoTypeViewHolder{
        RelativeLayout list_item_content_two;
        RelativeLayout listen_rl_cover;
        ImageView listen_im_bottomline;
        StartView listen_im_itemtwo_star;
        TextView listen_tv_itemtwo_index;
        TextView listen_tv_itemtwo_captitle;
        TextView listen_tv_itemtwo_subtitle;
        TextView listen_tv_itemtwo_vip;
    }
    static class threeTypeViewHolder{
        TextView listen_im_itemthree_title;

    }
    /**
     * Set by the constructor; while it is null, touches only toggle the cover.
     */
    public clickAction action;

    public interface clickAction{
        public void itemClick(IndexListBean bean, IndexListBean.DetailIndexListBean dbean);
    }
}
