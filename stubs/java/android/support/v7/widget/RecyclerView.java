/*
 * Stand-in for the old support-v7 RecyclerView (21.0.x API; the library is not served here): a
 * vertical list that creates and binds a row for each item the adapter gives, lays the rows out
 * one under another, scrolls by pixels or to an item (also to keep the focused row in view), and
 * tells its LayoutManager which rows are visible.
 */
package android.support.v7.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

	public interface OnScrollListener {
		void onScrollStateChanged(int newState);

		void onScrolled(int dx, int dy);
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		private RecyclerView recyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		/**
		 * The rows are re-bound at once, here, unlike the library, which only marks the data as
		 * changed and re-binds on its next layout pass.
		 */
		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.bindAll();
			}
		}

		public final void notifyItemChanged(int position) {
			if (recyclerView != null) {
				recyclerView.bind(position);
			}
		}
	}

	public static abstract class LayoutManager {
		RecyclerView recyclerView;

		/** The rows now (even partly) on screen. */
		public int getChildCount() {
			int count = 0;
			for (int i = 0; recyclerView != null && i < recyclerView.holders.size(); i++) {
				if (recyclerView.visible(i, false)) {
					count++;
				}
			}
			return count;
		}

		public int getItemCount() {
			return recyclerView == null || recyclerView.adapter == null ? 0
					: recyclerView.adapter.getItemCount();
		}
	}

	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
	@SuppressWarnings("rawtypes")
	private Adapter adapter;
	private LayoutManager layoutManager;
	private OnScrollListener scrollListener;
	private int offset;
	private int pendingPosition = -1;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		layout.recyclerView = this;
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.recyclerView = this;
		bindAll();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public ViewHolder findViewHolderForPosition(int position) {
		// Gives the holder of any row in range, even one scrolled off screen, unlike the library,
		// which gives null for a position that is not laid out.
		return position >= 0 && position < holders.size() ? holders.get(position) : null;
	}

	@SuppressWarnings("unchecked")
	private void bindAll() {
		int count = adapter.getItemCount();
		while (holders.size() > count) {
			removeView(holders.remove(holders.size() - 1).itemView);
		}
		while (holders.size() < count) {
			// A holder is made for every item and never recycled, unlike the library, which
			// creates only the rows on screen and reuses them; the view type is always 0, because
			// this stub's Adapter has no getItemViewType.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			holders.add(holder);
			addView(holder.itemView);
		}
		for (int i = 0; i < count; i++) {
			adapter.onBindViewHolder(holders.get(i), i);
		}
		requestLayout();
	}

	@SuppressWarnings("unchecked")
	private void bind(int position) {
		if (position >= 0 && position < holders.size()) {
			adapter.onBindViewHolder(holders.get(position), position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int total = getPaddingTop() + getPaddingBottom();
		for (ViewHolder holder : holders) {
			View child = holder.itemView;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
					lp.leftMargin + lp.rightMargin, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
			total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		setMeasuredDimension(width, resolveSize(total, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pendingPosition >= 0) {
			offset = rowTop(pendingPosition);
			pendingPosition = -1;
		}
		offset = clamp(offset);
		int top = getPaddingTop() - offset;
		for (ViewHolder holder : holders) {
			View child = holder.itemView;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			top += lp.topMargin;
			int left = getPaddingLeft() + lp.leftMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + lp.bottomMargin;
		}
	}

	/** The top of a row, counted from the top of the first row, as laid out. */
	private int rowTop(int position) {
		int top = 0;
		for (int i = 0; i < position && i < holders.size(); i++) {
			View child = holders.get(i).itemView;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			top += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		return top;
	}

	private int clamp(int value) {
		int viewport = getHeight() - getPaddingTop() - getPaddingBottom();
		int max = Math.max(0, rowTop(holders.size()) - viewport);
		return Math.max(0, Math.min(max, value));
	}

	boolean visible(int position, boolean completely) {
		if (getHeight() == 0) {
			return false;
		}
		View child = holders.get(position).itemView;
		int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
		return completely ? child.getTop() >= top && child.getBottom() <= bottom
				: child.getBottom() > top && child.getTop() < bottom;
	}

	int findVisible(boolean completely, boolean last) {
		for (int n = 0; n < holders.size(); n++) {
			int i = last ? holders.size() - 1 - n : n;
			if (visible(i, completely)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void scrollBy(int x, int y) {
		int old = offset;
		offset = clamp(offset + y);
		int dy = offset - old;
		if (dy != 0) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetTopAndBottom(-dy);
			}
			invalidate();
			// Only onScrolled is ever called; this stub never calls onScrollStateChanged, unlike
			// the library, which reports the dragging, settling and idle states.
			if (scrollListener != null) {
				scrollListener.onScrolled(0, dy);
			}
		}
	}

	/** Puts the row at the top, as far as the list can scroll. */
	public void scrollToPosition(int position) {
		if (position < 0 || position >= holders.size()) {
			return;
		}
		if (isLayoutRequested() || getHeight() == 0) {
			pendingPosition = position;
			requestLayout();
		} else {
			scrollBy(0, clamp(rowTop(position)) - offset);
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (getHeight() > 0 && !isLayoutRequested()) {
			int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
			if (child.getTop() < top) {
				scrollBy(0, child.getTop() - top);
			} else if (child.getBottom() > bottom) {
				scrollBy(0, child.getBottom() - bottom);
			}
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
