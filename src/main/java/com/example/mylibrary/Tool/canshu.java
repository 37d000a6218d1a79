/*
 * Shared static state and storage helpers: the WeChat API handle and its state, a weak reference
 * to the current activity, and path resolution over the storage roots. CheckFilePath finds where a
 * file is, while GetWriteSdCard and getFilePath decide where to write. checkifreg reads local
 * purchase files to decide whether a content id is unlocked. Every path helper returns the literal
 * "" for not found, and callers compare against that value.
 */
package com.example.mylibrary.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

//公共参数与文件路径工具
public class canshu {

    public static IWXAPI ncy_wx_api;
    public static String i_wx_State = "";//"login" or "fenxiang"
    /**
     * Starts as an empty reference, so get() is never called on null before UIUtils registers its
     * callbacks.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    // First root holding relPath (file or folder), else the literal "".
    public static String CheckFilePath(String relPath, List<String> roots) {
        // Roots are tried in list order, so the external folder wins over the internal one when
        // both have the path.
        for (String root : roots) {
            if (new File(root + relPath).exists()) {
                return root + relPath;
            }
        }
        return "";
    }

    // First writable root with at least need MB free, else the literal "".
    public static String GetWriteSdCard(List<String> roots, int need) {
        for (String root : roots) {
            File f = new File(root);
            // need is in megabytes; e.g. need 1 requires 1048576 usable bytes. The long literals
            // keep a large need from overflowing int.
            if (f.isDirectory() && f.canWrite() && f.getUsableSpace() >= need * 1024L * 1024L) {
                return root;
            }
        }
        return "";
    }

    public static String getFilePath(List<String> roots, String relPath) {
        // Always asks for 1 MB free; with no such root the result is just relPath.
        return GetWriteSdCard(roots, 1) + relPath;
    }

    // Purchase check: cid bought directly, or inside a bought group of canlist.
    public static boolean checkifreg(String cid, List<String> roots) {
        // Without /tmp.f on any root, nothing counts as bought.
        String regPath = CheckFilePath("/tmp.f", roots);
        if (regPath == "") {
            return false;
        }
        // Keys are dot-separated; e.g. the text "3.7" gives keys 3 and 7.
        String[] keys = FileUtils.readfromFile(regPath).split("\\.");
        JSONObject canJson = null;
        String canPath = CheckFilePath("/home/db.tmp/canlist", roots);
        // A stored canlist takes precedence over the copy bundled in assets.
        String canlist = canPath == "" ? FileUtils.readfromAssert("home/db.tmp/canlist") : FileUtils.readfromFile(canPath);
        try {
            // If canlist cannot be parsed, only the group lookup is disabled; direct matches still
            // work.
            canJson = new JSONObject(canlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A key matches cid directly or, if canlist has that key, through its dot-separated member
        // list; e.g. keys ["g1"] with canlist {"g1":"4.5"} unlock cid 5.
        for (String key : keys) {
            if (key.equals(cid)) {
                return true;
            }
            if (canJson != null && canJson.has(key)) {
                for (String id : canJson.optString(key).split("\\.")) {
                    if (id.equals(cid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void HandleMSG(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static String getChannelCode(Context context, boolean umeng) {
        try {
            // Reads the UMENG_CHANNEL meta-data from the manifest; missing meta-data gives "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return info.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Deletes depth-first so each folder is empty before its own delete; with deleteThisPath false
     * only the contents go. A plain file has no listing and is deleted only when deleteThisPath is
     * true.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static void ShowDlg_DiskERR() {
        // Needs a live activity from the lifecycle tracking; without one, no dialog is shown.
        final Activity activity = currentActivity.get();
        if (activity == null) {
            return;
        }
        AlertDialog errDialog = new AlertDialog.Builder(activity).create();
        errDialog.setTitle("空间不足");
        errDialog.setMessage("您的设备存储空间不足，部分课程无法使用，" +
                "请清理您的设备，留出100M以上的可用存储空间！");
        errDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The only button finishes the activity, and cancelling is disabled, so the dialog
                // always ends that screen.
                activity.finish();
            }
        });
        errDialog.setCancelable(false);
        errDialog.show();
    }

    // Stream of a file: storage first, then assets; null when neither has it.
    public static InputStream GetLiuFromFile(List<String> roots, String relPath, Context context) {
        // The slash is added only for the storage lookup; the asset path is opened as given.
        String path = CheckFilePath("/" + relPath, roots);
        try {
            if (path != "") {
                return new FileInputStream(path);
            }
            return context.getAssets().open(relPath);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null when neither storage nor assets has the file.
            return null;
        }
    }
}
