/*
 * Shows a logo chosen by channel code and, one second after its view is created, asks the hosting
 * RootViewActivity to open the home page. The timer's pending task is cancelled when the view is
 * destroyed.
 */
package com.pridero.p2.global;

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

    public SplashViewFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(container.getContext(), R.layout.activity_splash,null);
        logo_image = view.findViewById(R.id.splashqudaologo);
        setLogoImage();
        openMain();
        return view;
    }

    /**
     * 设置渠道品牌
     */
    private void setLogoImage() {
        // The channel code names the logo asset; for example, a code of "abc" makes
        // UIUtils.setLogo receive "abc.png".
        String NowQudao = canshu.getChannelCode(getContext(), true);
        UIUtils.setLogo(NowQudao + ".png", logo_image);
    }

    /**
     * 程序进入主页面
     */
    public void openMain() {
        TimerTask task = new TimerTask() {
            public void run() {
                // The task runs on the Timer's own thread rather than the main thread.
                RootViewActivity rootViewActivity = (RootViewActivity) getActivity();
                // the fragment may already be detached when the timer fires
                if (rootViewActivity != null) {
                    rootViewActivity.pushHomesActivity();
                }
            }
        };
        timer = new Timer();
        // Each onCreateView schedules one navigation a second later; onDestroyView cancels it.
        timer.schedule(task, 1000 * 1); // 1s
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // timer is never null here because openMain runs inside onCreateView, and that always
        // happens before onDestroyView.
        timer.cancel();
    }
}
