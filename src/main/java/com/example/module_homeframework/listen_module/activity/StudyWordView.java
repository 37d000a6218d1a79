/*
 * Shows a word card over the activity's content frame, dropping it in from above the screen. The
 * constructor finds the android.R.id.content ancestor, inflates the card layout and wires clicks:
 * the close button and taps on the surrounding area call dismiss(). show() attaches the root view
 * and slides the card down, and dismiss() slides it back up by one screen height. The root view
 * stays attached after dismiss() until the next show() removes and re-adds it.
 */
package com.example.module_homeframework.listen_module.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.mylibrary.Tool.UIUtils;

public class StudyWordView implements View.OnClickListener {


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

    private TextView study_word_close;


    private ImageView study_word_sounds;

    private TextView study_word_vocabulary;

    private TextView study_word_phonetic;

    private TextView study_word_paraphrase;

    private TextView study_word_detail;

    private LinearLayout study_word_card_content;


    /**
     * context
     *
     * @param context
     * @param view
     */
    public StudyWordView(Context context, View view) {
        // As with the index list, the view must sit inside an activity's content frame, or
        // mParentVG is null and show() cannot attach the card.
        mParentVG = findRootParent(view);
        mContext = context;
        rootView = LayoutInflater.from(view.getContext()).inflate(R.layout.study_word_view, null, false);
        contentView = rootView.findViewById(R.id.study_word_content);

        // The click listeners need the views found in initView, so it runs before they are wired.
        initView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        study_word_close = rootView.findViewById(R.id.study_word_close);
        study_word_close.setOnClickListener(this);
        study_word_sounds = rootView.findViewById(R.id.study_word_sounds);
        study_word_sounds.setOnClickListener(this);
        study_word_vocabulary = rootView.findViewById(R.id.study_word_vocabulary);
        study_word_phonetic = rootView.findViewById(R.id.study_word_phonetic);
        study_word_paraphrase = rootView.findViewById(R.id.study_word_paraphrase);
        study_word_detail = rootView.findViewById(R.id.study_word_detail);

        study_word_card_content = rootView.findViewById(R.id.study_word_card_content);
        // With its own click listener the card is clickable, so taps on it are consumed there and
        // do not reach contentView's dismiss listener.
        study_word_card_content.setOnClickListener(this);

    }


    /**
     * create an return instance
     *
     * @param con
     * @param view
     * @return
     */
    public static StudyWordView makeMenu(Context con, View view) {
        return new StudyWordView(con, view);
    }


    /**
     * show view。
     * 添加rootView 到parent
     *
     * @return
     */
    public StudyWordView show() {
        // Removing an attached root view first lets show() run again after an earlier dismiss,
        // since dismiss() leaves the view in place.
        if (rootView.getParent() != null) {
            mParentVG.removeView(rootView);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentVG.addView(rootView, lp);
        // The start value is negative, so the card falls from one screen height above into place
        // over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", -UIUtils.getScreenH(), 0);
        animator.setDuration(200);
        animator.start();
        return this;
    }

    /**
     * dismiss view
     */
    public void dismiss() {

        // Only the card moves off screen; rootView is not removed here and no callback is told.
        if (rootView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY",0, -UIUtils.getScreenH());
            animator.setDuration(200);
            animator.start();
        }

    }




    /**
     * find the android.R.id.content parent
     *
     * @param view
     * @return
     */
    private ViewGroup findRootParent(View view) {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button uses the same dismiss as a tap on the surrounding area.
        if (id == R.id.study_word_close) {
            dismiss();
        } else if (id == R.id.study_word_sounds) {
        } else if (id == R.id.study_word_detail) {
        } else if (id == R.id.study_word_card_content) {
        }
    }
}
