/*
 * A RelativeLayout that sends its padding, layout params and minimum width and height through
 * GetScreenSize before the platform setters apply them. Padding is divided by 1.5 for the vendor
 * marker and then fitted per axis, while minimum sizes get only the per-axis fit. Background
 * resources pass through unchanged.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lz.smart.util.GetScreenSize;

public class AutoRelativeLayout extends RelativeLayout {

	public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRelativeLayout(Context context) {
		super(context);
	}
	
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// For example, 24 becomes 16 and 25 becomes (int)16.67 = 16.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// Horizontal sides use autofitX and vertical sides use autofitY, after any division.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}
	
	 
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The params that the platform receives are the ones getAutoFitLayoutParams returns.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}
     
	 @Override
	public void setMinimumWidth(int minWidth) {
		// The minimum width is fitted with autofitX, but it skips the vendor division that padding
		// gets.
		super.setMinimumWidth(GetScreenSize.autofitX(minWidth));
	}
	 
	 @Override
	public void setMinimumHeight(int minHeight) {
		// The minimum height uses autofitY, and it too has no vendor division.
		super.setMinimumHeight(GetScreenSize.autofitY(minHeight));
	}
	 
	 @Override
	public void setBackgroundResource(int resid) {
		// The resource id is passed on unchanged; no scaling applies to backgrounds.
		super.setBackgroundResource(resid);
	}
}
