/*
 * Holds the application context for the static helpers and tracks the current activity in
 * canshu.currentActivity through lifecycle callbacks. It also offers dp-to-pixel conversion,
 * screen size, layout inflation, asset logos and a blur helper that shrinks an image and runs
 * repeated separable box blurs. Every method that reads mContext needs init to have run first.
 */
package com.example.mylibrary.Tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

//界面工具
public class UIUtils {

    /**
     * Set once in init and null before then, so getContext returns null until init runs.
     */
    private static Context mContext;

    // Called by MyApplication.onCreate before anything else uses this class.
    public static void init(Application app) {
        mContext = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The weak reference lets a finished activity be collected; both creation and
                // resume mark an activity current, so the latest one in front wins.
                canshu.currentActivity = new WeakReference<>(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                canshu.currentActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is still the current
                // one, so destroying a background activity keeps a newer one in front.
                if (canshu.currentActivity.get() == activity) {
                    canshu.currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 15 dp at density 2.75
        // gives 41.25 + 0.5, which truncates to 41.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dip2px(mContext, dp);
    }

    public static int getScreenH() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenW() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static View getXMLView(int layoutId) {
        // With a null parent, the layout params of the XML root are not applied.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public static void setGaosiImageview(int res, ImageView imageView) {
        // Draws the drawable into a bitmap so any drawable can be blurred; a missing intrinsic
        // size (-1) is clamped to 1 pixel.
        Drawable d = mContext.getResources().getDrawable(res, null);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        setGaosiImageview(bitmap, imageView);
    }

    // Blurred copy: scaled down to a quarter, then three box-blur passes.
    public static void setGaosiImageview(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            return;
        }
        // Example: 400x300 becomes 100x75; a side shorter than 4 is clamped to 1 so the scaled
        // bitmap never has a zero side.
        int w = Math.max(1, bitmap.getWidth() / 4), h = Math.max(1, bitmap.getHeight() / 4);
        // copy makes a mutable bitmap, which setPixels needs.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        // Three horizontal-then-vertical box passes of radius 4 approximate a Gaussian blur, and
        // each pass touches only one axis at a time.
        for (int pass = 0; pass < 3; pass++) {
            pix = boxBlur(pix, w, h, 4, true);
            pix = boxBlur(pix, w, h, 4, false);
        }
        small.setPixels(pix, 0, w, 0, 0, w, h);
        imageView.setImageBitmap(small);
    }

    /**
     * Averages each ARGB channel of a pixel with up to r neighbours on each side along one axis.
     * The window shrinks at the edges and n counts only the pixels inside it; e.g. i = 0 with r =
     * 4 averages 5 pixels.
     */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int len = horizontal ? w : h, lines = horizontal ? h : w;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? l * w + k : k * w + l];
                    // The unsigned shift keeps alpha in 0..255; the masks do the same for the
                    // other channels.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel average stays within 0..255, so shifting the four averages back
                // into place rebuilds a valid pixel.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    // Channel logo from assets/<fileName>.
    public static void setLogo(String fileName, ImageView imageView) {
        // Failures such as a missing asset are printed and leave the image view unchanged.
        try {
            InputStream in = mContext.getAssets().open(fileName);
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
