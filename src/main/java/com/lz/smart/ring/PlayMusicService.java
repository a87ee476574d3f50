/*
 * A started, unbound service that plays audio URLs on command. The receiver registered in onCreate
 * takes PLAY_MUSIC broadcasts whose "PlayOrStop" and "address" extras choose between play and
 * stop. play prepares asynchronously, and onPrepared starts playback and broadcasts
 * START_MEDIA_PLAYER. onCompletion resets the player and broadcasts STOP_MEDIA_PLAYER unless an
 * unknown error came just before. Every outgoing broadcast carries the last received "_scene"
 * value.
 */
package com.lz.smart.ring;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class PlayMusicService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	public static final String PLAY_MUSIC = "com.action.PlayMusic";
	public static final String STOP_MEDIA_PLAYER = "com.action.StopMediaPlayer";
	public static final String START_MEDIA_PLAYER = "com.action.StartMediaPlayer";
	public static final String EXPECTION_MEDIA_PLAYER = "com.action.exceptionMediaPlayer";
	private MediaPlayer mMediaPlayer;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * This is overwritten by every incoming command and may become null if the extra is missing.
	 */
	private String scene = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		registerReceiver();
	}

	/**
	 * Synchronized because each play request runs on its own thread, so overlapping requests run
	 * one at a time.
	 */
	private synchronized void play(String url) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
		}

		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
		} catch (IllegalStateException e1) {
			Log.i("aaa", "Illegal===========");
			e1.printStackTrace();
		}

		try {
			// The reset is needed because setDataSource is only legal on an idle player.
			// prepareAsync returns at once, and playback begins in onPrepared.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.i("aaa", "ERROR==== " + e.toString());
			// A failed source is reported as a stop, so listeners are not left waiting for a
			// start.
			sendBroadCastToActivity(STOP_MEDIA_PLAYER);
			e.printStackTrace();

		}
	}

	private void stop() {
		if (mMediaPlayer == null) {
			Log.i("aaa", "stop on command=======");
		} else {
			try {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
				} else {
					// reset returns the player to idle even when it was prepared or paused rather
					// than playing.
					mMediaPlayer.reset();
				}
			} catch (Exception e) {
				Log.i("aaa", "ERROR====" + e.toString());
				mMediaPlayer.reset();
				e.printStackTrace();
			}
			Log.i("aaa", "stop on command=======");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int fl, int stardId) {
		return super.onStartCommand(intent, fl, stardId);

	}

	public void onDestroy() {

		if (mBroadcastReceiver != null) {
			// Unregistering prevents the receiver from outliving the service.
			unregisterReceiver(mBroadcastReceiver);
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	private long currentTime = 0;

	private long lastTime = 0;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("aaa", "onError=======");
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.i("aaa", "onError  MEDIA_ERROR_UNKNOWN=======");
			// Marks the error time so the following completion does not report a stop
			currentTime = System.currentTimeMillis();
			lastTime = currentTime;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		Log.i("aaa", "START_MEDIA_PLAYER=======");
		sendBroadCastToActivity(START_MEDIA_PLAYER);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.reset();
		currentTime = System.currentTimeMillis();

		// For example, an error at t=10000 followed by completion at t=10005 gives 5 ms, so no
		// stop broadcast is sent. A normal end long after any error gives at least 500 ms, so the
		// stop is sent.
		if (currentTime - lastTime >= 500) {
			sendBroadCastToActivity(STOP_MEDIA_PLAYER);
		}

	}

	private void sendBroadCastToActivity(String action) {
		Intent mIntent = new Intent();
		mIntent.setAction(action);
		// Setting the package limits delivery to receivers in this app.
		mIntent.setPackage(getPackageName());
		mIntent.putExtra("_scene", scene);
		this.sendBroadcast(mIntent);
	}

	private void registerReceiver() {
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(PLAY_MUSIC);
		// The flags overload exists from API 33, where RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mBroadcastReceiver, mIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mBroadcastReceiver, mIntentFilter);
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("PlayOrStop");
			final String url = intent.getStringExtra("address");
			scene = intent.getStringExtra("_scene");

			if (name.equals("play")) {
				// An empty, null or literal "null" address is treated as a stop request.
				if (("").equals(url) || null == url || "null".equals(url)) {
					PlayMusicService.this.stop();
				} else {
					// Preparing happens off the receiver's main-thread callback, on a new thread
					// for each request.
					new Thread(new Runnable() {
						@Override
						public void run() {
							PlayMusicService.this.play(url);
						}
					}).start();
				}
			} else if (name.equals("stop")) {

				PlayMusicService.this.stop();
			}

		}

	}
}
