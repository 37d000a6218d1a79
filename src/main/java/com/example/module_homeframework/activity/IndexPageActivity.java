/*
 * Shows the unit list of the course NowCid as read from local files, with each unit's progress,
 * download state and lock state, together with a follow button, a background image and a pay menu.
 * createView builds the views and the follow toggle; GetPfile builds the list data, fills in
 * progress, sets the adapter and shows the pay menu when isvip is "0". Tapping a unit opens the
 * study page for the course type if the unit is unlocked, otherwise the pay menu. Results of study
 * pages either show the pay menu or refresh progress, and closing the pay menu unlocks units once
 * the course is registered.
 */
package com.example.module_homeframework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.adapter.IndexAdapter;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.bean.TaskBean;
import com.example.module_homeframework.listen_module.activity.StudyListenActivity;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.spovoc_module.activity.ReadActivity;
import com.example.module_homeframework.spovoc_module.activity.ReciteActivity;
import com.example.module_homeframework.spovoc_module.activity.SpeakActivity;
import com.example.module_homeframework.tools.Mask;
import com.example.mylibrary.BaseActivity.BaseIndexDownModActivity;
import com.example.mylibrary.Pay.PayBoxMenu;
import com.example.mylibrary.Pay.getProductXML;
import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.ReportTool;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexPageActivity extends BaseIndexDownModActivity implements View.OnClickListener {

    private ListView listView;
    private TextView listen_count_course;
    private ImageView listen_index_back;
    private RelativeLayout listen_content;

    /**
     * Built once from NowCid and shared with the adapter, so units are edited in place and the
     * list is redrawn with notifyDataSetChanged.
     */
    private IndexListBean dataSource;
    private IndexAdapter adapters;

    /**
     * Whether the course is registered; set in createView and checked again in PayClose.
     */
    protected boolean ifReg = false;



    /**
     * The header and footer are added here, before GetPfile sets the adapter.
     */
    @Override
    protected void createView(Bundle savedInstanceState) {
        setContentView(R.layout.listen_activity_indexpagess);

        ifReg = canshu.checkifreg(String.valueOf(NowCid), NowSdPath);

        listView = findViewById(R.id.listen_index_listview);

        listen_count_course = findViewById(R.id.listen_count_course);
        listen_index_back = findViewById(R.id.listen_index_back);
        listen_index_back.setOnClickListener(this);
        listen_content = findViewById(R.id.listen_content);

        listen_count_course.setOnClickListener(new View.OnClickListener() {//关注
            @Override
            public void onClick(View v) {
                // Toggles follow state. Unfollowing passes delete a new TaskBean that carries only
                // the course id.
                boolean isexist = TaskBean.getInstance().findCid(NowCid);
                if(isexist){
                    TaskBean b = new TaskBean();
                    b.setCid(NowCid);
                    TaskBean.getInstance().delete(b);
                    listen_count_course.setText("添加关注");
                }else {
                    // Following adds the course only if its mod/dir.p file is found on one of the
                    // SD card paths; when the path comes back empty nothing is added, but the
                    // label still changes to followed.
                    TaskBean taskBean = TaskBean.getInstance().update(Constant.file_task);
                    String dirPath = "/" + NowCid + "/mod/dir.p";
                    String filePath = canshu.CheckFilePath(dirPath, SingleInstance.getInstance().getSdCardsList());
                    if (!filePath.equals("")){
                        String jsonStr = FileUtils.readfromFile(filePath);
                        taskBean.add(dataSource,jsonStr);
                    }

                    listen_count_course.setText("已关注");
                }
            }
        });

        // Blank 231dp header and 30dp footer, so the first row starts 231dp down and the last row
        // stays 30dp clear of the bottom.
        View header = new View(this);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(this, 231));
        header.setLayoutParams(headerParams);
        listView.addHeaderView(header);

        View footer = new View(this);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(this, 30));
        footer.setLayoutParams(footerParams);
        listView.addFooterView(footer);
    }


    /**
     * @Description 成绩更新
     */
    public void initChengJi() {
        // For each unit, copies start and progress from the report for the course type, course id
        // and unit id, where a report exists. A unit counts as downloaded when /cidS/abb/uid is
        // found on an SD card path; the flag is only ever set here, never cleared.
        if (dataSource != null) {
            for (int i = 0; i < dataSource.getIndex_data().size(); i++) {
                IndexListBean.DetailIndexListBean bean = dataSource.getIndex_data().get(i);
                ReportTool.uid_report pro_info = ReportTool.getInstance().getUidReport(dataSource.courseType, dataSource.cidS, bean.uid);
                if (pro_info != null) {
                    bean.start = pro_info.start;
                    bean.progress = pro_info.pro;
                }
                //检查下载记录
                if (canshu.CheckFilePath("/" + dataSource.cidS + "/abb/" + bean.uid, SingleInstance.getInstance().getSdCardsList()) != "") {
                    bean.hasDownload = true;
                }
            }
        }
    }


    /**
     * dataSource is built only on the first call; later calls keep it, refresh progress and attach
     * a new adapter over the same data.
     */
    @Override
    protected void GetPfile() {
        if (dataSource == null) {
            initData();
        }
        initChengJi();
        adapters = new IndexAdapter(this, dataSource, indexAction);
        listView.setAdapter(adapters);

        // Sets the follow label from whether the course id is in the task list.
        boolean isexist = TaskBean.getInstance().findCid( NowCid);
        if(isexist){
            listen_count_course.setText("已关注");
        }else {
            listen_count_course.setText("添加关注");
        }

        // The background image is dataSource.bg under the course's mod folder; nothing is set when
        // it is not found.
        String filePath = canshu.CheckFilePath("/" + dataSource.cidS + "/mod/" + dataSource.bg, SingleInstance.getInstance().getSdCardsList());
        if (filePath != "") {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            listen_content.setBackground(new BitmapDrawable(bitmap));
        }
        // When isvip is "0", the pay menu opens as soon as the list is shown; closing it goes
        // through PayClose.
        if (isvip.equals("0")) { //vip未开通的时候
            payBoxMenu = PayBoxMenu.makeMenu(listView, NowCid).setCallback(new PayBoxMenu.PayCallback() {
                @Override
                public void restore() {}

                @Override
                public void dismissPay() {
                    PayClose();
                }

                @Override
                public void tipAlert() {
                }

                @Override
                public void listItemClick(HashMap<String, getProductXML.ProINFO> payInfo, ArrayList<String> pay_id, int position) {
                }
            }).show();

        }
    }


    /**
     * Given to the adapter so that a tapped unit reaches pushStudyPageActivity with both the
     * course data and the unit.
     */
    public IndexAdapter.clickAction indexAction = new IndexAdapter.clickAction() {
        @Override
        public void itemClick(IndexListBean bean, IndexListBean.DetailIndexListBean b) {
            pushStudyPageActivity(bean, b);
        }
    };

    private void initData() {
        dataSource = new IndexListBean(NowCid);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.listen_index_back) {
            GoBack();
        }
    }


    /**
     * @Description 进入学习页面
     */
    public void pushStudyPageActivity(IndexListBean bean, IndexListBean.DetailIndexListBean b) {

        // Only vipS "1" opens the unit; any other value shows the pay menu instead.
        if (b.vipS.equals("1")) {

            push(bean, b);

        } else {   //提示购买

            payBoxMenu = PayBoxMenu.makeMenu(listView, NowCid).setCallback(new PayBoxMenu.PayCallback() {
                @Override
                public void restore() {
                }

                @Override
                public void dismissPay() {
                    PayClose();
                }

                @Override
                public void tipAlert() {
                }

                @Override
                public void listItemClick(HashMap<String, getProductXML.ProINFO> payInfo, ArrayList<String> pay_id, int position) {
                }
            }).show();
        }
    }

    /**
     * @param bean
     * @param b
     * @Description 传递参数推出新页面  k1:口语训练; k2:听力训练; k3:背诵训练 ; k4:美文朗读
     */
    public void push(IndexListBean bean, IndexListBean.DetailIndexListBean b) {

        // The four course types k1 to k4 open SpeakActivity, StudyListenActivity, ReciteActivity
        // and ReadActivity, each with the same extras and request code 13; any other type opens
        // nothing. Only k2 also stores the unit number and a copy of the unit list in static
        // MarkConstant fields before starting.
        if (bean.getCourseType().equals("k1")) {//口语训练
            Intent intent = new Intent(IndexPageActivity.this, SpeakActivity.class);
            intent.putExtra("Cid", bean.cidS);
            intent.putExtra("UnitInfo", b.uid);
            intent.putExtra("coursetype", dataSource.courseType);
            intent.putExtra("coursecount", dataSource.courseCount);
            intent.putExtra("datasource", dataSource);
            intent.putExtra("title", "");
            intent.putExtra("type", Mask.protecttask);
            startActivityForResult(intent, 13);
            overridePendingTransition(R.anim.infromright, R.anim.outtoleft);

        } else if (bean.getCourseType().equals("k2")) {
            //听力训练
            MarkConstant.index = b.num;
            // Stored in static fields so the listening page can read the list without the intent.
            MarkConstant.list_datas = bean.copyData();
            Intent intent = new Intent(IndexPageActivity.this, StudyListenActivity.class);
            intent.putExtra("Cid", bean.cidS);
            intent.putExtra("UnitInfo", b.uid);
            intent.putExtra("coursetype", dataSource.courseType);
            intent.putExtra("coursecount", dataSource.courseCount);
            intent.putExtra("datasource", dataSource);
            intent.putExtra("title", "");
            intent.putExtra("type", Mask.protecttask);
            startActivityForResult(intent, 13);
            overridePendingTransition(R.anim.infromright, R.anim.outtoleft);

        } else if (bean.getCourseType().equals("k3")) {
            //背诵训练
            Intent intent = new Intent(IndexPageActivity.this, ReciteActivity.class);
            intent.putExtra("Cid", bean.cidS);
            intent.putExtra("UnitInfo", b.uid);
            intent.putExtra("coursetype", dataSource.courseType);
            intent.putExtra("coursecount", dataSource.courseCount);
            intent.putExtra("datasource", dataSource);
            intent.putExtra("title", "");
            intent.putExtra("type", Mask.protecttask);
            startActivityForResult(intent, 13);
            overridePendingTransition(R.anim.infromright, R.anim.outtoleft);

        } else if (bean.getCourseType().equals("k4")) {
            //美文朗读
            Intent intent = new Intent(IndexPageActivity.this, ReadActivity.class);
            intent.putExtra("Cid", bean.cidS);
            intent.putExtra("UnitInfo", b.uid);
            intent.putExtra("coursetype", dataSource.courseType);
            intent.putExtra("coursecount", dataSource.courseCount);
            intent.putExtra("datasource", dataSource);
            intent.putExtra("title", "");
            intent.putExtra("type", Mask.protecttask);
            startActivityForResult(intent, 13);
            overridePendingTransition(R.anim.infromright, R.anim.outtoleft);

        }
    }

    /**
     * Only request code 13 is handled: result 42 shows the pay menu, result 41 reloads progress
     * and redraws the list, and other results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13://学习返回
                if (resultCode == 42) {
                    payBoxMenu = PayBoxMenu.makeMenu(listView, NowCid).setCallback(new PayBoxMenu.PayCallback() {
                        @Override
                        public void restore() {
                        }

                        @Override
                        public void dismissPay() {
                            PayClose();
                        }

                        @Override
                        public void tipAlert() {
                        }

                        @Override
                        public void listItemClick(HashMap<String, getProductXML.ProINFO> payInfo, ArrayList<String> pay_id, int position) {
                        }
                    }).show();
                } else if (resultCode == 41) {
                    initChengJi();
                    adapters.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 支付关闭
     */
    protected void PayClose() {
        //检查注册表
        ifReg = canshu.checkifreg(String.valueOf(NowCid), NowSdPath);
        // Units are unlocked only when the registration check passes; otherwise the list stays as
        // it was.
        if (ifReg) {
            //更新界面
            CheckUnitVipStatus();
            adapters.notifyDataSetChanged();
        }
    }

    /**
     * @Description 检查unit的vip状态
     */
    public void CheckUnitVipStatus() {
        // Sets vipS to "1" on every unit whose cellType is "1" and leaves the others unchanged;
        // with cellTypes "1" and "0", only the first unit becomes openable.
        for (int i = 0; i < dataSource.getIndex_data().size(); i++) {
            IndexListBean.DetailIndexListBean bean = dataSource.getIndex_data().get(i);
            if (bean.cellType.equals("1")) {
                bean.vipS = "1";
            }
        }
    }
}
