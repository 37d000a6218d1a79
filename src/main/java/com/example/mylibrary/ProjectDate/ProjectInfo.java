package com.example.mylibrary.ProjectDate;

import android.content.Context;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

public class ProjectInfo {

    public static String getVersionName() {
        Context context = UIUtils.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Logged-in user id, "" when nobody is logged in.
    public static String getUserId() {
        return readInfo("/no_err");
    }

    public static String getUserName() {
        return readInfo("/tu_err");
    }

    private static String readInfo(String relPath) {
        String path = canshu.CheckFilePath(relPath, SingleInstance.getInstance().getSdCardsList());
        return path == "" ? "" : FileUtils.readfromFile(path);
    }
}
