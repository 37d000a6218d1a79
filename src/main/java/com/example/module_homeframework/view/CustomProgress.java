package com.example.module_homeframework.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomProgress {
    private static ProgressDialog dialog;

    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        dismissProgress();
        dialog = ProgressDialog.show(context, null, message, true, cancelable, cancelListener);
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
