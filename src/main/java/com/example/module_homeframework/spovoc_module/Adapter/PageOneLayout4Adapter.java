/*
 * Lists phrase entries, each held in a map whose keys have set roles: key 0 is the clickable text,
 * key 1 the text under the divider, key 2 an optional meaning shown above the row when non-empty,
 * and key 3 a number that names a local audio file. Tapping the text, or the 12 dp play icon
 * beside it, starts a 300 ms frame animation on that icon. A text tap then plays the local mp3 if
 * one exists and otherwise falls back to SpeechEvaluatorUtils synthesis; an icon tap always uses
 * synthesis. The fields iv, iv_last, imgs, currentposition and mp are shared by all rows, so only
 * one row animates at a time. Call setTextHeight before rows are first built and setID before any
 * tap.
 */
package com.example.module_homeframework.spovoc_module.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.CallBackInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.SpeechEvaluatorUtils;
import com.example.module_homeframework.spovoc_module.Wedgit.CenterAlignImageSpan;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.canshu;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PageOneLayout4Adapter extends BaseAdapter {

    Context mContext;
    List<Map<Integer,String>> list;
    /**
     * Icon currently being animated by the callback; it is reassigned on every tap.
     */
    ImageView iv;
    /**
     * Icon from the previous tap; it is reset to the static frame before another icon starts, and
     * again when playback or synthesis ends.
     */
    ImageView iv_last;
    /**
     * Pixel height of one text line. It is read only when a row is first built, to centre the icon
     * vertically.
     */
    int Textheight;
    /**
     * Animation frames for the active icon. Index 2 is the resting frame, the same one each row is
     * given when bound.
     */
    int[] imgs;
    MediaPlayer mp;
    int currentposition = 0;
    CallBackInterface mCallBackInterface;
    /**
     * Together with tid, forms the directory part of the local mp3 path built in LocalMp3.
     */
    int mid;
    int tid;

    public PageOneLayout4Adapter(Context mContext,List<Map<Integer,String>> list) {
        this.mContext = mContext;
        this.list = list;

        // Cycles the play icon through its animation frames
        mCallBackInterface  = new CallBackInterface() {
            @Override
            public void call(int type) {
                // The wrap check runs before indexing, so successive calls show frames 0, 1, 2, 0,
                // 1, … and index 3 is never read.
                if (currentposition > 2){
                    currentposition = 0;
                }
                iv.setBackgroundResource(imgs[currentposition]);
                currentposition++;
            }
        };

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setTextHeight(int Textheight){
        this.Textheight = Textheight;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewholder;
        // Row tree: an optional meaning text at the top, then a tinted block holding the text with
        // its icon, a 1 dp divider and the second text.
        if (view == null) {
            viewholder = new ViewHolder();
            viewholder.layout_total = new LinearLayout(mContext);
            view = viewholder.layout_total;
            viewholder.layout_total.setOrientation(LinearLayout.VERTICAL);

            viewholder.tv_meaning = new TextView(mContext);
            viewholder.layout_total.addView(viewholder.tv_meaning);
            LinearLayout.LayoutParams lp_tv_meaning = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_tv_meaning.setMargins(DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,10),
                    DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,18));
            viewholder.tv_meaning.setLayoutParams(lp_tv_meaning);
            viewholder.tv_meaning.setTextColor(mContext.getResources().getColor(R.color.ffffff));
            viewholder.tv_meaning.setTextSize(DisplayUtil.setText(mContext,15));
            // The meaning text starts hidden; getView shows it only for entries whose key 2 is
            // non-empty.
            viewholder.tv_meaning.setVisibility(View.GONE);

            viewholder.layout = new LinearLayout(mContext);
            viewholder.layout_total.addView(viewholder.layout);
            viewholder.layout.setOrientation(LinearLayout.VERTICAL);

            viewholder.relativelayout = new RelativeLayout(mContext);
            viewholder.layout.addView(viewholder.relativelayout);
            LinearLayout.LayoutParams lp_relativelayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_relativelayout.setMargins(DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,18),
                    DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,10));
            viewholder.relativelayout.setLayoutParams(lp_relativelayout);

            viewholder.tv1 = new TextView(mContext);
            viewholder.relativelayout.addView(viewholder.tv1);
            RelativeLayout.LayoutParams lp_tv1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_tv1.leftMargin = DisplayUtil.dip2px(mContext,17);
            viewholder.tv1.setLayoutParams(lp_tv1);
            viewholder.tv1.setTextColor(mContext.getResources().getColor(R.color.ffffff));
            viewholder.tv1.setTextSize(DisplayUtil.setText(mContext,15));

            viewholder.iv = new ImageView(mContext);
            viewholder.relativelayout.addView(viewholder.iv);
            RelativeLayout.LayoutParams lp_iv = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,12));
            // Centres the 12 dp icon on the first text line. For example, if Textheight is 60 px
            // and 12 dp converts to 36 px, the top margin is 12 px. Views are built once and then
            // recycled, so a later setTextHeight call does not move icons already created.
            lp_iv.topMargin = ( Textheight - DisplayUtil.dip2px(mContext,12) )/2;
            viewholder.iv.setLayoutParams(lp_iv);

            viewholder.view = new View(mContext);
            viewholder.view.setBackgroundColor(mContext.getResources().getColor(R.color.al20ffffff));
            viewholder.layout.addView(viewholder.view);
            LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(mContext,1));
            lp_view.setMargins(DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,0),DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,0));
            viewholder.view.setLayoutParams(lp_view);


            viewholder.tv2 = new TextView(mContext);
            viewholder.layout.addView(viewholder.tv2);
            viewholder.tv2.setTextColor(mContext.getResources().getColor(R.color.ffffff));
            viewholder.tv2.setTextSize(DisplayUtil.setText(mContext,15));
            LinearLayout.LayoutParams lp_tv2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_tv2.setMargins(DisplayUtil.dip2px(mContext,27),DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,10),DisplayUtil.dip2px(mContext,18));
            viewholder.tv2.setLayoutParams(lp_tv2);
            view.setTag(viewholder);
        }else {
            viewholder = (ViewHolder) view.getTag();
        }
        // Even and odd rows alternate background tints. The tags encode kind and position ("1;4"
        // on the icon, "tv1;4" on the text), which is how the click listeners find a row's paired
        // view.
        if (i%2 == 0 ){
            viewholder.iv.setBackgroundResource(R.drawable.jj_play_o_3);
            viewholder.iv.setTag("1;"+i);
            viewholder.tv1.setTag("tv1;"+i);
            viewholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.al208e9ad1));
        }else {
            viewholder.iv.setBackgroundResource(R.drawable.jj_play_o_3);
            viewholder.iv.setTag("2;"+i);
            viewholder.tv1.setTag("tv2;"+i);
            viewholder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.al20ffdab4));
        }

        Drawable d=mContext.getResources().getDrawable(R.drawable.al00000000);
        d.setBounds(0,0,DisplayUtil.dip2px(mContext,12),DisplayUtil.dip2px(mContext,12));
        CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(d);
        StringBuffer sb = new StringBuffer();
        sb.append("  ");
        sb.append(list.get(i).get(0));
        SpannableString spanString = new SpannableString(sb.toString());
        spanString.setSpan(imgSpan,0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setId stores the row position on the text view, and TvClick reads it back to index the
        // list. The id is reassigned on every bind, so a recycled view always carries its current
        // position.
        viewholder.tv1.setMovementMethod(LinkMovementMethod.getInstance());
        viewholder.tv1.setText(list.get(i).get(0));
        viewholder.tv1.setId(i);
        viewholder.tv1.setOnClickListener(new TvClick());
        viewholder.iv.setOnClickListener(new Click());

        // Key 1 is bound on every call, so a reused row never shows the previous entry's text.
        viewholder.tv2.setText(list.get(i).get(1));

        // Key 2 must be present and non-null. The else branch hides the meaning explicitly so that
        // a recycled row cannot keep one from an earlier entry.
        if (!list.get(i).get(2).equals("")){
            viewholder.tv_meaning.setVisibility(View.VISIBLE);
            viewholder.tv_meaning.setText(list.get(i).get(2));
        }else {
            viewholder.tv_meaning.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Supplies mid and tid for the local audio path. Taps made before this call build the path
     * with zeros.
     */
    public void setID(int id,int tId){
        this.mid = id;
        this.tid = tId;
    }

    class TvClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Removing pending posts first stops the previous animation chain. Without this, each
            // tap would start another self-reposting runnable and the frames would advance faster.
            handler.removeCallbacks(runnable);
            String[] tags=((String) v.getTag()).split(";");
            // The icon is searched for in the text's parent, the RelativeLayout that also holds
            // it, using the matching "1;pos" or "2;pos" tag.
            if (iv_last == null){
                if (tags[0].equals("tv1")){
                    iv_last = (ImageView) ((View)v.getParent()).findViewWithTag("1;"+tags[1]);
                }else{
                    iv_last = (ImageView) ((View)v.getParent()).findViewWithTag("2;"+tags[1]);
                }
            }else {
                // imgs still holds the frames from the previous tap, so index 2 puts the old icon
                // back in its resting state.
                iv_last.setBackgroundResource(imgs[2]);
                if (tags[0].equals("tv1")){
                    iv_last = (ImageView) ((View)v.getParent()).findViewWithTag("1;"+tags[1]);
                }else{
                    iv_last = (ImageView) ((View)v.getParent()).findViewWithTag("2;"+tags[1]);
                }
            }

            if (tags[0].equals("tv1")){
                iv = (ImageView) ((View)v.getParent()).findViewWithTag("1;"+tags[1]);
            }else{
                iv = (ImageView) ((View)v.getParent()).findViewWithTag("2;"+tags[1]);
            }

            switch (tags[0]){
                case "tv1":
                    imgs = new int[]{R.drawable.jj_play_o_1,R.drawable.jj_play_o_2,R.drawable.jj_play_o_3};
                    break;
                case "tv2":
                    imgs = new int[]{R.drawable.jj_play_o_1,R.drawable.jj_play_o_2,R.drawable.jj_play_o_3};
                    break;
            }
            // Restarts the frame cycle at 0 so the new icon always starts from the first frame.
            currentposition = 0;
            handler.post(runnable);
            // Key 3 is parsed as an int to name the file, so a non-numeric value throws
            // NumberFormatException here.
            String num = list.get(v.getId()).get(3);
            boolean playedLocal = LocalMp3(Integer.parseInt(num));
            Log.e("onClick: ", num);
            // Fall back to speech synthesis when no local audio exists
            if (!playedLocal)
            startSynthesizer((TextView) v);

        }
    }
    class Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            handler.removeCallbacks(runnable);
            // On the icon path the tapped view itself is the icon, so no tag lookup is needed for
            // iv_last or iv.
            if (iv_last == null){
                iv_last = (ImageView) v;
            }else {
                iv_last.setBackgroundResource(imgs[2]);
                iv_last = (ImageView) v;
            }
            TextView tv = null;
            iv = (ImageView) v;
            String[] tags=((String) v.getTag()).split(";");
            switch (tags[0]){
                case "1":
                    imgs = new int[]{R.drawable.jj_play_o_1,R.drawable.jj_play_o_2,R.drawable.jj_play_o_3};
                    // The text sits outside the icon's parent lookup, so it is searched for from
                    // the root view by its "tv1;pos" or "tv2;pos" tag.
                    tv = (TextView) v.getRootView().findViewWithTag("tv1;"+tags[1]);
                    break;
                case "2":
                    imgs = new int[]{R.drawable.jj_play_o_1,R.drawable.jj_play_o_2,R.drawable.jj_play_o_3};
                    tv = (TextView) v.getRootView().findViewWithTag("tv2;"+tags[1]);
                    break;
            }
            // Icon taps skip the local mp3 check and always synthesise the row's current text.
            startSynthesizer(tv);
            currentposition = 0;

            handler.post(runnable);

        }
    }

    /**
     * Advances one frame and then reposts itself 300 ms later, so a full three-frame loop takes
     * 900 ms. It stops only when removeCallbacks runs on a new tap, on mp3 completion or when
     * synthesis finishes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCallBackInterface.call(1);
            handler.postDelayed(runnable,300);

        }
    };

    /**
     * Releasing the player and clearing the field makes the next startMp3 create a fresh
     * MediaPlayer.
     */
    public void StopMedia(){
        if (mp != null){
            mp.pause();
            mp.release();
            mp = null;
        }
    }

    boolean LocalMp3(int name){
        // Builds the relative path from the ids and the number. For example, mid 5, tid 12 and
        // name 3 give "/5/abb/12/12/3.mp3", which CheckFilePath checks against the SD card list.
        String path = canshu.CheckFilePath("/"+mid+"/abb/"+ tid +"/"+ tid +"/"+name+".mp3", SingleInstance.getInstance().getSdCardsList());
        // An empty result from CheckFilePath is treated as "no local file", and the caller then
        // falls back to synthesis.
        if (!path.equals("")){
            Log.e("LocalMp3: ",path);
            startMp3(path);
            return true;
        }else {
            return false;
        }
    }

    void startMp3(String path){
        if (mp == null)
            mp = new MediaPlayer();
        // One player is reused across taps; reset returns it to the idle state so that
        // setDataSource can accept a new path.
        mp.pause();
        mp.reset();
        try {
            mp.setDataSource(path);
            // Preparation is asynchronous; playback starts only in onPrepared, so this call
            // returns before any sound plays.
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("onPrepared: ","prepare");
                    mp.start();
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the clip ends, the animation stops and the last tapped icon goes back
                    // to its resting frame.
                    handler.removeCallbacks(runnable);
                    iv_last.setBackgroundResource(imgs[2]);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the default constructor, the handler is bound to the Looper of the thread that
     * builds the adapter. It is used only to post and cancel the animation runnable.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    void startSynthesizer(TextView tv){
        // Sends the text view's current text to the synthesizer; the finish listener stops the
        // animation and resets the last icon, as mp3 completion does.
        SpeechEvaluatorUtils.startSynthesizer(mContext, tv.getText().toString(), new SpeechEvaluatorUtils.SynthesizerFinishListener() {
            @Override
            public void Synthesizer() {
                handler.removeCallbacks(runnable);
                iv_last.setBackgroundResource(imgs[2]);
            }
        });

    }

    class ViewHolder{
        LinearLayout layout_total;
        LinearLayout layout;
        RelativeLayout relativelayout;
        TextView tv1;
        ImageView iv;
        TextView tv2;
        TextView tv_meaning;
        View view;
    }
}
