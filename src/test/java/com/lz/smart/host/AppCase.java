package com.lz.smart.host;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.FileUtils;
import com.lz.smart.view.WindowUtil;

/**
 * A test through the app as the TV runs it: one Robolectric setting for all of them (so the
 * stand-in server, started once, is shared), the host, and the app's files and caches from
 * earlier tests cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { DevicePackageManager.class, TvResources.class, TvActivity.class })
public abstract class AppCase {

	protected Host host;

	@Before
	public void startHost() throws Exception {
		// Files from earlier tests are deleted, so no test reads a cache another one wrote.
		FileUtils.deleteFile(new File("/data/data/com.lz.smart.music/files/recom"));
		FileUtils.deleteFile(new File(FileUtils.ERROR_PATH));
		// A new process: what earlier tests left in the app's static caches goes.
		forgetCaches();
		// WindowUtil keeps views, a handler and a context in static fields; left set, they would
		// point into an earlier test's application.
		for (String name : new String[] { "loadView", "logView", "tvTime", "handler", "mContext", "scannerAnim" }) {
			java.lang.reflect.Field field = WindowUtil.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The timer is cancelled before it is dropped, so its thread stops firing into later
		// tests.
		java.lang.reflect.Field timer = WindowUtil.class.getDeclaredField("timer");
		timer.setAccessible(true);
		if (timer.get(null) != null) {
			((java.util.Timer) timer.get(null)).cancel();
			timer.set(null, null);
		}
		WindowUtil.time = 0;
		MusicApplication.activities.clear();
		MusicApplication.musicList = null;
		host = new Host();
		// Every server setting is reset here, since a test may change any of them.
		host.server.offline = false;
		host.server.upgradeOffered = true;
		host.server.upgradeCode = "1003";
		host.server.ringOrdered = false;
		host.server.corruptApks = false;
		host.server.expiredTokens.clear();
	}

	/** Drops the app's in-memory cache of tiles and pictures, as a new process starts without it. */
	protected static void forgetCaches() throws Exception {
		// CacheData keeps its single instance in this static field.
		java.lang.reflect.Field cache = CacheData.class.getDeclaredField("mCacheData");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@After
	public void stopHost() {
		FileUtils.isStop = true;
	}
}
