package com.lz.smart.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapUtil {

	private static final int RADIUS = 8;

	public static Bitmap getRoundConrerBitmap(Bitmap bitmap) {
		return ImageUtils.getImgRoundConrer(bitmap, RADIUS);
	}

	/**
	 * Only the bottom corners rounded: the top half is drawn back square.
	 */
	public static Bitmap getBottomRoundConrerBitmap(Bitmap bitmap) {
		Bitmap out = getRoundConrerBitmap(bitmap);
		// The top half is copied square from the source over the rounded copy. A 200x100 bitmap
		// gives the rect 0,0,200,50, so only the bottom corners stay round.
		Rect top = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
		new Canvas(out).drawBitmap(bitmap, top, top, null);
		return out;
	}
}
