package com.example.module_homeframework.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruCacheUtil {
    private static LruCacheUtil instance;
    private LruCache<String, Bitmap> mMemoryCache;

    private LruCacheUtil() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LruCacheUtil getInstance() {
        if (instance == null) {
            instance = new LruCacheUtil();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
