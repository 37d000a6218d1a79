/*
 * Loads one lesson's listening data from a JSON text file located through the storage roots: a
 * background value, an icon value and a list of timed lines, each holding a time, an English part
 * and a Chinese part. The outer constructor finds and parses the file, and passes each string of
 * its data array to the inner class to split.
 */
package com.example.module_homeframework.listen_module.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp3LineBean {
    public class mp3DetailBean{
        public String chinese;
        public String english;
        public String time_data;

        public mp3DetailBean(String itemStr) {
            // Splits on the literal separator "|@|" and strips the square brackets from the time
            // field. For example, "[00:01.20]|@|Hello|@|你好" gives time_data "00:01.20", english
            // "Hello" and chinese "你好". A line with fewer than three fields throws
            // ArrayIndexOutOfBoundsException.
            String[] tempArr = itemStr.split("\\|@\\|");
            time_data = tempArr[0].replace("[","").replace("]","");
            english = tempArr[1];
            chinese = tempArr[2];
        }
    }
    public String bg;
    public String icon;
    public ArrayList<mp3DetailBean> mp3data;

    public Mp3LineBean(String cid,String uid){
        // With cid "c1" and uid "u7", the relative path is "/c1/abb/u7/u7.txt".
        String path = canshu.CheckFilePath("/" + cid+ "/abb/" + uid +
                "/" + uid + ".txt",SingleInstance.getInstance().getSdCardsList());
        // mp3data is created before any parsing, so it is never null, even when no file is read.
        mp3data = new ArrayList<>();
        if(path != ""){
            String dataStr = FileUtils.readfromFile(path);
            try {
                JSONObject tempJson = new JSONObject(dataStr);
                bg = tempJson.getString("bg");
                JSONArray dataArr = tempJson.getJSONArray("data");
                for(int index = 0 ; index < dataArr.length() ;index ++){
                    mp3DetailBean tempBean = new mp3DetailBean(dataArr.getString(index));
                    mp3data.add(tempBean);
                }
                icon = tempJson.getString("icon");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
