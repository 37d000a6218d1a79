/*
 * Runs a login screen with two routes, a WeChat sign-in and a phone-plus-SMS-code sign-in, and
 * hands a login state back to the activity that started it. Every server call goes through
 * GetUrlPostTask, which copies the static PostURL/PostParams/PostStyle at the moment it is created
 * and hands the reply to GetInfoOK, which branches on PostStyle. A successful user lookup either
 * binds a pending order (paid_Bang) or goes straight to LoginOK. LoginOK writes session files to
 * the storage list in NowSdPath, or deletes them when a follow-up query fails. GoBack stops the
 * countdown timer and returns result code 41 with LoginState.
 */
package com.example.mylibrary.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.R;
import com.example.mylibrary.Tool.FileUtils;
import com.example.mylibrary.Tool.HttpRequestCenter;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.TaskManager;
import com.example.mylibrary.Tool.ToastUtils;
import com.example.mylibrary.Tool.canshu;
import com.example.mylibrary.View.LoginView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	/**
	 * 0 until LoginOK runs, then 1; onCreate resets it to 0 and GoBack returns it as the "loginST"
	 * extra.
	 */
	public static int LoginState=0;
	
	/**
	 * Filled from SingleInstance in onCreate and used by every file lookup and write below, so it
	 * must be set before any login reply arrives.
	 */
	public static List<String> NowSdPath = new ArrayList<String>();//查找存储空间
	
	/**
	 * Shared request slots: a caller fills all three, then starts a GetUrlPostTask, which copies
	 * them at construction, so a later request may overwrite them safely.
	 */
	private static String PostURL;//POST网址
	private static List<NameValuePair> PostParams;//POST参数
	private static int PostStyle;

	/**
	 * Never assigned in this class; it must already hold the WeChat user ID when btn_WX_end is
	 * clicked.
	 */
	public static String wx_openID="";//微信登录后返回的ID
	public static String wx_APP_ID="";//微信APPID 
	public static String wx_Shanghu_ID="";
	public static String wx_api_Key="qweqweqweqweqweqweqweqweqweqweqw";
	public static String wx_APP_SECRET="";
	
	/**
	 * Request kinds read by GetInfoOK: 0 package check, 1 code request, 2 user lookup, 5 order
	 * binding.
	 */
	private static final int msg_getbao = 0;
	private static final int msg_getyanzhengma = msg_getbao + 1;//获取验证码
	private static final int msg_getuid = msg_getyanzhengma + 1;//获取用户ID
	private static final int msg_paidbang=5;
	private String UserID;
	
	
	/**
	 * Set from the "outTradeNo" intent extra, which may be absent and leave this null; a non-empty
	 * value sends the login through paid_Bang before LoginOK.
	 */
	private String pay_OutTradeNo="";//默认没有订单号
	
	/**
	 * Static so that WX_cancel, a static method, can reset it.
	 */
	public static Button btn_WX_start;//微信按钮
	public static Button btn_WX_end;//微信完成登录的按钮
	private TextView btn_MOB_start;//手机快速登录按钮
	private TextView btn_Close;//关闭按钮
	private TextView btn_sendyzm;//发送验证码
	private TextView btn_moblogin;//手机登录
	private RelativeLayout page_home;
	private RelativeLayout page_mob1;
	private EditText edit_shoujihao;//手机号输入
	private EditText edit_yanzhengma;//验证码输入
	private String Str_Shoujihao;
	private String Str_Yanzhengma;
	/**
	 * The timer runs send_Daojishi once a second; timer_sencond is the number of seconds left
	 * before a new code may be requested, and 0 means the button is free.
	 */
	private Timer Timer_djs;//倒计时（发送验证码）
	private int timer_sencond;//倒计时（发送验证码）
	/**
	 * Read only after a user lookup: 1 makes GetInfoOK write the phone data to storage, 2 skips
	 * that step.
	 */
	private int login_type;//1:手机登录 2:微信登录
	
	/**
	 * Runs on the timer thread, so it only changes the counter and leaves the button to the
	 * handler on the UI thread.
	 */
	TimerTask send_Daojishi= new TimerTask(){//倒计时
        @Override
        public void run() {
        	// From 60 the tick sends MSG_BTNFALSE and counts down; after sixty ticks the value is
        	// 0, and every later tick sends MSG_BTNTRUE to re-enable the button.
        	if(timer_sencond>0){//如果大于0才-1 防止出现-1的情况
                canshu.HandleMSG(handler,MSG_BTNFALSE);
                timer_sencond--;
        	}else {
        		canshu.HandleMSG(handler,MSG_BTNTRUE);
			}
        }
     };
	 public static final int MSG_BTNTRUE = 1;
	 public static final int MSG_BTNFALSE = 2;
	 public static final int MSG_BTNUNCLICK = 3;
     /**
      * Applies countdown state to btn_sendyzm on the main thread; it relies on LoadMobLoginView
      * having set btn_sendyzm.
      */
     public Handler handler = new Handler()
     {
         public void handleMessage(Message msg)
         {
             if (!Thread.currentThread().isInterrupted())
             {
                 switch (msg.what)
                 {
                         case MSG_BTNTRUE://可以重新发送
                           	 btn_sendyzm.setText("获取验证码");
                           	 btn_sendyzm.setEnabled(true);
                              break;
                         case MSG_BTNFALSE://更新时间
                        	 // Reads timer_sencond when the message is handled, not when it was
                        	 // sent, so the text shows the latest count.
                        	 btn_sendyzm.setText(timer_sencond+"秒后重发");
                        	 break;
                         case MSG_BTNUNCLICK:
                          	 btn_sendyzm.setEnabled(false);
                          	 break;
                 }
             }
         }
     };
	 LoginView loginView;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
 		requestWindowFeature(Window.FEATURE_NO_TITLE); 
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
 				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         loginView=new LoginView(this);
 		setContentView(loginView);
         // May be null when the caller passed no order number; GetInfoOK checks for null before
         // using it.
         pay_OutTradeNo=getIntent().getStringExtra("outTradeNo");//获取传过来的参数（可能什么都没有）
         Timer_djs=new Timer();
         LoginState=0;
         // Loads the storage list first, because the request started by CheckWX_login below may
         // lead to file writes.
         NowSdPath=SingleInstance.getInstance().getSdCardsList();
         page_home=loginView.relativeLayout;
         page_mob1=loginView.layout;
         
         btn_Close=loginView.cancel;
         btn_Close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.GoBack();
			}
		});
         
         btn_WX_start=loginView.wx_go;
         // Stays hidden until the package check reply holds status 1 and the app ID.
         btn_WX_start.setVisibility(View.GONE);
         btn_WX_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
		        login_type=2;
				StartWx();
			}
		});
         
         btn_WX_end=loginView.wx_end;
         btn_WX_end.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Requests the user record for wx_openID; the reply comes back as msg_getuid.
 				PostURL="http://api.service.example/APP/getusermsg";
         		PostParams = new ArrayList<NameValuePair>();//获取POST数据
                PostParams.add(new BasicNameValuePair("account",wx_openID));
                PostStyle=msg_getuid;
                new GetUrlPostTask().execute();//提交POST连接
 			}
 		});
         
         btn_MOB_start=loginView.mob_go;
         btn_MOB_start.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			
 		        login_type=1;
 		       LoadMobLoginView();
 			}
 		});
         
         
         // Its reply either shows the WeChat button or, if it fails, opens the phone form through
         // btn_MOB_start.
         CheckWX_login();//检测是否支持微信登录
     }

     /**
      * Swaps the home page for the phone form, wires its buttons and starts the countdown timer,
      * which runs until GoBack cancels it.
      */
     private void LoadMobLoginView()
     {
    	 page_home.setVisibility(View.GONE);
    	 page_mob1.setVisibility(View.VISIBLE);
    	 
    	 edit_shoujihao= loginView.mod_input;//手机号输入框
    	 edit_yanzhengma= loginView.yanzheng_input;//验证码输入框
    	 
    	 btn_sendyzm=loginView.yanzheng_btn;//发送验证码
    	 btn_sendyzm.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Log.i("", "开始点击发送验证码");
    			// Only the length is checked here: a 10-character entry shows the toast and
    			// nothing is sent.
    			if(edit_shoujihao.getText().length()!=11)//判断手机号
    			{
    			   ToastUtils.toast("手机号必须是11位数字！");
    			}else{
    				   // The reply (msg_getyanzhengma) stores the expected code and the phone
    				   // number and starts the 60-second wait.
    				   PostURL="http://api.service.example/APP/getcheckcode";
    		         		PostParams = new ArrayList<NameValuePair>();//获取POST数据
    		               PostParams.add(new BasicNameValuePair("phone",edit_shoujihao.getText().toString()));
    		               Log.i("手机号","开始点击发送验证码"+edit_shoujihao.getText().toString());
    		                 PostStyle=msg_getyanzhengma;
    		               new GetUrlPostTask().execute();//提交POST连接
    			}
    		}
    	});
    	 
    	 btn_moblogin=loginView.moblogin_btn;//手机登录
    	 btn_moblogin.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				 // Str_Shoujihao is null until a code reply or a network failure sets it. When no
  				 // code arrived, Str_Yanzhengma is null, equals fails, and the wrong-code toast
  				 // shows. The lookup sends Str_Shoujihao, the number the server echoed back, not
  				 // the current text in the box.
  				 if(Str_Shoujihao==null)
  				 {
  	                ToastUtils.toast("请输入正确的手机号！");
  				}
  				 else if(edit_yanzhengma.getText().toString().equals(Str_Yanzhengma))//判断验证码
  				 {
  		         		PostURL="http://api.service.example/APP/getusermsg";
  		         		PostParams = new ArrayList<NameValuePair>();//获取POST数据
  		               PostParams.add(new BasicNameValuePair("account",Str_Shoujihao));
  		               PostStyle=msg_getuid;
  		               new GetUrlPostTask().execute();//提交POST连接
  				}
  				 else{
  	                ToastUtils.toast("请填写正确的验证码！");
  				}
  			}
  		});
    	 
    	 timer_sencond=0;
    	 // Starts at once with a 1-second period; with timer_sencond at 0 the first ticks only
    	 // re-enable the button.
    	 Timer_djs.schedule(send_Daojishi, 0,1000);
     }
     
     /**
      * Sends this app's package name; the reply supplies the WeChat app ID, merchant ID and secret
      * that StartWx needs.
      */
     private void CheckWX_login()
     {
    	 	 PostURL="http://api.service.example/APP/checkbao";
    		 PostParams = new ArrayList<NameValuePair>();//获取POST数据
             PostParams.add(new BasicNameValuePair("package",getPackageName()));
             PostStyle=msg_getbao;
             new GetUrlPostTask().execute();//提交POST连接
     }
     
     private void StartWx()
     {
    	    boolean isWX_support=true;
    		// wx_APP_ID is filled only by a successful package check, and the WeChat button is
    		// visible only after one.
    		canshu.ncy_wx_api = WXAPIFactory.createWXAPI(this, wx_APP_ID, false);// 创建微信API实例
    	       if(!canshu.ncy_wx_api.isWXAppInstalled()){  
         		 isWX_support=false;
         		 Toast.makeText(this, "尚未安装微信！", Toast.LENGTH_LONG).show();
         	  }else if(!canshu.ncy_wx_api.isWXAppSupportAPI()){  
         		 isWX_support=false;
         		 Toast.makeText(this, "微信版本太低，请升级您的微信！", Toast.LENGTH_LONG).show();
         	  }
       	 // The button is disabled while the auth request is pending; WX_cancel re-enables it.
       	 if(isWX_support)
       	 {

       		btn_WX_start.setEnabled(false);
       		btn_WX_start.setText("微信加载中...");
       		 
      		  canshu.ncy_wx_api.registerApp(wx_APP_ID);
               SendAuth.Req req = new SendAuth.Req();
               req.scope = "snsapi_userinfo";
               req.state = "login";
               // Stores the request state where other code can compare it with the auth response.
               canshu.i_wx_State=req.state;//告诉Wxapi事件
               canshu.ncy_wx_api.sendReq(req);
       	 }
     }
     
     /**
      * Resets the WeChat button after StartWx disabled it; it touches a static button, so it needs
      * an activity whose onCreate has run.
      */
     public static void WX_cancel()
     {
    	 btn_WX_start.setEnabled(true); 
    	 btn_WX_start.setText("微信快速登录");
     }
     
     /**
      * Back always goes through GoBack, so the result intent carries LoginState; the method
      * returns false for every key.
      */
     public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	        
    		 if(keyCode == KeyEvent.KEYCODE_BACK)
    	    	 {
    			 LoginActivity.this.GoBack();
    	    	 }  
    	        return false;  
    	} 
     
     /**
      * Cancels and clears the countdown timer before finishing, so no ticks reach the handler
      * after the activity is gone; the null check makes repeated calls harmless.
      */
     private void GoBack()
     {
    	    if(Timer_djs!=null)//强制删除定时器
    	    {
		    	Timer_djs.cancel();
		    	Timer_djs.purge();
		        Timer_djs=null;
    	    }
    	 
    		Intent it = new Intent();
			// The caller gets result code 41, and "loginST" is 1 only if LoginOK ran.
			it.putExtra("loginST", LoginActivity.LoginState);	
			setResult(41, it);	
         	LoginActivity.this.finish();
         	overridePendingTransition(R.anim.infromleft, R.anim.outtoright); //退出动画
     }

     
     
     /**
      * Marks the login done and writes UserID, then starts user-task sync and a second query. On
      * that query's success, or a "NoSuchKey" failure, it stores regStr and closes. On any other
      * failure it clears the phone code and removes every session file.
      */
     private void LoginOK(final String regStr)
     {

 		 LoginState=1;
 		 // Written before the network calls, so the user ID is stored even if the later query
 		 // fails and the cleanup branch deletes it again.
 		 FileUtils.writeStringFilePath(UserID,"/no_err");
         //开启任务同步
 		 TaskManager.getUserTask(new HttpRequestCenter.httpCenterCallBack() {
 			
 			@Override
 			public void successCallback(String json) {
 			}
 			
 			@Override
 			public void failureCallback(String failure) {
 			}
 		});
         //查询剩余车车
 		HttpRequestCenter.getChenhengji(new HttpRequestCenter.httpCenterCallBack() {
 			
 			@Override
 			public void successCallback(String success) {
 				// A string of length 0 or 1 is not written; for example "ab" is written to /tmp.f
 				// and "x" is only logged.
 				if(regStr.length()>1)
 				{
 				    FileUtils.writeStringFilePath(regStr,"/tmp.f");//如果数据流大于1，说明注册过了
 				}else{
 					Log.d("url:", "no reg class");
 				}
 				
         		LoginActivity.this.GoBack();
 			}
 			
 			@Override
 			public void failureCallback(String failure) {
 				// "NoSuchKey" is handled like success; any other failure text takes the cleanup
 				// path.
 				if(failure.equals("NoSuchKey"))
 				{
 					if(regStr.length()>1)
 					{
 					    FileUtils.writeStringFilePath(regStr,"/tmp.f");//如果数据流大于1，说明注册过了
 					}else{
 						Log.d("url:", "no reg class");
 					}
 					
             		LoginActivity.this.GoBack();
 				}else {
 					//清空本地文件
					 LoginActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.toast("登陆失败，请重新登陆！");
							edit_yanzhengma.setText("");
						}
					});
					 ((InputMethodManager)LoginActivity.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
 					// Each lookup searches NowSdPath for the named file; an empty result or a
 					// missing file skips the delete, so files that were never written cause no
 					// error.
 					String fullPath=canshu.CheckFilePath(Constant.file_task, NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					//强制删除文件2
 					fullPath=canshu.CheckFilePath(Constant.file_time, NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					fullPath=canshu.CheckFilePath("/no_err", NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					fullPath=canshu.CheckFilePath("/tu_err", NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					fullPath=canshu.CheckFilePath("/im_err", NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					fullPath=canshu.CheckFilePath("/tmp.f", NowSdPath);
 					if(fullPath!="")
 					{
 						File f=new File(fullPath);
 						if(f.exists())//强制删除文件
 						{
 							f.delete();
 						}
 					}
 					
 				}
 				
 			}
 		});
     }
     
    /**
     * Links the pending order to UserID; the reply (msg_paidbang) calls LoginOK on status 1 and
     * GoBack otherwise.
     */
    private void paid_Bang()
     {
    	PostURL="http://api.service.example/APP/banguserbuy_ordern";
		PostParams = new ArrayList<NameValuePair>();//获取POST数据
		PostParams.add(new BasicNameValuePair("ordern",pay_OutTradeNo));
		PostParams.add(new BasicNameValuePair("uid",UserID));
		PostStyle=msg_paidbang;
		new GetUrlPostTask().execute();//提交POST连接
     }
     
     
     /**
      * Called on the UI thread from onPostExecute. A null strInfo means the request threw, and an
      * empty string means a non-200 status. Each case parses "status" as an integer, and only 1
      * counts as success.
      */
     @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
     private void GetInfoOK(String strInfo)
     {
    	 if(strInfo!=null){Log.i("GetInfoOK:","length " + strInfo.length());}
    	 
 		  switch (PostStyle) {
 		     case msg_getbao:
 		    	 if(strInfo==null)
        		 {
                    Toast.makeText(this,"无法连接到网络！", Toast.LENGTH_LONG).show();
        		 }else{
        			
              	      boolean WX_OK=false;
        			  try {
        				JSONObject json1=new JSONObject(strInfo);
        				String tmpStr=json1.getString("status");
        				// A non-1 status or a parse error leaves WX_OK false and opens the phone
        				// form as if it had been tapped.
        				if(Integer.parseInt(tmpStr)==1)
        				{
        				    JSONObject json2=new JSONObject(json1.getString("data"));
        				    wx_APP_ID=json2.getString("appid");
        				    wx_Shanghu_ID=json2.getString("shopid");
        				    wx_APP_SECRET=json2.getString("appsecret");
        				    btn_WX_start.setVisibility(View.VISIBLE);
        				    WX_OK=true;
        				}
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        			  if(!WX_OK)
        			  {
        				  btn_MOB_start.callOnClick();
        			  }
        		 }
 		    		 break;
 		    case msg_getyanzhengma://获取验证码
 		    	// Without a reply, the typed number is stored and the code is set to null, so the
 		    	// login button shows the wrong-code toast.
 		    	if(strInfo==null)
       		 	{
 		    		 Toast.makeText(this,"无法连接到网络！", Toast.LENGTH_LONG).show();
 		    		 Str_Shoujihao=edit_shoujihao.getText().toString();
 		    		 Str_Yanzhengma=null;//没有收到验证码，不能登录
   		 		}else{
  			  try {
  				JSONObject json1=new JSONObject(strInfo);
  				String tmpStr=json1.getString("status");
  				// The expected code comes back from the server, and the login button compares the
  				// typed code with it locally.
  				if(Integer.parseInt(tmpStr)==1)
  				{
  					 Str_Yanzhengma=json1.getString("data");
  					 Str_Shoujihao=json1.getString("phone");
  					StartDaojishi();
  				}
  		      	} catch (JSONException e) {
  				e.printStackTrace();
  			}
              }
 		    	break;
 		    // "data" is passed to LoginOK as regStr, and "id" becomes UserID, which paid_Bang and
 		    // LoginOK both read.
 		    case msg_getuid://获取用户ID与数据
  		    	if(strInfo==null)
       		 	{
     		    	 Toast.makeText(this,"无法连接到网络！", Toast.LENGTH_LONG).show();
       		 	}else{
 			  try {	
 				JSONObject json1=new JSONObject(strInfo);
 				String tmpStr=json1.getString("status");
 				if(Integer.parseInt(tmpStr)==1)
 				{
 					String buy_list=json1.getString("data");
 					UserID=json1.getString("id");
 					
 					if(login_type==2)//微信登录
 					{
 						//全部接着往下走
 					}else if(login_type==1){//如果是手机登录
 						Write_MOB_Login_INFO();
 					}
 					
 					// With an order number, LoginOK runs only after the binding reply, so both
 					// orders of steps end in LoginOK or GoBack.
 					if(pay_OutTradeNo!=null&&pay_OutTradeNo.length()>0)//如果有订单，登录后优先绑定订单
 					{
 					   paid_Bang();
 					}else{//正常写入数据
 				       LoginOK(buy_list);
 					}
 				}
 		      	} catch (Exception e) {
 					 e.printStackTrace();
 		        }
       		 }    
 		    	break;
 		    // Any exception here, including a bad reply, ends the same way as a non-1 status: a
 		    // toast, then GoBack.
 		    case msg_paidbang:
   		    	 try {	
  				JSONObject json1=new JSONObject(strInfo);
  				String tmpStr=json1.getString("status");
  				if(Integer.parseInt(tmpStr)==1)
  				{
  					String buy_list=json1.getString("data");
  					LoginOK(buy_list);//登录成功
  				}else{//如果绑定订单失败，直接回退
  					//弹出提示框
  	   		    	Toast.makeText(this,"绑定用户失败！", Toast.LENGTH_LONG).show();
  				    GoBack();//直接回退
  				}
  		      	} catch (Exception e) {
  					 e.printStackTrace();
  					 Toast.makeText(this,"绑定用户失败！", Toast.LENGTH_LONG).show();
  					 GoBack();
  		        }
 		    	break;
 		}
     }

     /**
      * 手机登录，将手机信息写入SDcard
      */
     private void Write_MOB_Login_INFO()
     {
    	 // Stores the phone number under /tu_err, then copies sj.png from the storage list to
    	 // /im_err in 1024-byte chunks; the copy is skipped when the image is not found.
    	 FileUtils.writeStringFilePath(Str_Shoujihao,"/tu_err");//把手机号写进卡里面
    	 String mobPicPath=canshu.CheckFilePath("/home/images/sj.png", LoginActivity.NowSdPath);
    	 if(!mobPicPath.equals(""))
    	 {
    		 File file =new File(mobPicPath);  
    		 FileInputStream fin;
    		try {
    			fin = new FileInputStream(file);
    			byte []  buffer = new byte[1024];  
    			// The target folder comes from canshu.GetWriteSdCard over NowSdPath with argument
    			// 1.
    			OutputStream os = new FileOutputStream(canshu.GetWriteSdCard(LoginActivity.NowSdPath,1)+"/im_err");
    			int len;
    			 while ((len = fin.read(buffer)) != -1) {  
                     os.write(buffer, 0, len);  
                 } 
    			os.close();
    			fin.close();
    			
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    	    } catch (IOException e) {
    			e.printStackTrace();
    		}  
    	 }
     }
     
 	 private void StartDaojishi()
	 {
 		// The handler disables the button now, and the timer task turns the 60 into a per-second
 		// countdown.
 		timer_sencond=60;
 		canshu.HandleMSG(handler,MSG_BTNUNCLICK);
	 }
     
     
     /**
      * 執行網址POST並獲取服務器反馈
      */
     private class GetUrlPostTask extends AsyncTask<Void, Void, String>
     {
     /**
      * Copies the shared request fields at construction on the UI thread, so two tasks started in
      * a row keep their own URL, parameters and kind.
      */
     private final String url=PostURL;//本次请求的网址、参数与类型
     private final List<NameValuePair> postParams=PostParams;
     private final int style=PostStyle;
     @Override
     //任务前
     protected void onPreExecute() {
      Log.i("", "异步任务");
     }
     //post完成
     @Override
     protected void onPostExecute(String result) {
      Log.i("", "异步任务回调");
      // Puts back this task's request kind before GetInfoOK reads PostStyle, since another request
      // may have changed it in the meantime.
      PostStyle=style;
      GetInfoOK(result);//根据不同的访问，进行不同的提取
     }
     @Override
     protected void onCancelled() {
      super.onCancelled();
     }
     @Override
     protected String doInBackground(Void... params) {
      Log.i("", "开始");
      // Starts as an empty string, so a non-200 status returns "", while an exception returns
      // null; GetInfoOK shows the network toast only for null.
      String result = "";
      HttpPost httpPost = new HttpPost(url);
      try {
       httpPost.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
       HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
       if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        Log.i("", "请求成功");
        result = EntityUtils.toString(httpResponse.getEntity());
        Log.i("", "结果已接收");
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
