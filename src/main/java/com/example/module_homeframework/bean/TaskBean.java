/*
 * Keeps a list of study tasks keyed by course id, mirrored in a JSON array file and reached
 * through the shared instance from getInstance. update reads the file into beanArrayList. findCid,
 * cheackMRRW and writeMyTask load it when it is null, while add expects it already loaded. add,
 * delete and cheackMRRW change the list, write the whole list back under "task" and post it
 * through uploadOss. For entries whose mrgx is "0", the stored unit uid is recomputed from
 * per-unit progress reports when the stored date string differs from today's. writeMyTask merges a
 * second task file into the local one before reloading and refreshing.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.ReportTool;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.TaskManager;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
"cid":"1232",
"uid":"1",
"time":"20190305",
"title":"123321",
"subtitle":"df",
"type":"1",
"mrgx":"1",
"img":"asdf",
"js":"fasd"
*/
public class TaskBean {

    /**
     * Course id. findCid, delete and add match entries on it, and add also compares it with the
     * home page entry's cid.
     */
    private String cid;
    /**
     * Unit number as a string, recomputed from progress reports by add and updateMRRW.
     */
    private String uid;
    private String time;
    private String subtitle;
    private String title;
    private String type;
    /**
     * updateMRRW recomputes uid only for entries whose value is "0", and add always sets "0".
     */
    private String mrgx;
    private String img;
    /**
     * Holds the indexStr passed to add, which updateMRRW hands to IndexListBean to rebuild the
     * course. It stays null when the file entry lacks the key.
     */
    private String js;


    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getJs() {
        return js;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getMrgx() {
        return mrgx;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 实例变量,初始为null
     */
    private static TaskBean instance = null;

    /**
     * 获取单例实例.<br>
     */
    public static TaskBean getInstance() {
        // Lazily creates the shared instance whose beanArrayList the other methods use. The
        // TaskBean objects inside the list are separate plain instances built with new.
        if (instance == null) {
            synchronized (TaskBean.class) {
                if (instance == null) {
                    instance = new TaskBean();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until update has run once on the shared instance.
     */
    public ArrayList<TaskBean> getBeanArrayList() {
        return beanArrayList;
    }

    /**
     * Null until the first update. Each update replaces it with a new list, so references taken
     * earlier keep the old contents.
     */
    public ArrayList<TaskBean> beanArrayList;

    /**
     * Resolves taskName through canshu.CheckFilePath against the SD card list and parses the file
     * as a JSON array of task objects into a fresh beanArrayList.
     */
    public TaskBean update(String taskName) {
        String path = canshu.CheckFilePath(taskName, SingleInstance.getInstance().getSdCardsList());
        // The list is replaced before reading, so a missing or empty file leaves an empty list
        // rather than the previous entries.
        beanArrayList = new ArrayList<TaskBean>();
        if(path!=""){
            String str = FileUtils.readfromFile(path);
            if (str.length() > 0) {
                try {
                    // A JSONException, including one thrown by getString on a missing key, ends
                    // the loop. Entries added before it stay in the list.
                    JSONArray taskJson = new JSONArray(str);

                    for (int i = 0; i < taskJson.length(); i++) {
                        JSONObject object = taskJson.getJSONObject(i);
                        TaskBean bean = new TaskBean();
                        bean.cid = object.getString("cid");
                        bean.uid = object.getString("uid");
                        bean.time = object.getString("time");
                        bean.subtitle = object.getString("subtitle");
                        bean.title = object.getString("title");
                        bean.type = object.getString("type");
                        bean.mrgx = object.getString("mrgx");
                        bean.img = object.getString("img");
                        // js may be absent; that failure is ignored and the field stays null.
                        try {
                            bean.js = object.getString("js");
                        } catch (Exception e) {

                        }
                        beanArrayList.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the same instance so callers can chain, e.g.
        // getInstance().update(name).getBeanArrayList().
        return this;

    }

    /**
     * Loads the list on first use, then scans it linearly and returns true at the first entry
     * whose cid equals the argument.
     */
    public boolean findCid(String cid) {
        if (beanArrayList == null) {
            this.update(Constant.file_task);
        }
        for (int i = 0; i < beanArrayList.size(); i++) {
            TaskBean bean = beanArrayList.get(i);
            // bean.cid is the receiver, so a null argument never matches.
            if (bean.cid.equals(cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry with the same cid as b, not b itself, then writes and posts the
     * remaining list. When the list was never loaded, nothing happens.
     */
    public void delete(TaskBean b) {
        String cids = b.getCid();
        if (beanArrayList != null) {
            for (int i = 0; i < beanArrayList.size(); i++) {
                TaskBean bean = beanArrayList.get(i);
                if (bean.cid.equals(cids)) {
                    // Only one entry is removed even if several share the cid.
                    beanArrayList.remove(i);
                    break;
                }
            }
            // Rebuilds the file contents from every remaining entry, including js.
            JSONArray array = new JSONArray();
            for (int i = 0; i < beanArrayList.size(); i++) {
                TaskBean bean = beanArrayList.get(i);
                JSONObject object = new JSONObject();
                try {
                    object.put("cid", bean.cid);
                    object.put("uid", bean.uid);
                    object.put("time", bean.time);
                    object.put("subtitle", bean.subtitle);
                    object.put("title", bean.title);
                    object.put("type", bean.type);
                    object.put("img", bean.img);
                    object.put("mrgx", bean.mrgx);
                    object.put("js", bean.js);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Written once after the loop, so an empty list is saved too.
            FileUtils.writeDataFileToFile(array.toString(), "task");
            // Posting follows the write, and its result is not checked.
            uploadOss();
        }

    }

    /**
     * Adds or refreshes the task for course.cidS from the home page entry with the same cid, and
     * stores indexStr in js so updateMRRW can rebuild the course later. The list must already be
     * loaded; unlike findCid this method does not load it. The task file is written and posted
     * even when no home page entry matches.
     */
    public void add(IndexListBean course,String indexStr) {
        // Home page entries are read fresh on each call. Only an entry whose cid equals
        // course.cidS leads to a list change.
        HomePageBean homePage = new HomePageBean(UIUtils.getContext());
        for (int i = 0; i < homePage.getBeanArrayList().size(); i++) {
            HomePageBean.HomePagerDetailBean detailBean = homePage.getBeanArrayList().get(i);
            if (detailBean.getCid().equals(course.cidS)) {
                // Three paths follow: refresh an existing entry for the cid, append a new entry
                // when the cid is absent, or append one when the list is empty.
                if (beanArrayList.size()>0) {
                    boolean isexist = true;
                    boolean isexistcid = false;
                    TaskBean existing = null;
                    for (int j = 0; j < beanArrayList.size(); j++) {
                        existing = beanArrayList.get(j);
                        if (existing.cid.equals(course.cidS)) {
                            isexistcid = true;
                            // When the date file holds today's date in this format, the existing
                            // entry is left untouched.
                            String timePath = canshu.CheckFilePath(Constant.file_time, SingleInstance.getInstance().getSdCardsList());

                            if (timePath != "") {
                                String str = FileUtils.readfromFile(timePath);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                                Date date = new Date(System.currentTimeMillis());
                                String dateStr = simpleDateFormat.format(date);
                                if (str.equals(dateStr)) {
                                    isexist = false;
                                    break;
                                }
                            }
                            // existing stays the entry of this cid.
                            break;
                        }
                    }
                    if (isexistcid){
                        if (isexist){
                            // The IndexListBean built from the cid supplies courseCount,
                            // courseType and the cid used for the progress lookup.
                            IndexListBean dataSource = new IndexListBean(course.cidS);
                            // Integer.parseInt throws NumberFormatException when courseCount is
                            // null or not numeric, and add then returns before writing anything.
                            int c = Integer.parseInt(dataSource.courseCount);
                            // Searches units 1 to c-1 and stops at the first one whose reported
                            // progress is below 1 or whose report is missing; that unit number
                            // becomes uid; when units 1 to c-1 are all done, uid is "1". With
                            // courseCount "4", progress "1" for unit 1 and "0.5" for unit 2, uid is
                            // "2". A courseCount of "1" or less runs no iterations and changes
                            // nothing.
                            for (int k = 1; k < c; k++) {
                                ReportTool.uid_report pro_info = ReportTool.getInstance().getUidReport(dataSource.courseType, dataSource.cidS,k+"");
                                // The length check keeps Float.parseFloat off an empty progress
                                // string. An empty string falls through to the else branch and,
                                // before the last unit, to the next k.
                                if (pro_info != null && pro_info.pro.length() > 0 && Float.parseFloat(pro_info.pro)<1) {
                                    // existing is the entry found by the cid search above,
                                    // refreshed in place so its list position is kept.
                                    existing.cid = course.cidS;
                                    existing.uid = k + "";
                                    existing.time = "";
                                    existing.title = detailBean.getTitle();
                                    existing.subtitle = "";
                                    existing.mrgx = "0";
                                    existing.type = course.courseType;
                                    existing.img = detailBean.getSamllImg();
                                    existing.js = indexStr;
                                    break;
                                } else if (k == c - 1 || pro_info == null) {
                                    existing.cid = course.cidS;
                                    existing.uid = pro_info == null ? k + "" : "1";
                                    existing.time = "";
                                    existing.title = detailBean.getTitle();
                                    existing.subtitle = "";
                                    existing.mrgx = "0";
                                    existing.type = course.courseType;
                                    existing.img = detailBean.getSamllImg();
                                    existing.js = indexStr;
                                    break;
                                }
                            }
                        }
                    }else {
                        // The cid is not yet present. The same search appends at most one new
                        // entry, and with a courseCount of "1" or less nothing is appended.
                        IndexListBean dataSource = new IndexListBean(course.cidS);
                        int c = Integer.parseInt(dataSource.courseCount);
                        for (int k = 1; k < c; k++) {
                            ReportTool.uid_report pro_info = ReportTool.getInstance().getUidReport(dataSource.courseType, dataSource.cidS,k+"");
                            TaskBean bean = new TaskBean();
                            if (pro_info != null && pro_info.pro.length() > 0 && Float.parseFloat(pro_info.pro)<1) {
                                bean.cid = course.cidS;
                                bean.uid = k + "";
                                bean.time = "";
                                bean.title = detailBean.getTitle();
                                bean.subtitle = "";
                                bean.mrgx = "0";
                                bean.type = course.courseType;
                                bean.img = detailBean.getSamllImg();
                                bean.js = indexStr;
                                beanArrayList.add(bean);
                                break;
                            } else if (k == c - 1 || pro_info == null) {
                                bean.cid = course.cidS;
                                bean.uid = pro_info == null ? k + "" : "1";
                                bean.time = "";
                                bean.title = detailBean.getTitle();
                                bean.subtitle = "";
                                bean.mrgx = "0";
                                bean.type = course.courseType;
                                bean.img = detailBean.getSamllImg();
                                bean.js = indexStr;
                                beanArrayList.add(bean);
                                break;
                            }
                        }
                    }

                } else {
                    // Empty list: this is the same search as the branch above.
                    IndexListBean dataSource = new IndexListBean(course.cidS);
                    int c = Integer.parseInt(dataSource.courseCount);
                    for (int k = 1; k < c; k++) {
                        ReportTool.uid_report pro_info = ReportTool.getInstance().getUidReport(dataSource.courseType, dataSource.cidS,k+"");
                        TaskBean bean = new TaskBean();
                        if (pro_info != null && pro_info.pro.length() > 0 && Float.parseFloat( pro_info.pro)<1) {
                            bean.cid = course.cidS;
                            bean.uid = k + "";
                            bean.time = "";
                            bean.title = detailBean.getTitle();
                            bean.subtitle = "";
                            bean.mrgx = "0";
                            bean.type = course.courseType;
                            bean.js = indexStr;
                            bean.img = detailBean.getSamllImg();
                            beanArrayList.add(bean);
                            break;
                        } else if (k == c - 1 || pro_info == null) {
                            bean.cid = course.cidS;
                            bean.uid  = pro_info == null ? k + "" : "1";
                            bean.time = "";
                            bean.title = detailBean.getTitle();
                            bean.subtitle = "";
                            bean.mrgx = "0";
                            bean.type = course.courseType;
                            bean.js = indexStr;
                            bean.img = detailBean.getSamllImg();
                            beanArrayList.add(bean);
                            break;
                        }
                    }

                }
                // Only the first home page entry with the cid is used.
                break;
            }
        }
        // The list is serialized and written even when nothing changed, so after add the file
        // mirrors beanArrayList.
        JSONArray array = new JSONArray();
        for (int j = 0; j < beanArrayList.size(); j++) {
            TaskBean bean = beanArrayList.get(j);
            JSONObject object = new JSONObject();
            try {
                object.put("cid", bean.cid);
                object.put("uid", bean.uid);
                object.put("time", bean.time);
                object.put("subtitle", bean.subtitle);
                object.put("title", bean.title);
                object.put("type", bean.type);
                object.put("mrgx", bean.mrgx);
                object.put("img", bean.img);
                object.put("js", bean.js);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtils.writeDataFileToFile(array.toString(), "task");
        uploadOss();
    }

    /**
     * Loads the list if needed and recomputes uids when the stored date is not today's. It then
     * writes and posts the list unless the list is empty.
     */
    public void cheackMRRW() {
        if (beanArrayList == null) {
            this.update(Constant.file_task);
        }

        //重复取数据时间重置后需要从本地读取之前的task值做比较找到准确的uid值


        String timePath = canshu.CheckFilePath(Constant.file_time, SingleInstance.getInstance().getSdCardsList());

        // With no date file the refresh always runs, and updateMRRW then writes today's date under
        // "histime".
        if (timePath != "") {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = new Date(System.currentTimeMillis());
            String curStr = simpleDateFormat.format(date);
            String hisStr = FileUtils.readfromFile(timePath);
            if (!curStr.equals(hisStr)) {
                updateMRRW();
            }
        } else {
            updateMRRW();
        }

        JSONArray array = new JSONArray();
        for (int j = 0; j < beanArrayList.size(); j++) {
            TaskBean bean = beanArrayList.get(j);
            JSONObject object = new JSONObject();
            try {
                object.put("cid", bean.cid);
                object.put("uid", bean.uid);
                object.put("time", bean.time);
                object.put("subtitle", bean.subtitle);
                object.put("title", bean.title);
                object.put("type", bean.type);
                object.put("mrgx", bean.mrgx);
                object.put("img", bean.img);
                object.put("js", bean.js);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike delete and add, an empty list is not written, so the file keeps its old contents.
        if (beanArrayList.size()!=0){
            FileUtils.writeDataFileToFile(array.toString(), "task");
            uploadOss();
        }
    }

    /**
     * Each entry with mrgx "0" gets its course rebuilt from js and the same unit search as add.
     * Today's date is then stamped under "histime" whether or not any entry changed.
     */
    private void updateMRRW() {
        if (beanArrayList.size() > 0) {
            for (int i = 0; i < beanArrayList.size(); i++) {
                TaskBean bean = beanArrayList.get(i);
                if (bean.getMrgx().equals("0")) {
                    // The first argument is empty, so the course data comes from the stored js
                    // string.
                    IndexListBean course = new IndexListBean("", bean.getJs());
                    int count = Integer.parseInt(course.courseCount);
                    // As in add, uid becomes the first k that qualifies, or "1" when every unit is
                    // done; with a courseCount of "1" or less the stored uid is kept.
                    for (int k = 1; k < count; k++) {
                        ReportTool.uid_report pro_info = ReportTool.getInstance().getUidReport(course.courseType, course.cidS, k + "");
                        if (pro_info != null&&pro_info.pro.length()>0&&Float.parseFloat(pro_info.pro)<1) {
                            bean.uid = k + "";
                            break;
                        } else if (k == count - 1 || pro_info == null) {
                            bean.uid = pro_info == null ? k + "" : "1";
                            break;
                        }
                    }
                }
            }
        }
        // The date format matches the one that add and cheackMRRW compare against.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        FileUtils.writeDataFileToFile(simpleDateFormat.format(date), "histime");

    }

    /**
     * Merges entries from the Constant.taskName file into the local task file by cid, or copies
     * that file whole when no local task file exists. It then reloads the list and runs the
     * date-gated refresh.
     */
    public void writeMyTask() {
        String taskPath = canshu.CheckFilePath(Constant.file_task, SingleInstance.getInstance().getSdCardsList());
        if (taskPath != "") {
            String str = FileUtils.readfromFile(taskPath);
            JSONArray mrJson = null;
            JSONArray taskJson = null;
            String mrStr = "";


            // If this file is missing or unparseable, mrJson stays null and the local file is
            // rewritten unchanged.
            String path = canshu.CheckFilePath(Constant.taskName, SingleInstance.getInstance().getSdCardsList());
            if (path != "") {
                mrStr = FileUtils.readfromFile(path);
                try {
                    mrJson = new JSONArray(mrStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                taskJson = new JSONArray(str);
                for (int i = 0; i < taskJson.length(); i++) {
                    JSONObject object = taskJson.getJSONObject(i);
                    String cid = object.getString("cid");
                    if (mrJson != null) {
                        // There is no break, so with duplicate cids in mrJson the last match wins.
                        // Entries present only in mrJson are not added.
                        for (int j = 0; j < mrJson.length(); j++) {
                            JSONObject mrObject = mrJson.getJSONObject(j);
                            String mrCid = mrObject.getString("cid");
                            if (cid.equals(mrCid)) {
                                object.put("cid", mrObject.getString("cid"));
                                object.put("uid", mrObject.getString("uid"));
                                object.put("time", mrObject.getString("time"));
                                object.put("subtitle", mrObject.getString("subtitle"));
                                object.put("title", mrObject.getString("title"));
                                object.put("type", mrObject.getString("type"));
                                object.put("mrgx", mrObject.getString("mrgx"));
                                object.put("img", mrObject.getString("img"));
                                // js is optional, as in update: when absent the key is dropped.
                                object.put("js", mrObject.opt("js"));
                            }
                        }
                    }
                }
                // The file is written only when the local file parsed. A JSONException skips the
                // write, but update and cheackMRRW still run.
                String name = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), Constant.file_task);
                File f = new File(name);
                FileUtils.writeToFile(taskJson.toString(), f);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No local task file exists here, so the other file's text is copied as is, without
            // parsing.
            try {
                String path = canshu.CheckFilePath(Constant.taskName, SingleInstance.getInstance().getSdCardsList());
                if (path != "") {
                    String str = FileUtils.readfromFile(path);
                    String name = canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), Constant.file_task);
                    File f = new File(name);
                    f.createNewFile();
                    FileUtils.writeToFile(str, f);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The reload picks up the merged file, and cheackMRRW may then recompute uids and post the
        // list.
        update(Constant.file_task);
        cheackMRRW();
    }

    /**
     * Posts through TaskManager.postTask with empty callbacks, so success and failure are both
     * ignored.
     */
    private void uploadOss(){
        TaskManager.postTask(new HttpRequestCenter.httpCenterCallBack() {
            @Override
            public void successCallback(String json) {

            }

            @Override
            public void failureCallback(String failure) {

            }
        });
    }
}
