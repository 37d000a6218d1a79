package com.example.module_homeframework.listen_module.bean;

import android.os.Bundle;

import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.listen_module.service.MarkConstant;

public class StateBean {

    public static void writeStateBundle(Bundle outState) {
        outState.putSerializable("list_datas", MarkConstant.list_datas);
        outState.putInt("index", MarkConstant.index);
        outState.putInt("currentBeanIndex", MarkConstant.currentBeanIndex);
        outState.putBoolean("isCover", MarkConstant.isCover);
        outState.putBoolean("isChinese", MarkConstant.isChinese);
    }

    public static void getStateBeanBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        MarkConstant.list_datas = (IndexListBean) savedInstanceState.getSerializable("list_datas");
        MarkConstant.index = savedInstanceState.getInt("index");
        MarkConstant.currentBeanIndex = savedInstanceState.getInt("currentBeanIndex");
        MarkConstant.isCover = savedInstanceState.getBoolean("isCover");
        MarkConstant.isChinese = savedInstanceState.getBoolean("isChinese");
    }
}
