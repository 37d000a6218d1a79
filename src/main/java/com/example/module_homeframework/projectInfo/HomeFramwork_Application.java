/*
 * Application entry point. onCreate stores the application context, a main-thread Handler and the
 * thread and process ids in static fields. It then configures an OSS client, initializes xUtils
 * and creates the speech evaluator and synthesizer that other code reads through static fields. It
 * ends by installing a default uncaught-exception handler that stops MusicService and ends the
 * process.
 */
package com.example.module_homeframework.projectInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.example.module_homeframework.listen_module.service.MusicService;
import com.example.module_homeframework.spovoc_module.Utils.PermissionManager;
import com.example.mylibrary.Activity.MyApplication;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import org.xutils.x;

public class HomeFramwork_Application extends MyApplication{

	/**
	 * These statics are filled once in onCreate and hold null or 0 before then.
	 */
	public static Context mContext = null;
	public static Handler mHandlers = null;
	public static Thread mainThread = null;
	public static int mainThreadId = 0 ;
	public static int myPid=0;

    public static SpeechEvaluator mSpeechEvaluator;
    public static SpeechSynthesizer mSpeechSynthesizer;
    public static OSSCredentialProvider credentialProvider;
    public Application instance;

    /**
     * Prints the stack trace, then calls restartApp, which ends the process. It is installed last
     * in onCreate, so exceptions thrown during the earlier setup do not reach it.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();

            //这里添加自定义提示框或者崩溃后执行的其他操作
            restartApp();
        }
    };

	@Override
	public void onCreate() {
	    super.onCreate();


        mContext = getApplicationContext();
        // Created in onCreate, this Handler is bound to the main looper; mainThreadId comes from
        // myTid, the Linux thread id, not Thread.getId.
        mHandlers = new Handler();
        mainThread = Thread.currentThread();
        mainThreadId = android.os.Process.myTid();
        myPid = android.os.Process.myPid();

        // 在程序启动时设置你的key
        // 该地方的key和secre建议从程序服务端获得后使用，不要直接放在移动终端里，这样极其容易被破解！
        credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Timeouts of 15 s, at most 5 concurrent requests and 2 retries apply to every request
        // this client makes.
        oss = new OSSClient(getApplicationContext(), "http://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
        //在使用之前初始化
        x.Ext.init(this);

        /**
		 * 科大讯飞初始化
		 */
        loadinit();
        // instance is assigned only after all the setup above has finished.
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
	}

    /**
     * Uses mContext, so it must run after onCreate has assigned it. The evaluator is set for
     * English sentence reading with UTF-8 text, and it saves recordings to msc/ise.pcm on external
     * storage.
     */
    public void loadinit(){
        SpeechUtility.createUtility(mContext, "appid=" + "YOUR_APP_ID");
        mSpeechEvaluator = SpeechEvaluator.createEvaluator(mContext, null);
        // 以下语句用于设置测评语音语言
        String ent = "en_us";
        mSpeechEvaluator.setParameter("language", ent);
        mSpeechEvaluator.setParameter("category", "read_sentence");
        mSpeechEvaluator.setParameter("text_encoding", "utf-8");
        String saveResultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.pcm";
        mSpeechEvaluator.setParameter("ise_audio_path", saveResultPath);

        //语音接口权限
        PermissionManager.getInstance().get_RECORD_AUDIO_Permission(mContext);

        //语音合成
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
            @Override
            public void onInit(int code) {
                // The parameters are applied from the init callback, so they take effect only once
                // the synthesizer reports that initialization has finished.
                setParam(mSpeechSynthesizer, 0);
            }
        });
    }

    /**
     * Clearing "params" first makes the settings below replace any earlier ones. The synthesizer
     * is set to the cloud engine with a fixed voice, speed, pitch and volume, requests audio
     * focus, and saves output as WAV to msc/tts.wav on external storage.
     */
    private void setParam(SpeechSynthesizer mSpeechSynthesizer, int mode) {
        // 清空参数
        mSpeechSynthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        mSpeechSynthesizer.setParameter("engine_type", "cloud");

            // 设置在线合成发音人
            mSpeechSynthesizer.setParameter("voice_name", "catherine");
            // 设置合成语速
            mSpeechSynthesizer.setParameter("speed", "500");
            // 设置合成音调
            mSpeechSynthesizer.setParameter("pitch", "50");
            //设置合成音量
            mSpeechSynthesizer.setParameter("volume", "50");
        // 设置播放器音频流类型
        mSpeechSynthesizer.setParameter("stream_type", "3");
        mSpeechSynthesizer.setParameter("request_audio_focus", "true");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        //设置音频保存格式
        mSpeechSynthesizer.setParameter("audio_format", "wav");
        //设置TTS音频保存路径
        mSpeechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
    }

	@Override
	public void onTerminate() {
		// Only delegates to the superclass.
		super.onTerminate();
	}

    @Override
    public void restartApp() {
        Intent intent = new Intent(this, MusicService.class);
        stopService(intent);
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());


    }
}
