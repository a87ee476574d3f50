/*
 * Shows a full-screen upgrade prompt, downloads the new APK when the user confirms, and installs
 * it once the download completes and its signature matches. The constructor starts a background
 * thread that prepares the local directories, and builds the downloader with a callback that posts
 * to _handler. show() must run first, because it creates the dialog that isShowing and dismiss
 * use, and it builds the views through initView. Either confirm button calls startDownLoadApk,
 * which downloads on a separate thread. Download events come back to _handler, which updates
 * progress, reports failure, or on completion saves the version and path and calls installApk.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.smart.context.CallBackData;
import com.lz.smart.context.DownloadCallBackDefault;
import com.lz.smart.download.SteelDownloadFile;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UpgradeAlertDialog implements View.OnKeyListener {

	private Dialog dialog;
	private Context context;
	private TextView mTvTitle;
	private ProgressBar mPbProgress;
	private Button mBtnSure;
	private Button mBtnCancel;
	private RelativeLayout mLyBtnLayout;
	private RelativeLayout mBtnMust;
	private Button mBtnMustUp;
	private LinearLayout mLyProgressLayout;
	private TextView mTvProgress;
	private TextView mTvMsg;
	private TextView str_upgrading;
	private UpgradeInfo upgradeInfo;
	private IUpgradeListener upgradeListener;
	private SteelDownloadFile mDownload;
	/**
	 * Log tag shared by the LogUtil calls in this class.
	 */
	private static String TAG = "UpgradeAlertDialog";

	@SuppressLint("NewApi")
	public UpgradeAlertDialog(Context context, UpgradeInfo upgradeInfo,
			IUpgradeListener upgradeListener) {

		// Directory setup runs off the calling thread because chmodDefauleDir ends with a fixed
		// two-second sleep.
		new Thread(new Runnable() {
			@Override
			public void run() {
				chmodDefauleDir();
			}
		}).start();

		this.context = context;
		this.upgradeListener = upgradeListener;
		this.upgradeInfo = upgradeInfo;

		// The storage volume paths and a callback bound to _handler go to the downloader, which
		// ties download events to the UI updates in handleMessage. Any exception here is swallowed
		// and leaves mDownload unset.
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			String[] paths = storageManager.getVolumePaths();
			mDownload = new SteelDownloadFile(
					new DownloadCallBackDefault(_handler), paths);
		} catch (Exception e) {
		}
	}

	/**
	 * Requires show() to have run, because dialog is only created there.
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Creates each listed directory that is not already present and records only those new ones,
	 * so chmod runs only on directories created by this call. If all four already exist, nothing
	 * is changed and the "no dir" message is logged.
	 */
	@SuppressLint("SdCardPath")
	public static void chmodDefauleDir() {

		List<String> dirs = new ArrayList<String>();
		if (!new File("/data/data/com.lz.smart.music/download").isDirectory()) {
			new File("/data/data/com.lz.smart.music/download").mkdirs();
			dirs.add("/data/data/com.lz.smart.music/download");
		}
		if (!new File("/data/data/com.lz.smart.music/lzmusic").isDirectory()) {
			new File("/data/data/com.lz.smart.music/lzmusic").mkdirs();
			dirs.add("/data/data/com.lz.smart.music/lzmusic");
		}
		if (!new File("/data/data/com.lz.smart.music/lzmusic/resource")
				.isDirectory()) {
			new File("/data/data/com.lz.smart.music/lzmusic/resource").mkdirs();
			dirs.add("/data/data/com.lz.smart.music/lzmusic/resource");
		}
		if (!new File("/mnt/sdcard/lzmusic/download").isDirectory()) {
			new File("/mnt/sdcard/lzmusic/download").mkdirs();
			dirs.add("mnt/sdcard/lzmusic/download");
		}
		try {
			if (dirs.size() > 0) {
				int l = dirs.size();
				for (int i = 0; i < l; i++) {
					String dataPath = dirs.get(i);
					String[] command = { "chmod", "755", dataPath };
					ProcessBuilder builder = new ProcessBuilder(command);
					// Each chmod process is started but never waited on individually; the single
					// two-second pause comes after all of them are launched.
					builder.start();
				}
				Thread.sleep(2 * 1000);
				VoiceLog.logInfo("STEEL-CHINA",
						"SteelApplication.chmodDefauleDir and  chmodDefauleDir success");
			} else {
				VoiceLog.logInfo("STEEL-CHINA",
						"SteelApplication.chmodDefauleDir and  chmodDefauleDir no dir");
			}
		} catch (Exception ex) {
			VoiceLog.logError("STEEL-CHINA", "ERROR and  " + ex.toString());
		}
	}

	/**
	 * Builds a new Dialog on every call, so each call replaces the one used by isShowing and
	 * dismiss. Views are looked up after dialog.show().
	 */
	public void show() {
		dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.upgrade_dialog_main, null);
		dialog.setContentView(window);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		// Fires however the dialog closes, including through dismiss(), so the listener hears
		// about every close.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				upgradeListener.onDismissClick();
			}
		});
		dialog.show();
		initView(window);
	}

	/**
	 * Binds the views, fills the title (prefix string followed by the new version) and the
	 * message, and selects the button layout from the upgrade code.
	 */
	private void initView(View window) {
		mTvTitle = (TextView) window.findViewById(R.id.tv_upgrade_dialog_info);
		mTvTitle.setText(context.getString(R.string.str_upgrade_title_info)
				+ upgradeInfo.getModulevsn());
		mLyBtnLayout = (RelativeLayout) window.findViewById(R.id.ly_upgrade_btn);

		mLyProgressLayout = (LinearLayout) window
				.findViewById(R.id.ly_upgrade_progress);
		mBtnMustUp = (Button) window.findViewById(R.id.btn_must_upgrade);
		mBtnMust = (RelativeLayout) window.findViewById(R.id.rl_must_upgrade_btn);
		mPbProgress = (ProgressBar) window.findViewById(R.id.pb_upgrade);
		str_upgrading = (TextView) window.findViewById(R.id.str_upgrading);
		mTvProgress = (TextView) window.findViewById(R.id.tv_progress_real);
		mTvMsg = (TextView) window.findViewById(R.id.tv_upgrade_msg);
		mTvMsg.setText(upgradeInfo.getMsg());
		mBtnCancel = (Button) window.findViewById(R.id.btn_upgrade_dialog_cancel);

		// The progress bar consumes every D-pad key, so focus cannot leave it after
		// startDownLoadApk moves focus there.
		mPbProgress.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP
						|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					return true;
				}
				return false;
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				upgradeListener.onUpgradeCancelClick();
			}
		});
		mBtnSure = (Button) window.findViewById(R.id.btn_upgrade_dialog_sure);
		mBtnSure.requestFocus();
		mBtnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startDownLoadApk();
			}
		});
		mBtnMustUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDownLoadApk();
			}
		});
		// The three buttons share onKey below, which handles left and right movement between them.
		mBtnCancel.setOnKeyListener(this);
		mBtnSure.setOnKeyListener(this);
		mBtnMustUp.setOnKeyListener(this);
		LogUtil.d(TAG, upgradeInfo.getCode() + "");
		LogUtil.d(TAG, upgradeInfo.toString() + "");
		// Code "1002" shows only the must-upgrade button; "1003" shows the confirm and cancel row.
		// Any other code keeps the visibility set in the layout. Each branch changes the layout
		// only if its target is currently GONE.
		if ("1002".equals(upgradeInfo.getCode())) {
			// 强制升级
			if (mBtnMust.getVisibility() == View.GONE) {
				mBtnMust.setVisibility(View.VISIBLE);
				mBtnMust.findViewById(R.id.btn_must_upgrade).requestFocus();
				mLyProgressLayout.setVisibility(View.GONE);
				mLyBtnLayout.setVisibility(View.GONE);
			}
		} else if ("1003".equals(upgradeInfo.getCode())) {
			// 正常升级
			if (mLyBtnLayout.getVisibility() == View.GONE) {
				mLyBtnLayout.setVisibility(View.VISIBLE);
				mLyBtnLayout.findViewById(R.id.btn_upgrade_dialog_sure)
						.requestFocus();
				mBtnMust.setVisibility(View.GONE);
				mLyProgressLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requires show() to have run.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 安装apk
	 */
	public void installApk(String savePath) {
		// Returns without installing if the file is missing or its signatures differ from the
		// running app's. After the install request, a forced upgrade ("1002") kills this process,
		// and any other code tells the listener through onUpgradeCancelClick.
		File apkfile = new File(savePath);
		if (!apkfile.exists()) {
			LogUtil.e("zhl", "not found file: " + savePath);
			return;
		}
		if (!hasSameSignature(savePath)) {
			LogUtil.e("zhl", "signature mismatch: " + savePath);
			return;
		}
		Utils.installApplication(context, savePath);
		if ("1002".equals(upgradeInfo.getCode())) {
			// 强制升级
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// 非强制升级
			upgradeListener.onUpgradeCancelClick();
		}
	}

	/**
	 * Compares the signatures as sets, so order and duplicates do not matter. For example, archive
	 * {A, B} against installed {B, A} matches, but {A} against {A, B} does not. It returns false
	 * when the archive cannot be parsed, when either signature array is missing or the archive's
	 * is empty, and on any exception.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return false;
		}
	}

	/**
	 * Created during construction, so it runs on the looper of the thread that built the dialog.
	 * Codes 2, 4 and 5 are all handled as a failure, 3 as a progress update and 6 as completion.
	 * Every case reads the views, so messages must not arrive before show().
	 */
	@SuppressLint("HandlerLeak")
	private final Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CallBackData cbData = (CallBackData) msg.obj;
			switch (msg.what) {
			case 2:
				str_upgrading.setText("下载失败!");
				LzToast.showLong(context, cbData.getMessage());
				break;
			case 6:
				mPbProgress.setProgress(100);
				mTvProgress.setText("100%");
				// Installation is scheduled only while the dialog is still showing. It runs 500 ms
				// after the bar shows 100%, and it first stores the version and saved path in
				// shared preferences.
				if (dialog.isShowing()) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							SharedPreferenceUtil spUtil = new SharedPreferenceUtil(
									context);
							spUtil.putString("apkVersionCode",
									upgradeInfo.getModulevsn());
							spUtil.putString("apkPath",
									cbData.getSavePath());
							installApk(cbData.getSavePath());
						}
					}, 500);
				}
				break;
			case 4:
				str_upgrading.setText("下载失败!");
				LzToast.showLong(context, cbData.getMessage());
				break;
			case 3:
				// The percentage is computed in long arithmetic, then clamped to 0..100. For
				// example, 500000 of 2000000 bytes read gives 500000 * 100 / 2000000 = 25.
				long size = cbData.getFileSize();
				long readed = cbData.getReadSize();
				int currt = (int) (readed * 100 / size);
				if (currt <= 0) {
					currt = 0;
				} else if (currt >= 100) {
					currt = 100;
				}
				mPbProgress.setProgress(currt);
				mTvProgress.setText(currt + "%");
				break;
			case 5:
				str_upgrading.setText("下载失败!");
				LzToast.showLong(context, cbData.getMessage());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The existence check on the previous APK path is only logged and does not change the flow.
	 * Focus moves to the progress bar, which swallows the D-pad keys. The bar is reset to 0, the
	 * listener is notified, the button rows are swapped for the progress row, and the download
	 * runs on a new thread.
	 */
	public void startDownLoadApk() {
		LogUtil.d(TAG, "currt: " + upgradeInfo.getEqualsString());
		LogUtil.d(
				TAG,
				"check path: "
						+ checkUpdateApkFile(MessageModel.APK_DOWNLOAD_FILE_ALL_PATH));
		mPbProgress.setFocusable(true);
		mPbProgress.requestFocus();
		mPbProgress.setProgress(0);
		mTvProgress.setText("0%");
		upgradeListener.onUpgradeSureClick();
		if (mLyProgressLayout.getVisibility() == View.GONE) {
			mLyProgressLayout.setVisibility(View.VISIBLE);
			mLyBtnLayout.setVisibility(View.GONE);
			mBtnMust.setVisibility(View.GONE);
		}
		new Thread() {
			@Override
			public void run() {
				mDownload.downloadFileList(upgradeInfo.getUrl());
			}
		}.start();
	}

	/**
	 * Callbacks to the owner: onDismissClick for any close, onUpgradeCancelClick for the cancel
	 * button and after a normal install, and onUpgradeSureClick when the download starts.
	 */
	public interface IUpgradeListener {
		public void onDismissClick();

		public void onUpgradeCancelClick();

		public void onUpgradeSureClick();
	}

	public String getUpgradeInfoCode() {
		return upgradeInfo.getCode();
	}

	/**
	 * Returns true only when the path exists. The result is also logged through both loggers.
	 */
	private boolean checkUpdateApkFile(String fileAllPath) {
		boolean isFlag = false;
		File file = new File(fileAllPath);
		LogUtil.d(TAG, "路径：file.path = " + file.getAbsolutePath()
				+ " 是否存在： " + file.exists());
		VoiceLog.logInfo("UpgradeDialog", "download file.path = "
				+ file.getAbsolutePath() + " is exists = " + file.exists());
		try {
			if (file.exists()) {
				isFlag = true;
			}
		} catch (Exception e) {
			LogUtil.d(TAG, e.toString());
		}
		return isFlag;
	}

	/**
	 * On key down, up and down are always consumed. Left on cancel moves focus to confirm, and
	 * right on confirm moves focus to cancel, but only while the normal button row is visible.
	 * Left and right are consumed in every case, so in forced mode focus stays on the must-upgrade
	 * button. Key-up events and all other keys pass through.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mLyBtnLayout.getVisibility() == View.VISIBLE) {
					if (v == mBtnCancel) {
						mBtnSure.requestFocus();
					}
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mLyBtnLayout.getVisibility() == View.VISIBLE) {
					if (v == mBtnSure) {
						mBtnCancel.requestFocus();
					}
				}
				return true;
			}
		}
		return false;
	}

}
