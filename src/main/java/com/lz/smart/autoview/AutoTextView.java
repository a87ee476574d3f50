/*
 * A TextView that sends its padding, layout params, maximum width and SP text sizes through
 * GetScreenSize before the platform setters apply them, and re-applies its inflated size in each
 * constructor. It also keeps its own focus flag, which callers set and which isFocused reports.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.smart.util.GetScreenSize;

public class AutoTextView extends TextView{

	public AutoTextView(Context context) {
		super(context);
		// getTextSize returns pixels, which the override re-applies as SP after autofitText.
		setTextSize(getTextSize());
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextSize(getTextSize());
	}
	/**
	 * This starts false, and setFocused is the only code here that writes it.
	 */
	private boolean   isFocused = false;
	public void setFocused(boolean focused)
	{
		// The flag changes only what isFocused returns; the view's real focus is untouched.
		isFocused = focused;
	}
	// Reports the flag set through setFocused instead of the real focus state
	@Override
	public boolean isFocused() {
		return isFocused;
	}
 
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// The division truncates, so 14 becomes (int)9.33 = 9.
			left = (int) (left / 1.5);
			bottom = (int) (bottom / 1.5);
			right = (int) (right / 1.5);
			top = (int) (top / 1.5);
		}
		// Horizontal padding is fitted with autofitX and vertical padding with autofitY after the
		// division.
		left = GetScreenSize.autofitX(left);
		bottom = GetScreenSize.autofitY(bottom);
		right = GetScreenSize.autofitX(right);
		top = GetScreenSize.autofitY(top);
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The params applied are those returned by getAutoFitLayoutParams.
		super.setLayoutParams(GetScreenSize.getAutoFitLayoutParams(params));
	}

     @Override
	public void setMaxWidth(int maxpixels) {
    	 // Maximum width is horizontal, so it is scaled with autofitX.
    	 super.setMaxWidth(GetScreenSize.autofitX(maxpixels));
    }
     
     @Override
 	public void setTextSize(float text) {
 		// This calls super's two-argument setter, which keeps autofitText from running twice
 		// through the override below.
 		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, GetScreenSize.autofitText(text));
 	}
     
     @Override
 	public void setTextSize(int unit, float size) {
 		// Only SP sizes are fitted; other units pass through unchanged.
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
