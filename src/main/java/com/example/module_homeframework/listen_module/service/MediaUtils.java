package com.example.module_homeframework.listen_module.service;

public class MediaUtils {
    public static int CUR_STATE = MarkConstant.STATE_STOP;
    public static int CUR_MODE = MarkConstant.MODE_xunhuan;
    public static String path = "";

    public static String duration2Str(int ms) {
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
