/*
 * Launcher activity that shows either the new-feature guide or the splash screen in one container,
 * then moves on to the home page. onCreate records start times, updates start-count files and
 * compares the stored version name with the current one to choose which fragment to add. Both
 * fragments call back into pushHomesActivity, which opens HomePageActivity and finishes this
 * activity.
 */
package com.obvovik.today.global;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.module_homeframework.activity.HomePageActivity;
import com.example.mylibrary.Activity.BaseFragmentActivity;
import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.FileUtils;
import com.obvovik.today.R;

import java.util.Date;

public class RootViewActivity extends BaseFragmentActivity {
    public View root;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    public SplashViewFragment splashFragment;
    public NewFeatureFragment newFeatureFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and setContentView is called
        // later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //如果activity是被带到前台启动的
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 结束当前的activity
            finish();
        } else {
            root = LayoutInflater.from(this).inflate(R.layout.activity_rootview, null);
            setContentView(root);
            // Both start times are set to the same moment on each fresh launch.
            Constant.inidate=new Date();
            Constant.splashdata=new Date();
            FileUtils.setNumToFile("umeng_startNumber");
            FileUtils.deleteFile("umeng_FuFeiYeQiDongCiShu");
            String presentName = ProjectInfo.getVersionName();
            // The guide appears whenever the stored name differs from the current version,
            // including the first launch when nothing is stored. With "1.0" stored and "1.1"
            // current, the guide shows and "1.1" is saved at once, so the next launch shows the
            // splash even if the guide was left unfinished.
            boolean showGuide = !presentName.equals(getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", null));
            if (showGuide) getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionName", presentName).apply();
            fragmentManager=this.getSupportFragmentManager();
            fragmentTransaction=fragmentManager.beginTransaction();
            splashFragment=new SplashViewFragment();
            // The splash fragment is always created. newFeatureFragment is assigned only when the
            // guide is chosen and stays null otherwise.
            Fragment shown = showGuide ? (newFeatureFragment = new NewFeatureFragment()) : splashFragment;
            fragmentTransaction.add(R.id.spalash_content,shown);
            fragmentTransaction.show(shown);
            fragmentTransaction.commit();
        }
    }

    /**
     * Finishing after the start keeps this launcher screen off the back stack, so Back from the
     * home page does not return to the guide or splash.
     */
    public void pushHomesActivity() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }
}
