/*
 * Hides the title bar, makes the status bar translucent on API 19 and above, and tracks whether
 * the app is in the foreground with one static flag shared by every subclass. onResume sets the
 * flag and calls goForeground when it was off. onStop checks the running processes, and once this
 * app's process is no longer foreground it clears the flag, calls goBackground and posts through
 * HttpRequestCenter.postChengji with empty callbacks. onActivityResult posts the same way.
 */
package com.example.mylibrary.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.example.mylibrary.Tool.HttpRequestCenter;

import java.util.List;

public class BaseActivity extends AppCompatActivity {


    /**
     * Because the flag is static, switching between two activities keeps it true: the new activity
     * resumes before the old one stops, so the old one's onStop still finds the app in the
     * foreground.
     */
    public static boolean isActive = false;  // 程序是否处于前台

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {

        // Only a change from false to true triggers goForeground, so resuming further activities
        // while the app is already active does nothing here.
        if (!isActive) {
            isActive = true;
            Log.i("ACTIVITY", "程序从后台唤醒");
            goForeground();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("ACTIVITY", "onStart");
    }

    @Override
    protected void onStop() {
        // This check runs before super.onStop and relies on the importance the system reports for
        // this process.
        if (!isAppOnForeground()) {
            isActive = false;
            Log.i("ACTIVITY", "程序进入后台");
            goBackground();
            HttpRequestCenter.postChengji(new HttpRequestCenter.httpCenterCallBack() {
                @Override
                public void successCallback(String success) {
                }

                @Override
                public void failureCallback(String failure) {

                }
            });
        }

        super.onStop();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        Log.i("ACTIVITY", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ACTIVITY", "onDestroy");
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        boolean blResult = false;
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String strPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // If the system returns no process list, the app counts as not in the foreground, so
        // onStop takes the background path.
        if (appProcesses == null)
            return blResult;
        // Only the process named exactly like the package is considered, so other processes of the
        // same app are ignored.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(strPackageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                blResult = true;
                break;
            }
        }
        return blResult;
    }

    /**
     * Empty hook that subclasses override to react when the app returns from the background.
     */
    protected void goForeground() {

    }


    /**
     * Empty hook that subclasses override to react when the app leaves the foreground.
     */
    protected void goBackground() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This posts on every activity result, whatever the request or result code, and both
        // callbacks ignore the outcome.
        HttpRequestCenter.postChengji(new HttpRequestCenter.httpCenterCallBack() {
            @Override
            public void successCallback(String success) {
            }

            @Override
            public void failureCallback(String failure) {

            }
        });
    }
}
