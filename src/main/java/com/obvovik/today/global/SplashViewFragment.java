/*
 * Splash screen that shows a channel-specific logo and, one second after its view is created, asks
 * the host RootViewActivity to open the home page. The pending timer is tied to the view's
 * lifetime through onDestroyView.
 */
package com.obvovik.today.global;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;
import com.obvovik.today.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashViewFragment extends Fragment {
    private ImageView logo_image;
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(container.getContext(), R.layout.activity_splash,
                null);
        logo_image = view.findViewById(R.id.splashqudaologo);
        setLogoImage();
        openMain();
        return view;
    }

    private void setLogoImage() {
        // The logo file name is the channel code plus ".png", handed to UIUtils.setLogo for this
        // ImageView.
        String NowQudao = canshu.getChannelCode(getContext(), true);
        UIUtils.setLogo(NowQudao + ".png", logo_image);
    }

    public void openMain() {
        //一秒后跳转方法
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                RootViewActivity rootViewActivity= (RootViewActivity) getActivity();
                if (rootViewActivity != null) rootViewActivity.pushHomesActivity();
            }
        };
        timer = new Timer();
        // Schedules a single run after 1000 ms, with no repeat period.
        timer.schedule(task, 1 * 1000);         //一秒后执行跳转方法
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A splash that is gone opens nothing: its pending jump is cancelled.
        timer.cancel();
    }

}
