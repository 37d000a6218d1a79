/*
 * Builds a flat, display-ordered list of directory rows from JSON, read either from the file
 * /<reuse_identifier>/mod/dir.p or from a string passed in. Each section in the JSON "data" array
 * becomes one header row followed by its course rows, so headers and items share one list and are
 * told apart by cellType. Both parsing constructors set the static ifReg and this instance's cidS
 * before the loop, because the item constructor reads both for every course row. copyData returns
 * a copy of the list with the header rows left out.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexListBean implements Serializable, Cloneable {
    public String courseCount;
    public String cidS;
    public String bg;
    public String courseType;
    public String cname;
    /**
     * Null until a parsing constructor reaches the "data" array. It stays null with the no-arg
     * constructor, or when the file is missing or empty, or when one of the earlier keys is
     * absent.
     */
    public ArrayList<DetailIndexListBean> index_datas;

    public ArrayList<DetailIndexListBean> getIndex_data() {
        return index_datas;
    }

    public void setIndex_data(ArrayList<DetailIndexListBean> index_data) {
        this.index_datas = index_data;
    }

    public String getCourseType() {
        return courseType;
    }

    public IndexListBean() {
    }

    /**
     * Inner (non-static) class, so each row keeps a link to its IndexListBean and reads that
     * bean's cidS, and the shared ifReg, while parsing.
     */
    public class DetailIndexListBean implements Serializable, Cloneable {
        public String caption = "";
        public String subcaption = "";
        public String uid     = "";
        public String ori_vipS= "";
        public String vipS    = "";
        public String index   = "";
        /**
         * Running position among course rows across all sections, starting at 0; header rows get
         * none. With sections of 2 and 3 items, the rows get 0,1 and then 2,3,4.
         */
        public int num;

        public String cellType = "";
        /**
         * Starts as willPlay (3); the four static constants below are the values used for this
         * field.
         */
        public int playState = IndexListBean.willPlay;
        public String start = "";
        public String progress = "";
        public boolean hasDownload = false;

        public DetailIndexListBean() {
        }

        /**
         * Throws JSONException if caption, subcaption, uid or vip is missing, which stops the
         * calling constructor's loop at this row.
         */
        public DetailIndexListBean(JSONObject data) throws JSONException {
            caption = data.getString("caption");
            subcaption = data.getString("subcaption");
            uid = data.getString("uid");
            // Looks up /<cidS>/abb/<uid> on the SD card list using the outer bean's cidS, so cidS
            // must already be set when rows are built; hasDownload is set from the result.
            String filePath = canshu.CheckFilePath("/" + cidS + "/abb/" + uid,
                    SingleInstance.getInstance().getSdCardsList());
            if(filePath != "") {
                hasDownload = true;
            }
            // ori_vipS always keeps the raw "vip" value, while vipS is forced to "1" when ifReg is
            // true; copyData carries both fields.
            ori_vipS = data.getString("vip");
            if (ifReg) {
                vipS = "1";
            } else {
                vipS = data.getString("vip");
            }
        }

        public DetailIndexListBean copyData() {
            DetailIndexListBean copy = null;
            try {
                // Object.clone makes a field-by-field copy; the manual copy below runs only if
                // clone throws.
                copy = (DetailIndexListBean)this.clone();
            } catch (Exception e) {
                e.printStackTrace();
                copy = new DetailIndexListBean();
                copy.caption = this.caption;
                copy.subcaption = this.subcaption;
                copy.uid = this.uid;
                copy.ori_vipS = this.ori_vipS;
                copy.vipS = this.vipS;
                copy.index = this.index;
                copy.cellType = this.cellType;
            }
            return copy;
        }

    }

    /**
     * Play-state values for playState; willPlay is the default for new rows.
     */
    public static int hadPlay = 0;
    public static int playing = 1;
    public static int pausePlay = 2;
    public static int willPlay = 3;

    /**
     * Static, so the most recent constructor call sets it for every IndexListBean and for all rows
     * built after that call.
     */
    static boolean ifReg = false;
    /**
     * Feeds DetailIndexListBean.num; it is counted per IndexListBean instance, so each parsed list
     * starts at 0.
     */
    int itemCounter = 0;

    public IndexListBean(String reuse_identifier) {
        // Must run before any rows are built, since the row constructor reads ifReg.
        ifReg = canshu.checkifreg(String.valueOf(reuse_identifier),SingleInstance.getInstance().getSdCardsList());

        String filename = canshu.CheckFilePath("/" + reuse_identifier + "/mod/"+"dir.p",
                SingleInstance.getInstance().getSdCardsList());
        // A missing file or empty content leaves every field null. A JSONException partway through
        // keeps the fields and rows set up to that point.
        if(!filename.equals("")) {
            String json = FileUtils.readfromFile(filename);
            if (json.length()>0) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    courseCount = jsonObject.getString("course_num");
                    // Set before the loop because each course row's constructor uses it to build
                    // its lookup path.
                    cidS = jsonObject.getString("cid");
                    bg = jsonObject.getString("bg");
                    courseType = jsonObject.getString("courseType");
                    cname = jsonObject.getString("cname");
                    index_datas = new ArrayList<DetailIndexListBean>();
                    JSONArray data = jsonObject.getJSONArray("data");
                    for(int i = 0;i<data.length();i++) {
                        JSONObject dirItem = data.getJSONObject(i);
                        // cellType "0" marks a section header, "1" a course item
                        DetailIndexListBean oneDir = new DetailIndexListBean();
                        oneDir.caption = dirItem.getString("title");
                        oneDir.cellType = "0";
                        index_datas.add(oneDir);

                        JSONArray courseBean = dirItem.getJSONArray("list");
                        for (int j = 0; j < courseBean.length(); j++) {
                            JSONObject jsonBean = courseBean.getJSONObject(j);
                            DetailIndexListBean bean = new DetailIndexListBean(jsonBean);
                            bean.cellType = "1";
                            bean.num = itemCounter++;
                            // Marks a row's position within one section. With 3 items the rows get
                            // "first", "" and "last"; a lone item gets "oneitem" instead of
                            // "first"; middle items keep the default empty string.
                            if(j == 0) {
                                bean.index = "first";
                                if(courseBean.length() == 1) {
                                    bean.index = "oneitem";
                                }
                            }
                            else if(j == courseBean.length() - 1) {
                                bean.index = "last";
                            }
                            index_datas.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same parsing as the file constructor, but from a JSON string. A parse error keeps the fields
     * set so far and any rows already added.
     */
    public IndexListBean(String reuse_identifier,String json) {
        ifReg = canshu.checkifreg(String.valueOf(reuse_identifier),SingleInstance.getInstance().getSdCardsList());
        try {
            JSONObject jsonObject = new JSONObject(json);
            courseCount = jsonObject.getString("course_num");
            cidS = jsonObject.getString("cid");
            bg = jsonObject.getString("bg");
            courseType = jsonObject.getString("courseType");
            cname = jsonObject.getString("cname");
            index_datas = new ArrayList<DetailIndexListBean>();
            JSONArray data = jsonObject.getJSONArray("data");
            for(int i = 0;i<data.length();i++) {
                JSONObject dirItem = data.getJSONObject(i);
                DetailIndexListBean oneDir = new DetailIndexListBean();
                oneDir.caption = dirItem.getString("title");
                oneDir.cellType = "0";
                index_datas.add(oneDir);

                JSONArray courseBean = dirItem.getJSONArray("list");
                for (int j = 0; j < courseBean.length(); j++) {
                    JSONObject jsonBean = courseBean.getJSONObject(j);
                    DetailIndexListBean bean = new DetailIndexListBean(jsonBean);
                    bean.cellType = "1";
                    bean.num = itemCounter++;
                    if(j == 0) {
                        bean.index = "first";
                        if(courseBean.length() == 1) {
                            bean.index = "oneitem";
                        }
                    }
                    else if(j == courseBean.length() - 1) {
                        bean.index = "last";
                    }
                    index_datas.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of this inner class need an outer instance; this returns a blank row bound to this
     * bean.
     */
    public DetailIndexListBean getDetailIndexListBean() {
        return new DetailIndexListBean();
    }

    /**
     * Copies only course items (cellType "1") and drops the headers. courseType and cname are not
     * copied. A bean with no list gives an empty copy.
     */
    public IndexListBean copyData() {
        IndexListBean copy = new IndexListBean();
        copy.courseCount = courseCount;
        copy.cidS = cidS;
        copy.bg = bg;
        copy.index_datas = new ArrayList<>();
        for (int i = 0; getIndex_data() != null && i < getIndex_data().size(); i++) {
            DetailIndexListBean bean = getIndex_data().get(i);
            // The field initializer gives every row a non-null cellType, so calling equals here
            // does not throw for rows built by this class.
            if(bean.cellType.equals("1")) {
                copy.index_datas.add(bean.copyData());
            }
        }
        return copy;
    }

}
