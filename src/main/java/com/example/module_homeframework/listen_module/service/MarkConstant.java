/*
 * Shared constants and process-wide static state for audio playback. The string constants are the
 * values of the "option" extra that MusicService.onStartCommand matches. The codes from 1008 to
 * 1013 are the what fields of messages the service sends through the client's Messenger. STATE_*
 * values are written to MediaUtils.CUR_STATE. The static fields are shared by the whole process,
 * so every reader sees the last value written.
 */
package com.example.module_homeframework.listen_module.service;

import com.example.module_homeframework.bean.IndexListBean;

public class MarkConstant {
    public static boolean isbackground = false;
    /**
     * 声音文件夹目录
     */
    public static final String dirPaths = "/storage/emulated/0/Android/" + "data/";
    /**
     * 播放
     */
    public static final int STATE_PLAY = 1002;
    /**
     * 暂停
     */
    public static final int STATE_PAUSE = 1003;
    /**
     * 停止
     */
    public static final int STATE_STOP = 1001;

    /**
     * 开始
     */
    public static final String start = "开始";

    /**
     * 进度
     */
    public static final String progress = "进度";

    /**
     * 暂停
     */
    public static final String pause = "暂停";

    /**
     * 停止
     */
    public static final String stop = "停止";

    /**
     * 继续
     */
    public static final String continu = "继续";
    /**
     * 下一曲
     */
    public static final String next = "下一曲";
    /**
     * 上一曲
     */
    public static final String last = "上一曲";

    /**
     * 是否点击列表
     */
    public static boolean isCover  = false;

    /**
     * 是否选中当前状态
     */
    public static boolean isChinese = false;

    /**
     * 当前点击的子类中的楼层索引
     */
    public static int currentBeanIndex = 0;

    /**
     * 是否单句循环
     */
    public static final int MODE_danjuxun = 1004;
    /**
     * 单曲循环
     */
    public static final int MODE_danquxun = 1005;
    /**
     * 列表循环
     */
    public static final int MODE_xunhuan = 1006;
    /**
     * 播放楼层索引
     */
    public static int index = 0;
    public static IndexListBean list_datas;

    /**
     * 更新播放更新交互
     */
    public static final int msg_progress = 1008;
    /**
     * 播放完成交互
     */
    public static final int msg_completion = 1009;
    /**
     * 定时任务结束交互
     */
    public static final int msg_clock_end = 1010;
    /**
     * 更新界面ui
     */
    public static final int change = 1011;
    /**
     * 暂停
     */
    public static final int msg_pause = 1012;
    /**
     * 继续
     */
    public static final int msg_continue = 1013;


    /**
     * Sleep-timer choices. MusicService converts them to 900, 1800, 3600 and 5400 seconds, and
     * converts clock_forbidden to -1, which means no countdown.
     */
    public enum Time{
        clock_fifteen,
        clock_thirty,
        clock_sixty,
        clock_ninety,
        clock_forbidden//禁止定时
    }
    /**
     * Set this before sending the TimeTask option, because that command reads it. ClockEndPlay
     * resets it to clock_forbidden when a countdown ends.
     */
    public static Time clockTime = Time.clock_forbidden;
    /**
     * Option value that starts, restarts or cancels the countdown chosen by clockTime.
     */
    public final static String TimeTask = "定时任务";



}
