/*
 * Plays a frame-by-frame loading animation as the view's background and starts it as soon as the
 * view is built. The isStarting flag records whether playback is on, and startAnimation and
 * stopAnimation touch the drawable only when the flag differs from the request, so repeated calls
 * do nothing. onRecycle detaches the background, and after that start and stop find no drawable
 * and do nothing.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lz.smart.autoview.AutoImageView;
import com.lz.smart.music.R;

public class AnimImageView1 extends AutoImageView {
	private boolean isStarting = false;
	private boolean isRuningNotFocus = false;

	public AnimImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AnimImageView1(Context context) {
		this(context, null);
		init(context);
	}

	public AnimImageView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	private void init(Context context) {
		// The cast below needs R.anim.loading_animal to inflate to an AnimationDrawable; any other
		// drawable type throws ClassCastException.
		setBackgroundResource(R.anim.loading_animal);
		Drawable drawable = getBackground();
		if (drawable != null) {
			AnimationDrawable as = (AnimationDrawable) drawable;
			// Playback begins as soon as the view is built, so isStarting is set to match.
			as.start();
			isStarting = true;
		}
	}
	
	public void startAnimation(){
		Drawable drawable = getBackground();
		// setStarting changes only the flag, so after setStarting(true) this call will not start a
		// stopped drawable.
		if (drawable != null&&!isStarting) {
			AnimationDrawable as = (AnimationDrawable) drawable;
			as.start();
			isStarting = true;
		}
	}
	
	public void stopAnimation() {
		Drawable drawable = getBackground();
		if (drawable != null&&isStarting) {
			AnimationDrawable as = (AnimationDrawable) drawable;
			as.stop();
			isStarting = false;
		}
	}
	
	public boolean isAnimationRunning(){
		return isStarting;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@SuppressLint("NewApi")
	public void onRecycle(){
		Drawable drawable = getBackground();
		if(drawable!=null){
			 drawable.setCallback(null);
			 setBackground(null);
		}
	}

	public boolean isStarting() {
		return isStarting;
	}

	public void setStarting(boolean isStarting) {
		this.isStarting = isStarting;
	}

	public boolean isRunningHasNotFocus() {
		return isRuningNotFocus;
	}

	public void setRunningNotFocus(boolean isRuningFocus) {
		this.isRuningNotFocus = isStarting;
	}
}
