/*
 * Hosts three tab pages (task, home, me) in a single container and switches between them by hiding
 * every page that exists, then showing the chosen one, all inside one fragment transaction. Each
 * page is created on its first selection and reused afterwards. On creation the window goes full
 * screen and keeps the screen on, the home page is shown, and task data is written through
 * TaskBean before and after two task requests. openDirWin opens the course index for a course id,
 * and any result coming back reloads the me page if it exists.
 */
package com.example.module_homeframework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.TaskBean;
import com.example.module_homeframework.fragment.HomeFragment;
import com.example.module_homeframework.fragment.MeFragment;
import com.example.module_homeframework.fragment.TaskFragment;
import com.example.mylibrary.BaseActivity.BaseHomeActivity;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.TaskManager;

public class HomePageActivity extends BaseHomeActivity implements View.OnClickListener
{
    /**
     * Tab buttons; setSelect gives the selected one the circle_ff8d15 background and the rest
     * circle_606060.
     */
    RelativeLayout home_btn,me_btn,task_btn;
    /**
     * A new transaction is started on every setSelect call, and hideFragment works on it, so
     * hideFragment is only valid after beginTransaction.
     */
    private FragmentManager fragmentManager;//fragment管理
    private FragmentTransaction fragmentTransaction;

    /**
     * Each stays null until its tab is first selected, then the same instance is reused while the
     * activity lives.
     */
    public HomeFragment homeFragment;
    public MeFragment meFragment;
    public TaskFragment taskFragment;
    /**
     * requestWindowFeature runs before setContentView because Android rejects window feature
     * requests once content has been added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_homepages);

        home_btn = findViewById(R.id.homepage_home_btn);
        home_btn.setOnClickListener(this);
        me_btn = findViewById(R.id.homepage_me_btn);
        me_btn.setOnClickListener(this);
        task_btn = findViewById(R.id.homepage_task_btn);
        task_btn.setOnClickListener(this);


        // Showing the home page first means homeFragment is non-null once onCreate ends, which
        // UIReload relies on.
        setSelect(1);

        final EditText test_edittext= findViewById(R.id.ttt);
        Button test_btn= findViewById(R.id.bbb);

        // These two views are found only to be hidden, so they never appear.
        test_edittext.setVisibility(View.GONE);
        test_btn.setVisibility(View.GONE);

        // Task data is written once at once, then again after each of the two requests succeeds,
        // in whatever order they finish; failures leave the first write as it is.
        TaskBean.getInstance().writeMyTask();
        TaskManager.getMRGXTask(new HttpRequestCenter.httpCenterCallBack() {
            @Override
            public void successCallback(String json) {
                TaskBean.getInstance().writeMyTask();
            }

            @Override
            public void failureCallback(String failure) {

            }
        });
        TaskManager.getUserTask(new HttpRequestCenter.httpCenterCallBack() {
            @Override
            public void successCallback(String json) {
                TaskBean.getInstance().writeMyTask();

            }

            @Override
            public void failureCallback(String failure) {

            }
        });

    }


    /**
     * 选中某个按钮
     * @param index
     */
    public void setSelect(int index) {
        // Index 0 is task, 1 is home and 2 is me, matching onClick. For setSelect(2) when
        // meFragment exists: all three pages are hidden, all tabs are reset, me reloads through
        // beginLoadView, me_btn is highlighted and me is shown. Any other index hides every page
        // and highlights no tab.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment();
        reSetTab();
        switch (index) {
            case 0:
                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                    // The page is added to the container only on creation; later selections just
                    // show it again, and the task and me pages also reload, while home does not.
                    fragmentTransaction.add(R.id.homepage_content, taskFragment);
                } else {
                    taskFragment.beginLoadView();
                }
                task_btn.setBackgroundResource(R.drawable.circle_ff8d15);
                fragmentTransaction.show(taskFragment);
                break;
            case 1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.homepage_content, homeFragment);
                }
                home_btn.setBackgroundResource(R.drawable.circle_ff8d15);
                fragmentTransaction.show(homeFragment);
                break;
            case 2:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.homepage_content, meFragment);
                } else {
                    meFragment.beginLoadView();
                }
                me_btn.setBackgroundResource(R.drawable.circle_ff8d15);
                fragmentTransaction.show(meFragment);
                break;
            default:
                break;
        }
        // One commit applies the hides and the show together, so two pages are never visible at
        // once.
        fragmentTransaction.commit();
    }


    /**
     * 重置tab的状态
     */
    private void reSetTab() {
        // Gives every tab the circle_606060 background; setSelect then highlights only the chosen
        // one.
        home_btn.setBackgroundResource(R.drawable.circle_606060);
        me_btn.setBackgroundResource(R.drawable.circle_606060);
        task_btn.setBackgroundResource(R.drawable.circle_606060);
    }


    /**
     * 隐藏某个fragment
     */
    private void hideFragment() {
        // Hides only pages already created, because hiding a null fragment is not possible.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }
        if (taskFragment != null) {
            fragmentTransaction.hide(taskFragment);
        }
    }

    /**
     * Maps each tab button id to its setSelect index; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.homepage_home_btn) {
            setSelect(1);
        } else if (id == R.id.homepage_me_btn) {
            setSelect(2);
        } else if (id == R.id.homepage_task_btn) {
            setSelect(0);
        }
    }

    /**
     * Starts the course index for cid with request code 11, passing verInfo, the course id and
     * isvip fixed at "1".
     */
    @Override
    public void openDirWin(String cid) {
        Intent intent = new Intent(this,IndexPageActivity.class);
        intent.putExtra("verInfo", verInfo);
        intent.putExtra("Cid", cid);
        intent.putExtra("isvip","1");
        startActivityForResult(intent,11);
        // Called right after starting so the new page slides in from the right while this one
        // slides out to the left.
        overridePendingTransition(com.example.mylibrary.R.anim.infromright, com.example.mylibrary.R.anim.outtoleft);
    }

    /**
     * Relies on homeFragment having been created by setSelect(1) in onCreate.
     */
    @Override
    public void UIReload() {
        homeFragment.reloadData();
    }

    /**
     * Reacts to every request and result code alike: the me page reloads if it has been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (meFragment != null) {
            meFragment.beginLoadView();
        }
    }
}
