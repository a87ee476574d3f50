/*
 * A button whose text counts down while a 60-second CountDownTimer runs and otherwise reads
 * IDLE_TEXT. Clicks go to the registered OnCheckTimerClick whether or not the count is running.
 * start and stop share the timer field, so a new start cancels the running count.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 验证码倒计时按钮: start() counts 60 seconds down on its text, then (and when idle or stopped)
 * it reads 重新获取. A click goes to the OnCheckTimerClick listener.
 */
public class RingCheckTimerView extends Button implements View.OnClickListener {

	public static final String IDLE_TEXT = "重新获取";
	private static final long SECONDS = 60;

	public interface OnCheckTimerClick {
		void onCheckTimerClick(View v);
	}

	private OnCheckTimerClick listener;
	private CountDownTimer timer;

	public RingCheckTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(IDLE_TEXT);
		setOnClickListener(this);
	}

	public void setOnCheckTimerClick(OnCheckTimerClick listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onCheckTimerClick(this);
		}
	}

	public void start() {
		stop();
		setText(SECONDS + "秒");
		timer = new CountDownTimer(SECONDS * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 60, so
				// the text reads 60秒 until a full second has passed.
				setText(((millisUntilFinished + 999) / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				// Cleared so that a later stop has nothing to cancel.
				timer = null;
				setText(IDLE_TEXT);
			}
		}.start();
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setText(IDLE_TEXT);
	}
}
