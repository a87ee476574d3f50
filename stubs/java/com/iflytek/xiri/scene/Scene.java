/*
 * Stand-in for the voice assistant's Scene (the assistant is a host program on the TV). init
 * registers the listener for the assistant's commands, release drops it. The assistant sends a
 * command as a broadcast ACTION_EXECUTE (extras _scene, _command, ...), handed to onExecute; an
 * ordered broadcast ACTION_QUERY is answered with onQuery()'s JSON as its result data.
 */
package com.iflytek.xiri.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class Scene {

	public static final String ACTION_EXECUTE = "com.iflytek.xiri.scene.EXECUTE";
	public static final String ACTION_QUERY = "com.iflytek.xiri.scene.QUERY";

	private final Context context;
	private BroadcastReceiver receiver;

	public Scene(Context context) {
		this.context = context;
	}

	public void init(final ISceneListener listener) {
		release();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (ACTION_QUERY.equals(intent.getAction())) {
					setResultData(listener.onQuery());
				} else {
					listener.onExecute(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_EXECUTE);
		filter.addAction(ACTION_QUERY);
		context.registerReceiver(receiver, filter);
	}

	public void release() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
