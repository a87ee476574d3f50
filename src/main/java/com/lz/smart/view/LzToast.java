package com.lz.smart.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: one toast at a time; a new text replaces the one showing.
 */
public class LzToast {

	private static Toast toast;

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String text, int duration) {
		// The old toast is cancelled first so a new text shows at once instead of waiting behind
		// it.
		cancelToast();
		// Uses the application context, so the static field keeps no Activity alive.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
