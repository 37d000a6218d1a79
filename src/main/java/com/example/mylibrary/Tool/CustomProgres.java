/*
 * Keeps at most one indeterminate progress dialog in a static field for the whole app, so each
 * show first closes the one before it.
 */
package com.example.mylibrary.Tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomProgres {

    private static ProgressDialog dialog;

    public static ProgressDialog show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Dismissing first means a second show never leaves the earlier dialog on screen with no
        // reference to close it.
        dismissProgress();
        dialog = ProgressDialog.show(context, "", message, true, cancelable, listener);
        return dialog;
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
