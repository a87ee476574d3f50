/*
 * An ImageView whose padding and layout params pass through GetScreenSize, with the same vendor
 * division and per-axis fitting as the other views in this package.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.smart.util.GetScreenSize;

public class AutoImageView extends ImageView {

	public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoImageView(Context context) {
		super(context);
	}
	
	@Override 
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division truncates, so 20 becomes (int)13.33 = 13, and a padding of 1 drops to 1
			// but 0 stays 0.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// The fit runs after the vendor division, so the two scalings compound.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The params applied are whatever getAutoFitLayoutParams returns for the given object.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

 
}
