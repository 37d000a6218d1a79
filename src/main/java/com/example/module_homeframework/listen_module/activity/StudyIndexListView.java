/*
 * Shows a panel over the activity's content frame that lists study items and lets the user cycle
 * the play mode, then slides away when closed. The constructor finds the android.R.id.content
 * ancestor of the given view, inflates the layout, puts a dimmed backdrop behind it and wires the
 * close and mode controls. setDataSource installs a StudyListAdapter whose delete and play taps
 * come back here and go on to the owner's callback, but only when one is set. show() attaches and
 * slides the list up, and dismiss() slides it down and detaches it once the animation ends. The
 * play mode lives in the static MediaUtils.CUR_MODE, which other code shares.
 */
package com.example.module_homeframework.listen_module.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.listen_module.adapter.StudyListAdapter;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.listen_module.service.MediaUtils;
import com.example.mylibrary.Tool.ToastUtils;
import com.example.mylibrary.Tool.UIUtils;

public class StudyIndexListView {


    /**
     * context
     */
    private Context mContext;


    /**
     * 内容View
     */
    private View rootView;

    /**
     * 内容 RelativeLayout
     */
    private RelativeLayout contentView;


    /**
     * 根view
     */
    private ViewGroup mParentVG;

    private ListView study_index_list;


    private TextView study_index_close;

    private RelativeLayout study_index_mode;

    private ImageView study_index_mode_im;

    private TextView study_index_mode_text;

    private TextView study_index_mode_text_count;

    public StudyListAdapter adapters;


    private LinearLayout study_list_listcontent;

    private IndexListBean dataSource;

    /**
     * Set by show() and cleared when dismiss() starts, so a second dismiss does nothing.
     */
    private boolean shown;

    /**
     * context
     *
     * @param context
     * @param view
     */
    public StudyIndexListView(Context context, View view) {
        // The view must sit inside an activity's content frame: if no android.R.id.content
        // ancestor is found, mParentVG is null and show() cannot add the panel.
        mParentVG = findRootParent(view);
        mContext = context;
        // Inflated without a parent so show() can attach it to mParentVG later with MATCH_PARENT
        // params, using the view's context rather than mContext.
        rootView = LayoutInflater.from(view.getContext()).inflate(R.layout.study_list_view, null, false);
        contentView = rootView.findViewById(R.id.study_list_content);
        study_list_listcontent = rootView.findViewById(R.id.study_list_listcontent);
        // The backdrop goes in at index 0 so it is drawn behind the list content.
        addBgView(contentView);
        initView();

        // Tapping the dimmed area around the list closes the panel, the same as the close button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        study_index_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        study_index_list = rootView.findViewById(R.id.study_index_list);
        study_index_close = rootView.findViewById(R.id.study_index_close);
        study_index_mode_im = rootView.findViewById(R.id.study_index_mode_im);
        study_index_mode = rootView.findViewById(R.id.study_index_mode);
        study_index_mode_text = rootView.findViewById(R.id.study_index_mode_text);
        study_index_mode_text_count = rootView.findViewById(R.id.study_index_mode_text_count);
        // play modes: 1004 单句循环, 1005 单曲循环, 1006 列表循环
        study_index_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (MediaUtils.CUR_MODE){
                    case MarkConstant.MODE_danjuxun:
                        MediaUtils.CUR_MODE = MarkConstant.MODE_danquxun;
                        ToastUtils.toast("单曲循环播放");
                        study_index_mode_im.setImageResource(R.drawable.nry_lbdpxh);
                        study_index_mode_text.setText("单曲循环");
                        break;
                    case MarkConstant.MODE_danquxun:
                        MediaUtils.CUR_MODE = MarkConstant.MODE_xunhuan;
                        ToastUtils.toast("列表循环播放");
                        study_index_mode_im.setImageResource(R.drawable.nry_lblbxh);
                        study_index_mode_text.setText("列表循环");
                        break;
                    case MarkConstant.MODE_xunhuan:
                        MediaUtils.CUR_MODE = MarkConstant.MODE_danjuxun;
                        ToastUtils.toast("单句循环播放");
                        study_index_mode_im.setImageResource(R.drawable.nry_lbdjxh);
                        study_index_mode_text.setText("单句循环");
                        break;
                }
            }
        });
        // The icon and label show the mode as it is when this instance is built; later changes
        // made elsewhere do not show here.
        switch (MediaUtils.CUR_MODE){
            case MarkConstant.MODE_danjuxun:
                study_index_mode_im.setImageResource(R.drawable.nry_lbdjxh);
                study_index_mode_text.setText("单句循环");
                break;
            case MarkConstant.MODE_danquxun:
                study_index_mode_im.setImageResource(R.drawable.nry_lbdpxh);
                study_index_mode_text.setText("单曲循环");
                break;
            case MarkConstant.MODE_xunhuan:
                study_index_mode_im.setImageResource(R.drawable.nry_lblbxh);
                study_index_mode_text.setText("列表循环");
                break;
        }
    }

    int index;

    /**
     * set dataSource
     *
     * @param dataSource
     */
    public StudyIndexListView setDataSource(IndexListBean dataSource, int index) {
        this.dataSource = dataSource;
        this.index = index;
        adapters = new StudyListAdapter(mContext, dataSource, new StudyListAdapter.studyAction() {
            @Override
            public void deleteAction(int index) {
                // With no callback set, a delete tap does nothing, not even removing the row.
                if (callback != null) {
                    // The row is taken out of the shared list before the callback runs, so the
                    // callback sees the shorter list; deleting index 1 of 3 items leaves 2 and the
                    // label shows "(2)".
                    dataSource.getIndex_data().remove(index);
                    callback.deleteAction(index);
                    adapters.notifyDataSetChanged();
                    study_index_mode_text_count.setText("(" + dataSource.getIndex_data().size() + ")");
                }
            }

            @Override
            public void playAction(int index) {
                if (callback != null) {
                    callback.playAction(index);
                    // The refresh lets any playState changes made by the callback show as row
                    // highlighting.
                    adapters.notifyDataSetChanged();
                }
            }
        });
        study_index_list.setAdapter(adapters);
        study_index_mode_text_count.setText("(" + dataSource.getIndex_data().size() + ")");
        return this;
    }

    /**
     * create an return instance
     *
     * @param con
     * @param view
     * @return
     */
    public static StudyIndexListView makeMenu(Context con, View view) {
        return new StudyIndexListView(con, view);
    }


    /**
     * show view。
     * 添加rootView 到parent
     *
     * @return
     */
    public StudyIndexListView show() {
        // Detaching first lets show() be called again while the panel is still attached, without
        // adding a view that already has a parent.
        if (rootView.getParent() != null) {
            mParentVG.removeView(rootView);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentVG.addView(rootView, lp);
        // Set before the slide-in starts, so a dismiss during the animation is still honoured.
        shown = true;
        // Only the list panel slides up from one screen height below, over 200 ms; the backdrop
        // appears at once.
        ObjectAnimator animator = ObjectAnimator.ofFloat(study_list_listcontent, "translationY", UIUtils.getScreenH(), 0);
        animator.setDuration(200);
        animator.start();
        return this;
    }

    /**
     * dismiss view
     */
    public void dismiss() {

        if (shown) {
            shown = false;
            // The view is removed and dismissAction fires only when the slide-out ends, not when
            // dismiss() is called. The instance can be shown again afterwards.
            ObjectAnimator animator = ObjectAnimator.ofFloat(study_list_listcontent, "translationY", 0, UIUtils.getScreenH());
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mParentVG.removeView(rootView);
                    if (callback != null) {
                        callback.dismissAction();
                    }
                }
            });
            animator.start();
        }

    }

    /**
     * A full-size black view at 50% alpha dims the screen behind the list.
     */
    private void addBgView(ViewGroup view) {

        View bgView = new View(view.getContext());
        bgView.setBackgroundColor(Color.parseColor("#000000"));
        bgView.setAlpha(0.5f);
        bgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(bgView, 0);

    }


    /**
     * find the android.R.id.content parent
     *
     * @param view
     * @return
     */
    private ViewGroup findRootParent(View view) {
        // The search starts at the given view itself and climbs until a parent is no longer a
        // View; it returns null if no FrameLayout with the content id is met.
        ViewGroup parent = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parent = (ViewGroup) view;
                    break;
                }
            }
            if (view != null) {
                ViewParent viewParent = view.getParent();
                view = viewParent instanceof View ? (View) viewParent : null;
            }
        } while (view != null);
        return parent;
    }

    /**
     * May be null; every use in this class checks it first.
     */
    public StudyIndexListViewCallBack callback;


    /**
     * dismissAction runs after the exit animation and removal, deleteAction after the row has left
     * the list, and playAction before the list refreshes.
     */
    public interface StudyIndexListViewCallBack {
        void dismissAction();

        void deleteAction(int index);

        void playAction(int index);
    }

    /**
     * 设置callBack
     *
     * @param callback
     */
    public StudyIndexListView setCallback(StudyIndexListViewCallBack callback) {
        this.callback = callback;
        return this;
    }
}
