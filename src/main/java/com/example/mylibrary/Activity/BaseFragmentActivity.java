package com.example.mylibrary.Activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the launch activities; sets no content view, so subclasses may still request window
 * features after super.onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
