/*
 * Wraps one private preferences file in static getters and putters shared by the whole app; init,
 * called directly or through the constructor, must run before any of them.
 */
package com.lz.smart.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置, kept in one preferences file; init (or the constructor) opens it.
 */
public class SharedPreferenceUtil {

	private static final String NAME = "music_set";
	/**
	 * Null until init runs; any get or put before that throws NullPointerException.
	 */
	private static SharedPreferences sp;

	public SharedPreferenceUtil(Context context) {
		init(context);
	}

	public static void init(Context context) {
		// Uses the application context, so the static field does not hold an activity.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// Missing keys give defaults: "" here, 0 for ints and longs, and false for booleans.
		return sp.getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread.
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static long getLong(String key) {
		return sp.getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
