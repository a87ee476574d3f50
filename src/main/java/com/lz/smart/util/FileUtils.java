package com.lz.smart.util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.lz.smart.model.MessageModel;

public class FileUtils {

	/** 日志采集的目录 */
	public static final String ERROR_PATH = MessageModel.DATA_PATH + "/error/";

	/** Set to stop the capture that printLog runs. */
	public static volatile boolean isStop = false;

	/**
	 * The running capture's queue, null when none runs. It is volatile because capture() is called
	 * from any thread.
	 */
	private static volatile LinkedBlockingQueue<String> captured;

	/**
	 * Captures the app's log (what LogUtil writes) into files/error/&lt;name&gt;.log until isStop is
	 * set. Runs on the caller's thread.
	 */
	public static void printLog(String name, boolean append) {
		// Cleared so a capture started after an upload runs.
		isStop = false;
		new File(ERROR_PATH).mkdirs();
		LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		// A newer capture replaces the queue. An older loop still polls its own queue until isStop
		// is set.
		captured = queue;
		try {
			FileOutputStream out = new FileOutputStream(new File(ERROR_PATH, name + ".log"), append);
			try {
				while (!isStop) {
					// The timeout lets isStop be seen within 200 ms even when no lines come.
					String line = queue.poll(200, TimeUnit.MILLISECONDS);
					if (line != null) {
						out.write(line.getBytes("UTF-8"));
						out.flush();
					}
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears only its own queue, so an older capture ending does not drop a newer one.
			if (captured == queue) {
				captured = null;
			}
		}
	}

	/**
	 * A log line, kept while a capture runs.
	 */
	public static void capture(String level, String tag, String msg) {
		LinkedBlockingQueue<String> queue = captured;
		// Lines stop being queued once isStop is set. Lines still queued when the loop ends are
		// not written.
		if (queue != null && !isStop) {
			queue.offer(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level
					+ "/" + tag + ": " + msg + "\n");
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFile(File file) {
		// Children are deleted first, since a folder must be empty to delete. A plain file has no
		// children.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
