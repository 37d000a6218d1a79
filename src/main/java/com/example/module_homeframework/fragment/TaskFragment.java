/*
 * Shows the user's task list in two ListViews that share one TaskBean. The browse list launches a
 * study screen when an item is tapped. The edit list's delete callback removes the task from that
 * shared bean. The edit button switches which list is visible and refreshes the adapter of the
 * list it reveals. push picks the target activity from the task's type string; tasks whose Mrgx is
 * "0" carry an IndexListBean built from the task's Js data and are routed through isVip, which
 * either starts the study screen or opens IndexPageActivity. Study screens use request code 13,
 * which onActivityResult handles, and both lists redraw when a result returns or when the fragment
 * becomes visible again.
 */
package com.example.module_homeframework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.activity.HomePageActivity;
import com.example.module_homeframework.activity.IndexPageActivity;
import com.example.module_homeframework.adapter.TaskListAdapterOne;
import com.example.module_homeframework.adapter.TaskListAdapterTwo;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.bean.TaskBean;
import com.example.module_homeframework.listen_module.activity.StudyListenActivity;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.spovoc_module.activity.ReadActivity;
import com.example.module_homeframework.spovoc_module.activity.ReciteActivity;
import com.example.module_homeframework.spovoc_module.activity.SpeakActivity;
import com.example.module_homeframework.tools.Mask;
import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

public class TaskFragment extends Fragment implements View.OnClickListener {
    private ListView fragment_task_one_list;
    private ListView fragment_task_two_list;
    private ImageView fragment_task_userimg;
    private TextView edit_btn;
    /**
     * Handed to both adapters and used by the delete callback, so a deletion made in the edit list
     * appears in the browse list once its adapter is notified.
     */
    private TaskBean taskBean;
    private TaskListAdapterOne adapterOne;
    private TaskListAdapterTwo adapterTwo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_task, null);
        fragment_task_one_list = view.findViewById(R.id.fragment_task_one_list);
        fragment_task_two_list = view.findViewById(R.id.fragment_task_two_list);
        fragment_task_userimg = view.findViewById(R.id.fragment_task_userimg);
        edit_btn = view.findViewById(R.id.fragment_task_edit);
        // onClick treats the selected state as browse mode, so starting selected means the first
        // tap switches to the edit list.
        edit_btn.setSelected(true);

        //设置监听
        edit_btn.setOnClickListener(this);
        fragment_task_userimg.setOnClickListener(this);
        // Must run after the views above are found, because it attaches footers and adapters to
        // both lists.
        initData();

        return view;
    }

    //init data
    private void initData() {

        //init TaskBean
        taskBean = TaskBean.getInstance().update(Constant.file_task);
        //set footer
        LinearLayout rl_footer = (LinearLayout) UIUtils.getXMLView(R.layout.fragment_task_cell_one_footer);
        // The right-hand part of the browse list's footer is wired to onClick, which selects tab 1
        // of HomePageActivity.
        RelativeLayout footerRightView = rl_footer.findViewById(R.id.fragment_task_footer_rightview);
        footerRightView.setOnClickListener(this);
        // Footers are added before setAdapter is called further down, which older ListView
        // versions require.
        fragment_task_one_list.addFooterView(rl_footer);
        View footerView = new View(getContext());
        footerView.setOnClickListener(null);
        // The edit list gets a plain view with no click handler as its footer, giving 104 dp of
        // empty space after its last row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), 104)));
        fragment_task_two_list.addFooterView(footerView);

        //set Adapter
        adapterOne = new TaskListAdapterOne(getContext(), taskBean, new TaskListAdapterOne.TaskListOneCallback() {
            @Override
            public void click(TaskBean d_bean) {
                // Every tap in the browse list goes straight to push with the tapped task.
                push(d_bean);
            }
        });
        adapterTwo = new TaskListAdapterTwo(getContext(), taskBean, new TaskListAdapterTwo.TaskListTwoCallback() {
            @Override
            public void deleteClick(int position) {
                // The adapter reports a row position, which is mapped back to the task at that
                // index in taskBean.beanArrayList before taskBean.delete is called with it.
                TaskBean task = taskBean.beanArrayList.get(position);
                taskBean.delete(task);
            }
        });
        //set adapter
        fragment_task_one_list.setAdapter(adapterOne);
        fragment_task_two_list.setAdapter(adapterTwo);
    }

    //跳转
    public void push(TaskBean d_bean) {
        if (d_bean.getType().equals("k1")) {
            Intent intent = new Intent(getContext(), SpeakActivity.class);
            intent.putExtra("verInfo", ProjectInfo.getVersionName());
            intent.putExtra("Cid", d_bean.getCid());
            intent.putExtra("UnitInfo", d_bean.getUid());
            intent.putExtra("coursetype", d_bean.getType());
            if (d_bean.getMrgx().equals("0")) {
                intent.putExtra("type", Mask.privatetask);
                IndexListBean bean = new IndexListBean("", d_bean.getJs());
                intent.putExtra("coursecount", bean.courseCount);
                intent.putExtra("datasource", bean);
                intent.putExtra("title", "");
                isVip(d_bean.getCid(), bean, d_bean.getUid(), intent);
            } else {
                //课程是公共的
                intent.putExtra("type", Mask.publictask);
                intent.putExtra("coursecount", "1");
                intent.putExtra("datasource", new IndexListBean());
                intent.putExtra("title", d_bean.getTitle());
                startActivityForResult(intent, 13);
            }
        } else if (d_bean.getType().equals("k2")) {
            if (d_bean.getMrgx().equals("0")) {
                IndexListBean bean = new IndexListBean("", d_bean.getJs());
                //获取index
                for (int i = 0; i < bean.getIndex_data().size(); i++) {
                    IndexListBean.DetailIndexListBean unit = bean.getIndex_data().get(i);
                    if (unit.uid.equals(d_bean.getUid())) {
                        MarkConstant.index = unit.num;
                        MarkConstant.list_datas = bean.copyData();
                        break;
                    }
                }

                Intent intent = new Intent(getContext(), StudyListenActivity.class);
                intent.putExtra("verInfo", ProjectInfo.getVersionName());
                intent.putExtra("Cid", d_bean.getCid());
                intent.putExtra("UnitInfo", d_bean.getUid());
                intent.putExtra("coursetype", d_bean.getType());
                intent.putExtra("coursecount", bean.courseCount);
                intent.putExtra("type", Mask.privatetask);
                intent.putExtra("datasource", bean);
                intent.putExtra("title", "");
                isVip(d_bean.getCid(), bean, d_bean.getUid(), intent);
            } else {
                Intent intent = new Intent(getContext(), StudyListenActivity.class);
                intent.putExtra("verInfo", ProjectInfo.getVersionName());
                intent.putExtra("Cid", d_bean.getCid());
                intent.putExtra("UnitInfo", d_bean.getUid());
                intent.putExtra("coursetype", d_bean.getType());
                intent.putExtra("coursecount", "1");
                intent.putExtra("type", Mask.publictask);
                intent.putExtra("datasource",  new IndexListBean());
                intent.putExtra("title", d_bean.getTitle());
                startActivityForResult(intent, 13);
            }
        } else if (d_bean.getType().equals("k3")) {
            Intent intent = new Intent(getContext(), ReciteActivity.class);
            intent.putExtra("verInfo", ProjectInfo.getVersionName());
            intent.putExtra("Cid", d_bean.getCid());
            intent.putExtra("UnitInfo", d_bean.getUid());
            intent.putExtra("coursetype", d_bean.getType());
            if (d_bean.getMrgx().equals("0")) {
                intent.putExtra("type", Mask.privatetask);
                IndexListBean bean = new IndexListBean("", d_bean.getJs());
                intent.putExtra("coursecount", bean.courseCount);
                intent.putExtra("datasource", bean);
                intent.putExtra("title", "");
                isVip(d_bean.getCid(), bean, d_bean.getUid(), intent);
            } else {
                //课程是公共的
                intent.putExtra("type", Mask.publictask);
                intent.putExtra("coursecount", "1");
                intent.putExtra("datasource", new IndexListBean());
                intent.putExtra("title", d_bean.getTitle());
                startActivityForResult(intent, 13);
            }
        } else if (d_bean.getType().equals("k4")) {
            Intent intent = new Intent(getContext(), ReadActivity.class);
            intent.putExtra("verInfo", ProjectInfo.getVersionName());
            intent.putExtra("Cid", d_bean.getCid());
            intent.putExtra("UnitInfo", d_bean.getUid());
            intent.putExtra("coursetype", d_bean.getType());
            if (d_bean.getMrgx().equals("0")) {
                intent.putExtra("type", Mask.privatetask);
                IndexListBean bean = new IndexListBean("", d_bean.getJs());
                intent.putExtra("coursecount", bean.courseCount);
                intent.putExtra("datasource", bean);
                intent.putExtra("title", "");
                isVip(d_bean.getCid(), bean, d_bean.getUid(), intent);
            } else {
                //课程是公共的
                intent.putExtra("type", Mask.publictask);
                intent.putExtra("coursecount", "1");
                intent.putExtra("datasource", new IndexListBean());
                intent.putExtra("title", d_bean.getTitle());
                startActivityForResult(intent, 13);
            }
        }
    }

    //判断是否是VIP
    public void isVip(String cid, IndexListBean bean, String uidS, Intent targetIntent) {

        boolean ifReg = canshu.checkifreg(String.valueOf(cid), SingleInstance.getInstance().getSdCardsList());
        IndexListBean.DetailIndexListBean d_bean = null;
        for (int i = 0; i < bean.getIndex_data().size(); i++) {
            d_bean = bean.getIndex_data().get(i);
            if (d_bean.uid.equals(uidS)) {
                break;
            }
        }
        //开始判断
        if (!ifReg && d_bean.ori_vipS.equals("0")) {
            //跳转到课程首页
            Intent intent = new Intent(getActivity(), IndexPageActivity.class);
            intent.putExtra("verInfo", ProjectInfo.getVersionName());
            intent.putExtra("Cid", cid);
            intent.putExtra("isvip", "0");
            startActivityForResult(intent, 11);
        } else {
            startActivityForResult(targetIntent, 13);
        }
    }


    public void beginLoadView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_task_edit) {
            // Selected means the browse list is showing: the tap swaps to the edit list, relabels
            // the button "完成" and refreshes adapterTwo. A second tap reverses each step and
            // refreshes adapterOne.
            boolean edit_state = edit_btn.isSelected();
            if (edit_state) {
                edit_btn.setSelected(false);
                edit_btn.setText("完成");
                fragment_task_one_list.setVisibility(View.GONE);
                fragment_task_two_list.setVisibility(View.VISIBLE);
                adapterTwo.notifyDataSetChanged();
            } else {
                edit_btn.setSelected(true);
                edit_btn.setText("编辑");
                fragment_task_one_list.setVisibility(View.VISIBLE);
                fragment_task_two_list.setVisibility(View.GONE);
                adapterOne.notifyDataSetChanged();
            }
        } else if (id == R.id.fragment_task_footer_rightview) {
            ((HomePageActivity) getActivity()).setSelect(1);
        } else if (id == R.id.fragment_task_userimg) {
            ((HomePageActivity) getActivity()).setSelect(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 13 is handled. Result code 42 reads a "cid" extra and opens
        // IndexPageActivity for that course. Any result for 13 then redraws both lists from
        // taskBean.
        switch (requestCode) {
            case 13: {
                //跳转学习界面返回
                if (resultCode == 42) {
                    String cid = data.getStringExtra("cid");
                    Intent intent = new Intent(getActivity(), IndexPageActivity.class);
                    intent.putExtra("verInfo", ProjectInfo.getVersionName());
                    intent.putExtra("Cid", cid);
                    intent.putExtra("isvip", "0");
                    startActivityForResult(intent, 11);
                }
                adapterOne.notifyDataSetChanged();
                adapterTwo.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, writeMyTask is called on TaskBean.getInstance() and both
        // lists redraw.
        if(!hidden){
            TaskBean.getInstance().writeMyTask();
            adapterOne.notifyDataSetChanged();
            adapterTwo.notifyDataSetChanged();
        }
    }
}
