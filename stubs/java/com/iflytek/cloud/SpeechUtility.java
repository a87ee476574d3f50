/*
 * Stand-in for the cloud search SDK's SpeechUtility. The appid is the cloud's sign-in: the
 * stand-in neither checks nor needs it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
