package com.example.mylibrary.ProjectDate;

import java.util.Date;

public class Constant {

    public static Date inidate;//启动时间
    public static Date splashdata;//闪屏时间
    public static String wx_APP_ID = "YOUR_WX_APP_ID";
    public static final String file_task = "/task";//任务列表
    public static final String file_time = "/histime";//每日任务日期
    public static final String taskName = "/MRGX/task";//每日更新任务
}
