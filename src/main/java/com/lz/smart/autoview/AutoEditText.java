/*
 * An EditText that sends its padding, layout params, maximum width and SP text sizes through
 * GetScreenSize before the platform setters see them. The constructors re-apply the inflated size
 * so it is fitted too, and setPadding divides by 1.5 for one vendor marker before it fits each
 * axis.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lz.smart.util.GetScreenSize;

public class AutoEditText extends EditText {

	public AutoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getTextSize yields pixels, which the override below re-applies as SP after autofitText.
		setTextSize(getTextSize());
	}

	public AutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(getTextSize());
	}

	public AutoEditText(Context context) {
		super(context);
		setTextSize(getTextSize());
	}
	
	@Override
	public void setPadding(int left, int top, int right,
			int bottom) {
		if (GetScreenSize.company.contains("HUAWEI"))
		{
			// For example, 30 becomes 20 and 31 becomes (int)20.67 = 20, and then autofitX or
			// autofitY scales the result.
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
	public void setMaxWidth(int maxpixels) {
		// Maximum width is a horizontal measure, so it uses autofitX, like left and right padding.
		super.setMaxWidth(GetScreenSize.autofitX(maxpixels));
	}
	
	@Override
	public void setTextSize(float text) {
		// Because super's two-argument setter is called directly, the SP branch below does not fit
		// the size a second time.
		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, GetScreenSize.autofitText(text));
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		if (unit == TypedValue.COMPLEX_UNIT_SP)
		{
			// Only SP sizes are fitted; every other unit is passed on as given.
			super.setTextSize(unit, GetScreenSize.autofitText(size));
		}
		else
		{
			super.setTextSize(unit, size);
		}
	}

}
