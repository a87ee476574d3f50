/*
 * Opens LogDialogActivity from any Context.
 */
package com.lz.smart.util;

import android.content.Context;
import android.content.Intent;

import com.lz.smart.activity.LogDialogActivity;

public class ActivityUtil {

	/**
	 * 打开日志对话框 (LogDialogActivity)
	 */
	public static void showLogDialog(Context context) {
		Intent intent = new Intent(context, LogDialogActivity.class);
		// Needed when context is not an Activity, because starting an activity from outside one
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
