/*
 * Base screen for studying one course unit. onCreate reads the course id, unit id, unit list and
 * course metadata from the launching intent, makes the window fullscreen and keeps the screen on.
 * It loads the stored report, then calls LoadShellMod if the unit's .txt or .xml file is already
 * on a storage card, or downloads the unit first. Subclasses fill in createView, LoadShellMod and
 * UidProgressCallback. The changeNext methods move to another unit: they gate unpaid units by
 * finishing with result 42, and otherwise update NowUid and call back once the unit's files are
 * present.
 */
package com.example.module_homeframework.projectInfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.tools.Mask;
import com.example.module_homeframework.view.CustomProgress;
import com.example.mylibrary.BaseActivity.BasePayActivity;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.ReportTool;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;
import java.util.List;

public class BaseStudyDownActivity extends BasePayActivity {

    String TAG="BaseStudyDownActivity";

	/**
	 * Unit list passed as a serializable extra; the no-argument changeNext scans its index_data
	 * and isLastCourse reads its courseCount.
	 */
	protected IndexListBean dataSource;
	public List<String> NowSdPath = new ArrayList<String>();
	/**
	 * Parsed from the "Cid" and "UnitInfo" extras; NowUid changes only when a changeNext call
	 * succeeds, and every later path lookup is built from it.
	 */
	public int NowCid, NowUid;

	protected String verInfo;
	protected ReportTool.uid_report Now_CJ;
	public String courseType,courseCount;
    public boolean ifReg=false;
	public String type;
	public String title;

	/**
	 * Only ever set to true: for a public task, or when the unit after the checked one reaches the
	 * course count.
	 */
	public boolean isLast = false;

	@SuppressLint("InlinedApi")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//常亮
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

		Intent i_me = getIntent();
		/* 获取课程ID,单元编号，sd卡路径 */
		NowCid = Integer.parseInt(i_me.getStringExtra("Cid"));
		verInfo = ProjectInfo.getVersionName();
		NowUid = Integer.parseInt(i_me.getStringExtra("UnitInfo"));
		NowSdPath = SingleInstance.getInstance().getSdCardsList();
		dataSource = (IndexListBean) i_me.getSerializableExtra("datasource");
		courseType = i_me.getStringExtra("coursetype");
		courseCount = i_me.getStringExtra("coursecount");
		type = i_me.getStringExtra("type");
		Log.e(TAG, "onCreate: "+type);
		title = i_me.getStringExtra("title");
        ifReg = canshu.checkifreg(String.valueOf(NowCid), SingleInstance.getInstance().getSdCardsList());

		// type is dereferenced here, so the launching intent must carry a "type" extra.
		if (type.equals(Mask.publictask)){
			isLast = true;
		} else {
			isLastCourse(""+NowUid);
		}


		// Runs before the shell or download path is chosen, so subclass views exist when
		// LoadShellMod or download progress arrives.
		createView(savedInstanceState);
		Load_CJ();
		/* 加载外壳 */

		String txtPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".txt",
				SingleInstance.getInstance().getSdCardsList());
		String xmlPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + NowUid + "/" + NowUid + ".xml",
				SingleInstance.getInstance().getSdCardsList());

		// A non-empty CheckFilePath result for either the .txt or the .xml file counts as the unit
		// being present locally.
		if (txtPath != "" || xmlPath != "") {
			LoadShellMod();
		} else {
			/* 加载下载界面 */
			LoadDownView(NowUid);
		}

	}

	private void Load_CJ() {
		// Fetches the stored report for this course type, course and unit into Now_CJ; Write_CJ
		// calls it again after adding a report so Now_CJ reflects the new entry.
		Now_CJ = ReportTool.getInstance().getUidReport(courseType, "" + NowCid, "" + NowUid);
	}

	protected void Write_CJ(String cjInfo) {
		FileUtils.createTempChengjiFile();
		ReportTool.getInstance().addReport(courseType, "" + NowCid, "" + NowUid, courseCount, cjInfo);
		Load_CJ();
	}

	protected void createView(Bundle savedInstanceState){

	}

	private void LoadDownView(int NowUid){
		/* 有可写的sd卡时下载单元，否则提示空间不足 */
		if (canshu.GetWriteSdCard(NowSdPath, 10) != "") {
		    downloadUid(""+NowUid, new StudyIndexmp3Callback() {
                @Override
                public void SuccessCallback() {
                    LoadShellMod();
                }
            });
		} else {
			ShowDlg_DiskERR();
		}
	}

	public void downloadUid(String uid, StudyIndexmp3Callback callback){
		CustomProgress.show(BaseStudyDownActivity.this, "正在下载中", true, null);
		// The Handler is created on the calling thread, which is the UI thread here, so the
		// callbacks and dialogs below run there. Message 5 is a failure, and it shows the network
		// dialog only when the module's dir.p file is also absent. Messages 4 and 6 both count as
		// success, and 7 carries progress.
		HttpRequestCenter.downloadUnit("" + NowCid, uid, new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
						case 5:
							CustomProgress.dismissProgress();
							if (canshu.CheckFilePath("/" + NowCid + "/mod/dir.p", NowSdPath) == "") {
								ShowNetErrDlg();
							}
							break;
						case 6:
							callback.SuccessCallback();
							CustomProgress.dismissProgress();
							break;
						case 7:
							// Progress arrives offset by 1000, so obj 1045 reports 45; values
							// below 1000 are ignored.
							if((int)msg.obj>=1000){
								UidProgressCallback(((int)msg.obj-1000));
							}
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

	/**
	 * Jumps to a chosen unit. Unlike the other overload, this one checks for the unit's .mp3 to
	 * decide whether a download is needed. NowUid is updated only once the files exist, right
	 * before the caller's callback.
	 */
	public void changeNext(IndexListBean.DetailIndexListBean bean, StudyIndexmp3Callback callback){

		if (type.equals(Mask.publictask)){
			ShowDlg_lastCourse();
			//最后一个任务
		}else {
			//  非付费课程
			if (!ifReg && !bean.vipS.equals("1") && !bean.ori_vipS.equals("1")){
				Intent i_back = new Intent();
				i_back.putExtra("uid", String.valueOf(NowUid));
				i_back.putExtra("cid", String.valueOf(NowCid));
				setResult(42, i_back);
				finish();
			}else {
				if (canshu.CheckFilePath("/" + NowCid + "/abb/" + bean.uid + "/" + bean.uid + ".mp3",  SingleInstance.getInstance().getSdCardsList())!="") {
					NowUid = Integer.parseInt(bean.uid);
					callback.SuccessCallback();
				}else {
					downloadUid(bean.uid, new StudyIndexmp3Callback() {
						@Override
						public void SuccessCallback() {
							NowUid = Integer.parseInt(bean.uid);
							callback.SuccessCallback();
						}
					});
				}
			}
		}
	}

	public void changeNext(StudyIndexmp3Callback callback){
		if (!type.equals(Mask.publictask)){

			IndexListBean.DetailIndexListBean cur_beans = null;

			// The scan starts at list index NowUid, so earlier entries are never examined. It
			// picks the first entry whose cellType is "1" and whose numeric uid exceeds NowUid;
			// with NowUid 3 it scans from index 3 and takes the first such unit with uid 4 or
			// higher.
			for (int i = NowUid; i < dataSource.getIndex_data().size(); i++) {
				int positions = i;

				IndexListBean.DetailIndexListBean inside_beans = dataSource.getIndex_data().get(positions);

				if (inside_beans.cellType.equals("1")) {
					String uidNow = "" + NowUid;
					int uidTarget = Integer.parseInt(inside_beans.uid);
					if (!uidNow.equals(inside_beans.uid) && uidTarget > NowUid) {
						cur_beans = inside_beans;
						break;
					}
				}
			}

			// If no later unit is found, only the last-course dialog appears and NowUid stays as
			// it was.
			if (cur_beans == null) {
				ShowDlg_lastCourse();
				return;
			 }

			// This runs before the access check, so isLast can be set even when the screen then
			// finishes.
			isLastCourse(cur_beans.uid);
			//  非付费课程
			if (!ifReg && !cur_beans.vipS.equals("1") && !cur_beans.ori_vipS.equals("1")){
				Intent i_back = new Intent();
				i_back.putExtra("uid", String.valueOf(NowUid));
				i_back.putExtra("cid", String.valueOf(NowCid));
				setResult(42, i_back);
				finish();
			}else {
				// 判断保存有xml或者txt
				String txtPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + cur_beans.uid + "/" + cur_beans.uid + ".txt",  SingleInstance.getInstance().getSdCardsList());
				String xmlPath = canshu.CheckFilePath("/" + NowCid + "/abb/" + cur_beans.uid + "/" + cur_beans.uid + ".xml",  SingleInstance.getInstance().getSdCardsList());
				// 若存在，则更新当前index，
				if (txtPath != "" || xmlPath != "") {
					NowUid = Integer.parseInt(cur_beans.uid);
					callback.SuccessCallback();
					// 若不再，则下载
				} else {
					// This copy gives the anonymous callback a final reference to the chosen unit.
					IndexListBean.DetailIndexListBean finalCur_beans = cur_beans;
					downloadUid(cur_beans.uid, new StudyIndexmp3Callback() {
						@Override
						public void SuccessCallback() {
							NowUid = Integer.parseInt(finalCur_beans.uid);
							callback.SuccessCallback();
						}
					});
				}
			}
		}else {
			ShowDlg_lastCourse();
		}
	}

	private void isLastCourse(String uid){
		// Example: with uid "9" and courseCount "10", nextUid is 10, which is at least 10, so
		// isLast becomes true.
		int nextUid =Integer.parseInt(uid)+1;

		if (nextUid >=Integer.parseInt(dataSource.courseCount)){
			isLast = true;
		}
	}

	/* 加载外壳 */
	protected void LoadShellMod(){
		//请加载你的外壳
	}

	public void ShowDlg_DiskERR(){

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("空间不足");
		alertDialog.setMessage("您的设备存储空间不足，部分课程无法使用，" +
				"请清理您的设备，留出100M以上的可用存储空间！");
		alertDialog.setButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	public void ShowDlg_lastCourse(){

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("已经最后一节课了，是否返回");
		alertDialog.setButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				GoBack();
			}
		});
		// This dialog is cancelable so the user can stay on the current unit; the disk and network
		// dialogs are not.
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	public void ShowNetErrDlg(){

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		/* 设置标题 */
		alertDialog.setTitle("网络故障");
		/* 设置内容 */
		alertDialog.setMessage("无法连接到网络课程！");
		/* 添加按钮 */
		alertDialog.setButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GoBack();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Receives download progress with the 1000 offset already removed; the base version does
	 * nothing.
	 */
	protected void UidProgressCallback(int percent){
	}
}
