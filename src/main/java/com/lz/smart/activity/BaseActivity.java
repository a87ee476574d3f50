/*
 * Base for the app's activities. On create it makes the window full-screen, keeps the screen on,
 * records whether the launch came from voice, and registers the page with OperateDataUploadBiz.
 * onResume stamps a start time, and onPause uploads start, end and state under the finish-activity
 * name. Subclasses must set that name before calling super.onPause. Holding menu while the log
 * window shows opens UploadLogActivity.
 */
package com.lz.smart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lz.smart.log.LogUtil;
import com.lz.smart.music.R;
import com.lz.smart.statistics.OperateDataUploadBiz;
import com.lz.smart.statistics.OperateMessageContansts;
import com.lz.smart.view.WindowUtil;

public class BaseActivity extends Activity {
	/**
	 * Static, so shared by every activity. It is set when the shortcut fires so that the matching
	 * menu release is consumed.
	 */
	public static boolean isDown = false;
	private String startShowTime = null;
	private String alltimeName = null;
	/**
	 * Time of the first menu down of a hold; 0 means no hold is in progress.
	 */
	private long keyTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getVoiceTag();
		addPageInfo(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 长按菜单键两秒以上进入日志上传界面
		if (keyCode == KeyEvent.KEYCODE_MENU && WindowUtil.isLogShown()) {
			LogUtil.i("ZZZ", "base onKeyDown == " + System.currentTimeMillis());
			// Example: the first down at time 0 is stored; a repeat down at 2050 ms opens the log
			// screen, while one at 1500 ms is only consumed.
			if(keyTime == 0){				
				keyTime = System.currentTimeMillis();
			}else if((System.currentTimeMillis() - keyTime) >= 2000){
				LogUtil.i("ZZZ", "base onKeyDown ttt== " + isDown);
				isDown = true;
				keyTime = 0;
				Intent musicActivity = new Intent();
				musicActivity.setClass(this, UploadLogActivity.class);
				startActivity(musicActivity);
				overridePendingTransition(R.anim.anim_activity_enter,R.anim.anim_activity_out);
				WindowUtil.hideTimerWindow(this);
			}
		}else{
			// Any other key, or menu while the log window is hidden, cancels a pending hold.
			keyTime = 0;
			isDown = false;
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release ends the hold timing.
		keyTime = 0;
		if (keyCode == KeyEvent.KEYCODE_MENU && isDown) {
			isDown = false;
			return true;
		}
		return super.onKeyUp(keyCode, event);
		
	
	}

	public void addPageInfo(Context context) {
		String activityName = null;
		ComponentName cn = null;
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));

		// Reads the top activity of the most recent running task.
		if (am.getRunningTasks(1).size() > 1) {
			cn = am.getRunningTasks(1).get(1).topActivity;
		} else {
			cn = am.getRunningTasks(1).get(0).topActivity;
		}
		if (cn != null) {
			String packageName = cn.getPackageName();
			if (packageName != null) {
				if ("com.lz.smart.music".equals(packageName)) {
					activityName = cn.getClassName();
					activityName = activityName
							.substring(activityName.lastIndexOf(".") + 1);
					// Only MusicActivity assigns alltimeName; otherwise its current value is
					// passed on, which is null unless set earlier on this instance.
					if ("MusicActivity".equals(activityName)) {
						alltimeName = OperateMessageContansts.MUSIC_FINISH_OPERATION;
					}
					OperateDataUploadBiz.getInstance().setAllTimeName(
							alltimeName);

				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start time in milliseconds as a string, used by onPause as the "start" value.
		startShowTime = System.currentTimeMillis() + "";
	}

	@Override
	protected void onPause() {
		LogUtil.i("BaseActivity", " ====onPause ====");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onPause();
		String finishActName = OperateDataUploadBiz.getInstance()
				.getFinishActivity();
		OperateDataUploadBiz.getInstance().setChildOperateOptionInfoByFinish(
				finishActName, "start", startShowTime);
		OperateDataUploadBiz.getInstance().setChildOperateOptionInfoByFinish(
				finishActName, "end", System.currentTimeMillis() + "");
		OperateDataUploadBiz.getInstance().setChildOperateOptionInfoByFinish(
				finishActName, "state", "1");
		OperateDataUploadBiz.getInstance().uploadOperationByFinish(this, true);
		OperateDataUploadBiz.getInstance().resetActivityId();
	}

	private void getVoiceTag() {
		Intent mIntent = getIntent();
		// The extra is checked under two spellings. If a key is present but false, no type is set;
		// only when both are absent is type 2 set.
		if (mIntent.hasExtra("isXiri")) {
			if (mIntent.getBooleanExtra("isXiri", false)) {
				OperateDataUploadBiz.getInstance().setParentOperateType(1);
			}
		} else if (mIntent.hasExtra("isxiri")) {
			if (mIntent.getBooleanExtra("isxiri", false)) {
				OperateDataUploadBiz.getInstance().setParentOperateType(1);
			}
		} else {
			OperateDataUploadBiz.getInstance().setParentOperateType(2);
		}
	}
}
