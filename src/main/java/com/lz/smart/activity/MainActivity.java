/*
 * Runs the main screen of a TV music app. It shows a welcome splash, then a three-page ViewPager
 * (hot recommendations, singers, about) driven by three top tab buttons and D-pad keys. The splash
 * gives way to the main layout only when the counter isWelcome reaches 3; the animation end,
 * welcome-image replies, upgrade-check outcomes and the MAIN_NEED_GO_AHEAD broadcast each add to
 * it. Cached recommendation data is shown first, and server data later replaces it when its
 * version or action differs. The voice-scene callbacks publish the commands valid on the current
 * tab or dialog (onQuery) and carry them out (onExecute), while an upgrade dialog and a
 * double-press back rule control exit.
 */
package com.lz.smart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.autoview.AutoImageView;
import com.lz.smart.autoview.AutoRadioButton;
import com.lz.smart.bz.DelecteLogThread;
import com.lz.smart.interfaces.IFocusChangeCallBack;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.CommConfig;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.RecomAppBean;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.music.bz.GetLzDataBiz;
import com.lz.smart.music.bz.RecomTypeBiz;
import com.lz.smart.statistics.OperateMessageContansts;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.OperationUtils;
import com.lz.smart.util.PackageUtil;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;
import com.lz.smart.util.XiriUtils;
import com.lz.smart.view.AboutView;
import com.lz.smart.view.LzToast;
import com.lz.smart.view.RecomTypeView;
import com.lz.smart.view.UpgradeAlertDialog;
import com.lz.smart.view.WindowUtil;
import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, page, key, focus and voice-scene listeners, so one instance is the
 * callback target for the tabs, the search box, the pager and the voice scene.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnKeyListener, View.OnFocusChangeListener,
		ISceneListener {

	private Button mBtnSearch;
	private EditText mEdtSearchInfo;
	private ViewPager mViewPager;
	private Utils mUtils;
	private GetLzDataBiz mGetLzDataBiz;
	/**
	 * Starts at 0 and only grows; setMainContentView swaps in the main layout once it is at least
	 * 3. For example, animation end (+1), welcome image reply (+1) and "no upgrade needed" (+1)
	 * give 3.
	 */
	private int isWelcome = 0;// 当数值大于等于3的时候进入主界面
	private Scene mScene;
	private Feedback mFeedback;// 语音反馈类
	private String searchInfo = "";// 输入框上输入的搜索内容
	/**
	 * Index 0..2 into topMenuRadioButtons, kept equal to the pager page; key handlers use it to
	 * return focus from the search row to the right tab.
	 */
	private int curFocusTop = 0; // 当前上面3个主按钮(推荐，歌手，我们)的焦点记录
	private static final String FUN = "MainActivity";
	private Dialog installXiriDialog = null;
	private Button xiriDialogSure = null;
	/**
	 * Index order matches viewList and pager order: 0 recommendations, 1 singers, 2 about.
	 */
	private AutoRadioButton[] topMenuRadioButtons = new AutoRadioButton[3];
	/**
	 * Time of the last back press that only showed the "press again to exit" toast; a second press
	 * inside the window finishes the activity.
	 */
	private long mBackTime = 0;
	private final static String TAG = "MainActivity";

	private static final int MESSAGE_UPGRADE_MUST = 1002; // 必升
	private static final int MESSAGE_UPGRADE_COMPATIBLE = 1003; // 可升

	public static final String MAIN_NEED_GO_AHEAD = "mainNeedGoAhead";
	public static final int MAIN_SHOW_UPGRADE_MSG = 1000223; // 显示升级信息

	private RelativeLayout welcomeView;// 欢迎页面的view
	private ImageView ivWelcome;// 欢迎页面的view
	/**
	 * Read from the launch intent's "tag" extra, default 0; only the 0 case shows the splash and
	 * lets setMainContentView run.
	 */
	private int tag;// 用于区别是否是第一次打开主页面 =0 第一次打开 !=0 从背景切回来的 不再显示欢迎页

	private Bitmap bmpWelcome;// 欢迎页的bitmap
	private ParseData mParseDataType = null;// 本地最热推荐的缓存数据
	private ParseData mParseDataSinger = null;// 本地歌手的缓存数据

	private boolean isRegisterReceiver;// musicReceiver 是否已注册 标记
	private ArrayList<View> viewList;
	private RelativeLayout mainView;
	private RecomTypeView mRecomTypeView;
	private RecomTypeView mRecomSingerView;
	private RecomTypeBiz mRecomTypeBiz;
	private AboutView mAboutView;
	private IFocusChangeCallBack mCallBack;
	/**
	 * Handler of the page now shown; voice item commands that are not tab ids are forwarded to it
	 * from mHandler.
	 */
	private Handler viewHandler = null;

	private MusicApplication mApplication;

	private CacheData mCacheData;

	/**
	 * Current upgrade dialog; back keys, voice commands and onQuery all check whether it is
	 * showing and whether its code is "1002" (the same value as MESSAGE_UPGRADE_MUST).
	 */
	UpgradeAlertDialog dialog;

	/**
	 * Builds the UI in a fixed order: the layout is inflated before initView looks up its
	 * children, initData fills viewList before initView hands the adapter to the pager, and the
	 * receiver is registered before any upgrade result can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "== in " + TAG + " onPause()  ==");
		mainView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_main, null);
		tag = getIntent().getIntExtra("tag", 0);

		// When tag is non-zero the main layout is set at once and the welcome counter is never
		// consulted again.
		if (tag == 0) {
			showWelcomeAnimation();// 启动动画
		} else {
			setContentView(mainView);// 直接显示主页面 从背景切回来
		}

		initData();
		initView();
		LogUtil.d(TAG, "显示本地数据");
		registeMusicReceiver();

		boolean isNeedSartCheckUpgrade = true;
		/*
		 * 如果没有启动 BootOkService，要自己手动启动BootOkService
		 */
		LogUtil.d("hy", "***************分隔符***********************");
		LogUtil.d("hy", "!mApplication.getIsBootOkServerStart() = "
				+ !mApplication.getIsBootOkServerStart());
		LogUtil.d("hy", " (! mApplication.getUpgradeResult()  = "
				+ (!mApplication.getUpgradeResult() ? true : false));
		// When the application reports the boot service as not running, this activity starts it
		// and skips its own upgrade check; the broadcast receiver later calls
		// dealRequestUpgrade(true) or advances the counter.
		if (!mApplication.getIsBootOkServerStart()) {
			LogUtil.d("hy", "BootOkServer not start, need start BootOkServer.");
			VoiceLog.logInfo("MainActivity", " start bootOkServer");
			Intent mIntent = new Intent();
			mIntent.setAction("com.lz.smart.music.boot_ok_server");
			mIntent.setPackage(getPackageName());
			startService(mIntent);
			isNeedSartCheckUpgrade = false;
		}
		if (mUtils.isConnectedToInternet()) {// 判断有无网络
			dealRequestUpgrade(isNeedSartCheckUpgrade);
		} else {// 无网络提示
			// Offline, the counter rises by two: once here and once through the post-increment
			// inside the log call. With the animation's +1 that reaches 3, so the main view still
			// appears without a welcome-image reply.
			isWelcome += 1;
			LogUtil.d("hy", "network error ,please check it " + (isWelcome++));

			VoiceLog.logError("MainActivity", "MainActivity start, net disconnect");
			LzToast.showLong(this, "网络异常，请检查您的网络");

		}
		// 延时1秒后创建其余页面并请求数据
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startThreadCallBack();
			}
		}, 1000);

	}

	/**
	 * 处理启动升级检测逻辑
	 * 
	 * @param startCheckUpgrade
	 */
	public void dealRequestUpgrade(boolean startCheckUpgrade) {
		// Acts only when a check is requested and the application is not logging in; otherwise it
		// returns without touching the counter. Code "1002" always opens the dialog. Code "1003"
		// opens it only the first time per application instance, tracked by the not-first-pop
		// flag. Any other code, or no info at all, counts as a finished check and adds 1 toward
		// entering the main view.
		VoiceLog.logInfo("MainActivity", "handle upgrade request action "
				+ startCheckUpgrade + "/" + mApplication.getIsLogining());
		LogUtil.d(TAG, " handle upgrade request action " + startCheckUpgrade);
		if (startCheckUpgrade && !mApplication.getIsLogining()) {
			VoiceLog.logInfo("MainActivity",
					"had upgrade info and started BootOkServer ");
			UpgradeInfo upgradeInfo = mApplication.getApkUpdataInfo();
			LogUtil.d(
					TAG,
					"handle upgrade rquest acton  && upgrade dialog is first pop ?? =>"
							+ mApplication.isNotFirstPopUpgradeDialog());
			if (upgradeInfo != null) {
				String upgradeCode = upgradeInfo.getCode();

				if (SteelDataType.getString(MESSAGE_UPGRADE_MUST).equals(
						upgradeCode)) {// 必升
					showUpgradeInfo();
					// 可升，第一次显示有更新弹框
				} else if (SteelDataType.getString(MESSAGE_UPGRADE_COMPATIBLE)
						.equals(upgradeCode) && !(mApplication.isNotFirstPopUpgradeDialog())) {
					mApplication.setNotFirstPopUpgradeDialog(true);
					showUpgradeInfo();
				} else { // 无更新信息， 不显示
					VoiceLog.logInfo("MainActivity",
							"upgradeInfo ! = null  upgrade code => "
									+ upgradeCode);
					isWelcome += 1;
					setMainContentView();
					LogUtil.d(TAG, "checked upgrade but  the app is newest  ="
							+ isWelcome);
					VoiceLog.logInfo("MainActivity",
							"checked upgrade but  the app is newest  ="
									+ isWelcome);
				}

			} else {
				isWelcome += 1;
				setMainContentView();
				LogUtil.d(TAG, "checked upgrade but no upgrade info ="
						+ isWelcome);
				VoiceLog.logInfo("MainActivity",
						"checked upgrade but no upgrade info =" + isWelcome);
			}
		}
	}

	/**
	 * 初始化资源数据
	 */
	private void initData() {
		// Registers this activity in the shared activities collection, marks the main screen as
		// on, and stores the display size in MusicApplication statics for other views to use. Only
		// the first page view (type "1") is built here; the other two come from
		// startThreadCallBack.
		mApplication = (MusicApplication) getApplication();
		mApplication.activities.add(this);
		mApplication.setIsNeedUpgrade(false);
		mScene = new Scene(this);
		mFeedback = new Feedback(this);
		mApplication.setIsMainActivityOn(true);
		mGetLzDataBiz = new GetLzDataBiz(mHandler);
		mRecomTypeBiz = new RecomTypeBiz(this);
		mCacheData = CacheData.getInstance();
		mUtils = new Utils(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MusicApplication.windowWidth = dm.widthPixels;
		MusicApplication.windowHeight = dm.heightPixels;
		MusicApplication.windowScaledDensity = dm.scaledDensity;
		LogUtil.d(TAG, "widthPixels = " + MusicApplication.windowWidth);
		LogUtil.d(TAG, "heightPixels = " + MusicApplication.windowHeight);
		LogUtil.d(TAG, "dpi = " + dm.density);// 分辨率
		viewList = new ArrayList<View>();

		mRecomTypeView = new RecomTypeView(this, "1");
		viewList.add(0, mRecomTypeView.getView());

		// 从本地Data文件中获取 本地缓存
		getLocalCache();
		// Puts the cached hot-recommendation data into page 0 right away, before any server reply.
		showLocalCache(1);
	}
	/**
	 * 放到子线程中创建主体页面
	 */
	private void startThreadCallBack() {
		// On a worker thread, builds the singer and about views, then posts message 144 so the
		// main looper appends them to viewList. The singer cache is shown, then a shared focus
		// callback is wired into all three page views, and finally fresh data for types 1 and 2 is
		// requested.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mRecomSingerView = new RecomTypeView(MainActivity.this, "2");
				mAboutView = new AboutView(MainActivity.this);
				// Sent only after both views are assigned, because case 144 reads their getView
				// results.
				mHandler.sendEmptyMessage(144);
				// 显示本地缓存-歌手页面
				showLocalCache(2);
				viewHandler = mRecomTypeView.getHandler();
				mCallBack = new IFocusChangeCallBack() {
					@Override
					public void focusCallBack(int keyCode) {
						// Callback codes: 0 returns focus to the current tab; 1 moves one tab
						// left; 2 moves one tab right. Moves past either end are ignored. For
						// example, with curFocusTop 1 and code 2, the about tab gets focus and the
						// about view's first item is focused.
						switch (keyCode) {
						case 0:
							topMenuRadioButtons[curFocusTop].requestFocus();
							break;
						case 1:
							if (curFocusTop > 0) {
								curFocusTop--;
								topMenuRadioButtons[curFocusTop].requestFocus();
								setRadioButtonSelectedSize(curFocusTop);
								if (curFocusTop == 1) { // 歌手
									mRecomSingerView
											.setRequestFocus(13);
								} else if (curFocusTop == 0) {
									mRecomTypeView
											.setRequestFocus(13);
								}
							}

							break;
						case 2:
							if (curFocusTop < 2) {
								curFocusTop++;
								topMenuRadioButtons[curFocusTop].requestFocus();
								setRadioButtonSelectedSize(curFocusTop);
								if (curFocusTop == 1) { // 歌手
									mRecomSingerView
											.setRequestFocus(0);
								} else if (curFocusTop == 2) { // 关于我们
									setViewHandler(mRecomSingerView
											.getHandler());
									mAboutView.firstViewQequestFocus();
								}
							}
							LogUtil.d("TAG", "radiobutton_recommend");
							break;
						default:
							break;
						}
					}
				};
				mRecomTypeView.setmCallBack(mCallBack);
				mRecomSingerView.setmCallBack(mCallBack);
				mAboutView.setmCallBack(mCallBack);

				getMusicServerData(1);//显示最热
				getMusicServerData(2);//显示最热歌手
			}

		}).start();
	}
	/**
	 * 初始化所有view
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// Wires each tab and the search row to this activity's listeners and starts with tab 0
		// enlarged (32sp, full alpha) and focused, matching setRadioButtonSelectedSize(0).
		mEdtSearchInfo = (EditText) mainView.findViewById(R.id.edt_searchinfo);
		mBtnSearch = (Button) mainView.findViewById(R.id.btn_start_search);
		mIvNewVersion = (AutoImageView) mainView
				.findViewById(R.id.iv_aboutus_new_detail);
		mViewPager = (ViewPager) mainView.findViewById(R.id.mViewPager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mPagerAdapter);

		topMenuRadioButtons[0] = (AutoRadioButton) mainView
				.findViewById(R.id.rb_main_type);
		topMenuRadioButtons[1] = (AutoRadioButton) mainView
				.findViewById(R.id.rb_main_singer);
		topMenuRadioButtons[2] = (AutoRadioButton) mainView
				.findViewById(R.id.rb_main_about);

		topMenuRadioButtons[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		topMenuRadioButtons[0].setAlpha(1);
		topMenuRadioButtons[0].requestFocus();

		for (AutoRadioButton rb : topMenuRadioButtons) {
			rb.setOnClickListener(this);
			rb.setOnFocusChangeListener(this);
			rb.setOnKeyListener(this);
		}

		mBtnSearch.setOnClickListener(this);
		mEdtSearchInfo.setOnKeyListener(this);
		mBtnSearch.setOnKeyListener(this);
	}

	/**
	 * Runs on the main looper; every UI change caused by data replies, the 144 page message and
	 * forwarded voice commands goes through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "====6666666666===msg=" + msg.what);
			VoiceLog.logInfo(TAG, "====6666666666===msg=" + msg.what);
			switch (msg.what) {
			/*
			 * ==========================================================================
			 * 网络请求数据部分
			 * =============================================
			 * =============================
			 */

			case 80:
			// Both codes count as "welcome image request finished" and add 1 toward showing the
			// main view.
			case 81:
				isWelcome += 1;
				setMainContentView();
				LogUtil.d(TAG, "获取新登录图完成 isWelcome=" + isWelcome);
				VoiceLog.logInfo(TAG, "获取新登录图完成 isWelcome=" + isWelcome);
				break;
			// 请求最热推荐（歌曲类型）分类 成功
			case 65552:
				// The type number, made into a string, is the key into the cached map. An update
				// is loaded and saved when there is no cache, when the action values differ, or
				// when the server maxVsn is higher. For example, cache maxVsn 4 with server 5 and
				// the same action reloads; equal versions and actions leave the cache.
				final ParseData recomTypeData = (ParseData) msg.obj;
				final String type = recomTypeData.getType() + "";
				// 获取本地缓存数据
				ParseData cacheDate = mCacheData.getParseGtData().get(type);
				if (cacheDate != null) { // 本地已经有最热推荐与歌手的缓存
					boolean ischangAction = isChangeAction(recomTypeData, cacheDate);
					if (ischangAction || cacheDate.getMaxVsn() < recomTypeData.getMaxVsn()) {
						LogUtil.i(TAG, "有更高的版本号，需要更新" + ", maxvsn = "
								+ recomTypeData.getMaxVsn() + "， type = "
								+ type);
						mRecomTypeBiz.loadRecomTypeData(recomTypeData);
						saveParseGtData(recomTypeData);// 保存最新的缓存
					} else {
						LogUtil.i(TAG, "版本号相同， type = " + type);
					}
				} else {
					mRecomTypeBiz.loadRecomTypeData(recomTypeData);
					saveParseGtData(recomTypeData);// 保存最新的缓存
				}
				break;

			/*
			 * =====================================================
			 * 应用市场数据======================================================
			 */
			case 65569:
				ParseData findAppData = (ParseData) msg.obj;
				Intent findAppIntent = new Intent();
				findAppIntent.setClass(MainActivity.this,
						RecommandActivity.class);
				findAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				List<RecomAppBean> appList = findAppData.getAppList();
				LogUtil.d(TAG, "推荐应用的size = " + appList.size());
				// One startActivity is issued per app, each with its own copy of the Intent
				// carrying that app's extras.
				for (int i = 0, size = appList.size(); i < size; i++) {
					RecomAppBean appBean = appList.get(i);
					Intent appIntent = new Intent(findAppIntent);
					appIntent.putExtra("detailimg", appBean.getBigimg());
					appIntent.putExtra("downloadPath",
							appBean.getDownload());
					appIntent.putExtra("video", appBean.getSourceurl());
					startActivity(appIntent);
				}
				// The install dialog that started this request is dismissed after the launches.
				if (installXiriDialog != null) {
					installXiriDialog.dismiss();
				}
				break;

			case 65570:
				LzToast.showShort(MainActivity.this, "服务器返回异常");
				if (installXiriDialog != null) {
					installXiriDialog.dismiss();
				}
				break;
			/*
			 * ==========================================================================
			 * 主界面显示部分 ==========================================
			 * ===============================
			 */
			case 144:// 显示viewpager 包括其余两项

				// Indices 1 and 2 follow the first page added in initData, so page order matches
				// the tab order.
				viewList.add(1, mRecomSingerView.getView());
				viewList.add(2, mAboutView.getView());
				mPagerAdapter.notifyDataSetChanged();

				whetherShowNewVersionTag();
				break;

			/*
			 * ============================================================
			 * 语音消息接收处理部分============================================
			 */
			case 10000001:
				// A key equal to a tab id only focuses that tab and returns, skipping super. Any
				// other key is copied into a new Message for the current page handler, because the
				// message being handled is still in use and cannot be sent again. A null obj
				// returns at once.
				if (msg.obj != null) {
					String key = (String) msg.obj;
					LogUtil.d("TAG", "MSG_RECEIVER_COMMAND_INFO ==" + key);
					LogUtil.d("aaa", "MSG_RECEIVER_COMMAND_INFO ==" + key);
					if (key != null) {
						int length = topMenuRadioButtons.length;
						String btnkey = "";
						for (int i = 0; i < length; i++) {
							String curkey = btnkey
									+ topMenuRadioButtons[i].getId();
							if (curkey.equals(key)) {
								LogUtil.d("TAG", "MSG_RECEIVER_COMMAND_INFO ==head");
								topMenuRadioButtons[i].requestFocus();
								return;
							}
						}
						LogUtil.d("TAG", "MSG_RECEIVER_COMMAND_INFO ==viewhander");
						Message message = new Message();
						message.what = msg.what;
						message.obj = msg.obj;
						viewHandler.sendMessage(message);
					}
					break;
				}
				return;
			}
			super.handleMessage(msg);
		}
	};
	private AutoImageView mIvNewVersion;
	/**
	 * Serves the views in viewList directly, so isViewFromObject is a plain identity check and
	 * getCount grows from 1 to 3 when message 144 arrives.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg1 == arg0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position >= 0) {
				container.removeView(viewList.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position >= 0) {
				view = viewList.get(position);
				container.addView(view);
			}
			return view;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}
	};

	public void setViewHandler(Handler handler) {
		viewHandler = handler;
	}
	/**
	 * Type 1 loads the hot cache, type 2 the singer cache; other types, or a missing cache, do
	 * nothing.
	 */
	private void showLocalCache(int type) {
		if (type == 1 && mParseDataType != null) {
			mRecomTypeBiz.loadRecomTypeData(mParseDataType);
		} else if (type == 2 && mParseDataSinger != null) {
			mRecomTypeBiz.loadRecomTypeData(mParseDataSinger);
		}
	}

	/**
	 * 获取本地缓存
	 */
	private void getLocalCache() {
		// Splits the cached map by ParseData type into the two fields; entries of any other type
		// are ignored, and a later entry of the same type replaces an earlier one.
		Map<String, ParseData> parseMap = CacheData.getInstance()
				.getParseGtData();
		for (Map.Entry<String, ParseData> entry : parseMap.entrySet()) {
			LogUtil.d(TAG, "show local data ：" + entry.getValue().getType());
			VoiceLog.logInfo(TAG, "show local cache data");
			ParseData parseData = entry.getValue();
			if (parseData.getType() == 1) { // 最热推荐缓存
				mParseDataType = parseData;
			} else if (parseData.getType() == 2) {// 歌手缓存
				mParseDataSinger = parseData;
			}
		}
	}
	/**
	 * Shows at most one dialog: when one is already showing nothing happens, otherwise a new
	 * dialog is built with MyUpgradeListener.
	 */
	private void showUpgradeInfo() {
		// 升级信息
		UpgradeInfo info = mApplication.getApkUpdataInfo();
		VoiceLog.logError(TAG, " upgrade dialog isShowing");

		if (info != null) {
			VoiceLog.logError(TAG, " info != null");
			if (dialog != null && dialog.isShowing()) {
				LogUtil.d(TAG, " upgrade dialog isShowing");
			} else {
				VoiceLog
						.logError(TAG, " dialog == null");
				dialog = new UpgradeAlertDialog(this, info,
						new MyUpgradeListener());
				dialog.show();
			}
		} else {
			LogUtil.e(TAG, "==  no upgrade info ==");
			VoiceLog.logError(TAG, " no upgrade info");
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the tab highlight, curFocusTop and viewHandler in step with the page, so forwarded
	 * voice commands reach the visible page.
	 */
	@Override
	public void onPageSelected(int position) {
		curFocusTop = position;
		LogUtil.d(TAG, "onPageSelected 当前的焦点：" + position);
		switch (position) {
		case 0:
			topMenuRadioButtons[0].requestFocus();
			topMenuRadioButtons[0].setChecked(true);
			setRadioButtonSelectedSize(0);
			LogUtil.d("TAG", "radiobutton_recommend");
			setViewHandler(mRecomTypeView.getHandler());
			break;
		case 1:
			topMenuRadioButtons[1].requestFocus();
			topMenuRadioButtons[1].setChecked(true);
			setRadioButtonSelectedSize(1);
			LogUtil.d("TAG", "radiobutton_recommend");
			setViewHandler(mRecomSingerView.getHandler());
			break;
		case 2:
			topMenuRadioButtons[2].requestFocus();
			topMenuRadioButtons[2].setChecked(true);
			setRadioButtonSelectedSize(2);
			setViewHandler(mAboutView.getHandler());
			break;
		default:
			break;
		}
	}

	/**
	 * Only the search button acts here. Empty text shows a toast; otherwise MusicActivity starts
	 * with type "msc", the text as name and parastate 2, and a loading window is shown over it.
	 */
	@Override
	public void onClick(View view) {

		if (view == mBtnSearch) {
			searchInfo = mEdtSearchInfo.getText().toString();
			if (searchInfo == null || searchInfo.equals("")) {
				LzToast.showShort(MainActivity.this, "搜索信息不能为空！");
				return;
			}
			Intent newIntent = new Intent();
			Intent intent = new Intent(MainActivity.this, MusicActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "msc");
			intent.putExtra("name", searchInfo); // 搜索
			intent.putExtra("parastate", 2);
			MainActivity.this.startActivity(intent);
			WindowUtil.showLoadingWindow(getApplicationContext());// 显示一个加载动画
			MainActivity.this.overridePendingTransition(
					R.anim.anim_activity_enter, R.anim.anim_activity_out);
			newIntent = null;
		}
	}

	/**
	 * Focusing a tab selects the matching pager page, which in turn triggers onPageSelected to
	 * restyle the tabs and switch viewHandler.
	 */
	@Override
	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);

			switch (view.getId()) {
			case R.id.rb_main_type:
				curFocusTop = 0;
				break;
			case R.id.rb_main_singer:
				curFocusTop = 1;
				break;
			case R.id.rb_main_about:
				curFocusTop = 2;
				break;
			}

			mViewPager.setCurrentItem(curFocusTop, true);
			topMenuRadioButtons[curFocusTop]
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			LogUtil.d(TAG, "onFocusChange 当前的焦点：" + curFocusTop);
		}
	}

	/**
	 * Defines D-pad moves between the tabs, the search box and the pages on key down only.
	 * Returning true consumes the key; false leaves it to default focus search, as with RIGHT on
	 * tab 0. UP from any tab goes to the search box, and DOWN goes into that tab's page.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		LogUtil.i("GGGG", "====11111111====" + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v == topMenuRadioButtons[0]) { // 最热
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					mRecomTypeView
							.setRequestFocus(0);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					mEdtSearchInfo.requestFocus();
					return true;
				default:
					break;
				}
			} else if (v == topMenuRadioButtons[1]) { // 歌手
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					mEdtSearchInfo.requestFocus();
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// 向下状态栏失去焦点
					mRecomSingerView
							.setRequestFocus(0);
					return true;
				default:
					break;
				}
			} else if (v == topMenuRadioButtons[2]) { // 我们
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mAboutView.firstViewQequestFocus();
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					mAboutView.firstViewQequestFocus();
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					mEdtSearchInfo.requestFocus();
					return true;
				}
			} else if (v == mEdtSearchInfo) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					// Focus returns to whichever tab was last recorded, not always tab 0.
					topMenuRadioButtons[curFocusTop].requestFocus();
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;

				case KeyEvent.KEYCODE_ENTER:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					LogUtil.d(TAG, "mEdtSearchInfo  KeyEvent.KEYCODE_ENTER");
					mEdtSearchInfo.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// ENTER in the search box toggles the soft keyboard instead of submitting.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					return true;
				default:
					break;
				}
			} else if (v == mBtnSearch) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					LogUtil.d(TAG, "onKey 当前的焦点：" + curFocusTop);
					topMenuRadioButtons[curFocusTop].requestFocus();
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Back key downs are always consumed. A mandatory dialog ("1002") exits at once while the
	 * splash image is still visible, and otherwise needs a second press within 1000 ms. Any other
	 * showing dialog is just dismissed. With no dialog, the double-press window is 2000 ms. Other
	 * keys pass on to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (dialog != null && dialog.isShowing()) {
					if ("1002".equals(dialog.getUpgradeInfoCode())) { // 必升
																// 返回直接退出app
						if (ivWelcome != null && ivWelcome.getVisibility() == View.VISIBLE) {
							finish();
						} else if (System.currentTimeMillis() - mBackTime > 1000) {
							LzToast.showShort(this, "再按一次，退出"
									+ getString(R.string.app_name));
							mBackTime = System.currentTimeMillis();
						} else {
							finish();
						}
					} else {
						dismissDialog();
					}
				} else if (System.currentTimeMillis() - mBackTime > 2000) {
					LzToast.showShort(this, "再按一次，退出"
							+ getString(R.string.app_name));
					mBackTime = System.currentTimeMillis();
				} else {
					finish();
				}

				return true;
			} else if (CommConfig.IsTest) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_3:
					LzToast.showShort(this, "LzToast 测试");
					break;
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Cancel and dismiss both add 1 to the counter through dismissDialog unless the update is
	 * mandatory, in which case dismiss finishes the activity.
	 */
	class MyUpgradeListener implements UpgradeAlertDialog.IUpgradeListener {

		@Override
		public void onUpgradeSureClick() {
		}

		@Override
		public void onUpgradeCancelClick() {
			if (dialog != null && dialog.isShowing()) {
				dismissDialog();
			}
		}

		@Override
		public void onDismissClick() {
			if ("1002".equals(mApplication.getApkUpdataInfo().getCode())) { // 必升
																			// 返回直接退出app
				finish();
			} else {
				dismissDialog();
			}
		}

	}

	/**
	 * 判断版本更新，显示红色提示
	 */
	private void whetherShowNewVersionTag() {
		// The badge shows only when the application reports an upgrade result and holds upgrade
		// info; both views are null-checked because this also runs from onResume and the receiver,
		// possibly before message 144.
		LogUtil.i(TAG, "whetherShowNewVersionTag"
						+ mApplication.getUpgradeResult());
		if (mApplication.getUpgradeResult()
				&& mApplication.getApkUpdataInfo() != null) {
			if (mIvNewVersion != null) {
				mIvNewVersion.setVisibility(View.VISIBLE);
			}
			if (mAboutView != null) {
				mAboutView.whetherShowVersionNotice();
			}
		} else {
			if (mIvNewVersion != null) {
				mIvNewVersion.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 关闭升级弹框并尝试进入主界面
	 */
	private void dismissDialog() {
		// Any dismissal counts as a finished upgrade step, so the splash can still give way to the
		// main view after the user postpones an update.
		dialog.dismiss();
		isWelcome += 1;
		LogUtil.d(TAG, "有 稍后更新 isWelcome+1");
		VoiceLog.logInfo(TAG, "有 稍后更新 isWelcome+1");
		setMainContentView();
	}

	/**
	 * Updates the in-memory cache first, then writes the same data to a file named by type; type
	 * 2, for example, goes to .../recom/json/2.json.
	 */
	private void saveParseGtData(ParseData mrecomData) {
		mCacheData.setParseGtData(mrecomData);
		String path = "/data/data/com.lz.smart.music/files/recom/json/"
				+ mrecomData.getType() + ".json";
		String dataString = mrecomData.getCacheJson();
		LogUtil.d(TAG, "path = " + path);
		Utils.saveRecomJsonInfo(path, dataString);
		LogUtil.i(TAG," save RecomType缓存, type = "+ mrecomData.getType() + ", maxvsn = "+ mrecomData.getMaxVsn());
	}

	/**
	 * Repeats only the type 1 request, on a new thread; used after the first voice command flips
	 * the isUseXiri preference.
	 */
	private void getMusicServerData() {
		new Thread() {
			@Override
			public void run() {
				getMusicServerData(1);
			}
		}.start();
	}

	/**
	 * 按类型请求服务器数据
	 */
	private void getMusicServerData(int type) {
		// Offline, only an error is logged and no request is made. Type 1 sends the
		// voice-assistant check result and package name, type 2 sends null and an empty string,
		// and type 5 asks for the app list shown by case 65569. Any other type is ignored.
		if (mUtils.isConnectedToInternet()) {
			int isUseXiri = XiriUtils.checkXiri(getApplicationContext());
			switch (type) {
			case 1:
				mGetLzDataBiz.getRecomTypeByTypeSnyc(this,
						type, "0", isUseXiri + "",
						XiriUtils.xiriPackName);
				break;
			case 2:
				mGetLzDataBiz.getRecomTypeByTypeSnyc(this,
						type, "0", null,
						"");
				break;
			case 5:
				mGetLzDataBiz.getFindApp(this);
				break;

			default:
				break;
			}

		} else {
			VoiceLog.logError(TAG, "in getOldServerData， network have problem”");
		}

	}
	/**
	 * The selected tab gets 32sp at full alpha and the others 30sp at half alpha; pos must be 0..2
	 * for one tab to stand out.
	 */
	@SuppressLint("NewApi")
	private void setRadioButtonSelectedSize(int pos) {
		for (int i = 0; i < topMenuRadioButtons.length; i++) {
			if (i == pos) {
				topMenuRadioButtons[i].setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 32);
				topMenuRadioButtons[i].setAlpha(1);
			} else {
				topMenuRadioButtons[i].setAlpha(0.5f);
				topMenuRadioButtons[i].setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 30);
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registeMusicReceiver() {
		// Registered for this activity's lifetime so the boot service result can move the splash
		// forward or refresh the new-version badge.
		VoiceLog.logInfo(TAG, "registeMusicReceiver MAIN_NEED_GO_AHEAD");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MAIN_NEED_GO_AHEAD);
		registerReceiver(musicReceiver, intentFilter);
		// The flag makes unregister in onDestroy a no-op when nothing is registered. The receiver is
		// registered in onCreate and stays registered until onDestroy.
		isRegisterReceiver = true;
	}

	/**
	 * 销毁广播
	 */
	private void unregisterMusicReceiver() {
		if (isRegisterReceiver) {
			unregisterReceiver(musicReceiver);
			isRegisterReceiver = false;
		}
	}

	/**
	 * Each resume finishes and removes at most one MusicActivity from the shared collection.
	 * Returning right after the removal means the loop never goes on over the changed collection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "== in " + TAG + " onResume()  ==");

		whetherShowNewVersionTag(); // 判断是否显示更新提示

		// Paired with mScene.release in onPause, so voice commands reach this screen only while it
		// is in the foreground.
		mScene.init(this);

		if (SteelDataType.isEmpty(MusicApplication.activities)
				|| MusicApplication.activities.size() <= 0) {
			return;
		}
		for (Activity activity : MusicApplication.activities) {
			if (activity instanceof MusicActivity) {
				activity.finish();
				MusicApplication.activities.remove(activity);
				return;
			}

		}
	}

	@Override
	protected void onPause() {
		LogUtil.d(TAG, "== in " + TAG + " onPause()  ==");
		OperationUtils.operateData(OperateMessageContansts.MAIN_FINISH_OPERATION, "");
		mScene.release();

		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.d(TAG, "== in MainActivity onStop()  ==");
		super.onStop();
	}

	/**
	 * Stops the page views' work, clears the main-on flag and the activities entry, and removes
	 * the receiver before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "== in MainActivity onDestroy()  ==");
		unregisterMusicReceiver();
		mApplication.setIsMainActivityOn(false);
		MusicApplication.activities.remove(this);
		if (mRecomSingerView != null) {
			mRecomSingerView.exit();
		}
		if (mRecomTypeView != null) {
			mRecomTypeView.exit();
		}
		LzToast.cancelToast();
		if (WindowUtil.isLogShown()) {
			WindowUtil.hideTimerWindow(this);
			new Thread(new DelecteLogThread()).start();
		}
		super.onDestroy();
	}

	/**
	 * The first voice callback ever sets the isUseXiri preference and refetches type 1 data, since
	 * that request carries the voice check result. Intents whose _scene differs from the id
	 * published in onQuery are ignored. Commands are handled in order: openMusic, operate words,
	 * page turns, then numeric keys matched against tab ids and the current tab's item maps.
	 */
	@Override
	public void onExecute(Intent intent) {

		if (SharedPreferenceUtil.getBoolean("isUseXiri") == false) {
			SharedPreferenceUtil.putBoolean("isUseXiri", true);
			getMusicServerData();
		}

		LogUtil.i("GGGG", "====2222222222====");
		if (!intent.hasExtra("_scene")
				|| !intent.getStringExtra("_scene").equals(
						"com.lz.smart.activity.MainActivity")) {
			return;
		}
		if (intent.hasExtra("_command")) {
			mFeedback.begin(intent);
			String command = intent.getStringExtra("_command");
			if (command.equals("openMusic")) {// 打开音乐指令
				mFeedback.feedback("讯飞音乐已经打开", 2);

			} else if (command.equals("operate")) {
				String values = intent.getStringExtra("operate");
				if ("返回".equals(values) || "返回上级界面".equals(values)
						|| "退出".equals(values)) {
					mFeedback.feedback(values, 2);
					// The exit words close an optional dialog, but with a mandatory one, or no
					// dialog, they finish the activity.
					if (dialog != null && dialog.isShowing()
							&& !("1002".equals(dialog.getUpgradeInfoCode()))) {
						dismissDialog();
					} else {
						finish();
					}
				}else if("语音".equals(values)){
					showXiriInstallDialog();
					mFeedback.feedback(values, 2);
				}
				if ("稍后再说".equals(values) || "稍后".equals(values)
						|| "再说".equals(values)) {
					mFeedback.feedback(values, 2);
					dismissDialog();
				}
				if ("马上更新".equals(values) || "马上".equals(values)) {
					dialog.startDownLoadApk();
					mFeedback.feedback(values, 2);
				}
			} else if ("page".equals(command)) {
				String action = intent.getStringExtra("_action");
				if ("PREV".equals(action)) {
					excuteDirection("PREV", true);
				} else if ("NEXT".equals(action)) {
					excuteDirection("NEXT", true);
				} else if ("INDEX".equals(action)) {
					mFeedback.feedback("该页面下暂不支持此功能",
							2);
				}
			} else {
				// Numeric commands are the string keys published by onQuery; a match with a tab id
				// switches tab and page and stops there.
				int index = SteelDataType.getInteger(command);
				String key = command;
				int length = topMenuRadioButtons.length;

				for (int i = 0; i < length; i++) {
					if (index == topMenuRadioButtons[i].getId()) {
						LogUtil.d("TAG", "MSG_RECEIVER_COMMAND_INFO ==head");
						mFeedback.feedback(topMenuRadioButtons[i].getText()
								.toString(), 2);
						topMenuRadioButtons[i].setChecked(true);
						topMenuRadioButtons[i].requestFocus();
						if (mViewPager != null) {
							mViewPager.setCurrentItem(i, true);
						}
						return;
					}
				}

				if (topMenuRadioButtons[0].isChecked()) {
					// The value is taken from the intent extra named by the command. Empty, null
					// or the literal "null" falls back to the leftMap entry, then the movieMap
					// entry. Still empty means nothing more is done after the feedback call;
					// otherwise the key goes through mHandler to the page handler.
					String values = intent.getStringExtra(command);
					if (values == null || "".equals(values)
							|| "null".equals(values)) { // 如果为"" 或者null
						if (mRecomTypeView.getLeftMap() != null) {
							values = mRecomTypeView.getLeftMap().get(SteelDataType.getInteger(key));
						}
						if (values == null || "".equals(values)
								|| "null".equals(values)) {
							if (mRecomTypeView.getMovieMap() != null) {
								values = mRecomTypeView.getMovieMap().get(SteelDataType.getInteger(key));
							}
						}
					}
					mFeedback.feedback(values, 2);
					if (values == null || "".equals(values)) {
						return;
					}
					Message msg = new Message();
					msg.obj = key;
					msg.what = 10000001;
					mHandler.sendMessage(msg);

				} else if (topMenuRadioButtons[1].isChecked()) {
					String values = intent.getStringExtra(command);
					if (values == null || "".equals(values) || "null".equals(values)) { // 如果为""或者null
						if (mRecomSingerView.getLeftMap() != null) {
							values = mRecomSingerView.getLeftMap().get(SteelDataType.getInteger(key));
						}
						if (values == null || "".equals(values) || "null".equals(values)) {
							if (mRecomSingerView.getMovieMap() != null) {
								values = mRecomSingerView.getMovieMap().get( SteelDataType.getInteger(key));
							}
						}
					}
					mFeedback.feedback(values, 2);
					if (values == null || "".equals(values)) {
						return;
					}
					Message msg = new Message();
					msg.obj = key;
					msg.what = 10000001;
					mHandler.sendMessage(msg);

				} else if (topMenuRadioButtons[2].isChecked()) {
					// These four string keys are compared with the parsed command and then used as
					// view ids in mainView; their order lines up with valueStrings for the spoken
					// feedback.
					String[] keyStrings = { "2131361809", "2131361813",
							"2131361816", "2131361819" };
					String[] valueStrings = { "版本升级", "手机遥控", "联系我们", "问题反馈" };
					for (int i = 0; i < keyStrings.length; i++) {
						if (keyStrings[i].equals(index + "")) {
							View focusView = mainView.findViewById(SteelDataType.getInteger(keyStrings[i]));
							if (focusView != null) {
								focusView.requestFocus();
								focusView.performClick();
							}

							mFeedback.feedback(valueStrings[i],
									2);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the scene JSON of phrases valid at this moment. While the upgrade dialog shows, only
	 * operate words are offered, and the "later" words are added only for code "1003", so a
	 * mandatory update cannot be put off by voice. Otherwise tabs, page turning, "voice" and the
	 * checked tab's items are offered; their keys match what onExecute parses back. A
	 * JSONException returns an empty string.
	 */
	@Override
	public String onQuery() {
		String jsonString = "";
		try {
			String id = "com.lz.smart.activity.MainActivity";
			// 存放语义要点命令词对应关系
			HashMap<String, String[]> cmd = new HashMap<String, String[]>();
			// 存放语义要点模糊词对应关系
			HashMap<String, String[]> vag = new HashMap<String, String[]>();
			String cmdKey;
			String[] cmdValue;
			cmdKey = "operate";
			cmdValue = new String[] { "$W(" + cmdKey + ')' };
			ArrayList<String> oprateList = new ArrayList<String>();
			oprateList.add("返回");
			oprateList.add("退出");
			oprateList.add("返回上级界面");
			if (dialog != null && dialog.isShowing()) {
				if ("1003".equals(dialog.getUpgradeInfoCode()) ) {
					oprateList.add("稍后再说");
					oprateList.add("稍后");
					oprateList.add("再说");
				}
				oprateList.add("马上更新");
				oprateList.add("马上");
				cmd.put(cmdKey, cmdValue);
				vag.put(cmdKey, Utils.ListToString(oprateList));
			} else {
				oprateList.add("语音");
				cmd.put(cmdKey, cmdValue);
				cmdKey = "page";
				cmdValue = new String[] { "$P(_PAGE)" };
				cmd.put(cmdKey, cmdValue);
				vag.put("operate", Utils.ListToString(oprateList));
				int length = topMenuRadioButtons.length;
				for (int i = 0; i < length; i++) {
					cmd.put(topMenuRadioButtons[i].getId() + "",
							new String[] { topMenuRadioButtons[i].getText()
									.toString() });
				}

				if (topMenuRadioButtons[0].isChecked()) {
					if (mRecomTypeView.getLeftMap() != null) {
						Map<Integer, String> leftMap = mRecomTypeView
								.getLeftMap();
						Set<Integer> leftMapKey = leftMap.keySet();
						for (Iterator<Integer> iterator = leftMapKey.iterator(); iterator
								.hasNext();) {
							Integer mapKey = iterator.next();
							String mapValue = leftMap.get(mapKey);
							// leftMap items are offered as exact phrases keyed by their integer
							// key.
							cmd.put(mapKey + "", new String[] { mapValue });
						}
					}

					if (mRecomTypeView.getMovieMap() != null) {
						Map<Integer, String> leftMap = mRecomTypeView
								.getMovieMap();
						JSONObject jo = new JSONObject();
						Set<Integer> leftMapKey = leftMap.keySet();
						for (Iterator<Integer> iterator = leftMapKey.iterator(); iterator
								.hasNext();) {
							Integer mapKey = iterator.next();
							String mapValue = (String) leftMap.get(mapKey);
							// movieMap items use a $W(key) command with the title as a vague word
							// under the same key, so partial titles can still match.
							cmd.put(mapKey + "",
									new String[] { "$W(" + mapKey + ")" });
							vag.put(mapKey + "", new String[] { mapValue });
						}
					}
				} else if (topMenuRadioButtons[1].isChecked()) {
					if (mRecomSingerView.getLeftMap() != null) {
						Map<Integer, String> leftMap = mRecomSingerView
								.getLeftMap();
						Set<Integer> leftMapKey = leftMap.keySet();
						for (Iterator<Integer> iterator = leftMapKey.iterator(); iterator
								.hasNext();) {
							Integer mapKey = iterator.next();
							String mapValue = leftMap.get(mapKey);
							cmd.put(mapKey + "", new String[] { mapValue });
						}
					}
					if (mRecomSingerView.getMovieMap() != null) {
						Map<Integer, String> leftMap = mRecomSingerView
								.getMovieMap();
						JSONObject jo = new JSONObject();
						Set<Integer> leftMapKey = leftMap.keySet();
						for (Iterator<Integer> iterator = leftMapKey.iterator(); iterator
								.hasNext();) {
							Integer mapKey = iterator.next();
							String mapValue = (String) leftMap.get(mapKey);
							cmd.put(mapKey + "",
									new String[] { "$W(" + mapKey + ")" });
							vag.put(mapKey + "", new String[] { mapValue });
						}
					}
				} else if (topMenuRadioButtons[2].isChecked()) {
					String[] keyStrings = { "2131361809", "2131361813",
							"2131361816", "2131361819" };
					String[] valueStrings = { "版本升级", "手机遥控", "联系我们", "问题反馈" };
					// 要点
					String[] moedeStrings1 = { "版本", "助手", "联系", "问题" };
					String[] moedeStrings2 = { "升级", "手机", "我们", "反馈" };
					for (int i = 0; i < keyStrings.length; i++) {
						cmd.put(keyStrings[i], new String[] { valueStrings[i],
								moedeStrings1[i], moedeStrings2[i] });
					}
				}
				String cmdKeyTemp = "openMusic";
				String[] cmdValueTemp = new String[] { "讯飞音乐", "打开讯飞音乐" };
				cmd.put(cmdKeyTemp, cmdValueTemp);
			}
			jsonString = JsonUtil.makeScenceJson(id, cmd, vag, null).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 上下页跳转
	 * 
	 */
	private void excuteDirection(String txt, boolean isSpeaker) {
		// PREV and NEXT move within a page while its getHotRecommendXpos allows it, and otherwise
		// switch tabs through mCallBack. On page 0, PREV with xpos 0 says "already first" instead
		// of moving; on page 2, PREV moves to the singer tab and NEXT only answers "already last".
		if ("PREV".equals(txt)) {
			if (mViewPager.getCurrentItem() == 0) { // 最热
				if (mRecomTypeView.getHotRecommendXpos() > 0) {
					if (isSpeaker) {
						mFeedback.feedback("上一页",
								2);
					}
					mRecomTypeView.showPrePage();
				} else {
					mFeedback.feedback("已经是第一页",
							4);
				}
			} else if (mViewPager.getCurrentItem() == 1) { // 歌手
				if (isSpeaker) {
					mFeedback.feedback("上一页", 2);
				}
				if (mRecomSingerView.getHotRecommendXpos() > 0) {
					mRecomSingerView.showPrePage();
				} else {
					if (mCallBack != null) {
						mCallBack.focusCallBack(1);
					}
				}
			} else if (mViewPager.getCurrentItem() == 2) { // 我们
				if (isSpeaker) {
					mFeedback.feedback("上一页", 2);
				}
				if (mCallBack != null) {
					mCallBack.focusCallBack(1);
				}

			}
		} else if ("NEXT".equals(txt)) {
			if (mViewPager.getCurrentItem() == 0) {
				if (isSpeaker) {
					mFeedback.feedback("下一页", 2);
				}
				if (mRecomTypeView.getHotRecommendXpos() <= 0) {
					mRecomTypeView.showNextPage();
				} else {
					if (mCallBack != null) {
						mCallBack.focusCallBack(2);
					}
				}
			} else if (mViewPager.getCurrentItem() == 1) {
				if (isSpeaker) {
					mFeedback.feedback("下一页", 2);
				}
				if (mRecomSingerView.getHotRecommendXpos() <= 0) {
					mRecomSingerView.showNextPage();
				} else {
					if (mCallBack != null) {
						mCallBack.focusCallBack(2);
					}
				}
			} else if (mViewPager.getCurrentItem() == 2) {// 我们
				if (isSpeaker) {
					mFeedback.feedback("已经是最后一页",
							4);
				}
			}
		}
	}

	/**
	 * 安装语点 的Dialog
	 */

	public void showXiriInstallDialog() {
		// When neither of the two assistant packages is found, a dialog built once and then reused
		// offers the app list (request type 5), whose reply handling dismisses the dialog. When
		// either package is present, GuideActivity opens instead.
		LogUtil.i("GGGG", "====33333333333====");
		PackageInfo oldXiriInfo = PackageUtil.getApkPackageInfo(this, "com.iflytek.xiri");
		PackageInfo packageInfo = PackageUtil.getApkPackageInfo(this, "tv.yuyin");
		if (packageInfo == null && oldXiriInfo == null) {// 新旧语点都没安装才会出现此界面
			if (installXiriDialog == null) {
				installXiriDialog = new Dialog(this, R.style.loading_dialog);
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.xiri_ensure_dialog, null);
				TextView ensure_info = (TextView) view.findViewById(R.id.ensure_info);
				ensure_info.setText("讯飞音乐建议您安装讯飞电视助手，全程语音交互");
				xiriDialogSure = (Button) view.findViewById(R.id.dialog_ensure);
				Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
				installXiriDialog.setContentView(view);
				xiriDialogSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getMusicServerData(5);

					}

				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						installXiriDialog.dismiss();
					}
				});
			}

			installXiriDialog.show();
			xiriDialogSure.requestFocus();

		} else {
			LogUtil.d(TAG, "安装了有语点");
			Intent goXiriIntent = new Intent();
			goXiriIntent.setClass(this, GuideActivity.class);
			goXiriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				this.startActivity(goXiriIntent);
				this.overridePendingTransition(R.anim.anim_activity_enter,R.anim.anim_activity_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 
	 * BroadcastReceiver 广播接收
	 */

	private BroadcastReceiver musicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Intents without an action are ignored. For MAIN_NEED_GO_AHEAD, upgrade info leads to
			// dealRequestUpgrade(true); without it the check counts as finished and adds 1. The
			// new-version badge is refreshed in both cases.
			String action = intent.getAction();
			if (action != null) {
				VoiceLog.logInfo(TAG, "MainActivity onReceiver");
				if (MAIN_NEED_GO_AHEAD.equals(action)) {
					if (mApplication.getApkUpdataInfo() != null) {
						VoiceLog.logInfo(TAG, TAG + " onReceiver 977");
						dealRequestUpgrade(true);
					} else {
						isWelcome += 1;
						setMainContentView();
						LogUtil.d(TAG, "checked upgrade in bootokserver but it maybe fail  isWelcome="
										+ isWelcome);
						VoiceLog.logInfo(TAG, "checked upgrade in bootokserver but it maybe fail    isWelcome="
										+ isWelcome);
					}
				}
				whetherShowNewVersionTag(); // 判断是否显示更新提示
			}
		}
	};
	/**
	 * 第一次进入"显示动画
	 */
	private void showWelcomeAnimation() {

		// The alpha animation runs from 1.0 to 1.0, so nothing fades; it serves as a 2000 ms
		// timer. Its start fires the welcome image request and the old-APK cleanup, and its end
		// adds 1 to the counter.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		welcomeView = (RelativeLayout) mInflater.inflate(R.layout.view_welcome,
				null);
		ivWelcome = (ImageView) welcomeView.findViewById(R.id.imageViewWelcome);
		getLoacalWelcome();
		if (bmpWelcome == null) {

			// The bundled image is used when no downloaded welcome file was found.
			ivWelcome.setImageResource(R.drawable.welcome);
		} else {
			ivWelcome.setImageBitmap(bmpWelcome);
		}
		setContentView(welcomeView);

		AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(2000);// 设置动画显示时间
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// 加载开机欢迎图
				mGetLzDataBiz.getWelcomeImage(MainActivity.this);
				deleteApk();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				isWelcome += 1;
				LogUtil.d(TAG, "动画完成 =" + isWelcome);
				VoiceLog.logInfo(TAG, "登陆图的动画完成 =  isWelcome=" + isWelcome);
				setMainContentView();
			}
		});
		// setAnimation, rather than startAnimation, lets the timer begin when the welcome view is
		// first drawn.
		welcomeView.setAnimation(animation);
	}

	/**
	 * 设置 setMainContentView
	 */
	private void setMainContentView() {
		// Acts only on the first-launch path with the counter at 3 or more. It then sets the main
		// layout, focuses tab 0 and releases the welcome bitmap. Calls before the count reaches 3
		// leave the splash in place.
		LogUtil.d(TAG, "setMainContentView =" + isWelcome);
		VoiceLog.logInfo(TAG, "setMainContentView =" + isWelcome);

		if (isWelcome >= 3 && tag == 0) {
			setContentView(mainView);
			VoiceLog.logInfo(TAG, "setMainContentView tag=" + tag);
			topMenuRadioButtons[0].requestFocus();
			if (ivWelcome != null && ivWelcome.getDrawable() != null) {// 将图像释放掉
				ivWelcome.getDrawable().setCallback(null);
			}
			if (bmpWelcome != null && !bmpWelcome.isRecycled()) {
				bmpWelcome.recycle();
				bmpWelcome = null;
			}
			ivWelcome = null;
		}
	}

	/**
	 * 拿到本地得登录图
	 */
	private void getLoacalWelcome() {
		// Only files named welcome_*.png in that folder count; a missing folder or no match leaves
		// bmpWelcome null.
		File file = new File(MessageModel.SDCARD_PARTH + "/lzmusic/welcome");
		LogUtil.d(TAG, "======>welcome file path =" + file.getAbsolutePath());
		File[] mFiles = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// 设置过滤条件，这里是只过滤文件名以welcome_ 开头并且是以.png结尾的
				return filename.startsWith("welcome_")
						&& filename.endsWith(".png");
			}
		});

		if (mFiles == null || mFiles.length == 0) {
			bmpWelcome = null;
			return;// 无欢迎图，返回
		}

		// Sorts newest first. The comparator returns the sign of the long difference rather than
		// casting it to int, which could overflow; for example, times 200 and 100 give -1, so the
		// 200 file comes first and is decoded.
		Arrays.sort(mFiles, new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {
				long diff = f1.lastModified() - f2.lastModified();
				LogUtil.d(TAG, "======>welcome f1.lastModified()="
						+ f1.lastModified() + "//==> f2.lastModified() "
						+ f2.lastModified() + "//===>f1.getName()"
						+ f1.getName() + "//==>f2.getName()" + f2.getName());
				if (diff > 0) {
					return -1;
				} else if (diff == 0) {
					return 0;
				} else {
					return 1;
				}
			}

		});

		for (int i = 0; i < mFiles.length; i++) {
			LogUtil.d(TAG, "======>welcome file  i=" + i + "//==>fileName"
					+ mFiles[i].getName());

		}
		bmpWelcome = BitmapFactory.decodeFile(mFiles[0].getAbsolutePath(), null);

	}
	/**
	 * 判断推荐或者最热歌手是否更换类型
	 * @param recomTypeData 服务器返回
	 * @param cacheDate 本地已有的
	 * @return
	 */
	private boolean isChangeAction(
			ParseData recomTypeData,ParseData cacheDate) {
		// Each list is reduced to its first positive action. With none positive, the last
		// element's action is used, and an empty list gives 0. For example, [0, 3, 5] gives 3 and
		// [0, -1] gives -1; the two results are then compared.
		int cacheaction =0;
		for (int i = 0; i < cacheDate.getRecomTypeList().size(); i++) {
			cacheaction = ((RecomTypeBean) cacheDate.getRecomTypeList().get(i))
					.getAction();
			if (cacheaction > 0) {
				break;
			}
		}
		int recomaction = 0;
		for (int i = 0; i < recomTypeData.getRecomTypeList().size(); i++) {
			recomaction = ((RecomTypeBean) recomTypeData.getRecomTypeList().get(i))
					.getAction();
			if (recomaction > 0) {
				break;
			}
		}
		if (cacheaction!=recomaction) {
			return true;
		}
		return false;
	}
	/**
	 * 删除apk 避免重复安装
	 */
	private void deleteApk(){
		// The saved APK is deleted only when its stored version string equals the installed
		// version, meaning that update is already installed.
		String apkVersionCode=SharedPreferenceUtil.getString("apkVersionCode");
		String versionName=PackageUtil.getApkVersion(getApplicationContext());
		if (apkVersionCode.equals(versionName)) {
			String apkPath=SharedPreferenceUtil.getString("apkPath");
			new File(apkPath).delete();
		}
	}
}
