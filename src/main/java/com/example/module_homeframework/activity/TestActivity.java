/*
 * Test screen that shows a fixed image, starts a module download on launch when
 * canshu.GetWriteSdCard approves the card list, and lets the user read a directory file and then
 * download one unit from it. Tapping tv reads 1/mod/dir.p from the card list into Dir_p and shows
 * a title. Tapping bt then takes the last directory entry's kid, stores it in NowUid and downloads
 * that unit, so tv must be tapped before bt does anything. Module download messages go to handler,
 * each unit download reports to its own Handler, and handler2 is passed to loadDirP.
 */
package com.example.module_homeframework.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.view.CustomProgress;
import com.example.mylibrary.Activity.BaseActivity;
import com.example.mylibrary.Model.loadDirP;
import com.example.mylibrary.Model.loadDirP2;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity{
    /**
     * Card paths taken once from SingleInstance in onCreate and reused by every later space check
     * and file read in LoadDirPath and LoadDownView.
     */
    protected List<String> NowSdPath;
    /**
     * Stays null until tv is tapped, and bt's listener returns early while it is null.
     */
    private loadDirP Dir_p;
    private TextView tv,bt;
    /**
     * kid of the last directory entry, written on each bt tap just before that unit's download
     * starts.
     */
    private int NowUid;
    private loadDirP2 Dir_p2;
    /**
     * Set only when handler2 receives code 24 while Dir_p2 is non-null; a JSONException leaves the
     * previous value in place.
     */
    private JSONObject Dir2Json;
    /**
     * Receives messages from the downloadMod call in onCreate; only code 4 has a visible effect, a
     * log line, and nothing is handled once the handling thread is interrupted.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler()
    {
        @Override
        @SuppressLint("InflateParams")
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted())
            {
                switch (msg.what)
                {
                    case  7:
                        if((Integer) msg.obj >= 1000)
                        {
                        }
                        break;
                    case 4:
                        Log.d("downloader", "下载完成....3242532642365");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ImageView iv = findViewById(R.id.iv_test);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jj_play_b_1);
        iv.setImageBitmap(bitmap);
        tv = findViewById(R.id.tv_read);
        bt = findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 目录尚未读取
                if (Dir_p == null) {
                    return;
                }
                List<loadDirP.Dinfo> dirArray =Dir_p.DirArray;
                // Every pass but the last is skipped, so only the final entry is used: with three
                // entries only j = 2 acts and parses dirArray.get(2).kid. An empty list does
                // nothing, and a kid that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException.
                for (int j = 0; j < dirArray.size(); j++) {
                    if (j == dirArray.size() - 1) {
                        NowUid = Integer.parseInt(dirArray.get(j).kid);
                        LoadDownView(Integer.parseInt(dirArray.get(j).kid));
                    }
                }
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDirPath();
            }
        });
        // The card list must be loaded before the space check, and before any tap reaches
        // LoadDirPath or LoadDownView.
        NowSdPath = SingleInstance.getInstance().getSdCardsList();
        // When canshu.GetWriteSdCard approves the list, with 10 as its second argument, the module
        // download starts and reports to handler; otherwise the disk error dialog is shown and
        // nothing is downloaded.
        if (canshu.GetWriteSdCard(NowSdPath, 10) != "") {
            HttpRequestCenter.downloadMod("1", handler);
            Log.d("downloader", "停止下载....");
        }else {
            canshu.ShowDlg_DiskERR();
            Log.d("downloader", "空间不足....");
        }
    }
    /**
     * Passed to loadDirP in LoadDirPath. Code 24 rebuilds Dir2Json from Dir_p2.JsonStr, and unlike
     * handler the switch runs whether or not the thread is interrupted.
     */
    public Handler handler2 =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted())
            {
            }
            switch (msg.what)
            {
                case 4:
                    Log.d("downloader", "下载完成325235....3242532642365");
                    break;
                case 24:
                    try {
                        if (Dir_p2 != null) {
                            Dir2Json = new JSONObject(Dir_p2.JsonStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
        /**
         * Replaces Dir_p with a new loadDirP built from the stream canshu.GetLiuFromFile returns
         * for the relative path. Each loop pass overwrites tv, so it ends showing the last entry's
         * ktitle, and an empty list leaves its text unchanged.
         */
        private void LoadDirPath() {
        String fileName = "1/mod/dir.p";
        Dir_p = new loadDirP(canshu.GetLiuFromFile(NowSdPath, fileName, TestActivity.this), handler2);
        List<loadDirP.Dinfo> dirArray = Dir_p.DirArray;
        for (int i = 0; i < dirArray.size(); i++) {
           tv.setText(dirArray.get(i).ktitle);
        }
    }
    /**
     * The parameter shadows the NowUid field. The unit is downloaded only if canshu.GetWriteSdCard
     * approves the card list again; if it does not, nothing happens and no message is shown.
     */
    private void LoadDownView(int NowUid)
    {
        List<String> UseSdCand;//整个 DLG 优先开始使用的 SD 卡或空间
        UseSdCand = NowSdPath;
        if (canshu.GetWriteSdCard(UseSdCand, 10) != "")
        {
            downloadUid("" + NowUid, new StudyIndexmp3Callback() {
                @Override
                public void SuccessCallback() {
                    bt.setText("解析成功");
                }
            });
        }
    }
    //下载单元，完成后回调
    public void downloadUid(String uid,StudyIndexmp3Callback callback)
    {
        CustomProgress.show(TestActivity.this, "正在下载中", true, null);
        // A new Handler is made per call, so each unit download reports to its own listener and
        // calls back its own callback.
        HttpRequestCenter.downloadUnit("1",uid, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted())
                {
                    switch (msg.what)
                    {
                        case  7:
                            if((Integer) msg.obj >= 1000)
                            {
                            }
                            break;
                        case 6:
                            // Codes 6 and 4 both finish the same way: the callback runs first,
                            // then the progress dialog shown above is dismissed. No other code
                            // dismisses it.
                            callback.SuccessCallback();
                            CustomProgress.dismissProgress();
                            break;
                        case 4:
                            callback.SuccessCallback();
                            CustomProgress.dismissProgress();
                            break;
                    }
                }
            }
        });

    }
}
