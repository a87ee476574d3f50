/*
 * Plays an audio stream through one MediaPlayer held in a static field, so every VideoView
 * instance shares and replaces the same player. setVideoURI starts a background thread that,
 * holding a lock on the class, releases any old player, builds a new one and calls prepareAsync.
 * If that fails, the thread releases the player and may post message 273 to the handler. Calls to
 * start and seekTo made before preparation are stored and applied in the prepared callback, and
 * each MediaPlayer callback is forwarded to the listener the caller registered.
 */
package com.lz.smart.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.lz.smart.log.LogUtil;

import java.io.IOException;
import java.util.TimerTask;

public class VideoView {
	private String TAG = "VideoView";
	private Uri mUri;
	private int mDuration;
	/**
	 * Because this field is static, opening or stopping playback in any instance releases the
	 * player that the other instances use.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private boolean mIsPrepared;
	private int mSeekWhenPrepared;
	private boolean mStartWhenPrepared;
	private Handler handler;
	private Context mContext;

	static boolean isSwip = false;
	private TimerTask mTimerTask = null;
	// used for test
	private long testTime = 0;

	public VideoView(Context context) {
		mContext = context;
	}

	/**
	 * 置handler对象
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		// The handler must be set before setVideoURI, because openVideo calls removeMessages on it
		// without a null check.
		this.handler = handler;
	}

	/**
	 * 视频流地址
	 * 
	 * @param path
	 */
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	private Thread currentThread;

	/**
	 * 流媒体地址
	 * 
	 * @param uri
	 */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		// The pending start and seek are cleared here, before the thread starts. Call start or
		// seekTo after setVideoURI if they should be applied once the player is prepared.
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		// The old thread is only interrupted, not waited for; openVideo calls run one at a time
		// on the shared player.
		if (currentThread != null) {
			try {
				currentThread.interrupt();
				currentThread = null;
			} catch (Exception e) {
			}
		}
		currentThread = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (VideoView.class) {
					openVideo();
				}
			}
		});
		currentThread.start();
	}

	/**
	 * 停止音频,并归还资源
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			// stop can throw IllegalStateException on a player that was never prepared. The
			// exception is swallowed so that release still runs, and the null set afterwards makes
			// the getters fall back to their defaults.
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void openVideo() {
		LogUtil.i(TAG, "videoview :openVideo start ");
		testTime = System.currentTimeMillis();
		if (mUri == null) {
			return;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			// 273: 结束页面显示的消息
			handler.removeMessages(273);
			mIsPrepared = false;
			LogUtil.i(TAG, "reset duration to -1 in openVideo");
			mDuration = -1;
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setLooping(false);

			// isSwip stays false until prepareAsync returns, and the catch blocks read it to
			// decide whether to post 273.
			isSwip = false;
			LogUtil.i(TAG, "openVideo(): isSwip = " + isSwip);

			cancelTimer();

			LogUtil.i(TAG, "VideoView : openVideoPath : start setdatasource ----");
			testTime = System.currentTimeMillis();
			mMediaPlayer.setDataSource(mContext, mUri);
			LogUtil.i(TAG,
					"VideoView : openVideoPath : start setdatasource costTime = " + (System.currentTimeMillis() - testTime));

			// prepareAsync returns at once; mPreparedListener runs later, when preparation ends,
			// and only then are the deferred start and seek applied.
			mMediaPlayer.prepareAsync();
			isSwip = true;
			mMediaPlayer.setScreenOnWhilePlaying(false);
		} catch (IOException ex) {
			cancelTimer();
			// 如果是HTTP不等最終結果,需要判定
			if (handler != null && (!isSwip || (isSwip && !isPlaying()))) {
				handler.sendEmptyMessage(273);
			}
			// Released and set to null, so later calls do not see a released player;
			// mIsPrepared stays false, which keeps most getters away from it.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			LogUtil.e(TAG, "Unable to open content: IOException");
			LogUtil.e(TAG, "Unable to open content: " + mUri + ",ex = " + ex);

			return;
		} catch (IllegalArgumentException ex) {
			cancelTimer();
			// 如果是HTTP不等最終結果,需要判定
			if (handler != null && (!isSwip || (isSwip && !isPlaying()))) {
				handler.sendEmptyMessage(273);
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			LogUtil.e(TAG, "Unable to open content: " + mUri + ",ex = " + ex);

			return;
		} catch (IllegalStateException ex) {
			cancelTimer();
			// 如果是HTTP不等最終結果,需要判定
			if (handler != null && (!isSwip || (isSwip && !isPlaying()))) {
				handler.sendEmptyMessage(273);
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			LogUtil.i(TAG, "Unable to open content: " + mUri + ",ex=" + ex);
			return;
		} catch (Exception e) {
			cancelTimer();
			if (handler != null && (!isSwip || (isSwip && !isPlaying()))) {
				handler.sendEmptyMessage(273);
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			LogUtil.i(TAG, "Unable to open content: " + mUri + ",ex=" + e);
		}
		LogUtil.i(TAG, "videoview :openVideo end  ");
	}

	private void cancelTimer() {
		if (mTimerTask != null)
			mTimerTask.cancel();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	/**
	 * 第一次加载资源好后触发，成功播放
	 */
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// The caller's listener runs first, then the stored seek, then the stored start, so
			// playback begins at the requested point. For example, calling seekTo(5000) and
			// start() before preparation stores 5000 and true; here the player seeks to 5000,
			// starts, and both stored values are cleared.
			mIsPrepared = true;
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mMediaPlayer);
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mStartWhenPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
			}
		}
	};

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	private MediaPlayer.OnInfoListener mOnInfoListener;
	/**
	 * 加载资源过程监听
	 */
	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mOnInfoListener != null) {
				mOnInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	/**
	 * 播放完成回调
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mMediaPlayer);
		}
	};

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * 错误回调
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.d(TAG, "Error: " + framework_err + "," + impl_err);
			cancelTimer();

			// This always returns true, so MediaPlayer treats the error as handled and does not go
			// on to call the completion listener. The caller's return value does not change that.
			if (mOnErrorListener != null) {
				if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
					return true;
				}
			}

			return true;
		}
	};
	private MediaPlayer.OnErrorListener mOnErrorListener;

	/**
	 * 开始
	 */
	public void start() {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (mMediaPlayer != null && mIsPrepared) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}
		// The pending start is cleared even when the player is not prepared, so a pause before
		// preparation cancels a start requested earlier.
		mStartWhenPrepared = false;
	}

	/**
	 * 获取总时长
	 * 
	 * @return
	 */
	public int getDuration() {
		if (mMediaPlayer != null && mIsPrepared) {
			// The first positive duration is cached. For example, once 180000 has been read, later
			// calls return it without asking the player. Any call made while the player is
			// unprepared, or a call that throws, resets the cache to -1.
			if (mDuration > 0) {
				return mDuration;
			}
			try {
				mDuration = mMediaPlayer.getDuration();
				return mDuration;
			} catch (Exception e) {
			}
		}
		mDuration = -1;
		return mDuration;
	}

	/**
	 * 是否在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		if (mMediaPlayer != null && mIsPrepared) {
			try {
				// isPlaying can throw IllegalStateException when the player is in a bad state;
				// that case is reported as not playing.
				return mMediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
			}
		}
		return false;
	}

	/**
	 * 当前音频播放的时间点
	 * 
	 * @return
	 */
	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			try {
				return mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * 跳转时间点
	 * 
	 * @param msec
	 */
	public void seekTo(int msec) {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// The seek is stored for onPrepared. Because 0 means nothing is pending, calling
			// seekTo(0) before preparation has the same effect as making no seek.
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * 获取Audio ID
	 * 
	 * @return
	 */
	public int getAudioSessionId() {
		int sessionId = 0;
		// Unlike the other getters, this one does not check mIsPrepared; when there is no player
		// it returns 0.
		if (mMediaPlayer != null)
			sessionId = mMediaPlayer.getAudioSessionId();
		return sessionId;
	}
}
