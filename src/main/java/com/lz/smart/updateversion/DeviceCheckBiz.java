/*
 * Checks for a newer app version and, if there is one, downloads and installs it.
 * CheckUpdateThread posts the server response to the caller's Handler as what 80. The caller then
 * passes that response to hasUpdate, which stores code, apkUrl and message in fields that
 * showUpdateDialog and the download thread read, so hasUpdate must run first. The download thread
 * writes progress and max and posts 112 (progress), 128 (done) or 272 (failed), while
 * updateDownloadProgress reads those fields to redraw the dialog's views. isForce decides whether
 * closing the download dialog finishes the Activity.
 */
package com.lz.smart.updateversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.net.VoiceResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DeviceCheckBiz {

	private static final String TAG = "DeviceCheckBiz";
	private Context mContext;
	private Handler mHandler;

	private String apkUrl = "";
	private String message = null;

	private TextView percentageText;
	private ProgressBar mProgress;
	private TextView dataText;
	private Dialog mDownloadDialog;

	/**
	 * Both are in KB: the download thread writes them and updateDownloadProgress reads them.
	 */
	private int progress;
	private int max = 0;

	/**
	 * The default of 1 matches neither update code, so showUpdateDialog shows nothing until
	 * hasUpdate has stored a real code.
	 */
	private int code = 1;
	
	/**
	 * Tells a forced notice closed through its Update button apart from one closed any other way.
	 */
	private boolean isProgressDialogShowed = false;

	private boolean isForce = false;

	public DeviceCheckBiz(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 开始检查更新
	 */
	public void startCheckUpdate() {
		new CheckUpdateThread().start();
	}

	/**
	 * 更新进度
	 */
	public void updateDownloadProgress() {
		// The views are created in showDownloadDialog, so this may only run after the download
		// dialog exists.
		mProgress.setProgress(progress);
		// For example, progress 512 and max 2048 give 25%; max is 0 when the server sent no
		// length, and the guard shows 0% instead of dividing by zero.
		percentageText.setText(new StringBuilder().append(max > 0 ? progress * 100 / max : 0)
				.append("%").toString());
		// KB divided by 1024 gives MB, and the text is cut, not rounded, to two decimals, so 1000
		// KB shows "0.97".
		String pro = progress/1024f+"";
		String mx = max/1024f+"";
		if(pro.indexOf(".")>0){
			if(pro.indexOf(".")+3<pro.length()){
				pro = pro.substring(0, pro.indexOf(".")+3);
			}
		}
		if(mx.indexOf(".")>0){
			if(mx.indexOf(".")+3<mx.length()){
				mx = mx.substring(0, mx.indexOf(".")+3);
			}
		}
		dataText.setText(new StringBuilder().append(pro).append("MB/")
				.append(mx).append("MB").toString());
	}

	/**
	 * Only valid after showDownloadDialog has created mDownloadDialog.
	 */
	public void showDialog() {
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
	}

	/**
	 * 检测服务器是否有最新版本可以更新
	 * 
	 * @param response
	 *            服务器返回的最新消息的数据
	 * @return 是否有可下载的新版本
	 */
	public boolean hasUpdate(final VoiceResponse response) {
		boolean hasUpdate = false;
		Map<String, String> updateInfoMap = response.getInfos();

		// Stored in fields because showUpdateDialog and the download thread read them later.
		code = response.getCode();
		apkUrl = updateInfoMap.get("apkurl");
		message = updateInfoMap.get("msg");

		switch (code) {
		// 10010002: 强制更新, 10010003: 可选更新
		case 10010002:
		case 10010003:
			if (apkUrl != null) {
				// A URL of six or fewer characters counts as no update, and a null URL leaves
				// hasUpdate false.
				if (apkUrl.length() > 6) {
					hasUpdate = true;
				} else {
					hasUpdate = false;
				}
			}
			break;

		default:
			hasUpdate = false;
			break;
		}

		
		return hasUpdate;
	}

	/**
	 * 显示是否更新的Dialog
	 */
	public void showUpdateDialog() {
		// For an optional update, Cancel only closes the notice and the app keeps running.
		if (code == 10010003) {
			isForce = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("升级提示");
			builder.setMessage("检测到系统有最新版本，是否升级？                                  ");
			builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showDownloadDialog();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();

			noticeDialog.setCanceledOnTouchOutside(false);
		} else if (code == 10010002) {
			// For a forced update there is no Cancel button, and closing the notice any way other
			// than Update finishes the Activity.
			isForce = true;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("升级提示");
			builder.setMessage("检测到系统有最新版本，是否升级？                                  ");
			builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This is set before dismiss so that the dismiss listener sees it and does not
					// finish the Activity.
					isProgressDialogShowed = true;
					dialog.dismiss();
					showDownloadDialog();
				}
			});
			
			Dialog noticeDialog = builder.create();
			noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if(!isProgressDialogShowed){
						if(mContext instanceof Activity) {
							((Activity)mContext).finish();   
						}   
					}
				}
			});
			noticeDialog.show();
			noticeDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 显示下载apk的progress
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在升级");
		if (message != null && message.length() > 0) {
			builder.setMessage(message);
		}

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The views are kept in fields so that updateDownloadProgress can reach them from the
		// Handler side.
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		percentageText = (TextView)v.findViewById(R.id.update_percentage);
		dataText = (TextView)v.findViewById(R.id.update_data);

		builder.setView(v);
		mDownloadDialog = builder.create();
		// This fires on every close, including hideDialog after a failure, so a forced update
		// always ends the Activity when this dialog goes away.
		mDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				isProgressDialogShowed = false;
				if(isForce){
					if(mContext instanceof Activity) {
						((Activity)mContext).finish();   
					}   
				}
			}
		});
		// The dialog must be showing before the thread starts, because the loop stops as soon as
		// isShowing is false.
		mDownloadDialog.show();

		// 下载文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);
					VoiceLog.logInfo("DeviceCheckBiz",
							"showDownloadDialog(): apk url = " + apkUrl);
					LogUtil.d("kiran", "apk url："+apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.connect();
					// getContentLength returns -1 when the length is unknown, and -1 / 1024 gives
					// max 0.
					int length = conn.getContentLength();
					max = (int) (length / 1024);
					mProgress.setMax(max);
					LogUtil.d(TAG, "apk size = " + length / 1024 + " Kb");
					InputStream is = conn.getInputStream();
					// Any existing entry at the directory path is deleted and the directories are
					// recreated before the APK file is written inside them.
					File file = new File(MessageModel.APK_DOWNLOAD_FILE_PATH);
					if (file.exists()) {
						file.delete();
					}
					file.mkdirs();
					File apkFile = new File(
							MessageModel.APK_DOWNLOAD_FILE_ALL_PATH);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buf = new byte[1024];
					boolean isStop = false;
					for (;;) {
						int numread = is.read(buf);
						if (numread == -1) {
							// 下载完成
							break;
						}
						// Closing the dialog cancels the download, and the chunk just read is not
						// written.
						if (!mDownloadDialog.isShowing()) {
							isStop = true;
							break;
						} else {
							count += numread;
							// For example, 3000 bytes read gives progress 2 (whole KB).
							progress = (int) (count / 1024);
							// 通知更新进度
							mHandler.sendEmptyMessage(112);
						}
						fos.write(buf, 0, numread);
					}

					// Install only runs when the stream reached its end while the dialog was still
					// open.
					if (!isStop) {
						// 下载完成
						mHandler.sendEmptyMessage(128);
						// 开始安装
						installApk();
					}
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					VoiceLog.logInfo("DeviceCheckBiz",
							"showDownloadDialog(): MalformedURLException : "
									+ e.toString());
					LogUtil.d(TAG, "download error："+e.toString());
					// 下载失败
					mHandler.sendEmptyMessage(272);
					e.printStackTrace();
				} catch (IOException e) {
					VoiceLog.logInfo("DeviceCheckBiz",
							"showDownloadDialog(): IOException : "
									+ e.toString());
					LogUtil.d(TAG, "download error: " + e.toString());
					e.printStackTrace();
					// 下载失败
					mHandler.sendEmptyMessage(272);
				}
			}
		}).start();
	}

	/** 隐藏进度 */
	public void hideDialog() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
	}

	/** 下载完成安装 */
	private void installApk() {
		// Returns silently when the downloaded file is missing.
		File apkfile = new File(MessageModel.APK_DOWNLOAD_FILE_ALL_PATH);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext may not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Runs the version request off the main thread; when the company or coversion string resources
	 * are empty, it falls back to the MusicApplication constants.
	 */
	class CheckUpdateThread extends Thread {
		@Override
		public void run() {
			Map<String, String> para = new HashMap<String, String>();
			para.put("jarvsn",
					mContext.getResources().getString(R.string.jarvsn));
			para.put("company",
					mContext.getString(R.string.company).equals("") ? MusicApplication.COMPANY_NAME
							: mContext.getString(R.string.company));
			para.put("coversion",
					mContext.getString(R.string.coversion).equals("") ? MusicApplication.COMPANY_VERSION
							:  mContext.getString(R.string.coversion));

			// 2: 版本检查请求
			VoiceResponse result = VoiceRequestTools.getInstance().httpPost(
					2, para);
			// 80: 检查更新结果
			mHandler.obtainMessage(80, result)
					.sendToTarget();
		}
	}
}
