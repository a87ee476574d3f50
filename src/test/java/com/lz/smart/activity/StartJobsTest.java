/*
 * Starts MainActivity as the launcher does and follows the welcome into the home tiles, with
 * host.server offering or withholding an upgrade and going offline. Tiles are read from each tile
 * view's tag; the cache is checked both on disk and in CacheData. Private methods of
 * MusicApplication and MainActivity are called by reflection to repeat a startup load or a server
 * request.
 */
package com.lz.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.smart.host.AppCase;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.music.bz.DeviceCheckBiz;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.LocalFileCRUDUtils;

/**
 * The start: welcome, then home with the server's tiles; the cached tiles without the server;
 * the upgrade dialog; and the rules they rest on.
 */
public class StartJobsTest extends AppCase {

	/**
	 * Folder where the tile JSON is cached, one file per group such as 1.json.
	 */
	private static final String CACHE = "/data/data/com.lz.smart.music/files/recom/json/";

	private MainActivity start() throws Exception {
		return host.launch(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static RecomTypeBean tile(MainActivity main, int id) {
		FrameLayout tile = (FrameLayout) main.findViewById(id);
		// Each tile's tag is an Object[] whose index 7 holds its RecomTypeBean; no view with that
		// id gives null.
		return tile == null ? null : (RecomTypeBean) ((Object[]) tile.getTag())[7];
	}

	@Test
	public void welcomeThenHomeWithTheServersTiles() throws Exception {
		host.server.upgradeOffered = false;
		MainActivity main = start();
		assertNotNull(main.findViewById(R.id.imageViewWelcome));
		// After 6000 ms the welcome image must be gone and the pager shown.
		host.run(6000);
		assertNull(main.findViewById(R.id.imageViewWelcome));
		assertNotNull(main.findViewById(R.id.mViewPager));
		// 10101 is the view id of the first tile.
		RecomTypeBean first = tile(main, 10101);
		assertEquals("流行金曲", first.getShowName());
		ImageView poster = (ImageView) main.findViewById(10101).findViewById(R.id.image_poster);
		assertTrue(poster.getDrawable() instanceof BitmapDrawable);
		// The server's tiles must also be written to the cache file.
		assertTrue(LocalFileCRUDUtils.readFile(new File(CACHE + "1.json")).contains("流行金曲"));
		assertTrue(host.texts().contains("林晓"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theWelcomeEndsAfterAnotherScreenCoveredIt() throws Exception {
		host.server.upgradeOffered = false;
		MainActivity main = start();
		// Another screen comes up before the upgrade check tells the welcome to go ahead.
		AboutActivity cover = host.launch(AboutActivity.class, new Intent());
		host.run(6000);
		cover.finish();
		host.run(1000);
		// Once the covering screen closes, the welcome must still end.
		assertNull(main.findViewById(R.id.imageViewWelcome));
		assertNotNull(main.findViewById(R.id.mViewPager));
	}

	@Test
	public void theNextStartWithoutTheServerShowsTheCachedTiles() throws Exception {
		host.server.upgradeOffered = false;
		start().finish();
		host.run(6000);
		// The next start is a new process: it reads the cache that this one left.
		forgetCaches();
		java.lang.reflect.Method read = com.lz.smart.application.MusicApplication.class
				.getDeclaredMethod("getLocalCacheData");
		read.setAccessible(true);
		read.invoke(RuntimeEnvironment.getApplication());
		host.server.offline = true;
		MainActivity main = start();
		host.run(6000);
		assertEquals("流行金曲", tile(main, 10101).getShowName());
	}

	@Test
	public void anOfferedUpgradeShowsTheDialogOnce() throws Exception {
		start();
		host.run(6000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(host.texts().contains("新版本1.1：优化播放体验"));
		// Right then center must close the dialog and leave the home pager on top.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(dialog.isShowing());
		assertNotNull(host.top().findViewById(R.id.mViewPager));
	}

	@Test
	public void theCacheIsReplacedOnlyByAHigherVsn() throws Exception {
		host.server.upgradeOffered = false;
		MainActivity main = start();
		host.run(6000);
		ParseData cached = CacheData.getInstance().getParseGtData().get("1");
		List<RecomTypeBean> list = cached.getRecomTypeList();
		// Renames the cached tile to tell a kept cache from a replaced one.
		list.get(0).setShowName("旧的名字");
		// The same vsn from the server keeps what is cached.
		askServer(main);
		host.run(2000);
		assertEquals("旧的名字", CacheData.getInstance().getParseGtData().get("1").getRecomTypeList().get(0).getShowName());
		// A lower cached vsn takes the server's.
		cached.setMaxVsn(0);
		askServer(main);
		host.run(2000);
		assertEquals("流行金曲", CacheData.getInstance().getParseGtData().get("1").getRecomTypeList().get(0).getShowName());
	}

	/** What the home screen does a second after it starts: ask the server for the tiles. */
	private static void askServer(MainActivity main) throws Exception {
		java.lang.reflect.Method ask = MainActivity.class.getDeclaredMethod("getMusicServerData", int.class);
		ask.setAccessible(true);
		ask.invoke(main, 1);
	}

	@Test
	public void theUpgradeIsAskedOnceADay() throws Exception {
		DeviceCheckBiz biz = new DeviceCheckBiz(RuntimeEnvironment.getApplication());
		// The first call on a day reports false and the second true, so the upgrade is asked only
		// once that day.
		assertFalse(biz.requestOnTheSameDay());
		assertTrue(biz.requestOnTheSameDay());
	}
}
