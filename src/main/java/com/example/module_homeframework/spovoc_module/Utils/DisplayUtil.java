package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;

import com.example.mylibrary.Tool.UIUtils;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return UIUtils.dip2px(context, dpValue);
    }

    /**
     * The text size in sp for TextView.setTextSize; TextUtils.getLength and Read_Peruse measure
     * the same text as size * scaledDensity, so the size is passed on as is.
     */
    public static float setText(Context context, int size) {
        return size;
    }
}
