/*
 * Shares a web page to WeChat chats or moments and talks to a red-envelope service to list
 * envelopes, withdraw money and, through the static success method, claim an envelope. Button
 * handlers and success store a URL, parameters and a request kind (4 list, 5 claim, 6 withdraw) in
 * static fields, then start getMoneyPostTask. The task snapshots those fields and, on the UI
 * thread, parses the reply according to its kind. The TextViews and package name are static so
 * that success and the static task can reach them, which means onCreate must have run before
 * either is used.
 */
package com.example.mylibrary.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.ProjectDate.ProjectInfo;
import com.example.mylibrary.ProjectDate.ResultBean;
import com.example.mylibrary.ProjectDate.ResultHbJlu;
import com.example.mylibrary.R;
import com.example.mylibrary.Tool.JsonUtil;
import com.example.mylibrary.Tool.TLog;
import com.example.mylibrary.Tool.ToastUtils;
import com.example.mylibrary.Tool.canshu;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShareActivity extends BaseActivity {

    /**
     * Set by the share buttons just before startWx: 1 sends to a chat, 2 to moments.
     */
    private int type = 0;
    /**
     * Static so that the static task can update the screen; each onCreate reassigns them, so they
     * point at the views of the most recently created instance.
     */
    private static TextView money, jiLu, jine;
    private static String packageName;
    public static String wx_APP_ID = "";
    private static List<NameValuePair> PostParams;   //提交的参数
    private static String PostURL;  //请求URL
    /**
     * Request kind read by the next getMoneyPostTask; every caller sets it before creating the
     * task.
     */
    private static int types = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Stored statically so that success, which has no activity instance, can send the package
        // name.
        packageName = getPackageName();
        Button btFriend = findViewById(R.id.share_friend);
        Button btPengyouquan = findViewById(R.id.share_pengyouquan);
        Button btJilu = findViewById(R.id.jilu);
        Button btTixian = findViewById(R.id.tixian);
        money = findViewById(R.id.tv_money);
        jiLu = findViewById(R.id.tv_jilu);
        jine = findViewById(R.id.tv_tixian);
        btFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                startWx();
            }
        });
        btPengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                startWx();
            }
        });
        btJilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                types = 4;
                String userID = ProjectInfo.getUserId();   //获取用户的id
                PostURL = "http://cp.service.example/yx_/selecthb";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("uid", userID));
                new getMoneyPostTask().execute();
            }
        });
        btTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                types = 6;
                String userID = ProjectInfo.getUserId();   //获取用户的id

                PostURL = "http://cp.service.example/yx_/atm";
                PostParams = new ArrayList<NameValuePair>();  //请求参数
                PostParams.add(new BasicNameValuePair("uid", userID));
                PostParams.add(new BasicNameValuePair("gotp", "2"));
                PostParams.add(new BasicNameValuePair("account", ProjectInfo.getUserName()));   //用户的手机号
                new getMoneyPostTask().execute();
            }
        });
    }


    private void startWx() {
        TLog.error("11111223123124");
        boolean isWX_support = true;
        // A new API object is created on every share and stored in the static canshu.ncy_wx_api.
        canshu.ncy_wx_api = WXAPIFactory.createWXAPI(this, Constant.wx_APP_ID, false);
        // Installation is checked first, and the version check runs only when WeChat is installed,
        // so at most one toast appears.
        if (!canshu.ncy_wx_api.isWXAppInstalled()) {
            Toast.makeText(this, "尚未安装微信！", Toast.LENGTH_LONG).show();
            isWX_support = false;
        } else if (!canshu.ncy_wx_api.isWXAppSupportAPI()) {
            Toast.makeText(this, "微信版本太低，请升级您的微信！", Toast.LENGTH_LONG).show();
            isWX_support = false;
        }
        if (isWX_support) {
            // The app id is registered only after both checks pass, just before the request is
            // sent.
            canshu.ncy_wx_api.registerApp(Constant.wx_APP_ID);
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "https://www.baidu.com/";
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "分享测试";
            msg.description = "分享测试分享测试分享测试";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.alire);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds becomes the transaction id, e.g. 12345 becomes
            // "12345".
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // type picks the target: 1 is a single chat session, 2 is the timeline.
            if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (type == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            canshu.i_wx_State = "fenxiang";
            canshu.ncy_wx_api.sendReq(req);
        }
    }

    /**
     * Claims an envelope. It is static, so it can be called without an activity reference, and it
     * overwrites whatever URL and parameters a button stored in the shared static fields.
     */
    public static void success() {
        types = 5;
        String userID = ProjectInfo.getUserId();   //获取用户的id
        PostURL = "http://cp.service.example/yx_/gethb";
        PostParams = new ArrayList<NameValuePair>();  //请求参数
        PostParams.add(new BasicNameValuePair("package", packageName));
        PostParams.add(new BasicNameValuePair("uid", userID));
        PostParams.add(new BasicNameValuePair("sharetp", "weixin"));
        // The task is created last so its snapshot includes kind 5 and the three parameters above.
        new getMoneyPostTask().execute();
    }

    public static void error() {
        ToastUtils.toast("分享失败");
    }

    //POST请求([url][post参数])[返回值]
    private static class getMoneyPostTask extends AsyncTask<Void, Void, String> {
        /**
         * Snapshot taken at construction; without it, a later button press or success call could
         * change the URL, parameters or kind of a task already queued.
         */
        private final String url = PostURL;  //本次请求的URL、参数与类型
        private final List<NameValuePair> postParams = PostParams;
        private final int kind = types;

        @Override
        protected void onPreExecute() {     //开始阶段(准备阶段)
            Log.i("", "异步任务");
        }

        @Override
        protected void onPostExecute(String result) {       //结束阶段
            TLog.error("result====" + result);
            // Kind 4 reports a count, e.g. a data list with 3 entries shows "共3个红包".
            if (kind == 4) {
                ResultHbJlu resultHbJlu = JsonUtil.jsonObjToJava(result, ResultHbJlu.class);
                int status = resultHbJlu.getStatus();
                if (status == 200) {
                    jiLu.setText("共" + resultHbJlu.getData().size() + "个红包");
                } else {
                    ToastUtils.toast("查询失败");
                }
            } else if (kind == 5) {
                ResultBean resultBean = JsonUtil.jsonObjToJava(result, ResultBean.class);
                int status = resultBean.getStatus();
                if (status == 200) {
                    ToastUtils.toast(resultBean.getData());
                    money.setText("恭喜你得到" + resultBean.getMoney() + "元红包");
                } else if (status == 0) {
                    TLog.error("33333====" + resultBean.getData());
                }
            } else if (kind == 6) {
                ResultBean resultBean = JsonUtil.jsonObjToJava(result, ResultBean.class);
                int status = resultBean.getStatus();
                if (status == 200) {
                    // Kind 6 shows the returned data string as the amount.
                    jine.setText("体现" + resultBean.getData() + "元");
                } else {
                    ToastUtils.toast("体现失败");
                }
            }
        }

        @Override
        protected void onCancelled() {    //当任务被取消或者中断时调用
            super.onCancelled();
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.i("", "开始");
            HttpResponse httpResponse;
            HttpPost httpPost = new HttpPost(url);  //提交地址
            // Stays empty for a non-200 answer and becomes null after an exception, and
            // onPostExecute hands either value to the JSON parser.
            String strResult = "";
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));//UTF-8 编码
                httpResponse = new DefaultHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    TLog.error("请求结果===" + strResult);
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
