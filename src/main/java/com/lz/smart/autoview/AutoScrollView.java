/*
 * A ScrollView whose padding and layout params are adjusted through GetScreenSize, while its
 * constructors only delegate to the platform ones.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lz.smart.util.GetScreenSize;

public class AutoScrollView extends ScrollView {
	public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollView(Context context) {
		super(context);
	}

	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division truncates, so 3 becomes (int)2.0 = 2 and 4 becomes (int)2.67 = 2.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// The fit helpers scale the already-divided values, so the two adjustments compound.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The params stored are whatever getAutoFitLayoutParams produces for the argument.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}
}
