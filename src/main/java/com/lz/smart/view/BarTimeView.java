/*
 * Draws the playback position on the left and the total duration right-aligned, in white text,
 * across one line. The size, paint and baseline are fixed on the first onDraw, and
 * updateTime(long, long) formats both values and asks for a redraw.
 */
package com.lz.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.StringUtils;
import com.steel.tools.data.SteelDataType;

/**
 * 自定义控件，显示播放进度时间与总时长
 * 
 */
public class BarTimeView extends View {

	private int width, height;
	private Paint mPaint;

	private String progress = "";
	private String duration = "";
	private boolean isFirst = true;

	private float y = 0;

	public BarTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is read only on the first draw, so a later resize keeps the old width and
		// baseline; e.g. a height of 40 gives a baseline y of 26.
		if (isFirst) {
			// 获得控件的宽高
			getWidthAndHeight();
			mPaint = new Paint();
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setTextSize(GetScreenSize.autofitText2(18));
			mPaint.setAntiAlias(true);
			y = height / 2 + 6;
			isFirst = false;
		}
		canvas.drawText(progress, 0, y, mPaint);
		float x = width - getWithOfString(duration);
		canvas.drawText(duration, x, y, mPaint);
	}

	/**
	 * 获得控件的宽高
	 */
	private void getWidthAndHeight() {
		height = this.getHeight();
		width = this.getWidth();
	}

	public void updateTime(long pro, long dur) {
		long progressS = pro < 0 ? 0 : pro;
		long durationS = dur < 0 ? 0 : dur;
		progress = StringUtils.getFormatString(progressS);
		duration = StringUtils.getFormatString(durationS);
		invalidate();
	}

	/**
	 * Only clears the strings and does not invalidate, so the old text stays on screen until
	 * something else redraws the view.
	 */
	public void updateTime() {
		progress = "";
		duration = "";
	}

	private float getWithOfString(String str) {
		// Returns 0 before the first draw creates the paint.
		return SteelDataType.isEmpty(str) || SteelDataType.isEmpty(mPaint) ? 0
				: mPaint.measureText(str);
	}
}
