package com.example.mylibrary.Activity;

import android.app.Application;

import com.alibaba.sdk.android.oss.OSS;
import com.example.mylibrary.Tool.UIUtils;

/**
 * Base Application: holds the app context and main-thread handler for UIUtils, and the OSS client
 * that OssDownload uses.
 */
public class MyApplication extends Application {

    public static OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void restartApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
