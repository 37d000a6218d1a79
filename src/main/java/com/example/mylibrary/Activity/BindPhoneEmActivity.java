/*
 * Lets a user, identified by the openID and unionid passed in the Intent, bind a phone number or
 * email after entering a verification code. The code button validates the input, then
 * GetCodePostTask sends a locally made number with the phone, or the email alone, stores the
 * returned code and starts a 60-second countdown. The bind button compares the typed code with
 * that stored code and, on a match, LoginPostTask binds the account, returns result 101 and
 * finishes. PostURL and PostParams are shared fields that each request sets just before its task
 * starts, and a Timer from initView drives the code button through handler every second.
 */
package com.example.mylibrary.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import android.widget.TextView;

import com.example.mylibrary.Model.BindingPhoeEmBean;
import com.example.mylibrary.ProjectDate.ResultBean;
import com.example.mylibrary.ProjectDate.ResultEmBean;
import com.example.mylibrary.R;
import com.example.mylibrary.Tool.ChengjiManager;
import com.example.mylibrary.Tool.CustomProgres;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.JsonUtil;
import com.example.mylibrary.Tool.PreferUtils;
import com.example.mylibrary.Tool.RandomUntil;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.TLog;
import com.example.mylibrary.Tool.ToastUtils;
import com.example.mylibrary.Tool.Validator;
import com.example.mylibrary.Tool.canshu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BindPhoneEmActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivClose;
    private TextView tvPhone,tvEm;
    private Button btMa,btLogin;
    private View tvPhoneline,tvEmline;
    private EditText etPe,etMa;
    private int type=1; //1手机号 2邮箱
    private String PostURL;
    /**
     * Runs send_Daojishi once a second from initView until onDestroy cancels it.
     */
    private Timer Timer_djs;
    /**
     * Seconds left before another code can be requested. It is written by the timer thread and, on
     * the UI thread, by onClick and StartDaojishi, and it is read when handler draws the count.
     * Zero means the next tick re-enables the button.
     */
    private int timer_sencond;
    /**
     * Form fields for the next POST. Each request builds a new list and sets PostURL right before
     * starting its task, which reads both in the background.
     */
    private ArrayList<NameValuePair> PostParams;
    /**
     * code holds the verification code from the last GetCodePostTask reply, and it is the value
     * the bind button compares the typed code against.
     */
    private String code,status;
    private List<String> NowSdPath;
    private String json,openID,unionid;
    public static final int MSG_BTNTRUE = 1;//恢复获取验证码按钮
    public static final int MSG_BTNFALSE = 2;// 显示秒钟
    /**
     * Disables the code button at the start of a countdown.
     */
    public static final int MSG_BTNUNCLICK = 3;
    private String buys,email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        setContentView(R.layout.activity_bind_phone_em);
        initView();

    }

    private void initView() {
        ivClose = findViewById(R.id.iv_bind_close);
        tvPhone = findViewById(R.id.tv_phone);
        tvPhoneline = findViewById(R.id.tv_phone_line);
        tvEm = findViewById(R.id.tv_em);
        tvEmline = findViewById(R.id.tv_em_line);
        etPe = findViewById(R.id.et_bind_pe);
        etMa = findViewById(R.id.et_bind_ma);

        btLogin = findViewById(R.id.bt_bind_login);
        btMa = findViewById(R.id.bt_bind_ma);
        LinearLayout llPhone = findViewById(R.id.ll_phone);
        LinearLayout llEm =  findViewById(R.id.ll_em);
        llPhone.setOnClickListener(this);
        llEm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btMa.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        NowSdPath = SingleInstance.getInstance().getSdCardsList();
        json = getIntent().getStringExtra("json");
        // openID and unionid are sent unchanged with the bind request in login().
        openID = getIntent().getStringExtra("openID");
        unionid = getIntent().getStringExtra("unionid");
        Timer_djs = new Timer();
        timer_sencond = 0;
        // The first tick runs at once and then repeats every 1000 ms. While timer_sencond is 0,
        // every tick re-enables the code button.
        Timer_djs.schedule(send_Daojishi, 0, 1000);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_phone) {
            type = 1;
            tvPhone.setTextColor(getResources().getColor(R.color.ff8500));
            tvPhoneline.setVisibility(View.VISIBLE);
            tvEmline.setVisibility(View.INVISIBLE);
            tvEm.setTextColor(getResources().getColor(R.color.e959595));
            etPe.setHint("请输入手机号码");
            btLogin.setText("绑定手机");
            etPe.setText("");
            etMa.setText("");
            btMa.setText("获取验证码");
            btMa.setEnabled(true);
            // Switching tabs clears both inputs and zeroes the countdown, so the next tick ends
            // any running countdown and re-enables the button.
            timer_sencond = 0;
        } else if (id == R.id.ll_em) {
            type = 2;
            tvPhone.setTextColor(getResources().getColor(R.color.e959595));
            tvPhoneline.setVisibility(View.INVISIBLE);
            tvEmline.setVisibility(View.VISIBLE);
            tvEm.setTextColor(getResources().getColor(R.color.ff8500));
            etPe.setHint("请输入邮箱地址");
            etMa.setText("");
            btLogin.setText("绑定邮箱");
            btMa.setText("获取验证码");
            btMa.setEnabled(true);
            timer_sencond = 0;
            etPe.setText("");
        } else if (id == R.id.iv_bind_close) {
            finish();
        } else if (id == R.id.bt_bind_ma) {
            if (TextUtils.equals(status,"400")){
                ToastUtils.toast(code);
            }else {
                if (type == 1) {
                    boolean iphone = Validator.isMobile(etPe.getText().toString());
                    if (!iphone) {
                        ToastUtils.toast("请正确填写手机号");
                    } else {
                        sendCode();
                    }
                } else if (type == 2) {
                    String em =etPe.getText().toString();
                    boolean email = Validator.isEmail(em);
                    if (email) {
                        // Email codes go straight to the server with no locally made number. The
                        // label set below is overwritten by the countdown once a non-empty reply
                        // arrives.
                        PostURL = "http://cp.example/APP/sendemail";
                        PostParams = new ArrayList<>();
                        PostParams.add(new BasicNameValuePair("email", etPe.getText().toString()));
                        Log.e("EM","开始点击发送验证码"+etPe.getText().toString());
                        new GetCodePostTask().execute();
                        btMa.setText("验证码已发送");
                    } else {
                        ToastUtils.toast("请正确填写邮箱格式");
                    }

                }
            }
        } else if (id == R.id.bt_bind_login) {
            TLog.error("===================，，，，，");
            // Both checks run, but only the one matching type decides whether the bind goes ahead.
            boolean iphone = Validator.isMobile(etPe.getText().toString());
            boolean em = Validator.isEmail(etPe.getText().toString());
            String ma =etMa.getText().toString();
            if (type == 1) {
                if (!iphone) {
                    ToastUtils.toast("请正确填写手机号");
                    return;
                }
            } else if (type == 2) {
                if (!em) {
                    ToastUtils.toast("请正确填写邮箱地址");
                    return;
                }
            }
            if (TextUtils.isEmpty(ma)){
                ToastUtils.toast("请填写验证码");
            }else {
                // The code is checked on the device against the stored code. If no code was ever
                // received, code is null and any input gets the wrong-code message.
                if (TextUtils.equals(code,ma)){
                    login();
                }else {
                    ToastUtils.toast("验证码错误");
                }
            }
        }
    }

    /**
     * Both branches post to the same endpoint and differ only in sending phone or email. The
     * progress shown here is dismissed in LoginPostTask.onPostExecute.
     */
    private void login() {
        CustomProgres.show(BindPhoneEmActivity.this, "绑定中", true, null);
        if (type == 1){
            PostURL = "http://cp.example/APP_/user_impmgs";
            PostParams = new ArrayList<>();
            PostParams.add(new BasicNameValuePair("phone", etPe.getText().toString()));
            PostParams.add(new BasicNameValuePair("openid", openID));
            PostParams.add(new BasicNameValuePair("unid", unionid));
            TLog.error("unionid===，，，，，"+unionid);
            TLog.error("openID===，，，，，"+openID);
            new LoginPostTask().execute();
        }else if (type == 2){
            PostURL = "http://cp.example/APP_/user_impmgs";
            PostParams = new ArrayList<>();
            PostParams.add(new BasicNameValuePair("email", etPe.getText().toString()));
            PostParams.add(new BasicNameValuePair("openid", openID));
            PostParams.add(new BasicNameValuePair("unid", unionid));
            new LoginPostTask().execute();
        }
    }

    private void sendCode() {
        // Makes a number with RandomUntil.getNum(100000) and hands it to ChengjiManager.postCode.
        // Only on that call's success are the phone and the same number, as checkcode, posted
        // through GetCodePostTask. On failure only a log line is written and no code request goes
        // out.
        int num = RandomUntil.getNum(100000);
        ChengjiManager.postCode(String.valueOf(num), new HttpRequestCenter.httpCenterCallBack() {
            @Override
            public void successCallback(String json) {
                TLog.error("文件创建成功，，，，，");
                PostURL = "http://cp.example/APP_/sendcode";
                PostParams = new ArrayList<>();
                PostParams.add(new BasicNameValuePair("phone", etPe.getText().toString()));
                PostParams.add(new BasicNameValuePair("checkcode", num+""));
                Log.e("手机号","开始点击发送验证码"+etPe.getText().toString());
                new GetCodePostTask().execute();
            }
            @Override
            public void failureCallback(String failure) {
                TLog.error("文件创建失败，，，，，");
            }
        });
    }
    /**
     * Called from GetCodePostTask.onPostExecute on a non-empty reply; the timer's next tick sees
     * 60 and starts counting down.
     */
    private void StartDaojishi() {
        timer_sencond = 60; //60秒
        canshu.HandleMSG(handler, MSG_BTNUNCLICK);//按钮无效
    }

    /**
     * After StartDaojishi sets 60, each tick hands MSG_BTNFALSE to handler and lowers the count,
     * so after 60 ticks it reaches 0 and the next tick sends MSG_BTNTRUE. handler reads
     * timer_sencond when it handles the message, so the label can show the already lowered value,
     * such as 59 after the first tick.
     */
    TimerTask send_Daojishi = new TimerTask()
    {
        @Override
        public void run() {
            if(timer_sencond > 0)//倒计时
            {
                canshu.HandleMSG(handler, MSG_BTNFALSE);//秒钟显示
                timer_sencond -= 1;
            }
            else
            {
                canshu.HandleMSG(handler, MSG_BTNTRUE);//恢复获取验证码按钮
            }
        }
    };
    /**
     * Created during construction on the main thread, so every timer tick reaches btMa through
     * this Handler rather than from the Timer thread.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted())
            {
                switch (msg.what)
                {
                    case MSG_BTNTRUE:       //恢复获取验证码按钮
                        btMa.setText("获取验证码");
                        btMa.setEnabled(true);
                        break;
                    case MSG_BTNFALSE://显示秒钟
                        btMa.setText(timer_sencond + "秒后重发");
                        break;
                    case MSG_BTNUNCLICK://按钮不能点击
                        btMa.setEnabled(false);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so that no further tick sends messages for the views of
        // a finished screen.
        Timer_djs.cancel();//停止倒计时
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获得当前焦点
            View v = getCurrentFocus();
            // 点击地方不是EditText
            if (isShouldHideInput(v, ev)) {
                // The event is still passed on below whether or not the keyboard was hidden.
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断当前点击的位置是否在EditText外，如果是则返回true，否则 false
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; with any other focus, or none, false leaves the keyboard
        // as it is.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Worked example: an EditText at window position (40, 200) that is 300 by 60 spans x
            // 40 to 340 and y 200 to 260. A tap at (100, 230) returns false, and a tap at (100,
            // 300) returns true.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        // getWindowToken gives null for a view that is not attached to a window, and then nothing
        // is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the bind request that login() prepared and handles the reply on the main thread.
     */
    private class LoginPostTask extends AsyncTask<Void, Void, String> {
        private String status;
        private String buys;

        protected void  onPreExecute() {
            Log.i("", "异步任务");
        }

        protected  void onPostExecute(String result) {
            TLog.error("绑定返回32342==="+result);
            BindingPhoeEmBean bean = JsonUtil.jsonObjToJava(result, BindingPhoeEmBean.class);
            buys = bean.getBuys();
            // A status of 0 from the server means the account is already bound; any other value is
            // treated as success.
            int status=bean.getStatus();
            CustomProgres.dismissProgress();
           if (TextUtils.isEmpty(result)){
               ToastUtils.toast("无法连接到网络！");
           }else if (status==0){
               ToastUtils.toast("该手机已被绑定，请使用邮箱或手机号登陆");
           }else {
                // The caller receives result code 101 with jsons set to buys and uid. LOGIN is
                // saved as 1 before the screen finishes.
                Intent it = new Intent();
                it.putExtra("jsons",buys);
                it.putExtra("uid",bean.getUid());
                setResult(101,it);
               PreferUtils.put(BindPhoneEmActivity.this, "LOGIN", "1");
               ToastUtils.toast("绑定成功");
                finish();
           }

        }
        protected  void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected String doInBackground(Void... params) {
            Log.i("", "开始");
            // Returns the body only for HTTP 200. Any other status gives an empty string, and a
            // protocol or I/O error gives null; TextUtils.isEmpty treats both as empty.
            String result = "";
            HttpPost httpPost = new HttpPost(PostURL);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(PostParams, "UTF-8"));
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                    TLog.error("绑定返回======="+result);
                }

            } catch (ClientProtocolException e) {
                result = null;
                e.printStackTrace();
            } catch (IOException e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Sends the code request set up in onClick or sendCode. The reply's status goes into this
     * task's own status field, while code is written to the activity.
     */
    private class GetCodePostTask extends AsyncTask<Void, Void, String> {
    private String  buys,status;

    protected void  onPreExecute() {
        Log.i("", "异步任务");
    }

    protected void onPostExecute(String result) {
        TLog.error("绑定返回===");
        // A non-empty reply starts the countdown before it is parsed, so the button is locked even
        // when the status is 400. In that case the reply's data is shown as the message.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.toast("无法连接到网络！");
        } else if (type == 1) {
            StartDaojishi();
            ResultBean resultBean = JsonUtil.jsonObjToJava(result, ResultBean.class);
            // For a phone the reply's data is the code itself.
            code = resultBean.getData();
            status = resultBean.getStatus() + "";
            if (TextUtils.equals(status, "400")) {
                ToastUtils.toast(code);
            }
        }else if (type == 2) {
            StartDaojishi();
            ResultEmBean resultBean = JsonUtil.jsonObjToJava(result, ResultEmBean.class);
            // For an email the code sits one level deeper, under data.code.
            code = resultBean.getData().getCode();
            status = resultBean.getStatus() + "";
            if (TextUtils.equals(status,"400")){
                ToastUtils.toast(code);
            }
        }else {
            BindingPhoeEmBean bean = JsonUtil.jsonObjToJava(result, BindingPhoeEmBean.class);
            buys = bean.getBuys();
        }
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.i("", "开始");
        String result = "";
        HttpPost httpPost = new HttpPost(PostURL);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(PostParams, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            // Uses the same result rule as LoginPostTask: the body only on 200, an empty string
            // otherwise, and null on errors.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                Log.e("11111", "请求成功");
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.e("22222", "结果");
            }

        } catch (ClientProtocolException e) {
            result = null;
            e.printStackTrace();
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

}
}
