/*
 * Each level writes to android.util.Log and also hands the line to FileUtils.capture, which keeps
 * it only while a printLog capture runs. getExceptionMessage gives a full stack trace as text.
 */
package com.lz.smart.log;

import android.util.Log;

import com.lz.smart.util.FileUtils;

/**
 * 日志工具: android.util.Log, and while FileUtils.printLog captures, the captured log too.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
		FileUtils.capture("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		FileUtils.capture("I", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		FileUtils.capture("E", tag, msg);
	}

	public static String getExceptionMessage(Exception e) {
		return Log.getStackTraceString(e);
	}
}
