package com.example.mylibrary.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mylibrary.Activity.BaseActivity;
import com.example.mylibrary.Activity.LoginActivity;
import com.example.mylibrary.Activity.QueryOrderActivity;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.HttpRequestCenter;

/**
 * Base of the home screen: fetches the home package and reloads the home list when it arrives.
 */
public abstract class BaseHomeActivity extends BaseActivity {

    protected String verInfo;
    public boolean isShenHe;//审核模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verInfo = ProjectInfo.getVersionName();
        HttpRequestCenter.downloadHome(new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    UIReload();
                }
            }
        });
    }

    public abstract void openDirWin(String cid);

    public abstract void UIReload();

    public void isLoginCallBack(String userId) {
        startActivityForResult(new Intent(this, LoginActivity.class), 12);
    }

    // No settings screen exists: with no user this logs in, else it opens the order look-up.
    public void isSettingCallBack(String userId) {
        if (userId.equals("")) {
            isLoginCallBack(userId);
        } else {
            startActivityForResult(new Intent(this, QueryOrderActivity.class), 12);
        }
    }
}
