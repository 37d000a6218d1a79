/*
 * Stores one string in the private "config" preferences; apply writes it to disk in the
 * background.
 */
package com.example.mylibrary.Tool;

import android.content.Context;

public class PreferUtils {

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
