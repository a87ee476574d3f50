/*
 * Shows one of three about pages, chosen by the "TAG" extra: update, assist or contact. On the
 * update page, a click or a voice command runs the upgrade check on a worker thread. That thread
 * then posts to mHandler, which either opens an UpgradeAlertDialog from the info stored on the
 * application or shows a short status text. The activity also acts as a voice scene: onQuery
 * offers phrases that depend on whether the dialog is showing, and onExecute carries them out. The
 * scene is registered in onResume and released in onPause.
 */
package com.lz.smart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.music.bz.DeviceCheckBiz;
import com.lz.smart.music.login.RegDataUtil;
import com.lz.smart.statistics.OperateDataUploadBiz;
import com.lz.smart.statistics.OperateMessageContansts;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.Utils;
import com.lz.smart.view.LzToast;
import com.lz.smart.view.UpgradeAlertDialog;
import com.paster.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements ISceneListener {
	/**
	 * Extra key whose value picks the page; onPause reads it again from the same intent.
	 */
	private final String INTENT_TAG_NAME = "TAG";
	private final String TAG = "zhl";
	private final String FUN = "AboutActivity";
	private final String FLAG_VERSION_UPDATE = "update";
	private final String FLAG_PHONE_ASSIST = "assist";
	private final String FLAG_CONTACT_US = "contact";
	private LayoutInflater inflater;
	private View ViewSwicher;
	private LinearLayout rootView;
	private Button VersionName;
	private ImageView Detect_Update_View;
	private RelativeLayout mainView;
	private Scene mScene;
	private Feedback mFeedback;
	private TextView toastMsgTv;
	private UpgradeAlertDialog dialog;
	/**
	 * Message codes handled by mHandler; they only need to differ from each other.
	 */
	private static final int SHOW_UPGRADE_MSG = 1000111;
	private static final int SHOW_LASTEST_TOAST_MESSGE = 1000112;
	private static final int SHOW_FAIL_TOAST_MESSGE = 1000113;
	private static final int SHOW_HIDE_TOAST_MSG_TV = 1000114;
	private DeviceCheckBiz mDeviceCheckBiz;
	private MusicApplication mApplication;
	private Utils mUtils;
	private RegDataUtil mRegDataUtil;
	private String typename = "";
	/**
	 * Counts menu ACTION_DOWN events since the last menu release, including auto-repeats while the
	 * key is held.
	 */
	private int menuDownNum = 0;
	private Dialog removeCacheDialog = null;
	private Button removeCacheSure = null;

	/**
	 * 适配不同的设备
	 * 
	 * @param tv
	 */
	public void adapterForDevice(TextView tv, String info) {
		// Styles the status text for the current message. Horizontal padding is 77 px when
		// GetScreenSize.company contains the brand string checked below, otherwise 50 px.
		tv.setTextSize(26);
		tv.setText(info);
		tv.setSingleLine(true);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		if (GetScreenSize.company.contains("HUAWEI")) {
			tv.setPadding(77, 38, 77, 38);
		}else{
			tv.setPadding(50, 38, 50, 38);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initValue must run after setContentView, because its findViewById for about_root
		// searches this inflated layout.
		mainView = (RelativeLayout) LayoutInflater.from(AboutActivity.this).inflate(R.layout.about_rootview, null);
		setContentView(mainView);
		initValue();
		// Depends on rootView and inflater from initValue, so the order of these two calls
		// matters.
		initIntentDate(getIntent());
	}

	/**
	 * 初始化变量
	 */
	private void initValue() {
		mUtils = new Utils(this);
		mRegDataUtil = new RegDataUtil(this);
		rootView = (LinearLayout) findViewById(R.id.about_root);
		mApplication = (MusicApplication) getApplication();
		mScene = new Scene(this);
		mFeedback = new Feedback(this);
		inflater = LayoutInflater.from(getApplicationContext());
	}

	/**
	 * 检测更新
	 */
	private void checkApkUpgrade() {
		// A null result means the last check stored no upgrade info, which shows the "already
		// latest" text. Any dialog already open is dismissed first, so only one upgrade dialog
		// exists at a time.
		UpgradeInfo info = mApplication.getApkUpdataInfo();
		if (info != null) {
			hideDialog();
			dialog = new UpgradeAlertDialog(AboutActivity.this, info, new MyUpgradeListener());
			dialog.show();
		} else {
			LogUtil.e(TAG, "==  没有升级信息 ==");
			mHandler.sendEmptyMessage(SHOW_LASTEST_TOAST_MESSGE);
		}
	}

	// 弹出层
	private PopupWindow popupWindow;
	/**
	 * Clicks on the version button; it is reset after the sixth, so each popup needs six fresh
	 * clicks.
	 */
	private int clickedCount;

	private void showPopupWindow(View v) {
		View popupWindowContentView = LayoutInflater.from(this).inflate(R.layout.about_update_detail_dialog, null);
		TextView tvSn = (TextView) popupWindowContentView.findViewById(R.id.textSN);
		StringBuffer sb = new StringBuffer();
		sb.append("原渠道:  ").append(MusicApplication.COMPANY_NAME).append(" ").append(MusicApplication.COMPANY_VERSION).append("\n");
		// The current channel falls back to the application's original name and version when the
		// string resource is empty.
		sb.append("现渠道:  ").append(getString(R.string.company).equals("") ? MusicApplication.COMPANY_NAME : getString(R.string.company)).append(" ")
				.append(getString(R.string.coversion).equals("") ? MusicApplication.COMPANY_VERSION : getString(R.string.coversion)).append("\n");
		sb.append("SN:  ").append(MusicApplication.SN);
		tvSn.setText(sb.toString());
		popupWindow = new PopupWindow(popupWindowContentView, GetScreenSize.autofitX(480), GetScreenSize.autofitY(240));
		// The popup and both buttons are made non-focusable so remote focus cannot move behind it.
		// onKeyDown restores focus when back closes the popup.
		popupWindow.setFocusable(false);
		Detect_Update_View.setFocusable(false);
		VersionName.setFocusable(false);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 得到数据
	 * 
	 * @param mIntent
	 */
	private void initIntentDate(Intent mIntent) {
		if (rootView != null) {
			// Clears any earlier page, so only the page chosen by this intent is shown.
			rootView.removeAllViews();
		}
		// A missing or unknown TAG leaves the root empty and typename as "".
		if (mIntent != null && mIntent.hasExtra(INTENT_TAG_NAME)) {
			if (mIntent.getStringExtra(INTENT_TAG_NAME).equals(FLAG_VERSION_UPDATE)) {
				// Only the version-update page creates mDeviceCheckBiz. A voice "check update" on
				// any other page starts no check.
				mDeviceCheckBiz = new DeviceCheckBiz(this);
				ViewSwicher = inflater.inflate(R.layout.about_update_detail, null);
				rootView.addView(ViewSwicher, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				VersionName = (Button) ViewSwicher.findViewById(R.id.logotxt);
				Detect_Update_View = (ImageView) ViewSwicher.findViewById(R.id.detect_update);
				toastMsgTv = (TextView) ViewSwicher.findViewById(R.id.toast_tv);
				Detect_Update_View.requestFocus();
				// 隐藏后门
				String version = MusicApplication.APK_VERSION;
				VersionName.setText("讯飞音乐V" + version);
				VersionName.setPadding(Utils.getRealWidthPix(7), Utils.getRealHeightPix(7), Utils.getRealWidthPix(7),
						Utils.getRealHeightPix(7));
				VersionName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedCount++;
						// Example: clicks one to five only count up; the sixth opens the popup and
						// sets the count back to 0.
						if (clickedCount == 6) {
							showPopupWindow(v);
							clickedCount = 0;
						}
					}
				});
				Detect_Update_View.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.d(TAG, "==== 升级按钮 ===");
						VoiceLog.logInfo(TAG, "==== 升级按钮 ===");
						if (mUtils.isConnectedToInternet()) {
							LogUtil.d(TAG, "没有在登录，需要检测升级");
							VoiceLog.logInfo(TAG, "bootOkServer运行完毕，需要检测升级");
							// While a login is in progress the click does nothing and shows no
							// message.
							if (!mApplication.getIsLogining()) {
								new Thread() {
									@Override
									public void run() {
										// Stale upgrade info is cleared before the blocking check,
										// so old data cannot produce a dialog. The result is then
										// handed to the main thread through SHOW_UPGRADE_MSG,
										// because views may only be touched there.
										mApplication.setApkUpdataInfo(null);
										errorHappend = false;
										mDeviceCheckBiz.startCheckUpgrade();
										mHandler.sendEmptyMessage(SHOW_UPGRADE_MSG);
									}
								}.start();
							}
						} else {
							VoiceLog.logError(FUN, "MainActivity start, net disconnect");
							LzToast.showLong(AboutActivity.this, "网络异常，请检查您的网络");
						}
					}
				});
				// Reported as the parent operation name in onPause.
				typename = "关于版本升级";
			} else if (mIntent.getStringExtra(INTENT_TAG_NAME).equals(FLAG_PHONE_ASSIST)) {
				ViewSwicher = inflater.inflate(R.layout.about_phone_assist, null);
				rootView.addView(ViewSwicher, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				typename = "关于手机助手";
			} else if (mIntent.getStringExtra(INTENT_TAG_NAME).equals(FLAG_CONTACT_US)) {
				ViewSwicher = inflater.inflate(R.layout.about_contact_us, null);
				rootView.addView(ViewSwicher, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				typename = "关于联系我们";
			}
		}
	}

	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs on the main thread. For SHOW_UPGRADE_MSG, a true getUpgradeResult leads to
	 * checkApkUpgrade, which shows the dialog or the latest-version text; false leads to the
	 * failure text. Each text is hidden 1500 ms later by SHOW_HIDE_TOAST_MSG_TV.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_UPGRADE_MSG:
				VoiceLog.logInfo(FUN, "直接调用升级接口结束，收到SHOW_UPGRADE_MSG handler消息");
				if (mApplication.getUpgradeResult()) {
					checkApkUpgrade();
				} else {
					mHandler.sendEmptyMessage(SHOW_FAIL_TOAST_MESSGE);
				}
				break;
			case SHOW_LASTEST_TOAST_MESSGE:
				adapterForDevice(toastMsgTv, "当前已是最新版本");
				toastMsgTv.setVisibility(View.VISIBLE);
				// Example: a message shown at time t is made invisible at t + 1500 ms.
				mHandler.sendEmptyMessageDelayed(SHOW_HIDE_TOAST_MSG_TV, 1500);
				break;
			case SHOW_FAIL_TOAST_MESSGE:
				adapterForDevice(toastMsgTv, "升级异常,请重试");
				toastMsgTv.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(SHOW_HIDE_TOAST_MSG_TV, 1500);
				break;
			case SHOW_HIDE_TOAST_MSG_TV:
				toastMsgTv.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	boolean errorHappend = false;

	/**
	 * 查询
	 */
	@Override
	public String onQuery() {
		// Returns "" if JSON building throws or yields null.
		String jsonString = "";
		try {
			String sceneId = "com.lz.smart.activity.AboutActivity";
			HashMap<String, String[]> commands = new HashMap<String, String[]>();
			HashMap<String, String[]> fuzzayWords = new HashMap<String, String[]>();
			String operateKey = "operate";
			String[] operateCmdKey = { "$W(operate)" };
			ArrayList<String> oprateList = new ArrayList<String>();
			oprateList.add("返回");
			oprateList.add("退出");
			oprateList.add("返回上级界面");
			// Back and exit phrases are always offered. While the dialog shows, "update now"
			// phrases replace the check phrases, and postpone phrases are added only when the
			// dialog's code is "1003".
			if (dialog != null && dialog.isShowing()) {
				if ("1003".equals(dialog.getUpgradeInfoCode())) {
					oprateList.add("稍后再说");
					oprateList.add("稍后");
					oprateList.add("再说");
				}
				oprateList.add("马上更新");
				oprateList.add("马上");
			} else {
				oprateList.add("检测更新");
				oprateList.add("检测");
				oprateList.add("更新");
			}
			commands.put(operateKey, operateCmdKey);
			fuzzayWords.put(operateKey, Utils.ListToString(oprateList));
			JSONObject jsonObject = JsonUtil.makeScenceJson(sceneId, commands, fuzzayWords, null);
			if (jsonObject != null) {
				jsonString = jsonObject.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 执行
	 */
	@Override
	public void onExecute(Intent intent) {
		// Only intents whose _scene is this activity's scene id and that carry a _command are
		// handled. Feedback begins before any action.
		if (intent.hasExtra("_scene")
				&& intent.getStringExtra("_scene").equals("com.lz.smart.activity.AboutActivity")
				&& intent.hasExtra("_command")) {
			mFeedback.begin(intent);
			String command = intent.getStringExtra("_command");
			if (command != null) {
				if (command.equals("operate")) {
					String values = intent.getStringExtra("operate");
					// Back phrases finish the activity, and postpone phrases only dismiss the
					// dialog.
					if ("返回".equals(values) || "返回上级界面".equals(values) || "退出".equals(values)) {
						mFeedback.feedback(values, 2);
						finish();
					} else if ("稍后再说".equals(values) || "稍后".equals(values) || "再说".equals(values)) {
						mFeedback.feedback(values, 2);
						hideDialog();
					} else if ("马上更新".equals(values) || "马上".equals(values)) {
						dialog.startDownLoadApk();
						mFeedback.feedback(values, 2);
					} else if ("检测更新".equals(values) || "更新".equals(values) || "检测".equals(values)) {
						// Needs mDeviceCheckBiz, so a check starts only on the update page and not
						// during a login. Feedback is sent even when no check starts.
						if (!mApplication.getIsLogining() && mDeviceCheckBiz != null) {
							new Thread() {
								@Override
								public void run() {
									mApplication.setApkUpdataInfo(null);
									errorHappend = false;
									mDeviceCheckBiz.startCheckUpgrade();
									mHandler.sendEmptyMessage(SHOW_UPGRADE_MSG);
								}
							}.start();
						}
						mFeedback.feedback(values, 2);
					}
				}
			}
		}
	}

	/**
	 * Of the three callbacks, only cancel acts: it dismisses the dialog.
	 */
	class MyUpgradeListener implements UpgradeAlertDialog.IUpgradeListener {

		@Override
		public void onUpgradeSureClick() {
		}

		@Override
		public void onUpgradeCancelClick() {
			hideDialog();
		}

		@Override
		public void onDismissClick() {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchKeyEvent;
		// Runs before onKeyDown, so it handles back-key cases for the dialogs before the popup
		// check in onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// With code "1002", back finishes the activity and the event still goes to super.
				// With any other code, back only dismisses the dialog and the event is consumed.
				if (dialog != null && dialog.isShowing()) {
					if ("1002".equals(dialog.getUpgradeInfoCode())) {
						finish();
					} else {
						hideDialog();
						return true;
					}
				}else if(removeCacheDialog!=null&&removeCacheDialog.isShowing()){
					removeCacheDialog.dismiss();
					return true;
				}
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				menuDownNum++;
			}
		}else if(event.getAction() == KeyEvent.ACTION_UP){
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// 长按菜单键弹出清除注册信息的对话框
				if(menuDownNum>20){
					// Example: holding menu long enough for 21 or more down events before release
					// opens the dialog.
					showRemoveCacheDialog();
				}
				// Reset on every menu release, so each hold starts counting from zero.
				menuDownNum = 0;
			}
		}
		// Events not consumed above still reach super, so BaseActivity's menu-hold shortcut and
		// onKeyDown also see them.
		dispatchKeyEvent = super.dispatchKeyEvent(event);
		return dispatchKeyEvent;
	}
	
	public void showRemoveCacheDialog(){
		// The dialog is built once and reused; later calls only show it again and focus the
		// confirm button.
		if(removeCacheDialog==null){
			removeCacheDialog = new Dialog(AboutActivity.this, R.style.loading_dialog);
			View view = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.xiri_ensure_dialog, null);
			TextView tv = (TextView)view.findViewById(R.id.ensure_info);
			tv.setText("确认删除所有注册信息吗，需要重启应用");
			removeCacheSure = (Button)view.findViewById(R.id.dialog_ensure);
			Button cancel = (Button)view.findViewById(R.id.dialog_cancel);
			removeCacheDialog.setContentView(view);
			removeCacheSure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the boot flag and the cached registration data, then closes
					// activities through Utils.cleanActivities. The app must be restarted
					// afterwards, as the dialog text says.
					mApplication.setIsBootOkServerStart(false);
					mRegDataUtil.removeCacheDate();
					LzToast.showLong(AboutActivity.this, "删除所有缓存数据");
					Utils.cleanActivities();
					removeCacheDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeCacheDialog.dismiss();
				}
			});
		}
		removeCacheDialog.show();
		removeCacheSure.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scene is registered only while in the foreground and released in onPause.
		mScene.init(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {

		// The names must be set before super.onPause, because BaseActivity.onPause reads
		// getFinishActivity and uploads the record.
		if (OperateDataUploadBiz.getInstance() != null) {
			OperateDataUploadBiz.getInstance().setParentOperateName(typename);

			// Every TAG value leaves this as ABOUT_FINISH_OPERATION.
			String temppagename = OperateMessageContansts.ABOUT_FINISH_OPERATION;
			if (getIntent().hasExtra(INTENT_TAG_NAME)) {
				if (getIntent().getStringExtra(INTENT_TAG_NAME).equals(FLAG_VERSION_UPDATE)) {
				} else if (getIntent().getStringExtra(INTENT_TAG_NAME).equals(FLAG_PHONE_ASSIST)) {
				} else if (getIntent().getStringExtra(INTENT_TAG_NAME).equals(FLAG_CONTACT_US)) {
				}

			}

			OperateDataUploadBiz.getInstance().setFinishActivity(temppagename);
		}
		super.onPause();
		mScene.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the diagnostic popup, makes both buttons focusable again, returns
		// focus to the version button and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				VersionName.setFocusable(true);
				Detect_Update_View.setFocusable(true);
				VersionName.requestFocus();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
