/*
 * Makes a TextView whose text sizes given in sp are rescaled by GetScreenSize.autofitText before
 * they are applied, and which ignores any max width set on it; plain pixel or dp sizes pass
 * through unchanged.
 */
package com.lz.smart.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.smart.util.GetScreenSize;

public class AutoTextView4 extends TextView {
	public AutoTextView4(Context context, AttributeSet attrs, int defStyle) {
		// 覆盖默认构造函数，可以兼容多种布局和定义（Inflater）

		super(context, attrs, defStyle);
		// The current size from getTextSize() is in pixels, and it goes through the one-argument
		// setTextSize, so it is autofitted and then applied as sp.
		this.setTextSize(getTextSize());
	}

	public AutoTextView4(Context context, AttributeSet attrs) {
		// 覆盖默认构造函数以便修改（Inflater）
		super(context, attrs);

		this.setTextSize(getTextSize());
	}

	public AutoTextView4(Context context) {
		// 覆盖默认构造函数以便修改（new AutoTextView4）
		super(context);
		this.setTextSize(getTextSize());
	}

	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	// 忽略最大宽度限制
	public void setMaxWidth(int maxpixels) {
	}

	public void setTextSize(float size) {
		size = GetScreenSize.autofitText(size);

		super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Only sp sizes are scaled, and the two-argument super method is called directly, so each size
	 * is scaled once.
	 */
	public void setTextSize(int unit, float size) {
		
		if(unit == TypedValue.COMPLEX_UNIT_SP)
		{
			size = GetScreenSize.autofitText(size);
			
			super.setTextSize(unit, size);
		}
		else
		{
			super.setTextSize(unit, size);
		}
		
	}
}
