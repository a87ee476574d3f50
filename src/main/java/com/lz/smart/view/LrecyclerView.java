/*
 * RecyclerView that turns mouse-wheel scrolls into fixed 50-pixel steps. It stops at either end of
 * the list, judged by the first and last completely visible item positions; all other generic
 * motion events get the default handling.
 */
package com.lz.smart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

public class LrecyclerView extends RecyclerView {
	public LrecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LrecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LrecyclerView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0) {
			return super.onGenericMotionEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_SCROLL:
			if (Build.VERSION.SDK_INT >= 12) {
				// A layout manager of another type throws ClassCastException here.
				LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

				int firstVisibleItemPosition = layoutManager
						.findFirstCompletelyVisibleItemPosition();

				int lastVisibleItemPosition = layoutManager
						.findLastCompletelyVisibleItemPosition();

				int item = layoutManager.getItemCount();
				// Only the sign of the wheel axis matters: a negative value scrolls 50 px towards
				// the end, any other value 50 px back.
				float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0 ? -0.5f
						: 0.5f;
				if (scroll < 0) {
					// E.g. with 10 items and item 9 fully visible, no further downward step is
					// taken; a position of -1, when no item is fully visible, still allows a
					// downward step but blocks an upward one.
					if (lastVisibleItemPosition < item - 1) {
						this.scrollBy(0, 50);
					}
				} else {
					if (firstVisibleItemPosition > 0) {
						this.scrollBy(0, -50);
					}
				}
				return true;
			}
			// Below API 12 a scroll event is reported as unhandled without going to super.
			return false;
		}
		return super.onGenericMotionEvent(event);
	}

}
