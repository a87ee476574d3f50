/*
 * Contract for a lyric view: set up, clear lyrics, and follow playback position.
 */
package com.lz.smart.lrcview;

public interface ILrcView {
	public void init();

	public void reset();
	public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser);

}
