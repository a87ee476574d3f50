/*
 * Shows a drop-down popup of stored phone numbers with key-driven focus and reports the chosen
 * entry through OnTeleInputListener. The constructor builds the view from list, sizes the window
 * from the number of rows, then installs the view; rows are fixed TextViews from the layout, shown
 * only as needed. Pressing ENTER or the centre key on a row, or BACK, hands a string to the
 * listener. Every action except the clear-all row also dismisses the popup.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;

import java.util.List;

public class RingPopupItem extends PopupWindow implements View.OnKeyListener,
		View.OnFocusChangeListener {
	Context mContext;
	List<String> list;
	int width;
	private OnTeleInputListener mOnTeleInputListener;

	/**
	 * Receives a stored number, the new-number row label, the clear-all row label, or a fixed back
	 * string on BACK.
	 */
	interface OnTeleInputListener {
		public void onTeleInput(String tele);
	}

	public void setOnTeleInputListener(OnTeleInputListener mOnTeleInputListener) {
		this.mOnTeleInputListener = mOnTeleInputListener;
	}

	public RingPopupItem(Context context, int width, List<String> list) {
		this.mContext = context;
		this.list = list;
		// getView must run before setContentView below, because it is what assigns mView.
		getView();
		this.width = 510;
		setWidth(GetScreenSize.autofitX(530));
		// Rows are the new-number entry, each number and, when there are numbers, the clear-all
		// entry, at 35 each plus padding before autofitY scaling. For example, 3 numbers give 5 *
		// 35 + 27 = 202, and an empty list gives 1 * 35 + 22 = 57.
		if (list.size() > 0) {

			setHeight(GetScreenSize.autofitY((list.size() + 2) * 35 + 27));
		} else {
			setHeight(GetScreenSize.autofitY((list.size() + 1) * 35 + 22));
		}

		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.ring_history));
		setContentView(mView);
	}

	View mView;

	private View getView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.ring_tele_item,
				null);
		TextView[] tv = new TextView[] {
				(TextView) v.findViewById(R.id.tele_0),
				(TextView) v.findViewById(R.id.tele_1),
				(TextView) v.findViewById(R.id.tele_2),
				(TextView) v.findViewById(R.id.tele_3),
				(TextView) v.findViewById(R.id.tele_4),
				(TextView) v.findViewById(R.id.tele_5),
				(TextView) v.findViewById(R.id.tele_6) };
		// tv has seven rows and row size + 1 holds clear-all, so list may hold at most five
		// numbers; a sixth would index tv[7].
		int size = list.size();
		// newest numbers first, below the "new number" entry
		for (int i = 1; i <= size; i++) {
			tv[i].setVisibility(View.VISIBLE);
			tv[i].setText(list.get(size - i));
			tv[i].setOnKeyListener(this);
			tv[i].setOnFocusChangeListener(this);

		}
		tv[0].setVisibility(View.VISIBLE);
		tv[0].setText(" 输入新号码");
		tv[0].setOnKeyListener(this);
		tv[0].setOnFocusChangeListener(this);
		if (size > 0) {
			tv[size + 1].setVisibility(View.VISIBLE);
			tv[size + 1].setText(" 清除全部号码");
			tv[size + 1].setOnKeyListener(this);
			tv[size + 1].setOnFocusChangeListener(this);
		}

		mView = v;
		return mView;
	}

	/**
	 * Clear-all only notifies the listener and keeps the popup open; any other row notifies and
	 * then dismisses it.
	 */
	private void handleInput(String tag) {
		if (" 清除全部号码".equals(tag)) {
			if (mOnTeleInputListener != null)
				mOnTeleInputListener.onTeleInput(tag);
		} else {
			if (mOnTeleInputListener != null)
				mOnTeleInputListener.onTeleInput(tag);
			dismiss();
		}
	}

	/**
	 * Acts on ACTION_DOWN only, so a press fires once and not again on release. It always returns
	 * false, so the key event is not consumed here and other handlers still see it.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && v instanceof TextView) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				Log.i("aaa", "Tel==========" + ((TextView) v).getText());
				String tag = (String) ((TextView) v).getText();
				handleInput(tag);
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK && v instanceof TextView) {
			if (mOnTeleInputListener != null)
				mOnTeleInputListener.onTeleInput("返回");
			dismiss();
		}
		return false;
	}

	/**
	 * Gives the focused row the highlight drawable and removes the background when focus leaves,
	 * so the highlight follows focus from row to row.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v instanceof TextView) {
			v.setBackgroundResource(R.drawable.ring_i_dropdown_en);
		}

		if (!hasFocus && v instanceof TextView) {
			v.setBackgroundDrawable(null);
		}
	}

}
