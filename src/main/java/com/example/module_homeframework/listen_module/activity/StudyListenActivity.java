/*
 * Runs a listening player screen that drives MusicService by sending option strings ("开始", "暂停",
 * "继续", "停止", "进度") through startService intents. Each intent carries a Messenger around the
 * handler, so the service can post progress, completion, pause, continue and change messages back.
 * Playlist position, play mode, play state and the language and cover flags live in static fields
 * of MarkConstant and MediaUtils, so every button, callback and handler branch reads and writes
 * that shared state. Progress messages drive setLyricView, which picks the line whose start time
 * has been reached and renders it through initContent as tappable words. Track switches go through
 * changeNext, whose success callback rebuilds the mp3 path, restarts playback, marks the list row
 * and reloads the line data.
 */
package com.example.module_homeframework.listen_module.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.module_homeframework.R;
import com.example.module_homeframework.bean.IndexListBean;
import com.example.module_homeframework.bean.StudyBean;
import com.example.module_homeframework.listen_module.bean.StateBean;
import com.example.module_homeframework.listen_module.interfac.StudyIndexmp3Callback;
import com.example.module_homeframework.listen_module.service.MarkConstant;
import com.example.module_homeframework.listen_module.service.MediaUtils;
import com.example.module_homeframework.listen_module.service.MusicService;
import com.example.module_homeframework.listen_module.tools.ClickSpan;
import com.example.module_homeframework.listen_module.tools.TimeUtils;
import com.example.module_homeframework.projectInfo.BaseStudyDownActivity;
import com.example.module_homeframework.tools.Mask;
import com.example.mylibrary.Tool.SingleInstance;
import com.example.mylibrary.Tool.ToastUtils;
import com.example.mylibrary.Tool.UIUtils;
import com.example.mylibrary.Tool.canshu;

import java.util.ArrayList;

/**
 * Acts as both click and long-click listener: a short press on the side buttons steps one line
 * within the current track, and a long press on them switches tracks.
 */
public class StudyListenActivity extends BaseStudyDownActivity implements View.OnClickListener, View.OnLongClickListener {
    private RelativeLayout contentView;
    ImageView close;
    SeekBar progress;
    ImageView mode;
    TextView cur_progress;
    TextView total_progress;
    ImageView play;

    /**
     * Last mp3 path resolved by canshu.CheckFilePath; the play button sends it with "开始" when the
     * state is STATE_STOP, so it must be refreshed on every track change.
     */
    String path = "";
    /**
     * Position and duration as sent in msg_progress arg1/arg2; setLyricView compares the position
     * directly with line start times from TimeUtils.getsyMiliSecond, and writeCj turns the pair
     * into a ratio only while both are above 0.
     */
    int currentPosition = 0;
    int totalDuration = 0;

    //上一首，下一首
    ImageView last;
    ImageView next;
    ImageView songIndex; //歌单列表
    ImageView study_clock; //定时
    ImageView study_language; //语言
    TextView study_english_words; //英文
    TextView study_words; //中文
    ImageView study_backbg; //背景
    ImageView study_logo;
    ImageView study_cover;

    private StudyClockView clockView;
    private StudyIndexListView studyIndexlistView;
    /**
     * Timed lines for the current track, replaced by loadLyric; null until the first load, which
     * setLyricView triggers lazily.
     */
    private StudyBean lyricBean;

    /**
     * Receives what MusicService posts back through the Messenger attached to every
     * startMediaService call; the no-argument Handler binds to the looper of the thread that
     * creates the activity, so these view updates run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //更新数据
                // 总时长和进度
                case MarkConstant.msg_progress:
                    // Both values are kept in fields, not just shown, so writeCj can later compute
                    // the played ratio.
                    currentPosition = msg.arg1;
                    totalDuration= msg.arg2;
                    cur_progress.setText(MediaUtils.duration2Str(currentPosition));
                    total_progress.setText(MediaUtils.duration2Str(totalDuration));
                    // The max is reset on every tick, so a new track with a different length needs
                    // no separate seek bar setup.
                    progress.setMax(totalDuration);
                    progress.setProgress(currentPosition);
                    setLyricView(currentPosition, totalDuration);
                    break;
                //完成播放
                case MarkConstant.msg_completion:
                    int position = msg.arg1;
                    int duration = msg.arg2;
                    cur_progress.setText(MediaUtils.duration2Str(position));
                    total_progress.setText(MediaUtils.duration2Str(duration));
                    progress.setMax(duration);
                    progress.setProgress(position);
                    play.setImageResource(R.drawable.nry_bf);
                    // Completion records "1" before the mode decides what plays next.
                    writeCj("1");
                    // In MODE_danjuxun the same line repeats: seeking to the start of the line at
                    // currentBeanIndex restarts it instead of moving on.
                    if (MediaUtils.CUR_MODE == MarkConstant.MODE_danjuxun) {
                        StudyBean.detailStudyBean bean = lyricBean.dataArr.get(MarkConstant.currentBeanIndex);
                        long data_time= TimeUtils.getsyMiliSecond(bean.starttime);
                        startMediaService("进度", (int)data_time);
                    } else if (MediaUtils.CUR_MODE == MarkConstant.MODE_danquxun) {
                        IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index);
                        changeNext(detail_bean, new StudyIndexmp3Callback() {
                            @Override
                            public void SuccessCallback() {
                                path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3" , SingleInstance.getInstance().getSdCardsList());
                                startMediaService("开始", path );
                                play.setImageResource(R.drawable.nry_zt);
                                reloadData(MarkConstant.index, IndexListBean.playing);
                            }
                        });
                    } else if (MediaUtils.CUR_MODE == MarkConstant.MODE_xunhuan) {

                        // Wraps around at the end of the list: with 3 entries and index 2, index
                        // becomes -1 and then 0, so playback restarts at the first entry.
                        if (MarkConstant.index == MarkConstant.list_datas.getIndex_data().size() - 1) {
                            MarkConstant.index = -1;
                        }
                        MarkConstant.index = MarkConstant.index + 1;
                        IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index);
                        changeNext(detail_bean, new StudyIndexmp3Callback() {
                            @Override
                            public void SuccessCallback() {
                                path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
                                startMediaService("开始", path );
                                play.setImageResource(R.drawable.nry_zt);
                                reloadData(MarkConstant.index, IndexListBean.playing);
                                loadLyric(MarkConstant.index);
                            }
                        });
                    }
                    break;
                //终止播放
                case MarkConstant.msg_clock_end:
                    play.setImageResource(R.drawable.nry_bf);
                    reloadData(MarkConstant.index, IndexListBean.pausePlay);
                //暂停
                case MarkConstant.msg_pause:
                    startMediaService("暂停" );
                    play.setImageResource(R.drawable.nry_bf);
                    reloadData(MarkConstant.index, IndexListBean.pausePlay);
                    break;
                case MarkConstant.change:
                    // Resets the line pointer and clears both text views before loading the new
                    // track's line data; the next progress tick fills them again.
                    MarkConstant.currentBeanIndex = 0;
                    study_english_words.setText( "" );
                    study_words.setText( "" );
                    loadLyric(MarkConstant.index);
                    break;
                case MarkConstant.msg_continue:
                    startMediaService("继续");
                    play.setImageResource(R.drawable.nry_zt);
                    reloadData(MarkConstant.index, IndexListBean.playing);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void createView(Bundle savedInstanceState) {
        // The saved bundle is handed to StateBean before the views are built; on a fresh start
        // Android passes null here.
        setContentView(R.layout.listen_activity_studypages);

        // 还原StateBean
        StateBean.getStateBeanBundle(savedInstanceState);

        initView();
        initClickAction();
    }

    @Override
    protected void LoadShellMod() {
        // For Mask.publictask a one-entry list is built from NowCid, NowUid and title, replacing
        // the shared list, and index is set to 0 so start() plays that entry.
        if (type.equals(Mask.publictask)){
            IndexListBean bean = new IndexListBean();
            bean.cidS = "" + NowCid;
            bean.courseCount = courseCount;
            bean.courseType = courseType;
            ArrayList<IndexListBean.DetailIndexListBean> index_datas = new ArrayList<>();
            IndexListBean.DetailIndexListBean item = new IndexListBean().getDetailIndexListBean();
            item.uid = NowUid + "";
            item.caption = title;
            index_datas.add(item);
            bean.index_datas = index_datas;
            MarkConstant.index = 0;
            MarkConstant.list_datas = bean;
        }
        start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before saving, the first entry still marked playing is downgraded to pausePlay, so the
        // written state records it as paused; the loop stops at that first match.
        for (int i = 0; i < MarkConstant.list_datas.getIndex_data().size(); i++) {
            if(MarkConstant.list_datas.getIndex_data().get(i).playState == IndexListBean.playing){
                MarkConstant.list_datas.getIndex_data().get(i).playState =IndexListBean.pausePlay;
                break;
            }
        }
        StateBean.writeStateBundle(outState);
    }
    //布局View
    private void initView(){
        // Every view field is assigned before initUI runs at the end, since initUI touches mode,
        // study_language and study_cover.
        contentView = findViewById(R.id.study_content);
        mode = findViewById(R.id.study_left_mode); mode.setOnClickListener(this);
        cur_progress = findViewById(R.id.study_current_progress);
        total_progress = findViewById(R.id.study_total_progress);
        play = findViewById(R.id.study_play_bt); play.setOnClickListener(this);
        last = findViewById(R.id.study_left_bt); last.setOnClickListener(this); last.setOnLongClickListener(this);
        next = findViewById(R.id.study_right_bt); next.setOnClickListener(this); next.setOnLongClickListener(this);
        close = findViewById(R.id.study_gback); close.setOnClickListener(this);
        progress = findViewById(R.id.study_progress);
        songIndex = findViewById(R.id.study_right_index); songIndex.setOnClickListener(this);
        study_clock = findViewById(R.id.study_clock); study_clock.setOnClickListener(this);
        study_language = findViewById(R.id.study_language); study_language.setOnClickListener(this);
        study_english_words = findViewById(R.id.study_english_words);
        study_words = findViewById(R.id.study_words);
        study_backbg = findViewById(R.id.study_backbg);
        study_logo = findViewById(R.id.study_logo);
        study_cover = findViewById(R.id.study_cover);
        study_cover.setOnClickListener(this);
        // A long press on the English text arms canclick, which lets the next word tap in
        // initContent show a toast; returning false leaves the long click unconsumed.
        study_english_words.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                canclick = true;
                return false;
            }
        });
        // createFromAsset runs on every initView call and throws if the font asset cannot be
        // loaded.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/CeraGR.otf");
        cur_progress.setTypeface(tf); total_progress.setTypeface(tf);
        initUI();
    }

    //初始化点击事件
    private void initClickAction(){
        // Only the release of a drag seeks; intermediate changes are ignored, so the service gets
        // one "进度" request per drag.
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {



            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both text views are cleared because the seek can land in another line; the next
                // progress message refills them.
                study_english_words.setText( "" );
                study_words.setText( "" );
                StudyListenActivity.this.progress.setProgress(seekBar.getProgress());
                startMediaService("进度" , seekBar.getProgress());
            }
        });
    }
    //初始化界面状态
    private void initUI(){
        // Repaints the mode, language and cover controls from the static flags, so a restored or
        // changed state shows correctly on entry.
        reloadPlayModeImage();
        reloadChTEn();
        reloadCover();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each press advances the mode in a fixed cycle, MODE_danjuxun to MODE_danquxun to
        // MODE_xunhuan and back; an unknown value is left as is and only the icon is refreshed.
        if(id == R.id.study_left_mode){
            switch (MediaUtils.CUR_MODE){
                case MarkConstant.MODE_danjuxun:
                    MediaUtils.CUR_MODE = MarkConstant.MODE_danquxun;
                    ToastUtils.toast("单曲循环播放");
                    break;
                case MarkConstant.MODE_danquxun:
                    MediaUtils.CUR_MODE = MarkConstant.MODE_xunhuan;
                    ToastUtils.toast("列表循环播放");
                    break;
                case MarkConstant.MODE_xunhuan:
                    MediaUtils.CUR_MODE = MarkConstant.MODE_danjuxun;
                    ToastUtils.toast("单句循环播放");
                    break;
                default:
                    break;
            }
            reloadPlayModeImage();
        }else if(id == R.id.study_play_bt){
            // Each press moves to the next action and updates the icon and list state to match.
            if(MediaUtils.CUR_STATE == MarkConstant.STATE_STOP){ //停止
                startMediaService("开始", path);
                play.setImageResource(R.drawable.nry_zt);
                reloadData(MarkConstant.index, IndexListBean.playing);
            }else if(MediaUtils.CUR_STATE == MarkConstant.STATE_PLAY){ //播放
                startMediaService("暂停" );
                play.setImageResource(R.drawable.nry_bf);
                reloadData(MarkConstant.index, IndexListBean.pausePlay);
            }else if(MediaUtils.CUR_STATE == MarkConstant.STATE_PAUSE){ //暂停
                startMediaService("继续");
                play.setImageResource(R.drawable.nry_zt);
                reloadData(MarkConstant.index, IndexListBean.playing);
            }
        }else if(id == R.id.study_left_bt){
            if (MarkConstant.currentBeanIndex != 0) {
                MarkConstant.currentBeanIndex = MarkConstant.currentBeanIndex - 1;
            } else {
                MarkConstant.currentBeanIndex = 0;
            }
            StudyBean.detailStudyBean bean = lyricBean.dataArr.get(MarkConstant.currentBeanIndex);
            startMediaService("进度", (int) TimeUtils.getsyMiliSecond(bean.starttime));
        }else if(id == R.id.study_right_bt){
            // Steps one line forward and holds on the last line; with 10 lines, index 9 stays 9
            // while index 4 becomes 5, then playback seeks to that line's start.
            if (MarkConstant.currentBeanIndex == lyricBean.dataArr.size() - 1) {
                MarkConstant.currentBeanIndex = lyricBean.dataArr.size() - 1;
            } else {
                MarkConstant.currentBeanIndex = MarkConstant.currentBeanIndex + 1;
            }
            StudyBean.detailStudyBean bean = lyricBean.dataArr.get(MarkConstant.currentBeanIndex);
            startMediaService("进度", (int) TimeUtils.getsyMiliSecond(bean.starttime));
        }else if(id == R.id.study_gback){
            GoBack();
        }else if(id == R.id.study_right_index){
            // Opens the playlist popup on the shared list and current index; the callbacks below
            // keep MarkConstant.index on the right entry as rows are removed or chosen.
            studyIndexlistView = StudyIndexListView.makeMenu(this, v).setDataSource(MarkConstant.list_datas, MarkConstant.index).setCallback(new StudyIndexListView.StudyIndexListViewCallBack() {
                @Override
                public void deleteAction(int position) {
                    // An empty list stops playback, resets index to 0, closes the popup and leaves
                    // the screen.
                    if (MarkConstant.list_datas.getIndex_data().size() == 0) {

                        MarkConstant.index = 0;
                        startMediaService("停止");
                        reloadAllData();
                        studyIndexlistView.dismiss();
                        GoBack();
                    } else {
                        // Deleting the playing row keeps the same position, now read from the
                        // shortened list; when that position equals the list size it is past the
                        // end and index goes back to 0.
                        if (MarkConstant.index == position) {
                            if(MarkConstant.index == MarkConstant.list_datas.getIndex_data().size() ){
                                MarkConstant.index = 0;
                            }else{
                                MarkConstant.index = position ;
                            }

                            IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index);
                            changeNext(detail_bean, new StudyIndexmp3Callback() {
                                @Override
                                public void SuccessCallback() {
                                    path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
                                    startMediaService("开始", path);
                                    play.setImageResource(R.drawable.nry_zt);
                                    reloadData(MarkConstant.index, IndexListBean.playing);
                                    loadLyric(MarkConstant.index);
                                }
                            });
                        }else if(MarkConstant.index > position){
                            MarkConstant.index--;
                        }
                    }
                }

                @Override
                public void playAction(int position) {
                    // The shared index is set first, so reloadData and loadLyric in the success
                    // callback act on the chosen entry.
                    MarkConstant.index = position;

                    IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index); // 获取现在的数据
                    changeNext(detail_bean, new StudyIndexmp3Callback() {
                        @Override
                        public void SuccessCallback() {
                            path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
                            startMediaService("开始", path);
                            play.setImageResource(R.drawable.nry_zt);
                            reloadData(MarkConstant.index, IndexListBean.playing);
                            loadLyric(MarkConstant.index);
                        }
                    });
                }

                @Override
                public void dismissAction() {
                    // Clearing the reference stops loadLyric from refreshing the adapter of a
                    // popup that is gone.
                    studyIndexlistView = null;
                    reloadPlayModeImage();
                }
            }).show();
        }else if(id == R.id.study_clock){
            // The clock popup's callback sends "定时任务" with the handler's Messenger and no data or
            // path extra.
            clockView = StudyClockView.makeMenu(this, v).show().setCallback(new StudyClockView.ClockCallBack() {
                @Override
                public void clickCallBack() {

                    Intent service = new Intent(StudyListenActivity.this, MusicService.class);
                    service.putExtra("option", "定时任务");
                    service.putExtra("message", new Messenger(handler));
                    startService(service);

                }

                @Override
                public void dismissAction() {
                    clockView = null;
                }
            });
        }else if(id == R.id.study_language){
            // Toggles isChinese; reloadChTEn then shows exactly one of the two text views.
            boolean flag = false;
            if(!MarkConstant.isChinese){
                flag = true;
            }
            MarkConstant.isChinese = flag;
            reloadChTEn();
        }else if(id == R.id.study_cover){
            // Toggles isCover and re-renders the current English line at once, so the masking
            // changes without waiting for the next progress tick; needs lyricBean loaded.
            boolean flag = true;
            if(MarkConstant.isCover){
                flag = false;
            }
            MarkConstant.isCover = flag;

            reloadCover();
            StudyBean.detailStudyBean bean = lyricBean.dataArr.get(MarkConstant.currentBeanIndex);
            initContent(bean.e);
        }
    }

    private void reloadPlayModeImage(){
        // Matches the icon to MediaUtils.CUR_MODE; an unknown mode leaves the current icon.
        switch (MediaUtils.CUR_MODE){
            case MarkConstant.MODE_danjuxun:
                mode.setImageResource(R.drawable.nry_djxh);
                break;
            case MarkConstant.MODE_danquxun:
                mode.setImageResource(R.drawable.nry_dpxh);
                break;
            case MarkConstant.MODE_xunhuan:
                mode.setImageResource(R.drawable.nry_lbxh);
                break;
            default:break;
        }
    }

    private void reloadChTEn(){
        // While Chinese is shown the English words are hidden and the cover toggle is greyed out
        // and disabled, since masking only affects the English words built by initContent.
        if(MarkConstant.isChinese){
            study_english_words.setVisibility(View.INVISIBLE);
            study_words.setVisibility(View.VISIBLE);
            study_language.setImageResource(R.drawable.nry_zw);
            study_cover.setAlpha(0.5f);
            study_cover.setEnabled(false);
        }else{
            study_english_words.setVisibility(View.VISIBLE);
            study_words.setVisibility(View.INVISIBLE);
            study_language.setImageResource(R.drawable.nry_yw);
            study_cover.setAlpha(1.0f);
            study_cover.setEnabled(true);
        }
    }

    private void reloadCover(){
        if(MarkConstant.isCover){
            study_cover.setImageResource(R.drawable.nry_zz);
        }else{
            study_cover.setImageResource(R.drawable.nry_zzk);
        }
    }


    @Override
    protected void UidProgressCallback(int progress) {

    }

    /**
     * Starts the entry at MarkConstant.index: marks it playing, resolves "/cidS/abb/uid/uid.mp3"
     * against the SD card list, and sends "开始" with that path or "停止" otherwise; list_datas must
     * be set and index in range.
     */
    public void start(){

        IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index); // 获取现在的数据
        detail_bean.playState = IndexListBean.playing;
        String mp3Path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
        if ( mp3Path != "")
        {
            path = mp3Path;
            startMediaService("开始", path );
            play.setImageResource(R.drawable.nry_zt);
        }else{
            startMediaService("停止");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // Progress is recorded before any track switch; writeCj("") writes only when position and
        // duration are both above 0.
        writeCj("");
        if(id == R.id.study_left_bt){
            // Playback is stopped first, even when the first entry is already current and only the
            // toast follows.
            startMediaService("停止");
            if (MarkConstant.index >= 1) {
                MarkConstant.index--;

                IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index);
                changeNext(detail_bean, new StudyIndexmp3Callback() {
                    @Override
                    public void SuccessCallback() {
                        path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
                        startMediaService("开始", path);
                        play.setImageResource(R.drawable.nry_zt);

                        reloadData(MarkConstant.index, IndexListBean.playing);
                        loadLyric(MarkConstant.index);
                    }
                });
            } else {
                Toast.makeText(this, "亲，已经是第一个了", Toast.LENGTH_SHORT).show();
            }
        }else if(id == R.id.study_right_bt){
            startMediaService("停止");
            // Moves forward only while index is below the last entry; with 5 entries, index 4
            // shows the toast instead.
            if (MarkConstant.index < MarkConstant.list_datas.getIndex_data().size() - 1) {
                MarkConstant.index++;

                IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(MarkConstant.index);
                changeNext(detail_bean, new StudyIndexmp3Callback() {
                    @Override
                    public void SuccessCallback() {
                        path = canshu.CheckFilePath( "/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + detail_bean.uid + ".mp3", SingleInstance.getInstance().getSdCardsList());
                        startMediaService("开始", path);
                        play.setImageResource(R.drawable.nry_zt);

                        reloadData(MarkConstant.index, IndexListBean.playing);
                        loadLyric(MarkConstant.index);
                    }
                });
            } else {
                Toast.makeText(this, "亲，已经是最后一个了", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true consumes the long press, so onClick does not also run for the same touch.
        return true;
    }
    /**
     * Updates row states for the playlist popup: the first row found playing or paused becomes
     * hadPlay, then the row at index gets curState; only one old row is cleared, and if it was the
     * row at index that row ends with curState.
     */
    public void reloadData(int index,int curState){
        for (int i = 0; i < MarkConstant.list_datas.getIndex_data().size(); i++) {
            if(MarkConstant.list_datas.getIndex_data().get(i).playState == IndexListBean.playing || MarkConstant.list_datas.getIndex_data().get(i).playState == IndexListBean.pausePlay){
                MarkConstant.list_datas.getIndex_data().get(i).playState = IndexListBean.hadPlay;
                break;
            }
        }
        IndexListBean.DetailIndexListBean detailBean = MarkConstant.list_datas.getIndex_data().get(index);
        detailBean.playState = curState;
    }

    public void reloadAllData() {

    }

    /**
     * Builds the line data for the entry at index from its cidS and uid, then resolves the
     * background and icon files named by k2_bg and k2_icon in the same folder; the background is
     * shown through UIUtils.setGaosiImageview.
     */
    public void loadLyric(int index){


        IndexListBean.DetailIndexListBean detail_bean = MarkConstant.list_datas.getIndex_data().get(index); // 获取现在的数据

        lyricBean = new StudyBean(MarkConstant.list_datas.cidS, detail_bean.uid);

        String bgPath = canshu.CheckFilePath("/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + lyricBean.k2_bg, SingleInstance.getInstance().getSdCardsList());
        String iconPath = canshu.CheckFilePath("/"+MarkConstant.list_datas.cidS + "/abb/" + detail_bean.uid + "/" + lyricBean.k2_icon, SingleInstance.getInstance().getSdCardsList());
        if (bgPath != "") {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
            UIUtils.setGaosiImageview(bitmap, study_backbg);
        }
        if (iconPath != "") {
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
            study_logo.setImageBitmap(bitmap);
        }

        // An open playlist popup is refreshed so its rows show the states set by reloadData.
        if (studyIndexlistView != null) {
            studyIndexlistView.adapters.notifyDataSetChanged();
        }
    }

    /**
     * Called on each progress tick; walks every line and renders each one whose start time has
     * been reached, so the last such line is the one left on screen.
     */
    public void setLyricView(int progress,int totalDuration) {
        // Lazy first load for when progress arrives before any track change has called loadLyric.
        if (lyricBean == null)
        {
            loadLyric(MarkConstant.index);
        }
        // While isbackground is set no text is updated and currentBeanIndex is not moved either.
        if (MarkConstant.isbackground == true) {
            return;
        }
        if (lyricBean != null) {
            for (int i = 0; i < lyricBean.dataArr.size(); i++) {
                StudyBean.detailStudyBean bean = lyricBean.dataArr.get(i);
                long data_time= TimeUtils.getsyMiliSecond(bean.starttime);
                if (progress >= data_time) {
                    if (MediaUtils.CUR_MODE == MarkConstant.MODE_danjuxun) {
                        if (MarkConstant.currentBeanIndex < i) {
                            bean = lyricBean.dataArr.get(MarkConstant.currentBeanIndex);
                            startMediaService("进度", (int)TimeUtils.getsyMiliSecond(bean.starttime));

                            study_words.setText(bean.c);
                            initContent(bean.e);
                        } else {
                            study_words.setText(bean.c);
                            initContent(bean.e);
                        }
                    } else {
                        // In other modes the pointer follows playback, so short-press stepping
                        // starts from the line being heard.
                        MarkConstant.currentBeanIndex = i;
                        study_words.setText(bean.c);
                        initContent(bean.e);
                    }
                }
            }
        }
    }

    @Override
    public void downloadUid(String uid, StudyIndexmp3Callback callback) {
        writeCj("");
        startMediaService("停止");
        super.downloadUid(uid, callback);
    }

    /**
     * complete blocks initContent from starting a new build while one is in progress; canclick is
     * armed by the long press and spent by one word tap.
     */
    boolean complete = true;
    boolean canclick = false;

    /**
     * Splits the line on single spaces and gives each word its own ClickSpan plus a trailing
     * space. With isCover on, words whose length is a multiple of 3 have their letters replaced by
     * underscores, e.g. "dog" becomes "___" while "cat," (4 chars) stays; punctuation counts
     * toward the length and is kept.
     */
    public void initContent(String content){

        if(complete){

            complete = false;

            String[] parts = content.split(" ");
            SpannableStringBuilder builder = new SpannableStringBuilder();//可变字符串
            for (int i = 0; i < parts.length; i++) {
                String word = parts[i];
                if(MarkConstant.isCover && parts[i].length() % 3 == 0){
                    word = parts[i].replaceAll("[a-zA-Z]", "_");
                }

                final SpannableString spannable = new SpannableString( word + " ");
                spannable.setSpan(new ClickSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(canclick){
                            // The toast shows the text the span was built on, so a masked word
                            // shows its underscores.
                            Toast.makeText(StudyListenActivity.this, spannable.subSequence(0, spannable.length()), Toast.LENGTH_SHORT).show();
                            canclick = false;
                        }
                    }
                }), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannable);
            }
            // LinkMovementMethod is required for taps on the ClickSpan ranges to reach their
            // listeners.
            study_english_words.setMovementMethod(LinkMovementMethod.getInstance());
            study_english_words.setText(builder);
            complete = true;
        }
    }

    @Override
    protected void GoBack() {
        // The played ratio is written before the base class handles leaving.
        writeCj("");
        super.GoBack();
    }

    @Override
    protected void goBackground() {
        super.goBackground();
        writeCj("");
        // setLyricView reads this flag to stop text updates while the screen is in the background.
        MarkConstant.isbackground = true;
    }

    private void writeCj(String cj){
        if(cj.equals("")){
            if(currentPosition > 0 && totalDuration > 0){


                // The float casts keep the fraction; int division would give 0 for any partial
                // play.
                float ratio = (float)currentPosition/(float)totalDuration;
                Write_CJ(ratio + "@8@@8@-1");
            }
        }else{
            Write_CJ(cj + "@8@@8@-1");
        }

    }

    @Override
    protected void goForeground() {
        super.goForeground();
        // Cleared so the next progress message updates the text again.
        MarkConstant.isbackground = false;
    }

    /**
     * Overload with an int extra, used for "进度" seeks with a position in the same units as the
     * progress messages.
     */
    public void startMediaService(String option,int data){

        Intent service = new Intent(this, MusicService.class);
        service.putExtra("option",option );
        service.putExtra("message", new Messenger(handler));
        service.putExtra("data", data);

        startService(service);
    }

    /**
     * Overload with a file path extra, used with "开始" after a path has been resolved.
     */
    public void startMediaService(String option,String path ){

        Intent service = new Intent(this, MusicService.class);
        service.putExtra("option", option);
        service.putExtra("message", new Messenger(handler));
        service.putExtra("path", path);

        startService(service);
    }

    /**
     * Overload with only the option, used for "暂停", "继续" and "停止"; like the others it attaches a
     * new Messenger wrapping the same handler.
     */
    public void startMediaService(String option){

        Intent service = new Intent(this, MusicService.class);
        service.putExtra("option", option);
        service.putExtra("message", new Messenger(handler));
        startService(service);

    }
}
