/*
 * Builds WeChat share requests and sends them through the shared API handle canshu.ncy_wx_api.
 * showShareSelect shows a bottom dialog with two buttons. Depending on contentType, each button
 * calls shareText or shareWeb with either the session target or the timeline target, sets
 * canshu.i_wx_State, then closes the dialog. Every share method first calls init, which replaces
 * canshu.ncy_wx_api with a fresh handle registered under Constant.wx_APP_ID. The method then fills
 * a WXMediaMessage, gives it a time-based transaction id and picks the scene from the wechat
 * string.
 */
package com.example.mylibrary.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.mylibrary.ProjectDate.Constant;
import com.example.mylibrary.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareUtils {
    public static String wx_APP_ID="";
    private static IWXAPI wxApi;
    private static Button wx_share_friend,wx_share_pengyouquan;

    /**
     * Expects msg.obj to be a SendMessageToWX.Req and sends it through canshu.ncy_wx_api, so init
     * must already have run or that handle may still be null.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendMessageToWX.Req req= (SendMessageToWX.Req) msg.obj;
            canshu.ncy_wx_api.sendReq(req);
        }
    };

    /**
     * Runs at the start of every share call, so each share builds and registers a new API handle
     * instead of reusing the previous one.
     */
    private static void init(Context context) {
        canshu.ncy_wx_api = WXAPIFactory.createWXAPI(context, Constant.wx_APP_ID);
        canshu.ncy_wx_api.registerApp(Constant.wx_APP_ID);
        // This only warns the user: init still returns normally, and the caller goes on to build
        // and send its request.
        if (!canshu.ncy_wx_api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }


    public static void success(){
    }

    public static void error(){
    }

    /**
     * contentType 0 shares a fixed text and 2 shares the web page built from title, description
     * and webUrl; any other value only dismisses the dialog when a button is tapped.
     */
    public static void showShareSelect(final Context context, final String title, final String description, final int icon, final String webUrl, final int contentType){
        View shareWindow = LayoutInflater.from(context).inflate(R.layout.share_window, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(shareWindow);
        final AlertDialog shareDialog = builder.create();

        // Bottom gravity, zero decor padding and MATCH_PARENT width together make the dialog a
        // full-width sheet attached to the bottom edge.
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        shareDialog.show();
        // The buttons come from the inflated share_window view and are kept in static fields, so
        // each call overwrites the ones stored by the previous dialog.
        wx_share_friend = shareWindow.findViewById(R.id.wx_share_friend);
        wx_share_pengyouquan = shareWindow.findViewById(R.id.wx_share_pengyouquan);

        wx_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (contentType) {
                    case 0:
                        shareText(context, "\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab", "好友");
                        canshu.i_wx_State = "fenxiang";
                        break;
                    case 2:
                        shareWeb(context, title, description, icon, webUrl, "好友");
                        canshu.i_wx_State = "fenxiang";
                        break;
                }
                shareDialog.dismiss();
            }
        });
        wx_share_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (contentType) {
                    case 0:
                        shareText(context, "\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab\u5206\u4eab", "好友圈");
                        canshu.i_wx_State = "fenxiang";
                        break;
                    case 2:
                        shareWeb(context, title, description, icon, webUrl, "好友圈");
                        canshu.i_wx_State = "fenxiang";
                        break;
                }
                shareDialog.dismiss();
            }
        });
    }


    /**
     * The same text serves as both the message body and its description; the request is sent
     * directly, not through mHandler.
     */
    public static void shareText(Context ctx, String txt, String wechat) {
        init(ctx);
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = txt;
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxTextObject;
        wxMediaMessage.description = txt;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = wxMediaMessage;
        // "好友" selects WXSceneSession and "好友圈" selects WXSceneTimeline; for any other string,
        // including null, the code leaves req.scene unset.
        if(("好友").equals(wechat)){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        else if(("好友圈").equals(wechat)){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        canshu.ncy_wx_api.sendReq(req);
    }


    /**
     * Appends the current epoch milliseconds to the type so each request gets a distinct id, for
     * example "text" at 1234 ms gives "text1234", and null gives just "1234".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * The caller hands over ownership of bitmap: it is recycled here once the thumbnail is made
     * and must not be drawn afterwards.
     */
    public static void shareImage(Context ctx, Bitmap bitmap, String wechat) {
        init(ctx);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = wxImageObject;
        // A fixed 120 by 120 thumbnail is used whatever the source size, so non-square images are
        // stretched by createScaledBitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        bitmap.recycle();
        mediaMessage.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        if (("好友").equals(wechat)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (("好友圈").equals(wechat)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        canshu.ncy_wx_api.sendReq(req);
    }


    public static void shareWeb(final Context ctx, final String title, final String description, int icon, final String url, final String wechat){
        init(ctx);

        WXWebpageObject wxWebpage = new WXWebpageObject();
        wxWebpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(wxWebpage);
        msg.title = title;
        msg.description = description;

        // The thumbnail is always decoded from R.drawable.alire and scaled to 120 by 120, whatever
        // icon value was passed in.
        Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.alire);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);


        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webpage");
        request.transaction = String.valueOf(System.currentTimeMillis());
        if(("好友").equals(wechat)){
            request.scene = SendMessageToWX.Req.WXSceneSession;
        }
        else if(("好友圈").equals(wechat)){
            request.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        request.message = msg;
        canshu.ncy_wx_api.sendReq(request);
    }

    /**
     * Opens a network stream on the calling thread, so it must not run on Android's main thread;
     * it returns null when the URL is malformed, the read fails or the data cannot be decoded.
     */
    private static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            InputStream is = url.openStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
