/*
 * Plays one audio file at a time from a path, driven by start intents whose "option" extra is one
 * of MarkConstant's strings. Each command also carries a Messenger in its "message" extra, and
 * every reply goes to the most recent one: progress, completion, UI change, pause or continue
 * requests, and the end of the sleep timer. While a track plays, a Timer thread sends the position
 * and duration once a second. A main-thread Handler counts the sleep timer down, broadcasts the
 * remaining seconds and pauses playback at the end. A call-state listener asks the client to pause
 * when the phone rings and to continue after the call ends.
 */
package com.example.module_homeframework.listen_module.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Replaced by every command, so replies always go to the sender of the latest intent.
     */
    private Messenger messenger;
    private MediaPlayer mediaPlayer;
    /**
     * 计时器
     */
    private Timer mTimer;

    /**
     * Set only when ringing interrupted active playback, so a continue request follows only those
     * calls.
     */
    private boolean isTel = false;
    private String spath = "";
    private final OnePhoneStateListener phoneListener = new OnePhoneStateListener();
    public static final String TAG = "MyBroadcastReceiver";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no IBinder, so clients talk to the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);

        mTimer1 = new Timer();
        mTimer1.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0, 1000);

        // Unregistered with LISTEN_NONE in onDestroy.
        TelephonyManager telMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        telMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service recreated after being killed gets a null intent: there is no command and no
        // Messenger to answer, so it waits for the next one.
        if (intent == null) {
            return START_STICKY;
        }
        String option = intent.getStringExtra("option");
        messenger = (Messenger) intent.getExtras().get("message");

        if (MarkConstant.start.equals(option)) {

            String mPath = intent.getStringExtra("path");

            // Starting the path that is already playing changes nothing. The same path is
            // restarted only when it is paused, stopped or finished.
            if (MediaUtils.path.equals(mPath)) {
                boolean isPlaying = mediaPlayer.isPlaying();
                if (!isPlaying) {
                    MediaUtils.path = intent.getStringExtra("path");
                    stop();
                    play(MediaUtils.path);
                }
            } else {
                try {
                    // The change message goes out before the old track stops, so the client can
                    // update its UI for the new path.
                    Message msg = Message.obtain();
                    msg.what = MarkConstant.change;
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                stop();
                MediaUtils.path = intent.getStringExtra("path");

                play(MediaUtils.path);
            }


        } else if (MarkConstant.pause.equals(option)) {
            pause();
        } else if (MarkConstant.continu.equals(option)) {
            continuePlay();
        } else if (MarkConstant.stop.equals(option)) {
            stop();
        } else if (MarkConstant.last.equals(option) || MarkConstant.next.equals(option)) {
            // 上一曲/下一曲不在服务中处理
        } else if (MarkConstant.progress.equals(option)) {
            // The "data" extra is the target position in milliseconds.
            int progress = intent.getIntExtra("data", -1);
            seekPlay(progress);
            if (mediaPlayer != null) {
                // A paused player has no progress timer, so one progress message is sent here to
                // report the new position.
                if (!mediaPlayer.isPlaying()) {
                    uploadProgress();
                }
            }

        } else if (MarkConstant.TimeTask.equals(option)) {
            // Converts the choice to seconds: 15 min gives 900, 30 gives 1800, 60 gives 3600, 90
            // gives 3600 + 1800 = 5400, and forbidden gives -1.
            if (MarkConstant.clockTime == MarkConstant.Time.clock_fifteen) {
                recLen = 900;
            } else if (MarkConstant.clockTime == MarkConstant.Time.clock_thirty) {
                recLen = 1800;
            } else if (MarkConstant.clockTime == MarkConstant.Time.clock_sixty) {
                recLen = 60 * 60;
            } else if (MarkConstant.clockTime == MarkConstant.Time.clock_ninety) {
                recLen = 1 * 60 * 60 + 30 * 60;
            } else if (MarkConstant.clockTime == MarkConstant.Time.clock_forbidden) {
                recLen = -1;
            }
            // Removing any pending tick first means a new choice restarts the countdown instead of
            // running a second one. With -1, nothing is posted again, so the countdown is
            // cancelled.
            clockhandler.removeCallbacks(runnable);
            if (recLen >= 0) {
                clockhandler.postDelayed(runnable, 1000);//延迟1S
            }
        }

        return START_STICKY;
    }

    /**
     * 播放音频
     *
     * @param path
     */
    public void play(String path) {
        spath = path;
        // reset returns the player to its idle state, so setDataSource is accepted whatever state
        // the previous track left it in.
        mediaPlayer.reset();
        try {
            // 设置自定义的DataSource
            mediaPlayer.setDataSource(path);
            // 同步的准备
            mediaPlayer.prepare();
            // 播放开始
            mediaPlayer.start();

            //开始计时器
            startTimer();
            MediaUtils.CUR_STATE = MarkConstant.STATE_PLAY;

        } catch (Exception e) {
            // A second attempt repeats the same steps without reset. If that also fails, endPlay
            // reports completion to the client.
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                //开始计时器
                startTimer();
                MediaUtils.CUR_STATE = MarkConstant.STATE_PLAY;

            } catch (Exception e1) {
                e1.printStackTrace();

                endPlay();

            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {

            // Only a playing track is paused; in any other state the state code and timer are left
            // untouched.
            if (mediaPlayer.isPlaying()) {
                try {

                    mediaPlayer.pause();
                    stopTimer();

                    MediaUtils.CUR_STATE = MarkConstant.STATE_PAUSE;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 继续播放
     */
    public void continuePlay() {
        if (mediaPlayer != null) {
            try {
                // Starts the player whatever its current state; an invalid-state exception is
                // printed and CUR_STATE keeps its old value.
                mediaPlayer.start();
                startTimer();
                MediaUtils.CUR_STATE = MarkConstant.STATE_PLAY;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                stopTimer();
                MediaUtils.CUR_STATE = MarkConstant.STATE_STOP;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拖动音频
     */
    public void seekPlay(int progress) {
        if (mediaPlayer != null) {
            try {
                // Seeking to exactly the duration counts as the end. With a duration of 180000,
                // progress 180000 stops the track and reports completion, while 179999 only seeks.
                if (progress == mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.stop();
                    endPlay();

                } else {
                    mediaPlayer.seekTo(progress);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束播放
     */
    public void endPlay() {
        // Only RemoteException is caught here.
        try {
            MediaUtils.CUR_STATE = MarkConstant.STATE_STOP;

            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_completion;

            // arg1 and arg2 carry the position and duration in milliseconds.
            int progress = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            msg.arg1 = progress;
            msg.arg2 = duration;

            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 暂停播放返回
     */
    public void returnPausePlay() {
        // Only asks the client to pause; the service does not pause the player itself here.
        try {
            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_pause;
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only asks the client to continue; playback resumes when the client sends the continu option.
     */
    public void returnContinuePlay() {
        try {
            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_continue;
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 定时器选择结束
     */
    public void ClockEndPlay() {
        try {
            // Clears the selected timer so the UI shows none after the countdown ends. The state is
            // left to pause(), so a stopped or finished track stays stopped and play starts it again.
            MarkConstant.clockTime = MarkConstant.Time.clock_forbidden;

            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_clock_end;

            // The final position and duration let the client show where playback stopped.
            int progress = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            msg.arg1 = progress;
            msg.arg2 = duration;

            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // Sends the same message as endPlay, so the client handles a natural end and a forced
            // end the same way.
            MediaUtils.CUR_STATE = MarkConstant.STATE_STOP;

            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_completion;

            int progress = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            msg.arg1 = progress;
            msg.arg2 = duration;

            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Creates the one-second progress timer only when none exists, so it never runs alongside
        // the one from startTimer.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        int progress = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();

                        Message msg = Message.obtain();
                        msg.what = MarkConstant.msg_progress;
                        msg.arg1 = progress;
                        msg.arg2 = duration;
                        messenger.send(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
     * startTimer or onPrepared will create a new one.
     */
    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 开始计时器
     */
    private void startTimer() {
        // Any existing timer is cancelled first, so only one ticker sends progress messages.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        // The first tick runs immediately and then once every second, on the Timer's own thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    uploadProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
    }

    /**
     * Sends msg_progress with the position in arg1 and the duration in arg2, both in milliseconds.
     * Every exception is caught because this also runs on the timer thread.
     */
    public void uploadProgress() {
        try {
            int progress = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            Message msg = Message.obtain();
            msg.what = MarkConstant.msg_progress;
            msg.arg1 = progress;
            msg.arg2 = duration;
            messenger.send(msg);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
             * 定时器的线程:
             * */
    Timer mTimer1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Everything onCreate and playback started is stopped and released with the service.
        stopTimer();
        // Stops the remaining ticker and any pending countdown tick, then releases the player.
        mTimer1.cancel();
        clockhandler.removeCallbacks(runnable);
        mediaPlayer.release();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        Log.e("==", "SERVICE IS DEAD");
    }


    /**
     * Created while the service is constructed on the main thread, so the countdown runs on the
     * main thread too.
     */
    Handler clockhandler = new Handler();
    /**
     * Each tick takes one second off recLen. For 900, the broadcasts run from 899 down to 0, and
     * the 901st tick takes it to -1, pauses playback, sends msg_clock_end and broadcasts -1.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // handler自带方法实现定时器
            recLen--;
            if (recLen < 0) {
                clockhandler.removeCallbacks(runnable);
                pause();
                ClockEndPlay();
            } else {
                clockhandler.postDelayed(this, 1000);
            }
            // Each tick, including the final -1, is broadcast with action
            // "com.service.ClockReceiver", which ClockReceiver reads as currentTime.
            Intent intent = new Intent();
            intent.putExtra("currentTime", recLen);
            intent.setAction("com.service.ClockReceiver");
            sendBroadcast(intent);


        }
    };


    /**
     * Seconds left on the sleep timer; -1 means no countdown.
     */
    private int recLen;

    /**
     * The off-hook state is only logged. Ringing during playback sends one pause request, and the
     * next idle state while not playing sends one continue request.
     */
    class OnePhoneStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
                    Log.i(TAG, "[Listener]通话中:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 挂断或拒接时
                    Log.i(TAG, "[Listener]电话挂断:" + incomingNumber);
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            if (isTel) {
                                returnContinuePlay();
                                isTel = false;
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 等待接电话
                    Log.i(TAG, "[Listener]等待接电话:" + incomingNumber);

                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            returnPausePlay();
                            isTel = true;
                        }
                    }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
