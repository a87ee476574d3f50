/*
 * A FrameLayout that sends its padding and layout params through GetScreenSize before the platform
 * setters apply them. It does no text sizing. Padding is first divided by 1.5 when
 * GetScreenSize.company contains the marker string, and then each axis is fitted.
 */
package com.lz.smart.autoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lz.smart.util.GetScreenSize;

public class AutoFrameLayout extends FrameLayout {

	/**
	 * Lint flags the three-argument super constructor as newer API, and this annotation suppresses
	 * that check.
	 */
	@SuppressLint("NewApi")
	public AutoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoFrameLayout(Context context) {
		super(context);
	}
 
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division comes before autofitX/autofitY, so the fit helpers see the reduced
			// value; for example, 9 becomes 6.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The platform receives whatever getAutoFitLayoutParams returns, which may not be the
		// caller's object.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}
}
