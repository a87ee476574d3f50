/*
 * Process-wide crash handler, held as a single instance that is created on first request. After
 * init, it becomes the default uncaught-exception handler and keeps the previous one. For a
 * non-null throwable, it gathers the readable fields of android.os.Build and writes them as
 * key=value lines, followed by the stack trace and cause chain, to logcat and VoiceLog. It then
 * kills its own process.
 */
package com.lz.smart.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lz.smart.log.VoiceLog;
import com.steel.tools.data.SteelDataType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MvUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static MvUncaughtExceptionHandler _instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Map<String, String> exceptionInfos;

	/**
	 * Must run before any crash, because exceptionInfos is created here and collectDeviceInfo
	 * writes into it.
	 */
	public void init(Context context) {
		mContext = context;
		exceptionInfos = new HashMap<String, String>();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static MvUncaughtExceptionHandler getUncaughtExceptionHandler() {
		if (_instance == null) {
			_instance = new MvUncaughtExceptionHandler();
		}
		return _instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the previous handler is
		// called only then. A null throwable with no previous handler also ends in finishProcess.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			finishProcess();
		}
	}

	private void finishProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean handleException(final Throwable thw) {
		if (thw == null) {
			return false;
		}
		collectDeviceInfo();
		saveExceptionInfo2Logfile(thw);
		return true;
	}

	private void collectDeviceInfo() {
		if (exceptionInfos != null) {
			exceptionInfos.clear();
		}
		// Values are read with field.get(null); a field that cannot be read that way throws, the
		// exception is swallowed, and the field is left out.
		Field[] fields_res = Build.class.getDeclaredFields();
		for (Field field : fields_res) {
			try {
				field.setAccessible(true);
				exceptionInfos.put(field.getName(),
						SteelDataType.getString(field.get(null)));
			} catch (Exception e) {
			}
		}
	}

	private void saveExceptionInfo2Logfile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		String SEPARATOR = "=";
		String ENTER = "\n";
		for (Map.Entry<String, String> entry : exceptionInfos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + SEPARATOR + value + ENTER);
		}

		if (ex != null) {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			// Each nested cause is printed again in full after the top-level trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			sb.append(result);
		}
		// Cleared so the next report starts from an empty map.
		if (exceptionInfos != null) {
			exceptionInfos.clear();
		}
		String errorMessage = sb.toString();
		Log.i("GGGG", "======MvUncaughtExceptionHandler==="+errorMessage);

		// The log tag is the application context's toString value.
		VoiceLog.logError(
				mContext.getApplicationContext().toString(),"MvUncaughtExceptionHandler" + errorMessage);

	}

}
