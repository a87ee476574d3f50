/*
 * A Button that sends its padding, layout params and SP text sizes through GetScreenSize before
 * the platform setters apply them. Each constructor re-applies the inflated text size, so that
 * size is also fitted.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import com.lz.smart.util.GetScreenSize;

public class AutoButton extends Button {

	public AutoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getTextSize returns pixels, and the one-argument override re-applies that number as SP
		// after autofitText.
		setTextSize(getTextSize());
	}

	public AutoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public AutoButton(Context context) {
		super(context);
		setTextSize(getTextSize());
	}
	
	  @Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		// The division runs only when GetScreenSize.company contains the marker string, and it
		// runs before the per-axis autofit calls.
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// This cast truncates toward zero, so 16 becomes (int)10.67 = 10 and -16 becomes -10.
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
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}
	  
	  @Override
	public void setTextSize(float text) {
		// This calls the superclass two-argument setter rather than the override below, so
		// autofitText runs once, not twice.
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, GetScreenSize.autofitText(text));
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		// Only SP sizes are fitted; px, dp and other units pass through unchanged.
		if (unit == TypedValue.COMPLEX_UNIT_SP)
		{
			super.setTextSize(unit, GetScreenSize.autofitText(size));
		}
		else
		{
			super.setTextSize(unit, size);
		}
	}

}
