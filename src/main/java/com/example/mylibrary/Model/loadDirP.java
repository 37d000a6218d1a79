package com.example.mylibrary.Model;

import android.os.Handler;

import com.example.mylibrary.Tool.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//读取课程目录 dir.p
public class loadDirP {

    public List<Dinfo> DirArray = new ArrayList<>();

    // Units of every section in order; what 4 tells the handler the list is ready.
    public loadDirP(InputStream in, Handler handler) {
        if (in == null) {
            return;
        }
        try {
            JSONArray sections = new JSONObject(FileUtils.readStream(in)).getJSONArray("data");
            for (int i = 0; i < sections.length(); i++) {
                JSONArray list = sections.getJSONObject(i).getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    Dinfo info = new Dinfo();
                    info.kid = list.getJSONObject(j).getString("uid");
                    info.ktitle = list.getJSONObject(j).getString("caption");
                    DirArray.add(info);
                }
            }
            handler.sendEmptyMessage(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Dinfo {
        public String kid;//uid
        public String ktitle;//caption
    }
}
