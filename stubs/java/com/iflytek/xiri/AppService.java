/*
 * Stand-in for the voice assistant's AppService (the assistant is a host program on the TV): the
 * assistant starts the app's service with a command intent; this hands it to the listener that
 * the service set: to the ILocalAppListener when the intent says EXTRA_LOCAL, else to the
 * IAppListener.
 */
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

	/** A boolean extra: the command is one of the assistant's local (global) commands. */
	public static final String EXTRA_LOCAL = "_local";

	public interface IAppListener {
		void onExecute(Intent intent);
	}

	public interface ILocalAppListener {
		void onExecute(Intent intent);
	}

	private IAppListener appListener;
	private ILocalAppListener localAppListener;

	@Override
	public void onCreate() {
		super.onCreate();
		onInit();
	}

	protected void onInit() {
	}

	public void setAppListener(IAppListener listener) {
		appListener = listener;
	}

	public void setLocalAppListener(ILocalAppListener listener) {
		localAppListener = listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra(EXTRA_LOCAL, false)) {
				if (localAppListener != null) {
					localAppListener.onExecute(intent);
				}
			} else if (appListener != null) {
				appListener.onExecute(intent);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
