/*
 * Derives a device UUID once per process and caches it in a static field. The first constructor
 * call reads it from preferences, or creates and stores it. Later calls return at once, and
 * getDeviceUuid gives the cached value.
 */
package com.lz.smart.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The device's UUID: made once from ANDROID_ID (random where there is none) and kept.
 */
public class DeviceUuidFactory {

	private static final String PREFS = "device_id";
	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null) {
				return;
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS, null);
			if (id == null) {
				String androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// nameUUIDFromBytes gives the same UUID for the same ANDROID_ID; a random one
				// stays stable only because it is saved below.
				id = (androidId == null || androidId.length() == 0 ? UUID.randomUUID()
						: UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
				prefs.edit().putString(PREFS, id).commit();
			}
			uuid = UUID.fromString(id);
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
