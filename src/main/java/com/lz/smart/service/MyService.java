/*
 * Handles voice requests delivered through the Xiri AppService: onCreate builds the helpers and
 * installs two listeners, one for music commands and one for local commands. A music request shows
 * a loading window, speaks a confirmation, and then checks the network and the upgrade state. The
 * upgrade check runs on a worker thread and hands control back to mHandler on the main thread. The
 * song and singer fields carry the request's values from onExecute to that handler, which starts
 * the STARTING service with them. If the stored upgrade code is 1002, MainActivity is opened
 * instead.
 */
package com.lz.smart.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.AppService;
import com.iflytek.xiri.Feedback;
import com.lz.smart.activity.MainActivity;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.music.bz.DeviceCheckBiz;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;
import com.lz.smart.view.WindowUtil;

public class MyService extends AppService {
	private final String TAG = "MyService";
	private final String FUN = "MyService";
	private Feedback mFeedback;
	private MusicApplication application;
	private DeviceCheckBiz mDeviceCheckBiz;
	private Utils utils;
	private static final int SHOW_UPGRADE_MSG = 100100;
	private static final int ENTER_MUSIC_ACTIVITY = 100101;
	private Context mContext = this;
	/**
	 * Written by onExecute and read later in mHandler's ENTER_MUSIC_ACTIVITY case, so a newer
	 * request overwrites the values an earlier, still pending request will send.
	 */
	private String singer = null;
	private String song = null;

	// 添加监听
	private IAppListener mAppListener = new IAppListener() {

		@Override
		public void onExecute(Intent intent) {

			SharedPreferenceUtil.putBoolean("isUseXiri", true);
			// A registration is made on every request, and updateReceiver unregisters itself after
			// the first broadcast it receives.
			registerCCReciver();

			// 提示加载中
			showLoadingingDialog("正在查询数据");

			LogUtil.d(TAG, "onExecute AppListener " + Uri.decode(intent.toURI()));

			// Only the music command goes further; any other _command value stops here after the
			// loading window is shown, with nothing spoken.
			String command = intent.getStringExtra("_command");
			if ("music".equals(command)) {

				// singer and song are fields, not locals, so they are cleared before this
				// request's extras are read.
				singer = null;
				song = null;
				if (intent.hasExtra("singer")) {
					singer = intent.getStringExtra("singer");
				}

				if (intent.hasExtra("song")) {
					song = intent.getStringExtra("song");
				}

				// “play 周杰伦” 前面找不到song,因此尝试用category作为song和singer混用时的替代
				if (song == null || "".equals(song)) {
					if (intent.hasExtra("category")) {
						song = intent.getStringExtra("category");
					}
				}

				// The spoken text depends on which values are non-empty: singer A with song B
				// gives 正在为您查找A的B, singer A alone gives 正在为您查找A的音乐, song B alone gives 正在为您查找音乐B,
				// and neither gives 正在为您搜索音乐.
				if (singer == null || singer.equals("")) {

					if (song != null && !"".equals(song)) {
						requestXiriSpeak(intent, "正在为您查找音乐" + song);
					} else {
						requestXiriSpeak(intent, "正在为您搜索音乐");
					}

				} else {
					if (song != null && !"".equals(song)) {
						requestXiriSpeak(intent, "正在为您查找" + singer + "的"
								+ song);
					} else {
						requestXiriSpeak(intent, "正在为您查找" + singer + "的音乐");
					}
				}

				LogUtil.i("hy", FUN + "->onExecute(): song = " + song
						+ ", singer = " + singer);

				// 处理音乐的逻辑
				handleMusicLogic();
			}
		}
	};

	/**
	 * 处理音乐的逻辑
	 */
	private void handleMusicLogic() {
		// With no connection no upgrade or music step runs, so the loading window is dismissed
		// here and a toast reports the failure.
		if (utils.isConnectedToInternet()) {
			// 检查是否需要升级
			dealRequestUpgrade();
		} else {
			// 去掉提示
			WindowUtil.dissLoadingWindow(getApplicationContext());

			Toast itoast = getToast("网络异常，请检查您的网络");
			itoast.show();
		}
	}

	/**
	 * 获取自定义的土司
	 * @param content
	 * @return Toast
	 */
	private Toast getToast(String content) {
		// This value is passed straight to setDuration instead of one of the Toast length
		// constants.
		int duration = 6000;
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.ring_toast_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.ring_toast_tv);
		tv.setText(content);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	/**
	 * The application's flag tells whether an upgrade check already ran. If it has not,
	 * startCommUpgradeCheck runs off the main thread and SHOW_UPGRADE_MSG is posted only after it
	 * returns, so checkUpgradeResult reads the stored result back on the handler's thread. If it
	 * has, the result is checked at once.
	 */
	public void dealRequestUpgrade() {
		VoiceLog.logInfo(TAG, "处理升级请求 line 141");
		boolean isResult = application.getUpgradeResult();
		if (!isResult) {
			LogUtil.d("hy",
					FUN
							+ " ===>没有发送过升级请求，需要检测升级请求");
			VoiceLog.logInfo(TAG, "没有发送过升级请求，需要检测升级请求 150");
			new Thread() {
				public void run() {
					// 发送升级检测请求
					mDeviceCheckBiz.startCommUpgradeCheck();
					mHandler.sendEmptyMessage(SHOW_UPGRADE_MSG);
				};
			}.start();
		} else {
			checkUpgradeResult();
		}
	}

	/**
	 * Created with the no-argument constructor as a field, so it uses the looper of the thread
	 * that constructs the service. SHOW_UPGRADE_MSG re-enters checkUpgradeResult.
	 * ENTER_MUSIC_ACTIVITY starts the service for the STARTING action, which
	 * ReadyToAppService.onStart accepts, passing the current song and singer fields.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_UPGRADE_MSG:
				checkUpgradeResult();
				break;
			case ENTER_MUSIC_ACTIVITY:
				LogUtil.d(TAG, "com.lz.smart.music.STARTING");
				Intent startservice = new Intent();
				startservice.putExtra("song", song);
				startservice.putExtra("singer", singer);
				startservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startservice.setAction("com.lz.smart.music.STARTING");
				// setPackage limits the intent to this app's own package.
				startservice.setPackage(MyService.this.getPackageName());
				mContext.startService(startservice);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Code 1002 in the stored UpgradeInfo dismisses the loading window and opens MainActivity. Any
	 * other code, or no UpgradeInfo at all, continues to the music flow through
	 * ENTER_MUSIC_ACTIVITY.
	 */
	private void checkUpgradeResult() {
		VoiceLog.logInfo(TAG, "要发请求么 checkUpgradeResult 166");
		UpgradeInfo upgradeInfo = application.getApkUpdataInfo();
		if (upgradeInfo != null) {
			String upgradeCode = upgradeInfo.getCode();
			// 需要升级,进入升级界面
			if ("1002".equals(upgradeCode)) {
				WindowUtil.dissLoadingWindow(mContext);
				Intent startActivity = new Intent(mContext, MainActivity.class);
				startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(startActivity);
			} else {
				// 进入音乐界面
				mHandler.sendEmptyMessage(ENTER_MUSIC_ACTIVITY);
			}
		} else {
			// 进入音乐界面
			mHandler.sendEmptyMessage(ENTER_MUSIC_ACTIVITY);
		}
	}

	private void requestXiriSpeak(Intent intent, String saywhat) {
		mFeedback.begin(intent);
		mFeedback.feedback(saywhat, 1);
	}

	// 本地命令监听
	ILocalAppListener localAppListener = new ILocalAppListener() {

		@Override
		public void onExecute(Intent intent) {
			SharedPreferenceUtil.putBoolean("isUseXiri", true);
			mFeedback.begin(intent);

			// The version command speaks V followed by APK_VERSION. 返回主页 speaks first and then
			// launches the home screen with an ACTION_MAIN, CATEGORY_HOME intent. Any other
			// command only calls begin.
			String command = intent.getStringExtra("_command");
			if ("秀控音乐版本".equals(command)) {
				mFeedback.feedback("V" + MusicApplication.APK_VERSION,
						2);
			}else if ("返回主页".equals(command)) {
				mFeedback.feedback("返回主页",
						2);
				Intent Homeintent = new Intent(Intent.ACTION_MAIN);   
				Homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				Homeintent.addCategory(Intent.CATEGORY_HOME);   
				startActivity(Homeintent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		application = (MusicApplication) getApplication();
		utils = new Utils(mContext);
		mDeviceCheckBiz = new DeviceCheckBiz(mContext);
		LogUtil.d(TAG, "create service");
		// Feedback must exist before the listeners are installed, because both listeners call it
		// as soon as a request arrives.
		mFeedback = new Feedback(this);
		this.setAppListener(this.mAppListener);
		this.setLocalAppListener(this.localAppListener);
	}

	/**
	 * 注册广播接收者
	 */
	private void registerCCReciver() {
		// The receiver handles these three check_apk actions and unregisters itself after
		// whichever one arrives first.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lz.smart.music.check_apk");
		intentFilter.addAction("com.lz.smart.music.check_apk_no");
		intentFilter.addAction("com.lz.smart.music.check_apk_error");
		registerReceiver(updateReceiver, intentFilter);
	}

	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 检查apk升级
			if ("com.lz.smart.music.check_apk".equals(action)) {
				UpgradeInfo upgradeInfo = application.getApkUpdataInfo();
				// Only code 1002 opens MainActivity here; every other outcome posts an empty
				// message with what 0 to mHandler.
				if (upgradeInfo != null && upgradeInfo.getCode().equals("1002")) {
					LogUtil.i("hy", "MyService ===>>updateReceiver  1002");
					// 跳转到升级界面
					Intent it = new Intent(context, MainActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
					/*** 去掉加载框 ***/
					WindowUtil.dissLoadingWindow(getApplicationContext());
				} else {
					mHandler.sendEmptyMessage(0);
				}
			} else if ("com.lz.smart.music.check_apk_no".equals(action)) {
				mHandler.sendEmptyMessage(0);
			} else if ("com.lz.smart.music.check_apk_error".equals(action)) {
				mHandler.sendEmptyMessage(0);
			}
			// Unregistering here means each registration made in onExecute serves exactly one
			// broadcast.
			unregisterReceiver(updateReceiver);
		}
	};
	
	/**
	 * 显示加载框
	 * @param info
	 */
	public void showLoadingingDialog(String info) {
		// 显示加载框
		WindowUtil.showLoadingWindow(getApplicationContext());
	}

	/**
	 * Nothing is set up here; all initialisation happens in onCreate.
	 */
	@Override
	protected void onInit() {
	}
}
