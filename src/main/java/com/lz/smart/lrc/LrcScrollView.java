/*
 * A LinearLayout that shows lyrics as one horizontally centered white TextView per line, each
 * tagged with that line's time, and scrolls its content with a Scroller. The maximum text width
 * must be set before the lines are given, because it is applied only when each TextView is
 * created.
 */
package com.lz.smart.lrc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

public class LrcScrollView extends LinearLayout {

	private Context mContext;
	private Scroller mScroller;
	private ArrayList<LrcProcess.LrcContent> lrcContentlList;
	private int lrcTextMaxWidth = 0;

	public LrcScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public LrcScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LrcScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	public void computeScroll() {
		// Jumps straight to the final Y rather than the current one, so each scroll lands at once.
		// postInvalidate keeps computeScroll running until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getFinalY());
			postInvalidate();
		}
	}
	
	private void doScroll(int deleta, int duration) {
		// Starting from the previous final Y lets scrolls chain: a final Y of 100 plus a delta of
		// 40 targets 140.
		mScroller.startScroll(0, mScroller.getFinalY(), 0, deleta, duration);
	}
	
	private void init(Context mContext) {
		mScroller = new Scroller(mContext);
		this.mContext = mContext;
	}

	/**
	 * Replaces the stored list and adds a text view for each line; a null or empty list adds nothing.
	 */
	public void setLrcContentList(ArrayList<LrcProcess.LrcContent> lrcContentlList) {
		this.lrcContentlList = lrcContentlList;
		addLrcToView();
	}
	
	public void setLrcTextMaxWidth(int lrcTextMaxWidth) {
		this.lrcTextMaxWidth = lrcTextMaxWidth;
	}
	
	private TextView initTextView() {
		TextView mTextView = new TextView(mContext);
		mTextView.setMaxWidth(lrcTextMaxWidth);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setTextColor(Color.WHITE);
		// Size is in raw pixels, so it is not scaled by screen density.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22f);
		return mTextView;
	}
	
	private void addLrcToView() {
		if (lrcContentlList == null || lrcContentlList.size() <= 0)
			return;

		// Rows are appended after any views already present; nothing is removed first.
		for (LrcProcess.LrcContent lrcItem : lrcContentlList) {
			TextView mTextView = initTextView();
			mTextView.setText(lrcItem.getLrc());
			mTextView.setTag(lrcItem.getLrc_time());
			addView(mTextView);
		}
	}

}
