/*
 * Stand-in for the old support-v7 LinearLayoutManager (vertical): reports the first and last
 * rows that RecyclerView shows whole.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
	}

	public int findFirstCompletelyVisibleItemPosition() {
		return recyclerView == null ? -1 : recyclerView.findVisible(true, false);
	}

	public int findLastCompletelyVisibleItemPosition() {
		return recyclerView == null ? -1 : recyclerView.findVisible(true, true);
	}
}
