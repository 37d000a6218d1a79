/*
 * Shows the user's profile header and three menu rows, switching between a logged-out look and a
 * logged-in look based on whether ProjectInfo.getUserId() is the empty string. The rows open the
 * bought-course and all-course screens or pass the user id to the hosting HomePageActivity's
 * isSettingCallBack, and the avatar asks the activity to log in only while logged out. onResume
 * and onPause bracket page analytics, and onHiddenChanged posts a menu-tap event each time the
 * fragment is shown. beginLoadView repeats the header setup so the host can refresh it after
 * login.
 */
package com.example.module_homeframework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.AllCourseActivity;
import com.example.module_homeframework.activity.BuyedCourseActivity;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.view.ShapeCornerRoundImage;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.UMStatistic;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MeFragment extends Fragment {

    private TextView username;
    private ShapeCornerRoundImage headimage;

    private ImageView headbgimageView;

    private RelativeLayout cell_one;
    private RelativeLayout cell_two;
    private RelativeLayout cell_three;
    private RelativeLayout rl_head_bg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_me, null);

        headimage = view.findViewById(R.id.me_headimg);
        username = view.findViewById(R.id.me_username);

        headbgimageView  = view.findViewById(R.id.back_img);
        rl_head_bg  = view.findViewById(R.id.rl_head_bg);

        // The header background starts from the default avatar and is set again by the login check
        // below.
        UIUtils.setGaosiImageview(R.drawable.default_avatar,headbgimageView);

        cell_one = view.findViewById(R.id.cell_one);
        cell_two = view.findViewById(R.id.cell_two);
        cell_three = view.findViewById(R.id.cell_three);

        // Called after all views are found, since onclickAction uses cell_one to cell_three and
        // headimage.
        onclickAction();

        // Only an empty user id counts as logged out; "".equals is false for a null id, so null
        // takes the logged-in branch without throwing.
        if("".equals(ProjectInfo.getUserId())){
            username.setText("请登录");
            UIUtils.setGaosiImageview(R.drawable.default_avatar,headbgimageView);
            headimage.setImageResource(R.drawable.default_avatar);
        }else {
            username.setText(ProjectInfo.getUserName());
            UIUtils.setGaosiImageview(R.drawable.shouji,headbgimageView);
            headimage.setImageResource(R.drawable.shouji);
        }
        return view;
    }

       public  void  onclickAction(){
        cell_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), BuyedCourseActivity.class);
                getContext().startActivity(intent);
            }
        });
        cell_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AllCourseActivity.class);
                getContext().startActivity(intent);
            }
        });
        cell_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = ProjectInfo.getUserId();
                // The context is cast to HomePageActivity, so the fragment must be hosted there.
                HomePageActivity activity = (HomePageActivity) getContext();
                activity.isSettingCallBack(userId);
            }
        });
        headimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未登录的状态才调用登录方法
                String userId = ProjectInfo.getUserId();
                // Login is requested only while logged out, and the empty id is what gets passed
                // on.
                if("".equals(userId)){
                    HomePageActivity activity = (HomePageActivity) getContext();
                    activity.isLoginCallBack(userId);
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show calls on the fragment trigger this; the event is posted only when it
        // becomes visible, not when it is hidden.
        if(!hidden){
            HashMap<String,String> key = new HashMap<String, String>();
            key.put("xiaFangAnNiu","我的");
            UMStatistic.postUMEvent(getContext(), 0, "dian_xuan_xia_bu_cai_dan",key,0);
        }
    }
    // 界面统计
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; both use the same page name so the two calls match.
        MobclickAgent.onPageStart("MeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }

// 更新登录刷新UI
    public void  beginLoadView(){
        // Same branching as in onCreateView; it uses the view fields, so it must only run after
        // onCreateView has set them.
        if("".equals(ProjectInfo.getUserId())){
            username.setText("请登录");
            UIUtils.setGaosiImageview(R.drawable.default_avatar,headbgimageView);
            headimage.setImageResource(R.drawable.default_avatar);
        }else {
            username.setText(ProjectInfo.getUserName());
            UIUtils.setGaosiImageview(R.drawable.shouji,headbgimageView);
            headimage.setImageResource(R.drawable.shouji);
        }
    }
}
