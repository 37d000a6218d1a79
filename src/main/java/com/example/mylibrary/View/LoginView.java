/*
 * Builds the login screen in code as three stacked layers in one RelativeLayout: a first page, a
 * phone page, and a close label added last so it sits on top. The fields are public so the owning
 * activity can attach listeners and switch pages by visibility; the constructor lays out views and
 * wires no behaviour. Two helpers keep both pages' columns and labels uniform.
 */
package com.example.mylibrary.View;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mylibrary.R;
import com.example.mylibrary.Tool.UIUtils;

/**
 * LoginActivity's content, built in code: the first page (WeChat or phone login), the phone page
 * (hidden at first) and a close button over both.
 */
public class LoginView extends RelativeLayout {
    /**
     * First page, visible at start.
     */
    public RelativeLayout relativeLayout;
    /**
     * Phone page, GONE until the owner shows it.
     */
    public RelativeLayout layout;
    public TextView cancel;
    public Button wx_go;
    /**
     * Added hidden and without text, so the owner must set both before it appears.
     */
    public Button wx_end;
    public TextView mob_go;
    public EditText mod_input;
    public EditText yanzheng_input;
    public TextView yanzheng_btn;
    public TextView moblogin_btn;

    public LoginView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ffffff"));
        // 15 dp converted once: labels pad by this value and columns use twice it as side margins.
        int pad = UIUtils.dip2px(context, 15);

        relativeLayout = new RelativeLayout(context);
        // Both pages fill the whole view and overlap, so visibility decides which one is seen.
        addView(relativeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout home = column(relativeLayout, pad);
        wx_go = new Button(context);
        wx_go.setText("微信快速登录");
        home.addView(wx_go);
        mob_go = text("手机快速登录", pad);
        mob_go.setGravity(Gravity.CENTER);
        home.addView(mob_go);
        wx_end = new Button(context);
        wx_end.setVisibility(View.GONE);
        home.addView(wx_end);

        layout = new RelativeLayout(context);
        layout.setVisibility(View.GONE);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout mob = column(layout, pad);
        mod_input = new EditText(context);
        mod_input.setHint("请输入手机号");
        // The phone input type brings up the phone keypad.
        mod_input.setInputType(InputType.TYPE_CLASS_PHONE);
        mob.addView(mod_input);
        LinearLayout row = new LinearLayout(context);
        yanzheng_input = new EditText(context);
        yanzheng_input.setHint("请输入验证码");
        yanzheng_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the code field take all the space the button leaves.
        row.addView(yanzheng_input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        yanzheng_btn = text("获取验证码", pad);
        row.addView(yanzheng_btn);
        mob.addView(row);
        moblogin_btn = text("登录", pad);
        moblogin_btn.setGravity(Gravity.CENTER);
        moblogin_btn.setTextColor(Color.parseColor("#ffffff"));
        moblogin_btn.setBackgroundResource(R.drawable.btn_backline);
        mob.addView(moblogin_btn);

        // Added after both pages, so it is drawn above them and receives touches first.
        cancel = text("关闭", pad);
        LayoutParams cancelparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cancelparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cancel, cancelparams);
    }

    // A vertical column centred in page, with side margins.
    private LinearLayout column(RelativeLayout page, int pad) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Twice the padding on each side, i.e. 30 dp.
        params.leftMargin = pad * 2;
        params.rightMargin = pad * 2;
        page.addView(column, params);
        return column;
    }

    /**
     * Uniform label style: 15 dp padding on every side and grey 15 sp text.
     */
    private TextView text(String s, int pad) {
        TextView tv = new TextView(getContext());
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        tv.setTextColor(Color.parseColor("#4c4c4c"));
        tv.setTextSize(15);
        return tv;
    }
}
