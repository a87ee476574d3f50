/*
 * Resizes a view on every frame of a ValueAnimator by copying the animator's "width" and "height"
 * values into the view's layout params. The view is fixed at construction. On each update, only
 * FrameLayout or RelativeLayout params are changed, and any other params type is left untouched.
 * Each dimension is applied only when the animator carries a value under that name, so one
 * animator can drive width alone, height alone, or both.
 */
package com.lz.smart.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.steel.tools.data.SteelDataType;

public class LanmoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private View animationView = null;

	public LanmoAnimatorUpdateListener(View view) {
		animationView = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (animationView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) animationView
					.getLayoutParams();
			// The animator must supply these as float values, for example through
			// PropertyValuesHolder.ofFloat("width", ...), because the cast to Float would fail
			// otherwise.
			if (!SteelDataType.isEmpty(animation.getAnimatedValue("width"))) {
				// intValue truncates, so an animated 120.9 becomes a width of 120 pixels.
				int newWidth = ((Float) animation.getAnimatedValue("width"))
						.intValue();
				localLayoutParams.width = newWidth;
			}
			if (!SteelDataType.isEmpty(animation.getAnimatedValue("height"))) {
				int newHeight = ((Float) animation.getAnimatedValue("height"))
						.intValue();
				localLayoutParams.height = newHeight;
			}
			// Writing the fields alone does not relayout the view; passing the params back through
			// setLayoutParams makes it request a new layout with the new size.
			animationView.setLayoutParams(localLayoutParams);
		} else if (animationView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) animationView
					.getLayoutParams();
			if (!SteelDataType.isEmpty(animation.getAnimatedValue("width"))) {
				int newWidth = ((Float) animation.getAnimatedValue("width"))
						.intValue();
				localLayoutParams.width = newWidth;
			}
			if (!SteelDataType.isEmpty(animation.getAnimatedValue("height"))) {
				int newHeight = ((Float) animation.getAnimatedValue("height"))
						.intValue();
				localLayoutParams.height = newHeight;
			}
			animationView.setLayoutParams(localLayoutParams);
		}

	}
}
