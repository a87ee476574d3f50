package com.lz.smart.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.content.res.Resources;

/**
 * A TV's configuration: it is driven by its remote, so its views start out of touch mode (the
 * framework's config_defaultInTouchMode is false), as a phone's do not.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {

	@RealObject
	private Resources realResources;

	@Implementation
	protected boolean getBoolean(int id) {
		// The identifier is looked up by name, since the framework keeps it out of the public R
		// constants.
		if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
			return false;
		}
		// @Direct runs the real Resources code past this shadow, so this method is not entered
		// again.
		return reflector(ResourcesReflector.class, realResources).getBoolean(id);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		boolean getBoolean(int id);
	}
}
