/*
 * Draws a vertical scroll indicator made of a one-pixel track drawable and a thumb drawable. Both
 * are positioned by setting their bounds and are drawn only while the visible flag is set.
 * setHeightOnScroll or setWidthHeight fixes the geometry and moves the thumb back to the top.
 * After that, setProgress places the thumb in proportion to an item index out of mMaxProgress,
 * while setCurrentProgress moves it step by step from scroll distances scaled by the item height.
 * setMaxProgress turns drawing on; setShow changes the flag without redrawing.
 */
package com.lz.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lz.smart.music.R;

public class MusicScrollBar extends View{

	private Drawable mBackGroud,mBarNormal;
	private int mMaxProgress = 100;
	private int itemHeight=0;
	
	private int mBackGroudWidth,mBackGroudHeight;
	/**
	 * Travel range used by setCurrentProgress: background height minus half the thumb height, e.g.
	 * a height of 480 and a thumb of 80 give 440.
	 */
	private int mSeekDistenceHeight;
	private int mBarLeftRightMargin,mBarTop;
	private int mBarWidth,mBarHeight;

	private boolean isVisiable = false;


	public MusicScrollBar(Context context) {
		super(context);
		init(context);
	}

	public MusicScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBackGroud = context.getResources().getDrawable(R.drawable.scroll_bg);
		mBarNormal = context.getResources().getDrawable(R.drawable.recyclerview_bar);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	
	/**
	 * Uses mBackGroudWidth and mBackGroudHeight as set by an earlier setHeightOnScroll call, and
	 * both are 0 until then. In streaming mode the thumb fills the whole height; otherwise it is
	 * 80 px.
	 */
	public void setWidthHeight(boolean streamingMode){
		mBarWidth = mBarNormal.getIntrinsicWidth();
		if(streamingMode){
			mBarHeight = mBackGroudHeight;
		}else{
			mBarHeight = 80;
		}
		mSeekDistenceHeight = mBackGroudHeight -(mBarHeight/2);
		mBarLeftRightMargin = (mBackGroudWidth - mBarWidth)/2;
		// The track is 1 px wide at x = (margin + barWidth) / 2, e.g. a width of 20 and a bar
		// width of 10 give a margin of 5 and put the track at x = 7.
		mBackGroud.setBounds((mBarLeftRightMargin + mBarWidth)/2, 0, (mBarLeftRightMargin + mBarWidth)/2 + 1, mBackGroudHeight);
		setProgress(0);
	}
	
	public void setHeightOnScroll(int width,int height){
		mBarWidth = mBarNormal.getIntrinsicWidth();
		mBarHeight = 80;
		mBackGroudHeight = height;
		mBackGroudWidth = width;
		mSeekDistenceHeight = mBackGroudHeight -(mBarHeight/2);
		mBarLeftRightMargin = (mBackGroudWidth - mBarWidth)/2;
		mBackGroud.setBounds((mBarLeftRightMargin + mBarWidth)/2, 0, (mBarLeftRightMargin + mBarWidth)/2 + 1, mBackGroudHeight);
		setProgress(0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(isVisiable){
			mBackGroud.draw(canvas);
			mBarNormal.draw(canvas);
		}else{
			super.onDraw(canvas);
		}
		
	}
	
	
	public void setMaxProgress(int max) {
		this.mMaxProgress = max;
		isVisiable = true;
		invalidate();
	}
	
	public int getMaxProgress(){
		return mMaxProgress;
	}
	
	public void setItemHeight(int height){
		this.itemHeight = height;
	}
	
	/**
	 * 完成复位
	 */
	public void resetScrollBar(boolean streamingMode){
		setWidthHeight(streamingMode);
	}
	
	public void setShow(boolean mIsVisiable){
		this.isVisiable = mIsVisiable;
	}
	
	/**
	 * The thumb top is (height - thumbHeight) * progress / max, so 480, 80 and max 10 at progress
	 * 5 give 200. From progress max-1 onward the thumb is pinned flush to the bottom, and a max
	 * below 1 keeps it at the top.
	 */
	public void setProgress(int progress){
		if(mMaxProgress < 1){
			mBarTop = 0;
		}else
			mBarTop = (mBackGroudHeight - mBarHeight)*progress/mMaxProgress;
		if(progress >= mMaxProgress-1){
			mBarNormal.setBounds(mBarLeftRightMargin - 3, mBackGroudHeight - mBarHeight, mBarLeftRightMargin + mBarWidth -1 , mBackGroudHeight);
		}else{
			mBarNormal.setBounds(mBarLeftRightMargin - 3, mBarTop, mBarLeftRightMargin + mBarWidth - 1, mBarTop + mBarHeight);
		}
		invalidate();
	}
	
	/**
	 * 根据上下滑动距离计算滑块位置
	 */
	public void setCurrentProgress(int y_distance){
		if(mMaxProgress < 1){
			mBarTop = 0;
		}else{
			if(itemHeight > 0){
				// Adds seek * y / (itemHeight * max) to the current top: with 440, itemHeight 100
				// and max 10, a 50 px scroll moves the thumb 22 px, and integer division drops any
				// move under one pixel. The thumb does not move while itemHeight is still 0.
				mBarTop = mBarTop + (mSeekDistenceHeight * y_distance) / (itemHeight * mMaxProgress);
			}
		}
		// Clamps the top to the range 0 to seek - 30, which is 410 in the example above.
		if((mSeekDistenceHeight-30) < mBarTop){
			mBarTop = mSeekDistenceHeight-30;
		}else if(mBarTop < 0){
			mBarTop = 0;
		}
		mBarNormal.setBounds(mBarLeftRightMargin - 3,mBarTop,mBarLeftRightMargin + mBarWidth - 1, mBarTop + mBarHeight);
		invalidate();
	}

}
