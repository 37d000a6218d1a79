/*
 * Supplies the storage roots that every file helper searches, rebuilding the list from the app's
 * folders on each call.
 */
package com.example.mylibrary.Tool;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//存储根目录列表
public class SingleInstance {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SingleInstance instance = new SingleInstance();

    public static SingleInstance getInstance() {
        return instance;
    }

    // External app folder first, then the internal one; only folders that exist.
    public List<String> getSdCardsList() {
        List<String> list = new ArrayList<>();
        Context context = UIUtils.getContext();
        // Before UIUtils.init runs, the list is empty, so lookups find nothing and writes fall
        // back to the bare relative path.
        if (context != null) {
            File[] dirs = {context.getExternalFilesDir(null), context.getFilesDir()};
            for (File dir : dirs) {
                if (dir != null && dir.isDirectory()) {
                    list.add(dir.getAbsolutePath());
                }
            }
        }
        return list;
    }
}
