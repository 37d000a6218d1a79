/*
 * Loads home page tabs from the JSON array at /home/sy/txt on the SD cards, or from the bundled
 * asset when that file is not found. Each tab's caption is kept in order, and its "p" items are
 * flattened into one list, each tagged with its tab's index. index_hash maps a tab index to the
 * position of that tab's first item in the flat list.
 */
package com.example.module_homeframework.bean;

import android.content.Context;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBean {

    private ArrayList<String> captionArray = new ArrayList<String>();
    public ArrayList<HomePagerDetailBean> beanArrayList = new ArrayList<HomePagerDetailBean>();
    /**
     * E.g. tabs of 3 and 2 items give {0:0, 1:3}, with items 0–2 at tab_index 0 and items 3–4 at
     * tab_index 1. A tab with no items shares its start with the next tab.
     */
    private HashMap<Integer, Integer> index_hash = new HashMap<Integer, Integer>();

    public ArrayList<HomePagerDetailBean> getBeanArrayList() {
        return beanArrayList;
    }

    public ArrayList<String> getCaptionArray() {
        return captionArray;
    }

    public HashMap<Integer, Integer> getIndex_hash() {
        return index_hash;
    }

    public HomePageBean(Context context) {
        String filePath = canshu.CheckFilePath("/home/sy/txt", SingleInstance.getInstance().getSdCardsList());
        String content;
        if (filePath.equals("")) {
            content = FileUtils.readfromAssert("home/sy/txt");
        } else {
            content = FileUtils.readfromFile(filePath);
        }
        // Empty content leaves all three collections empty.
        if (content.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tab = jsonArray.getJSONObject(i);
                    String caption = tab.getString("caption");
                    captionArray.add(caption);
                    index_hash.put(i, beanArrayList.size());
                    // The caption and start index are recorded before "p" is read, so a tab
                    // lacking "p" keeps them while it and all later tabs get no items.
                    JSONArray items = tab.getJSONArray("p");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        HomePagerDetailBean detailBean = new HomePagerDetailBean(item);
                        // Set here from the tab loop, since the constructor only reads the item
                        // JSON.
                        detailBean.tab_index = i;
                        beanArrayList.add(detailBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class HomePagerDetailBean {
        private String samllImg;
        private String bigImg;
        private String title;
        private String cid;
        private int tab_index;

        public String getSamllImg() {
            return samllImg;
        }

        public String getBigImg() {
            return bigImg;
        }

        public String getTitle() {
            return title;
        }

        public String getCid() {
            return cid;
        }

        public int getTab_index() {
            return tab_index;
        }

        /**
         * Keys are read in order; a missing one is caught and leaves its field and the fields
         * after it null.
         */
        public HomePagerDetailBean(JSONObject jsonObject) {
            try {
                samllImg = jsonObject.getString("samllImg");
                bigImg = jsonObject.getString("bigImg");
                title = jsonObject.getString("title");
                cid = jsonObject.getString("cid");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
