/*
 * Runs a music screen that shows a song list, plays the chosen item through ValvilinMediaPlayer,
 * and keeps a seek bar, waveform, cover icon and scrolling lyrics in step with playback. Work from
 * other sources goes through mHandler on the main thread: the broadcast receiver, the player
 * callback, background threads for covers, lyrics and URL resolving, timers and the manager
 * classes all post numbered messages that the handler turns into UI and playback steps.
 * musicInfoList is the shared play list, assigned from MusicApplication.musicList, and
 * currentPlayIndex marks the item being played; most methods read both. A usual path is search
 * result → message 16 or 57 → message 32 → getUrl → playMusicUrl → player event 106 → lyrics,
 * cover and progress updates. Failures go through messages 19, 1000013 and 273, which skip ahead;
 * voice commands arrive in onExecute, and onQuery publishes the words they match, including titles
 * from the current list.
 */
package com.lz.smart.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.xiri.app.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.adapter.MusicListAdapter;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.bz.ValvilinSmartMusicManage;
import com.lz.smart.bz.SmartMusiciManage;
import com.lz.smart.log.LogZ;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.lrc.LrcProcess;
import com.lz.smart.lrc.LrcView;
import com.lz.smart.mediaplayer.ValvilinMediaPlayer;
import com.lz.smart.mediaplayer.MediaEventCallback;
import com.lz.smart.net.HttpConnect;
import com.lz.smart.net.ValvilinCommandRequest;
import com.lz.smart.net.VoiceResponse;
import com.lz.smart.service.ReadyToAppService;
import com.lz.smart.updateversion.DeviceCheckBiz;
import com.lz.smart.util.GetPhotoFromMP3;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.MusicUitls;
import com.lz.smart.util.StringUtils;
import com.lz.smart.view.AnimImageView;
import com.lz.smart.view.AudioWaveDisplay;
import com.lz.smart.view.ListWithScrollBarView;
import com.paster.util.JsonUtil;
import com.smart.music.base.data.ValvilinMusicInfo;
import com.smart.music.base.data.MscMusicBean;
import com.steel.tools.data.SteelDataType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ISceneListener so the voice scene library can call onQuery for the command vocabulary
 * and onExecute for recognized commands while the scene is initialized, between onResume and
 * onStop.
 */
public class MusicActivity extends Activity implements ISceneListener {

	private GetScreenSize screenSize = null;
	/**
	 * Handler message whose obj is a cover Bitmap, or null to restore the default icon background.
	 */
	private final static int MSG_SET_ICON = 0x0100;
	/**
	 * Posted 2 s after a bad or missing play URL; its handler reschedules message 273, so a burst
	 * of failures leads to one skip.
	 */
	private final static int MSG_URL_GETPATH_EXCEPTION = 1000013;

	/**
	 * Hides searchError 1.5 s after showSearchError made it visible.
	 */
	private static final int MSG_SEARCH_DERROR_DISMISS = 1000001;

	public static final int NUMBER = 13;

	/**
	 * Static play list; the handlers assign it the same reference as MusicApplication.musicList,
	 * so pages appended to that list in message 131 show up here as well.
	 */
	public static ArrayList<ValvilinMusicInfo> musicInfoList;

	/**
	 * Index into musicInfoList of the item being played; -1 before anything plays, and briefly set
	 * to -1 so that the next step wraps from the last item back to 0.
	 */
	private int currentPlayIndex = -1;
	private SeekBar bar;

	private static final String TAG = "ryan";
	public static final String TEST_TAG = "test";

	private TextView countTV;
	private TextView listTV;
	/**
	 * song and singer hold the query terms from the last broadcast; setResultText, the adapter's
	 * singer mode and the paging check in message 131 read them.
	 */
	private String song = null;
	private String singer = null;
	private AnimImageView anim;
	private ListWithScrollBarView scrollView;

	// video player
	private ValvilinMediaPlayer valvilinPlayer;
	private Timer seekBarTimer;
	private FrameLayout playerView;

	// list
	private MusicListAdapter adapter;
	private ListView musicList;

	/**
	 * Set by a click or a voice pause, so that a second click on the same row resumes playback
	 * instead of restarting the song.
	 */
	private boolean isPaused = false;
	private Feedback mFeedback;
	private Scene mScene;
	private LinearLayout loadingText;// loading dialog
	private TextView tipText;
	private TextView progressTV;
	private TextView durationTV;
	private TextView resultTV;
	private SmartMusiciManage mSmartMusiciManage;
	/**
	 * Title/singer pairs rebuilt by getMusicFileJsonCommand whenever a list loads; onQuery sends
	 * them as the fuzzy words for the music command.
	 */
	private ArrayList<String[]> xiriList = null;
	private AudioWaveDisplay waveView;
	private Visualizer mVisualizer;
	/**
	 * Row last selected with the D-pad; messages 18 and 54 play it.
	 */
	private int foucusIndex = -1;
	/**
	 * Milliseconds added by held left/right keys, +5000 or -5000 per key-down repeat, applied on
	 * key-up and then reset to 0.
	 */
	private int seekingPosition = 0;
	/**
	 * Set once the first start event arrives; until then the waveform is drawn empty.
	 */
	private boolean isPrepared = false;

	private LinearLayout exceptionText;// exception dialog
	private TextView searchError;

	/**
	 * True while up or down is held, which blanks the waveform.
	 */
	private boolean isDown = false;
	private boolean isSeeking = false;
	/**
	 * Count of automatic skips after play errors; message 273 stops scheduling skips at 4, and
	 * setBar or an up/down key press resets it.
	 */
	private int numException = 0;

	private int currentProgress = 0;
	private int duration = 0;

	// LrcView 歌词显示控件
	private LrcView lrcView;
	private LrcProcess mLrcRead;
	private List<LrcProcess.LrcContent> lrcContentList;
	/**
	 * index, CurrentTime and CountTime persist between calls of getCurrentIndexOfLrc, so the last
	 * lyric line and times are kept while the player is paused.
	 */
	private int index = 0;
	private int CurrentTime = 0;
	private int CountTime = 0;

	private static final int UPDATE_LRC = 38;

	private ImageView iconIV;
	private TextView singerText;
	private TextView songText;
	private RelativeLayout iconContainer;

	private String currentSong;
	private String currentSinger;

	private GetPhotoFromMP3 photoUtils;
	private ValvilinSmartMusicManage manage;

	private int size = 0;// 翻页每页的歌曲数
	/**
	 * Paging query from PAGE_INDEX or message 96; paging runs only while it is non-empty, and
	 * message 131 appends a page only if this text contains the song or singer past its first
	 * character.
	 */
	private String qareContent = null;
	/**
	 * Page last requested; loadingMorePage increments it before each new request, so the first
	 * request after PAGE_INDEX asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Total pages reported by message 131 in arg1; paging stops once pageNum reaches it.
	 */
	private int pageTotal = 0;
	private int sizeTotal = 0;
	private int count = 0;// 翻页失败重连次数
	private DeviceCheckBiz biz;

	/**
	 * Receives player events by number: 106 when playback starts, 109 on an error and 110 when a
	 * song ends, as the case comments mark.
	 */
	private MediaEventCallback playerCallBack = new MediaEventCallback() {

		@Override
		public void onPlayEvent(int eventType, Bundle mBundle) {
			switch (eventType) {
			case 106: {// 开始播放
				valvilinPlayer.play();
				// Only when currentPlayIndex points into the list are the loading view hidden,
				// lyrics requested and the cover fetched.
				if (musicInfoList != null && musicInfoList.size() > currentPlayIndex && currentPlayIndex >= 0) {
					ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
					hideLoadingAnimation();// 取消加载动画
					checkLrcContent();
					getPhoto(infor);
				}
				isPrepared = true;
				// Message 49 one second later marks the row, refreshes title and times and
				// restarts the seek-bar timer.
				mHandler.sendEmptyMessageDelayed(49, 1000);
				break;

			}
			case 109: {// 播放出错
				Bundle bundle = mBundle;
				ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
				String songId = infor.getSongId();
				String songName = infor.getName();
				// The error text is only logged, together with the time elapsed since testTime,
				// which playMusicUrl sets just before playUrl.
				if (!SteelDataType.isEmpty(bundle) && bundle.containsKey("error")) {
					String error = bundle.getString("error");
					VoiceLog.test("TimeTest",
							"play music cost time : startTime = " + testTime + ","
									+ "endTime = " + System.currentTimeMillis() + "," + "costTime = "
									+ (System.currentTimeMillis() - testTime) + ", songId = " + songId + ", songName = "
									+ songName + ",error=" + error);
				}
				// Resets the icon; message 273 one second later shows the error dialog and
				// schedules the next item.
				mHandler.obtainMessage(MSG_SET_ICON, null).sendToTarget();
				Message msg = mHandler.obtainMessage();
				msg.what = 273;
				mHandler.sendMessageDelayed(msg, 1000);
				clearLrc();
				break;
			}
			case 110: {// 播放结束
				clearLrc();
				mHandler.obtainMessage(MSG_SET_ICON, null).sendToTarget();
				// If the progress label stopped short of the duration, it is set to the duration
				// so a finished song shows its full time.
				String progressString = progressTV.getText().toString();
				String durationString = durationTV.getText().toString();
				if (!SteelDataType.isEmpty(progressString) && !SteelDataType.isEmpty(durationString)
						&& !progressString.equals(durationString)) {
					progressTV.setText(durationString);
				}

				// Wraps from the last item so the list repeats: with 5 items at index 4, 4 + 1 ==
				// 5 sets the index to -1, and the next branch calls doPlayMusic(0).
				if (currentPlayIndex + 1 == musicInfoList.size()) {
					currentPlayIndex = -1;// 回归第一首
				}
				if (currentPlayIndex + 1 < musicInfoList.size()) {
					musicList.setSelection(currentPlayIndex + 1);
					doPlayMusic(currentPlayIndex + 1);
				} else {
					doPlayNextMusic();
				}
				break;
			}
			default:
				break;
			}

		}
	};
	/**
	 * Timestamp for the cost logs in getUrl, doPlayMusic and playMusicUrl; each of them resets it.
	 */
	private long time = 0;

	/**
	 * setReciver runs after initView, so messages posted from sticky broadcasts delivered on
	 * registration find the views already bound; setData runs before initView, which shows the
	 * loading view for the same not-started case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenSize=new GetScreenSize(this);

		setContentView(R.layout.activity_main);
		// Adds this activity to the application's shared activity list.
		MusicApplication.activities.add(this);
		mSmartMusiciManage = new SmartMusiciManage(this, mHandler);
		photoUtils=new GetPhotoFromMP3();
		
		// Starts the update check at once; its result comes back as message 80.
		updateVersion();
		setData();
		mScene = new Scene(this);
		mFeedback = new Feedback(this);
		
		mLrcRead = new LrcProcess();
		
		initView();
		setReciver();
		printCodeId();
		
	}

	/**
	 * @Description: 打印当前版本号和版本名
	 */
	private void printCodeId() {
		// If the package lookup throws, version code 0 and an empty version name are logged.
		int code = 0;
		String versionName = "";
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo("com.lz.smart.music", 0);
			code = info.versionCode;
			versionName = info.versionName;
		} catch (Exception e) {
		}
		VoiceLog.logInfo("VERSION CODE", code + "", "VERSION NAME", versionName);
	}

	/**
	 * Every action except START_LOADING_DATA removes its sticky copy after handling, so a later
	 * registration does not replay it.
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
		registerReceiver(myReciever, filter);
	}

	public Handler getMHandler() {
		return mHandler;
	}

	/**
	 * Shows currentSong and currentSinger, which setSongText fills in; false blanks both while
	 * lyrics are on screen.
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

	BroadcastReceiver myReciever;

	/**
	 * Turns the app's broadcasts into state changes and handler messages; LOAD_DATA_SUCCESS loads
	 * a new list, INTERNET_TEXT and INTERNET_SEARCHBY post 57 and 64, and PAGE_INDEX sets paging.
	 */
	public class MyReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lz.smart.music.LOAD_DATA_SUCCESS")) {
				// isSinger is 0 when a singer extra is present and 1 otherwise; message 16 turns 0
				// into the adapter's singer mode.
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
				// Paging is reset so a new result list does not keep loading pages of an earlier
				// query.
				qareContent = null;
				size = 0;
				pageNum = 1;
				musicInfoList = MusicApplication.musicList;
				Message msg = mHandler.obtainMessage();
				msg.obj = isSinger;
				msg.what = 16;
				mHandler.sendMessage(msg);
				setResultText();
				removeStickyBroadcast(intent);
			} else if (action.equals("com.lz.smart.music.START_LOADING_DATA")) {
				// Shows the loading animation one second later through message 53.
				mHandler.sendEmptyMessageDelayed(53, 1000);
			} else if (action.equals("com.lz.smart.music.SONG_SINGER")) {
				song = intent.getStringExtra("song");
				singer = intent.getStringExtra("singer");
				removeStickyBroadcast(intent);
			} else if (action.equals("com.lz.smart.music.INTERNET_TEXT")) {
				mHandler.sendEmptyMessage(57);
				removeStickyBroadcast(intent);
			} else if (action.equals("com.lz.smart.music.INTERNET_SEARCHBY")) {
				mHandler.sendEmptyMessage(64);
				removeStickyBroadcast(intent);
			} else if (action.equals("com.lz.smart.music.PAGE_INDEX")) {
				// Stores the paging query and page size; message 57 later starts loadingMorePage
				// with them.
				qareContent = intent.getStringExtra("qare");
				size = intent.getIntExtra("size", 0);
				LogZ.i("ryan", "qareccount =   " + intent.getStringExtra("qare") + ",size = " + intent.getIntExtra("size", 0));
				pageNum = 1;
				removeStickyBroadcast(intent);
			}

		}

	}

	/**
	 * Runs on the main thread; background threads, timers, the receiver, the player callback and
	 * the manager classes post here, so their view and list changes happen on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Unlike message 57, this path sets pageNum to 0 and qareContent to null, so no
			// further pages are fetched for this list.
			case 16: {// 数据加载完成，设置列表
				int isSinger = (Integer) msg.obj;
				hideLoadingAnimation();// 隐藏loading 框图dialog
				iconIV.setBackgroundColor(0x00000000);// 初始化的值
				iconContainer.setBackgroundResource(R.drawable.music_icon_bg);
				if (SteelDataType.isEmpty(MusicApplication.musicList)) {
					MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
				}
				// 将搜索获得的结果赋值给播放的列表musicinfolist
				pageTotal = 0;
				pageNum = 0;
				qareContent = null;
				musicInfoList = MusicApplication.musicList;
				// 加载后开始播放第一首音乐
				currentPlayIndex = 0;
				// More than 12 items shows the scroll bar; 12 or fewer hides it.
				scrollView.setMaxProgress(musicInfoList.size());
				if(musicInfoList.size() <=12){
					scrollView.hideScrollView();
				}else{
					scrollView.showScrollView();
				}
				// 根据歌名和歌手的命令集合
				xiriList = getMusicFileJsonCommand();

				// 音乐adapter
				adapter = new MusicListAdapter(getApplicationContext(), isSinger == 0 ? true : false);
				// The ListView and its listeners are bound only on the first load; later loads
				// only replace the adapter.
				if (SteelDataType.isEmpty(musicList)) {
					// 实例化listview
					musicList = scrollView.getListView();
					setListViewListener();
					musicList.requestFocus();
				}
				musicList.setAdapter(adapter);
				// 300ms后初始化地址并播放第一首
				mHandler.sendEmptyMessageDelayed(32, 300);
			}
				break;
			// Posted by message 273 two seconds after a failure, with foucusIndex already set to
			// the next item.
			case 18: {// 播放选中项
				if (musicInfoList != null && musicInfoList.size() > 0) {
					showLoadingAnimation();
					doPlayMusic(foucusIndex);
					musicList.setSelection(foucusIndex);
				}
			}
				break;
			// Removing earlier copies restarts a single 2 s countdown, so a burst of failures
			// yields one 1000013 and then one 273.
			case 19: {// 获取的地址是无效的地址
				mHandler.removeMessages(19);
				mHandler.removeMessages(MSG_URL_GETPATH_EXCEPTION);
				mHandler.sendEmptyMessageDelayed(MSG_URL_GETPATH_EXCEPTION, 2000);
				break;
			}
			// obj is read as {songId, lrcPath}, the order getLrcContent expects; an empty obj
			// clears the lyrics.
			case 20: {// 歌词搜索结果
				if (!SteelDataType.isEmpty(msg.obj)) {
					String[] array = (String[]) msg.obj;
					getLrcContent(array);
				} else {
					clearLrc();
				}
			}
				break;
			// Plays item 0; getUrl returns null when the URL must first be fetched by songId, and
			// that URL arrives later as message 64.
			case 32: {// 获取第一首的地址并播放
				if (!SteelDataType.isEmpty(musicList)) {
					musicList.requestFocus();
				}
				if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() >= 1) {
					ValvilinMusicInfo infor = musicInfoList.get(0);
					String url = getUrl(infor);

					if (!SteelDataType.isEmpty(url)) {
						playMusicUrl(url);
					}

					LogZ.i("GGGG", "musicList.isInTouchMode() = " + musicList.isInTouchMode());
					// In touch mode a ListView keeps no selection, so focus is requested from
					// touch before row 0 is selected and its view focused.
					if (musicList.isInTouchMode()) {
						musicList.requestFocus();
						musicList.requestFocusFromTouch();
					}
					currentPlayIndex = 0;
					musicList.setSelectionFromTop(currentPlayIndex, 0);
					View v = musicList.getChildAt(0);
					if (v != null) {
						v.requestFocus();
					}
				} else {
					// With no items, the bar and both time labels show zero and playback stops.
					bar.setProgress(0);
					progressTV.setText(StringUtils.getFormatString(0));
					durationTV.setText(StringUtils.getFormatString(0));
					valvilinPlayer.stop();
				}
				setSongText();
			}
				break;
			// Repeats every 100 ms while lyrics are loaded; clearLrc removes the pending copy,
			// which ends the loop.
			case UPDATE_LRC:
				mHandler.removeMessages(UPDATE_LRC);
				if (!SteelDataType.isEmpty(lrcContentList)) {
					if (lrcContentList.size() > 0) {
						lrcView.SetIndex(getCurrentIndexOfLrc());
						lrcView.invalidate();
						mHandler.sendEmptyMessageDelayed(UPDATE_LRC, 100);
					}
				}
				break;
			// obj is the URL resolved by the background thread in playMusicUrl.
			case 48:// 播放解析后的地址
				playMusicUrl((String) msg.obj);
				break;
			// Marks the playing row and shows title and times before the timer below takes over
			// the bar.
			case 49: {// 设置歌曲信息和进度
				adapter.setClickItem(currentPlayIndex, 0);
				setSongText();
				bar.setProgress((int) (valvilinPlayer.getTime() < 0 ? 0 : valvilinPlayer.getTime()));
				progressTV.setText(StringUtils.getFormatString((int) (valvilinPlayer.getTime() < 0 ? 0 : valvilinPlayer.getTime())));
				durationTV.setText(StringUtils.getFormatString((int) (valvilinPlayer.getLength() < 0 ? 0 : valvilinPlayer.getLength())));
				bar.setProgress(0);
				// Each message 49 replaces the repeating task, which posts 51 once per second to
				// refresh the bar.
				if (seekBarTimer != null) {
					seekBarTimer.cancel();
				}
				seekBarTimer = new Timer();
				seekBarTimer.schedule(new SeekBarTimer(), 0, 1000);
			}
				break;
			// Posted by SeekBarTimer.
			case 51:// 更新进度条
				setBar();
				break;
			// Hides the loading animation; getUrl schedules this 30 s ahead, and the timer in
			// initMediaPlay sends it at 20 s if loading is still shown.
			case 52:
				hideLoadingAnimation();
				break;
			case 53: {// 开始加载数据
				if (SteelDataType.isEmpty(loadingText)) {
					break;
				}
				if (exceptionText != null && exceptionText.isShown()) {
					hideExceptionDialog();
				}
				showLoadingAnimation();
			}
				break;
			// Posted 800 ms after an up/down key release; a new press removes it, so scrolling
			// through rows plays only the row where the keys stop.
			case 54:// 按键切换后播放选中项
				clearLrc();
				showLoadingAnimation();
				time = System.currentTimeMillis();
				LogZ.i("ryan", "start Playing music:" + time);
				doPlayMusic(foucusIndex);
				break;
			case 55:
				hideExceptionDialog();
				break;
			// Pending page results and retries of an earlier search are dropped first.
			case 57:// 网络搜索结果
				mHandler.removeMessages(131);
				mHandler.removeMessages(132);
				iconIV.setBackgroundColor(0x00000000);// 初始化的值
				iconContainer.setBackgroundResource(R.drawable.music_icon_bg);
				if (SteelDataType.isEmpty(MusicApplication.musicList)) {
					MusicApplication.musicList = new ArrayList<ValvilinMusicInfo>();
				}
				musicInfoList = MusicApplication.musicList;
				hideLoadingAnimation();
				setResultText();

				// 加载后开始播放第一首音乐
				currentPlayIndex = 0;
				if (musicInfoList != null && musicInfoList.size() != 0) {
					scrollView.setMaxProgress(musicInfoList.size());
					if (musicInfoList.size() <= 12) {
						scrollView.hideScrollView();
					} else {
						scrollView.showScrollView();
					}
					// 根据歌名和歌手的命令集合
					xiriList = getMusicFileJsonCommand();
					// 音乐adapter
					adapter = new MusicListAdapter(getApplicationContext(),
							singer != null && !"".equals(singer));
					if (SteelDataType.isEmpty(musicList)) {
						// 实例化listview
						musicList = scrollView.getListView();
						setListViewListener();
					}
					musicList.requestFocus();
					musicList.setAdapter(adapter);

					// Message 32 plays item 0; then the paging totals are reset and
					// loadingMorePage(false) asks for the next page if qareContent is set.
					mHandler.sendEmptyMessage(32);

					sizeTotal = 0;
					pageTotal = 0;
					loadingMorePage(false);
				} else {
					// An empty result stops playback, hides the scroll bar and clears the bar and
					// time labels.
					valvilinPlayer.stop();
					scrollView.hideScrollView();
					progressTV.setText("");
					durationTV.setText("");
					bar.setProgress(0);
					bar.setMax(0);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				break;
			// arg1 is the index the URL was fetched for; a result for any other index goes the
			// failure route through message 19, so a late URL never replaces the current item.
			case 64: {// 根据songId获取到播放地址
				int index = msg.arg1;
				VoiceLog.logInfo("GGGG", "SearchById: index = " + index + ",currentIndex = " + currentPlayIndex);
				mHandler.removeMessages(19);
				if (index == currentPlayIndex) {
					if (!SteelDataType.isEmpty(msg.obj)) {
						String[] urls = (String[]) msg.obj;
						String url = getUrl(urls);
						if (!SteelDataType.isEmpty(url)) {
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
			}
				break;
			case 80: {
				// 检测更新完成，判断是否需更新
				VoiceResponse response = (VoiceResponse) msg.obj;
				// The dialog is shown only when biz.hasUpdate reports an update for this response.
				if (!SteelDataType.isEmpty(response)) {
					if (biz.hasUpdate(response)) {
						biz.showUpdateDialog();
						if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.isPlaying()) {
							// 有更新提示时停止播放
							valvilinPlayer.stop();
						}
					}
				}
			}
				break;
			case 96:// 翻页参数
				size = msg.arg1;
				// arg1 is the page size and obj the query; unlike PAGE_INDEX this leaves pageNum
				// unchanged.
				qareContent = SteelDataType.getString(msg.obj);
				break;
			case 112: {
				if (!SteelDataType.isEmpty(biz)) {
					biz.updateDownloadProgress();
				}
			}
				break;
			case 128:
				if (!SteelDataType.isEmpty(biz)) {
					biz.hideDialog();
				}
				break;
			// Sent after lrcContentList is set; with lines the song info is hidden and the update
			// loop starts at once, otherwise message 130 shows singer and title.
			case 129:// 读取歌词完成，设置歌词
				if (!SteelDataType.isEmpty(lrcContentList) && lrcContentList.size() > 0) {
					setSongInfor(false);
					lrcView.setSentenceEntities(lrcContentList);
					mHandler.sendEmptyMessageDelayed(UPDATE_LRC, 0);
				} else {
					// 没有歌词时显示歌手和歌名
					clearLrc();
					mHandler.sendEmptyMessage(130);
				}
				break;
			case 130:
				clearLrc();
				setSongInfor(true);
				break;
			case 131: {// 加载更多页
				ArrayList<ValvilinMusicInfo> mMusicInfoList = (ArrayList<ValvilinMusicInfo>) msg.obj;
				// Totals replace the stored values only when positive, so a page without totals
				// keeps the earlier ones.
				if (msg.arg1 > 0) {
					pageTotal = msg.arg1;
				}
				if (msg.arg2 > 0) {
					sizeTotal = msg.arg2;
				}
				// A page is appended only if qareContent contains the current song or singer at a
				// position above 0; otherwise size is set to 0 and nothing is added.
				if (MusicApplication.musicList != null && MusicApplication.musicList.size() > 0 &&
						!SteelDataType.isEmpty(qareContent) &&
						((!SteelDataType.isEmpty(song) && qareContent.indexOf(song) > 0)
								|| (!SteelDataType.isEmpty(singer) && qareContent.indexOf(singer) > 0))) {
					if (mMusicInfoList != null && mMusicInfoList.size() > 0) {
						MusicApplication.musicList.addAll(mMusicInfoList);
						musicInfoList = MusicApplication.musicList;
						adapter.setList();
						size = mMusicInfoList.size();
					} else {
						size = 0;
					}
				} else {
					size = 0;
				}

				// Paging continues while the page was non-empty and pageNum < pageTotal; with
				// pageTotal 3 and pageNum 2, page 3 is requested, then 3 < 3 fails and paging
				// stops. count goes back to 0 only here.
				if (mMusicInfoList.size() > 0 && pageNum < pageTotal) {
					loadingMorePage(false);
					count = 0;
				}
			}
				break;
			// count becomes 1 and then 2, each time retrying; the third failure stops. Retries
			// pass true so pageNum is not advanced.
			case 132: {
				// 翻页异常尝试三次重连
				count++;
				if (count < 3) {
					loadingMorePage(true);
				}
				break;
			}
			case MSG_SET_ICON: {
				if (!SteelDataType.isEmpty(msg.obj)) {
					Bitmap bm = (Bitmap) msg.obj;
					LogZ.i("ryan", "SteelDataType.isEmpty(bitmap) == " + SteelDataType.isEmpty(bm));
					iconContainer.setBackgroundColor(0x00000000);
					try {
						// setBackground exists from API level 16; on older systems the
						// NoSuchMethodError falls back to setBackgroundDrawable.
						iconIV.setBackground(new BitmapDrawable(bm));
					} catch (NoSuchMethodError e01) {
						iconIV.setBackgroundDrawable(new BitmapDrawable(bm));
					}
				} else {
					iconIV.setBackgroundColor(0x00000000);
					iconContainer.setBackgroundResource(R.drawable.music_icon_bg);
				}

				break;
			}
			case 272:
				if (!SteelDataType.isEmpty(biz)) {
					biz.hideDialog();
				}
				break;
			case 273: {// 播放异常，提示后播放下一首
				hideLoadingAnimation();
				showExcetptionDialog();

				mHandler.sendEmptyMessage(130);
				// Example: four failing songs in a row send 273 four times, numException reaches
				// 4, and no further skip is scheduled until setBar or an up/down key resets it.
				if (musicInfoList != null && numException < 4) {
					if (currentPlayIndex + 1 == musicInfoList.size()) {
						currentPlayIndex = -1;
					}
					// The last item wraps to row 0, as in player event 110.
					foucusIndex = currentPlayIndex + 1;

					Message me = mHandler.obtainMessage();
					me.what = 18;
					mHandler.sendMessageDelayed(me, 2000);
					numException++;
				}
				break;
			}
			case MSG_SEARCH_DERROR_DISMISS: {
				searchError.setVisibility(View.GONE);
			}
				break;
			case MSG_URL_GETPATH_EXCEPTION:
				// Replaces any pending 273, so repeated URL errors cause one skip 100 ms later.
				if (mHandler.hasMessages(273)) {
					mHandler.removeMessages(273);
				}
				mHandler.sendEmptyMessageDelayed(273, 100);
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Set just before playUrl and read when event 109 logs the time to failure.
	 */
	private long testTime = 0;

	private String getUrl(String[] urlList) {
		String url = null;
		if (!SteelDataType.isEmpty(urlList) && urlList.length > 0) {
			for (String str : urlList) {
				if (!SteelDataType.isEmpty(str) && str.startsWith("http://")) {
					url = str;
					break;
				}
			}
		}
		LogZ.i("GGGG", "url == " + url);
		return url;
	}

	/**
	 * Besides choosing a URL, this prepares for a new song: it hides the error dialog, shows
	 * loading, schedules message 52 to hide it after 30 s, stops the player and zeroes the bar and
	 * labels. Callers check for a null result.
	 */
	private String getUrl(ValvilinMusicInfo infor) {
		time = System.currentTimeMillis();
		String url = null;
		
		if (!SteelDataType.isEmpty(exceptionText) && exceptionText.isShown()) {
			hideExceptionDialog();
		}
		showLoadingAnimation();

		mHandler.removeMessages(52);
		Message msg = mHandler.obtainMessage();
		msg.what = 52;
		mHandler.sendMessageDelayed(msg, 30000);
		valvilinPlayer.stop();
		bar.setProgress(0);
		progressTV.setText(StringUtils.getFormatString(0));
		durationTV.setText(StringUtils.getFormatString(0));
		// Online, the first non-empty URL wins; with no URLs a lookup by songId starts and null is
		// returned, the URL arriving later as message 64.
		if (MusicApplication.isInternet) {// 点歌播放或者根据搜索结果播放
			String []urls = infor.getUrlList();
			if (!SteelDataType.isEmpty(urls) && urls.length > 0) {
				for(String str : urls){
					if(str != null && str.length() > 0){
						url = str;
						break;
					}
				}
			}else{// 如果返回的url是null，则重新通过songId进行搜索
				LogZ.i("Ryan", "getUrl: infor.getSongId() = " + infor.getSongId());
				mSmartMusiciManage.searchPlayUrlById(infor.getSongId());
			}
		} else {
			// Offline, the first URL is used as it is.
			url = infor.getUrlList()[0];
		}
		LogZ.i("ryan", "start Playing music-> getUrl " + " :finish on costing time = " + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();
		return url;
	
	}

	/**
	 * Decodes the cover on a new thread from the first URL and posts it as MSG_SET_ICON; with no
	 * URLs the default icon is set at once.
	 */
	private void getPhoto(final ValvilinMusicInfo infor) {
		if(infor.getUrlList() != null && infor.getUrlList().length > 0){
			new Thread() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					LogZ.i("ryan", "getPhoto():starting get a photo");
					String url = infor.getUrlList()[0];// 目前只取第一个
					Bitmap bm = photoUtils.getBitmapFormMp3(url);
					String songId = infor.getSongId() ;
					if (SteelDataType.isEmpty(musicInfoList) || musicInfoList.size() <= 0){
						return;
					}
					ValvilinMusicInfo info = musicInfoList.get(currentPlayIndex);
					String id = info.getSongId();
					// If the current row now has a different songId, null is posted, so the
					// default icon shows instead of another song's cover.
					if(!SteelDataType.isEmpty(id) && !SteelDataType.isEmpty(songId) && id.equals(songId)){
						LogZ.i("ryan", "getPhoto(): photoUtils.getBitmapFormMp3(url) = " + SteelDataType.isEmpty(photoUtils.getBitmapFormMp3(url)));
						LogZ.i("ryan", "getPhoto(): bitmap = " + SteelDataType.isEmpty(bm));
					}else{
						// 已切换到其它歌曲，不显示该图片
						bm = null;
					}
					mHandler.obtainMessage(MSG_SET_ICON, bm).sendToTarget();
				}
			}.start();
		}else{
			iconIV.setBackgroundColor(0x00000000);// 初始化的值
			iconContainer.setBackgroundResource(R.drawable.music_icon_bg);
		}
	}

	/**
	 * Frees the cover bitmap only when the icon background is a BitmapDrawable; onDestroy calls
	 * it.
	 */
	public void recyclePhoto(){
		Drawable drawable = iconIV.getBackground();
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}

		Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
		if (bm != null && !bm.isRecycled()) {  
			bm.recycle(); 
		}
	}

	/**
	 * Does nothing while qareContent is empty; the page results are handled in message 131 and the
	 * retry in message 132.
	 */
	private void loadingMorePage(boolean isFresh) {
		LogZ.i("ryan", "loadingMorePage(): qareContent = " + qareContent);
		if (!SteelDataType.isEmpty(qareContent)) {
			if (!isFresh) {// 翻页失败重连时不进行页数变化
				pageNum++;
			}
			LogZ.i("ryan", "loadingMorePage():  !SteelDataType.isEmpty(qareContent)");
			// Size and page go as strings; after PAGE_INDEX with size 20, the first call sends the
			// query with "20" and "2".
			mSmartMusiciManage.startSearchMusicByResult(qareContent, size + "", pageNum + "");
		}
		
	}

	/**
	 * Decides how the current song gets lyrics: a cached path is read directly, a missing path
	 * starts a lookup by songId, and no songId ends with singer and title shown.
	 */
	private void checkLrcContent() {
		if(musicInfoList == null || musicInfoList.size() <= currentPlayIndex){
			mHandler.sendEmptyMessage(130);// 设置歌手和歌名
			return;
		}
		ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
		String songId = infor.getSongId();
		LogZ.i("ryan", "checkLrcContent:songId = " + songId);
		if (! SteelDataType.isEmpty(songId)) {
			String lrcPath = infor.getLrcPath();
			// The lookup result arrives as message 20, which passes it to getLrcContent.
			if(SteelDataType.isEmpty(lrcPath)){
				mSmartMusiciManage.searchLryById(songId);
			}else{
				getLrcContent(new String[]{songId, lrcPath} );
			}
		} else {
			lrcContentList = null;
			mHandler.sendEmptyMessage(129);
		}
	}

	/**
	 * array is {songId, lrcPath}; readLRC runs on a new thread and returns {success, songId,
	 * path}, read below by position.
	 */
	private void getLrcContent(final String[] array) {
		new Thread(){

			@Override
			public void run() {
				Object [] objs = mLrcRead.readLRC(array[1], array[0]);
				if(musicInfoList == null || musicInfoList.size() <= currentPlayIndex){
					lrcContentList = null;
					mHandler.sendEmptyMessage(129);
					return;
				}
				
				ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
				String songId = infor.getSongId();
				boolean isSuccessful = SteelDataType.getBoolean(objs[0]);
				String lrcPath = SteelDataType.getString(objs[2]);
				String id = SteelDataType.getString(objs[1]);
				
				// When the current songId differs from the returned id, no message is sent, so
				// lyrics of a song no longer playing are dropped.
				if(! SteelDataType.isEmpty(songId)){
					LogZ.i("Ryan","getLrcContent():songId = " + songId + ", backSongId = " + objs[1] + ",SongName = " + infor.getName());
					if(songId.equals(id) && isSuccessful){
						infor.setLrcPath(lrcPath);
						musicInfoList.set(currentPlayIndex, infor);
						lrcContentList = mLrcRead.getLrcContent();
						mHandler.sendEmptyMessage(129);
					}else if(songId.equals(id) && !isSuccessful){
						saveLrcPath(id, lrcPath);
						lrcContentList = null;
						mHandler.sendEmptyMessage(129);
					}
				}else{
					saveLrcPath(id, lrcPath);
					lrcContentList = null;
					mHandler.sendEmptyMessage(129);
				}
			}
		}.start();
	}

	/**
	 * Stores the path on the first item whose songId matches; with no match nothing changes.
	 */
	private void saveLrcPath(String songId, String lrcPath) {
		int i = 0;
		for(ValvilinMusicInfo infor : musicInfoList){
			String id = infor.getSongId();
			if(! SteelDataType.isEmpty(id) && id.equals(songId)){
				infor.setLrcPath(lrcPath);
				musicInfoList.set(i, infor);
				break;
			}else{
				i ++;
			}
		}
	}

	/**
	 * Stops the 100 ms UPDATE_LRC loop before emptying the view, so a pending update cannot redraw
	 * old lines.
	 */
	private void clearLrc() {
		mHandler.removeMessages(UPDATE_LRC);
		lrcView.setSentenceEntities(null);
		lrcView.invalidate();
	}

	// 得到要显示歌词的索引
	public int getCurrentIndexOfLrc() {
		// Times are refreshed only while playing. The chosen line has a time below CurrentTime
		// while the next line's time is above it; before the first line it is 0, past the last it
		// is the last. With lines at 1000, 5000 and 9000 ms, 6000 gives 1, 500 gives 0 and 9500
		// gives 2. If CurrentTime equals a line time or is not below CountTime, the previous index
		// is returned.
		if (valvilinPlayer.isPlaying()) {
			CurrentTime = (int) valvilinPlayer.getTime();
			CountTime = (int) valvilinPlayer.getLength();
		}
		// 还没有到第一句时，默认第一句
		if (CurrentTime < CountTime) {
			for (int i = 0; i < lrcContentList.size(); i++) {
				if (i < lrcContentList.size() - 1) {
					if (CurrentTime < lrcContentList.get(i).getLrc_time() && i == 0) {
						index = i;
					}
					if (CurrentTime > lrcContentList.get(i).getLrc_time()
							&& CurrentTime < lrcContentList.get(i + 1).getLrc_time()) {
						index = i;
					}
				}
				if (i == lrcContentList.size() - 1// 这里到最后一句了.
						&& CurrentTime > lrcContentList.get(i).getLrc_time()) {
					index = i;
				}
			}
		}
		return index;

	}
	
	/**
	 * Selection only records foucusIndex; a click on the playing row pauses it, a click on the
	 * paused row resumes it, and any other row plays.
	 */
	private void setListViewListener() {
		musicList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				foucusIndex = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 点击播放歌曲
		musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (currentPlayIndex == arg2 && valvilinPlayer.isPlaying()) {
					Pause();
					isPaused = true;
				} else if (currentPlayIndex == arg2 && isPaused) {
					isPaused = false;
					Play();
				} else {
					doPlayMusic(arg2);
				}
			}
		});
	}


	/**
	 * @Description:初始化各种控件
	 */
	private void initView() {

		// Binds all views; initMediaPlay and the player need playerView and lrcView bound first.
		bar = (SeekBar) findViewById(R.id.music_bar);
		countTV = (TextView) findViewById(R.id.playing_count);
		listTV = (TextView) findViewById(R.id.playing_list);
		anim = (AnimImageView) findViewById(R.id.music_loading);
		loadingText = (LinearLayout) findViewById(R.id.music_wait);
		tipText = (TextView) findViewById(R.id.music_tip);
		progressTV = (TextView) findViewById(R.id.bar_progress);
		durationTV = (TextView) findViewById(R.id.bar_duration);
		resultTV = (TextView) findViewById(R.id.playing_result);

		waveView = (AudioWaveDisplay) findViewById(R.id.music_wave);
		exceptionText = (LinearLayout) findViewById(R.id.music_exception);
		searchError = (TextView) findViewById(R.id.music_search_error);

		lrcView = (LrcView) findViewById(R.id.music_lrc);
		iconIV = (ImageView) findViewById(R.id.music_icon);
		singerText = (TextView) findViewById(R.id.music_content_singer);
		songText = (TextView) findViewById(R.id.music_content_song);
		iconContainer = (RelativeLayout) findViewById(R.id.music_icon_container);

		// 播放控件
		playerView = (FrameLayout) findViewById(R.id.music_videoview);
		//自适应布局的宽和高
		if(GetScreenSize.widthPixels == 1920 && GetScreenSize.heightPixels == 1080){
			// On a 1920 by 1080 screen, the content margins, wave size and lyric height and text
			// sizes are scaled through GetScreenSize.
			RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.music_content)).getLayoutParams();
			containerParams.topMargin = GetScreenSize.autofitY(25);
			containerParams.bottomMargin = GetScreenSize.autofitY(15);
			((RelativeLayout)findViewById(R.id.music_content)).setLayoutParams(containerParams);
		
			ViewGroup.LayoutParams waveParams = waveView.getLayoutParams();
			waveParams.width= GetScreenSize.autofitX(340);
			waveParams.height= GetScreenSize.autofitY(100);
			waveView.setLayoutParams(waveParams);
			
			ViewGroup.LayoutParams lrcParams = lrcView.getLayoutParams();
			lrcParams.height = GetScreenSize.autofitY(160);
			lrcView.setTextHeight(GetScreenSize.autofitY(55));
			lrcView.setTextSize((int)GetScreenSize.autofitText2(21), (int)GetScreenSize.autofitText2(20));
		}
		// The player gets a 1 by 1 rect and does not follow the view's size, so its surface stays
		// that small.
		Rect rect = new Rect(0,0,1,1);
		valvilinPlayer = new ValvilinMediaPlayer(this, playerView, playerCallBack, rect);
		valvilinPlayer.setNeedChangeSize(false);// 设置不跟随SurfaceView控件大小而改变
		setScrollView();
		initMediaPlay();
		// While the startup service has not run, loading stays visible; setData starts the data
		// fetch in that same case.
		if (!ReadyToAppService.isStart) {
			showLoadingAnimation();
		}
	}

	/*
	 * 响应实体按键，实现相关的操作
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sees every key before the views and always passes it on, so the ListView still moves its
		// selection on up and down.
		int keyCode = event.getKeyCode();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Each key-down, auto-repeats included, adds 5 s; setBar previews the target on
				// the bar without seeking yet.
				seekingPosition += 5000;
				isSeeking = true;
				setBar();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				seekingPosition -= 5000;
				isSeeking = true;
				setBar();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				isDown = true;
				numException = 0;
				mHandler.removeMessages(54);
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			isDown = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				int time = (int) valvilinPlayer.getTime();
				time += seekingPosition;
				isSeeking = false;
				// Clamped to 500 ms before the end: at 10000 ms with three repeats seekingPosition
				// is 15000 and the seek goes to 25000, or to 19500 if the bar maximum is 20000.
				if (time >= bar.getMax()) {
					time = bar.getMax() - 500;
				}
				valvilinPlayer.setTime(time);
				seekingPosition = 0;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				int time = (int) valvilinPlayer.getTime();
				time += seekingPosition;
				isSeeking = false;
				// A seek to 0 or below goes to 500 ms.
				if (time <= 0) {
					time = 500;
				}
				valvilinPlayer.setTime(time);
				seekingPosition = 0;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (!(SteelDataType.isEmpty(musicInfoList)) && musicInfoList.size() > 0) {
					// Down schedules playing the focused row unless that row is already playing as
					// the last one; up does the same for row 0.
					if (currentPlayIndex != foucusIndex || foucusIndex != musicInfoList.size() - 1) {
						Message msg = mHandler.obtainMessage();
						msg.what = 54;
						mHandler.removeMessages(54);
						mHandler.sendMessageDelayed(msg, 800);
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (!(SteelDataType.isEmpty(musicInfoList)) && musicInfoList.size() > 0) {
					if (currentPlayIndex != foucusIndex || foucusIndex != 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 54;
						mHandler.removeMessages(54);
						mHandler.sendMessageDelayed(msg, 800);
					}
				}

			}
		}

		return super.dispatchKeyEvent(event);

	}

	/**
	 * Back finishes the activity and is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void setScrollView() {
		scrollView = (ListWithScrollBarView) findViewById(R.id.music_list);
		scrollView.setMinBarHeightMultipleWidth(0.5f);

	}

	/**
	 * Reads time and length, adds seekingPosition while a seek key is held, and clamps: values at
	 * or above the duration become the duration, negative ones become 1. Example: time 8000 with
	 * seek -10000 gives -2000, shown as 1.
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
			currentProgress = 1;
		}

		progressTV.setText(StringUtils.getFormatString(currentProgress));
		durationTV.setText(StringUtils.getFormatString(duration));
		bar.setMax(duration);
		bar.setProgress(currentProgress);

		// Any progress refresh counts as working playback and resets the skip counter used by
		// message 273.
		numException = 0;
	}

	/**
	 * Runs only when the startup service has not started; the company and coversion strings go
	 * into the bean handed to the parse thread.
	 */
	private void setData() {
		LogZ.i("ryan", "MusicActivity->setData(): ReadyToAppService.isStart = " + ReadyToAppService.isStart);
		if (!ReadyToAppService.isStart) {
			manage = new ValvilinSmartMusicManage(new ValvilinCommandRequest());
			MscMusicBean bean = new MscMusicBean();
			String company = getResources().getString(R.string.company);
			String coversion = getResources().getString(R.string.coversion);
			bean.setCompany(company);
			bean.setCoversion(coversion);
			// 放在子线程中去将数据提交
			MusicUitls.startParseMscThread(this, manage, bean);
		}
	}

	/**
	 * The dialog hides itself 1.5 s later through message 55.
	 */
	private void showExcetptionDialog() {
		exceptionText.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(55, 1500);
	}

	private void hideExceptionDialog() {
		exceptionText.setVisibility(View.GONE);

	}

	private void showLoadingAnimation() {
		tipText.setText("正在加载中...");
		anim.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		anim.startAnimation();
	}

	private void hideLoadingAnimation() {
		loadingText.setVisibility(View.GONE);
		anim.stopAnimation();
	}

	private void showSearchError() {
		searchError.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_SEARCH_DERROR_DISMISS, 1500);
	}

	/**
	 * Attaches a Visualizer to the player's audio session with the smallest capture size and half
	 * the maximum rate, capturing waveform data only, no FFT.
	 */
	@SuppressLint("NewApi")
	private void initMediaPlay() {
		if (!SteelDataType.isEmpty(mVisualizer)) {
			// Releases any earlier Visualizer before a new one is made.
			mVisualizer.release();
		}
		lrcView.setMusicPlayer(valvilinPlayer);
		// One-shot check after 20 s: if loading is still visible, message 52 hides it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (loadingText.isShown() && anim.isShown()) {
					mHandler.sendEmptyMessage(52);
				}
			}
		}, 20000);

		mVisualizer = new Visualizer(valvilinPlayer.getAudioSessionId());
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				// The wave is drawn empty before the first start event, while up or down is held
				// and while not playing.
				if (isPrepared) {
					if (isDown || !valvilinPlayer.isPlaying()) {
						waveView.UpdateAudioWaveDisplay(null);
					} else {
						waveView.UpdateAudioWaveDisplay(bytes);
					}
				} else {
					waveView.UpdateAudioWaveDisplay(null);
				}
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {

			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		mVisualizer.setEnabled(true);
	}

	/**
	 * Joins singers with 、, so {A, B} gives A、B; an index outside the list clears both strings.
	 */
	private void setSongText() {
		if (SteelDataType.isEmpty(musicInfoList) || musicInfoList.size() <= 0 || currentPlayIndex > musicInfoList.size() - 1 || currentPlayIndex < 0) {
			currentSong = "";
			currentSinger = "";
			return;
		}
		ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
		String str = "";
		String[] singers = infor.getSinger();
		if (!SteelDataType.isEmpty(singers) && singers.length > 0) {
			for (String singer : singers) {
				str = str + singer + "、";
			}
			if (str.endsWith("、")) {
				str = str.substring(0, str.length() - 1);
			}
		}

		currentSinger = str;

		if (SteelDataType.isEmpty(infor.getName())) {
			currentSong = "";
		} else {
			currentSong = infor.getName();
		}
	}

	/**
	 * Does nothing on the last item; otherwise advances, plays and schedules message 49 one second
	 * later.
	 */
	private void doPlayNextMusic() {
		if (canPlayNext()) {
			currentPlayIndex++;
			ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
			String url = getUrl(infor);
			if(!SteelDataType.isEmpty(url)){
				playMusicUrl(url);
			}
			mHandler.sendEmptyMessageDelayed(49, 1000);
			musicList.setSelection(currentPlayIndex);
		}
	}

	/**
	 * @Description: 开始播放选中音乐
	 * @param index
	 *            void
	 */
	private void doPlayMusic(int index) {
		// An index at or past the end wraps to 0: with 5 items, 5 plays item 0.
		LogZ.i("ryan", "start Playing music-> doPlayMusic:to here on costing time = " + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();
		currentPlayIndex = index;
		currentPlayIndex = currentPlayIndex >= musicInfoList.size() ? 0 : currentPlayIndex;
		
		ValvilinMusicInfo infor = musicInfoList.get(currentPlayIndex);
		// Message 49 is scheduled before getUrl, so the info refresh runs even when the URL
		// arrives later through message 64.
		mHandler.sendEmptyMessageDelayed(49, 100);
		String url = getUrl(infor);
		if(!SteelDataType.isEmpty(url)){
			playMusicUrl(url);
		}
		LogZ.i("ryan", "start Playing music-> doPlayMusic:finish on costing time = " + (System.currentTimeMillis() - time));
	}
	
	/**
	 * @Description: 播放上一首音乐
	 */
	private void doPlayBack() {
		// Plays the item before the current one; onExecute calls it only when currentPlayIndex >
		// 0.
		int index = currentPlayIndex - 1;
		musicList.setSelection(index);
		doPlayMusic(index);
	}
	/**
	 * True only when an item exists after currentPlayIndex.
	 */
	private boolean canPlayNext() {
		boolean state = false;
		if (musicInfoList != null && musicInfoList.size() > 0 && currentPlayIndex < musicInfoList.size() - 1) {
			state = true;
		}

		return state;
	}

	private void playMusicUrl(String url) {
		time = System.currentTimeMillis();
		
		// 百度音乐播放地址 －》新地址
		if (url.startsWith("http://music.baidu.com")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url2 = dec_url(url);
					if (SteelDataType.isEmpty(url2)) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								doPlayNextMusic();
							}
						});
					} else {
						mHandler.obtainMessage(48, url2).sendToTarget();
					}
				}
			}).start();

		} else {// 音乐播放地址
			// An empty URL shows the error dialog and skips to the next song.
			if (url.equals("")) {
				showExcetptionDialog();
				doPlayNextMusic();
			} else {
				adapter.setClickItem(currentPlayIndex, 0);
				mHandler.removeMessages(UPDATE_LRC);
				LogZ.i("GGGG", "songName = " + musicInfoList.get(currentPlayIndex).getName() + ", url = " + url);
				VoiceLog.logInfo(
						"MusicActivity->playMusicUrl():playing music ::songName = " + musicInfoList.get(currentPlayIndex).getName()
								+ ", url = " + url);
				currentProgress = 0;
				duration = 0;
				// Message 130 shows singer and title until lyrics replace them.
				mHandler.sendEmptyMessage(130);
				setSongText();
				LogZ.i("ryan", "start Playing music-> doPlayMusic:before setVideoPath  on costing time = "
						+ (System.currentTimeMillis() - time));
				long countTimer = System.currentTimeMillis();
				testTime = System.currentTimeMillis();
				valvilinPlayer.playUrl(url, false);
				LogZ.i("ryan", "start Playing music-> doPlayMusic:after setVideoPath  on costing time = " + (System.currentTimeMillis() - countTimer));
			}
		}
		LogZ.i("ryan", "start Playing music-> doPlayMusic:finish on costing time = " + (System.currentTimeMillis() - time));
	}

	/**
	 * Maps a voice phrase to a row, or -1. A $2 marker after the first character means title plus
	 * singer: music is the text before the first ==, singer the text after the last ==, left null
	 * if nothing follows. $1 means title only; otherwise the whole phrase is the title.
	 */
	private int getPositionOfAdapter(String song) {
		int index = -1;
		String music = null;
		String singer = null;
		if (song.indexOf("$2") > 0) {
			music = song.substring(0, song.indexOf("=="));
			// 判断歌名中无歌手
			if (song.lastIndexOf("==") + 2 < song.length()) {
				singer = song.substring(song.lastIndexOf("==") + 2);
			}
		} else if (song.indexOf("$1") > 0) {
			music = song.substring(0, song.indexOf("=="));
		} else {
			music = song;
		}
		if (!(SteelDataType.isEmpty(musicInfoList)) && musicInfoList.size() > 0) {
			int size = musicInfoList.size();
			for (int i = 0; i < size; i++) {
				String name = musicInfoList.get(i).getName();
				String sg[] = musicInfoList.get(i).getSinger();

				if (!SteelDataType.isEmpty(name)) {
					// Names lose the punctuation and spaces in this pattern, the same set
					// getMusicFileJsonCommand removes, so they match the words onQuery published.
					name = name.replaceAll("(\\：|\\!|\\！|\\，|\\·|\\:|\\,|\\(|\\)|\\+|\\.|\\\")|\\ ", "");
					// A match of the whole phrase with the cleaned name wins first.
					if (name.equals(song)) {
						index = i;
						break;
					}
				}

				if (song.indexOf("$2") > 0) {
					String singerText = "";
					if (!SteelDataType.isEmpty(sg) && sg.length > 0) {
						for (String str : sg) {
							singerText = singerText + str;
						}
					}
					// For a $2 phrase a row needs both parts: the cleaned name equals music, and
					// the concatenated singers equal singer or singer is the literal text null.
					LogZ.i("ryan", "name = " + name + ",sg = " + singerText + ",singer =" + singer + ",music = " + music);
					// 需要同时确定了名字和歌手
					if (!SteelDataType.isEmpty(singer) && name.equals(music)
							&& (singerText.equals(singer) || singer.equals("null"))) {
						index = i;
						break;
					}
				} else {
					if (song.indexOf("$1") > 0) {
						if (!SteelDataType.isEmpty(name) && name.equals(music)) {// 命令指定了歌名
							index = i;
							break;
						}
					}
				}

			}
		}
		return index;
	}

	public Handler getHandler(){
		return mHandler;
	}
	
	
	/**
	 * Works in whole seconds: at 95.4 s, going back 10 gives 85 s; at 3 s, going back 10 restarts
	 * the song.
	 */
	private void BackwardTime(int seekSecond) {
		if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {
			int now = (int) valvilinPlayer.getTime() / 1000;
			if (now < seekSecond) {
				RestartPlay();
			} else {
				bar.setProgress(now * 1000);
				valvilinPlayer.setTime((now - seekSecond) * 1000);
			}
		}

	}

	/**
	 * Works in whole seconds: with a 200 s song at 190 s, forward 30 exceeds the remaining 10 and
	 * goes to 199 s; forward 5 goes to 195 s.
	 */
	private void ForwardTime(int backSecond) {
		if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {
			int duration = (int) valvilinPlayer.getLength() / 1000;
			int now = (int) valvilinPlayer.getTime() / 1000;
			int second;
			second = (duration - now < backSecond) ? duration - 1 : backSecond + now;
			valvilinPlayer.setTime(second * 1000);
			bar.setProgress(second * 1000);
		}

	}

	/**
	 * With a 200 s song, 250 goes to 199 s, -5 to 0 and 60 to 60 s; nothing happens before
	 * playback time passes 0.
	 */
	private void SeekToTime(int backSecond) {
		if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.getTime() > 0) {
			int duration = (int) valvilinPlayer.getLength() / 1000;
			int second;
			second = (duration <= backSecond) ? duration - 1 : (backSecond < 0) ? 0 : backSecond;
			valvilinPlayer.setTime(second * 1000);
			bar.setProgress(second * 1000);
		}
	}

	/**
	 * Restarting replays the current item from scratch, URL lookup included.
	 */
	private void RestartPlay() {
		doPlayMusic(currentPlayIndex);
	}

	/**
	 * Marks the row as paused in the adapter only when the player was playing.
	 */
	private void Pause() {
		if (!SteelDataType.isEmpty(valvilinPlayer) && valvilinPlayer.isPlaying()) {
			valvilinPlayer.pause();
			adapter.setClickItem(currentPlayIndex, 1);
		}
	}

	/**
	 * Requires an adapter, since the row state is updated after play.
	 */
	private void Play() {
		if (!SteelDataType.isEmpty(valvilinPlayer) && adapter != null) {
			valvilinPlayer.play();
			adapter.setClickItem(currentPlayIndex, 0);
		}
	}

	private void doPlayNext() {
		musicList.setSelection(currentPlayIndex + 1);
		doPlayMusic(currentPlayIndex + 1);
	}

	private void onPlayFinished() {
		finish();
	}

	/**
	 * Returns the response from HttpConnect for URLs on that host; any other URL comes back
	 * unchanged.
	 */
	private String dec_url(String baseurl) {
		if (baseurl.startsWith("http://music.baidu.com")) {
			HttpConnect httpconnect = new HttpConnect();
			baseurl = httpconnect.getResponseFromUrl(baseurl);
		}
		return baseurl;
	}

	// //////////命令的执行/////////////

	/**
	 * @Title: preControl @Description: previous page
	 */
	private void preControl() {
		// Scrolls up by one screen of rows: with rows 12 to 23 visible, cv is 11 and row 1 goes to
		// the top; below 0 it stops at row 0.
		int pos = musicList.getFirstVisiblePosition();
		int lastpos = musicList.getLastVisiblePosition();
		int cv = lastpos - pos;
		if (pos - cv >= 0) {
			musicList.setSelectionFromTop(pos - cv, 0);
		} else {
			musicList.setSelectionFromTop(0, 0);
		}
	}

	/**
	 * @Title: nextControl @Description: next page
	 */
	public void nextControl() {
		// Puts the last visible row at the top: with rows 0 to 11 visible and 30 items, row 11
		// goes to the top. Near the end it shows the last size - cha rows.
		int pos = musicList.getLastVisiblePosition();
		int fir = musicList.getFirstVisiblePosition();
		int cha = pos - fir;
		int size = adapter.getCount();
		if (pos + cha <= size) {
			musicList.setSelectionFromTop(pos, 0);
		} else if (size - 1 == cha) {
			musicList.setSelection(size - 1);
		} else {
			musicList.setSelectionFromTop(size - cha, 0);
		}
	}

	/**
	 * Builds one {title, singers} pair per item with punctuation removed; the singer part is null
	 * when the list came from a singer search. Any exception leaves the pairs built so far.
	 */
	public ArrayList<String[]> getMusicFileJsonCommand() {
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		try {
				if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
					int size = musicInfoList.size();
					for (int i = 0; i < size; i++) {
						String sg = "";// 获取所有歌手名字，防止出现多个歌手的情况
						ValvilinMusicInfo infor = musicInfoList.get(i);
						String title = infor.getName().replaceAll("(\\：|\\!|\\！|\\，|\\·|\\:|\\,|\\(|\\)|\\+|\\.|\\\")|\\ ", "");
						if (SteelDataType.isEmpty(singer)) {
							if (!SteelDataType.isEmpty(infor.getSinger()) && infor.getSinger().length > 0) {
								for (String str : infor.getSinger()) {
									sg = sg + str;
								}
								sg = sg.replaceAll("(\\：|\\!|\\！|\\，|\\·|\\:|\\,|\\(|\\)|\\+|\\.|\\\")|\\ ", "");
							}
						} else {// 如果是根据歌手搜索的音乐，将歌手置为null
							sg = null;
						}
						arrayList.add(new String[] { title, sg });
					}
				}
		} catch (Exception e) {
		}
		return arrayList;
	}

	/**
	 * Composes the header from singer and song, prefixing the not-found text when the list is
	 * empty; listTV shows the hot-list label with no query, nothing when not found and the search
	 * label otherwise.
	 */
	private void setResultText() {
		String result = "";
		boolean isSinger = false;
		if (!SteelDataType.isEmpty(singer)) {
			result += singer + "的";
			isSinger = true;
		}
		if (!SteelDataType.isEmpty(song)) {
			result += song;
		} else{
			if(isSinger){
				result += "歌曲";
			}
		}
		if ((SteelDataType.isEmpty(musicInfoList) || musicInfoList.size() == 0)) {
			result = "未搜索到" + result;
		}
		if (SteelDataType.isEmpty(singer) && SteelDataType.isEmpty(song)) {
			listTV.setText("热门推荐");
		} else if (result.startsWith("未搜索到")) {
			listTV.setText("");
		} else {
			listTV.setText("搜索");
		}

		String count;
		// The count label stays empty when nothing was found.
		if (SteelDataType.isEmpty(musicInfoList) || result.startsWith("未搜索到")) {
			count = "";
		} else {
			count = "共" + musicInfoList.size() + "首";
		}
		countTV.setText(count);
		resultTV.setText(result);
	}

	/**
	 * Initializing the scene on resume lets onQuery and onExecute run while the screen is in
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化语音模块
		mScene.init(this);
	}

	/**
	 * Cancels a pending first-song start, releases the scene, and System.exit(0) then ends the
	 * process.
	 */
	@Override
	protected void onStop() {
		mHandler.removeMessages(32);
		// 释放语音模块
		mScene.release();
		super.onStop();
		System.exit(0);
	}

	/**
	 * Destroys the player, releases the Visualizer and text understander, clears the service flag,
	 * unregisters the receiver and recycles the cover before killing the process.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除播放器信息
		valvilinPlayer.destroy();
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		mVisualizer = null;
		mSmartMusiciManage.releaseTextUnderstander();

		// 重置服务创建标志位
		ReadyToAppService.isStart = false;
		foucusIndex = 0;
		unregisterReceiver(myReciever);

		recyclePhoto();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// //////语音的执行////////////
	@Override
	public void onExecute(Intent intent) {
		// Handles only intents whose _scene names this activity; the _command values match the
		// keys published in onQuery, and each answer goes back through mFeedback.
		LogZ.e(TAG, "MusicActivity->onExecute(): url = " + URLDecoder.decode(intent.toURI()));
		VoiceLog.logInfo("MusicActivity->onExecute(): url = " + URLDecoder.decode(intent.toURI()));
		if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.lz.smart.music.MusicActivity")) {
			
			mFeedback.begin(intent);
			if (intent.hasExtra("_command")) {
				String cmd = intent.getStringExtra("_command");
				if ("com.lz.smart.music.BACK".equals(cmd)) {
					mFeedback.feedback("返回", 2);
					onPlayFinished();
				} else if ("com.lz.smart.music.UPDATE".equals(cmd)) {
					mFeedback.feedback("升级", 2);
					updateVersion();
				} else if ("PlayControl".equals(cmd)) {
					String action = intent.getStringExtra("_action");
					if ("PLAY".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							mFeedback.feedback("播放", 2);
							isPaused = false;
							Play();
						} else {
							mFeedback.feedback("无法播放", 1);
						}
					} else if ("PAUSE".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							mFeedback.feedback("暂停", 2);
							isPaused = true;
							Pause();
						} else {
							mFeedback.feedback("无法暂停播放", 1);
						}
					} else if ("RESUME".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							mFeedback.feedback("继续播放", 2);
							Play();
						} else {
							mFeedback.feedback("无法继续播放", 1);
						}
					} else if ("RESTART".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							mFeedback.feedback("重头播放", 2);
							RestartPlay();
						} else {
							mFeedback.feedback("无法重头播放", 1);
						}
					} else if ("SEEK".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							if (intent.getIntExtra("position", -1) != -1) {
								int backSecond = intent.getIntExtra("position", 0);
								SeekToTime(backSecond);
								mFeedback.feedback("移动到" + StringUtils.getFormatTime(backSecond), 2);
							}
						} else {
							mFeedback.feedback("无法移动播放进度", 1);
						}
					} else if ("FORWARD".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							if (intent.getIntExtra("offset", -1) != -1) {
								int seekSecond = intent.getIntExtra("offset", 0);
								ForwardTime(seekSecond);
								mFeedback.feedback("快进" + StringUtils.getFormatTime(seekSecond), 2);
							}
						} else {
							mFeedback.feedback("无法快进播放进度", 1);
						}
					} else if ("BACKWARD".equals(action)) {
						if (adapter != null && adapter.getCount() > 0) {
							if (intent.getIntExtra("offset", -1) != -1) {
								int seekSecond = intent.getIntExtra("offset", 0);
								mFeedback.feedback("后退" + StringUtils.getFormatTime(seekSecond), 2);
								BackwardTime(seekSecond);
							}
						} else {
							mFeedback.feedback("无法后退播放进度", 1);
						}
					} else if ("EXIT".equals(action)) {
						mFeedback.feedback("退出", 2);
						onPlayFinished();
					}
				} else if ("select".equals(cmd)) {
					// index is 1-based: 3 plays row 2, while 0 or a value past the list reports
					// not found.
					if (intent.getIntExtra("index", -1) != -1) {
						int index = intent.getIntExtra("index", 0);
						if (index == 0) {
							mFeedback.feedback("没有找到相关的歌曲", 1);
						} else {
							if (index - 1 < 0) {
								index = 0;
							} else {
								index--;
							}
							if (SteelDataType.isEmpty(musicInfoList) || index >= musicInfoList.size()) {
								mFeedback.feedback("没有找到相关的歌曲", 1);
							} else {
								if (index != currentPlayIndex) {
									musicList.setSelection(index);
									ValvilinMusicInfo fileIno = adapter.getItem(index);
									mFeedback.feedback(fileIno.getName(), 2);
									doPlayMusic(index);
								} else {
									mFeedback.feedback("正在播放这首歌", 1);
								}
							}
						}
					} else {
						mFeedback.feedback("没有找到相关的歌曲", 1);
					}
				} else if ("changePage".equals(cmd)) {
					if (intent.getStringExtra("_action") != null) {
						String cmd1 = intent.getStringExtra("_action");
						LogZ.i("ryan", "MusicActivity.onexe(): changePage:" + cmd1);
						if ("NEXT".equals(cmd1)) {
							if (adapter != null && adapter.getCount() > 0) {
								int index = musicList.getLastVisiblePosition();
								if (index == adapter.getCount() - 1) {
									mFeedback.feedback("已经是最后一页", 3);
								} else {
									mFeedback.feedback("下一页", 2);
									nextControl();
								}
							} else {
								mFeedback.feedback("不能切换到下一页", 1);
							}

						} else if ("PREV".equals(cmd1)) {
							if (adapter != null && adapter.getCount() > 0) {
								int index = musicList.getLastVisiblePosition();
								// A last visible position of 11 is taken as the first page.
								if (index == 11) {
									mFeedback.feedback("已经是第一页", 3);
								} else {
									mFeedback.feedback("上一页", 2);
									preControl();
								}
							} else {
								mFeedback.feedback("不能切换到上一页", 1);
							}
						} else {
							mFeedback.feedback("暂不支持该功能！", 1);
						}
					}
				} else if ("lastSong".equals(cmd)) {
					if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
						if (currentPlayIndex != musicInfoList.size() - 1) {
							int size = musicInfoList.size() - 1;
							mFeedback.feedback(musicInfoList.get(size).getName(), 2);
							doPlayMusic(size);
							musicList.setSelection(size);
						} else {
							mFeedback.feedback("正在播放这首歌", 1);
						}
					} else {
						mFeedback.feedback("没有找到要播放的音乐", 1);
					}
				} else if ("musicarray".equals(cmd)) {
					if (intent.hasExtra("music")) {
						String song = intent.getStringExtra("music");
						LogZ.i("ryan", "MusicActivity->onExecute(): " + song);
						VoiceLog.logInfo("MusicActivity->onExecute(): cmd =" + song);
						// Searches the loaded list with the phrase; no network search is made
						// here.
						int index = getPositionOfAdapter(song);
						if (index >= 0) {
							// 先在选中列表中进行搜索
							if (currentPlayIndex == index) {
								mFeedback.feedback("正在播放这首歌", 1);
							} else {
								musicList.setSelection(index);
								ValvilinMusicInfo fileIno = adapter.getItem(index);
								mFeedback.feedback(fileIno.getName(), 2);
								doPlayMusic(index);
							}
						} else {
							mFeedback.feedback("没有找到要播放的音乐", 1);
						}
					} else {
						mFeedback.feedback("没有找到要播放的音乐", 1);
					}
				} else if ("13000000".equals(cmd)) {
					if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
						if (currentPlayIndex + 1 < musicInfoList.size()) {
							mFeedback.feedback("下一首", 2);
							doPlayNext();
						} else {
							mFeedback.feedback("已经是最后一首了", 1);
						}
					} else {
						mFeedback.feedback("不能切换到下一首", 1);
					}
				} else if ("13000001".equals(cmd)) {
					if (!SteelDataType.isEmpty(musicInfoList) && musicInfoList.size() > 0) {
						if (currentPlayIndex > 0) {
							mFeedback.feedback("上一首", 2);
							doPlayBack();
						} else {
							mFeedback.feedback("已经是第一首了", 1);
						}
					} else {
						mFeedback.feedback("不能切换到上一首", 1);
					}
				} else if (cmd.equals("xunfeiMusic")) {
					mFeedback.feedback("已经打开讯飞音乐", 1);
				} else if (cmd.equals("hotCommand")) {// 热门推荐
					mFeedback.feedback("正在为您搜索歌曲", 1);
					if(SteelDataType.isEmpty(manage)){
						manage = new ValvilinSmartMusicManage(new ValvilinCommandRequest());
					}
					MscMusicBean bean = new MscMusicBean();
					String company = getResources().getString(R.string.company);
					String coversion = getResources().getString(R.string.coversion);
					bean.setCompany(company);
					bean.setCoversion(coversion);
					// 放在子线程中去将数据提交
					MusicUitls.startParseMscThread(this, manage, bean);
				}
			}
		}
	}

	/**
	 * Creates a new DeviceCheckBiz on each call; its result comes back through mHandler as message
	 * 80.
	 */
	private void updateVersion() {
		biz = new DeviceCheckBiz(this, mHandler);
		biz.startCheckUpdate();
	}

	@Override
	public String onQuery() {
		String scene = "com.lz.smart.music.MusicActivity";
		String returnCmd = "com.lz.smart.music.BACK";
		String strreturnCmd[] = new String[] { "返回", "返回上级界面", "退出" };
		String strupdate[] = new String[] { "升级", "升级版本" };
		String strnextSong[] = new String[] { "下一首", "下一个" };
		String strsendKey = "13000000";
		String strsendKey1 = "13000001";
		String strpretSong[] = new String[] { "上一首", "上一个" };
		String lastkey = "lastSong";
		String last[] = new String[] { "最后一首", "最后一首歌" };
		String playProkey = "PlayControl";
		String playProcess[] = new String[] { "$P(_PLAY)" };
		String strsendKey2 = "changePage";
		String strcommands2[] = new String[] { "$P(_PAGE)" };
		String fuzzay3key = "musicarray";
		String strCmdWord4[] = new String[] { "$W(music)" };

		String musick = "xunfeiMusic";
		String musicValue [] = new String[]{"打开讯飞音乐","讯飞音乐"};
		
		String hotCommand = "hotCommand";
		String showHotCommand [] = new String[]{"热门推荐"};
		
		HashMap<String, String[]> command = new HashMap<String, String[]>();

		command.put(returnCmd, strreturnCmd);
		command.put(strsendKey, strnextSong);
		command.put(strsendKey1, strpretSong);
		command.put(strsendKey2, strcommands2);
		command.put(playProkey, playProcess);
		command.put(lastkey, last);
		command.put(musick, musicValue);
		command.put(hotCommand, showHotCommand);
		command.put(fuzzay3key, strCmdWord4);
		command.put("select", new String[] { "$P(_SELECT)" });// 选中项的命令

		// 模糊查询关键字
		String fordayCmdKey = "music";

		// The music key carries the current titles and singers, so titles can be spoken and reach
		// the musicarray command.
		HashMap<String, ArrayList<String[]>> fuzzayWords2 = new HashMap<String, ArrayList<String[]>>();
		if (SteelDataType.isEmpty(xiriList)) {
			xiriList = new ArrayList<String[]>();
		}
		fuzzayWords2.put(fordayCmdKey, xiriList);
		JSONObject message = null;
		try {
			message = JsonUtil.makeScenceJson(scene, command, null, fuzzayWords2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = message.toString();
		LogZ.e(TAG, "MuSicActivity->onQuery():message = " + str);
		return str;
	}

	/**
	 * @Description: 定时器用于更新进度条
	 */
	private class SeekBarTimer extends TimerTask {

		@Override
		public void run() {

			try {
				// Runs on the timer thread every second; once the song has a length and has played
				// over 100 ms, it posts message 51 half a second later for setBar on the main
				// thread.
				if ((valvilinPlayer.getLength() > 0) && (valvilinPlayer.getTime() > 100)) {
					mHandler.sendEmptyMessageDelayed(51, 500);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}
}
