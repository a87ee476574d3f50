package com.lz.smart.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.view.View;

/** A TV's activity: its current focus is the view that has the focus in its window. */
@Implements(Activity.class)
public class TvActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	protected View getCurrentFocus() {
		// A window not yet made gives no focus rather than a NullPointerException.
		return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
	}
}
