/*
 * A RadioGroup whose padding and layout params pass through GetScreenSize, with only the two
 * constructors the platform class offers.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lz.smart.util.GetScreenSize;

public class AutoRadioGroup extends RadioGroup {

	public AutoRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRadioGroup(Context context) {
		super(context);
	}

	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division truncates toward zero, so 7 becomes (int)4.67 = 4.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// Each side is fitted on its own axis after the vendor division.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The group applies the params object returned by getAutoFitLayoutParams.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

 
}
