/*
 * Takes waveform bytes from any thread, keeps a copy, and asks for a redraw through
 * postInvalidate. onDraw then joins each pair of neighbouring samples with one line segment,
 * spread over the full width.
 */
package com.lz.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波形图: draws the Visualizer's waveform bytes (unsigned 8-bit samples, 128 = silence) as a
 * line across the view; null clears it.
 */
public class AudioWaveDisplay extends View {

	private byte[] wave;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AudioWaveDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x33, 0xcc, 0xff));
		paint.setStrokeWidth(2f);
	}

	public void UpdateAudioWaveDisplay(byte[] bytes) {
		// The copy keeps later writes into the caller's buffer out of the drawing.
		wave = bytes == null ? null : bytes.clone();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wave == null || wave.length < 2) {
			return;
		}
		float w = getWidth(), h = getHeight();
		float[] points = new float[(wave.length - 1) * 4];
		for (int i = 0; i < wave.length - 1; i++) {
			points[i * 4] = w * i / (wave.length - 1);
			// Adding 128 and casting back to byte turns the unsigned sample into a signed one
			// centred on zero: unsigned 128 gives 0, the middle; unsigned 0 gives -128, the top;
			// unsigned 255 gives 127, just above the bottom.
			points[i * 4 + 1] = h / 2 + ((byte) (wave[i] + 128)) * (h / 2) / 128;
			points[i * 4 + 2] = w * (i + 1) / (wave.length - 1);
			points[i * 4 + 3] = h / 2 + ((byte) (wave[i + 1] + 128)) * (h / 2) / 128;
		}
		canvas.drawLines(points, paint);
	}
}
