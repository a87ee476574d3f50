/*
 * Shows a two-button log dialog: one button opens the upload screen, the other starts a background
 * log capture under a saved name, and both hide the timer window and close the dialog. The same
 * buttons are offered as voice commands. onQuery registers their view ids as command keys, plus a
 * back key. onExecute turns a returned command back into an id and clicks the matching button, so
 * voice and touch share onClick. Voice back stops logging, deletes unsent error logs on a worker
 * thread and finishes. The Scene is initialised in onResume and released in onPause.
 */
package com.lz.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lz.smart.music.R;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.LocalFileCRUDUtils;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.view.WindowUtil;
import com.paster.util.JsonUtil;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDialogActivity extends BaseActivity implements
		View.OnKeyListener, ISceneListener, View.OnClickListener {

	// 上传日志
	private ImageView uploadBtn;
	private ImageView continueBtn;
	private boolean isXiri = false;

	private Feedback mFeedback;
	private Scene mScene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logdialog);
		// The timer window's animation is stopped and the window hidden while the dialog is up.
		WindowUtil.stopAnimation();
		WindowUtil.hideTimerWindow(this);
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		uploadBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
	}

	private void initData() {
		mScene = new Scene(this);
		mFeedback = new Feedback(this);
	}

	private void initView() {
		uploadBtn = (ImageView)findViewById(R.id.logdialog_upload);
		continueBtn = (ImageView)findViewById(R.id.logdialog_continue);
		
		// Focus starts on the continue button, so a plain OK key press restarts logging.
		continueBtn.requestFocusFromTouch();
		continueBtn.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// A missing or empty saved name falls back to "0001"; only the continue branch uses it.
		String name = SharedPreferenceUtil.getString("logname");
		if(SteelDataType.isEmpty(name)) {
			name = "0001";
		}
		switch (v.getId()) {
		// 打开上传日志界面
		case R.id.logdialog_upload:
			Intent intent = new Intent(LogDialogActivity.this,
					UploadLogActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_activity_enter,
					R.anim.anim_activity_out);
			WindowUtil.hideTimerWindow(LogDialogActivity.this);
			finish();
			break;
		// 重新获取
		case R.id.logdialog_continue:
			WindowUtil.hideTimerWindow(LogDialogActivity.this);
			// Hiding and then showing the timer window again leaves it visible once this dialog
			// has closed.
			WindowUtil.showTimerWindow(LogDialogActivity.this);
			// Capture runs on its own thread, so finishing the activity right after does not end
			// it.
			new PrintLogThread(name).start();
			LogDialogActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScene.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScene.release();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String onQuery() {
		// This literal is not the class name; it must stay identical to the string compared in
		// onExecute.
		String scene = "com.smart.comprehensive.activity.LogDialogActivity";
		// 1. 命令词
		HashMap<String, String[]> commad = new HashMap<String, String[]>();

		// 3. 语义解析的插槽
		HashMap<String, String> fuzzSlot = null;

		// Command keys are view ids written as decimal strings, so onExecute can parse a returned
		// command straight back into an id for its switch.
		String uploadKey = String.valueOf(R.id.logdialog_upload);
		String[] uploadValue = { "上传" };// 插槽的值
		commad.put(uploadKey, uploadValue);

		String continueKey = String.valueOf(R.id.logdialog_continue);
		String[] continueValue = { "重新" };// 插槽的值
		commad.put(continueKey, continueValue);
		
		// 返回命令的键
		String backkey = String.valueOf(117000000);
		String[] backkeyvalue = { "返回","返回上级界面","退出" };// 插槽的值
		commad.put(backkey, backkeyvalue);

		JSONObject scenceJson = null;
		try {
			scenceJson = JsonUtil.makeScenceJson(scene, commad, null,
					fuzzSlot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scenceJson.toString();
	}

	@Override
	public void onExecute(Intent intent) {
		if (intent.hasExtra("_scene")) {
			if (intent.getStringExtra("_scene").equals(
					"com.smart.comprehensive.activity.LogDialogActivity")) {
				if (intent.hasExtra("_command")) {

					mFeedback.begin(intent); // 标识开始执行

					String command = intent.getStringExtra("_command");
					// The back key is compared as a string before the numeric parse, so it never
					// reaches the id switch.
					if(command.equals("117000000")) {
						back(true);
					} else {
						int resId = SteelDataType.getInteger(command);
						switch (resId) {
						case R.id.logdialog_upload:
							mFeedback.feedback("上传", 2);
							isXiri = true;
							uploadBtn.requestFocus();
							// performClick runs onClick, so a voice command follows exactly the
							// same path as a touch.
							uploadBtn.performClick();
							break;
						case R.id.logdialog_continue:
							mFeedback.feedback("重新", 2);
							isXiri = true;
							continueBtn.requestFocus();
							continueBtn.performClick();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The parameter hides the field of the same name; feedback is spoken only when it is true,
	 * after which logging is stopped, error logs are deleted, the timer window is hidden and the
	 * activity finishes.
	 */
	private void back(boolean isXiri) {
		if (isXiri) {
			mFeedback.feedback("返回", 2);
		}
		delectLogFile();
		WindowUtil.hideTimerWindow(this);
		onXiriBackPressed();
	}
	
	public void onXiriBackPressed() {
		finish();
	}

	private void delectLogFile() {
        // The shared FileUtils stop flag is raised before the error directory is removed.
        FileUtils.isStop = true;

		// 删除error中不上传的日志
		new Thread() {
			@Override
			public void run() {
				LocalFileCRUDUtils
				.deleteDirectory("/data/data/com.lz.smart.music/files/error/");
			}
		}.start();
	}

	// 启动线程去打印Log日志
	private class PrintLogThread extends Thread {
		private String logName;

		private PrintLogThread(String name) {
			this.logName = name;
		}

		@Override
		public void run() {
			FileUtils.printLog(logName, false);
		}

	}
}
