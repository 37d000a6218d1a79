/*
 * Shows one image per row for a list of detail beans. getView first looks in the shared
 * LruCacheUtil memory cache under "home/sy/img/" plus the bean's big-image name. On a miss it
 * starts a BitMapUtils load that fills the cache and the view. A touch on the image drives three
 * scale animations. Press shrinks the image, release grows it back and then reports the row
 * position to oneClick, and cancel grows it back without reporting. The constructor's callback is
 * stored in a field, while clicks go through the separately set oneClick.
 */
package com.example.module_homeframework.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.module_homeframework.Interface.HomeListClickInterface;
import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.HomePageBean;
import com.example.module_homeframework.tools.BitMapUtils;
import com.example.module_homeframework.tools.LruCacheUtil;
import com.example.mylibrary.Tool.UIUtils;

import java.util.ArrayList;

public class HomeListAdapterOne extends BaseAdapter {

    /**
     * Rows come from this list, and getCount and getView read it directly, so it must not be null.
     */
    private ArrayList<HomePageBean.HomePagerDetailBean> beanArrayList;

    private Context context;

    private HomeListClickInterface callback;

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the list redraws only
     * when the caller triggers that.
     */
    public void setBeanArrayList(ArrayList<HomePageBean.HomePagerDetailBean> arrayList) {
        this.beanArrayList = arrayList;
    }

    public HomeListAdapterOne(ArrayList<HomePageBean.HomePagerDetailBean> arrayList, Context context,HomeListClickInterface callback){
        this.beanArrayList = arrayList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean at that position.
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
        // A new row is inflated once and its holder is stored in the view's tag; a recycled row
        // reuses that holder instead of calling findViewById again.
        if (convertView == null){
            convertView = UIUtils.getXMLView(R.layout.fragment_list_cell_one);
            cellHolder = new ViewHolder();
            cellHolder.im = convertView.findViewById(R.id.homepage_list_cell_one_im);
            convertView.setTag(cellHolder);
        }else{
            cellHolder = (ViewHolder)convertView.getTag();
        }
        // The key is built the same way as in the load callback, so an image stored there is found
        // here on a later bind.
        Bitmap bitmap = LruCacheUtil.getInstance().getBitmapFromMemCache("home/sy/img/" + bean.getBigImg());
        // The image view is tagged with the row it now shows.
        cellHolder.im.setTag(bean);
        if (bitmap != null){
            cellHolder.im.setImageBitmap(bitmap);
        }else {
            // On a cache miss, the view shows no image until the load through BitMapUtils ends. The
            // callback caches only non-null results, and shows one only while the view still shows
            // this row, so a recycled view never gets another row's image.
            cellHolder.im.setImageDrawable(null);
            BitMapUtils bitMapUtils = new BitMapUtils();
            bitMapUtils.execute(context, "home/sy/img/" + bean.getBigImg(), new BitMapUtils.ChangeImage() {
                @Override
                public void imageLoaded(Bitmap bitmap) {
                    if (bitmap != null){
                        LruCacheUtil.getInstance().addBitmapToMemoryCache("home/sy/img/" + bean.getBigImg(),bitmap);
                        if (cellHolder.im.getTag() == bean){
                            cellHolder.im.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }

        // A new listener is set on each bind so that it captures this row's position and holder.
        // Returning true claims the whole gesture, so the later UP and CANCEL events reach this
        // listener.
        cellHolder.im.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        pressAnimation(cellHolder.im,position);
                        break;
                    case MotionEvent.ACTION_UP:
                        releaseAnimation(cellHolder.im,position);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelAnimation(cellHolder.im,position);
                        break;
                }
                return true;
            }
        });
        return convertView;
    }
    /**
     * The scale always starts at 1, whatever the view's current scale, and shrinks to 0.8 over 200
     * ms; position is not read.
     */
    public void pressAnimation(View view,int position){
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
                .setDuration(200)
                .start();
    }
    /**
     * Grows from 0.8 back to 1 over 200 ms, and only when that animation ends is clickOne called
     * with the row position.
     */
    public void releaseAnimation(View view,final int position){
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
                .setDuration(200);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (oneClick != null){
                    oneClick.clickOne(position);
                }
            }
        });
    }
    /**
     * Same grow-back as release but with no listener, so a cancelled gesture is never reported as
     * a click.
     */
    public void cancelAnimation(View view,int position){
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
                .setDuration(200);
        animator.start();
    }


    class ViewHolder{
        ImageView im;
    }
    /**
     * While this is null, a release still animates but reports nothing.
     */
    public homeAdapterOneClick oneClick;

    public void setOneClick(homeAdapterOneClick oneClick) {
        this.oneClick = oneClick;
    }

    public interface homeAdapterOneClick{
        void clickOne(int position);
    }
}
