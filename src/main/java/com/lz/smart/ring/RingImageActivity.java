/*
 * Encodes text into a 300 by 300 QR code with ZXing and copies the bit matrix into an ARGB bitmap,
 * black for set modules and white for the rest.
 */
package com.lz.smart.ring;

import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码: createImage draws the QR code of a text (the ring's order page) as a bitmap.
 */
public class RingImageActivity {

	private static final int SIZE = 300;

	public Bitmap createImage(String text) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// UTF-8 lets non-ASCII text such as Chinese be encoded; the margin is a quiet zone one
			// module wide.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			// Any encoding failure, such as text too long for a QR code, returns null instead of a
			// bitmap.
			return null;
		}
	}
}
