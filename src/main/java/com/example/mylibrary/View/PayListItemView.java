/*
 * Builds a payment card entirely in code, with no XML layout. The view wraps a vertical
 * LinearLayout that has a background drawable and margins. That layout holds one RelativeLayout,
 * where an image sits at the top-left and four horizontally centred children form a column: title,
 * price, info line and pay label, each anchored BELOW the previous one by resource id. Every child
 * is a public field, so a caller can change text, images or click handlers after construction.
 */
package com.example.mylibrary.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mylibrary.R;
import com.example.mylibrary.Tool.UIUtils;

public class PayListItemView extends LinearLayout{
    /**
     * Each field holds a child created in the two-argument constructor, and none is reassigned
     * afterwards, so references a caller keeps stay valid for the life of the view.
     */
    public LinearLayout all_layout;
    public RelativeLayout relativeLayout;
    public ImageView vip_img;
    public TextView oneTitle;
    public TextView price;
    public TextView info;
    public TextView btn_pay;
    /**
     * Delegates to the two-argument constructor, so instances made in code and inflated ones get
     * the same tree.
     */
    public PayListItemView(Context context) {
        this(context, null);
    }

    public PayListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The view sets its own width to match the parent and its height to wrap. A parent that
        // adds it with explicit LayoutParams replaces these.
        ViewGroup.LayoutParams pl=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(pl);
        all_layout=new LinearLayout(context);

        // Margins are given in dip and passed through UIUtils.dip2px: 20 above and below and 25 at
        // each side, which insets the card from its container's edges.
        LayoutParams all_layoutparams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        all_layoutparams.gravity= Gravity.CENTER;
        all_layoutparams.topMargin= UIUtils.dip2px(context,20);
        all_layoutparams.bottomMargin= UIUtils.dip2px(context,20);
        all_layoutparams.leftMargin=UIUtils.dip2px(context,25);
        all_layoutparams.rightMargin=UIUtils.dip2px(context,25);
        all_layout.setBackgroundResource(R.drawable.frist_backline);
        all_layout.setOrientation(LinearLayout.VERTICAL);
        all_layout.setLayoutParams(all_layoutparams);
        this.addView(all_layout);
        relativeLayout=new RelativeLayout(context);
        LayoutParams relativeLayoutparams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutparams);
        all_layout.addView(relativeLayout);

        vip_img=new ImageView(context);
        // Every child gets a fixed id because RelativeLayout resolves BELOW rules by sibling id.
        // Changing an id here means changing every rule that names it.
        vip_img.setId(R.id.xvip_img);
        // With no positioning rules, the 60 by 60 dip image stays at the RelativeLayout's top-left
        // corner.
        RelativeLayout.LayoutParams vip_imgparams =new RelativeLayout.LayoutParams(UIUtils.dip2px(context,60), UIUtils.dip2px(context,60));
        vip_img.setImageResource(R.drawable.vip);
        vip_img.setLayoutParams(vip_imgparams);
        relativeLayout.addView(vip_img);

        oneTitle=new TextView(context);
        oneTitle.setId(R.id.xoneTitle);
        RelativeLayout.LayoutParams oneTitleparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        oneTitleparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title starts 33 dip down. The rest follow in a chain: price BELOW title, info BELOW
        // price, button BELOW info. Removing or re-identifying one view therefore moves everything
        // that refers to it.
        oneTitleparams.topMargin=UIUtils.dip2px(context,33);
        oneTitle.setPadding(UIUtils.dip2px(context,24),0,UIUtils.dip2px(context,24),0);
        oneTitle.setText("新概念");
        oneTitle.setTextColor(Color.parseColor("#ffeaab"));
        oneTitle.setTextSize(17);
        oneTitle.setLayoutParams(oneTitleparams);
        relativeLayout.addView(oneTitle);

        price=new TextView(context);
        price.setId(R.id.xprice);
        RelativeLayout.LayoutParams priceparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        priceparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceparams.addRule(RelativeLayout.BELOW, R.id.xoneTitle);
        priceparams.topMargin=UIUtils.dip2px(context,15);
        price.setPadding(UIUtils.dip2px(context,24),0,UIUtils.dip2px(context,24),0);
        price.setText("168.00");
        price.setTextColor(Color.parseColor("#f3a14c"));
        price.setTextSize(15);
        price.setLayoutParams(priceparams);
        relativeLayout.addView(price);

        info=new TextView(context);
        info.setId(R.id.xinfo);
        RelativeLayout.LayoutParams infoparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        infoparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoparams.addRule(RelativeLayout.BELOW, R.id.xprice);
        infoparams.topMargin=UIUtils.dip2px(context,15);
        info.setPadding(UIUtils.dip2px(context,24),0,UIUtils.dip2px(context,24),0);
        info.setText("全部4册内容");
        info.setTextColor(Color.parseColor("#4c4c4c"));
        info.setTextSize(10);
        info.setLayoutParams(infoparams);
        relativeLayout.addView(info);

        btn_pay=new TextView(context);
        btn_pay.setId(R.id.xbtn_pay);
        // The button has a fixed 244 by 63 dip box. Its 16 dip bottom margin is what leaves space
        // under it, because the RelativeLayout wraps its content.
        RelativeLayout.LayoutParams btn_payparams=new RelativeLayout.LayoutParams(UIUtils.dip2px(context,244), UIUtils.dip2px(context,63));
        btn_payparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn_payparams.addRule(RelativeLayout.BELOW, R.id.xinfo);
        btn_payparams.topMargin=UIUtils.dip2px(context,28);
        btn_payparams.bottomMargin=UIUtils.dip2px(context,16);
        btn_pay.setPadding(UIUtils.dip2px(context,24),0,UIUtils.dip2px(context,24),0);
        btn_pay.setText("加入永久会员");
        btn_pay.setTypeface(Typeface.DEFAULT_BOLD);
        btn_pay.setBackgroundResource(R.drawable.btn_backline);
        btn_pay.setTextColor(Color.parseColor("#ffffff"));
        btn_pay.setTextSize(15);
        // Centres the label inside the fixed box, after the 24 dip padding on each side is taken
        // from the 244 dip width.
        btn_pay.setGravity(Gravity.CENTER);
        btn_pay.setLayoutParams(btn_payparams);
        relativeLayout.addView(btn_pay);
    }
}
