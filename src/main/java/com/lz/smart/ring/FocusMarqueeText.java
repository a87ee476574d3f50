/*
 * A TextView whose padding, layout params, maximum width and sp text sizes are first passed
 * through GetScreenSize's autofit helpers before reaching the framework. Each constructor
 * re-applies the current size through the overridden setTextSize, so inflated or default sizes get
 * the same treatment. Focus reporting comes from a flag set by callers, not from real view focus.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.smart.util.GetScreenSize;

public class FocusMarqueeText extends TextView {
	private boolean isFocused = false;

	public FocusMarqueeText(Context context) {
		super(context);
		// getTextSize() returns pixels, but the one-argument override re-applies that number as an
		// autofit sp value.
		setTextSize(getTextSize());
	}

	public FocusMarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public FocusMarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
	}

	/**
	 * The flag only changes what isFocused() reports; it does not request or clear real focus.
	 */
	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	/**
	 * This overrides View.isFocused, so framework code that asks this view about focus gets the
	 * caller-set flag.
	 */
	public boolean isFocused() {
		return isFocused;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		left = GetScreenSize.autofitX(left);
		top = GetScreenSize.autofitY(top);
		right = GetScreenSize.autofitX(right);
		bottom = GetScreenSize.autofitY(bottom);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params = GetScreenSize.getAutoFitLayoutParams(params);
		super.setLayoutParams(params);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				GetScreenSize.autofitText(size));
	}

	/**
	 * Only sp sizes are autofitted; px, dp and other units pass through unchanged.
	 */
	public void setTextSize(int unit, float size) {
		if (unit == TypedValue.COMPLEX_UNIT_SP) {
			super.setTextSize(unit, GetScreenSize.autofitText(size));
		} else {
			super.setTextSize(unit, size);
		}
	}

	public void setMaxWidth(int maxpixels) {
		maxpixels = GetScreenSize.autofitX(maxpixels);
		super.setMaxWidth(maxpixels);
	}
}
