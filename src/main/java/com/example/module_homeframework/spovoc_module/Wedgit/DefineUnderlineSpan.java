/*
 * A text span that underlines in a chosen color by calling a two-argument TextPaint method through
 * reflection, with a plain underline as the fallback.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

/**
 * 功能描述：自定义下划线和下划线颜色
 */
public class DefineUnderlineSpan extends CharacterStyle implements UpdateAppearance{
    private final int mColor;
    public DefineUnderlineSpan(int color) {
        mColor = color;
    }
    @Override
    public void updateDrawState(TextPaint tp) {
        //自定义下划线和颜色
        Method method;
        try {
            // 通过反射调用带颜色和粗细的 setUnderlineText，失败时退回默认下划线
            method = TextPaint.class.getMethod("setUnderlineText", new Class[]{int.class, float.class});
            // Passes mColor and a thickness of 3.0f; any exception from the lookup or the call
            // ends in setUnderlineText(true), and then mColor is not applied.
            method.invoke(tp,mColor, 3.0f);
        } catch (Exception e) {
            tp.setUnderlineText(true);
        }
    }
}
