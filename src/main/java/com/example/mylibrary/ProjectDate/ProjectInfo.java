package com.example.mylibrary.ProjectDate;

import android.content.Context;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.UIUtils;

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
        return FileUtils.readLocal("/no_err");
    }

    public static String getUserName() {
        return FileUtils.readLocal("/tu_err");
    }
}
