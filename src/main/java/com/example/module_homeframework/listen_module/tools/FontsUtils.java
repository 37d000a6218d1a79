/*
 * Loads a numeric typeface from the app's font assets and hands it out inside new MyTypefaceSpan
 * objects. getInstance builds the shared instance on first use, and that construction is what
 * fills the static typeface every span reuses.
 */
package com.example.module_homeframework.listen_module.tools;

import android.graphics.Typeface;

import com.example.mylibrary.Tool.UIUtils;

public class FontsUtils {

    public static FontsUtils fontsUtil = null;

    public FontsUtils() {
        numTypeface = Typeface.createFromAsset(UIUtils.getContext().getAssets(),  "fonts/timesi.ttf");
    }

    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards;
     * the font asset is read at that point.
     */
    public static FontsUtils getInstance() {
        if(fontsUtil == null) {
            fontsUtil = new FontsUtils();
        }
        return fontsUtil;
    }

    private static Typeface numTypeface;

    public MyTypefaceSpan getMyNumTypefaceSpan() {
        return new MyTypefaceSpan(numTypeface);
    }

}
