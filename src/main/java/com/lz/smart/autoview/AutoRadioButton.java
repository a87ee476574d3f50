/*
 * A RadioButton that sends its padding, layout params and SP text sizes through GetScreenSize, and
 * re-applies its inflated text size in every constructor. Unlike padding, width and height are
 * passed to the platform without any fitting.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lz.smart.util.GetScreenSize;

public class AutoRadioButton extends RadioButton {

	public AutoRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getTextSize returns pixels, and the override re-applies that figure with the SP unit
		// after autofitText.
		setTextSize(getTextSize());
	}

	public AutoRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public AutoRadioButton(Context context) {
		super(context);
		setTextSize(getTextSize());
	}
	
	@Override 
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// For example, 18 becomes 12 and 19 becomes (int)12.67 = 12 before autofitX/autofitY.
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
		// This calls super's two-argument setter directly, so the SP branch below cannot fit the
		// size twice.
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, GetScreenSize.autofitText(text));
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		// Only SP sizes pass through autofitText; other units keep the caller's value.
		if (unit == TypedValue.COMPLEX_UNIT_SP)
		{
			super.setTextSize(unit, GetScreenSize.autofitText(size));
		}
		else
		{
			super.setTextSize(unit, size);
		}
	}
	
	@Override
	public void setWidth(int pixels) {
		// The width is passed on unscaled, unlike padding and maximum width in the sibling views.
		super.setWidth(pixels);
	}
	
	@Override
	public void setHeight(int pixels) {
		// The height is likewise passed on without autofitY.
		super.setHeight(pixels);
	}
}
