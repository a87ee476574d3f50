/*
 * An image view whose background is a frame animation from R.anim.pointer_animal, started when the
 * view is built and then started or stopped on demand. startAnimation and stopAnimation act only
 * when the isStarting flag shows the state is different, so repeated calls do nothing. setStarting
 * changes that flag without touching the drawable. onRecycle detaches and clears the background,
 * and after that both calls do nothing.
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

public class RecordLogAnimImage extends AutoImageView {

	private boolean isRuningNotFocus = false;
	private boolean isStarting = false;

	public RecordLogAnimImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public RecordLogAnimImage(Context context) {
		this(context, null);
		init(context);
	}
	
	public RecordLogAnimImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	/**
	 * Casts the background to AnimationDrawable, so the resource must be a frame animation. The
	 * animation runs after this, but isStarting stays false, so stopAnimation has no effect until
	 * startAnimation has been called.
	 */
	private void init(Context context) {
		setBackgroundResource(R.anim.pointer_animal);
		Drawable background = this.getBackground();
		if (background != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) background;
			animationDrawable.start();
		}
	}

	public void startAnimation() {
		Drawable background = this.getBackground();
		if (background != null) {
			if (!isStarting) {
				AnimationDrawable animationDrawable = (AnimationDrawable) background;
				animationDrawable.start();
				isStarting = true;
			}
		}
	}

	public void stopAnimation() {
		Drawable background = this.getBackground();
		if (background != null) {
			if (isStarting) {
				AnimationDrawable animationDrawable = (AnimationDrawable) background;
				animationDrawable.stop();
				isStarting = false;
			}
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
	}

	@SuppressLint("NewApi")
	public void onRecycle() {
		Drawable background = this.getBackground();
		if (background != null) {
			background.setCallback(null);
			this.setBackground(null);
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

	/**
	 * Stores the given value.
	 */
	public void setRunningNotFocus(boolean isRuningNotFocus) {
		this.isRuningNotFocus = isRuningNotFocus;
	}
}
