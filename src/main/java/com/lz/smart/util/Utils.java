/*
 * Static helpers that mostly pass work to other utilities of the app: screen scaling, cached text
 * files, the system package installer and the app's list of open activities. The one instance
 * method checks the network with the Context given at construction.
 */
package com.lz.smart.util;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lz.smart.application.MusicApplication;

public class Utils {

	private final Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public boolean isConnectedToInternet() {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static int getRealWidthPix(int px) {
		// The product is truncated toward zero, e.g. 101 px with a factor of 1.5 gives 151.
		return (int) (px * GetScreenSize.scaleX);
	}

	public static int getRealHeightPix(int px) {
		return (int) (px * GetScreenSize.scaleY);
	}

	/**
	 * 读取本地缓存; null when the file is missing.
	 */
	public static String getLocalInfoData(String path) {
		File file = new File(path);
		// A directory gives null as well as a missing path.
		return file.isFile() ? LocalFileCRUDUtils.readFile(file) : null;
	}

	public static void saveRecomJsonInfo(String path, String content) {
		LocalFileCRUDUtils.saveContentToFile(content, path);
	}

	public static String[] ListToString(ArrayList<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 交给系统安装程序
	 */
	public static void installApplication(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity throws without this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 结束所有Activity
	 */
	public static void cleanActivities() {
		// Looping over a copy keeps changes to the shared list during the loop from throwing
		// ConcurrentModificationException.
		for (Activity ac : new ArrayList<Activity>(MusicApplication.activities)) {
			ac.finish();
		}
	}
}
