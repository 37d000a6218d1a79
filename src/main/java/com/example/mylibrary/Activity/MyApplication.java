package com.example.mylibrary.Activity;

import android.app.Application;

import com.alibaba.sdk.android.oss.OSS;
import com.example.mylibrary.Tool.UIUtils;

/**
 * Base Application: gives UIUtils the app context, and holds the OSS client that OssDownload uses.
 */
public class MyApplication extends Application {

    public static OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
    }

    public void restartApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
