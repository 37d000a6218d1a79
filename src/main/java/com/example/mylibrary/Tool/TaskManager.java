/*
 * Syncs task lists between OSS and local storage on worker threads and reports through
 * HttpRequestCenter.answer on the main thread. The daily list uses one shared key and pulls its
 * images along with it. The user list is fetched and uploaded under the user's own key. Methods
 * that need a user report success with empty text when no user id is set.
 */
package com.example.mylibrary.Tool;

import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.ProjectDate.ProjectInfo;

import org.json.JSONArray;
import org.json.JSONException;

//任务同步
public class TaskManager {

    // Daily task list to Constant.taskName, its images to /MRGX/<img>.
    public static void getMRGXTask(final HttpRequestCenter.httpCenterCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Image downloads start only after the list itself has been saved and parsed.
                String err = HttpRequestCenter.ossGet("Pridero/mrgx/task", Constant.taskName);
                String text = "";
                if (err == null) {
                    text = FileUtils.readLocal(Constant.taskName);
                    try {
                        JSONArray tasks = new JSONArray(text);
                        for (int i = 0; i < tasks.length(); i++) {
                            // optString gives "" for entries without an img field, and those
                            // entries are skipped.
                            String img = tasks.getJSONObject(i).optString("img");
                            if (img.length() > 0) {
                                // Errors from image downloads are ignored; only the list download
                                // decides success.
                                HttpRequestCenter.ossGet("Pridero/mrgx/img/" + img, "/MRGX/" + img);
                            }
                        }
                    } catch (JSONException e) {
                        // A list that cannot be parsed still reports success, with its raw text.
                        e.printStackTrace();
                    }
                }
                HttpRequestCenter.answer(callBack, err, text);
            }
        }.start();
    }

    // The logged-in user's task list to /task; with no user it only answers.
    public static void getUserTask(final HttpRequestCenter.httpCenterCallBack callBack) {
        final String uid = ProjectInfo.getUserId();
        if (uid.equals("")) {
            HttpRequestCenter.answer(callBack, null, "");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String err = HttpRequestCenter.ossGet("Pridero/user/" + uid + "/task", Constant.file_task);
                // On success the text is read back from local storage after the save.
                HttpRequestCenter.answer(callBack, err, err == null ? FileUtils.readLocal(Constant.file_task) : "");
            }
        }.start();
    }

    // Uploads /task for the logged-in user; with no user it only answers.
    public static void postTask(final HttpRequestCenter.httpCenterCallBack callBack) {
        final String uid = ProjectInfo.getUserId();
        if (uid.equals("")) {
            HttpRequestCenter.answer(callBack, null, "");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // A missing local task file makes ossPut return null, so success is reported
                // although nothing was uploaded.
                HttpRequestCenter.answer(callBack, HttpRequestCenter.ossPut("Pridero/user/" + uid + "/task", Constant.file_task), "");
            }
        }.start();
    }
}
