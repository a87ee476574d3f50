package com.lz.smart.log;

/**
 * 日志工具 of the older player version; it writes where LogUtil does.
 */
public class LogZ {

	/**
	 * Forwards to LogUtil, so these lines are captured as well.
	 */
	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogUtil.e(tag, msg);
	}
}
