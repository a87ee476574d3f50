/*
 * A vertical ScrollView whose single child is a vertical LinearLayout built in the constructor.
 * setAdapter asks the adapter once for each item view and appends it to that container, then adds
 * an invisible 90-pixel spacer at the bottom. Views are not recycled, and every setAdapter call
 * appends to whatever the container already holds.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RingVerticalScrollView extends ScrollView
{
	/**
	 * ScrollView accepts only one direct child, so all item views go into this container instead.
	 */
	private LinearLayout container;
	private Context context;
	private int itemnum;
	private BaseAdapter adapter;
	
	public RingVerticalScrollView(Context context, AttributeSet attrs )

	{
		super(context, attrs);
		this.context = context;
		this.setHorizontalFadingEdgeEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		CreateContainer();
		// Only this constructor turns off the vertical scroll bar. The single-argument one leaves
		// it on.
		this.setVerticalScrollBarEnabled(false);
	}
	
	public RingVerticalScrollView(Context context) 
	{
		super(context);
		this.context = context;
		this.setHorizontalFadingEdgeEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		CreateContainer();
	}
	
	private void CreateContainer() 
	{
		container = new LinearLayout(this.context);
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		container.setLayoutParams(lp);
		container.setFocusable(false);
		container.setFocusableInTouchMode(false);
		container.setClickable(false);
		this.addView(container);
	}
	
	void DoSpaceChildItemView() 
	{

	}
	
	/**
	 * Values of 1 or less are ignored, so itemnum keeps its previous value, which starts at 0.
	 */
	public void SetItemSetNum(int num)
	{
		if (num > 1)
		{
			this.itemnum = num;
		}
	}
	
	@Override
	protected float getLeftFadingEdgeStrength() 
	{
		return super.getLeftFadingEdgeStrength();
	}
	
	@Override
	protected float getRightFadingEdgeStrength() 
	{
		return super.getRightFadingEdgeStrength();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		int scrollx = this.getScrollX();
		int maxleft = this.getWidth();
		int all = computeHorizontalScrollRange();
		
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	public void scrollTo(int x, int y) 
	{
		super.scrollTo(x, y);
	}

	public void setAdapter(BaseAdapter paramZyAdapter)
	{
		this.adapter =paramZyAdapter;
		for(int i = 0;i < paramZyAdapter.getCount();i++)
		{
		    // Passing null as convertView makes the adapter build a fresh view for each position.
		    View v = paramZyAdapter.getView(i, null, container);
		    this.container.addView(v);
		}
	    View view = new View(getContext());     //底部不可见的占位视图
	   // The height 90 is in raw pixels, not density-independent units.
	   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 90);
       view.setVisibility(INVISIBLE);
       container.addView(view, params);
	}
}
