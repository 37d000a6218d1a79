package com.example.module_homeframework.listen_module.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {
    private View.OnClickListener mListener;

    public ClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    // The words keep the text's own look, not a link's.
    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
