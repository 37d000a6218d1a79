/*
 * Keeps per-subject score reports in one shared JSON object loaded from a cache file, and writes
 * the whole object back after each change. Reports sit under a "type_cid" key. Inside it each uid
 * maps to an object with "pro", "star" and "other", and the key "0" holds the total count set by
 * addReport. getTotalScore averages the "pro" values over that count, and the getters turn entries
 * into uid_report objects. JSON lookup errors are caught and printed, leaving the report as it
 * was.
 */
package com.example.mylibrary.Tool;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

//各科的报告缓存
public class ReportTool {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully loaded instance.
     */
    private static volatile ReportTool tool = null;
    /**
     * Static and public, so every user shares, and can change, the same report tree.
     */
    public  static JSONObject report=null;

    public String file_CJ = "/chengji", file_CJ_t = "chengji", file_CJ_temp = "/chengjitemp";

    //单例模式
    public static ReportTool getInstance() {
        if (tool == null) {
            synchronized (ReportTool.class) {//对当前类锁住
                if (tool == null) {
                    // The file is loaded before the instance is published, so no thread gets an
                    // instance whose report is still unloaded.
                    ReportTool loaded = new ReportTool();
                    loaded.loadReportFile();
                    tool = loaded;
                }
            }
        }
        return tool;
    }

    public void loadReportFile(){
        String reportFile= canshu.CheckFilePath(file_CJ,SingleInstance.getInstance().getSdCardsList());
        if (reportFile!="") {
            String fileStr = FileUtils.readfromFile(reportFile);
            if (fileStr.length() > 0) {
                try {
                    report = new JSONObject(fileStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            report=new JSONObject();
        }
        //文件为空或内容无法解析时使用空报告
        if (report==null) {
            report=new JSONObject();
        }
    }

    //添加用户报告
    public void addReport(String type,String cid,String uid,String count,String progress){


        // progress must hold at least three parts separated by "@8@" (score, content, stars), e.g.
        // "85@8@text@8@3"; fewer parts throw ArrayIndexOutOfBoundsException before anything
        // changes.
        String [] tmpCut=progress.split("@8@");
        String u_value=tmpCut[0];//成绩
        String u_info=tmpCut[1];//内容
        String u_start=tmpCut[2];//星级

        JSONObject jsonObject=null;
        try {

            jsonObject = report.getJSONObject(type+"_"+cid);

            JSONObject uid_object=null;
            try {

                uid_object=jsonObject.getJSONObject(uid);
                //比较覆盖
                float last= Float.parseFloat(uid_object.getString("pro"));
                float cur= Float.parseFloat(u_value);
                if (cur>last){
                    uid_object.put("pro",u_value);
                }
                uid_object.put("star",u_start);
                uid_object.put("other",u_info);

            } catch (Exception e) {

                //直接添加u
                try {

                    JSONObject u_object=new JSONObject();

                    u_object.put("pro",u_value);
                    u_object.put("star",u_start);
                    u_object.put("other",u_info);

                    jsonObject.put(uid,u_object);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        } catch (JSONException e) {//直接添加c

            // Reached when no "type_cid" object exists yet; it is created with this uid as its
            // first entry.
            JSONObject c_object=new JSONObject();

            try {

                JSONObject u_object=new JSONObject();

                u_object.put("pro",u_value);
                u_object.put("star",u_start);
                u_object.put("other",u_info);

                c_object.put(uid,u_object);
                report.put(type+"_"+cid,c_object);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        //添加总数
        addCount(type,cid,uid,count);

        //更新到文件
        WriteCJfile();
    }


    private void addCount(String type,String cid,String uid,String count){

        JSONObject jsonObject=null;
        try {

            // Runs after addReport has made sure the "type_cid" object exists; the count under "0"
            // is replaced each time, not added to.
            jsonObject = report.getJSONObject(type+"_"+cid);
            JSONObject u_object=new JSONObject();
            u_object.put("count",count);
            jsonObject.put("0",u_object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    //获取平均分
    public float getTotalScore(String type,String cid){

        JSONObject jsonObject=null;
        float sum=0,total=0,score=0;
        try {

            jsonObject = report.getJSONObject(type+"_"+cid);

            Iterator<String> iterator = jsonObject.keys();

            while(iterator.hasNext()){
                String key = iterator.next();
                // Key "0" supplies the divisor and every other key adds its "pro"; with scores 80
                // and 60 and a count of 4 the average is 35.
                if (!key.equals("0")) {

                    String value = jsonObject.getJSONObject(key).getString("pro");
                    float pro = Float.parseFloat(value);
                    sum = sum + pro;
                } else {

                    String value = jsonObject.getJSONObject(key).getString("count");
                    total= Float.parseFloat(value);

                }
            }

            // With no "0" entry or a count of 0 the result stays 0, and a missing "type_cid" also
            // gives 0.
            if (total>0) score=sum/total;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return score;
    }

    // 删除报告
    public void deleteReport(String type,String cid,String uid){
        JSONObject jsonObject=null;
        try {

            jsonObject = report.getJSONObject(type+"_"+cid);

            // Removing an absent uid changes nothing; the file is rewritten even when the lookup
            // fails.
            jsonObject.remove(uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WriteCJfile();
    }

    //写入缓存文件
    private void WriteCJfile() {
        //写入本地文件
        FileUtils.writeStringInTempFile(report.toString(),file_CJ_t);
    }


    public ArrayList<uid_report> getCidReport(String type,String cid){
        ArrayList<uid_report> list=new ArrayList<>();

        JSONObject jsonObject=null;
        try {

            jsonObject = report.getJSONObject(type+"_"+cid);

            Iterator<String> iterator = jsonObject.keys();

            while(iterator.hasNext()){
                String key = iterator.next();
                //"0"存放的是总数，不是报告
                if (key.equals("0")) continue;

                // An entry missing "pro", "star" or "other" throws and ends the loop, returning
                // only the reports gathered before it.
                JSONObject uid_object=jsonObject.getJSONObject(key);

                uid_report u_report=new uid_report();
                u_report.pro=uid_object.getString("pro");
                u_report.start=uid_object.getString("star");
                u_report.other=uid_object.getString("other");

                list.add(u_report);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public uid_report getUidReport(String type,String cid,String uid){
        JSONObject jsonObject=null;
        // Stays null when the subject, the uid or any field is missing.
        uid_report u_report=null;
        try {

            jsonObject = report.getJSONObject(type+"_"+cid);

            JSONObject uid_object=jsonObject.getJSONObject(uid);

            u_report=new uid_report();
            u_report.pro=uid_object.getString("pro");
            u_report.start=uid_object.getString("star");
            u_report.other=uid_object.getString("other");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return u_report;
    }


    /**
     * Holder for one uid's entry; "start" carries the stored "star" value.
     */
    public class uid_report{
        public String pro="";//进度
        public String start="";//星星
        public String other;//内容
    }
}
