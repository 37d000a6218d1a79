/*
 * Forwards sleep-timer broadcasts to one registered callback, passing the broadcast's
 * "currentTime" extra, or -1 when that extra is absent.
 */
package com.example.module_homeframework.listen_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClockReceiver extends BroadcastReceiver {
    public  ClockCallBack callBack;
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives before setClockCallBack has been called is dropped.
        if(callBack != null){
            int currentTime = intent.getIntExtra("currentTime",-1);
            callBack.receiveReceiver(context,intent,currentTime);
        }
    }
    public interface ClockCallBack{
        public void receiveReceiver(Context context, Intent intent,int currentTime);
    }
    public void setClockCallBack(ClockCallBack callBack){
        this.callBack = callBack;
    }
}
