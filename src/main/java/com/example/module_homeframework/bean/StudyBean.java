/*
 * Reads the JSON file /<cid>/abb/<uid>/<uid>.txt from the SD card list and fills eight icon and
 * background strings, plus a list of detail entries. Each element of "data" is handled according
 * to its moduleType, and only type "1" adds an entry, so dataArr holds only those. If the file is
 * missing, every field stays null.
 */
package com.example.module_homeframework.bean;

import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyBean {
    public String k1_icon,k2_icon,k3_icon,k4_icon,k1_bg,k2_bg,k3_bg,k4_bg;
    public ArrayList<detailStudyBean> dataArr;


    public class detailStudyBean{
        /**
         * The constructor fills only starttime, vname, c, e and g; the other fields stay null.
         */
        public String starttime,vname,c,e,g,rem,remstr,j,w,ye,y,fid,type;
    }

    public StudyBean() {

    }

    public StudyBean(String cid,String uid) {
        String filePath = canshu.CheckFilePath("/" + cid + "/abb/" +uid+"/"+uid+".txt",
                SingleInstance.getInstance().getSdCardsList());
        if(!filePath.equals("")) {
            String json = FileUtils.readfromFile(filePath);
            try {
                JSONObject jsonObject = new JSONObject(json);
                k1_icon = jsonObject.getString("k1_icon");
                k2_icon = jsonObject.getString("k2_icon");
                k3_icon = jsonObject.getString("k3_icon");
                k4_icon = jsonObject.getString("k4_icon");
                k1_bg = jsonObject.getString("k1_bg");
                k2_bg = jsonObject.getString("k2_bg");
                k3_bg = jsonObject.getString("k3_bg");
                k4_bg = jsonObject.getString("k4_bg");

                // Created only after all eight icon and bg keys have been read. If any of them is
                // missing, the JSONException skips the list and dataArr stays null.
                dataArr = new ArrayList<detailStudyBean>();
                JSONArray data = jsonObject.getJSONArray("data");
                for(int i = 0; i < data.length();i++) {
                    JSONObject dirItem = data.getJSONObject(i);
                    String moduleType = dirItem.getString("moduleType");
                    // getString and getJSONObject throw when a key is absent, which ends the loop;
                    // entries added before that stay in dataArr.
                    JSONObject moduleData = dirItem.getJSONObject("moduleData");
                    detailStudyBean bean = new detailStudyBean();
                    if(moduleType.equals("1")) {
                        // long key names first, short ones as fallback
                        try{
                            // Brackets are stripped anywhere in the value, so "[1,2]" becomes
                            // "1,2". If neither key exists, the field stays null and the trace of
                            // the first failure is printed.
                            bean.starttime = moduleData.getString("starttime").replace("[","").replace("]","");
                        }catch (Exception ex) {
                            try {
                                bean.starttime = moduleData.getString("t").replace("[", "").replace("]", "");
                            }catch (Exception ee) {
                                ex.printStackTrace();
                            }
                        }
                        try {
                            bean.vname = moduleData.getString("vname");
                        }catch (Exception ex) {
                            try {
                                bean.vname = moduleData.getString("v");
                            }catch (Exception ee) {
                                ex.printStackTrace();
                            }
                        }
                        // Unlike starttime and vname, these have no fallback key, so a missing one
                        // stops parsing of this entry and all later ones.
                        bean.c = moduleData.getString("c");
                        bean.e = moduleData.getString("e");
                        bean.g = moduleData.getString("g");
                        dataArr.add(bean);
                    }else if(moduleType.equals("2")){

                    }else if(moduleType.equals("3")){

                    }else if(moduleType.equals("4")){

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
