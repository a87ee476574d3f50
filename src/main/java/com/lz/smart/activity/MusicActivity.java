/*
 * Runs a full-screen music player screen: it loads a song list (from a search, the collection, a
 * series lookup or recommendations) into the static MusicApplication.musicList, shows it in a
 * ten-row RecyclerView through MusicAdapter, and plays entries with ValvilinMediaPlayer. Nearly
 * all work goes through mHandler. Broadcasts in MyReciever, results from SmartMusiciManage and
 * GetLzDataBiz, player events in playerCallBack, and the lyric and cover worker threads all post
 * numbered messages that rebind the list, resolve play URLs and refresh lyrics, progress and the
 * collect button. musicInfoList normally points at the same list object as
 * MusicApplication.musicList, and the adapter's current play index is the cursor that every play,
 * collect, lyric and voice path reads. Voice control runs through the Scene listener: onQuery
 * publishes fixed phrases plus one phrase pair per song, and onExecute dispatches the matched
 * command.
 */
package com.lz.smart.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.adapter.MusicAdapter;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.bz.SmartMusiciManage;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.lrc.LrcProcess;
import com.lz.smart.lrcview.LrcView;
import com.lz.smart.mediaplayer.ValvilinMediaPlayer;
import com.lz.smart.mediaplayer.MediaEventCallback;
import com.lz.smart.music.MediaState;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.MscMusicBean;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bz.DeviceCheckBiz;
import com.lz.smart.music.bz.GetLzDataBiz;
import com.lz.smart.music.database.CollectDao;
import com.lz.smart.music.tools.ValvilinSmartMusicManage;
import com.lz.smart.net.HttpConnect;
import com.lz.smart.ring.RingActivity;
import com.lz.smart.service.ReadyToAppService;
import com.lz.smart.statistics.OperateMessageContansts;
import com.lz.smart.util.GetPhotoFromMP3;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.NetworkUtils;
import com.lz.smart.util.OperationUtils;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.StringUtils;
import com.lz.smart.view.AudioWaveDisplay;
import com.lz.smart.view.BarTimeView;
import com.lz.smart.view.LrecyclerView;
import com.lz.smart.view.LzToast;
import com.lz.smart.view.MusicScrollBar;
import com.lz.smart.view.WindowUtil;
import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the voice scene callbacks (onQuery/onExecute), click, key and touch handling for the
 * transport buttons, and MusicAdapter's row callbacks onPlay and onToRing.
 */
public class MusicActivity extends BaseActivity implements ISceneListener,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener,
        MusicAdapter.OnPlayItemClickListener {

    private LrecyclerView mRecyclerView;
    private MusicAdapter mAdapter;
    private MusicApplication mApplication;// 全局
    private ValvilinSmartMusicManage mValvilinSmartMusicManage;
    private SmartMusiciManage mSmartMusiciManage;
    private final String TAG = "ryan";
    private GetPhotoFromMP3 photoUtils;
    private Scene mScene;
    private Feedback mFeedback;
    /**
     * Public and static so other classes can read it. Several handler cases and the receiver
     * assign MusicApplication.musicList to it, so both names usually refer to one list object, and
     * edits through either are seen by both.
     */
    public static List<ValvilinMusicInfo> musicInfoList;
    private Button modelBtn, backwardBtn, forwardBtn, collectBtn;
    private LinearLayoutManager layoutManager;
    private TextView singerText, songText, modelText, listTV, countTV,
            resultTV, searchError;
    /**
     * Number of rows shown at once. The layout listener in onCreate divides the list height by it
     * to get itemHeight, and setMaxOnBar uses it to size the scroll bar range.
     */
    private final int ITEM_PAGE_SIZE = 10;
    private ValvilinMediaPlayer valvilinPlayer;
    private BarTimeView barTimeView;
    private SeekBar bar;
    private String song = null, singer = null;
    /**
     * isPaused marks a pause asked for by the user or a voice command. pausedOnChangeFace marks a
     * pause caused by leaving the screen (onStop or toRingActivity). onStart and the start-play
     * event read both flags to decide whether to resume, re-pause or do nothing.
     */
    private boolean isPaused = false, pausedOnChangeFace = false;
    private LinearLayout exceptionText;
    /**
     * Voice phrase pairs {title, singer}, one per song. getMusicFileJsonCommand rebuilds it
     * whenever the list changes, and onQuery registers element i under the command key music_i.
     */
    private ArrayList<String[]> xiriList = null;
    private AudioWaveDisplay waveView;
    private LrcView lrcView;
    private LrcProcess mLrcRead;
    private Visualizer mVisualizer;
    /**
     * Offset in milliseconds built up while the forward or backward button is held. setBar adds it
     * to the shown time as a preview, and onkeyDealWith applies it to the player when the key is
     * released, then resets it to zero.
     */
    private int seekingPosition = 0;
    /**
     * isPrepared gates the waveform drawing in the Visualizer listener. isSeeking is true between
     * the key-down and key-up of a held seek button.
     */
    private boolean isPrepared = false, isDown = false, isSeeking = false;
    private int currentProgress = 0, duration = 0;
    private final int MSG_SEARCH_DERROR_DISMISS = 1000001,
            MSG_URL_GETPATH_EXCEPTION = 1000013,
            PLAY_BUTTON_REQUEST_FOCUS = 1000014, MSG_SET_ICON = 0x100,
            UPDATE_LRC = 0x26;
    private static final int TURN_TO_RING = 100200;
    private ImageView iconIV;
    /**
     * Last lyric index and the last sampled play time and length. getCurrentIndexOfLrc keeps them
     * between calls, so while the player is not playing it reuses the old times and returns the
     * previous index.
     */
    private int index = 0, currentTime = 0, countTime = 0;
    private String currentSinger, currentSong;
    private Bitmap musicBmp;
    private int size = 0;
    /**
     * Query text used to fetch more result pages. It is set by the PAGE_INDEX broadcast or message
     * 96, reset to null when a new list is bound, and loadingMorePage does nothing while it is
     * empty.
     */
    private String qareContent = null;
    /**
     * pageNum is the last page requested and pageTotal the total reported with a page result.
     * Message 131 keeps asking for pages while pageNum < pageTotal.
     */
    private int pageNum = 1, pageTotal = 0;
    /**
     * The current polling runnable posted by schedule. It is kept so a new schedule call can
     * remove the old chain and onDestroy can stop it.
     */
    private Runnable msgRunnable;
    private final String PLAY_MODEL = "model";
    private SharedPreferenceUtil prefs = null;
    private BroadcastReceiver myReciever;
    private CollectDao mCollectDao = null;
    private static final int PLAY_MODEL_SERIAL = 0, PLAY_MODEL_RANDOM = 1,
            PLAY_MODEL_SINGE = 2, PLAY_MODEL_LOOP = 3;
    /**
     * Chooses what happens at the end of a track in playerCallBack: 1 plays the next row and stops
     * after the last, 2 picks a random row, 3 repeats the same row, and any other value wraps from
     * the last row to the first. setModelBtn turns any value outside 1..3 into 0.
     */
    private int playModel = PLAY_MODEL_SERIAL;
    /**
     * Set to 1 by the launching intent's random extra. When it is 1, each newly bound list and
     * each appended page (messages 16, 57, 131) is shuffled in place before binding.
     */
    private int random = 0;
    /**
     * Player position in milliseconds, saved on pause, on stop and before opening the ring screen.
     * The start-play event seeks back to it when isPaused is set, so a reloaded song continues
     * where it stopped.
     */
    private long progress = 0;// 播放进度
    /**
     * Height of one row in pixels, computed once after the first layout. Row-based scrolls in key
     * handling and voice paging multiply by it.
     */
    private int itemHeight = 0;// 音乐列表每项的高度
    private String searchContent = null, collectString = null;
    /**
     * Extra passed in by the launching intent or the SONG_SINGER broadcast. It is forwarded
     * unchanged to text searches and play logs, and -1 means it was absent.
     */
    private int parastate = -1;
    private DeviceCheckBiz biz;
    /**
     * Default seek step in seconds for the voice commands that fast-forward or rewind without an
     * offset.
     */
    private static final int FORWARDSECOND = 60;// 快进或快退;
    private GetLzDataBiz getLzDataBiz;
    private MusicScrollBar scrollBar;
    /**
     * Main-thread handler that serialises list binding, URL resolution, lyric ticks, progress
     * refresh, collecting and error recovery. Worker threads and other components post here so
     * that view and list changes happen on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Binds MusicApplication.musicList as a new list: it resets paging, optionally
                // shuffles, points musicInfoList at it, rebuilds the voice phrases and hands it to
                // the adapter (obj 0 marks a singer result). Three hundred milliseconds later,
                // message 32 starts the first song.
                case 16:// 搜索到歌曲后重置列表
                    clearLrc();
                    int isSinger = (Integer) msg.obj;
                    iconIV.setBackgroundColor(0x0);
                    // When the global list is empty or null it is replaced by a new empty list, so
                    // the adapter and the later size checks never get null.
                    if (SteelDataType.isEmpty(MusicApplication.musicList)) {
                        MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
                    }
                    pageTotal = 0;

                    pageNum = 0;
                    qareContent = null;

                    // Shuffles before binding so the adapter, musicInfoList and the voice phrases
                    // all see the same shuffled order, and voice index i still names row i.
                    if (random == 1) {
                        Collections.shuffle(MusicApplication.musicList);

                    }
                    musicInfoList = MusicApplication.musicList;

                    mAdapter.setCurrtPlayIndex(0);
                    xiriList = getMusicFileJsonCommand();
                    setMusicInfos(MusicApplication.musicList, isSinger == 0);

                    mHandler.sendEmptyMessageDelayed(32, 300);
                    break;
                // Replays the row at the current play index. Other queued 18 messages are removed
                // first, so several requests made quickly lead to a single replay.
                case 18:// 重置歌曲（不用重新下载歌词）
                    if (mHandler.hasMessages(18)) {
                        mHandler.removeMessages(18);
                    }
                    if (musicInfoList != null && musicInfoList.size() > 0) {
                        scrollToPosition(mAdapter.getCurrtPlayIndex());
                        doPlayMusic(mAdapter.getCurrtPlayIndex());
                    }
                    break;
                // No usable play URL was obtained. MSG_URL_GETPATH_EXCEPTION is re-armed for 2 s;
                // when it fires it clears the lyrics and schedules 273, which shows the error
                // banner and moves to the next song. Removing the pending copy restarts the timer
                // instead of stacking timers.
                case 19:
                    hideLoadingAnimation();
                    mHandler.removeMessages(19);
                    mHandler.removeMessages(MSG_URL_GETPATH_EXCEPTION);
                    mHandler.sendEmptyMessageDelayed(MSG_URL_GETPATH_EXCEPTION,
                            2 * 1000);
                    break;
                // obj is a {songId, lyric path} pair. The lyric is parsed on a worker thread, and
                // the path is also cached on the matching list entry, so checkLrcContent can skip
                // the lyric search the next time this song plays.
                case 20:// 搜索到歌词后存入歌曲信息中
                    if (!SteelDataType.isEmpty(msg.obj)) {
                        LogUtil.d(TAG, "歌词url返回结果不为空");
                        String[] array = (String[]) msg.obj;
                        getLrcContent(array);
                        insertLrcUrlIntoList(array);
                    } else {
                        clearLrc();
                    }
                    break;
                // Starts the first row of a newly bound list. With no rows it stops the player,
                // sets the bar to zero and moves focus to the mode button, unless one of the four
                // transport buttons already has focus.
                case 32:
                    WindowUtil.dissLoadingWindow(getApplicationContext());
                    Log.d("upplays", "始播放查询到的音乐，默认播放第一首");
                    if (!SteelDataType.isEmpty(musicInfoList)
                            && musicInfoList.size() >= 1) {
                        // 点查时默认播放第一首
                        String url = getUrl(musicInfoList.get(0));
                        mAdapter.setPlayStatus(MediaState.BUFFER);
                        mAdapter.setCurrtPlayIndex(0);
                        if (!SteelDataType.isEmpty(url)) {
                            playMusicUrl(url);
                            setCollectState();
                        }
                    } else {

                        if (!modelBtn.isFocused() && !backwardBtn.isFocused()
                                && !forwardBtn.isFocused()
                                && !collectBtn.isFocused()) {
                            modelBtn.requestFocus();
                        }
                        bar.setProgress(0);
                        barTimeView.updateTime(0L, 0L);
                        valvilinPlayer.stop();
                    }
                    setSongText();
                    break;
                // Lyric tick: while lyrics exist it moves the LrcView to the player time,
                // highlights the line found by getCurrentIndexOfLrc and reposts itself every 100
                // ms. The removal at the top keeps only one tick chain alive, and clearLrc ends
                // it.
                case UPDATE_LRC:
                    mHandler.removeMessages(UPDATE_LRC);

                    if (!SteelDataType.isEmpty(lrcContentList)
                            && lrcContentList.size() > 0) {
                        lrcView.seekTo((int) valvilinPlayer.getTime(), true, false);
                        lrcView.SetIndex(getCurrentIndexOfLrc());
                        lrcView.invalidate();
                        mHandler.sendEmptyMessageDelayed(UPDATE_LRC, 100);
                    }
                    break;
                // Posted by the URL-resolving thread in playMusicUrl with the resolved address, so
                // the player is started on the main thread.
                case 48:
                    playMusicUrl((String) msg.obj);
                    break;
                // Refresh after a song change: collect icon, cached song text and bar. When the
                // network is up it also restarts the schedule polling loop, which later drives the
                // bar through message 51.
                case 49:// 更新收藏状态、歌曲信息和进度条
                    setCollectState();
                    setSongText();
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        bar.setProgress(0);
                        barTimeView.updateTime(0L, 0L);
                        bar.setProgress(0);
                    } else {
                        bar.setProgress((int) (valvilinPlayer.getTime() < 0 ? 0
                                : valvilinPlayer.getTime()));
                        barTimeView.updateTime(valvilinPlayer.getTime(),
                                valvilinPlayer.getLength());
                        bar.setProgress(0);
                        schedule();
                    }
                    break;

                // Bar refresh asked for by the schedule runnable. It is skipped while paused or
                // while away from the screen, so the bar stays at the paused position.
                case 51:// 获取播放进度
                    if (!pausedOnChangeFace && !isPaused) {
                        LogUtil.d(TAG, "+++++setBar++++++");
                        setBar();
                    }
                    break;
                // Fires 30 s after each getUrl call and closes the loading window, so a request
                // that never returns does not leave the window open.
                case 52:
                    hideLoadingBysearchData();
                    break;
                // Posted 1 s after the START_LOADING_DATA broadcast; it hides the error banner if
                // it is still showing when a new load begins.
                case 53:
                    if (exceptionText != null && exceptionText.isShown()) {
                        hideExceptionDialog();
                    }
                    break;

                // Plays whatever row is now at the adapter's current row index after the playing
                // song has been removed from the collection.
                case 54:// 取消收藏时，正在播放的也是该收藏歌曲，需要停止当前播放换成下一首播放
                    mAdapter.setPlaying(MediaState.PAUSE);
                    clearLrc();
                    doPlayMusic(mAdapter.getCurrtIndex());
                    break;
                case 55:
                    hideExceptionDialog();
                    break;
                // Binds MusicApplication.musicList after a text search or bindData. bSinger
                // becomes true when a singer is known or obj is 1, which INTERNET_TEXT sends when
                // its intent has a singer extra. Pending 131/132 messages are dropped first so a
                // page from an older query is not appended to the new list.
                case 57:// 选择播放选中的歌曲(bindData中使用)
                    boolean bSinger = (singer != null && !"".equals(singer)) ? true
                            : false;
                    if (msg.obj != null
                            && (Integer.valueOf(msg.obj.toString()) == 1)) {
                        bSinger = true;
                    }

                    mHandler.removeMessages(131);
                    mHandler.removeMessages(132);
                    iconIV.setBackgroundColor(0x0);
                    if (SteelDataType.isEmpty(MusicApplication.musicList)) {
                        MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
                    }
                    musicInfoList = MusicApplication.musicList;
                    setResultText(false);// 是否为收藏后更新结果信息
                    mAdapter.setCurrtPlayIndex(0);
                    // An empty result stops playback, sets the bar and its maximum to zero, binds
                    // null and clears the voice phrases, leaving the screen blank.
                    if (musicInfoList == null || musicInfoList.size() == 0) {
                        valvilinPlayer.stop();
                        barTimeView.updateTime();
                        bar.setProgress(0);
                        bar.setMax(0);

                        // 重置当前播放音乐
                        setMusicInfos(
                                null,
                                (singer != null && !"".equals(singer)) ? true
                                        : false);
                        xiriList = getMusicFileJsonCommand();
                        resetWindowMsg();
                    } else {
                        if (random == 1)
                            Collections.shuffle(MusicApplication.musicList);

                        setMusicInfos(MusicApplication.musicList, bSinger);
                        xiriList = getMusicFileJsonCommand();
                        // A non-empty result starts the first song after 2 s through message 32,
                        // and after 5 s message 65 requests the next page.
                        mHandler.sendEmptyMessageDelayed(32, 1000 * 2);
                        pageTotal = 0;
                        mHandler.sendEmptyMessageDelayed(65, 1000 * 5);// 获取更多
                    }

                    break;
                // Reply to a play-URL request by song id; arg1 is the row the request was made
                // for. The URL is played only if that row is still the current play row, so a late
                // reply for a song the user has already left is dropped. Every other outcome takes
                // the unresolved path, message 19.
                case 64:// 根据歌曲id搜索播放地址的结果
                    int index = msg.arg1;
                    VoiceLog.logInfo("GGGG", "SearchById: index = " + index
                            + ",currentIndex = " + mAdapter.getCurrtPlayIndex());

                    // A reply has arrived, so a pending unresolved-URL message is removed before
                    // deciding again.
                    mHandler.removeMessages(19);
                    if (index == mAdapter.getCurrtPlayIndex()) {
                        if (!SteelDataType.isEmpty(msg.obj)) {
                            @SuppressWarnings("unchecked")
                            List<String> urls = (List<String>) msg.obj;
                            String url = getUrl(urls);
                            if (!SteelDataType.isEmpty(url)) {
                                LogUtil.e("SmartMusiciManage",
                                        "根据歌曲id搜索播放地址返回了   播放");
                                VoiceLog.logInfo("MusicActivity",
                                        "根据歌曲id搜索播放地址返回了   播放  url="
                                                + url);
                                playMusicUrl(url);
                            } else {
                                mHandler.sendEmptyMessage(19);
                            }
                        } else {
                            mHandler.sendEmptyMessage(19);
                        }
                    } else {
                        mHandler.sendEmptyMessage(19);
                    }
                    break;
                // Asks for the next result page. The false argument makes loadingMorePage advance
                // pageNum first.
                case 65:// 获取更多
                    loadingMorePage(false);
                    break;

                // Stores the total result count and the query text used later by loadingMorePage.
                case 96:// 获取查询结果总条数
                    size = msg.arg1;
                    qareContent = SteelDataType.getString(msg.obj);
                    break;
                // Posted by the lyric worker after it sets lrcContentList. Non-empty lyrics are
                // loaded into the LrcView, the song text is hidden and the 100 ms tick starts.
                // Otherwise it falls through to 130, which shows singer and song text instead.
                case 129:// 解析歌词成功
                    if (!SteelDataType.isEmpty(lrcContentList)
                            && lrcContentList.size() > 0) {
                        setSongInfor(false);
                        lrcView.setSentenceEntities(lrcContentList);
                        mHandler.sendEmptyMessageDelayed(UPDATE_LRC, 0);
                    } else {
                        clearLrc();
                        mHandler.sendEmptyMessage(130);// 解析歌词失败
                    }
                    break;
                // No lyrics: the LrcView is emptied and the cached singer and song names are shown
                // in their place.
                case 130:// 解析歌词失败
                    clearLrc();
                    setSongInfor(true);
                    break;
                // A further result page. A positive arg1 is the total page count and obj holds the
                // page's songs. The songs are appended only when the global list is non-empty and
                // qareContent contains the current song or singer after its first character
                // (indexOf > 0), or when qareContent contains searchContent after its first
                // character. Otherwise size becomes 0.
                case 131:// 加载到下一页数据
                    @SuppressWarnings({"unchecked" })
                    ArrayList<ValvilinMusicInfo> mMusicInfoList = (ArrayList<ValvilinMusicInfo>) msg.obj;
                    if (random == 1)
                        Collections.shuffle(mMusicInfoList);

                    int totalPage = 0;
                    if (msg.arg1 > 0) {
                        totalPage = msg.arg1;
                        pageTotal = totalPage;
                    }
                    int index1 = msg.arg2;
                    try {
                        if (MusicApplication.musicList != null
                                && MusicApplication.musicList.size() > 0
                                && !SteelDataType.isEmpty(qareContent)
                                && ((!SteelDataType.isEmpty(song) && qareContent
                                                .indexOf(song) > 0)
                                        || (!SteelDataType.isEmpty(singer) && qareContent
                                                .indexOf(singer) > 0))
                                || (!SteelDataType.isEmpty(searchContent) && qareContent
                                                .indexOf(searchContent) > 0)) {
                            if (mMusicInfoList != null
                                    && mMusicInfoList.size() > 0) {
                                mAdapter.addMusicInfos(mMusicInfoList);
                                setMaxOnBar();

                                xiriList = getMusicFileJsonCommand();
                                size = mMusicInfoList.size();
                            } else {
                                size = 0;
                            }
                        } else {
                            size = 0;
                        }
                    } catch (Exception e) {

                    }

                    // Chains page requests: after a non-empty page with pageNum below pageTotal,
                    // the next page is requested at once. Example: pageTotal 3 and pageNum 1 leads
                    // to requests for pages 2 and 3, and then the chain stops.
                    if (mMusicInfoList.size() > 0 && pageNum < pageTotal) {
                        loadingMorePage(false);
                    }
                    break;
                // Play/pause toggle. A playing player is paused and its position saved. A stopped
                // player resumes when isPaused is set, and otherwise the current row is reloaded
                // from the start.
                case 133:// 切换播放状态
                    if (valvilinPlayer.isPlaying()) {
                        LogUtil.i("MSG_MEDIAPLAYER_CHANGE_STATE", "改变状态：暂停");
                        pause();
                        progress = valvilinPlayer.getTime();
                        isPaused = true;
                    } else {
                        if (isPaused) {
                            LogUtil.i("MSG_MEDIAPLAYER_CHANGE_STATE", "改变状态：播放");
                            play();
                        } else {
                            LogUtil.i("MSG_MEDIAPLAYER_CHANGE_STATE", "改变状态：重播");
                            restartPlay();
                        }
                    }
                    break;
                // Collect: stores the song through CollectDao, shows the collected icon and sets
                // the entry's flag to 0. In this class 0 means collected, 1 means not collected
                // and -1 means not yet checked.
                case 134:// 收藏
                    if (!SteelDataType.isEmpty(msg.obj)) {
                        ValvilinMusicInfo infor = (ValvilinMusicInfo) msg.obj;
                        mCollectDao.insertSong(infor);
                        setCollectStateBtn(true);
                        infor.setCollected(0);
                        musicInfoList.set(mAdapter.getCurrtPlayIndex(), infor);
                    }

                    break;
                // Uncollect. If the screen is not showing the collection list (listTV text differs
                // from collectString, or either is empty), only the flag and icon change, and
                // handleMessage returns at once.
                case 135:// 取消收藏
                    if (!SteelDataType.isEmpty(msg.obj)) {
                        ValvilinMusicInfo infor = (ValvilinMusicInfo) msg.obj;
                        mCollectDao.delectSong(infor.getSongId());

                        if (SteelDataType.isEmpty(listTV.getText())
                                || SteelDataType.isEmpty(collectString)
                                || (!listTV.getText().toString()
                                        .equals(collectString))) {
                            setCollectStateBtn(false);
                            infor.setCollected(1);
                            musicInfoList.set(mAdapter.getCurrtPlayIndex(),
                                    infor);
                            return;
                        }

                        // In the collection view the entry is removed from the list itself. The
                        // current index then points at the next song, or past the end when the
                        // last song was removed, which doPlayMusic wraps to 0.
                        musicInfoList.remove(infor);

                        // The last collected song was removed: playback stops and the lyrics,
                        // cover, song text, time label and bar are all cleared.
                        if (musicInfoList.size() == 0) {
                            setCollectStateBtn(false);
                            valvilinPlayer.stop();
                            mHandler.sendEmptyMessage(833);
                            mHandler.sendEmptyMessage(MSG_SET_ICON);
                            setSongInfor(false);
                            barTimeView.updateTime();
                            bar.setProgress(0);
                            bar.setMax(0);
                            recyclePicture();
                            hideLoadingAnimation();
                        } else {
                            doPlayMusic(mAdapter.getCurrtPlayIndex());
                        }
                        xiriList = getMusicFileJsonCommand();
                    }

                    break;
                // Cover bitmap posted by getPhoto, or null when there is nothing to show. The
                // reference is kept in musicBmp so recyclePicture can free it before the next
                // song. setBackground does not exist on old API levels, and the NoSuchMethodError
                // falls back to setBackgroundDrawable.
                case MSG_SET_ICON:// 设置图标
                    if (!SteelDataType.isEmpty(msg.obj)
                            && musicInfoList.size() > 0) {
                        musicBmp = (Bitmap) msg.obj;
                        LogUtil.i(TAG,
                                "SteelDataType.isEmpty(bitmap) == "
                                        + SteelDataType.isEmpty(musicBmp));
                        try {
                            iconIV.setBackground(new BitmapDrawable(musicBmp));
                        } catch (NoSuchMethodError e) {
                            iconIV.setBackgroundDrawable(new BitmapDrawable(
                                    musicBmp));
                        }

                    }
                    break;
                // Play error: logs a failure for the current song, shows the error banner (message
                // 55 hides it after 1.5 s), hides the lyrics via 130 and, 1.5 s later, plays the
                // next row.
                case 273:// 播放异常处理
                    LogUtil.e("SmartMusiciManage", "播放器报错===播放异常处理= ");
                    VoiceLog.logError("MusicActivity", "播放器报错===播放异常处理=");

                    int mCurrtPlayIndex = mAdapter.getCurrtPlayIndex();

                    getLzDataBiz.uploadlog(1, 0, searchContent, parastate,
                            mAdapter.getMusicInfoByIndex(mCurrtPlayIndex),
                            getString(R.string.company),
                            getString(R.string.coversion));

                    hideLoadingAnimation();

                    showExcetptionDialog();
                    LogUtil.e("SmartMusiciManage", "播放器报错===播放异常处理=  显示异常");
                    if (mHandler.hasMessages(273)) {
                        mHandler.removeMessages(273);
                    }

                    mHandler.sendEmptyMessage(130);
                    if (musicInfoList != null) {
                        // The runnable starts from the row that failed and steps one forward,
                        // wrapping after the last. Example: with 5 rows, a failure at row 4 gives
                        // 4 + 1 == 5, so row 0 is played. A row the user picks during the delay is
                        // replaced by this one.
                        mHandler.postDelayed(new Runnable() {

                            int currtPlayIndex = mCurrtPlayIndex;

                            @Override
                            public void run() {

                                if (currtPlayIndex + 1 == musicInfoList.size()) {
                                    currtPlayIndex = 0;
                                } else {
                                    currtPlayIndex = currtPlayIndex + 1;
                                }
                                mAdapter.setUpDown(false);
                                mAdapter.setCurrtPlayIndex(currtPlayIndex);
                                if (musicInfoList != null
                                        && musicInfoList.size() > 0) {

                                    doPlayMusic(mAdapter.getCurrtPlayIndex());
                                    scrollToPosition(mAdapter
                                            .getCurrtPlayIndex());
                                }

                            }
                        }, 1500);
                    }
                    break;
                case 833:
                    clearLrc();
                    break;
                // Recommendation results. With data it installs the list and labels it as
                // recommendations. Without data it installs an empty list and shows the not-found
                // text. Both paths then bind through message 16 with obj 1, meaning not a singer
                // list.
                case 65584: {// 热门推荐数据返回
                    clearLrc();
                    if (!SteelDataType.isEmpty(msg.obj)) {
                        ParseData data = (ParseData) msg.obj;
                        MusicApplication.musicList = data.getMusicList();
                        searchContent = "热门推荐";
                        if (!SteelDataType.isEmpty(searchContent)) {
                            setResultText(searchContent);
                        } else {
                            setResultText("");
                        }
                    } else {
                        MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
                        getListFailed();
                    }
                    mHandler.obtainMessage(16, 1).sendToTarget();
                    break;
                }
                case 65600:
                    MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
                    mHandler.obtainMessage(16, 1).sendToTarget();
                    getListFailed();
                    break;
                // Series lookup succeeded: logs success and installs the returned list. arg1 == 2
                // marks a singer list, which is passed on to message 16 as obj 0.
                case 65616: {// 根据专辑获取数据成功
                    int obj = 1;
                    getLzDataBiz.uploadlog(2, 1, searchContent, 3, null,
                            MusicApplication.COMPANY, MusicApplication.VERSION);
                    clearLrc();
                    if (!SteelDataType.isEmpty(msg.obj)) {
                        ParseData data = (ParseData) msg.obj;
                        MusicApplication.musicList = data.getMusicList();
                        if (!SteelDataType.isEmpty(searchContent)) {
                            setResultText(searchContent);
                        } else {
                            setResultText("");
                        }
                        if (msg.arg1 == 2) {
                            obj = 0;
                        }
                    } else {
                        MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
                        getListFailed();
                    }
                    mHandler.obtainMessage(16, obj).sendToTarget();
                    break;
                }
                // Series lookup failed: logs the failure and shows the not-found text, leaving the
                // old list in place.
                case 65632:// 根据专辑获取数据失败
                    getLzDataBiz.uploadlog(2, 0, searchContent, 3, null,
                            MusicApplication.COMPANY, MusicApplication.VERSION);
                    hideLoadingAnimation();
                    getListFailed();
                    break;
                // Opens the ring screen for the row at the current play index.
                case TURN_TO_RING: {
                    ValvilinMusicInfo lzMusicInfo = mAdapter.getMusicInfoByIndex(mAdapter
                            .getCurrtPlayIndex());
                    toRingActivity(lzMusicInfo);
                    break;
                }
                case MSG_SEARCH_DERROR_DISMISS:
                    searchError.setVisibility(View.GONE);
                    break;
                // Fired 2 s after message 19. It clears the lyrics and, through the de-duplicating
                // helper, schedules the 273 error handling 100 ms later.
                case MSG_URL_GETPATH_EXCEPTION:
                    clearLrc();
                    mSendEmptyMessageDelayed(273, 100);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts the boot service by explicit action and package unless the application reports it has
     * already started. initData makes the same check and start during onCreate.
     */
    public void pullBootOkServer() {
        if (!mApplication.getIsBootOkServerStart()) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.lz.smart.music.boot_ok_server");
            mIntent.setPackage(getPackageName());
            startService(mIntent);
        }

    }

    /**
     * 取第一个 http:// 开头的播放地址
     */
    private String getUrl(List<String> urls) {
        String url = null;
        if (!SteelDataType.isEmpty(urls) && urls.size() > 0) {
            for (String str : urls) {
                if (!SteelDataType.isEmpty(str) && str.startsWith("http://")) {
                    url = str;
                    break;
                }
            }
        }
        LogUtil.i("GGGG", "url == " + url);
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the views and the player that setData and setListener
        // use. The adapter is made later in this method, but the handler messages posted by
        // setData only run after onCreate returns, when the adapter exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music2);

        initData();
        pullBootOkServer();
        initView();
        setData();
        setListener();
        setReciver();
        printCodeId();
        mRecyclerView = (LrecyclerView) findViewById(R.id.recyclerView);
        final ViewTreeObserver vto = mRecyclerView.getViewTreeObserver();
        if (vto.isAlive()) {
            // Runs once after the first layout and removes itself. It splits the list height into
            // ITEM_PAGE_SIZE rows and shrinks the view by the remainder, so exactly ten whole rows
            // fit. Example: height 1003 gives itemHeight 100, a remainder of 3 and a new height of
            // 1000.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    mRecyclerView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    int viewHeight = mRecyclerView.getHeight();
                    int offests = viewHeight % ITEM_PAGE_SIZE;
                    itemHeight = (viewHeight / ITEM_PAGE_SIZE);
                    mAdapter.setItemHeight(itemHeight);
                    scrollBar.setItemHeight(itemHeight);
                    mRecyclerView.getLayoutParams().height = viewHeight - offests;
                }
            });
        }

        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new MusicAdapter(R.layout.music_item2, mHandler, this);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps the custom scroll bar in step with the list: its position is the first completely
        // visible row.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(int newState) {
            }

            @Override
            public void onScrolled(int dx, int dy) {
                int frist = layoutManager.findFirstCompletelyVisibleItemPosition();
                scrollBar.setProgress(frist);
            }
        });

        // scrollBar is assigned after the listener above is registered; that listener only runs at
        // layout time, by which point this field is set.
        scrollBar = (MusicScrollBar) findViewById(R.id.music_scrollBar);
        final ViewTreeObserver observer = scrollBar.getViewTreeObserver();
        if (observer.isAlive()) {
            // Runs once after layout and passes the bar's measured height and a screen-scaled
            // width of 14 units to the scroll bar.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    scrollBar.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    int width = GetScreenSize.autofitX(14);
                    int height = scrollBar.getHeight();
                    scrollBar.setHeightOnScroll(width, height);

                }
            });
        }

    }

    private void setListener() {
        // Only drags by the user move the player. The setProgress calls made by setBar and other
        // code arrive with fromUser false and are ignored here.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    valvilinPlayer.setTime(progress);
                }
            }
        });
        // Mode and collect buttons react to clicks. Forward and backward react to key and touch
        // events instead, so holding them can add up a seek offset.
        modelBtn.setOnClickListener(this);
        backwardBtn.setOnKeyListener(this);
        forwardBtn.setOnKeyListener(this);


        forwardBtn.setOnTouchListener(this);
        backwardBtn.setOnTouchListener(this);

        collectBtn.setOnClickListener(this);
    }

    private void initData() {
        // Creates the helpers that report back through mHandler and adds this screen to
        // MusicApplication.activities; clearData removes it again.
        mApplication = (MusicApplication) getApplication();// 获取全局变量
        prefs = new SharedPreferenceUtil(this);
        mCollectDao = new CollectDao(this);// 收藏
        mValvilinSmartMusicManage = new ValvilinSmartMusicManage(this);// 音乐代理
        MusicApplication.activities.add(this);
        mSmartMusiciManage = new SmartMusiciManage(this, mHandler);
        photoUtils = new GetPhotoFromMP3();
        mScene = new Scene(this);
        mFeedback = new Feedback(this);
        mLrcRead = new LrcProcess();
        getLzDataBiz = new GetLzDataBiz(mHandler);

        if (!mApplication.getIsBootOkServerStart()) {
            LogUtil.d(TAG,
                    "BootOkServer not start, int MusicActivity need start BootOkServer.");
            VoiceLog.logInfo("MusicActivity",
                    "BootOkServer not start, int MusicActivity  need start BootOkServer.");
            Intent mIntent = new Intent();
            mIntent.setAction("com.lz.smart.music.boot_ok_server");
            mIntent.setPackage(getPackageName());
            startService(mIntent);
        }
    }

    public int getCurrentPlayIndex() {
        return mAdapter.getCurrtPlayIndex();
    }

    private void printCodeId() {

        // Logs the installed version of the package; if the lookup fails, the defaults 0 and ""
        // are logged instead.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lz.smart.music", 0);
            versionCode = info.versionCode;
            versionName = info.versionName;

        } catch (Exception e) {

        }
        VoiceLog.logInfo("MainActivity", "VERSION CODE = " + versionCode
                + ", VERSION NAME = " + versionName);
    }

    /**
     * Before opening RingActivity it pauses a playing or buffering player, saves the position in
     * progress and sets pausedOnChangeFace, so that onStart and the start-play event handle the
     * return to this screen.
     */
    public void toRingActivity(ValvilinMusicInfo infor) {
        if (!SteelDataType.isEmpty(valvilinPlayer)) {
            LogUtil.i(TAG, "=====跳转到彩铃界面，执行暂停逻辑=====");

            if (valvilinPlayer.isPlaying() || valvilinPlayer.isBuffering()) {
                progress = valvilinPlayer.getTime();
                LogUtil.i(TAG,
                        "========== toRingActivity ===valvilinPlayer onPause===========");
                valvilinPlayer.pause();
            }
        }
        pausedOnChangeFace = true;
        Intent mIntent = new Intent(MusicActivity.this, RingActivity.class);
        mIntent.putExtra("lzMusicInfo", infor);
        MusicActivity.this.startActivity(mIntent);
        overridePendingTransition(R.anim.anim_activity_enter,
                R.anim.anim_activity_out);
    }

    /**
     * Listens for the app's own load, search, paging, recommendation and disconnect actions.
     * onDestroy unregisters the receiver.
     */
    private void setReciver() {
        myReciever = new MyReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lz.smart.music.LOAD_DATA_SUCCESS");
        filter.addAction("com.lz.smart.music.START_LOADING_DATA");
        filter.addAction("com.lz.smart.music.SONG_SINGER");
        filter.addAction("com.lz.smart.music.INTERNET_SEARCHBY");
        filter.addAction("com.lz.smart.music.INTERNET_TEXT");
        filter.addAction("com.lz.smart.music.PAGE_INDEX");
        filter.addAction("com.lz.smart.music.RECOMMAND_MUSIC");
        filter.addAction("com.lz.smart.music.NETWORK_DISCONNECT");
        registerReceiver(myReciever, filter);

    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Scrolls back to the top and resets the scroll bar, then binds the list and recomputes the
     * scroll bar range for the new row count.
     */
    private void setMusicInfos(List<ValvilinMusicInfo> list, boolean isSinger) {
        initProgress();
        mAdapter.setMusicInfos(list, isSinger);
        setMaxOnBar();
    }

    /**
     * Receiver for the app's load and search broadcasts. Each handled broadcast is removed as
     * sticky after use, so a later registration does not replay it.
     */
    public class MyReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Every action first clears the user-pause flag and the lyrics, because each can lead
            // to a new list or to stopped playback.
            isPaused = false;
            clearLrc();
            // A search finished. Song and singer come from the extras and are empty when absent; a
            // singer extra marks the list as a singer list (isSinger 0). With neither extra, the
            // result is labelled as recommendations. Paging restarts at page 1 and message 16
            // binds and plays.
            if (action.equals("com.lz.smart.music.LOAD_DATA_SUCCESS")) {
                if (searchContent != null
                        && !searchContent.equals("热门推荐")) {
                    searchContent = "";
                }

                int isSinger = 1;
                song = "";

                singer = "";
                if (intent.hasExtra("song")) {
                    song = intent.getStringExtra("song");
                }
                if (intent.hasExtra("singer")) {
                    singer = intent.getStringExtra("singer");
                    isSinger = 0;
                }

                if (!SteelDataType.isEmpty(musicInfoList)) {
                    musicInfoList.clear();
                }
                if (song.equals("") && singer.equals("")) {
                    // 如果是语义关键字就默认为搜索热门推荐
                    searchContent = "热门推荐";

                }

                qareContent = null;
                size = 0;
                pageNum = 1;
                musicInfoList = MusicApplication.musicList;
                Message msg = mHandler.obtainMessage();
                msg.obj = isSinger;
                msg.what = 16;
                mHandler.sendMessage(msg);

                setResultText(false);
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.START_LOADING_DATA")) {
                mHandler.sendEmptyMessageDelayed(53, 1000);
            } else if (action.equals("com.lz.smart.music.SONG_SINGER")) {
                LogUtil.d(TAG, "Music onReceiver");
                song = intent.getStringExtra("song");
                singer = intent.getStringExtra("singer");
                String songId = intent.getStringExtra("songid");
                parastate = intent.getIntExtra("parastate", -1);

                Log.i("MusicActivity", "song=" + song + "/singer=" + singer
                        + "/songId=" + songId + "/parastate=" + parastate);
                if (!SteelDataType.isEmpty(songId)) {
                    bindData(song, songId);
                }
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.INTERNET_TEXT")) {
                // INTERNET_TEXT carries no list itself; message 57 binds whatever is in
                // MusicApplication.musicList. obj 1 marks a singer list when a singer extra is
                // present.
                if (!intent.hasExtra("singer")) {
                    mHandler.sendEmptyMessage(57);
                } else {
                    mHandler.obtainMessage(57, 1).sendToTarget();
                }
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.INTERNET_SEARCHBY")) {
                // Sends 64 with arg1 0 and no obj, so that case always reaches the unresolved-URL
                // path (message 19).
                mHandler.sendEmptyMessage(64);
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.PAGE_INDEX")) {
                // Stores the paging query and total count; the next loadingMorePage call starts
                // from page 1.
                qareContent = intent.getStringExtra("qare");
                size = intent.getIntExtra("size", 0);
                LogUtil.i("ryan",
                        "qareccount =   "
                                + intent.getStringExtra("qare")
                                + ",size = "
                                + size);
                pageNum = 1;
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.RECOMMAND_MUSIC")) {
                // The bind is queued and runs after this method returns, so the label and
                // not-found text below are set before the list appears.
                mHandler.obtainMessage(16, 1).sendToTarget();
                searchContent = "热门推荐";
                if (MusicApplication.musicList == null
                        || MusicApplication.musicList.size() == 0) {

                    setResultText("未搜索到" + searchContent);
                    hideLoadingBysearchData();

                    setNewFocus();
                } else {

                    setResultText(searchContent);

                }
                removeStickyBroadcast(intent);
            } else if (action.equals("com.lz.smart.music.NETWORK_DISCONNECT")) {
                hideExceptionDialog();
                hideLoadingBysearchData();
                valvilinPlayer.stop();
                LzToast.showLong(getApplicationContext(), "网络异常，请检查您的网络");
            }
        }
    }

    private void hideLoadingBysearchData() {

        WindowUtil.dissLoadingWindow(getApplicationContext());// 先把转的页面关闭

    }

    /**
     * true shows the singer and song cached by setSongText; false blanks both, which is used while
     * lyrics are shown in their place.
     */
    private void setSongInfor(boolean isShow) {
        if (isShow) {
            singerText.setText(currentSinger == null ? "" : currentSinger);
            songText.setText(currentSong == null ? "" : currentSong);
        } else {
            singerText.setText("");
            songText.setText("");
        }
    }

    /**
     * 获取图
     *
     * @param infor
     */
    private void getPhoto(final ValvilinMusicInfo infor) {

        // Reads the embedded cover from the first URL on a worker thread. Before posting, it
        // checks that the row now at the current play index has the same song id. If the user has
        // moved on, null is posted so an old cover never appears. Nothing is posted when the list
        // is empty or shorter than the index.
        if (infor.getUrlList() != null && infor.getUrlList().size() > 0) {

            new Thread() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    LogUtil.i(TAG, "getPhoto():starting get a photo");

                    String url = infor.getUrlList().get(0);

                    Bitmap bm = photoUtils.getBitmapFormMp3(url);

                    String songId = infor.getSongId();

                    if (!SteelDataType.isEmpty(musicInfoList)
                            && musicInfoList.size() > mAdapter
                                    .getCurrtPlayIndex()) {
                        ValvilinMusicInfo info = musicInfoList.get(mAdapter
                                .getCurrtPlayIndex());
                        String id = info.getSongId();
                        if (!SteelDataType.isEmpty(id)
                                && !SteelDataType.isEmpty(songId)
                                && id.equals(songId)) {
                            LogUtil.i(TAG,
                                    "getPhoto(): photoUtils.getBitmapFormMp3(url) = "
                                            + SteelDataType.isEmpty(photoUtils
                                                    .getBitmapFormMp3(url)));
                            LogUtil.i(TAG,
                                    "getPhoto(): bitmap = "
                                            + SteelDataType.isEmpty(bm));
                        } else {
                            bm = null;
                        }
                        mHandler.obtainMessage(MSG_SET_ICON, bm).sendToTarget();
                    }

                }
            }.start();
        }
    }

    /**
     * 加载下一页
     *
     * @param reloading true 时不增加页码
     */
    private void loadingMorePage(boolean reloading) {

        // reloading false advances pageNum before the request; example: pageNum 1 requests page 2.
        // The request passes the stored query, size and page number as strings, and nothing is
        // sent while qareContent is empty.
        LogUtil.i(TAG, "loadingMorePage(): qareContent = " + qareContent);
        if (!SteelDataType.isEmpty(qareContent)) {

            if (!reloading) {
                pageNum++;// 页加1
            }

            LogUtil.i(TAG, "loadingMorePage():  !SteelDataType.isEmpty(qareContent)");
            mSmartMusiciManage.startSearchMusicByResult(qareContent, size + "",
                    pageNum + "");

        }
    }

    /**
     * Three outcomes for the current row. With an id and a cached lyric path it parses the file
     * directly. With an id but no path it searches lyrics by id. Without an id it reports no
     * lyrics through 129. An empty list or an index out of range goes straight to 130.
     */
    private void checkLrcContent() {
        if (musicInfoList != null
                && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {

            ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                    .getCurrtPlayIndex());
            String songId = infor.getSongId();

            LogUtil.i(TAG, "checkLrcContent:songId = " + songId);
            if (!SteelDataType.isEmpty(songId)) {

                String lrcPath = infor.getLrcPath();
                if (!SteelDataType.isEmpty(lrcPath)) {
                    getLrcContent(new String[]{songId, lrcPath});
                } else {
                    mSmartMusiciManage.searchLryById(songId);
                }

            } else {
                lrcContentList = null;
                mHandler.sendEmptyMessage(129);
            }

        } else {
            mHandler.sendEmptyMessage(130);
        }

    }

    /**
     * Written by the lyric worker thread and read on the main thread by messages 129 and
     * UPDATE_LRC and by getCurrentIndexOfLrc; null means the current song has no lyrics.
     */
    private List<LrcProcess.LrcContent> lrcContentList;

    /**
     * array is {songId, lyric path}. readLRC's result is read as [success flag, song id, path].
     * Parsed lines are used only if the returned id still matches the row at the current play
     * index.
     */
    private void getLrcContent(final String[] array) {
        new Thread() {

            @Override
            public void run() {
                Object[] objs = mLrcRead.readLRC(array[1], array[0]);
                if (musicInfoList != null
                        && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {
                    ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                            .getCurrtPlayIndex());
                    String songId = infor.getSongId();
                    boolean isSuccessful = SteelDataType.getBoolean(objs[0]);
                    String lrcPath = SteelDataType.getString(objs[2]);
                    String id = SteelDataType.getString(objs[1]);
                    if (!SteelDataType.isEmpty(songId)) {
                        LogUtil.i("Ryan", "getLrcContent():songId = " + songId
                                + ", backSongId = " + objs[1]
                                + ",SongName = "
                                + infor.getSongName());
                        if (songId.equals(id) && isSuccessful) {
                            infor.setLrcPath(lrcPath);
                            musicInfoList.set(mAdapter.getCurrtPlayIndex(),
                                    infor);

                            lrcContentList = mLrcRead.getLrcContent();
                            mHandler.sendEmptyMessage(129);
                        } else if ((songId.equals(id) && !isSuccessful)) {
                            saveLrcPath(id, lrcPath);
                            lrcContentList = null;
                            mHandler.sendEmptyMessage(129);
                        }
                    } else {
                        saveLrcPath(id, lrcPath);
                        lrcContentList = null;
                        mHandler.sendEmptyMessage(129);
                    }

                } else {
                    lrcContentList = null;

                    mHandler.sendEmptyMessage(129);
                }
            }
        }.start();

    }

    /**
     * Updates only the first entry with the matching id; later duplicates of the same id keep
     * their old path.
     */
    private void saveLrcPath(String songId, String lrcPath) {
        int i = 0;
        for (ValvilinMusicInfo infor : musicInfoList) {
            String id = infor.getSongId();
            if (!SteelDataType.isEmpty(id) && id.equals(songId)) {
                infor.setLrcPath(lrcPath);
                musicInfoList.set(i, infor);
                break;
            }
            i++;
        }
    }

    /**
     * Stops the 100 ms lyric tick before emptying the view, so no tick draws lines from a song
     * that is no longer loaded.
     */
    private void clearLrc() {
        mHandler.removeMessages(UPDATE_LRC);

        lrcView.setSentenceEntities(null);
        lrcView.invalidate();

    }

    /**
     * While playing, it samples a new time and length; otherwise it reuses the last sample.
     */
    public int getCurrentIndexOfLrc() {
        if (valvilinPlayer.isPlaying()) {
            currentTime = (int) valvilinPlayer.getTime();
            countTime = (int) valvilinPlayer.getLength();
        }

        // Picks the line whose window holds the current time: i when the time is strictly between
        // line i and line i+1, 0 when it is before the first line, the last index when it is past
        // the last line. Example: lines at 0, 5000 and 9000 ms with time 6000 give 1. A time
        // exactly equal to a line start matches no strict test, so the previous index is kept.
        if (currentTime < countTime) {

            for (int i = 0; i < lrcContentList.size(); i++) {
                if (i < lrcContentList.size() - 1) {
                    if (currentTime < lrcContentList.get(i).getLrc_time()
                            && i == 0) {
                        index = i;
                    }
                    if (currentTime > lrcContentList.get(i).getLrc_time()
                            && currentTime < lrcContentList.get(i + 1)
                            .getLrc_time()) {
                        index = i;
                    }
                }
                if (i == lrcContentList.size() - 1
                        && currentTime > lrcContentList.get(i).getLrc_time()) {
                    index = i;
                }
            }
        }
        return index;
    }

    private void initView() {
        // Binds every view, restores the saved play mode, scales a few sizes on a 1920x1080
        // screen, and creates the player with playerCallBack before initMediaPlay attaches the
        // Visualizer to its audio session.
        bar = (SeekBar) findViewById(R.id.music_bar);
        countTV = (TextView) findViewById(R.id.playing_count);
        listTV = (TextView) findViewById(R.id.playing_list);
        barTimeView = (BarTimeView) findViewById(R.id.music_time);
        resultTV = (TextView) findViewById(R.id.playing_result);
        waveView = (AudioWaveDisplay) findViewById(R.id.music_wave);
        exceptionText = (LinearLayout) findViewById(R.id.music_exception);
        searchError = (TextView) findViewById(R.id.music_search_error);
        lrcView = (LrcView) findViewById(R.id.music_lrc);
        iconIV = (ImageView) findViewById(R.id.music_icon);
        singerText = (TextView) findViewById(R.id.music_content_singer);
        songText = (TextView) findViewById(R.id.music_content_song);

        modelBtn = (Button) findViewById(R.id.music_model_btn);
        modelText = (TextView) findViewById(R.id.music_model_text);
        backwardBtn = (Button) findViewById(R.id.music_backward_btn);
        forwardBtn = (Button) findViewById(R.id.music_forward_btn);
        collectBtn = (Button) findViewById(R.id.music_collect_btn);
        forwardBtn.setNextFocusRightId(R.id.music_collect_btn);

        // The saved mode goes through setModelBtn, which also normalises it and writes it back to
        // preferences.
        int model = SharedPreferenceUtil.getInt(PLAY_MODEL);
        setModelBtn(model);
        if (GetScreenSize.widthPixels == 1920
                && GetScreenSize.heightPixels == 1080) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.music_content))
                    .getLayoutParams();
            containerParams.topMargin = GetScreenSize.autofitY(25);
            containerParams.bottomMargin = GetScreenSize.autofitY(15);
            ((RelativeLayout) findViewById(R.id.music_content))
                    .setLayoutParams(containerParams);

            ViewGroup.LayoutParams waveParams = waveView.getLayoutParams();
            waveParams.width = GetScreenSize.autofitX(294);
            waveParams.height = GetScreenSize.autofitY(78);
            waveView.setLayoutParams(waveParams);

            ViewGroup.LayoutParams lrcParams = lrcView.getLayoutParams();
            lrcParams.height = GetScreenSize.autofitY(134);

        }
        valvilinPlayer = new ValvilinMediaPlayer(this, playerCallBack);
        initMediaPlay();

        boolean isStart = ReadyToAppService.isStart;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // isFocus() == -10 marks focus on the control buttons (set by LEFT and by the voice mode
        // and collect paths). In that state, up and down move focus back into the list at the
        // adapter's current row instead of scrolling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                if (mAdapter.isFocus() == -10) {
                    keydownUpOrDownAction();
                    return true;
                }
                // When the highlighted row is the first or second fully visible row, the list
                // scrolls up by two rows or one row, so the highlight stays clear of the top edge.
                // Example: first visible 20 and current 20 scrolls by -2 * itemHeight.
                mAdapter.setUpDown(true);
                int fristPosition = layoutManager
                        .findFirstCompletelyVisibleItemPosition();
                if (fristPosition == mAdapter.getCurrtIndex()) {
                    mRecyclerView.scrollBy(0, -itemHeight * 2);
                } else if (fristPosition + 1 == mAdapter.getCurrtIndex()) {
                    mRecyclerView.scrollBy(0, -itemHeight);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mAdapter.isFocus() == -10) {
                    keydownUpOrDownAction();
                    return true;
                }
                mAdapter.setUpDown(true);
                int lastPosition = layoutManager
                        .findLastCompletelyVisibleItemPosition();

                // With fewer than ten rows and the last row highlighted, the key is consumed so
                // focus cannot leave the list downward.
                if (mAdapter.getItemCount() < 10
                        && mAdapter.getCurrtIndex() == mAdapter.getItemCount() - 1) {
                    return true;
                }
                if (lastPosition == mAdapter.getCurrtIndex()) {
                    mRecyclerView.scrollBy(0, itemHeight * 2);
                } else if (lastPosition - 1 == mAdapter.getCurrtIndex()) {
                    mRecyclerView.scrollBy(0, itemHeight);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mAdapter.setUpDown(false);
                if (!WindowUtil.isShown()) {
                    // From a list row, left moves focus to the collect button and marks the
                    // adapter as no longer focused (-10).
                    if (getCurrentFocus().getId() == R.id.item_song_btn) {
                        findViewById(R.id.music_collect_btn).requestFocus();
                        mAdapter.setIsFocus(-10);
                        return true;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // From the collect button, right returns focus to the highlighted list row.
                if (getCurrentFocus().getId() == R.id.music_collect_btn) {
                    keydownUpOrDownAction();
                    return true;
                }
                if (getCurrentFocus().getId() == R.id.item_song_btn) {
                    mAdapter.setUpDown(false);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Closes any loading window and leaves the screen; it then goes on to the default
                // break.
                WindowUtil.dissLoadingWindow(getApplicationContext());
                backMain(false);
            default:
                break;
        }
        // While the loading window is shown, every key is consumed, so navigation is blocked until
        // it closes.
        if (!WindowUtil.isShown()) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * findViewHolderForPosition gives null for rows that are not laid out. The exception is
     * swallowed so the adapter's focus flag is still set and the row redrawn.
     */
    private void keydownUpOrDownAction() {
        try {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) mRecyclerView
                    .findViewHolderForPosition(mAdapter.getCurrtIndex());
            holder.itemView.findViewById(R.id.item_song_btn).requestFocus();
        } catch (Exception e) {
        }
        mAdapter.setIsFocus(1);
        notifyItemChangedByIndex();
    }

    /**
     * Play time seen on the previous polling tick; schedule compares against it to detect
     * buffering.
     */
    private long time = -1;

    /**
     * A single polling chain: any earlier runnable is removed first. After 500 ms and then every
     * second, it asks for a bar refresh (51) once the length is positive and the time is past 100
     * ms. While playing and not paused, it reports buffering when the time has not moved since the
     * last tick and playing when it has. Example: two ticks both at 12000 ms raise the buffering
     * event.
     */
    private void schedule() {
        LogUtil.d(TAG, "+++++schedule++++++");
        if (msgRunnable != null) {
            mHandler.removeCallbacks(msgRunnable);
        }
        mHandler.postDelayed(msgRunnable = new Runnable() {

            @Override
            public void run() {
                if (valvilinPlayer.getLength() > 0 && valvilinPlayer.getTime() > 100) {
                    mHandler.sendEmptyMessageDelayed(51, 500);
                }
                if (valvilinPlayer.isPlaying() && !isPaused) {
                    long playTime = valvilinPlayer.getTime();
                    // 播放时间未变化视为缓冲中
                    if (playTime == time) {
                        playerCallBack.onPlayEvent(1030, null);
                    } else {
                        playerCallBack.onPlayEvent(1050, null);
                    }
                    time = playTime;
                    mHandler.postDelayed(this, 1000);
                } else {
                    mHandler.postDelayed(this, 1000);
                }

            }
        }, 500);

    }

    /**
     * While a seek button is held, the built-up offset is added so the bar shows the target before
     * it is applied. The value is clamped to [0, duration]. Example: time 30000, offset +15000 and
     * length 40000 give 40000.
     */
    private void setBar() {
        currentProgress = (int) valvilinPlayer.getTime();
        duration = (int) valvilinPlayer.getLength();

        if (isSeeking) {
            currentProgress += seekingPosition;
        }

        if (currentProgress >= duration) {
            currentProgress = duration;
        } else if (currentProgress < 0) {
            currentProgress = 0;
        }

        barTimeView.updateTime(currentProgress, duration);
        bar.setMax(duration);
        // The bar only moves when seeking or after the first 1.5 s, so it stays at zero during the
        // opening moment of a track.
        if (isSeeking || currentProgress >= 1500) {

            bar.setProgress(currentProgress);
        }
    }

    /**
     * Chooses the first list from the launch extras. collect loads every collected song from
     * CollectDao and binds through 16. valvilin asks GetLzDataBiz for a series using info as an
     * integer and seriesid. msc starts a text search by name. Any other type loads
     * recommendations.
     */
    private void setData() {
        Intent intent = getIntent();
        parastate = intent.getIntExtra("parastate", -1);
        if (!SteelDataType.isEmpty(intent) && intent.hasExtra("random")) {
            random = intent.getIntExtra("random", 0);
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Without a type extra, recommendations load only when ReadyToAppService.isStart is
            // false. Offline, nothing is loaded: the banner and loading window are closed, the
            // player is stopped and a toast is shown.
            if (!SteelDataType.isEmpty(intent) && intent.hasExtra("type")
                    && !SteelDataType.isEmpty(intent.getStringExtra("type"))) {
                String type = intent.getStringExtra("type");
                if ("collect".equals(type)) {
                    singer = null;
                    song = null;
                    searchContent = intent.getStringExtra("showname");

                    collectString = searchContent;
                    MusicApplication.musicList = mCollectDao.queryAllCollects();
                    mHandler.obtainMessage(16, 1).sendToTarget();
                    setResultText(true);// 收藏不显示总条数
                    setCollectStateBtn(true);
                } else if ("valvilin".equals(type)) {
                    singer = null;
                    song = null;

                    String info = intent.getStringExtra("info");
                    if (!SteelDataType.isEmpty(info)) {
                        String seriesid = intent.getStringExtra("seriesid");

                        if (!SteelDataType.isEmpty(seriesid)) {
                            getLzDataBiz.getFindTypeBySeriesId(this,
                                    SteelDataType.getInteger(info), seriesid,
                                    "0");
                            searchContent = intent.getStringExtra("showname");
                            if (SteelDataType.isEmpty(searchContent)) {
                                searchContent = intent.getStringExtra("name");
                            }
                        }
                    }

                } else if ("msc".equals(type)) {
                    String name = intent.getStringExtra("name");
                    searchContent = intent.getStringExtra("showname");
                    if (SteelDataType.isEmpty(searchContent)) {
                        searchContent = name;
                    }

                    singer = null;
                    song = null;

                    mSmartMusiciManage.startSearchMusicByString(name, parastate);
                } else {
                    searchContent = "热门推荐";
                    getRecommandMusic();

                    setResultText(false);
                }

                OperationUtils.operateData(getApplicationContext(),
                        OperateMessageContansts.MUSIC_SEARCH_BY_TYPE, false,
                        searchContent);
            } else {
                if (!ReadyToAppService.isStart) {
                    searchContent = "热门推荐";
                    getRecommandMusic();

                    OperationUtils.operateData(getApplicationContext(),
                            OperateMessageContansts.MUSIC_SEARCH_BY_TYPE,
                            false, searchContent);
                }

            }
        } else {
            hideExceptionDialog();
            hideLoadingAnimation();
            if (valvilinPlayer != null) {
                valvilinPlayer.stop();
            }
            LzToast.showLong(getApplicationContext(), "网络异常，请检查您的网络");
            if (WindowUtil.isShown()) {
                WindowUtil.dissLoadingWindow(getApplicationContext());
            }
        }

        // requestFocusFromTouch comes first so the mode button takes focus even when the window is
        // in touch mode.
        modelBtn.requestFocusFromTouch();
        modelBtn.requestFocus();
    }
    
    public void getFocusForCollect(){
    	collectBtn.requestFocus();
    }

    /**
     * Resets song and singer, so setResultText then shows the recommendation label, and asks for
     * the recommendation list with the company name and version from MusicApplication.
     */
    private void getRecommandMusic() {
        searchContent = "热门推荐";
        song = "";
        singer = "";
        MscMusicBean bean = new MscMusicBean();
        String company = MusicApplication.COMPANY_NAME;
        String coversion = MusicApplication.COMPANY_VERSION;
        bean.setCompany(company);
        bean.setCoversion(coversion);

        mValvilinSmartMusicManage.getValvilinMusicList(bean);
    }

    /**
     * The banner hides itself 1.5 s later through message 55.
     */
    private void showExcetptionDialog() {

        exceptionText.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(55, 1500);
    }

    /**
     * 隐藏不能播放的对话框
     */
    private void hideExceptionDialog() {
        exceptionText.setVisibility(View.GONE);
    }

    /**
     * 隐藏文字加载的动画
     */

    private void hideLoadingAnimation() {

    }

    /**
     * Releases any earlier Visualizer, then builds one on the player's audio session with the
     * smallest capture size and half the maximum rate, capturing waveform only.
     */
    @SuppressLint("NewApi")
    private void initMediaPlay() {
        if (!SteelDataType.isEmpty(mVisualizer)) {
            mVisualizer.release();
        }
        lrcView.setMusicPlayer(valvilinPlayer);
        if (mHandler.hasMessages(52)) {
            mHandler.removeMessages(52);
        }
        try {
            mVisualizer = new Visualizer(valvilinPlayer.getAudioSessionId());
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            mVisualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer,
                                                          byte[] waveform, int samplingRate) {

                            // The waveform bytes reach AudioWaveDisplay only while isPrepared is
                            // set and isDown is clear; otherwise null is passed in.
                            if (isPrepared) {
                                if (!isDown) {
                                    waveView.UpdateAudioWaveDisplay(waveform);// 设置波形图
                                } else {
                                    waveView.UpdateAudioWaveDisplay(null);// 设置波形图
                                }
                            } else {
                                waveView.UpdateAudioWaveDisplay(null);// 设置波形图
                            }
                        }

                        public void onFftDataCapture(Visualizer visualizer,
                                                     byte[] fft, int samplingRate) {

                        }
                    }, Visualizer.getMaxCaptureRate() / 2, true, false);

            // Any failure while building or enabling the Visualizer is swallowed, leaving the
            // screen without a waveform while playback goes on.
            mVisualizer.setEnabled(true);
        } catch (Exception e) {

        }

    }

    /**
     * 随机播放
     *
     * @return
     */
    private int getIndexOfRandomPlay() {
        // Returns a uniform index in [0, size-1], or -1 for an empty list, and may pick the song
        // already playing. Example: size 8 and Math.random() 0.51 give 4.
        int index = -1;
        if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
            index = (int) (Math.random() * musicInfoList.size());
        }
        return index;
    }

    private void setSongText() {
        // The index is checked against both ends of the list before the entry is read.
        if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0
                && mAdapter.getCurrtPlayIndex() <= musicInfoList.size() - 1
                && mAdapter.getCurrtPlayIndex() >= 0) {
            ValvilinMusicInfo infor = musicInfoList
                    .get(mAdapter.getCurrtPlayIndex());
            String singersText = "";

            // Joins the singers with "、" and drops the trailing one: [A, B] becomes "A、B". The
            // values are only cached here; setSongInfor(true) displays them.
            List<String> singers = infor.getSingerList();
            if (!SteelDataType.isEmpty(singers) && singers.size() > 0) {
                for (String singer : singers) {
                    singersText += singer + "、";
                }
                if (singersText.endsWith("、")) {
                    singersText = singersText.substring(0,
                            singersText.length() - 1);
                }
            }
            currentSinger = singersText;
            currentSong = SteelDataType.isEmpty(infor.getSongName()) ? ""
                    : infor.getSongName();
        } else {
            currentSong = "";
            currentSinger = "";
        }
    }

    /**
     * 下一首
     */
    private void doPlayNextMusic() {
        // Advances only when a row follows. It is used when an address is empty or cannot be
        // resolved, so a failure on the last row stops there instead of wrapping. Message 49
        // refreshes the screen one second later.
        if (canPlayNext()) {
            mAdapter.setCurrtPlayIndex(mAdapter.getCurrtPlayIndex() + 1);

            ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                    .getCurrtPlayIndex());
            String url = getUrl(infor);
            if (!SteelDataType.isEmpty(url)) {
                VoiceLog.logInfo(TAG, "播放下一首音乐 url =" + url);
                playMusicUrl(url);
            }
            mHandler.sendEmptyMessageDelayed(49, 1000);
        }
    }

    /**
     * 根据下标播放音乐
     *
     * @param index
     */
    private void doPlayMusic(int index) {
        // 根据下标播放音乐
        if (musicInfoList != null) {
            // An index at or past the end wraps to 0; example: with 6 rows, 6 gives 0.
            int currentPlayIndex = index >= musicInfoList.size() ? 0 : index;
            mAdapter.setCurrtPlayIndex(currentPlayIndex);

            // The row is shown as buffering and the whole adapter redrawn before the address is
            // resolved. Message 49 after 100 ms refreshes the collect icon, song text and bar.
            mAdapter.setPlayStatus(MediaState.BUFFER);
            notifyDataSetChanged();
            if (!SteelDataType.isEmpty(musicInfoList)
                    && musicInfoList.size() > 0) {
                ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
                mHandler.sendEmptyMessageDelayed(49, 100);

                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    hideExceptionDialog();
                    hideLoadingAnimation();
                    LzToast.showLong(getApplicationContext(), "网络异常，请检查您的网络");
                } else {
                    // When getUrl has to fetch an address by id it returns null and nothing is
                    // played here; playback then starts from message 64.
                    String url = getUrl(infor);
                    LogUtil.i("MusicActivity", "音乐url=" + url);
                    if (!SteelDataType.isEmpty(url)) {

                        playMusicUrl(url);

                    }
                }
            }
        }
    }

    /**
     * 上一首
     *
     * @return
     */
    private void doPlayBack() {
        // Steps one row back from the current play index and plays it through doPlayMusic.
        int index = mAdapter.getCurrtPlayIndex() - 1;
        doPlayMusic(index);
    }

    /**
     * 判断是否可以播放下一首
     *
     * @return true：可以播放 false：不可以播放
     */
    private boolean canPlayNext() {
        // True only when the current play index is below the last index of a non-empty list.
        boolean state = false;
        // 如果当前歌曲没到最后一首就可以继续往下播
        if (musicInfoList != null
                && musicInfoList.size() > 0
                && mAdapter.getCurrtPlayIndex() < musicInfoList.size() - 1) {
            state = true;
        }
        return state;
    }

    private void playMusicUrl(final String url) {
        // Frees the previous cover first, so each new song starts with an empty icon until
        // getPhoto posts one.
        recyclePicture();
        // Addresses with this prefix are resolved over HTTP on a worker thread. A non-empty result
        // comes back through message 48; an empty one skips to the next song on the main thread.
        if (url.startsWith("http://music.baidu.com")) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String urlString = dec_url(url);
                    if (SteelDataType.isEmpty(urlString)) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                doPlayNextMusic();
                            }
                        });
                    } else {
                        mHandler.obtainMessage(48, urlString).sendToTarget();
                    }
                }

            }).start();
        } else if (url.equals("")) {
            showExcetptionDialog();
            doPlayNextMusic();
        } else {
            // Direct playback: stops the lyric tick, resets the progress cache, hides lyrics until
            // new ones load (130) and clears isPaused, so the start-play event plays instead of
            // pausing again. Nothing happens when the current play index lies outside the list.
            mHandler.removeMessages(UPDATE_LRC);
            // 播放url的歌曲
            if (!SteelDataType.isEmpty(musicInfoList)
                    && musicInfoList.size() > 0
                    && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {

                LogUtil.i("GGGG",
                        "songName = "
                                + musicInfoList.get(mAdapter.getCurrtPlayIndex())
                                .getSongName() + ", url = " + url);
                VoiceLog.logInfo(
                        "ryan",
                        " 设置播放源 songName = "
                                + musicInfoList.get(mAdapter
                                .getCurrtPlayIndex()).getSongName()
                                + ", url = " + url);
                currentProgress = 0;
                duration = 0;

                mHandler.sendEmptyMessage(130);
                setSongText();
                isPaused = false;
                valvilinPlayer.playUrl(url, false);
            }

        }
    }

    /**
     * 快退
     *
     * @param seekSecond
     */
    private void BackwardTime(int seekSecond) {
        // Works in whole seconds and does nothing until the player reports a positive time.
        // Example: at 95 s a 30 s rewind seeks to 65 s. When the offset is larger than the elapsed
        // time, the song restarts from the top through restartPlay.
        if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {
            int progress = (int) valvilinPlayer.getTime() / 1000;
            if (progress < seekSecond) {
                restartPlay();
            } else {
                bar.setProgress(progress * 1000);
                valvilinPlayer.setTime((progress - seekSecond) * 1000);
                play();
            }
        }
    }

    /**
     * 快进
     *
     * @param backSecond
     */
    private void ForwardTime(int backSecond) {
        // The target is clamped to five seconds before the end. Example: length 200 s, time 180 s
        // and an offset of 60 seek to 195 s.
        if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {

            int duration = (int) valvilinPlayer.getLength() / 1000;// 总时长

            int progress = (int) valvilinPlayer.getTime() / 1000;

            int i = progress + backSecond > duration - 5 ? (duration - 5)
                    : progress + backSecond;

            bar.setProgress(i * 1000);
            valvilinPlayer.setTime(i * 1000);
            play();
        }
    }

    /**
     * 移动进度条
     *
     * @param backSecond
     */
    private void SeekToTime(int backSecond) {
        // Absolute seek in seconds: a target at or past the length becomes length minus 1 s, a
        // negative one becomes 0. Example: length 200 and target 250 give 199 s.
        if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {

            int duration = (int) valvilinPlayer.getLength() / 1000;// 总时长
            int i = (duration <= backSecond ? (duration - 1)
                    : (backSecond < 0 ? 0 : backSecond));
            bar.setProgress(i * 1000);
            valvilinPlayer.setTime(i * 1000);
            play();
        }
    }

    /**
     * 重头开始播放
     */
    private void restartPlay() {
        // Restarting reloads the row through doPlayMusic, so the address is checked again and the
        // player restarts from zero.
        doPlayMusic(mAdapter.getCurrtPlayIndex());
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // While buffering, only isPaused is set; the player keeps loading, and the start-play
        // event then seeks to progress and pauses.
        if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.isPlaying()) {
            isPaused = true;
            if (!valvilinPlayer.isBuffering()) {
                mAdapter.setPlayStatus(MediaState.PAUSE);
                valvilinPlayer.pause();
            }
        }
    }

    /**
     * 开始播放
     */
    private void play() {

        // The row is shown as playing at once. While buffering, the player call is skipped and the
        // start-play event starts playback when it fires.
        if (!SteelDataType.isEmpty(valvilinPlayer)) {
            mAdapter.setPlayStatus(MediaState.PLAY);

            if (!valvilinPlayer.isBuffering()) {
                valvilinPlayer.play();
            }
            isPaused = false;
        }
    }

    /**
     * 下一首
     */
    private void doPlayNext() {
        // doPlayMusic wraps an index past the end to 0, so "next" on the last row plays the first.
        doPlayMusic(mAdapter.getCurrtPlayIndex() + 1);
    }

    /**
     * 返回主界面
     *
     * @param isXiri true:根据语义返回
     */
    private void backMain(boolean isXiri) {
        // Opens MainActivity with tag 1 only when the application reports it is not already
        // showing; this screen finishes in every case.
        if (!mApplication.getIsMainActivityOn()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("tag", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_enter,
                    R.anim.anim_activity_out);
        }

        finish();
    }

    /**
     * 获取真正的播放地址
     *
     * @return
     */
    private String getUrl(ValvilinMusicInfo infor) {
        // Besides choosing an address, it resets playback: it hides the error banner, re-arms the
        // 30 s loading timeout (52), stops the player and sets the bar to zero.
        String url = null;
        if (!SteelDataType.isEmpty(exceptionText) && exceptionText.isShown()) {
            hideExceptionDialog();
        }

        mHandler.removeMessages(52);
        Message msg = mHandler.obtainMessage();
        msg.what = 52;
        mHandler.sendMessageDelayed(msg, 30 * 1000);

        valvilinPlayer.stop();
        bar.setProgress(0);
        barTimeView.updateTime(0L, 0L);
        // Online, only the first non-empty address is checked. The number between "&e" and
        // "&source" is read as an expiry in seconds and compared in milliseconds with the current
        // time. A current address is used; an expired one, or one that cannot be parsed (leaving
        // 0), triggers a fetch by song id, and null is returned.
        if (MusicApplication.isInternet) {
            List<String> urls = infor.getUrlList();
            if (!SteelDataType.isEmpty(urls) && urls.size() > 0
                    && !SteelDataType.isEmpty(urls.get(0))) {

                for (String str : urls) {
                    if (str != null && str.length() > 0) {

                        long startTime = 0;
                        try {
                            String time = str
                                    .substring(str.indexOf("&e") + 3, str.indexOf("&source"));
                            startTime = Long.parseLong(time) * 1000;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        long now = System.currentTimeMillis();

                        if (startTime >= now) {
                            VoiceLog.logInfo("MusicActivity", "播放地址有效  继续用");
                            url = str;
                        } else {
                            VoiceLog.logInfo("MusicActivity", "播放地址失效  去请求");
                            mSmartMusiciManage.searchPlayUrlById(infor
                                    .getSongId());
                        }
                        break;

                    }
                }
            } else {
                LogUtil.i("Ryan", "getUrl: infor.getSongId() = "
                        + infor.getSongId());
                VoiceLog.logInfo("MusicActivity", "没有播放地址  去请求");
                mSmartMusiciManage.searchPlayUrlById(infor.getSongId());
            }
        } else {
            // When MusicApplication.isInternet is false, the first address is used without any
            // checks.
            url = infor.getUrlList().get(0);
        }

        return url;
    }

    /**
     * 解析地址
     *
     * @param baseurl
     * @return
     */
    private String dec_url(String baseurl) {
        // Only addresses with this prefix are fetched, and the response body becomes the new
        // address; any other address is returned unchanged.
        if (baseurl.startsWith("http://music.baidu.com")) {
            HttpConnect httpconnect = new HttpConnect();
            baseurl = httpconnect.getResponseFromUrl(baseurl);
        }
        return baseurl;
    }

    /**
     * xiri
     * 向前获取新的歌曲列表
     */
    private void doXiriPreControl() {
        // Pages up by ten rows. When the first visible row is below 9, the scroll is limited to
        // the rows above it; otherwise it scrolls a full ten rows. The highlight moves up ten and
        // is clamped at 0. Example: first visible 4 and current 7 scroll up 4 rows and highlight
        // row 0.
        int fristPosition = layoutManager
                .findFirstCompletelyVisibleItemPosition();
        int currtIndex = mAdapter.getCurrtIndex();

        if (fristPosition == 0) {
            mFeedback.feedback("已经是第一页了", 1);
        } else if (fristPosition - 10 < -1) {
            mFeedback.feedback("上一页", 2);
            int moveY = fristPosition * itemHeight;
            if (currtIndex - 10 > -1) {
                mAdapter.setCurrtIndex(currtIndex - 10);
            } else {
                mAdapter.setCurrtIndex(0);
            }
            mRecyclerView.scrollBy(0, -moveY);
            // When the adapter is in auto-play mode, the newly highlighted row also starts
            // playing.
            if (mAdapter.isAutoPlay()) {
                onPlay(mAdapter.getCurrtIndex());
            }
        } else {
            mFeedback.feedback("上一页", 2);
            mAdapter.setCurrtIndex(mAdapter.getCurrtIndex() - 10);
            int moveY = itemHeight * 10;
            mRecyclerView.scrollBy(0, -moveY);
            if (mAdapter.isAutoPlay()) {
                onPlay(mAdapter.getCurrtIndex());
            }
        }
    }

    /**
     * xiri
     * 向后获取新的歌曲列表
     */
    private void doXiriNextControl() {
        // 获取最后一页
        int lastIndex = mAdapter.getItemCount() - 1;

        int lastPosition = layoutManager
                .findLastCompletelyVisibleItemPosition();

        int currtIndex = mAdapter.getCurrtIndex();
        if (lastPosition == lastIndex) {
            mFeedback.feedback("已经是最后一页了", 1);
        } else if (lastPosition + 10 > lastIndex) {
            mFeedback.feedback("下一页", 2);
            int movePosition = lastIndex - lastPosition;
            int moveY = movePosition * itemHeight;
            if (currtIndex + 10 > lastIndex) {
                mAdapter.setCurrtIndex(lastIndex);
            } else {
                mAdapter.setCurrtIndex(currtIndex + 10);
            }
            mRecyclerView.scrollBy(0, moveY);
            if (mAdapter.isAutoPlay()) {
                onPlay(mAdapter.getCurrtIndex());
            }
            notifyItemChangedByIndex();
        } else {
            mFeedback.feedback("下一页", 2);
            mAdapter.setCurrtIndex(mAdapter.getCurrtIndex() + 10);
            int moveY = itemHeight * 10;

            mRecyclerView.scrollBy(0, moveY);
            notifyItemChangedByIndex();

            if (mAdapter.isAutoPlay()) {
                onPlay(mAdapter.getCurrtIndex());
            }
        }

    }

    /**
     * xiri
     * 滚动到第一页或最后一页
     *
     * @param pageNo
     */
    private void ScrollByPage(int pageNo) {

        // pageNo 1 jumps to the top, and 10000 is used as the marker for the bottom; other values
        // do nothing. Both speak a notice when the list is already there.
        if (pageNo == 1) {
            int firstPosition = layoutManager
                    .findFirstCompletelyVisibleItemPosition();

            if (firstPosition == 0) {
                mFeedback.feedback("已经是第一页了", 1);
            } else {
                mFeedback.feedback("第一页", 2);
                mAdapter.setCurrtIndex(0);
                mRecyclerView.scrollToPosition(0);
                mAdapter.notifyItemChanged(0);
                scrollBar.setProgress(0);
            }

        } else if (pageNo == 10000) {
            // 获取最后一页
            int lastIndex = mAdapter.getItemCount() - 1;

            int lastPosition = layoutManager
                    .findLastCompletelyVisibleItemPosition();
            if (lastPosition == lastIndex) {
                mFeedback.feedback("已经是最后一页了", 1);
            } else {
                mFeedback.feedback("最后一页", 2);
                mAdapter.setCurrtIndex(lastIndex);
                mRecyclerView.scrollToPosition(lastIndex);
                scrollBar.setProgress(scrollBar.getMaxProgress());
                if (mAdapter.isAutoPlay()) {
                    onPlay(lastIndex);
                }
            }
        }
    }

    private void scrollToPosition(int position) {
        if (mAdapter.getCurrtIndex() == mAdapter.getCurrtPlayIndex()) {
            int first = layoutManager
                    .findFirstCompletelyVisibleItemPosition();
            int last = layoutManager
                    .findLastCompletelyVisibleItemPosition();
            if (position > last) {
                int i = (position - last) * itemHeight;
            } else if (position < first) {
                int i = (position - first) * itemHeight;
            }
        }
    }

    /**
     * 获取用戶的歌曲列表
     *
     * @return
     */
    public ArrayList<String[]> getMusicFileJsonCommand() {
        // Builds one {title, singer} pair per song in MusicApplication.musicList order, so pair i
        // matches the music_i voice command and the row it plays.
        ArrayList<String[]> arrayList = new ArrayList<String[]>();
        try {
            if (!SteelDataType.isEmpty(MusicApplication.musicList)
                    && MusicApplication.musicList.size() > 0) {
                int size = MusicApplication.musicList.size();
                for (int i = 0; i < size; i++) {

                    String singer = "";
                    ValvilinMusicInfo infor = MusicApplication.musicList.get(i);
                    // The punctuation in the pattern and spaces are removed from titles and
                    // singers. Example: "Hello, World!" becomes "HelloWorld". Several singers are
                    // joined without a separator.
                    String title = infor.getSongName().replaceAll(
                            "(\\\uff1a|\\!|\\\uff01|\\\uff0c|\\\u00b7|\\:|\\,|\\(|\\)|\\+|\\.|\\\")|\\ ", "");
                    // When this screen has a singer search term, the singer slot is null and only
                    // the title is offered as a phrase.
                    if (SteelDataType.isEmpty(this.singer)) {
                        if (!SteelDataType.isEmpty(infor.getSingerList())
                                && infor.getSingerList().size() > 0) {
                            for (String singerName : infor.getSingerList()) {
                                singer += singerName;
                            }
                            singer = singer.replaceAll(
                                    "(\\\uff1a|\\!|\\\uff01|\\\uff0c|\\\u00b7|\\:|\\,|\\(|\\)|\\+|\\.|\\\")|\\ ", "");
                        }
                    } else {
                        singer = null;
                    }
                    arrayList.add(new String[]{title, singer});
                }
            }
        } catch (Exception e) {
        }

        return arrayList;

    }

    /**
     * 设置搜索结果的文字内容
     */
    private void setResultText(boolean isCollected) {
        // true, for the collection, shows searchContent as the heading with no count. false builds
        // the result text from the singer and song and shows the row count. Example: singer X,
        // empty song and 12 rows give "X的歌曲", "共12首" and the label 搜索.
        String resultText = "";
        if (isCollected) {
            resultText = searchContent;
            listTV.setText(resultText);
            countTV.setText("");
            resultTV.setText("");
        } else {
            if (!SteelDataType.isEmpty(singer) || !SteelDataType.isEmpty(song)) {
                boolean isSinger = false;
                if (!SteelDataType.isEmpty(singer)) {
                    resultText += singer + "的";
                    // A singer search also rewrites searchContent to the singer, so later failure
                    // text and logs use the singer name.
                    searchContent = singer;// 设置显示内容
                    isSinger = true;

                }

                if (!SteelDataType.isEmpty(song)) {
                    resultText += song;
                } else if (isSinger) {
                    resultText += "歌曲";
                }

                // An empty list puts 未搜索到 in front of the text, closes the loading window, leaves
                // the count blank and moves focus to the mode button.
                if (SteelDataType.isEmpty(musicInfoList)
                        || musicInfoList.size() == 0) {
                    resultText = "未搜索到" + resultText;
                    hideLoadingBysearchData();

                }
                if (SteelDataType.isEmpty(singer) && SteelDataType.isEmpty(song)) {
                    listTV.setText("热门推荐");
                } else {
                    if (!resultText.startsWith("未搜索到")) {
                        listTV.setText("搜索");
                    } else {
                        listTV.setText("");
                    }
                }
                String count = "";
                if (!SteelDataType.isEmpty(musicInfoList)
                        && !resultText.startsWith("未搜索到")) {
                    count = "共" + musicInfoList.size() + "首";
                }

                if (resultText.startsWith("未搜索到")) {
                    hideLoadingBysearchData();
                    setNewFocus();
                }
                countTV.setText(count);
                resultTV.setText(resultText);
            } else {

                // Without song or singer, only the list label is set: searchContent, or the
                // not-found form when the list is empty.
                if (!SteelDataType.isEmpty(searchContent)) {

                    if (SteelDataType.isEmpty(musicInfoList)
                            || musicInfoList.size() == 0) {
                        resultText = "未搜索到" + searchContent;
                        hideLoadingBysearchData();
                        setNewFocus();
                    } else {
                        resultText = searchContent;
                    }
                }

                listTV.setText(resultText);
                countTV.setText("");
                resultTV.setText("");
            }
        }
    }

    /**
     * Moves focus to the mode button only when none of the four transport buttons has it, so a
     * user already on the controls is not moved.
     */
    private void setNewFocus() {
        if (!modelBtn.isFocused()
                && !backwardBtn.isFocused()
                && !forwardBtn.isFocused()
                && !collectBtn.isFocused()) {
            modelBtn.requestFocusFromTouch();
            modelBtn.requestFocus();
        }
    }

    /**
     * 根据类型设置搜索结果的文字内容
     */
    private void setResultText(String infor) {
        // An empty value leaves the label as it was.
        if (!SteelDataType.isEmpty(infor)) {

            listTV.setText(infor);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.music_model_btn:
                // Each click moves the mode up by one; setModelBtn wraps 4 back to 0, so the modes
                // go round in a cycle.
                setModelBtn(++playModel);
                break;
            case R.id.music_collect_btn:

                // Flag 0 (collected) sends an uncollect (135); any other value, 1 or the unchecked
                // -1, sends a collect (134).
                if (!SteelDataType.isEmpty(musicInfoList)
                        && musicInfoList.size() > mAdapter.getCurrtPlayIndex()
                        && mAdapter.getCurrtPlayIndex() >= 0) {

                    ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                            .getCurrtPlayIndex());
                    if (!SteelDataType.isEmpty(infor)) {
                        if (infor.isCollected() != 0) {
                            mHandler.obtainMessage(134, infor).sendToTarget();
                        } else {
                            mHandler.obtainMessage(135, infor).sendToTarget();
                        }

                    }

                }

                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter and centre are handled by onkeyDealWith. Right moves focus backward, then forward,
        // then collect, overriding the default focus search.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return onkeyDealWith(view, event);

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (view.getId() == R.id.music_forward_btn) {
                        collectBtn.requestFocus();
                        return true;
                    }
                    if (view.getId() == R.id.music_backward_btn) {
                        forwardBtn.requestFocus();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Handles key and touch events together. MotionEvent and KeyEvent use the same values for DOWN
     * (0) and UP (1), so the same comparisons work for both.
     */
    private boolean onkeyDealWith(View view, InputEvent event) {
        int action = -1000;
        if (event instanceof KeyEvent) {
            action = ((KeyEvent) event).getAction();
        } else if (event instanceof MotionEvent) {
            action = ((MotionEvent) event).getAction();
        }
        if (action != -1000) {
            // Each down event, including key repeats while held, adds or takes away 5 s and shows
            // the preview with setBar. Example: three downs on forward at 60 s preview 75 s.
            if (action == KeyEvent.ACTION_DOWN) {
                if (view.getId() == R.id.music_forward_btn) {
                    seekingPosition += 5000;
                    isSeeking = true;
                    setBar();
                } else if (view.getId() == R.id.music_backward_btn) {
                    seekingPosition -= 5000;
                    isSeeking = true;
                    setBar();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Release applies time plus offset once. A forward target at or past the bar
                // maximum goes to maximum minus 0.5 s; a backward target at or below zero goes to
                // 0.5 s. The offset is then reset for the next hold.
                if (view.getId() == R.id.music_forward_btn) {
                    int progress = (int) valvilinPlayer.getTime();
                    progress += seekingPosition;
                    isSeeking = false;
                    if (progress >= bar.getMax()) {
                        progress = bar.getMax() - 500;
                    }
                    valvilinPlayer.setTime(progress);
                    seekingPosition = 0;
                    return true;
                } else if (view.getId() == R.id.music_backward_btn) {
                    int progress = (int) valvilinPlayer.getTime();
                    progress += seekingPosition;
                    isSeeking = false;
                    if (progress <= 0) {
                        progress = 500;
                    }
                    valvilinPlayer.setTime(progress);
                    seekingPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 1, 2 and 3 choose their drawables, and any other value is turned into 0. The result indexes
     * MusicApplication.models for the label, becomes playModel and is saved so the mode survives a
     * restart.
     */
    @SuppressLint("NewApi")
    private void setModelBtn(int model) {
        Drawable drawable = null;
        if (model == 1) {
            drawable = getResources().getDrawable(
                    R.drawable.serial_selector);
        } else if (model == 2) {
            drawable = getResources().getDrawable(
                    R.drawable.random_selector);
        } else if (model == 3) {
            drawable = getResources().getDrawable(
                    R.drawable.single_loop_selector);
        } else {
            model = 0;
            drawable = getResources().getDrawable(R.drawable.loop_selector);
        }
        modelText.setText(MusicApplication.models[model]);
        playModel = model;
        SharedPreferenceUtil.putInt(PLAY_MODEL, model);

        try {
            modelBtn.setBackground(drawable);
        } catch (NoSuchMethodError e) {
            modelBtn.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 循环播放
     */
    private void playLoop() {

        // Loop mode: after the last row it wraps to row 0. Example: with 5 rows at row 4, row 0
        // plays next.
        int currtPlayIndex = mAdapter.getCurrtPlayIndex();
        int newindex = currtPlayIndex + 1;
        if (newindex == musicInfoList.size()) {
            newindex = 0;
        }
        if (newindex < musicInfoList.size()) {
            scrollToPosition(newindex);
            doPlayMusic(newindex);
        }

    }

    /**
     * 播放下一首
     */
    private void playSerial() {

        // Serial mode: advances while a row follows; after the last row it only shows the paused
        // state and leaves the player stopped.
        int currtPlayIndex = mAdapter.getCurrtPlayIndex();
        if (currtPlayIndex + 1 < musicInfoList.size()) {
            mAdapter.setCurrtPlayIndex(currtPlayIndex + 1);
            scrollToPosition(mAdapter.getCurrtPlayIndex());
            doPlayMusic(mAdapter.getCurrtPlayIndex());
        } else {
            mAdapter.setPlayStatus(MediaState.PAUSE);
        }

    }

    /**
     * 随机播放
     */
    private void playRandom() {
        // Random mode: nothing happens on an empty list, where the random index is -1.
        int index = getIndexOfRandomPlay();
        if (index >= 0) {
            mAdapter.setCurrtPlayIndex(index);
            scrollToPosition(index);
            doPlayMusic(index);
        }
    }

    /**
     * Needs a non-empty list and a two-element array with a song id; it updates the lyric path of
     * the first entry with that id.
     */
    private void insertLrcUrlIntoList(String[] array) {
        if (SteelDataType.isEmpty(musicInfoList) || musicInfoList.size() <= 0
                || SteelDataType.isEmpty(array) || array.length != 2
                || SteelDataType.isEmpty(array[0])) {
            return;
        }
        int size = musicInfoList.size();
        for (int i = 0; i < size; i++) {
            ValvilinMusicInfo infor = musicInfoList.get(i);
            if (!SteelDataType.isEmpty(infor)
                    && !SteelDataType.isEmpty(infor.getSongId())
                    && array[0].equals(infor.getSongId())) {
                infor.setLrcPath(array[1]);
                musicInfoList.set(i, infor);
                break;
            }
        }
    }

    /**
     * 获取上次保存的当前歌曲 ，并设置音乐状态是否收藏
     */
    private void setCollectState() {
        // Resets a negative current index to 0 first. A flag of -1 (not yet checked) is resolved
        // once through CollectDao and cached on the entry as 0 or 1, so later calls skip the
        // database.
        if (!SteelDataType.isEmpty(musicInfoList)
                && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {

            if (mAdapter.getCurrtPlayIndex() < 0) {
                mAdapter.setCurrtPlayIndex(0);
            }
            ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                    .getCurrtPlayIndex());
            boolean isCollected = false;
            if (infor.isCollected() == -1) {
                isCollected = mCollectDao.isCollected(infor.getSongId());

                if (isCollected) {
                    infor.setCollected(0);
                } else {
                    infor.setCollected(1);
                }
                musicInfoList.set(mAdapter.getCurrtPlayIndex(), infor);
            } else if (infor.isCollected() == 0) {
                isCollected = true;
            }

            setCollectStateBtn(isCollected);
        }

    }

    /**
     * Player events, all handled on the main thread. The event values are also raised by the
     * schedule polling loop to switch between the buffering and playing states.
     */
    private MediaEventCallback playerCallBack = new MediaEventCallback() {

        @Override
        public void onPlayEvent(int eventType, Bundle bundle) {
            int mIndex = mAdapter.getCurrtPlayIndex();
            switch (eventType) {
                // Start of playback: logs success. If the screen was left during loading, the
                // player is paused at once, and the early break keeps pausedOnChangeFace set for
                // onStart.
                case 106:// 开始播放
                    LogUtil.d("MusicActiivty EVENT_MEDIA_STARTPLAY", "开始上传播放成功日志");
                    getLzDataBiz.uploadlog(1, 1, searchContent, parastate,
                            mAdapter.getMusicInfoByIndex(mIndex),
                            MusicApplication.COMPANY, MusicApplication.VERSION);
                    hideLoadingAnimation();
                    if (pausedOnChangeFace) {
                        valvilinPlayer.pause();
                        break;
                    }
                    // A user pause made during loading is honoured by seeking to the saved
                    // position and pausing. Otherwise playback starts, lyrics load (except for one
                    // company and version pair), the cover is fetched and message 49 refreshes the
                    // screen.
                    if (isPaused) {
                        valvilinPlayer.setTime(progress);
                        pause();
                    } else {
                        play();
                        if (musicInfoList != null && musicInfoList.size() > mIndex
                                && mIndex >= 0) {
                            ValvilinMusicInfo infor = musicInfoList.get(mIndex);
                            boolean isNewVersion = "WANBO".equalsIgnoreCase(MusicApplication.COMPANY)
                                    && "M001".equalsIgnoreCase(MusicApplication.VERSION);
                            boolean isWanboMatch = "WANBO".equalsIgnoreCase(MusicApplication.COMPANY_NAME)
                                    && "M001".equalsIgnoreCase(MusicApplication.COMPANY_VERSION);
                            if (!isNewVersion && !isWanboMatch) {
                                LogUtil.d("MusicActivity", "开始下载歌词");
                                checkLrcContent();
                            }
                            getPhoto(infor);
                        }
                        isPrepared = true;
                        mHandler.sendEmptyMessageDelayed(49, 1000);
                    }
                    pausedOnChangeFace = false;
                    break;
                // Play error: the player is reset only if progress was reached. A negative index
                // is clamped to 0, the error text is logged, the lyrics and icon are cleared, and
                // 273 handles the recovery.
                case 109:// 播放出错
                    if (currentProgress > 0) {
                        valvilinPlayer.reset();
                    }
                    if (mIndex < musicInfoList.size()) {
                        if (mIndex < 0) {
                            mIndex = 0;
                        }
                        ValvilinMusicInfo infor = musicInfoList.get(mIndex);
                        String songId = infor.getSongId();
                        String songName = infor.getSongName();
                        if (!SteelDataType.isEmpty(bundle) && bundle.containsKey("error")) {
                            String error = bundle.getString("error");
                            VoiceLog.logInfo("MusicActivity", System.currentTimeMillis()
                                    + "::songId = " + songId + ", songName = " + songName
                                    + ",error=" + error);
                        }
                        mHandler.sendEmptyMessage(833);
                        mHandler.obtainMessage(MSG_SET_ICON, null).sendToTarget();
                        Message msg = mHandler.obtainMessage();
                        msg.what = 273;
                        mHandler.sendMessage(msg);
                    }
                    break;
                // End of track: lyrics and icon are cleared, then playModel picks the next row;
                // see the playModel field.
                case 110:// 播放结束
                    mHandler.sendEmptyMessage(833);
                    mHandler.obtainMessage(MSG_SET_ICON, null).sendToTarget();
                    if (playModel == 1) {
                        // 顺序播放
                        playSerial();
                    } else if (playModel == 2) {
                        // 随机播放
                        playRandom();
                    } else if (playModel == 3) {
                        // 单曲播放
                        scrollToPosition(mIndex);
                        doPlayMusic(mIndex);
                    } else {
                        // 循环播放
                        playLoop();
                    }
                    break;
                // Buffering: the row shows the buffering state; the check avoids setting the same
                // state again.
                case 1030:// 缓冲中
                    if (mAdapter.getPlayStatus() != MediaState.BUFFER) {
                        mAdapter.setPlayStatus(MediaState.BUFFER);
                    }
                    break;
                // Buffering over: the row shows the playing state unless the user has paused.
                case 1050:// 缓冲结束
                    if ((mAdapter.getPlayStatus() != MediaState.PLAY)
                            && !isPaused) {
                        mAdapter.setPlayStatus(MediaState.PLAY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the not-found text, with the search term when there is one, closes the loading window
     * and moves focus to the controls.
     */
    private void getListFailed() {

        if (!SteelDataType.isEmpty(searchContent)) {
            setResultText("未搜索到" + searchContent);
            hideLoadingBysearchData();
        } else {

            setResultText("未搜索到");
            hideLoadingBysearchData();
        }
        setNewFocus();
    }

    /**
     * Goes by the loading window, not the field of the same name: it is true only while that
     * window is shown. onPlay uses it to ignore play and pause taps on the current row during
     * loading.
     */
    public boolean isPrepared() {
        boolean isPre = false;
        if (WindowUtil.isShown()) {
            isPre = true;
        }

        return isPre;
    }

    @SuppressLint("NewApi")
    private void setCollectStateBtn(boolean isCollected) {
        if (isCollected) {
            try {
                collectBtn.setBackground(getResources().getDrawable(
                        R.drawable.music_collect_yes_selector));
            } catch (NoSuchMethodError e) {
                collectBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.music_collect_yes_selector));
            }
        } else {
            try {
                collectBtn.setBackground(getResources().getDrawable(
                        R.drawable.music_collect_not_selector));
            } catch (NoSuchMethodError e) {
                collectBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.music_collect_not_selector));
            }
        }
    }

    public Handler getHanlder() {
        return mHandler;
    }

    /**
     * Replaces any pending message with the same code, so repeated calls fire once, after the
     * latest delay.
     */
    private void mSendEmptyMessageDelayed(int what, long delayMillis) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
        mHandler.sendEmptyMessageDelayed(what, delayMillis);

    }

    /**
     * Drops delayed work (first-song start, banners, refresh, error skip, paging, lyric and bar
     * ticks) so nothing runs on views after onDestroy.
     */
    private void removeMessages() {
        if (mHandler.hasMessages(32)) {
            mHandler.removeMessages(32);
        }

        if (mHandler.hasMessages(53)) {
            mHandler.removeMessages(53);
        }

        if (mHandler.hasMessages(49)) {
            mHandler.removeMessages(49);
        }
        if (mHandler.hasMessages(MSG_URL_GETPATH_EXCEPTION)) {
            mHandler.removeMessages(MSG_URL_GETPATH_EXCEPTION);
        }
        if (mHandler.hasMessages(273)) {
            mHandler.removeMessages(273);
        }

        if (mHandler.hasMessages(65)) {// 去掉加载下一页的操作
            mHandler.removeMessages(65);
        }

        if (mHandler.hasMessages(UPDATE_LRC)) {
            mHandler.removeMessages(UPDATE_LRC);
        }

        // 设置时间条
        if (mHandler.hasMessages(51)) {
            mHandler.removeMessages(51);
        }

        if (mHandler.hasMessages(55)) {
            mHandler.removeMessages(55);
        }
    }

    /**
     * The icon background is cleared before the bitmap is recycled, so the view never draws a
     * recycled bitmap.
     */
    private void recyclePicture() {

        if (!SteelDataType.isEmpty(iconIV)) {
            try {
                if (musicBmp != null && !musicBmp.isRecycled()) {
                    iconIV.setBackgroundColor(0x0);
                    musicBmp.recycle();
                    musicBmp = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onExecute(Intent intent) {

        // count is the number of list rows attached to the layout manager; most playback commands
        // refuse when it is 0, that is, when no rows are shown.
        int count = layoutManager.getChildCount();
        LogUtil.e(TAG,
                "MusicActivity->onExecute(): url = "
                        + URLDecoder.decode(intent.toURI()));
        VoiceLog.logInfo("MusicActivity", "onExecute(): url = "
                + URLDecoder.decode(intent.toURI()));
        // Only intents whose _scene equals this screen's scene id are handled. The command keys
        // checked below must match the keys registered in onQuery.
        if (intent.hasExtra("_scene")) {
            if (intent.getStringExtra("_scene").equals(
                    "com.lz.smart.music.MusicActivity")) {
                mFeedback.begin(intent); // 用于开始该语义指令
                if (intent.hasExtra("_command")) {
                    String command = intent.getStringExtra("_command");
                    if ("com.lz.smart.music.BACK".equals(command)) {
                        mFeedback.feedback("返回", 2);
                        backMain(true);
                    } else if ("PlayControl".equals(command)) {
                        String action = intent.getStringExtra("_action");
                        if ("PAUSE".equals(action)) {// 暂停

                            doXiriPause(count);
                        } else if ("RESUME".equals(action)) {// 继续

                            doXiriResume(count);
                        } else if ("RESTART".equals(action)) {// 从头播放

                            doXiriRestart(count);
                        } else if ("SEEK".equals(action)) {// 移动播放时间

                            doXiriSeek(count, intent);
                        } else if ("FORWARD".equals(action)) {// 快进播放

                            doXiriForward(count, intent);
                        } else if ("BACKWARD".equals(action)) {// 快退播放

                            doXiriBackward(count, intent);
                        } else if ("EXIT".equals(action)) {// 退出
                            mFeedback.feedback("退出", 2);
                            backMain(true);
                        } else {// 播放音乐

                            doXiriPlayMusic(count);
                        }
                    } else if ("select".equals(command)) {// 选择

                        toXiriSomeOneMusic(intent);
                    } else if ("forwardDefault".equals(command)) {// 快进默认
                        doXiriDefaultForward(count);
                    } else if ("backupDefault".equals(command)) {// 后退默认
                        doXiriDefaultBackward(count);
                    } else if ("changePage".equals(command)) {

                        doXiriChangePage(count, intent);
                    } else if ("lastSong".equals(command)) {
                        doXiriLastSong();
                    } else if ("13000000".equals(command)) {// 下一个歌曲
                        doXiriNextSong();
                    } else if ("13000001".equals(command)) {// 上一个歌曲
                        doXiriPreSong();
                    } else if (command.equals("xunfeiMusic")) {
                        mFeedback.feedback("已经打开讯飞音乐", 1);
                    } else if (command.equals("hotCommand")) {
                        mFeedback.feedback("正在为您搜索热门推荐", 1);
                        getRecommandMusic();
                    } else if (command.startsWith("music")) {
                        doXiriSelectByNameOrSinger(command);
                    } else if (command.equals("serialPlay")) {
                        doXiriPalyChangeMode(PLAY_MODEL_SERIAL, "顺序播放");
                    } else if (command.equals("randomPlay")) {
                        doXiriPalyChangeMode(PLAY_MODEL_RANDOM, "随机播放");
                    } else if (command.equals("singlePlay")) {
                        doXiriPalyChangeMode(PLAY_MODEL_SINGE, "单曲播放");
                    } else if (command.equals("loopPlay")) {
                        doXiriPalyChangeMode(PLAY_MODEL_LOOP, "循环播放");
                    } else if (command.equals("collect")) {
                        doXiriCollectSong();
                    } else if (command.equals("notCollect")) {
                        doXiriCancelCollect();
                    } else if (command.equals("prePager")) {
                        doXiriPreControl();
                    } else if (command.equals("nextPager")) {
                        doXiriNextControl();
                    } else if (command.equals("fristPage")) {
                        scrollBar.setProgress(0);
                        ScrollByPage(1);
                    } else if (command.equals("lastPage")) {
                        ScrollByPage(10000);
                    }
                }
            }
        }

    }

    /**
     * Stores the chosen constant and then clicks the mode button, whose handler adds one: SERIAL 0
     * becomes 1 (serial), RANDOM 1 becomes 2 (random), SINGE 2 becomes 3 (single), and LOOP 3
     * becomes 4, which setModelBtn wraps to 0 (loop).
     */
    private void doXiriPalyChangeMode(int playModelLoop, String modelStr) {
        playModel = playModelLoop;
        modelBtn.requestFocus();
        mAdapter.setIsFocus(-10);
        modelBtn.performClick();
        mFeedback.feedback(modelStr, 2);

    }

    /**
     * xiri
     * 重头播放
     *
     * @param count
     */
    private void doXiriRestart(int count) {
        // Refuses when no rows are shown; otherwise it reloads the current row from the start.
        if (count > 0) {
            mFeedback.feedback("重头播放", 2);
            restartPlay();
        } else {
            mFeedback.feedback("无法重头播放", 1);
        }

    }

    /**
     * xiri
     * 继续播放
     *
     * @param count
     */
    private void doXiriResume(int count) {
        if (count > 0) {
            mFeedback.feedback("继续播放", 2);
            play();
        } else {
            mFeedback.feedback("无法继续播放", 1);
        }
    }

    /**
     * 移动播放时间
     *
     * @param count
     * @param intent
     */
    private void doXiriSeek(int count, Intent intent) {
        // position is in seconds, and -1 means the extra is missing, in which case nothing is done
        // or spoken. Example: 90 seeks to 90 s, clamped by SeekToTime.
        if (count > 0) {
            if (intent.getIntExtra("position", -1) != -1) {
                int backSecond = intent.getIntExtra("position", 0);
                SeekToTime(backSecond);
                mFeedback.feedback("移动到"
                        + StringUtils.getFormatTime(backSecond), 2);
            }
        } else {
            mFeedback.feedback("无法移动播放进度", 1);
        }
    }

    /**
     * xiri 页面的滚动
     *
     * @param count
     * @param intent
     */
    private void doXiriChangePage(int count, Intent intent) {
        // The _action extra picks NEXT or PREV paging; any other value, or no rows shown, gets the
        // not-supported reply.
        if (count > 0) {
            if (intent.getStringExtra("_action") != null) {

                String page = intent.getStringExtra("_action");

                LogUtil.i("ryan", "MusicActivity.onexe(): changePage:" + page);

                if ("NEXT".equals(page)) {
                    doXiriNextControl();
                } else if ("PREV".equals(page)) {
                    doXiriPreControl();
                } else {
                    mFeedback.feedback("暂不支持该功能！", 1);
                }
            }

        } else {
            mFeedback.feedback("暂不支持该功能！", 1);
        }
    }

    /**
     * 快进播放
     *
     * @param count
     * @param intent
     */
    private void doXiriForward(int count, Intent intent) {
        // offset is in seconds, and -1 means it is missing; the seek happens before the spoken
        // confirmation.
        if (count > 0) {
            if (intent.getIntExtra("offset", -1) != -1) {
                int seekSecond = intent.getIntExtra("offset", 0);
                ForwardTime(seekSecond);
                mFeedback.feedback("快进" + StringUtils.getFormatTime(seekSecond), 2);
            }
        } else {
            mFeedback.feedback("无法快进播放进度", 1);
        }
    }

    /**
     * 快退播放
     *
     * @param count
     * @param intent
     */
    private void doXiriBackward(int count, Intent intent) {
        // Here the confirmation is spoken before the rewind, and a rewind longer than the elapsed
        // time restarts the song.
        if (count > 0) {
            if (intent.getIntExtra("offset", -1) != -1) {

                int seekSecond = intent.getIntExtra("offset", 0);
                mFeedback.feedback("后退" + StringUtils.getFormatTime(seekSecond), 2);
                BackwardTime(seekSecond);
            }
        } else {
            mFeedback.feedback("无法后退播放进度", 1);
        }
    }

    /**
     * 播放音乐
     *
     * @param count
     */
    private void doXiriPlayMusic(int count) {
        // Goes through the 133 toggle. The player is not playing, so the toggle resumes when
        // isPaused is set and otherwise reloads the current row.
        if (count > 0) {
            if (valvilinPlayer.isPlaying()) {
                mFeedback.feedback("已在播放", 1);
            } else {
                mFeedback.feedback("播放", 2);
                mAdapter.setPlayStatus(MediaState.PLAY);
                if (mHandler.hasMessages(133)) {
                    mHandler.removeMessages(133);
                }
                mHandler.sendEmptyMessage(133);
            }
        } else {
            mFeedback.feedback("无法播放", 1);
        }
    }

    /**
     * 暂停播放
     *
     * @param count
     */
    private void doXiriPause(int count) {
        // Also uses the 133 toggle, which pauses a playing player and saves its position; it
        // refuses when isPaused is already set.
        if (count > 0) {
            if (!isPaused) {
                mFeedback.feedback("暂停", 2);
                mAdapter.setPlayStatus(MediaState.PAUSE);
                if (mHandler.hasMessages(133)) {
                    mHandler.removeMessages(133);
                }
                mHandler.sendEmptyMessage(133);
            } else {
                mFeedback.feedback("已暂停", 1);
            }
        } else {
            mFeedback.feedback("无法暂停播放", 1);
        }
    }

    private void doXiriSelectByNameOrSinger(String command) {
        // substring(6) removes the six-character "music_" prefix: "music_12" gives 12, the list
        // position of that phrase pair.
        int postion = Integer.valueOf(command.substring(6));
        if (postion >= 0) {

            if (mAdapter.getItemCount() == 0) {
                mFeedback.feedback("没有找到要播放的音乐", 1);
            } else {
                if (mAdapter.getCurrtPlayIndex() == postion) {
                    mFeedback.feedback("正在播放这首歌", 1);
                } else {
                    mRecyclerView.scrollToPosition(postion);
                    mAdapter.setCurrtIndex(postion);
                    ValvilinMusicInfo fileIno = mAdapter
                            .getMusicInfoByIndex(postion);
                    if (fileIno != null) {
                        mFeedback
                                .feedback(
                                        fileIno.getSongName(), 2);
                        onPlay(postion);
                    }
                }
            }
        }
    }

    /**
     * xiri
     * 播放下一首
     */
    private void doXiriNextSong() {
        // Refuses on the last row instead of wrapping, although doPlayNext itself would wrap. The
        // highlight and scroll follow the new row before it plays.
        if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
            if (mAdapter.getCurrtPlayIndex() + 1 < musicInfoList.size()) {
                mFeedback.feedback("下一首", 2);
                int index = mAdapter.getCurrtPlayIndex() + 1;
                mAdapter.setCurrtIndex(index);
                scrollChanged(index);
                doPlayNext();
            } else {
                mFeedback.feedback("已经是最后一首了", 1);
            }

        } else {
            mFeedback.feedback("不能切换到下一首", 1);
        }

    }

    /**
     * xiri
     * 播放上一首
     */
    private void doXiriPreSong() {
        // Refuses on row 0, so doPlayBack is only reached with an index of at least 1.
        if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
            if (mAdapter.getCurrtPlayIndex() > 0) {
                mFeedback.feedback("上一首", 2);
                int index = mAdapter.getCurrtPlayIndex() - 1;
                mAdapter.setCurrtIndex(index);
                scrollChanged(index);
                doPlayBack();
            } else {
                mFeedback.feedback("已经是第一首了", 1);
            }
        } else {
            mFeedback.feedback("不能切换到上一首", 1);
        }

    }

    /**
     * xiri
     * 播放最后一首歌曲
     */
    private void doXiriLastSong() {

        // Jumps to the final row unless it is already the one playing.
        if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
            if (mAdapter.getCurrtPlayIndex() != musicInfoList.size() - 1) {
                int lastIndex = musicInfoList.size() - 1;
                mFeedback.feedback(musicInfoList.get(lastIndex)
                                .getSongName(), 2);
                doPlayMusic(lastIndex);
                mAdapter.setCurrtIndex(lastIndex);
                mRecyclerView.scrollToPosition(lastIndex);
            } else {
                mFeedback.feedback("正在播放这首歌", 1);
            }
        } else {
            mFeedback.feedback("没有找到要播放的音乐", 1);
        }
    }

    /**
     * xiri 默认快进
     *
     * @param count
     */
    private void doXiriDefaultForward(int count) {
        // Uses the fixed 60 s step; the seek happens before the confirmation.
        if (count > 0) {
            Log.i("hy", "快进默认");
            int seekSecond = FORWARDSECOND;
            ForwardTime(seekSecond);
            mFeedback.feedback("快进" + StringUtils.getFormatTime(seekSecond), 2);
        } else {
            mFeedback.feedback("无法快进播放进度", 1);
        }
    }

    /**
     * xiri 默认后退
     *
     * @param count
     */
    private void doXiriDefaultBackward(int count) {
        if (count > 0) {
            Log.i("hy", "后退默认");
            int seekSecond = FORWARDSECOND;
            BackwardTime(seekSecond);
            mFeedback.feedback("快退" + StringUtils.getFormatTime(seekSecond), 2);
        } else {
            mFeedback.feedback("无法快退播放进度", 1);
        }
    }

    /**
     * xiri
     * 播放指定的音乐
     *
     * @param intent
     */
    private void toXiriSomeOneMusic(Intent intent) {
        // index is 1-based: 3 selects row 2. Zero, a missing extra and an index past the end all
        // get the not-found reply.
        if (intent.getIntExtra("index", -1) != -1) {

            int index = intent.getIntExtra("index", 0);
            if (index == 0) {
                mFeedback.feedback("没有找到相关的歌曲", 1);
            } else {
                if (index - 1 < 0) {
                    index = 0;
                } else {
                    index = index - 1;
                }

                if (SteelDataType.isEmpty(musicInfoList)
                        || index >= musicInfoList.size()) {
                    mFeedback.feedback("没有找到相关的歌曲", 1);
                } else {
                    if (index != mAdapter.getCurrtPlayIndex()) {
                        mRecyclerView.scrollToPosition(index);

                        int last = layoutManager
                                .findLastCompletelyVisibleItemPosition();
                        int first = layoutManager
                                .findFirstCompletelyVisibleItemPosition();
                        // Sets the scroll bar to the row's first-visible position: the row itself
                        // when it is above the view, or the row minus ten when it is below.
                        if (index < first) {
                            scrollBar.setProgress(index);
                        } else if (index > last) {
                            scrollBar.setProgress(index - 10);
                        }

                        mAdapter.setCurrtIndex(index);
                        ValvilinMusicInfo musicInfor = mAdapter
                                .getMusicInfoByIndex(index);
                        if (musicInfor != null && musicInfor.getSongName() != null) {
                            mFeedback.feedback(
                                    musicInfor.getSongName(), 2);
                            doPlayMusic(index);
                        } else {
                            mFeedback.feedback("没有找到相关的歌曲", 1);
                        }

                    } else {
                        mFeedback.feedback("正在播放这首歌", 1);
                    }

                }
            }
        } else {
            mFeedback.feedback("没有找到相关的歌曲", 1);
        }

    }

    /**
     * False when there is no player.
     */
    public boolean isPlayingOnMediaPlayer() {
        boolean isPlaying = false;
        if (!SteelDataType.isEmpty(valvilinPlayer)) {
            isPlaying = valvilinPlayer.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Focuses the collect button and clicks it only when the song is not collected (flag other
     * than 0); onClick then sends 134.
     */
    private void doXiriCollectSong() {
        collectBtn.requestFocus();
        mAdapter.setIsFocus(-10);
        if (!SteelDataType.isEmpty(musicInfoList)
                && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {
            if (!SteelDataType.isEmpty(musicInfoList.get(mAdapter
                    .getCurrtPlayIndex()))) {
                ValvilinMusicInfo infor = musicInfoList.get(mAdapter
                        .getCurrtPlayIndex());
                if (infor.isCollected() != 0) {
                    mFeedback.feedback("收藏", 2);
                    collectBtn.performClick();
                } else {
                    mFeedback.feedback("已收藏", 1);
                }
            } else {
                mFeedback.feedback("无法收藏", 1);
            }
        } else {
            mFeedback.feedback("无法收藏", 1);
        }
    }

    /**
     * Clicks the collect button only when the flag is 0 (collected), and onClick turns that into
     * the 135 uncollect.
     */
    private void doXiriCancelCollect() {
        collectBtn.requestFocus();
        mAdapter.setIsFocus(-10);
        if (!SteelDataType.isEmpty(musicInfoList)
                && musicInfoList.size() > mAdapter.getCurrtPlayIndex()) {
            if (!SteelDataType.isEmpty(musicInfoList.get(mAdapter.getCurrtPlayIndex()))) {
                ValvilinMusicInfo infor = musicInfoList.get(mAdapter.getCurrtPlayIndex());
                if (infor.isCollected() == 0) {
                    mFeedback.feedback("取消收藏", 2);
                    collectBtn.performClick();
                } else {
                    mFeedback.feedback("已取消收藏", 1);
                }
            } else {
                mFeedback.feedback("无法取消收藏", 1);
            }
        } else {
            mFeedback.feedback("无法取消收藏", 1);
        }
    }

    /**
     * 回收资源 清空集合
     */
    private void clearData() {
        // Clears the shared static lists and the ReadyToAppService flag, so later screens see no
        // list and no running service.
        progress = 0;
        pausedOnChangeFace = false;
        MusicApplication.activities.remove(this);
        mSmartMusiciManage.releaseTextUnderstander();

        ReadyToAppService.isStart = false;
        mAdapter.setCurrtPlayIndex(0);
        if (!SteelDataType.isEmpty(xiriList)) {
            xiriList.clear();
            xiriList = null;
        }

        if (!SteelDataType.isEmpty(MusicApplication.musicList)) {
            MusicApplication.musicList.clear();
            MusicApplication.musicList = null;
        }

        if (!SteelDataType.isEmpty(lrcContentList)) {
            lrcContentList.clear();
            lrcContentList = null;
        }

        if (!SteelDataType.isEmpty(musicInfoList)) {
            musicInfoList.clear();
            musicInfoList = null;
        }

    }

    /**
     * 根据歌曲绑定数据
     *
     * @param name
     * @param songId
     */
    private void bindData(String name, String songId) {
        // Replaces the global list with a single placeholder entry that has only a name and an id,
        // then lets message 57 bind and play it.
        if (SteelDataType.isEmpty(MusicApplication.musicList)) {
            MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
        } else {
            MusicApplication.musicList.clear();
        }
        ValvilinMusicInfo infor = new ValvilinMusicInfo();
        infor.setSongName(name);
        infor.setSongId(songId);
        MusicApplication.musicList.add(infor);
        mHandler.sendEmptyMessage(57);
    }

    @Override
    public String onQuery() {

        // Builds the scene description from fixed phrase groups, each keyed by the command string
        // onExecute checks. The LinkedHashMap keeps them in insertion order.
        SharedPreferenceUtil.putBoolean("isUseXiri", true);
        String sceneId = "com.lz.smart.music.MusicActivity";
        String selectKey = "select";
        String[] selectValue = new String[]{"$P(_SELECT)"};

        String forwardDefaultKey = "forwardDefault";
        String[] forwardDefaultValue = new String[]{"快进"};

        String backupDefaultKey = "backupDefault";
        String[] backupDefaultValue = new String[]{"快退", "后退"};

        String backBtnKey = "com.lz.smart.music.BACK";
        String[] backBtnValue = new String[]{"返回", "返回上级界面", "退出"};

        String nextSongKey = "13000000";
        String[] nextSongValue = new String[]{"下一首", "下一个"};

        String preSongKey = "13000001";

        String[] preSongValue = new String[]{"上一首", "上一个"};
        String prePager = "prePager";
        String[] prePagerValue = new String[]{"上一页", "上页"};

        String nextPager = "nextPager";
        String[] nextPagerValue = new String[]{"下一页", "下页", "翻页"};

        String lastKey = "lastSong";
        String[] lastValue = new String[]{"最后一首", "最后一首歌", "最后一个"};

        String playProcKey = "PlayControl";
        String[] playProc = new String[]{"$P(_PLAY)", "播放"};

        String fristPageKey = "fristPage";
        String[] fristPageValue = new String[]{"第一页"};
        String lastPageKey = "lastPage";
        String[] lastPageValue = new String[]{"最后一页"};

        String musicKey = "xunfeiMusic";
        String[] musicValue = new String[]{"打开讯飞音乐", "讯飞音乐"};

        String hotCommandKey = "hotCommand";
        String[] hotCommandValue = new String[]{"热门推荐"};

        String loopKey = "loopPlay";
        String[] loopValue = new String[]{"循环播放"};
        String serialKey = "serialPlay";
        String[] serialValue = new String[]{"顺序播放"};
        String randomKey = "randomPlay";
        String[] randomValue = new String[]{"随机播放"};
        String singleKey = "singlePlay";
        String[] singleValue = new String[]{"单曲播放", "单曲循环"};

        String collectKey = "collect";
        String[] collectValue = new String[]{"收藏"};

        String cancelCollectKey = "notCollect";
        String[] cancelCollectValue = {"取消收藏"};
        LinkedHashMap<String, String[]> commands
                = new LinkedHashMap<>();

        commands.put(backBtnKey, backBtnValue);
        commands.put(forwardDefaultKey, forwardDefaultValue);
        commands.put(backupDefaultKey, backupDefaultValue);
        commands.put(nextSongKey, nextSongValue);
        commands.put(preSongKey, preSongValue);
        commands.put(prePager, prePagerValue);
        commands.put(nextPager, nextPagerValue);
        commands.put(playProcKey, playProc);
        commands.put(lastKey, lastValue);
        commands.put(musicKey, musicValue);
        commands.put(hotCommandKey, hotCommandValue);
        commands.put(loopKey, loopValue);

        commands.put(serialKey, serialValue);
        commands.put(randomKey, randomValue);
        commands.put(singleKey, singleValue);
        commands.put(collectKey, collectValue);
        commands.put(cancelCollectKey, cancelCollectValue);
        commands.put(fristPageKey, fristPageValue);
        commands.put(lastPageKey, lastPageValue);

        commands.put(selectKey, selectValue);

        // Adds one command per song (music_0 to music_n-1) from xiriList, so the phrases always
        // match the list as last rebuilt.
        if (SteelDataType.isEmpty(xiriList)) {
            xiriList = new ArrayList<String[]>();
        }

        for (int i = 0; i < xiriList.size(); i++) {
            commands.put("music_" + i,
                    xiriList.get(i));
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = JsonUtil.makeScenceJson(sceneId,
                    commands, null, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = jsonObject.toString();

        LogUtil.e(TAG, "MuSicActivity->onQuery():message = " + message);
        return message;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the button's normal touch handling still runs after the seek logic.
        onkeyDealWith(v, event);
        return false;
    }

    /**
     * 重置播放时间条
     */
    public void resetWindowMsg() {
        // Null checks let this run before the views are bound.
        if (bar != null) {
            bar.setProgress(0);
        }
        if (barTimeView != null) {
            barTimeView.updateTime(0L, 0L);
        }
    }

    @Override
    public void onPlay(int index) {
        // Adapter row callback. A different row cancels a pending error skip, clears the lyrics
        // and saved position, and plays. The current row toggles play and pause through 133,
        // except while the loading window is up, and is redrawn.
        if (index != mAdapter.getCurrtPlayIndex()) {
            if (!SteelDataType.isEmpty(musicInfoList)
                    && musicInfoList.size() > 0) {
                if (mHandler.hasMessages(273)) {
                    mHandler.removeMessages(273);
                }
                clearLrc();
                progress = 0;
                isPaused = false;
                doPlayMusic(index);
            }
        } else {
            if (!isPrepared()) {
                if (mHandler.hasMessages(133)) {
                    mHandler.removeMessages(133);
                }
                mHandler.sendEmptyMessage(133);
                notifyItemChangedByPlay();
            }
        }
    }

    @Override
    public void onToRing(ValvilinMusicInfo ringInfor) {
        toRingActivity(ringInfor);
    }

    /**
     * Scrolls only when the row is outside the completely visible range, so a visible row does not
     * make the list jump.
     */
    private void scrollChanged(int index) {
        int fristPosition = layoutManager
                .findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager
                .findLastCompletelyVisibleItemPosition();
        if (fristPosition > index) {
            mRecyclerView.scrollToPosition(index);
        } else if (index > lastPosition) {
            mRecyclerView.scrollToPosition(index);
        }
    }

    private void setMaxOnBar() {
        // The range covers every possible first visible row: 25 rows give a maximum of 16
        // (positions 0 to 15). With ten rows or fewer the bar is hidden.
        if (mAdapter.getItemCount() > ITEM_PAGE_SIZE) {
            scrollBar.setShow(true);
            scrollBar.setMaxProgress(mAdapter.getItemCount() - ITEM_PAGE_SIZE
                    + 1);
        } else {
            scrollBar.setShow(false);
        }

    }

    /**
     * Returns the list and scroll bar to the top before a new list is bound.
     */
    private void initProgress() {
        mRecyclerView.scrollToPosition(0);
        scrollBar.setProgress(0);
    }

    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private void notifyItemChangedByPlay() {
        int position = mAdapter.getCurrtPlayIndex();
        mAdapter.notifyItemChanged(position);
    }

    private void notifyItemChangedByIndex() {
        int position = mAdapter.getCurrtIndex();
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onPause() {
        // Reports that the list screen was left, then continues the normal pause.
        LogUtil.i(TAG, "==========onPause===========");
        OperationUtils.operateData(
                OperateMessageContansts.MUSIC_FINISH_OPERATION, "音乐列表界面");
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back after onStop or the ring screen without a user pause: isPaused is set, and 300 ms
        // later the 133 toggle finds the player stopped with isPaused set, so it calls play() and
        // playback resumes.
        if (!isPaused && pausedOnChangeFace) {
            isPaused = true;
            pausedOnChangeFace = false;
            mSendEmptyMessageDelayed(133, 300);
        }

        // If the user had paused before leaving, the flag is only cleared and the polling loop
        // restarted; playback stays paused.
        if (pausedOnChangeFace) {
            pausedOnChangeFace = false;
            schedule();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "==========onResume===========");
        // The voice scene is set up on every resume and released in onStop, so voice commands
        // reach this screen only while it is in front.
        mScene.init(this);
        isPrepared = true;
        boolean isNewVersion = "WANBO".equalsIgnoreCase(MusicApplication.COMPANY)
                && "M001".equalsIgnoreCase(MusicApplication.VERSION);
        boolean isWanboMatch = "WANBO".equalsIgnoreCase(MusicApplication.COMPANY_NAME)
                && "M001".equalsIgnoreCase(MusicApplication.COMPANY_VERSION);

        // Lyrics are checked again on each resume, except for one company and version pair.
        if (!isNewVersion && !isWanboMatch) {
            LogUtil.d("MusicActivity", "开始下载歌词");
            checkLrcContent();
        }

    }

    @Override
    protected void onStop() {
        // Saves the position and pauses a playing or buffering player. pausedOnChangeFace is set
        // whenever a player exists, which onStart reads on return.
        WindowUtil.dissLoadingWindow(getApplicationContext());
        mHandler.removeMessages(32);
        mScene.release();
        if (!SteelDataType.isEmpty(valvilinPlayer)) {
            if (valvilinPlayer.isPlaying() || valvilinPlayer.isBuffering()) {
                progress = valvilinPlayer.getTime();
                LogUtil.i(TAG,
                        "==== onpause ===valvilinPlayer onPause=====");
                valvilinPlayer.pause();
            }
            pausedOnChangeFace = true;
        }
        super.onStop();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // Destroys the player and frees the cover bitmap before releasing the Visualizer, the data
        // and the pending messages.
        super.onDestroy();
        recyclePicture();

        valvilinPlayer.destroy();
        String newCompany = getString(R.string.company).equals("") ? MusicApplication.COMPANY_NAME : getString(R.string.company);
        String oldCompnay = MusicApplication.COMPANY_NAME;
        LogUtil.i(TAG, "newCompany =" + newCompany + "  oldCompnay = " + oldCompnay);
        // YUNTOU 设备上不释放 Visualizer
        if (mVisualizer != null && !"YUNTOU".equalsIgnoreCase(newCompany) && !"YUNTOU".equalsIgnoreCase(oldCompnay)) {
            LogUtil.i(TAG, "   mVisualizer.release() ");
            mVisualizer.release();
        }
        mVisualizer = null;
        pausedOnChangeFace = false;
        // Stops the schedule polling chain, which otherwise reposts itself every second.
        mHandler.removeCallbacks(msgRunnable);
        
        clearData();
        removeMessages();
        // Matches the registerReceiver call in setReciver.
        unregisterReceiver(myReciever);

    }
}
