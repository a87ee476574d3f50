/*
 * Shows one panel at a time: an offer to upload the captured log with its latest change time, a
 * loading panel while a worker thread zips FileUtils.ERROR_PATH into log.zip and posts it, and a
 * finish panel with the server's feedback code or a retry offer. Each button goes through onClick.
 * Uploading first stops FileUtils' capture. A successful upload stores the code in preferences and
 * deletes the log directory. The restart button starts a new capture on its own thread and closes
 * the activity.
 */
package com.lz.smart.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.smart.log.LogUtil;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.net.VoiceRequest;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.LocalFileCRUDUtils;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.view.WindowUtil;
import com.steel.tools.data.SteelDataType;
import com.valvilin.comm.message.ResponseData;

/**
 * 日志上传: offers to upload the log captured in files/error/, packs it into log.zip, sends it,
 * and shows the result (the code the server gives the feedback, and thanks) or the failure.
 */
public class UploadLogActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UploadLogActivity";
	/**
	 * Kept outside ERROR_PATH, so the zip never packs itself and survives the deletion of the log
	 * directory.
	 */
	private static final String ZIP_PATH = MessageModel.DATA_PATH + "/log.zip";

	private ViewGroup root;
	private View panel;
	/**
	 * Created on the main thread with the activity, so runnables posted from the upload thread run
	 * there and may touch views.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logupload);
		// Panels are added to the title's parent, below the title.
		root = (ViewGroup) findViewById(R.id.logupload_title).getParent();
		showUpload();
	}

	/**
	 * Removes the current panel and adds a fresh inflation of layout, so root holds at most one
	 * panel; returns it for wiring.
	 */
	private View show(int layout) {
		if (panel != null) {
			root.removeView(panel);
		}
		panel = LayoutInflater.from(this).inflate(layout, root, false);
		root.addView(panel);
		return panel;
	}

	private void showUpload() {
		View v = show(R.layout.logupload_upload);
		// listFiles is null when the directory does not exist; the loop's guard then leaves time
		// at 0 and the label empty.
		File[] logs = new File(FileUtils.ERROR_PATH).listFiles();
		long time = 0;
		for (int i = 0; logs != null && i < logs.length; i++) {
			time = Math.max(time, logs[i].lastModified());
		}
		((TextView) v.findViewById(R.id.upload_time)).setText(time == 0 ? ""
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		v.findViewById(R.id.upload_upload).setOnClickListener(this);
		v.findViewById(R.id.upload_restart).setOnClickListener(this);
		v.findViewById(R.id.upload_cancel).setOnClickListener(this);
		v.findViewById(R.id.upload_upload).requestFocus();
	}

	private void showFinish(String code) {
		// A null code means failure: the tip asks to retry, and the restart row shows and takes
		// the focus. Otherwise the code and the thanks show, and exit takes the focus.
		boolean success = code != null;
		View v = show(R.layout.logupload_finish);
		((TextView) v.findViewById(R.id.finish_time)).setText(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		((TextView) v.findViewById(R.id.finish_logname)).setText(success ? getString(
				R.string.logupload_finish_code, code) : "");
		((TextView) v.findViewById(R.id.finish_tip)).setText(success ? R.string.logupload_thanks
				: R.string.logupload_exit_restart);
		View restart = v.findViewById(R.id.finish_restart);
		// The button with its word.
		((View) restart.getParent()).setVisibility(success ? View.GONE : View.VISIBLE);
		restart.setOnClickListener(this);
		v.findViewById(R.id.finish_exit).setOnClickListener(this);
		(success ? v.findViewById(R.id.finish_exit) : restart).requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Upload and finish_restart both upload; every other button, cancel and exit included,
		// just closes.
		switch (v.getId()) {
		case R.id.upload_upload:
		case R.id.finish_restart:
			upload();
			break;
		case R.id.upload_restart:
			// 重新采集
			String name = SharedPreferenceUtil.getString("logname");
			// With no stored name the capture goes to 0001.log; appending keeps the earlier lines
			// of that file.
			final String logName = SteelDataType.isEmpty(name) ? "0001" : name;
			WindowUtil.showTimerWindow(this);
			new Thread() {
				@Override
				public void run() {
					FileUtils.printLog(logName, true);
				}
			}.start();
			// The capture thread keeps running after the activity closes, until isStop is set
			// again.
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	private void upload() {
		// Ends printLog's loop, so the capture stops adding lines while the directory is zipped.
		FileUtils.isStop = true;
		show(R.layout.logupload_loading);
		new Thread() {
			@Override
			public void run() {
				String code = null;
				try {
					zip(new File(FileUtils.ERROR_PATH), new File(ZIP_PATH));
					ResponseData data = VoiceRequestTools.getInstance().httpPostForUpload(
							UploadLogActivity.this, ZIP_PATH, VoiceRequest.getUploadLog());
					if (data != null && data.getCode() == VoiceRequest.ReportErrorCode.REPORT_SUCCESS) {
						// The feedback's code from the server, which the feedback screen shows.
						code = data.getInfoData().get("errorcode");
						SharedPreferenceUtil.putString("errorcode", code);
						// The captured log is removed only after a reported success; on any
						// failure it stays for a retry.
						LocalFileCRUDUtils.deleteDirectory(FileUtils.ERROR_PATH);
					}
				} catch (Exception e) {
					// Any zip or network exception leaves code null, so the failure panel shows.
					LogUtil.e(TAG, "upload failed: " + e);
				}
				final String result = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the panel when the user has closed the activity in the meantime.
						if (!isFinishing()) {
							showFinish(result);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Packs only the regular files directly inside dir, each under its bare name, and skips
	 * subdirectories. The zip stream is closed in finally, also when a read fails.
	 */
	private static void zip(File dir, File zipFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			File[] files = dir.listFiles();
			byte[] buf = new byte[8192];
			for (int i = 0; files != null && i < files.length; i++) {
				if (!files[i].isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(files[i].getName()));
				FileInputStream in = new FileInputStream(files[i]);
				// read returns -1 at the end of the file, which stops the copy.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
