/*
 * Callback that receives the View an onPreListen event came from.
 */
package com.lz.smart.ring;

import android.view.View;

public interface OnPreListenListener {
	public void onPreListen(View v);
}
