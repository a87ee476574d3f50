/*
 * Image view whose background is the window_animal animation, started as soon as the view is
 * built, then started or stopped with focus or through the public methods; onRecycle detaches the
 * drawable.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.smart.music.R;

public class AnimImageView extends ImageView {
	public AnimImageView(Context context) {
		this(context,null);
		// init already ran in the chained constructors, so this constructor loads and starts the
		// background three times in total.
		init(context);
	}

	public AnimImageView(Context context, AttributeSet attrs){
		this(context,attrs,0);
		init(context);
	}

	public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}
	
	private void init(Context con){
		setBackgroundResource(R.anim.window_animal);
		Drawable anim1 = getBackground();
		if (anim1 !=null) {
			// The cast assumes the background is still an AnimationDrawable; any other drawable
			// set later throws ClassCastException here and in the other methods.
			final AnimationDrawable anim = (AnimationDrawable) getBackground();
			anim.start();
		}
	}
	
	/**
	 * 开始动画
	 */
	public void startAnimation(){
		Drawable anim1 = getBackground();
		if (anim1 !=null) {
			final AnimationDrawable anim = (AnimationDrawable) getBackground();
			anim.start();
		}
	}
	/**
	 * 停止动画
	 */
	public void stopAnimation(){
		Drawable anim1 = getBackground();
		if (anim1 !=null) {
			final AnimationDrawable anim = (AnimationDrawable) getBackground();
			anim.stop();;
		}
	}

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
    	Drawable anim1 = getBackground();
    	if(anim1 !=null){
	            final AnimationDrawable anim = (AnimationDrawable)getBackground();
	            // Losing focus stops the animation even though init started it while the view was
	            // unfocused.
	            if(gainFocus)
	                    anim.start();
	            else
	                    anim.stop();
    	}
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
    @SuppressLint("NewApi")
	public void onRecycle() { 
        // detach the background so it no longer references this view
    	Drawable d = getBackground();
        if (d != null) 
        { 
        	d.setCallback(null);
            // Afterwards getBackground returns null, so the start, stop and focus methods do
            // nothing; setBackground needs API 16, hence the NewApi suppression.
            setBackground(null); 
        } 
    }

}
