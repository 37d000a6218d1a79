/*
 * Draws either three star slots with the first sel of them highlighted, or a right-aligned orange
 * line of text in their place. setSel and setText each clear the other mode and request a redraw
 * through postInvalidate. onMeasure works out the square size and the spacing that onDraw then
 * uses.
 */
package com.example.module_homeframework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.module_homeframework.R;
import com.example.mylibrary.Tool.UIUtils;

public class StartView extends View {
    Context mContext;
    int margin = 0;
    int width = 0;
    int height = 0;
    Bitmap bitmap;
    Rect srcRect;
    Bitmap selBitmap;
    int sel = 0;
    String text = "";

    Paint mPaint = new Paint();
    Rect bounds = new Rect();

    public StartView(Context context) {
        this(context, null);
    }

    public StartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaint.setStrokeWidth(3f); // 设置画笔宽度
        mPaint.setTextSize(UIUtils.dip2px(context, 18f));
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_h);
        selBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
        // srcRect is taken from the unselected star and is also used as the source rectangle when
        // drawing selBitmap.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setSel(int sel) {
        this.text = "";
        this.sel = sel;
        postInvalidate();

    }

    public void setText(String text) {
        this.text = text;
        this.sel = 0;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Each star is a square as tall as the view, and the leftover width is split into two
        // gaps; for width 300 and height 60, margin = (300 - 180) / 2 = 60, so the stars start at
        // x 0, 120 and 240.
        margin = (width - height * 3) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A text of "-1" only logs, so it blanks the view: no stars and no text are drawn.
        if (text.equals("-1")) {
            Log.e("==", "");

        } else if (text.length() > 0) {
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            mPaint.setColor(Color.parseColor("#ff8d15"));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // Because the text is right-aligned, x is the full width; the baseline is the vertical
            // center plus half the text bounds height, which roughly centers the glyphs.
            canvas.drawText(text, getMeasuredWidth(), getMeasuredHeight() / 2 + bounds.height() / 2, mPaint);

        } else {
            for (int i = 0; i < 3; i++) {
                RectF rectF = new RectF(margin * i + height * i, 0, margin * i + height * i + height, height);
                canvas.drawBitmap(bitmap, srcRect, rectF, null);
            }
            // Selected stars are drawn over the first sel slots; a sel of 0 or less adds none, and
            // values above 3 keep placing squares further right.
            for (int i = 0; i < sel; i++) {
                RectF rectF = new RectF(margin * i + height * i, 0, margin * i + height * i + height, height);
                canvas.drawBitmap(selBitmap, srcRect, rectF, null);
            }
        }
    }
}
