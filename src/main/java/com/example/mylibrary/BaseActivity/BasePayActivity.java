package com.example.mylibrary.BaseActivity;

import android.content.Intent;
import android.view.KeyEvent;

import com.example.mylibrary.Activity.BaseActivity;
import com.example.mylibrary.R;

/**
 * Base of the course index and the study screens: leaving returns result 41 to the screen that opened it.
 */
public class BasePayActivity extends BaseActivity {

    protected void GoBack() {
        setResult(41, new Intent());
        finish();
        overridePendingTransition(R.anim.infromleft, R.anim.outtoright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
