/*
 * Shows four buttons that each send one form-encoded POST to a coupon service endpoint and log the
 * reply, adding the current user id where the request needs it. Each click handler first stores
 * the target URL and a fresh parameter list in the activity fields, then starts a GetUrlPostTask.
 * The task copies those two fields when it is constructed. It posts on a background thread, then
 * logs the body on the UI thread and parses it into a ResultBean.
 */
package com.example.mylibrary.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.ProjectDate.ResultBean;
import com.example.mylibrary.R;
import com.example.mylibrary.Tool.JsonUtil;
import com.example.mylibrary.Tool.TLog;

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

public class CouponsActivity extends BaseActivity {

    /**
     * Shared between the click handlers and the task: each handler replaces both fields before
     * starting a task, so they always describe the most recent click.
     */
    private ArrayList<NameValuePair> PostParams ;   //提交的参数
    private String PostURL;  //请求URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        Button btSearch =findViewById(R.id.bt_search);
        final TextView tv1 =findViewById(R.id.tv1);
        Button btSearch1 =findViewById(R.id.bt_search1);
        final TextView tv2 =findViewById(R.id.tv2);
        Button btSearch2 =findViewById(R.id.bt_search2);
        final TextView tv3 =findViewById(R.id.tv3);
        Button btSearch3 =findViewById(R.id.bt_search3);
        final TextView tv4 =findViewById(R.id.tv4);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userID = ProjectInfo.getUserId();   //获取用户的id
                PostURL = "http://cp.service.example/yx_/mytickets";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("uid", userID));
                TLog.error("userID==="+userID);
                // The task has to be created after PostURL and PostParams are set, because its
                // field initializers copy them at construction.
                new GetUrlPostTask().execute();
            }
        });
        btSearch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This request sends no uid, only a fixed action parameter.
                PostURL = "http://cp.service.example/yx_/gettp";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("dos", "get_ticket_tp"));
                new GetUrlPostTask().execute();
            }
        });
        btSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userID = ProjectInfo.getUserId();   //获取用户的id
                PostURL = "http://cp.service.example/yx_/gettcode";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("uid", userID));
                // Fixed value, so every click of this button sends tp=B.
                PostParams.add(new BasicNameValuePair("tp", "B"));
                new GetUrlPostTask().execute();
            }
        });
        btSearch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userID = ProjectInfo.getUserId();   //获取用户的id
                PostURL = "http://cp.service.example/yx_/useticket";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("uid", userID));
                // The ticket id is the constant 14 rather than a value taken from the screen.
                PostParams.add(new BasicNameValuePair("tid", "14"));
                new GetUrlPostTask().execute();
            }
        });
    }


    //POST请求([url][post参数])[返回值]
    private class GetUrlPostTask extends AsyncTask<Void, Void,String> {
        /**
         * Copied at construction, so a later click that reassigns PostURL or PostParams cannot
         * change a request that is already queued or running.
         */
        private final String url = PostURL;  //本次请求的URL与参数
        private final ArrayList<NameValuePair> postParams = PostParams;

        @Override
        protected void onPreExecute() {     //开始阶段(准备阶段)
            Log.i("","异步任务");
        }

        @Override
        protected void onPostExecute(String result) {       //结束阶段
            TLog.error("获取成功==="+result);
            ResultBean resultBean = JsonUtil.jsonObjToJava(result, ResultBean.class);
        }

        @Override
        protected void onCancelled() {    //当任务被取消或者中断时调用
            super.onCancelled();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpResponse httpResponse;
            HttpPost httpPost = new HttpPost(url);  //提交地址
            // Stays empty when the server answers with anything but 200, so a 404 returns "" while
            // a thrown exception returns null.
            String strResult = "";
            try {
                // The pairs become a URL-encoded body, e.g. the gettp button sends
                // dos=get_ticket_tp.
                httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));//UTF-8 编码
                // A new client is built for each request, and execute blocks this background
                // thread until the response arrives.
                httpResponse = new DefaultHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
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
