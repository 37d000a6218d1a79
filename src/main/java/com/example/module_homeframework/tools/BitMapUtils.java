package com.example.module_homeframework.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 加载本地bitmap的方法
 */
public class BitMapUtils {
    public List<String> NowSdPath;

    /**
     * Scales to newWidth x newHeight, so a 200x200 bitmap resized to 100x100 gives
     * postScale(0.5, 0.5).
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
// 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
// 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
// 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * imageLoaded runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the listener and the bitmap of the execute call that sent this message.
            Object[] load = (Object[]) msg.obj;
            ((ChangeImage) load[0]).imageLoaded((Bitmap) load[1]);
        }
    };

    public interface ChangeImage {
        void imageLoaded(Bitmap result);
    }


    /**
     * Decoding runs on a new thread. The listener is called even when opening or decoding fails,
     * and then it gets null.
     */
    public void execute(final Context context, final String path, final ChangeImage changeImage) {
        new Thread() {
            @Override
            public void run() {

                NowSdPath = SingleInstance.getInstance().getSdCardsList();
                Bitmap bitmap = null;
                // An empty result means no SD card holds the file, so it is read from assets using
                // the path without the leading slash.
                String inPath = canshu.CheckFilePath("/" + path, NowSdPath);
                //判断属于assets还是属于内存卡
                if (inPath == "") {
                    try {
                        InputStream inputStream = context.getResources().getAssets().open(path);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        File file = new File(inPath);
                        FileInputStream fin = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(fin);
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The message carries this call's listener and bitmap, so two loads on one
                // instance each reach their own listener.
                handler.obtainMessage(0, new Object[]{changeImage, bitmap}).sendToTarget();
            }
        }.start();
    }
}
