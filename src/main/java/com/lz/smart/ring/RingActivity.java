/*
 * Shows a scrolling list of ring tones for a song passed in the launch intent, or for a keyword
 * search when the intent has no extras, and lets the user preview a row or open DetailActivity for
 * it. A worker thread fetches and parses the data and posts message 8104 or 8100 to mHandler. The
 * main thread then builds a RingAdapter, attaches it to the scroll view and schedules an automatic
 * preview of the focused row. ListenState, inListenButton and inListenTextView record the single
 * row being previewed, and isReadyToPlay gates the delayed MSG_START_MUSIC. Previews are started
 * and stopped by broadcasts from doPlayOrPause, and MyBroadcastReceiver updates the row when
 * playback starts or stops. Voice commands come in through onExecute, using the vocabulary that
 * onQuery publishes.
 */
package com.lz.smart.ring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.activity.MainActivity;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.NetworkUtils;
import com.lz.smart.view.AnimationSurfaceView;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's click target, where onTVClick opens the detail screen, and as the voice
 * scene listener, where onQuery publishes commands and onExecute dispatches them. Both paths read
 * the current focus from myVerticalScrollView, so they act on the same row.
 */
@SuppressLint("ResourceAsColor")
public class RingActivity extends Activity implements RingAdapter.OnTVClickListener, ISceneListener {

    private static final String TAG = "RingActivity";
    /**
     * MSG_SHOW_DIALOG and MSG_DISMISS_DIALOG start and stop the loading animation in
     * animationLayout rather than a dialog.
     */
    public static final int MSG_SHOW_DIALOG = 10001;
    public static final int MSG_DISMISS_DIALOG = 10000;
    /**
     * Posted with a 2000 ms delay after an error toast, so the toast is seen before the screen
     * closes.
     */
    public static final int MSG_FINISH_ACTIVITY = 10004;
    /**
     * Timeout posted 30000 ms after a keyword search starts. Results 8104 and 8100 remove it
     * before it fires.
     */
    public static final int MSG_NO_RESPONSE = 10005;
    public static final int NET_NO_CONNECTED_INTERNET = 1020;
    /**
     * Direction for myAdapter.performDown. handleNext passes ACTION_DOWN and handlePrivious passes
     * ACTION_UP.
     */
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    /**
     * Tells the adapter which of a row's two buttons has focus: the pre_listen button or the
     * set_ring button.
     */
    public static final int PRE_LISTEN = 0;
    public static final int SET_RING = 1;
    /**
     * Values of ListenState. STATE_PLAY means inListenButton's row is being previewed.
     */
    public static final int STATE_PAUSE = 0;
    public static final int STATE_PLAY = 1;
    /**
     * Delayed automatic preview of the focused row. Every place that schedules it removes pending
     * copies first, so only the most recent one fires. It does nothing unless isReadyToPlay is
     * still true when it arrives.
     */
    public static final int MSG_START_MUSIC = 1006;

    /**
     * 界面是否是在暂停状态
     **/
    private boolean isPaused = false;
    /**
     * 按键-试听状态标记
     **/
    private int ListenState = STATE_PAUSE;
    /**
     * 试听按钮
     **/
    private Button inListenButton;
    /**
     * 播放动画view
     **/
    private View inListenTextView;
    /**
     * Null until the first 8104 that carries entries. onQuery, the voice handlers and onPause read
     * it.
     */
    private RingAdapter myAdapter;
    private RingParseUtil mParseUtil;
    /**
     * Display height in pixels, read once in onCreate and handed to each new RingAdapter.
     */
    private int screenHeight;
    private RingVerticalScrollView myVerticalScrollView;
    private AnimationSurfaceView animationLayout;
    /**
     * Replaced by each 8104 message. handleSongName uses it to look up a row by index.
     */
    private List<RingModel> mList;
    /**
     * A new receiver is created by each onResume and unregistered in the matching onPause.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private boolean isNetWorkerError = false;
    /**
     * Set in onTVClick just before the detail screen starts. Because it is set, onPause leaves the
     * preview running. onResume reads the flag and then clears it.
     */
    private boolean forwardDetailActivity = false;
    /**
     * Static and public, so it can be set from outside this instance. onResume restarts a preview
     * after a detail visit only when this is true, and clears it on every resume.
     */
    public static boolean isDetailPause = false;
    /**
     * Makes the loading animation start only on the first window focus gain that happens with a
     * network available.
     */
    private boolean isFirstEnter = true;
    private Feedback mFeedback;
    private Scene mScene;

    /**
     * Created on the main thread, so all cases run there. The worker threads post their results
     * here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error codes only show a toast with the code appended, for example
                // "发生错误，请稍后再试2003". The screen stays open.
                case 1000:
                case 2000:
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                    Log.i("aaa", "RingActivity=====");
                    Toast iToast = getToast("发生错误，请稍后再试" + msg.what);
                    iToast.show();
                    break;
                case 5555: {
                    Log.i("aaa", "RingActivity=====" + msg.what);
                    Toast iToast2 = getToast("发生未知异常，请稍后再试");
                    iToast2.show();
                }
                    break;
                // Stops the loading animation, shows the toast and closes the activity 2000 ms
                // later.
                case NET_NO_CONNECTED_INTERNET: {
                    hideAnimationView();
                    mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    Toast iToast4 = getToast("网络异常，请检查您的网络");
                    iToast4.show();
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 2000);

                }

                break;

                case 8100: {
                    // Removing the pending timeout stops a second toast and a second delayed
                    // finish from following this one.
                    mHandler.removeMessages(MSG_NO_RESPONSE);
                    mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    Toast iToast6 = getToast("很抱歉，发生错误，即将关闭这个页面");
                    iToast6.show();
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 2000);
                }

                break;
                // 彩铃解析成功
                case 8104:
                    mHandler.removeMessages(MSG_NO_RESPONSE);
                    // The unchecked cast relies on every sender of 8104 placing a List<RingModel>
                    // in obj.
                    mList = (List<RingModel>) msg.obj;
                    Log.i("aaa", "getringsuccess----");
                    // A null list is replaced with an empty one, so the size check below cannot
                    // fail on null.
                    if (mList == null || "".equals(mList) || "null".equals(mList)) {
                        mList = new ArrayList<RingModel>();
                    }
                    LogUtil.i("lele", "   RING_SEARCH_RING_TAG_SUCCESS   ");
                    // 没有查询到结果时，直接提示toast
                    if (mList.size() == 0) {
                        Log.i("aaa", "show cailing");
                        Toast iToast6 = getToast("没有查询到相关的彩铃！");
                        iToast6.show();
                        break;
                    }

                    myAdapter = new RingAdapter(RingActivity.this, mList, screenHeight);
                    myAdapter.setOnTVClickListener(RingActivity.this);
                    myAdapter.setDoScrollListener(mDoScrollListener);
                    myAdapter.setOnActionUpOrDownListener(mOnActionUpOrDownListener);

                    // The adapter is attached only once the main queue is idle, after pending
                    // messages and layout have run. Returning false removes this idle handler
                    // after its single run. Arming isReadyToPlay lets the MSG_START_MUSIC posted
                    // 1000 ms later start the first preview.
                    Looper.myQueue().addIdleHandler(
                            new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    myVerticalScrollView.setAdapter(myAdapter);
                                    if (mList.size() > 0) {
                                        isReadyToPlay = true;
                                        mHandler.
                                                sendEmptyMessageDelayed(MSG_START_MUSIC, 1000);
                                    }
                                    mHandler.
                                            sendEmptyMessage(MSG_DISMISS_DIALOG);
                                    return false;
                                }
                            });
                    break;
                case MSG_DISMISS_DIALOG:
                    hideAnimationView();
                    break;
                case MSG_SHOW_DIALOG:
                    showAnimationView();
                    break;
                case MSG_FINISH_ACTIVITY:
                    finish();
                    break;
                case MSG_NO_RESPONSE: {
                    // Acts only while the loading view is still VISIBLE. The toast and the 2000 ms
                    // delayed finish follow the same pattern as the other failure cases.
                    if (animationLayout.getVisibility() == View.VISIBLE) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                        Toast iToast2 = getToast("很抱歉，网络连接错误，请检查你的网络！");
                        iToast2.show();
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 2000);
                    }
                }

                break;
                case MSG_START_MUSIC:
                    // The flag is cleared before playing, so one arming starts at most one
                    // preview. msg.obj is ignored and the focus is read fresh at this moment.
                    if (isReadyToPlay) {
                        View focusView = myVerticalScrollView.findFocus();
                        isReadyToPlay = false;
                        if (focusView != null) {
                            // When set_ring has focus, the sibling pre_listen button in the same
                            // parent is previewed, because the preview data is in that button's
                            // tag.
                            if (focusView.getId() == R.id.set_ring) {
                                View listenView = (View) focusView.getParent();
                                final View view = listenView.findViewById(R.id.pre_listen);
                                // onPreListen toggles the row. Calling it on the row that is
                                // already playing would stop it, so that case is skipped.
                                if (view != null && view == inListenButton
                                        && ListenState == STATE_PLAY) {
                                    break;
                                }
                                if (mOnPreListenListener != null) {
                                    mOnPreListenListener.onPreListen(view);
                                }

                            } else {
                                // Any other focused view is passed to onPreListen directly, which
                                // expects its tag to hold the animation view and the URL.
                                mOnPreListenListener.onPreListen(focusView);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Called by the adapter to move the list. For example, doscroll(120) smoothly scrolls the view
     * 120 pixels down, and a negative value scrolls it up.
     */
    private RingAdapter.DoScrollListener mDoScrollListener = new RingAdapter.DoScrollListener() {
        @Override
        public void doscroll(int value) {
            if (myVerticalScrollView != null) {
                Log.i("aaa", "value=====" + value);
                myVerticalScrollView.smoothScrollBy(0, value);
            }

        }
    };

    /**
     * Runs on every move between rows. It restarts an 800 ms countdown, so with quick repeated key
     * presses only the row where focus settles is previewed. The Message is pooled through
     * Message.obtain.
     */
    private RingAdapter.OnActionUpOrDownListener mOnActionUpOrDownListener = new RingAdapter.OnActionUpOrDownListener() {
        @Override
        public void onActionUpOrDown(View v) {
            mHandler.removeMessages(MSG_START_MUSIC);
            Message message = Message.obtain();
            message.what = MSG_START_MUSIC;
            message.obj = v;
            isReadyToPlay = true;
            mHandler.sendMessageDelayed(message, 800);
        }
    };

    /**
     * Armed by the 8104 idle handler, by mOnActionUpOrDownListener and by onResume. Cleared when
     * MSG_START_MUSIC runs and when doPlayOrPause sends a play, so a manual play cancels a pending
     * automatic preview.
     */
    private boolean isReadyToPlay;

    /**
     * The null check guards only the visibility change. startAnimation is called on every show.
     */
    private void showAnimationView() {
        if (animationLayout != null && animationLayout.getVisibility() != View.VISIBLE) {
            animationLayout.setVisibility(View.VISIBLE);
        }
        animationLayout.startAnimation();
    }

    /**
     * Stops the animation without changing its visibility. MSG_NO_RESPONSE still reads that
     * visibility.
     */
    private void hideAnimationView() {
        LogUtil.i("lanmo", "==hideAnimationView==");
        animationLayout.stopAnimation();
    }

    /**
     * When focus moves and a different row than the focused one is playing, passes inListenButton
     * to onPreListen. Because the state is STATE_PLAY and it is the same row, this stops that row.
     * Focus that stays on the playing row changes nothing.
     */
    private RingAdapter.OnTVFocusListener mOnTVFocusListener = new RingAdapter.OnTVFocusListener() {
        @Override
        public void onTvFocus(View v) {
            View focusView = myVerticalScrollView.findFocus();
            if (focusView != null) {
                if (focusView.getId() == R.id.set_ring) {
                    View listenView = (View) focusView.getParent();
                    View view = listenView.findViewById(R.id.pre_listen);
                    if (ListenState == STATE_PLAY && inListenButton == view) {
                        Log.i("aaa", "do not need change");
                    } else if (ListenState == STATE_PLAY && inListenButton != view) {
                        mOnPreListenListener.onPreListen(inListenButton);
                        Log.i("aaa", "need to stop music");
                    }

                } else if (focusView.getId() == R.id.pre_listen) {
                    if (ListenState == STATE_PLAY && inListenButton == v) {
                        // 什么都不用做
                        Log.i("aaa", "preListen--------do not need change");
                    } else if (ListenState == STATE_PLAY && inListenButton != v) {
                        // 暂停当前正在播放的音乐
                        mOnPreListenListener.onPreListen(inListenButton);
                        Log.i("aaa", "preListen---------need to stop music");

                    }
                }
            }
        }
    };

    /**
     * Toggle for previews. The view's tag is an Object[] holding the row's animation view and its
     * play URL. There are three cases. When idle, it starts this row. When another row is playing,
     * it resets that row's button and animation and plays this one. When this same row is playing,
     * it stops it. A NullPointerException is printed and swallowed, which can leave the button and
     * fields partly updated.
     */
    private OnPreListenListener mOnPreListenListener = new OnPreListenListener() {

        @Override
        public void onPreListen(View view) {
            Object[] objects = (Object[]) view.getTag();
            try {
                View anim_view = (View) objects[0];
                String play_url = (String) objects[1];
                Log.i("aaa", "listenstate===" + ListenState);
                if (ListenState == STATE_PAUSE) {
                    Drawable animDrawable = anim_view.getBackground();
                    if (animDrawable != null) {
                        // The cast assumes each row's animation view has an AnimationDrawable
                        // background.
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.start();
                        anim_view.setVisibility(View.VISIBLE);
                    }
                    inListenTextView = anim_view;
                    inListenButton = (Button) view;
                    inListenButton.setBackgroundResource(R.drawable.ring_pause_selector);
                    inListenButton.setText("暂停");
                    ListenState = STATE_PLAY;
                    doPlayOrPause(play_url, 1);
                } else if (ListenState == STATE_PLAY && inListenTextView != anim_view
                        && inListenTextView != null) {
                    Drawable animDrawable2 = inListenTextView.getBackground();
                    if (animDrawable2 != null) {
                        AnimationDrawable animationDrawable2 = (AnimationDrawable) animDrawable2;
                        animationDrawable2.stop();
                        inListenTextView.setVisibility(View.INVISIBLE);

                    } else {
                        inListenTextView.setVisibility(View.INVISIBLE);
                    }
                    inListenButton.setBackgroundResource(R.drawable.ring_pre_listen_selector);
                    inListenButton.setText("试听");
                    Drawable animDrawable = anim_view.getBackground();
                    if (animDrawable != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.start();
                        anim_view.setVisibility(View.VISIBLE);
                    }
                    inListenButton = (Button) view;
                    view.setBackgroundResource(R.drawable.ring_pause_selector);
                    ((Button) view).setText("暂停");
                    inListenTextView = anim_view;
                    ListenState = STATE_PLAY;
                    doPlayOrPause(play_url, 1);
                } else if (ListenState == STATE_PLAY && inListenTextView == anim_view) {
                    Drawable animDrawable = anim_view.getBackground();
                    if (animDrawable != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.stop();
                        anim_view.setVisibility(View.INVISIBLE);
                    }
                    inListenButton.setBackgroundResource(R.drawable.ring_pre_listen_selector);
                    inListenButton.setText("试听");
                    ListenState = STATE_PAUSE;
                    doPlayOrPause(play_url, 0);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Without a network this posts NET_NO_CONNECTED_INTERNET and leaves isFirstEnter true, and
        // that message closes the screen after 2000 ms.
        if (hasFocus && isFirstEnter) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                mHandler.sendEmptyMessage(NET_NO_CONNECTED_INTERNET);
                return;
            }
            showAnimationView();
            isFirstEnter = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends a com.action.PlayMusic broadcast carrying the URL in address, a PlayOrStop command and
     * the _scene tag. flag 1 sends "play" and flag 0 sends "stop". Any other flag leaves the
     * command null. Playback start and stop come back as the broadcasts that MyBroadcastReceiver
     * handles.
     */
    public void doPlayOrPause(String url, int flag) {
        Log.i("aaa", "do play or pause: " + flag);
        Log.i("aaa", "playurl:" + url);
        Intent mIntent = new Intent();
        mIntent.setAction("com.action.PlayMusic");
        mIntent.putExtra("address", url);
        String PlayOrPause = null;

        if (flag == 1) {
            // A manual play disarms any pending MSG_START_MUSIC, so that message cannot toggle off
            // the row just started.
            isReadyToPlay = false;
            PlayOrPause = "play";
        } else if (flag == 0) {
            PlayOrPause = "stop";
        }
        mIntent.putExtra("PlayOrStop", PlayOrPause);
        mIntent.putExtra("_scene", "RingActivity.class");
        sendBroadcast(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps are ordered on purpose. The layout is set before any findViewById. mParseUtil,
        // the scroll view and animationLayout are assigned before initSearch, because initSearch
        // can post a network error that stops the animation, and its worker thread uses the
        // parser. Screen height is read before any adapter is built.
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(1024, 1024);
        /** 初始化界面 */
        setContentView(R.layout.ring_activity_main);
        // Started here and stopped in onDestroy, so the service lives as long as this activity.
        startService(new Intent(this, PlayMusicService.class));
        mParseUtil = new RingParseUtil(mHandler);
        myVerticalScrollView = (RingVerticalScrollView) findViewById(R.id.mscroll);
        animationLayout = (AnimationSurfaceView) findViewById(R.id.animal_layout);
        getScreenHeight();
        initSearch(getIntent());
        mScene = new Scene(this);
        mFeedback = new Feedback(this);

    }

    @Override
    protected void onPause() {
        // Drops a pending automatic preview, so it cannot start while the screen is hidden.
        mHandler.removeMessages(MSG_START_MUSIC);
        mScene.release();
        // Pairs with the registration made in onResume.
        unregisterReceiver(mBroadcastReceiver);
        if (!SteelDataType.isEmpty(myAdapter)) {
            String ringUrl = myAdapter.getFocusedInfor();
            if (!SteelDataType.isEmpty(ringUrl)) {
                // When leaving for the detail screen, the preview is kept. Otherwise the focused
                // row's URL is stopped and isPaused marks that the preview should restart on
                // return.
                if (!forwardDetailActivity) {
                    isPaused = true;
                    doPlayOrPause(ringUrl, 0);
                }
            }
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Registered first, so start and stop broadcasts are caught from the moment the screen
        // resumes.
        registerReceiver();

        Log.i("aaa", "tag:8");
        Log.i("aaa", "forward:" + forwardDetailActivity + "   isdetail:" + isDetailPause);
        // 从详情界面返回的时候，更新动画显示
        if (forwardDetailActivity) {
            // Coming back from the detail screen with set_ring focused, the row's animation view
            // is started again and made visible.
            View view = myVerticalScrollView.findFocus();
            if (view != null && view.getId() == R.id.set_ring) {
                View listenView = (View) view.getParent();
                View anim_view = listenView.findViewById(R.id.anim_view);
                if (anim_view != null) {
                    Drawable animDrawable = anim_view.getBackground();
                    if (animDrawable != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.start();
                        anim_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // 从详情页或暂停状态返回时，重新开始试听
        if ((forwardDetailActivity && isDetailPause) || isPaused) {
            forwardDetailActivity = false;
            isDetailPause = false;
            isPaused = false;
            ListenState = STATE_PAUSE;
            mHandler.removeMessages(MSG_START_MUSIC);
            Message message = new Message();
            message.what = MSG_START_MUSIC;
            message.obj = myVerticalScrollView.findFocus();
            isReadyToPlay = true;
            mHandler.sendMessageDelayed(message, 1000);
        } else {
            forwardDetailActivity = false;
            isDetailPause = false;
        }
        // Re-initialises the scene released in onPause.
        mScene.init(this);
        super.onResume();
    }

    /**
     * 初始化传递进来的歌手名和歌名
     */
    private void initSearch(Intent intent) {
        // With no network, no request is started and the error path closes the screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessage(NET_NO_CONNECTED_INTERNET);
            return;
        } else {
            // An extras bundle carrying lzMusicInfo starts a song-specific lookup on a new thread.
            // A bundle without it starts no request. An intent without extras runs the keyword
            // search.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final ValvilinMusicInfo musicInfo = (ValvilinMusicInfo) bundle
                        .getSerializable("lzMusicInfo");
                if (musicInfo != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            requestRingDate(musicInfo);
                        }
                    }.start();
                }
            } else {
                getSearchHotRingTag("热门");
            }
        }

    }

    /**
     * Runs on a worker thread. It combines a general list cached under "021" with a song-specific
     * search cached under the song id. Each of the two comes from CacheData when present, and
     * otherwise from RingHttpUtil, after which it is stored. The parsed list goes back to
     * mHandler.
     */
    private void requestRingDate(ValvilinMusicInfo musicInfo) {
        LogUtil.i("lele", "requestRingDate   " + musicInfo);
        List<String> singerList = musicInfo.getSingerList();
        String singer = "";
        // Only the first singer is used. An empty or null singer list leaves singer as "", and the
        // song-specific search is then skipped.
        if (singerList != null && singerList.size() > 0) {
            singer = singerList.get(0);
        }

        String singerResult = "";

        String hotResult = "";
        if (!isHotRingNotExist()) {
            hotResult = CacheData.getInstance().getRing("021");
            LogUtil.i("lele", "从缓存中取 021" + "  hotResult" + hotResult);
        } else {
            hotResult = RingHttpUtil.get_progcontent("021");
            CacheData.getInstance().putRing("021", hotResult);
            LogUtil.i("lele", "网络请求 021" + "  hotResult" + hotResult);
        }

        List<RingModel> list = new ArrayList<RingModel>();

        if (singer != null && !"".equals(singer)) {
            if (CacheData.getInstance().hasRing(musicInfo.getSongId())) {
                singerResult = CacheData.getInstance().getRing(musicInfo.getSongId());
                LogUtil.i("lele", "从缓存中取 singerResult");
            } else {
                // The query is the song name and the singer joined by one space. For example, song
                // "A" and singer "B" give "A B".
                singerResult = RingHttpUtil.getSearchingKuyin(musicInfo.getSongName() + " "
                        + singer);
                CacheData.getInstance().putRing(musicInfo.getSongId(), singerResult);
                LogUtil.i("lele", "网络请求 singerResult");
            }

        }

        // One usable string is enough for parsing. Empty strings and the literal "null" do not
        // count as usable.
        if ((singerResult != null && !"".equals(singerResult) && !"null".equals(singerResult))
                || (hotResult != null && !"".equals(hotResult) && !"null".equals(hotResult))) {
            list = mParseUtil.parseHotAndSingerCailingData(singerResult, hotResult);
        }

        // An empty list is reported as 8100, so 8104 always carries a list with at least one
        // entry.
        if (list != null && list.size() > 0) {
            Message message = Message.obtain();
            message.what = 8104;
            message.obj = list;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(8100);
        }

    }

    /**
     * Returns true when the cached "021" entry is null or empty, which tells requestRingDate to
     * fetch it. It reads the cache map directly, not through hasRing.
     */
    public boolean isHotRingNotExist() {
        boolean isExist = false;
        String strs = CacheData.getInstance().ringCacheData.get("021");
        if (strs == null || "".equals(strs)) {

            isExist = true;
        }

        return isExist;
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver = null;
        }
        isPaused = false;
        // Stops the service that onCreate started.
        stopService(new Intent(this, PlayMusicService.class));
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTVClick(View view) {
        RingModel ringModel = (RingModel) view.getTag();
        Intent intent = new Intent(this, DetailActivity.class);
        String resName = ringModel.getResName();
        String resSinger = ringModel.getResSinger();
        String resNo = ringModel.getResNo();
        String restype = ringModel.getRestype();
        String resFileUrl = ringModel.getResFileUrl();

        intent.putExtra("resName", resName);
        intent.putExtra("resSinger", resSinger);
        intent.putExtra("resNo", resNo);
        intent.putExtra("resFileUrl", resFileUrl);
        intent.putExtra("resType", restype);
        intent.putExtra("ListenState", ListenState);
        // When an automatic preview is still pending, a playing row is toggled off first and the
        // detail screen is told through the MSG_START_MUSIC extra.
        if (mHandler.hasMessages(MSG_START_MUSIC)) {
            if (ListenState == STATE_PLAY) {
                mOnPreListenListener.onPreListen(inListenButton);
            }
            intent.putExtra("MSG_START_MUSIC", true);
        }
        // Must be set before startActivity, because the onPause that follows reads it to keep the
        // preview running.
        forwardDetailActivity = true;
        startActivity(intent);
        // Only the row's animation is stopped here. The button label and ListenState are left
        // unchanged.
        if (inListenTextView != null) {
            Drawable animDrawable2 = inListenTextView.getBackground();
            if (animDrawable2 != null) {
                AnimationDrawable animationDrawable2 = (AnimationDrawable) animDrawable2;
                animationDrawable2.stop();
                inListenTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts the 30000 ms timeout before the blocking network call. A non-null result is handed to
     * the parser together with mHandler, so the parser posts the outcome itself. A null result
     * posts 8100.
     */
    private void getSearchHotRingTag(final String keyWord) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(MSG_NO_RESPONSE, 30000);
                String hotResult = RingHttpUtil.get_progcontent(keyWord);
                if (hotResult != null) {
                    mParseUtil.parseSearchringDateByHot(hotResult, mHandler);
                } else {
                    mHandler.sendEmptyMessage(8100);
                }

            }
        }).start();
    }

    private void getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
    }


    private void registerReceiver() {
        // A new receiver for the playback start and stop actions is created on each call.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.action.StartMediaPlayer");
        mIntentFilter.addAction("com.action.StopMediaPlayer");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * 带有提醒框
     */
    private Toast getToast(String tip) {
        // The toast uses a custom layout inflated with the application context, so it does not
        // hold a reference to this activity.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.ring_toast_layout, null);
        TextView tv = (TextView) layout.findViewById(R.id.ring_toast_tv);
        tv.setText(tip);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.setDuration(2000);
        return toast;
    }

    @Override
    public void onExecute(Intent intent) {
        try {
            // Ignores intents that are not tagged for this scene or carry no _command. The ids 101
            // to 107 match the keys that onQuery publishes.
            if (!intent.hasExtra("_scene")
                    || !intent.getStringExtra("_scene").equals("RingActivity.class")
                    || !intent.hasExtra("_command")) {
                return;
            }
            mFeedback.begin(intent);
            String string = intent.getStringExtra("_command");
            Log.i("aaa", "string---------" + string);
            // Except for 101 and 107, commands act on the focused view and are dropped when
            // nothing has focus. Any other command string is treated as a row index and goes to
            // handleSongName.
            View focusView = myVerticalScrollView.findFocus();
            if ("101".equals(string)) {
                handleFinishActivity();
            } else if ("107".equals(string)) {
                handleReturnMain();
            } else if ("102".equals(string)) {
                if (focusView != null) {
                    handlePreListen(focusView);
                }
            } else if ("103".equals(string)) {
                if (focusView != null) {
                    handlePause(focusView);
                }
            } else if ("104".equals(string)) {
                if (focusView != null) {
                    handlePrivious(focusView);
                }
            } else if ("105".equals(string)) {
                if (focusView != null) {
                    handleNext(focusView);
                }
            } else if ("106".equals(string)) {
                if (focusView != null) {
                    handleSetRing(focusView);
                }
            } else {
                if (focusView != null) {
                    handleSongName(string, focusView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens MainActivity with selectid 0 and does not finish this activity.
     */
    private void handleReturnMain() {
        mFeedback.feedback("返回主菜单", 2);
        Intent myintent = new Intent();
        myintent.setClass(this, MainActivity.class);
        myintent.putExtra("selectid", 0);
        startActivity(myintent);

    }

    /**
     * 返回
     */
    private void handleFinishActivity() {
        mFeedback.feedback("返回", 2);
        finish();
    }

    /**
     * 试听
     */
    private void handlePreListen(View focusView) {
        Log.i("aaa", "performClick");
        // The button label shows the row's state: 试听 means it is idle and 暂停 means it is playing.
        // Only an idle row is toggled on, so a repeated command cannot stop it.
        if (focusView.getId() == R.id.pre_listen) {
            String button_txt = ((Button) focusView).getText().toString();
            if ("试听".equals(button_txt)) {
                mFeedback.feedback("试听", 2);
                mOnPreListenListener.onPreListen(focusView);
            } else if ("暂停".equals(button_txt)) {
                mFeedback.feedback("当前正在试听", 4);
            }
        } else if (focusView.getId() == R.id.set_ring) {
            View listenView = (View) focusView.getParent();
            View view = listenView.findViewById(R.id.pre_listen);
            String button_txt = ((Button) view).getText().toString();
            if ("试听".equals(button_txt)) {
                mFeedback.feedback("试听", 2);
                view.requestFocus();
                mOnPreListenListener.onPreListen(view);
            } else if ("暂停".equals(button_txt)) {
                mFeedback.feedback("当前正在试听", 4);
            }
        }
    }

    /**
     * 暂停
     */
    private void handlePause(View focusView) {
        Log.i("aaa", "performClick");
        // When the focused row's button shows 暂停, that row is toggled off. When it shows 试听 but
        // another row is playing, inListenButton is toggled, which stops that other row.
        if (focusView.getId() == R.id.pre_listen) {
            String button_txt = ((Button) focusView).getText().toString();
            if ("暂停".equals(button_txt)) {
                mFeedback.feedback("暂停", 2);
                mOnPreListenListener.onPreListen(focusView);
            } else if ("试听".equals(button_txt)) {
                Log.i("aaa", "当前正在试听");
                if (ListenState == STATE_PLAY) {
                    mFeedback.feedback("暂停", 2);
                    mOnPreListenListener.onPreListen(inListenButton);
                } else {
                    mFeedback.feedback("当前没有歌曲播放", 4);
                }
            }
        } else if (focusView.getId() == R.id.set_ring) {
            View listenView = (View) focusView.getParent();
            View view = listenView.findViewById(R.id.pre_listen);
            String button_txt = ((Button) view).getText().toString();
            if ("暂停".equals(button_txt)) {
                mFeedback.feedback("暂停", 2);
                view.requestFocus();
                mOnPreListenListener.onPreListen(view);
            } else if ("试听".equals(button_txt)) {
                Log.i("aaa", "当前正在试听");
                if (ListenState == STATE_PLAY) {
                    mFeedback.feedback("暂停", 2);
                    mOnPreListenListener.onPreListen(inListenButton);
                } else {
                    mFeedback.feedback("当前没有歌曲播放", 4);
                }
            }
        }
    }

    /**
     * 上一首
     */
    private void handlePrivious(View focusView) {
        // The row position is the Integer tag on the row's singer TextView. The adapter moves up
        // from that position while keeping the same button type focused.
        View parentView = (View) focusView.getParent();
        TextView tv_singer = (TextView) parentView.findViewById(R.id.singer);
        int mPosition = (Integer) tv_singer.getTag();

        if (focusView.getId() == R.id.set_ring) {
            mFeedback.feedback("上一首", 2);
            myAdapter.performDown(mPosition, SET_RING, ACTION_UP);
        } else if (focusView.getId() == R.id.pre_listen) {
            mFeedback.feedback("上一首", 2);
            myAdapter.performDown(mPosition, PRE_LISTEN, ACTION_UP);
        }
    }

    /**
     * 下一首
     */
    private void handleNext(View focusView) {
        // Also reached from MyBroadcastReceiver when playback stops, so the end of a preview moves
        // the focus down one row.
        Log.i("aaa", "handleNext");
        View parentView = (View) focusView.getParent();
        TextView tv_singer = (TextView) parentView.findViewById(R.id.singer);
        int mPosition = (Integer) tv_singer.getTag();
        if (focusView.getId() == R.id.set_ring) {
            mFeedback.feedback("下一首", 2);
            myAdapter.performDown(mPosition, SET_RING, ACTION_DOWN);
        } else if (focusView.getId() == R.id.pre_listen) {
            mFeedback.feedback("下一首", 2);
            myAdapter.performDown(mPosition, PRE_LISTEN, ACTION_DOWN);
        }
    }

    /**
     * 设铃声
     */
    private void handleSetRing(View focusView) {
        Log.i("aaa", "performclick---------");

        // onTVClick needs the RingModel tag on set_ring. When pre_listen has focus, focus moves to
        // its sibling set_ring and that view is passed instead.
        if (R.id.set_ring == focusView.getId()) {
            mFeedback.feedback("设铃声", 2);
            onTVClick(focusView);
        } else if (R.id.pre_listen == focusView.getId()) {
            mFeedback.feedback("设铃声", 2);
            View view = (View) focusView.getParent();
            final View set_ringView = view.findViewById(R.id.set_ring);
            set_ringView.requestFocus();
            onTVClick(set_ringView);
        }
    }

    /**
     * 选择歌曲
     */
    private void handleSongName(String string, View focusView) {
        // The command is read as a row index. For example, "3" with focus on row 1 speaks
        // mList.get(3)'s name and calls performClick(3, type, 1). An index equal to the focused
        // position only logs. Any exception, such as a tag that is not an Integer, is swallowed
        // silently.
        try {
            Integer index = SteelDataType.getInteger(string);
            // Defaults to PRE_LISTEN when the focused view is neither button.
            int type = PRE_LISTEN;
            if (focusView.getId() == R.id.set_ring) {
                type = SET_RING;
            } else if (focusView.getId() == R.id.pre_listen) {
                type = PRE_LISTEN;
            }

            View parentView = (View) focusView.getParent();
            TextView tv_singer = (TextView) parentView.findViewById(R.id.singer);

            int mPosition = (Integer) tv_singer.getTag();

            if (index == mPosition) {
                String song_name = tv_singer.getText().toString();

                Log.i("aaa", "已在当前的界面:" + song_name);
            } else {
                Log.i("aaa", "当前需要切换：" + index);
                // The name is spoken only when the index is inside mList. performClick is called
                // even when it is not.
                if (mList != null && mList.size() > index) {
                    RingModel ringModel = mList.get(index);
                    if (ringModel != null) {
                        String song_name = ringModel.getResName();
                        mFeedback.feedback(song_name, 2);
                    }
                }
                myAdapter.performClick(index, type, mPosition);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String onQuery() {
        // Builds {"_scene":"RingActivity.class","_commands":{id:[phrases]},"_fuzzy_words":{…}}.
        // The phrase arrays map spoken words to the command ids that onExecute handles.
        JSONObject filter_queryJsonObject = new JSONObject();
        JSONObject vocJsonObject = new JSONObject();
        try {
            filter_queryJsonObject.put("_scene", "RingActivity.class");
            JSONObject focusedVoc = new JSONObject();
            JSONArray arrayBack = new JSONArray();
            arrayBack.put("返回");
            arrayBack.put("退出");
            arrayBack.put("关闭");
            arrayBack.put("返回上级界面");
            focusedVoc.put("101", arrayBack);

            JSONArray arrayListen = new JSONArray();
            arrayListen.put("试听");
            focusedVoc.put("102", arrayListen);

            JSONArray arrayPause = new JSONArray();
            arrayPause.put("暂停");
            focusedVoc.put("103", arrayPause);

            JSONArray arrayUp = new JSONArray();
            arrayUp.put("上一首");
            arrayUp.put("上一个");
            focusedVoc.put("104", arrayUp);

            JSONArray arrayDown = new JSONArray();
            arrayDown.put("下一首");
            arrayDown.put("下一个");
            focusedVoc.put("105", arrayDown);

            JSONArray arraySet = new JSONArray();
            arraySet.put("设铃声");
            arraySet.put("设置铃声");
            focusedVoc.put("106", arraySet);

            JSONArray array = new JSONArray();
            array.put("返回主菜单");
            array.put("主菜单");
            focusedVoc.put("107", array);

            // When a row is focused, the adapter adds entries for its position to focusedVoc and
            // vocJsonObject.
            View view = myVerticalScrollView.findFocus();
            if (view != null) {
                View parentView = (View) view.getParent();
                Integer mPosition = (Integer) (parentView.findViewById(R.id.singer).getTag());
                myAdapter.getVisibility(mPosition, focusedVoc, vocJsonObject);
            }

            filter_queryJsonObject.put("_commands", focusedVoc);
            filter_queryJsonObject.put("_fuzzy_words", vocJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter_queryJsonObject.toString();
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getStringExtra("_scene");
            // On playback start, the recorded row is shown as playing and its animation runs.
            // ListenState becomes STATE_PLAY even when no row has been recorded.
            if (action.equals("com.action.StartMediaPlayer")) {
                if (inListenButton != null) {
                    if (!inListenButton.getText().equals("暂停")) {
                        inListenButton.setBackgroundResource(R.drawable.ring_pause_selector);
                        inListenButton.setText("暂停");
                    }
                }
                ListenState = STATE_PLAY;
                if (inListenButton != null) {
                    Drawable animDrawable = inListenTextView.getBackground();
                    if (animDrawable != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.start();
                        inListenTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // On playback stop, the recorded row's button and animation are reset and ListenState
            // becomes STATE_PAUSE. Focus then advances with handleNext, the same path as the 105
            // command.
            if (action.equals("com.action.StopMediaPlayer")) {
                Log.i(TAG, "onreceive-----");
                if (inListenButton != null && !inListenButton.getText().equals("试听")) {
                    inListenButton.setBackgroundResource(R.drawable.ring_pre_listen_selector);
                    inListenButton.setText("试听");
                }
                ListenState = STATE_PAUSE;
                if (inListenButton != null) {
                    Drawable animDrawable = inListenTextView.getBackground();
                    if (animDrawable != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) animDrawable;
                        animationDrawable.stop();
                        inListenTextView.setVisibility(View.INVISIBLE);
                    }
                    View focusView = myVerticalScrollView.findFocus();
                    if (focusView != null) {
                        handleNext(focusView);
                    }
                }
            }
        }

    }
}
