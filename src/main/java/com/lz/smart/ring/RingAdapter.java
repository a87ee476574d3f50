package com.lz.smart.ring;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.smart.music.R;

/**
 * 彩铃列表: a ring_item row per ring, with 试听 (pre_listen) and 设铃声 (set_ring) buttons; the
 * marker rows (精彩推荐 / 更多精彩) show only their title. Up and down move the focus between the
 * same buttons of the rows and ask the list to scroll with it.
 */
public class RingAdapter extends BaseAdapter {

	public interface OnTVClickListener {
		void onTVClick(View view);
	}

	public interface DoScrollListener {
		void doscroll(int dy);
	}

	public interface OnActionUpOrDownListener {
		void onActionUpOrDown(View view);
	}

	public interface OnTVFocusListener {
		void onTvFocus(View view);
	}

	/**
	 * The rows on each side of pos that get voice commands. pos 3 covers rows 0 to 8; pos 20
	 * covers rows 15 to 25.
	 */
	private static final int NEARBY = 5;

	private final Context context;
	private final List<RingModel> list;
	/**
	 * The row built last for each position. moveFocus finds its target here, so a row never built
	 * cannot take the focus.
	 */
	private final SparseArray<View> rows = new SparseArray<View>();
	private OnTVClickListener tvClickListener;
	private DoScrollListener doScrollListener;
	private OnActionUpOrDownListener upOrDownListener;
	/**
	 * -1 until the first ring row is built. After that it is the row whose button last took the
	 * focus.
	 */
	private int focusedPosition = -1;

	public RingAdapter(Context context, List<RingModel> list, int screenHeight) {
		this.context = context;
		this.list = list;
	}

	public void setOnTVClickListener(OnTVClickListener listener) {
		tvClickListener = listener;
	}

	public void setDoScrollListener(DoScrollListener listener) {
		doScrollListener = listener;
	}

	public void setOnActionUpOrDownListener(OnActionUpOrDownListener listener) {
		upOrDownListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static boolean isMarker(RingModel ring) {
		return "精彩推荐".equals(ring.getResNo()) || "更多精彩".equals(ring.getResNo());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RingModel ring = list.get(position);
		// A fresh row every time, so a row kept in rows is never reused for another position.
		View row = LayoutInflater.from(context).inflate(R.layout.ring_item, parent, false);
		rows.put(position, row);
		TextView singer = (TextView) row.findViewById(R.id.singer);
		// The singer view's tag is the row position.
		singer.setTag(Integer.valueOf(position));
		View title = row.findViewById(R.id.ring_recommand_title);
		View focusLayout = row.findViewById(R.id.ring_focus_layout);
		// Marker rows only show their title and have no buttons. Focus moves and voice commands
		// skip them.
		if (isMarker(ring)) {
			((TextView) title).setText(ring.getResNo());
			focusLayout.setVisibility(View.GONE);
			return row;
		}
		title.setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.song_name)).setText(ring.getResName());
		singer.setText(ring.getResSinger());
		final View preListen = row.findViewById(R.id.pre_listen);
		View setRing = row.findViewById(R.id.set_ring);
		// The pre_listen tag is {anim view, play URL}.
		preListen.setTag(new Object[] { row.findViewById(R.id.anim_view), ring.getResFileUrl() });
		// The set_ring tag is the RingModel itself.
		setRing.setTag(ring);
		setRing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvClickListener != null) {
					tvClickListener.onTVClick(v);
				}
			}
		});
		// A click on 试听 goes to the same listener as a focus move.
		preListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (upOrDownListener != null) {
					upOrDownListener.onActionUpOrDown(v);
				}
			}
		});
		View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusedPosition = position;
				}
			}
		};
		preListen.setOnFocusChangeListener(focus);
		setRing.setOnFocusChangeListener(focus);
		View.OnKeyListener keys = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key down is handled. Key up returns false and passes on.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				int type = v.getId() == R.id.set_ring ? RingActivity.SET_RING : RingActivity.PRE_LISTEN;
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					performDown(position, type, RingActivity.ACTION_DOWN);
					// true keeps the default focus search from moving the focus as well.
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					performDown(position, type, RingActivity.ACTION_UP);
					return true;
				}
				return false;
			}
		};
		preListen.setOnKeyListener(keys);
		setRing.setOnKeyListener(keys);
		if (focusedPosition < 0) {
			// The first ring takes the focus once its row shows.
			focusedPosition = position;
			// Posted so the request runs once the row is attached.
			preListen.post(new Runnable() {
				@Override
				public void run() {
					preListen.requestFocus();
				}
			});
		}
		return row;
	}

	/**
	 * The play URL of the ring whose row has the focus, or null.
	 */
	public String getFocusedInfor() {
		// With -1 or a position past the end, the result is null.
		return focusedPosition >= 0 && focusedPosition < list.size() ? list.get(focusedPosition)
				.getResFileUrl() : null;
	}

	/**
	 * Moves the focus from row pos to the same button (type) of the next ring row down
	 * (ACTION_DOWN) or up (ACTION_UP), skipping the marker rows.
	 */
	public void performDown(int pos, int type, int action) {
		int step = action == RingActivity.ACTION_DOWN ? 1 : -1;
		// pos 2 moving down with row 3 a marker lands on row 4. With no ring row before the list's
		// end, the focus stays put.
		for (int i = pos + step; i >= 0 && i < list.size(); i += step) {
			if (!isMarker(list.get(i))) {
				moveFocus(pos, i, type);
				return;
			}
		}
	}

	/**
	 * Moves the focus from row curPos to the button (type) of row index.
	 */
	public void performClick(int index, int type, int curPos) {
		// An index out of range, or one that is a marker row, does nothing.
		if (index >= 0 && index < list.size() && !isMarker(list.get(index))) {
			moveFocus(curPos, index, type);
		}
	}

	private void moveFocus(int from, int to, int type) {
		View target = rows.get(to);
		// A target row not yet built leaves the focus where it is.
		if (target == null) {
			return;
		}
		View button = target.findViewById(type == RingActivity.SET_RING ? R.id.set_ring : R.id.pre_listen);
		button.requestFocus();
		View current = rows.get(from);
		if (doScrollListener != null && current != null) {
			// dy is the gap between the two row tops. Tops 120 and 200 give 80, which is positive
			// when moving down.
			doScrollListener.doscroll(target.getTop() - current.getTop());
		}
		if (upOrDownListener != null) {
			upOrDownListener.onActionUpOrDown(button);
		}
	}

	/**
	 * Adds the rings near row pos to the voice commands, keyed by their row index: the ring's
	 * name as a command, and singer and name as fuzzy words.
	 */
	public void getVisibility(int pos, JSONObject commands, JSONObject fuzzyWords) {
		try {
			for (int i = Math.max(0, pos - NEARBY); i < list.size() && i <= pos + NEARBY; i++) {
				RingModel ring = list.get(i);
				if (isMarker(ring)) {
					continue;
				}
				// Keys are row indexes as text. The fuzzy word joins singer and name with no
				// space, so singer A and name B give "AB".
				commands.put(String.valueOf(i), new JSONArray().put(ring.getResName()));
				fuzzyWords.put(String.valueOf(i), new JSONArray().put(ring.getResSinger() + ring.getResName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
