/*
 * Time helpers plus one process-wide one-second countdown. prepareCountDownTimer creates the
 * static timer and seeds mTotalTime and mCurrTime, startCountDown schedules the ticking task on
 * it, and stopCountDown saves mCurrTime to SharedPreferences and cancels the timer. The two
 * formatters and the string parser are independent of that state.
 */
package com.example.module_homeframework.listen_module.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class TimeUtils {
	 
	public  static final long  free_use_time5=5*60;//自由使用的时间（秒）
	public  static final long  free_use_time15=15*60;
	private static Timer mTimer;
	public static long mCurrTime;
	public static long mTotalTime;
	
	
	/**
	 * 将时间格式的字符串（分:秒.毫秒）转换为毫秒，"end" 返回 0x7FFFFFFF
	 * 
	 * @return
	 */
	public static long getsyMiliSecond(String syTime) {
		
		long time = 0;
		
		if("end".equals(syTime)){
			
			time = 0x7FFFFFFF;
		}else{
			
			// The input must hold both a colon and a dot, or indexing the split arrays throws;
			// "1:02.5" gives 60000 + 2000 + 5 = 62005 ms, since the part after the dot is added as
			// a plain number.
			String[] strsMS = syTime.split(":");
			
			String min = strsMS[0];
			
			String[] secNM = strsMS[1].split("\\.");
			
			String sec = secNM[0];
			
			String mil  = secNM[1];
			
			time = (Long.parseLong(min) * 60) * 1000 + Long.parseLong(sec) * 1000 + Long.parseLong(mil);
		}
		
		return time;
	}
	
	/**
	 * 根据秒数获取时间分和秒 
	 * 
	 * @param seconds
	 * @return
	 */
	public static String getMMssTimeBySecond(long seconds){
		
		String timeStr = "";
		
		// Both -1 and 0 yield an empty string; otherwise 125 seconds becomes "(2分5秒)".
		if(seconds == -1 || seconds == 0){
			
			return timeStr;
		}
		
		long second = seconds %60;
		
		long minute = seconds /60;
		
		timeStr = "("+minute+"分"+second+"秒"+")"; 
		
		return timeStr;
	}
	
	public static void  prepareCountDownTimer(Context mContext, long totalTime, long currTime){
		
		
		// This only takes effect when no timer exists, so values passed while a countdown is
		// active are ignored.
		if(mTimer == null){
			
			mTimer = new Timer();
			
			mTotalTime = totalTime;
			
			mCurrTime = currTime;
		}
	}
	
	public static void startCountDown(final OnTimeSkipListener onTimeSkipListener){
		
		// With no prepared timer nothing is scheduled and the listener is never called.
		if(mTimer != null){
			// The task cancels the timer it runs on, which stopCountDown may already have cleared.
			final Timer timer = mTimer;
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					
					// The decrement happens before the callback, and the first run has no delay:
					// starting at 3 reports 2, 1, 0, -1 once a second, then cancels. Callbacks run
					// on the timer thread, not the UI thread.
					mCurrTime--;
					if(onTimeSkipListener!=null){
						onTimeSkipListener.onTimeSkip(mTotalTime, mCurrTime);
					}
					if(mCurrTime<0){
						
						timer.cancel();
						mTimer = null;
					}
				}
			}, 0, 1000);
		}
		
	}
	
	public  static void stopCountDown(Context mContext,String numbers){
		
		// The save comes first, so the stored value is whatever mCurrTime the last tick left.
		saveTCTime(mContext,numbers);
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
	}

	
	/**
	 * 保存当前剩余的倒计时时间
	 * 如有需要取出时间，直接根据KEY值取出即可
	 */
	public static void saveTCTime(Context mContext,String numbers) {  
		 SharedPreferences sp =mContext.getSharedPreferences("voca_counter",Context.MODE_PRIVATE);  
	         SharedPreferences.Editor edit = sp.edit(); 
	          
		// The remaining seconds are stored under the caller's key in the "voca_counter"
		// preferences; commit writes synchronously.
		edit.putLong(numbers, mCurrTime);
		edit.commit();

	}  
	public static String getHourOrMinuteByMillSecond(long time){
		
		// Whole minutes within the hour. For example, 1500000 ms gives "25分钟" and 5400000 ms
		// gives "1小时".
		long minute = time % (3600*1000) / 1000 /60;
		
		long hour = (time / (3600*1000));
		
		// At one hour or more only the hour count is returned and the leftover minutes are
		// dropped.
		return (hour == 0 ? minute+"分钟" : hour+"小时");
	}

	/**
	 * Receives the total and remaining seconds on every tick, from the timer thread.
	 */
	public interface OnTimeSkipListener{
		
		void onTimeSkip(long totalTime, long currTime);
	}
}
