package com.lz.smart.util;

import android.content.Context;

public class XiriUtils {

	/** 已安装的语音助手的包名, "" when none is installed. */
	public static String xiriPackName = "";

	/**
	 * 1 when a voice assistant is installed (the newer one first), else 0.
	 */
	public static int checkXiri(Context context) {
		// The order matters: when both packages are installed, tv.yuyin wins.
		for (String pkg : new String[] { "tv.yuyin", "com.iflytek.xiri" }) {
			if (PackageUtil.getApkPackageInfo(context, pkg) != null) {
				xiriPackName = pkg;
				return 1;
			}
		}
		// Cleared so a name found by an earlier call does not outlive an uninstall.
		xiriPackName = "";
		return 0;
	}
}
