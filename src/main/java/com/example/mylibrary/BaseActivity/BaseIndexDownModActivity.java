package com.example.mylibrary.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.mylibrary.Pay.PayBoxMenu;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.List;

/**
 * Base of the course index: reads the course extras, makes sure the course's mod/dir.p is on the
 * storage, then lets the subclass list it in GetPfile.
 */
public class BaseIndexDownModActivity extends BasePayActivity {

    public String NowCid;
    public String isvip;
    public String verInfo;
    public List<String> NowSdPath;
    public PayBoxMenu payBoxMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i_me = getIntent();
        NowCid = i_me.getStringExtra("Cid");
        isvip = i_me.getStringExtra("isvip");
        verInfo = i_me.getStringExtra("verInfo");
        NowSdPath = SingleInstance.getInstance().getSdCardsList();
        createView(savedInstanceState);
        if (canshu.CheckFilePath("/" + NowCid + "/mod/dir.p", NowSdPath) != "") {
            GetPfile();
        } else {
            HttpRequestCenter.downloadMod(NowCid, new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 4 || msg.what == 6) {
                        GetPfile();
                    } else if (msg.what == 5) {
                        ShowNetErrDlg();
                    }
                }
            });
        }
    }

    protected void createView(Bundle savedInstanceState) {
    }

    protected void GetPfile() {
    }

    public void ShowNetErrDlg() {
        AlertDialog errDialog = new AlertDialog.Builder(this).create();
        errDialog.setTitle("网络故障");
        errDialog.setMessage("无法连接到网络课程！");
        errDialog.setButton(DialogInterface.BUTTON_POSITIVE, "返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GoBack();
            }
        });
        errDialog.setCancelable(false);
        errDialog.show();
    }
}
