/*
 * Stores scale bounds and a duration, then builds a centre-pivoted ScaleAnimation from them.
 */
package com.lz.smart.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 海报缩放动画, about the view's centre, kept at its end.
 */
public class ScaleAnimEffect {

	private float fromX, toX, fromY, toY;
	private long duration;

	public void setAttributs(float fromX, float toX, float fromY, float toY, long duration) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.duration = duration;
	}

	/**
	 * Call setAttributs first: unset values are 0, so the animation would scale from 0 to 0 with
	 * no duration. The pivot sits at 0.5 of the view's own size.
	 */
	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}
}
