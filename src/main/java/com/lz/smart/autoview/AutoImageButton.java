/*
 * An ImageButton whose padding and layout params are adjusted through GetScreenSize, while its
 * constructors only delegate to the platform ones.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lz.smart.util.GetScreenSize;

public class AutoImageButton extends ImageButton {

	public AutoImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoImageButton(Context context) {
		super(context);
	}
	
	@Override 
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division truncates, so 10 becomes (int)6.67 = 6 before it is fitted.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// Left and right use autofitX and top and bottom use autofitY, and super takes them in
		// left, top, right, bottom order.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Callers who set params get the GetScreenSize-adjusted object applied instead of their
		// own.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

 
}
