/*
 * A ProgressBar whose padding and layout params go through GetScreenSize. It offers all four
 * platform constructor shapes, each of which only delegates. Padding is divided by 1.5 for the
 * vendor marker in GetScreenSize.company and then fitted per axis before super applies it.
 */
package com.lz.smart.autoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lz.smart.util.GetScreenSize;

public class AutoProgressBar extends ProgressBar {

	/**
	 * The four-argument super constructor belongs to newer platform API, and the annotation keeps
	 * lint from flagging it.
	 */
	@SuppressLint("NewApi") public AutoProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AutoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoProgressBar(Context context) {
		super(context);
	}
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The cast truncates, so 5 becomes (int)3.33 = 3.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// The order matters: the vendor division runs first, and then the autofit helpers scale
		// the reduced value.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The adjusted params from getAutoFitLayoutParams replace the ones passed in.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}


}
