/*
 * Plays short game sound effects through one shared SoundPool that is created, and has its six
 * samples loaded, on the first call. play maps a number from 1 to 6 to a loaded sample id, pauses
 * every active stream in the pool, then plays the chosen sample once at full volume.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.example.module_homeframework.R;

public class SoundPoolUtils {
    static int soundPool_answer_right;
    static int soundPool_answer_wrong;
    static int soundPool_fail;
    static int soundPool_star_disapear;
    static int soundPool_turn;
    static int soundPool_win;
    /**
     * Created once by getSoundPool; the six sample-id fields above hold the ids returned by its
     * load calls.
     */
    static SoundPool soundPool;
    static SoundPoolUtils instance;
    private static SoundPool getSoundPool(Context mContext) {
        if (soundPool == null){
            // Allows up to 9 simultaneous streams on the music stream; the sample ids are set only
            // in this first-call branch, so they stay 0 until then.
            soundPool =  new SoundPool(9,AudioManager.STREAM_MUSIC, 1);
            soundPool_answer_right = soundPool.load(mContext, R.raw.answer_right,9);// 在初始化的时候加载声音文件
            soundPool_answer_wrong = soundPool.load(mContext,R.raw.answer_wrong,9);// 在初始化的时候加载声音文件
            soundPool_fail = soundPool.load(mContext,R.raw.fail,9);// 在初始化的时候加载声音文件
            soundPool_star_disapear = soundPool.load(mContext,R.raw.star_disapear,9);// 在初始化的时候加载声音文件
            soundPool_turn = soundPool.load(mContext,R.raw.turn,9);// 在初始化的时候加载声音文件
            soundPool_win = soundPool.load(mContext,R.raw.win,9);// 在初始化的时候加载声音文件
        }
        return soundPool;
    }
    //1：答对
    //2：答错
    //3：失败
    //4：污染消失
    //5：翻格子
    //6：完结撒花
    public static void play(Context mContext,int ID){
        soundPool = getSoundPool(mContext);
        // autoPause pauses every stream currently playing in this pool, so a new effect cuts off
        // the one before it.
        soundPool.autoPause();
        final int finalSoundID ;
        int  SoundID = 0;
        // An ID outside 1 to 6 leaves SoundID at 0.
        switch (ID){
            case 1 :
                SoundID = soundPool_answer_right;
                break;
            case 2 :
                SoundID = soundPool_answer_wrong;
                break;
            case 3 :
                SoundID = soundPool_fail;
                break;
            case 4 :
                SoundID = soundPool_star_disapear;
                break;
            case 5 :
                SoundID = soundPool_turn;
                break;
            case 6 :
                SoundID = soundPool_win;
                break;
        }
        try {
            soundPool.play(SoundID, 1, 1, 1, 0, 1);
        }catch (Exception e){

        }
        finalSoundID = SoundID ;
        // Each call replaces the listener set by the previous call; the callback plays
        // finalSoundID again when a completed sample id equals ID.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (ID == sampleId){
                    soundPool.play(finalSoundID,1, 1, 1, 0, 1);
                }
            }
        });
    }

}
