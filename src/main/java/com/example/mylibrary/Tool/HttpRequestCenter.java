/*
 * Sends all network work through the OSS client held by MyApplication: downloads land in files
 * under the storage roots and uploads read from them. Handler-based downloads go through
 * OssDownload, and a main-looper relay translates its messages before the caller's Handler gets
 * them. Callback-based methods run ossGet or ossPut on a new thread and report through answer,
 * which calls back on the main thread. Per-user keys have the form Pridero/user/<uid>/..., and
 * methods that need a user report success with empty text when no user id is set.
 */
package com.example.mylibrary.Tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.mylibrary.Activity.MyApplication;
import com.example.mylibrary.ProjectDate.ProjectInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

//网络请求中心（OSS）
public class HttpRequestCenter {

    /**
     * Results of the callback-based methods; answer delivers both of them on the main thread.
     */
    public interface httpCenterCallBack {
        void successCallback(String json);

        void failureCallback(String failure);
    }

    /**
     * Bucket used by every get and put in this class.
     */
    static final String BUCKET = "appbbs";

    public static void downloadHome(Handler handler) {
        // Home content is requested with cid and uid both set to 0.
        download(0, 0, handler);
    }

    public static void downloadMod(String cid, Handler handler) {
        // cid must be a decimal integer string; otherwise parseInt throws on the calling thread
        // before any download starts.
        download(Integer.parseInt(cid), 0, handler);
    }

    public static void downloadUnit(String cid, String uid, Handler handler) {
        download(Integer.parseInt(cid), Integer.parseInt(uid), handler);
    }

    // 4, 5 and 6 are passed on; progress (what 1000+pct+1) becomes what 7 with obj 1000+pct.
    private static void download(int cid, int uid, final Handler handler) {
        // The relay runs on the main looper, so the caller's handler always receives these
        // messages one hop later on the main thread.
        Handler relay = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A fresh Message is needed because msg still belongs to the relay's dispatch and
                // cannot be sent again.
                Message m = Message.obtain();
                // Example: what 1042 becomes what 7 with obj 1041, which is 41 percent. A what of
                // exactly 1000 fails the test and is passed through unchanged.
                if (msg.what > 1000) {
                    m.what = 7;
                    m.obj = msg.what - 1;
                } else {
                    m.what = msg.what;
                }
                handler.sendMessage(m);
            }
        };
        new OssDownload(UIUtils.getContext(), SingleInstance.getInstance().getSdCardsList(), 1, cid, uid, "", relay, ProjectInfo.getVersionName()).execute();
    }

    // what 4 with obj = text of /product.pay (also when it was already current), else what 5.
    public static void getPayXml(final Handler handler) {
        Handler relay = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other what values, such as progress messages, are dropped here. The pay text is
                // read from whichever root holds the file, not from the download result.
                if (msg.what == 4 || msg.what == 6) {
                    String path = canshu.CheckFilePath("/product.pay", SingleInstance.getInstance().getSdCardsList());
                    Message m = Message.obtain();
                    // If no root holds /product.pay, the caller gets what 5 with a null obj, even
                    // though the download reported 4 or 6.
                    m.what = path == "" ? 5 : 4;
                    m.obj = path == "" ? null : FileUtils.readfromFile(path);
                    handler.sendMessage(m);
                } else if (msg.what == 5) {
                    handler.sendEmptyMessage(5);
                }
            }
        };
        new OssDownload(UIUtils.getContext(), SingleInstance.getInstance().getSdCardsList(), 2, 0, 0, "", relay, ProjectInfo.getVersionName()).execute();
    }

    // The user's score file to /chengji, then ReportTool reads it again.
    public static void getChenhengji(final httpCenterCallBack callBack) {
        // The user id is read once before the thread starts, so the key stays fixed even if the
        // user changes during the download.
        final String uid = ProjectInfo.getUserId();
        // With no user, nothing is fetched and success is reported with empty text.
        if (uid.equals("")) {
            answer(callBack, null, "");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // ossGet blocks on the network, so it runs on this worker thread.
                final String err = ossGet("Pridero/user/" + uid + "/chengji", "/chengji");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            // The report is reloaded before the callback, so the ReportTool
                            // singleton already reflects the new file when the caller reacts.
                            ReportTool.getInstance().loadReportFile();
                            // The callback text is read back from disk rather than taken from the
                            // downloaded bytes.
                            callBack.successCallback(FileUtils.readLocal("/chengji"));
                        } else {
                            callBack.failureCallback(err);
                        }
                    }
                });
            }
        }.start();
    }

    // Uploads /chengji when createTempChengjiFile marked it changed, then clears the mark.
    public static void postChengji(final httpCenterCallBack callBack) {
        final String uid = ProjectInfo.getUserId();
        // With no user or no change mark, nothing is uploaded and success is still reported.
        if (uid.equals("") || canshu.CheckFilePath("/chengjitemp", SingleInstance.getInstance().getSdCardsList()) == "") {
            answer(callBack, null, "");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // ossPut returns null both after an upload and when /chengji is missing locally,
                // so the mark is cleared in either case.
                String err = ossPut("Pridero/user/" + uid + "/chengji", "/chengji");
                if (err == null) {
                    // The mark stays after a failure, so the next call tries the upload again.
                    FileUtils.deleteFile("chengjitemp");
                }
                answer(callBack, err, "");
            }
        }.start();
    }

    // Answers on the main thread: success when err is null, else failure with err.
    static void answer(final httpCenterCallBack callBack, final String err, final String text) {
        // Posting instead of calling directly lets worker threads use this; a caller already on
        // the main thread still gets the callback on a later loop pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (err == null) {
                    callBack.successCallback(text);
                } else {
                    callBack.failureCallback(err);
                }
            }
        });
    }

    // Saves object key as <writable root>+relPath (call off the main thread); null when saved, else the OSS error code.
    static String ossGet(String key, String relPath) {
        try {
            // The whole object is buffered in memory before any file is opened, so a failed
            // download leaves an existing local file untouched.
            InputStream in = MyApplication.oss.getObject(new GetObjectRequest(BUCKET, key)).getObjectContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The target root is chosen only after the download, by the free space at that moment.
            File f = new File(canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), relPath));
            f.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(f);
            os.write(out.toByteArray());
            os.close();
            return null;
        } catch (ServiceException e) {
            // Server errors are reported by their OSS error code, other failures by the exception
            // message; a null message becomes the string "null", which still counts as a failure.
            return String.valueOf(e.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
    }

    // Uploads the local relPath as key (call off the main thread); a missing local file uploads nothing.
    static String ossPut(String key, String relPath) {
        List<String> roots = SingleInstance.getInstance().getSdCardsList();
        String path = canshu.CheckFilePath(relPath, roots);
        if (path == "") {
            return null;
        }
        try {
            // The SDK reads the file at path itself, and only the first root that holds relPath is
            // uploaded.
            MyApplication.oss.putObject(new PutObjectRequest(BUCKET, key, path));
            return null;
        } catch (ServiceException e) {
            return String.valueOf(e.getErrorCode());
        } catch (ClientException e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
    }
}
