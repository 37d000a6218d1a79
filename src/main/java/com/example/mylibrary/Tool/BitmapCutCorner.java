package com.example.mylibrary.Tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

//圆角图片
public class BitmapCutCorner {

    // corners bits: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
    public static Bitmap fillet(Bitmap src, int radius, int corners) {
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        float tl = (corners & 1) != 0 ? radius : 0, tr = (corners & 2) != 0 ? radius : 0;
        float bl = (corners & 4) != 0 ? radius : 0, br = (corners & 8) != 0 ? radius : 0;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
