/*
 * Lets the user look up an order by its number, shows the returned time, item name and price, and
 * then binds that order to the current user. getData and setBind both store a URL and parameter
 * list in activity fields and start GetUserBuyPostTask. The field type (1 for lookup, 2 for
 * binding) tells onPostExecute which kind of response to parse. A successful lookup fills
 * queryBean, which setBind reads later, so binding depends on a lookup having finished first. Two
 * tabs switch between two zoomable images, and a touch outside a focused EditText hides the
 * keyboard.
 */
package com.example.mylibrary.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.ProjectDate.ResultBean;
import com.example.mylibrary.ProjectDate.ResultQueryBean;
import com.example.mylibrary.R;
import com.example.mylibrary.Tool.CustomProgres;
import com.example.mylibrary.Tool.DateUtils;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.JsonUtil;
import com.example.mylibrary.Tool.TLog;
import com.example.mylibrary.Tool.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class QueryOrderActivity extends BaseActivity implements View.OnClickListener {
    private EditText etOrder;
    private LinearLayout llContent,llQuery;
    private SubsamplingScaleImageView ivBack,ivBackWx;
    private TextView tvMoney,tvName,tvTime;
    private TextView tvZfb,tvWx;
    private View tvZfbLine,tvWxLine;
    private ScrollView sl;
    private Button btQueryBind;
    private ArrayList<NameValuePair> PostParams;
    /**
     * Result of the last lookup. setBind reads its status and order number, so it holds data only
     * after a lookup response has been parsed.
     */
    private ResultQueryBean queryBean;
     private String PostURL;
    /**
     * Selects how onPostExecute handles the next response: 1 parses a lookup, 2 parses a bind. It
     * starts at 1.
     */
    private  int type=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_query_order);
        initView();
    }

    private void initView() {
        ImageView iv=findViewById(R.id.iv_query_return);
        etOrder=findViewById(R.id.et_query_order);
        Button button=findViewById(R.id.bt_query);
         btQueryBind=findViewById(R.id.bt_query_bind);

        llContent=findViewById(R.id.ll_content);
        llQuery=findViewById(R.id.ll_query);
        LinearLayout llZB=findViewById(R.id.ll_zb);
        LinearLayout llWx=findViewById(R.id.ll_wx);
        tvWx=findViewById(R.id.tv_query_wx);
        tvWxLine=findViewById(R.id.tv_query_wxline);
        tvZfb=findViewById(R.id.tv_query_zfb);
        tvZfbLine=findViewById(R.id.tv_query_zfline);
        tvTime=findViewById(R.id.tv_query_time);
        tvName=findViewById(R.id.tv_query_name);
        tvMoney=findViewById(R.id.tv_query_money);
        ivBack=findViewById(R.id.iv_query_back);
        ivBackWx=findViewById(R.id.iv_query_backwx);
        sl=findViewById(R.id.sl);
        iv.setOnClickListener(this);
        button.setOnClickListener(this);
        btQueryBind.setOnClickListener(this);
        iv.setOnClickListener(this);
        llZB.setOnClickListener(this);
        llWx.setOnClickListener(this);
        // Only the first image has zoom turned off here.
        ivBack.setZoomEnabled(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_query_return) {
            finish();
        } else if (id == R.id.bt_query) {
            getData();
        } else if (id == R.id.bt_query_bind) {
            setBind();
            // Set after the task has started but still before its onPostExecute runs, because this
            // click handler and onPostExecute both run on the UI thread.
            type=2;
        } else if (id == R.id.ll_zb) {
            // The two tab branches mirror each other: one image is shown and the other removed
            // from layout. The chosen tab gets its colour and underline, and the other tab is
            // greyed with its underline hidden but still taking space.
            ivBack.setVisibility(View.VISIBLE);
            ivBackWx.setVisibility(View.GONE);
            tvZfb.setTextColor(getResources().getColor(R.color.a29a1f7));
            tvZfbLine.setVisibility(View.VISIBLE);
            tvWx.setTextColor(getResources().getColor(R.color.e959595));
            tvWxLine.setVisibility(View.INVISIBLE);
            // Scrolls back to the top so the newly shown image starts at its beginning.
            sl.fullScroll(ScrollView.FOCUS_UP);
        } else if (id == R.id.ll_wx) {
            ivBack.setVisibility(View.GONE);
            ivBackWx.setVisibility(View.VISIBLE);
            tvZfb.setTextColor(getResources().getColor(R.color.e959595));
            tvZfbLine.setVisibility(View.INVISIBLE);
            tvWx.setTextColor(getResources().getColor(R.color.a00be0c));
            tvWxLine.setVisibility(View.VISIBLE);
            sl.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 绑定订单号
     */
    private void setBind() {
        int status = queryBean.getStatus();
        String userID = ProjectInfo.getUserId();   //获取用户的id
        TLog.error("UID=="+userID);
        // Only a lookup answered with status 200 allows binding; for any other status the click
        // sends nothing.
        if (status==200) {
            CustomProgres.show(this, "绑定中", true, null);
            PostURL="http://cp.service.example/APP_/banguserbuy_ordern";
            PostParams = new ArrayList<NameValuePair>();  //请求参数
            // The order number comes from the lookup response, not from the text field, so editing
            // the field after a lookup does not change what gets bound.
            PostParams.add(new BasicNameValuePair("ordern", queryBean.getOrdern()));
            PostParams.add(new BasicNameValuePair("uid", userID));
            new GetUserBuyPostTask().execute();
        }
    }

    /**
     * 获取订单数据
     */
    public void getData() {
        String strOrder=etOrder.getText().toString();
        // TextUtils.isEmpty only catches a field with no characters; a field holding only spaces
        // is still sent.
        if (TextUtils.isEmpty(strOrder)){
            ToastUtils.toast("订单号不能为空");
        }else {
            CustomProgres.show(this, "查询中", true, null);
            PostURL = "http://cp.service.example/APP_/getuserbuy";
            PostParams = new ArrayList<NameValuePair>();  //请求参数
            PostParams.add(new BasicNameValuePair("ordern", strOrder));
            new GetUserBuyPostTask().execute();
            // Reset to 1 so that a lookup made after a bind attempt is parsed as a lookup again.
            type=1;
        }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so drags and releases never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives it whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            // Bounds of the EditText in window coordinates, e.g. left 20, top 100, width 300,
            // height 50 give right 320 and bottom 150, so a touch at (400, 120) lies outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
    private void hideSoftInput(IBinder token) {
        // getWindowToken is null when the view is not attached to a window, and then nothing is
        // hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //POST请求([url][post参数])[返回值]
    private class GetUserBuyPostTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {     //开始阶段(准备阶段)
            Log.i("", "异步任务");
        }

        @Override
        protected void onPostExecute(String result) {       //结束阶段
            // type is read when the response arrives, not when the request was sent.
            if (type==1) {
                CustomProgres.dismissProgress();
                queryBean = JsonUtil.jsonObjToJava(result, ResultQueryBean.class);
                int status = queryBean.getStatus();
                if (status == 200) {
                    // Filled only on status 200: the time formatted by DateUtils.timet, the item
                    // name, and the price, e.g. a price of 30 shows as "¥ 30元".
                    tvTime.setText(DateUtils.timet(queryBean.getData().getTime()));
                    tvName.setText(queryBean.getData().getClassname());
                    tvMoney.setText("¥ " + queryBean.getData().getPrice() + "元");
                    btQueryBind.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.VISIBLE);
                    // The query area is made invisible rather than gone, so it keeps its space
                    // while the details are shown.
                    llQuery.setVisibility(View.INVISIBLE);
                } else {
                    ToastUtils.toast("查询失败");
                    btQueryBind.setVisibility(View.INVISIBLE);
                }
            }else if(type==2){
                CustomProgres.dismissProgress();
                ResultBean resultBean = JsonUtil.jsonObjToJava(result, ResultBean.class);
                int status = resultBean.getStatus();
                if (status==200){
                    ToastUtils.toast("绑定成功");
                    // On success the returned data string is written through FileUtils to "/tmp.f"
                    // before the screen closes.
                    FileUtils. writeStringFilePath(resultBean.getData(),"/tmp.f");
                    finish();
                }else {
                    ToastUtils.toast("绑定失败");
                }
            }
        }

        @Override
        protected void onCancelled() {    //当任务被取消或者中断时调用
            super.onCancelled();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpResponse httpResponse;
            // This task reads PostURL and PostParams when the background work runs, so it uses
            // whatever the activity fields hold at that moment.
            HttpPost httpPost = new HttpPost(PostURL);  //提交地址
            // Stays empty for a non-200 answer and becomes null after an exception; onPostExecute
            // passes either value straight to the JSON parser.
            String strResult = "";
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(PostParams, "UTF-8"));//UTF-8 编码
                httpResponse = new DefaultHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    TLog.error("j结果======"+strResult);
                }
            } catch (ClientProtocolException e) {
                strResult = null;
                e.printStackTrace();
            } catch (IOException e) {
                strResult = null;
                e.printStackTrace();
            }
            return strResult;
        }
    }

}
