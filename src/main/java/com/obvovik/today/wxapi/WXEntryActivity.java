/*
 * Receives WeChat's callback intents and passes each to the shared canshu.ncy_wx_api, which calls
 * back onReq or onResp on this activity. onResp reads the shared canshu.i_wx_State flag to pick
 * which screen hears the outcome. Both callbacks finish the activity, so it never stays on screen.
 */
package com.obvovik.today.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.mylibrary.Activity.LoginActivity;
import com.example.mylibrary.Activity.ShareActivity;
import com.example.mylibrary.Tool.canshu;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answers and hands each on by canshu.i_wx_State: "login" (sign-in) or
 * "fenxiang" (share).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canshu.ncy_wx_api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent() returns this newer one rather
        // than the one that first started the activity.
        setIntent(intent);
        canshu.ncy_wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // The constant is on the left, so a null state matches neither branch and the activity
        // only finishes.
        if ("login".equals(canshu.i_wx_State)) {
            // A granted sign-in would need WeChat's own server to turn the code into an openid.
            if (!ok) {
                // Any errCode other than ERR_OK, such as a cancel or a denial, counts as a failed
                // sign-in.
                LoginActivity.WX_cancel();
            }
        } else if ("fenxiang".equals(canshu.i_wx_State)) {
            if (ok) {
                ShareActivity.success();
            } else {
                ShareActivity.error();
            }
        }
        // Runs for every state, including an unknown one, so the activity never stays open after
        // an answer.
        finish();
    }
}
