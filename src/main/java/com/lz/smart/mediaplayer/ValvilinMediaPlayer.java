/*
 * Wraps android.media.MediaPlayer and runs every control request on one dedicated HandlerThread.
 * Public methods post messages, and EventHandler runs the matching internal method. MediaPlayer
 * listener callbacks update the shared mPlayerState and forward events to the MediaEventCallback.
 * That state decides which MediaPlayer calls are made, while mStartWhenPrepared and
 * mSeekWhenPrepared hold play, pause and seek requests that arrive before preparation finishes
 * until onPrepared applies them. destroy detaches the listeners and posts a final message that
 * releases the player and quits the looper.
 */
package com.lz.smart.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.util.Log;

import com.lz.smart.log.LogUtil;
import com.steel.tools.data.SteelDataType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class ValvilinMediaPlayer implements MediaPlayerInterface {
	private static final String TAG = "SysMediaPlayer";
	private static final String KEY_URL_FROMPARSE = "key-fromParse";
	private static final String KEY_URL = "key-url";
	private static final String KEY_OFFSET = "key-offset";
	/**
	 * Values of mPlayerState; Error is entered on a player error or a failed stop and left only
	 * when a new URL is loaded.
	 */
	private static final int PlayerStates_Error = -1;
	private static final int PlayerStates_Idle = 0;
	private static final int PlayerStates_Preparing = 1;
	private static final int PlayerStates_Prepared = 2;
	private static final int PlayerStates_Playing = 3;
	private static final int PlayerStates_Paused = 4;
	private static final int PlayerStates_PlaybackCompleted = 5;
	private static final int PlayerStates_Destroyed = 6;
	/**
	 * Message codes handled by EventHandler.
	 */
	private static final int EVENT_PLAY = 0;
	private static final int EVENT_STOP = 1;
	private static final int EVENT_START = 2;
	private static final int EVENT_PAUSE = 3;
	private static final int EVENT_SEEK = 5;
	private static final int EVENT_DESTROY = 6;
	private Context mContext;
	private MediaPlayer mMediaPlayer = null;
	private AudioManager audioManager;
	// callback from player
	private MediaEventCallback mediaEventCallback = null;
	// listeners for media player call back
	private MyOnBufferingUpdateListener mMyOnBufferingUpdateListener;
	private MyOnCompletionListener mMyOnCompletionListener;
	private MyOnErrorListener mMyOnErrorListener;
	private MyOnInfoListener mMyOnInfoListener;
	private MyOnPreparedListener mMyOnPreparedListener;
	private MyOnSeekCompleteListener mMyOnSeekCompleteListener;
	/**
	 * Whether playback should begin as soon as preparation ends; each new URL and play set it, and
	 * pause clears it when nothing is playing yet.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Seek target in ms applied by onPrepared; 0 means none.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Cached duration in ms, -1 meaning not yet known.
	 */
	private long mDuration;
	/**
	 * True between MEDIA_INFO_BUFFERING_START and BUFFERING_END; it gates percent events and
	 * postpones the prepared notification.
	 */
	private boolean isBuffering = false;
	/**
	 * Set when onPrepared fires while buffering; BUFFERING_END then sends PREPARED and STARTPLAY
	 * and clears it.
	 */
	private boolean skipOnprepareNotifyWhileBuffering = false;
	/**
	 * Set just before a deliberate stop so that completion and error callbacks caused by stopping
	 * are not reported; cleared only after the next prepareAsync.
	 */
	private boolean skip_complete_message = false;
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;
	/**
	 * Written by listener callbacks and by the handler thread, and read by query methods on the
	 * caller's thread.
	 */
	private volatile int mPlayerState;

	public boolean isBuffering() {
		return isBuffering;
	}

	/**
	 * The MediaPlayer is created and all six listeners are attached here, before the handler
	 * thread exists, so EventHandler can assume the player is ready.
	 */
	public ValvilinMediaPlayer(Context context, MediaEventCallback cb) {
		Log.i(TAG, "SysMediaPlayer create");
		Log.i(TAG, "Callback:" + cb);
		this.mContext = context;
		this.mediaEventCallback = cb;
		this.mMyOnBufferingUpdateListener = new MyOnBufferingUpdateListener();
		this.mMyOnCompletionListener = new MyOnCompletionListener();
		this.mMyOnErrorListener = new MyOnErrorListener();
		this.mMyOnInfoListener = new MyOnInfoListener();
		this.mMyOnPreparedListener = new MyOnPreparedListener();
		this.mMyOnSeekCompleteListener = new MyOnSeekCompleteListener();
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setOnBufferingUpdateListener(mMyOnBufferingUpdateListener);
		this.mMediaPlayer.setOnCompletionListener(mMyOnCompletionListener);
		this.mMediaPlayer.setOnErrorListener(mMyOnErrorListener);
		this.mMediaPlayer.setOnInfoListener(mMyOnInfoListener);
		this.mMediaPlayer.setOnPreparedListener(mMyOnPreparedListener);
		this.mMediaPlayer.setOnSeekCompleteListener(mMyOnSeekCompleteListener);
		this.audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		this.mStartWhenPrepared = true;
		this.mSeekWhenPrepared = 0;
		this.mDuration = -1;
		mPlayerState = PlayerStates_Idle;
		mHandlerThread = new HandlerThread("SysMediaPlayer event handler thread", Process.THREAD_PRIORITY_DEFAULT);
		mHandlerThread.start();
		mEventHandler = new EventHandler(this, mHandlerThread.getLooper());

	}

	private class MyOnBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Percent updates outside a buffering episode are dropped.
			if (isBuffering) {
				Bundle bundle = new Bundle();
				bundle.putInt("percent", percent);
				mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_BUFFERING, bundle);
			}
		}
	}

	private class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			Log.i(TAG, "onCompletion");
			// Completion is ignored after an error or after a stop; otherwise the state becomes
			// PlaybackCompleted, which play and pause still accept.
			if (mPlayerState == PlayerStates_Error || skip_complete_message) {
				Log.d(TAG, "skip onCompletion");
			} else {
				mPlayerState = PlayerStates_PlaybackCompleted;
				mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_PLAY_COMPLETE, null);
			}
		}
	}

	private class MyOnErrorListener implements MediaPlayer.OnErrorListener {
		/**
		 * Only the first error is handled, and later ones are ignored until a new URL moves the
		 * state out of Error. Errors after a stop, or with what equal to -38, set Error silently.
		 * Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.i(TAG, "onError what=" + what + " extra=" + extra);
			if (mPlayerState == PlayerStates_Error) {
			} else {
				mPlayerState = PlayerStates_Error;
				if (!skip_complete_message && what != -38) {

					// An error after playback has advanced also resets the player. Either way the
					// client gets PLAY_ERROR.
					if (mMediaPlayer.getCurrentPosition() > 0) {
						reset();
					}
					mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_PLAY_ERROR, null);
				}
			}

			return true;
		}
	}

	private class MyOnInfoListener implements MediaPlayer.OnInfoListener {
		/**
		 * Returns false for every code; info codes not listed are ignored.
		 */
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.d(TAG, "MEDIA_INFO_BUFFERING_START");
					isBuffering = true;
					mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_BUFFERING_START, null);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
					isBuffering = false;
					mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_BUFFERING_END, null);
					if (skipOnprepareNotifyWhileBuffering) {
						// 通知客户端init的事件
						mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_PREPARED, null);
						// 通知客户端开始播放事件
						mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_STARTPLAY, null);
						skipOnprepareNotifyWhileBuffering = false;
					}
					break;
				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_NOT_SEEKABLE, null);
					break;
				default:
					break;
			}
			return false;
		}
	}

	private class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {
		/**
		 * The state becomes Prepared even while buffering, but events are withheld. For example,
		 * if prepare ends between BUFFERING_START and BUFFERING_END, playback still starts here,
		 * and neither PREPARED nor STARTPLAY is sent until BUFFERING_END sends both.
		 */
		public void onPrepared(MediaPlayer mp) {
			Log.d(TAG, "onPrepared mSeekWhenPrepared " + mSeekWhenPrepared + " mStartWhenPrepared "
					+ mStartWhenPrepared);
			mPlayerState = PlayerStates_Prepared;
			if (isBuffering) {
				skipOnprepareNotifyWhileBuffering = true;
			} else {
				// 通知客户端init的事件
				mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_PREPARED, null);
			}

			if (mStartWhenPrepared) {
				mp.start();
				mPlayerState = PlayerStates_Playing;
				// 缓冲时，暂时不要通知开始播放事件
				if (!skipOnprepareNotifyWhileBuffering) {
					// 通知客户端开始播放事件
					mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_STARTPLAY, null);
				}
			}
			// The pending seek runs after start, so onSeekComplete sees Playing and restarts only
			// if a start is still wanted.
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
		}
	}

	private class MyOnSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.i(TAG, "onSeekComplete");
			mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_SEEK_COMPLETE, null);
			// Resumes after a seek only when a start is wanted and the state is Prepared or
			// Playing, so a paused or completed player stays paused.
			if (mStartWhenPrepared
					&& (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Playing)) {
				mp.start();
			}
		}
	}

	/**
	 * Listeners are removed first so that no further events reach the callback. Pending play,
	 * start, pause and seek messages are dropped, but queued stop messages still run before the
	 * release. The release itself happens later on the handler thread.
	 */
	public void destroy() {

		LogUtil.d(TAG, "播放器 destroy");
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnInfoListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnSeekCompleteListener(null);
			if (mEventHandler.hasMessages(EVENT_PLAY)) {
				mEventHandler.removeMessages(EVENT_PLAY);
			}
			if (mEventHandler.hasMessages(EVENT_START)) {
				mEventHandler.removeMessages(EVENT_START);
			}
			if (mEventHandler.hasMessages(EVENT_PAUSE)) {
				mEventHandler.removeMessages(EVENT_PAUSE);
			}
			if (mEventHandler.hasMessages(EVENT_SEEK)) {
				mEventHandler.removeMessages(EVENT_SEEK);
			}
			if (mEventHandler.hasMessages(MediaEventCallback.EVENT_MEDIA_PLAY_ERROR)) {
				mEventHandler.removeMessages(MediaEventCallback.EVENT_MEDIA_PLAY_ERROR);
			}
			mEventHandler.sendEmptyMessage(EVENT_DESTROY);
		}
	}

	/**
	 * Runs on the handler thread. Quitting the looper ends that thread, so messages posted
	 * afterwards are never handled.
	 */
	private void destroyInternal() {
		if (mMediaPlayer != null) {
			Log.d(TAG, "播放器    destroyInternal");
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPlayerState = PlayerStates_Destroyed;
			mHandlerThread.getLooper().quit();
			Log.d(TAG, "destroyInternal end");
		}
	}

	public void playUrl(String url, boolean urlFromParse) {

		LogUtil.d("音乐地址", url);
		// Plays from the start, with no initial seek.
		playUrl(url, urlFromParse, 0);
	}

	/**
	 * A new URL replaces any queued play, start, pause or seek requests; queued stops are kept and
	 * run first. The arguments travel in the message Bundle and are read back by EventHandler.
	 */
	public void playUrl(String url, boolean urlFromParse, long offset) {

		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		if (mEventHandler.hasMessages(EVENT_START)) {
			mEventHandler.removeMessages(EVENT_START);
		}
		if (mEventHandler.hasMessages(EVENT_PAUSE)) {
			mEventHandler.removeMessages(EVENT_PAUSE);
		}
		if (mEventHandler.hasMessages(EVENT_SEEK)) {
			mEventHandler.removeMessages(EVENT_SEEK);
		}
		Bundle b = new Bundle();
		b.putString(KEY_URL, url);
		b.putBoolean(KEY_URL_FROMPARSE, urlFromParse);
		b.putLong(KEY_OFFSET, offset);
		Message msg = Message.obtain();
		msg.what = EVENT_PLAY;
		msg.setData(b);
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Runs on the handler thread. It stops the current item, then clears the per-item flags so
	 * that buffering or pause state from the last item does not carry over. The offset is narrowed
	 * to an int of milliseconds and applied in onPrepared. reset() returns MediaPlayer to its idle
	 * state, which setDataSource requires. If setup throws, the client gets PLAY_ERROR with the
	 * exception message, and mPlayerState is left as it was.
	 */
	public void playUrlInternal(String url, boolean urlFromParse, long offset) {
		stopInternal();
		final int seek = (int) offset;
		try {
			mSeekWhenPrepared = seek;
			Log.d(TAG, "playUrlInternal SYNC_STRING end");
			String real_url = url;
			Log.d(TAG, "real_url " + real_url);
			mStartWhenPrepared = true;
			isBuffering = false;
			skipOnprepareNotifyWhileBuffering = false;
			mDuration = -1;
			if (null != mMediaPlayer) {
				reset();
				mPlayerState = PlayerStates_Idle;
				mMediaPlayer.setDataSource(mContext, Uri.parse(real_url));
				mMediaPlayer.prepareAsync();

				mPlayerState = PlayerStates_Preparing;
				// Cleared only after prepareAsync, so callbacks from the stopped item stay
				// suppressed until then.
				skip_complete_message = false;
			}
			Log.d(TAG, "play url end ");
		} catch (IllegalArgumentException e) {
			sendErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch (SecurityException e) {
			sendErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			sendErrorMessage(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			sendErrorMessage(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The "error" value is the exception message, which may be null.
	 */
	public void sendErrorMessage(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("error", msg);
		mediaEventCallback.onPlayEvent(MediaEventCallback.EVENT_MEDIA_PLAY_ERROR, bundle);
	}

	/**
	 * Asynchronous; the request waits behind any messages already queued.
	 */
	public void play() {

		LogUtil.d("playaaaa", "play-=-=");
		mEventHandler.sendEmptyMessage(EVENT_START);

	}

	/**
	 * Starts at once only from Prepared, Paused or PlaybackCompleted. In any other state it only
	 * records the wish, so that a player still Preparing starts in onPrepared.
	 */
	private void playInternal() {
		if (mMediaPlayer == null) {
		} else {
			Log.d(TAG, "play called in state " + mPlayerState);
			if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Paused
					|| mPlayerState == PlayerStates_PlaybackCompleted) {
				mMediaPlayer.start();
				mPlayerState = PlayerStates_Playing;
				mStartWhenPrepared = true;
			} else {
				mStartWhenPrepared = true;
			}
		}
	}

	public void pause() {

		mEventHandler.sendEmptyMessage(EVENT_PAUSE);

	}

	/**
	 * Pauses only from Playing or PlaybackCompleted. Otherwise it clears mStartWhenPrepared, so a
	 * pause during Preparing stops onPrepared from starting playback.
	 */
	private void pauseInternal() {
		if (mMediaPlayer == null) {
		} else {
			Log.d(TAG, "pause called in state " + mPlayerState);
			if (mPlayerState == PlayerStates_Playing || mPlayerState == PlayerStates_PlaybackCompleted) {
				mMediaPlayer.pause();
				mPlayerState = PlayerStates_Paused;
			} else {
				mStartWhenPrepared = false;
			}
		}

	}

	/**
	 * Drops every pending request, earlier stops included, and queues exactly one stop.
	 */
	public void stop() {

		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		if (mEventHandler.hasMessages(EVENT_START)) {
			mEventHandler.removeMessages(EVENT_START);
		}
		if (mEventHandler.hasMessages(EVENT_PAUSE)) {
			mEventHandler.removeMessages(EVENT_PAUSE);
		}
		if (mEventHandler.hasMessages(EVENT_SEEK)) {
			mEventHandler.removeMessages(EVENT_SEEK);
		}
		if (mEventHandler.hasMessages(EVENT_STOP)) {
			mEventHandler.removeMessages(EVENT_STOP);
		}
		try {
			mEventHandler.sendEmptyMessage(EVENT_STOP);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Acts only in an active state; it does nothing in Idle, Error or Destroyed.
	 * skip_complete_message is set before stop() so callbacks triggered by stopping are silenced.
	 * After stop, reset leaves the player Idle, and any exception leaves it in Error.
	 */
	public void stopInternal() {
		if (mMediaPlayer == null) {
		} else {
			Log.d(TAG, "stop called in state" + mPlayerState);

			try {
				if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Preparing
						|| mPlayerState == PlayerStates_Playing || mPlayerState == PlayerStates_Paused
						|| mPlayerState == PlayerStates_PlaybackCompleted) {
					skip_complete_message = true;
					mMediaPlayer.stop();
					reset();// 恢复初始状态
					mPlayerState = PlayerStates_Idle;
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				mPlayerState = PlayerStates_Error;
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				mPlayerState = PlayerStates_Error;
			}

			Log.d(TAG, "stop end in state" + mPlayerState);
		}
	}

	/**
	 * MediaPlayer is queried only in Prepared, Playing or Paused; any other state, or an
	 * exception, yields false.
	 */
	public boolean isPlaying() {
		if (mMediaPlayer == null) {
			return false;
		} else if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Playing
				|| mPlayerState == PlayerStates_Paused) {
			boolean result = false;
			try {
				result = mMediaPlayer.isPlaying();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}
		return false;
	}

	/**
	 * Reads and writes the system music stream volume, not a per-player level.
	 */
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Returns the volume read back after the change, not the requested value.
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Reads the state on the caller's thread; it gives the position in ms only in Prepared,
	 * Playing or Paused, so a completed item reports 0.
	 */
	public long getTime() {
		if (mMediaPlayer == null) {
			return 0;
		} else if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Playing
				|| mPlayerState == PlayerStates_Paused) {
			long currentpostion = 0;
			try {
				currentpostion = mMediaPlayer.getCurrentPosition();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return currentpostion;
		}
		return 0;
	}

	/**
	 * The seek is queued, and 0 is always returned; the real seek happens later on the handler
	 * thread.
	 */
	public long setTime(long time) {
		// a seek to 0 is sent as 1000 ms
		long offset = time == 0 ? 1000 : time;
		Bundle b = new Bundle();
		b.putLong(KEY_OFFSET, offset);
		Message msg = Message.obtain();
		msg.what = EVENT_SEEK;
		msg.setData(b);
		mEventHandler.sendMessage(msg);
		return 0;
	}

	/**
	 * Seeks immediately in a prepared or later state, or stores the target for onPrepared. For
	 * example, setTime(0) during Preparing stores 1000, and onPrepared seeks to 1000 ms right
	 * after starting. A new URL overwrites a stored target with its own offset.
	 */
	private void setTimeInternal(long time) {
		if (mMediaPlayer == null) {
		} else {
			Log.d(TAG, "setTime called in state" + mPlayerState);
			if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Playing
					|| mPlayerState == PlayerStates_Paused || mPlayerState == PlayerStates_PlaybackCompleted) {
				mMediaPlayer.seekTo((int) time);
			} else {
				mSeekWhenPrepared = (int) time;
			}
		}
	}

	/**
	 * The first positive duration is cached for later calls. A non-positive value such as -1 from
	 * a stream with no duration is not cached, so MediaPlayer is asked again each time. Outside
	 * the valid states the cache is cleared and -1 is returned.
	 */
	public long getLength() {
		if (mMediaPlayer == null) {
			return 0;
		} else if (mPlayerState == PlayerStates_Prepared || mPlayerState == PlayerStates_Playing
				|| mPlayerState == PlayerStates_Paused) {
			if (mDuration > 0) {
				return mDuration;
			} else {
				mDuration = mMediaPlayer.getDuration();
				return mDuration;
			}
		}
		mDuration = -1;
		return mDuration;
	}

	public boolean isSeekable() {

		return false;
	}

	public PlayerWapperInterface.INSTANCE_TYPE getType() {
		return PlayerWapperInterface.INSTANCE_TYPE.INSTANCE_SYS;
	}

	/**
	 * Lines are joined without separators, so a file holding "a" and "b" on two lines yields "ab".
	 */
	public static String getStringFromFile(File fl) throws FileNotFoundException, IOException {
		FileReader fin = new FileReader(fl);
		BufferedReader reader = new BufferedReader(fin);
		String line = "";
		StringBuilder result = new StringBuilder();
		while ((line = reader.readLine()) != null)
			result.append(line);
		reader.close();
		return result.toString();
	}

	/**
	 * Plain substring search over /proc/cpuinfo; any read failure yields false.
	 */
	private static boolean isPlatformContainFeature(String feature) {
		try {
			String allcpustring = getStringFromFile(new File("/proc/cpuinfo"));
			if (allcpustring != null) {
				return allcpustring.contains(feature);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Looks up MediaPlayer.invoke by reflection on each call; a missing method, a null player or
	 * any thrown exception all yield -1.
	 */
	public int invoke(Parcel request, Parcel reply) {
		try {
			final Class<?> cls = MediaPlayer.class;
			final Class<?>[] sig = new Class<?>[] { Parcel.class, Parcel.class };
			final Method method = cls.getMethod("invoke", sig);
			if (mMediaPlayer != null) {
				final int result = (Integer) method.invoke(mMediaPlayer, request, reply);
				Log.d(TAG, "invoke " + result);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Handles control messages on the handler thread. A message is dropped if getOwner returns
	 * null, and each case also skips work once destroyInternal has cleared mMediaPlayer. Codes
	 * without a case are ignored.
	 */
	private static class EventHandler extends WeakHandler<ValvilinMediaPlayer> {

		public EventHandler(ValvilinMediaPlayer owner, Looper looper) {
			super(owner, looper);
		}

		@Override
		public void handleMessage(Message msg) {
			ValvilinMediaPlayer player = getOwner();
			if (player == null) {
				Log.e(TAG, "owner is null");
				return;
			}
			switch (msg.what) {

				case EVENT_PLAY:
					if (player.mMediaPlayer != null) {
						player.playUrlInternal(msg.getData().getString(KEY_URL),
								msg.getData().getBoolean(KEY_URL_FROMPARSE), msg.getData().getLong(KEY_OFFSET));
					}
					break;

				case EVENT_STOP:
					if (player.mMediaPlayer != null) {
						player.stopInternal();
					}
					break;

				case EVENT_START:
					if (player.mMediaPlayer != null) {
						player.playInternal();
					}
					break;

				case EVENT_PAUSE:
					if (player.mMediaPlayer != null) {
						player.pauseInternal();
					}
					break;

				case EVENT_DESTROY:
					if (player.mMediaPlayer != null) {
						player.destroyInternal();
					}
					break;

				case EVENT_SEEK:
					if (player.mMediaPlayer != null) {
						player.setTimeInternal(msg.getData().getLong(KEY_OFFSET));
					}
					break;
			}
		}
	}

	/**
	 * Also true when a pause arrived before playback began, for example during Preparing, because
	 * that clears mStartWhenPrepared.
	 */
	public boolean isPaused() {
		if (mMediaPlayer != null) {
			if (mPlayerState == PlayerStates_Paused || !mStartWhenPrepared) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when SteelDataType.isEmpty reports the player empty.
	 */
	public int getAudioSessionId() {
		if (!SteelDataType.isEmpty(mMediaPlayer)) {
			return mMediaPlayer.getAudioSessionId();
		}
		return 0;
	}

	/**
	 * Has no null check; callers in this class check mMediaPlayer first.
	 */
	public void reset() {

		mMediaPlayer.reset();
	}

	/**
	 * Calls MediaPlayer.prepare(), which blocks the caller's thread until ready. It does not
	 * change mPlayerState, and exceptions are only printed.
	 */
	public void perpare() {

		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException i) {
				i.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
