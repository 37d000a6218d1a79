/*
 * Shows rows with a rounded-corner image and a title. The image is found in the shared
 * LruCacheUtil cache under "home/sy/img/" plus the small-image name, or loaded through BitMapUtils
 * on a miss. The cache holds the already rounded bitmap, so a hit is shown as is, with no second
 * cut. Unlike the first list adapter, rows take no touch or click handling here.
 */
package com.example.module_homeframework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.HomePageBean;
import com.example.module_homeframework.tools.BitMapUtils;
import com.example.module_homeframework.tools.LruCacheUtil;
import com.example.mylibrary.Tool.BitmapCutCorner;
import com.example.mylibrary.Tool.UIUtils;

import java.util.ArrayList;

public class HomeListAdapterTwo extends BaseAdapter {
    private ArrayList<HomePageBean.HomePagerDetailBean> beanArrayList;

    private Context context;

    public HomeListAdapterTwo(ArrayList<HomePageBean.HomePagerDetailBean> arrayList, Context context){
        this.beanArrayList = arrayList;
        this.context = context;
    }
    public void setBeanArrayList(ArrayList<HomePageBean.HomePagerDetailBean> arrayList) {
        this.beanArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomePageBean.HomePagerDetailBean bean = beanArrayList.get(position);
        final ViewHolder cellHolder;
        // The holder is built once per inflated view and kept in its tag; a recycled view gets it
        // back from there.
        if (convertView == null){
            convertView = UIUtils.getXMLView(R.layout.fragment_list_cell_two);
            cellHolder = new ViewHolder();
            cellHolder.im = convertView.findViewById(R.id.fragmenthome_listtwo_im);
            cellHolder.line = convertView.findViewById(R.id.fragmenthome_listtwo_line);
            cellHolder.title = convertView.findViewById(R.id.fragmenthome_listtwo_title);
            convertView.setTag(cellHolder);
        }else{
            cellHolder = (ViewHolder)convertView.getTag();
        }
        Bitmap bitmap = LruCacheUtil.getInstance().getBitmapFromMemCache("home/sy/img/" + bean.getSamllImg());
        // The image view is tagged with the row it now shows.
        cellHolder.im.setTag(bean);
        if (bitmap != null){
            cellHolder.im.setImageBitmap(bitmap);
        }else {
            // No image until the load ends, which is shown only while the view still shows this
            // row; a failed load (null) is neither cut nor cached.
            cellHolder.im.setImageDrawable(null);
            BitMapUtils bitMapUtils = new BitMapUtils();
            bitMapUtils.execute(context, "home/sy/img/" + bean.getSamllImg(), new BitMapUtils.ChangeImage() {
                @Override
                public void imageLoaded(Bitmap bitmap) {
                    if (bitmap == null){
                        return;
                    }
                    // The corner argument is 10 dp converted to pixels for this device, and 15 is
                    // passed through as is.
                    Bitmap bitmap1 = BitmapCutCorner.fillet(bitmap, UIUtils.dip2px(context,10),15);
                    LruCacheUtil.getInstance().addBitmapToMemoryCache("home/sy/img/" + bean.getSamllImg(),bitmap1);
                    if (cellHolder.im.getTag() == bean){
                        cellHolder.im.setImageBitmap(bitmap1);
                    }
                }
            });
        }
        // The title is set on every bind so that a recycled row never keeps the previous row's
        // title.
        cellHolder.title.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder{
        ImageView im;
        ImageView line;
        TextView title;
    }
}
