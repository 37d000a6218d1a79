/*
 * Entry activity that shows a full-screen splash and then moves to HomePageActivity. When it is
 * launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT it finishes at once without building any UI.
 * Otherwise it records the launch dates in Constant, updates the FileUtils entries and adds
 * SplashViewFragment to spalash_content. The hosted fragments call pushHomesActivity, which starts
 * the home page and finishes this activity.
 */
package com.pridero.p2.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

    //根View
    public View root;
    public SplashViewFragment splashFragment;
    public NewFeatureFragment newFeatureFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            root = LayoutInflater.from(this).inflate(R.layout.activity_rootview, null);
            setContentView(root);

            Constant.inidate = new Date();
            Constant.splashdata = new Date();
            FileUtils.setNumToFile("umeng_startNumber");
            FileUtils.deleteFile("umeng_FuFeiYeQiDongCiShu");

            //检查版本
            checkVerson();

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            splashFragment = new SplashViewFragment();
            fragmentTransaction.add(R.id.spalash_content,splashFragment);
            fragmentTransaction.show(splashFragment);
            fragmentTransaction.commit();

        }
    }
    /**
     * Calling finish after starting the home page removes this activity from the back stack, so
     * Back from the home page does not return to the splash.
     */
    public void pushHomesActivity(){
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    private void checkVerson() {
        SharedPreferences p = getSharedPreferences("version", Context.MODE_PRIVATE);
        // An empty string is returned when no version name has been saved yet in the "version"
        // preferences.
        String oldName = p.getString("versionName", "");
        String presentName = ProjectInfo.getVersionName();
    }
}
