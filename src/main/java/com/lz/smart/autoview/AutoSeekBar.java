/*
 * A SeekBar whose padding and layout params go through GetScreenSize before the platform applies
 * them. Its touch handling is passed straight to the platform.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lz.smart.util.GetScreenSize;

public class AutoSeekBar extends SeekBar {

	public AutoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSeekBar(Context context) {
		super(context);
	}
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// For example, 6 becomes 4 and 8 becomes (int)5.33 = 5.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// The left and right sides use autofitX and the top and bottom use autofitY, in that axis
		// split.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The SeekBar applies the object that getAutoFitLayoutParams returns.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The call delegates unchanged, so the platform's result decides whether the event is
		// consumed.
		return super.onTouchEvent(event);
	}

}
