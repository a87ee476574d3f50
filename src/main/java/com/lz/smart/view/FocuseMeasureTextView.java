/*
 * TextView whose text size and padding are scaled through GetScreenSize, and whose isFocused
 * reports a flag set by setFocused instead of real input focus.
 */
package com.lz.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lz.smart.util.GetScreenSize;

public class FocuseMeasureTextView extends TextView {

	private boolean isFocused = false;

	public FocuseMeasureTextView(Context context) {
		super(context);
		// getTextSize returns pixels, and the override below applies that number again as sp after
		// autofitText; e.g. 20 px is set as autofitText(20) sp.
		setTextSize(getTextSize());
	}

	public FocuseMeasureTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public FocuseMeasureTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
	}

	public void setFocused(boolean isFocused) {
		this.isFocused = isFocused;
	}

	@Override
	public boolean isFocused() {
		return isFocused;
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				GetScreenSize.autofitText(size));
	}

	@Override
	public void setTextSize(int unit, float size) {
		// Only sp sizes are scaled; px, dp and other units pass through unchanged.
		if (unit == TypedValue.COMPLEX_UNIT_SP) {
			super.setTextSize(unit, GetScreenSize.autofitText(size));
		} else {
			super.setTextSize(unit, size);
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(GetScreenSize.autofitX(left),
				GetScreenSize.autofitY(top), GetScreenSize.autofitX(right),
				GetScreenSize.autofitY(bottom));
	}
}
