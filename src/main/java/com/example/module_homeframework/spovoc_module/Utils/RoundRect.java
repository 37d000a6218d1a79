package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Scales a drawable to width x height px and cuts it to a rectangle with corners of the radius.
 */
public class RoundRect {
    private int width;
    private int height;
    private int radius;

    public RoundRect(int width, int height, int radius) {
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    public Bitmap toRoundRect(Context context, int drawableId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, new Rect(0, 0, width, height), paint);
        return output;
    }
}
