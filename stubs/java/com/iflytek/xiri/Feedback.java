/*
 * Stand-in for the voice assistant's Feedback (the assistant is a host program on the TV): what
 * the assistant would speak is written to the log under the tag "XiriFeedback".
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Feedback {

	public static final String TAG = "XiriFeedback";

	private String token;

	public Feedback(Context context) {
	}

	/** Ties the next replies to the command that the assistant sent. */
	public void begin(Intent intent) {
		token = intent == null ? null : intent.getStringExtra("_token");
	}

	/** type 1: while working, 2: done, 3: a question, 4: a notice. */
	public void feedback(String text, int type) {
		Log.i(TAG, type + " " + text + (token == null ? "" : " (" + token + ")"));
	}
}
