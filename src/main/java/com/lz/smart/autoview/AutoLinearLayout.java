/*
 * A LinearLayout that sends padding and layout params through GetScreenSize before the platform
 * setters apply them. It only delegates in its constructors and adds no text or size handling.
 */
package com.lz.smart.autoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.smart.util.GetScreenSize;

public class AutoLinearLayout extends LinearLayout {

	/**
	 * Lint reports the three-argument super constructor as newer API, and the annotation silences
	 * that report.
	 */
	@SuppressLint("NewApi")
	public AutoLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// For example, 12 becomes 8 and 13 becomes (int)8.67 = 8, and the fit helpers see
			// those values.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// Horizontal padding is fitted with autofitX and vertical padding with autofitY.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The platform stores the object returned by getAutoFitLayoutParams, not necessarily the
		// argument.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

}
