/*
 * Sends the voice assistant's requests the way the assistant does: "music" intents started on
 * MyService, local commands on the same service, and scene broadcasts to the home screen. Each
 * test then checks the activity on top, the player's list, the spoken feedback or the server logs.
 */
package com.lz.smart.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.iflytek.xiri.AppService;
import com.lz.smart.activity.MainActivity;
import com.lz.smart.activity.MusicActivity;
import com.lz.smart.adapter.MusicAdapter;
import com.lz.smart.host.AppCase;
import com.lz.smart.music.R;

/**
 * Voice from the assistant: a song asked for from anywhere, the assistant's local commands, and
 * the home screen's scene commands.
 */
public class VoiceJobsTest extends AppCase {

	/**
	 * A null singer or song leaves that extra out entirely, rather than sending it as an empty
	 * string.
	 */
	private static Intent music(String singer, String song) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra("_command", "music");
		if (singer != null) {
			intent.putExtra("singer", singer);
		}
		if (song != null) {
			intent.putExtra("song", song);
		}
		return intent;
	}

	/**
	 * Reads the private adapter straight from MusicActivity's declared field.
	 */
	private static MusicAdapter adapter(MusicActivity player) throws Exception {
		Field f = MusicActivity.class.getDeclaredField("mAdapter");
		f.setAccessible(true);
		return (MusicAdapter) f.get(player);
	}

	@Test
	public void aSingersSongAskedForByVoicePlays() throws Exception {
		host.startService(music("陈默", "远方"));
		host.run(8000);
		MusicActivity player = (MusicActivity) host.top();
		assertEquals("远方", adapter(player).getMusicInfoByIndex(0).getSongName());
		assertEquals(0, adapter(player).getCurrtPlayIndex());
		// The "1 " prefix is the feedback type that spoken() puts before each text.
		assertTrue(host.spoken().contains("1 正在为您查找陈默的远方"));
		assertEquals("远方", host.server.operateLogs.get(host.server.operateLogs.size() - 1).optString("sname"));
	}

	@Test
	public void aMustUpgradeOpensTheHomeScreenInstead() throws Exception {
		// With this upgrade code, the test expects the home screen to open instead of the player.
		host.server.upgradeCode = "1002";
		host.startService(music("陈默", "远方"));
		host.run(4000);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void nothingNamedPlaysTheHotList() throws Exception {
		host.server.upgradeOffered = false;
		// With neither a singer nor a song, the hot list plays under its own title.
		host.startService(music(null, null));
		host.run(8000);
		MusicActivity player = (MusicActivity) host.top();
		assertEquals("晴天的风", adapter(player).getMusicInfoByIndex(0).getSongName());
		assertEquals("热门推荐", ((android.widget.TextView) player.findViewById(R.id.playing_list)).getText().toString());
	}

	@Test
	public void theLocalCommandsSpeakTheVersionAndGoHome() throws Exception {
		Intent version = new Intent(RuntimeEnvironment.getApplication(), MyService.class)
				.putExtra(AppService.EXTRA_LOCAL, true).putExtra("_command", "秀控音乐版本");
		// startService runs the command at once, so the spoken version can be checked without
		// letting time pass.
		host.startService(version);
		assertTrue(host.spoken().contains("2 V1.0"));
		host.startService(new Intent(version).putExtra("_command", "返回主页"));
		// Read straight from the shadow: a host.run here would take the intent first and file it
		// under toSystem.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theHomeScreenTakesItsSceneCommands() throws Exception {
		host.server.upgradeOffered = false;
		MainActivity main = host.launch(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.run(6000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// The scene command is the singer tab's resource id as a string, and it moves the pager to
		// page 1.
		host.voice("com.lz.smart.activity.MainActivity", String.valueOf(R.id.rb_main_singer));
		assertEquals(1, pager.getCurrentItem());
		// At the start of the singers, "previous page" goes back to the tab on the left.
		host.voice("com.lz.smart.activity.MainActivity", "page", "_action", "PREV");
		assertEquals(0, pager.getCurrentItem());
		host.voice("com.lz.smart.activity.MainActivity", "openMusic");
		assertTrue(host.spoken().contains("2 讯飞音乐已经打开"));
	}
}
