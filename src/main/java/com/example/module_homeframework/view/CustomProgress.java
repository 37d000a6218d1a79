package com.example.module_homeframework.view;

import android.content.Context;
import android.content.DialogInterface;

import com.example.mylibrary.Tool.CustomProgres;

public class CustomProgress {

    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgres.show(context, message, cancelable, cancelListener).setCanceledOnTouchOutside(false);
    }

    public static void dismissProgress() {
        CustomProgres.dismissProgress();
    }
}
