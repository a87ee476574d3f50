/*
 * Drives the music player through the app's own screens and intents, with time passed by the
 * shared host, and checks what shows, what the media player was handed, and what reached the
 * server or the favourites table. A few reflective helpers reach private fields: the adapter, the
 * media player's shadow, and the URL it was given. The tests cover opening a tile's list,
 * searching, the remote and voice controls, lyrics, the play modes and favourites. Other tests
 * build a lyric parser or a favourites DAO directly, with no activity.
 */
package com.lz.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.smart.adapter.MusicAdapter;
import com.lz.smart.host.AppCase;
import com.lz.smart.lrc.LrcProcess;
import com.lz.smart.lrcview.LrcView;
import com.lz.smart.mediaplayer.ValvilinMediaPlayer;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.database.CollectDao;
import com.lz.smart.util.SharedPreferenceUtil;

/**
 * The player: a tile's playlist, typed search, the controls by remote and voice, lyrics and
 * favourites, and the rules they rest on.
 */
public class PlayerJobsTest extends AppCase {

	private static final String SCENE = "com.lz.smart.music.MusicActivity";

	/**
	 * Uses getDeclaredField on the owner's runtime class, so the field must be declared by that
	 * exact class; a field inherited from a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static MusicAdapter adapter(MusicActivity player) throws Exception {
		return (MusicAdapter) field(player, "mAdapter");
	}

	/**
	 * Follows two private fields, the activity's valvilinPlayer and then its mMediaPlayer, and
	 * wraps the result in Robolectric's shadow, which can report the data source and whether it is
	 * really playing.
	 */
	private static ShadowMediaPlayer media(MusicActivity player) throws Exception {
		return org.robolectric.Shadows.shadowOf((MediaPlayer) field(field(player, "valvilinPlayer"), "mMediaPlayer"));
	}

	/**
	 * DataSource keeps its string privately, so it is read by reflection; the tests only compare
	 * substrings of it.
	 */
	private static String url(DataSource source) throws Exception {
		Field f = DataSource.class.getDeclaredField("dataSource");
		f.setAccessible(true);
		return (String) f.get(source);
	}

	/** The URL the media player was given. */
	private static String played(MusicActivity player) throws Exception {
		return url(media(player).getDataSource());
	}

	/** The player as a home tile of the "valvilin" kind opens it (RecomTypeView's extras). */
	private MusicActivity openTile(String seriesid, String showname) throws Exception {
		// Sends the extras a home tile of this kind sends: seriesid picks the list, and the title
		// goes in both name and showname. The 4 s run lets the list load and the first song start.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
				.putExtra("parastate", 3).putExtra("random", 0).putExtra("type", "valvilin")
				.putExtra("info", "1").putExtra("name", showname).putExtra("showname", showname)
				.putExtra("seriesid", seriesid);
		MusicActivity player = host.launch(MusicActivity.class, intent);
		host.run(4000);
		return player;
	}

	private MainActivity home() throws Exception {
		// With no upgrade offered, nothing covers the home screen; the 6 s let its content load.
		host.server.upgradeOffered = false;
		MainActivity main = host.launch(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.run(6000);
		return main;
	}

	/**
	 * Walks the server's operate logs from newest to oldest and returns the latest with opetype 1,
	 * or null if there is none, so a caller that reads it fails when no play was logged.
	 */
	private JSONObject lastPlayLog() {
		List<JSONObject> logs = host.server.operateLogs;
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).optInt("opetype") == 1) {
				return logs.get(i);
			}
		}
		return null;
	}

	@Test
	public void aTileListsItsSongsAndPlaysTheFirst() throws Exception {
		// Replaces the host's provider: every song lasts 10 s, but 1001 reports an error 6 s in,
		// so the list has a failure to recover from.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
				try {
					if (url(source).contains("/song/1001.mp3")) {
						info.scheduleErrorAtOffset(6000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return info;
			}
		});
		home();
		// From the home screen, DOWN then CENTER opens the tile whose list title is checked below.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.run(4000);
		MusicActivity player = (MusicActivity) host.top();
		assertEquals(4, adapter(player).getItemCount());
		assertEquals("流行金曲", ((TextView) player.findViewById(R.id.playing_list)).getText().toString());
		assertTrue(played(player).contains("/song/1001.mp3"));
		assertTrue(media(player).isReallyPlaying());
		// The first play was reported to the server with the song's name.
		assertEquals("晴天的风", lastPlayLog().getString("sname"));
		// The song fails midway: the next one plays.
		host.run(5000);
		assertEquals(1, adapter(player).getCurrtPlayIndex());
		assertTrue(played(player).contains("/song/1002.mp3"));
	}

	@Test
	public void typedSearchFindsPagesAndSaysWhenNothingIsFound() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.edt_searchinfo).requestFocus();
		host.type("林晓");
		main.findViewById(R.id.btn_start_search).performClick();
		host.run(3000);
		MusicActivity player = (MusicActivity) host.top();
		assertEquals(3, adapter(player).getItemCount());
		host.run(6000);
		// The second page came when the first had been shown a while.
		assertEquals(4, adapter(player).getItemCount());
		// The finishing player is skipped by host.top(), so the focus and typing below reach the
		// home screen even before the host settles it.
		player.finish();

		main.findViewById(R.id.edt_searchinfo).requestFocus();
		host.type("无此歌曲");
		main.findViewById(R.id.btn_start_search).performClick();
		host.run(3000);
		player = (MusicActivity) host.top();
		assertEquals(0, adapter(player).getItemCount());
		// An empty search titles the list with a fixed prefix followed by the query.
		assertEquals("未搜索到无此歌曲", ((TextView) player.findViewById(R.id.playing_list)).getText().toString());
	}

	@Test
	public void nextPreviousAndThePlayModeButton() throws Exception {
		// Before any list has come, next and previous say they cannot.
		host.server.offline = true;
		MusicActivity waiting = openTile("20000001", "流行金曲");
		host.voice(SCENE, "13000000");
		host.voice(SCENE, "13000001");
		// spoken() gives each line as "type text", so the leading "1 " is the feedback type.
		assertTrue(host.spoken().contains("1 不能切换到下一首"));
		assertTrue(host.spoken().contains("1 不能切换到上一首"));
		waiting.finish();
		// The 500 ms let the host destroy the finished player before the server comes back and a
		// second one opens.
		host.run(500);
		host.server.offline = false;
		MusicActivity player = openTile("20000001", "流行金曲");
		host.voice(SCENE, "13000000");
		host.run(2000);
		assertEquals(1, adapter(player).getCurrtPlayIndex());
		assertTrue(played(player).contains("/song/1002.mp3"));
		host.voice(SCENE, "13000001");
		host.run(2000);
		assertEquals(0, adapter(player).getCurrtPlayIndex());

		TextView modeText = (TextView) player.findViewById(R.id.music_model_text);
		String before = modeText.getText().toString();
		int mode = SharedPreferenceUtil.getInt("model");
		player.findViewById(R.id.music_model_btn).performClick();
		// The button cycles through four modes, so 3 wraps to 0: (3 + 1) % 4 = 0.
		assertEquals((mode + 1) % 4, SharedPreferenceUtil.getInt("model"));
		assertFalse(before.equals(modeText.getText().toString()));
	}

	@Test
	public void voicePausesAndResumes() throws Exception {
		MusicActivity player = openTile("20000001", "流行金曲");
		assertTrue(media(player).isReallyPlaying());
		host.voice(SCENE, "PlayControl", "_action", "PAUSE");
		host.run(1000);
		assertFalse(media(player).isReallyPlaying());
		host.voice(SCENE, "PlayControl", "_action", "RESUME");
		host.run(1000);
		assertTrue(media(player).isReallyPlaying());
	}

	@Test
	public void lyricsShowAndWithoutThemTheSongShows() throws Exception {
		MusicActivity player = openTile("20000002", "抒情慢歌");
		host.run(2000);
		LrcView lrc = (LrcView) player.findViewById(R.id.music_lrc);
		@SuppressWarnings("unchecked")
		List<LrcProcess.LrcContent> shown = (List<LrcProcess.LrcContent>) field(lrc, "mSentenceEntities");
		assertEquals("星光", shown.get(0).getLrc());
		// 夜航 has no lyrics: its name shows instead.
		host.voice(SCENE, "13000000");
		host.run(3000);
		assertTrue(host.texts().contains("夜航"));
	}

	@Test
	public void collectAndRemoveAFavourite() throws Exception {
		MusicActivity player = openTile("20000001", "流行金曲");
		CollectDao dao = new CollectDao(player);
		// Starts from an empty table, so isCollected reflects only what this test does.
		dao.deleteAllCollects();
		// LEFT from the list reaches the collect button; CENTER there collects, again removes.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.id.music_collect_btn, player.getCurrentFocus().getId());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(dao.isCollected("1001"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(dao.isCollected("1001"));
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(R.id.item_song_btn, player.getCurrentFocus().getId());
		// A long press by touch collects the pressed row's song, not the focused one.
		((ViewGroup) player.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.item_song_btn)
				.performLongClick();
		host.run(500);
		assertTrue(dao.isCollected("1002"));
		assertFalse(dao.isCollected("1001"));
	}

	@Test
	public void holdingForwardSeeksFiveSecondsEachRepeat() throws Exception {
		// 60 s songs leave room for a 20 s seek without the song ending.
		host.songsLast(60000);
		MusicActivity player = openTile("20000001", "流行金曲");
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(R.id.music_forward_btn, player.getCurrentFocus().getId());
		MediaPlayer media = (MediaPlayer) field(field(player, "valvilinPlayer"), "mMediaPlayer");
		int before = media.getCurrentPosition();
		// Held 0.6 s: the press and three repeats, 20 s on.
		host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 600);
		int after = media.getCurrentPosition();
		assertTrue(after - before >= 20000 && after - before < 22000);
	}

	@Test
	public void anExpiredPlayUrlIsRefreshedBeforePlaying() throws Exception {
		MusicActivity player = openTile("20000001", "流行金曲");
		@SuppressWarnings("unchecked")
		List<ValvilinMusicInfo> songs = (List<ValvilinMusicInfo>) field(player, "musicInfoList");
		// Gives the second song a URL carrying e=1000, a value the test name calls expired.
		songs.get(1).setUrlList(new ArrayList<String>(Arrays.asList(
				"http://media.example/media/song/1002.mp3?id=1002&e=1000&source=standin")));
		host.voice(SCENE, "13000000");
		host.run(3000);
		String url = played(player);
		assertTrue(url.contains("/song/1002.mp3"));
		// Same song, but the URL no longer carries that parameter, so a new URL was fetched before
		// playing.
		assertFalse(url.contains("&e=1000&"));
	}

	@Test
	public void eachPlayModeChoosesTheNextSong() throws Exception {
		// 1 s songs end quickly, so the 4 s in openTile and the 3 s after let several songs
		// finish, and the index shows where each mode settles.
		host.songsLast(1000);
		// Initialised here because the mode is written before any player has started.
		SharedPreferenceUtil.init(RuntimeEnvironment.getApplication());
		SharedPreferenceUtil.putInt("model", 3); // single: the same song again
		MusicActivity player = openTile("20000003", "民谣时光");
		host.run(3000);
		assertEquals(0, adapter(player).getCurrtPlayIndex());
		// Each player is finished and settled before the next opens, so the next one reads the new
		// mode from scratch.
		player.finish();
		host.run(500);
		SharedPreferenceUtil.putInt("model", 1); // serial: the next, then stop at the end
		player = openTile("20000003", "民谣时光");
		host.run(3000);
		assertEquals(1, adapter(player).getCurrtPlayIndex());
		player.finish();
		host.run(500);
		SharedPreferenceUtil.putInt("model", 0); // loop: after the last comes the first
		player = openTile("20000003", "民谣时光");
		host.voice(SCENE, "13000000");
		host.run(2500);
		// Next on the last song wraps to index 0 in loop mode.
		assertEquals(0, adapter(player).getCurrtPlayIndex());
	}

	@Test
	public void favouritesAreCappedAndUpdatedInPlace() throws Exception {
		CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
		dao.deleteAllCollects();
		// Inserts 202 songs, id0 to id201, all by one singer.
		for (int i = 0; i < 202; i++) {
			ValvilinMusicInfo song = new ValvilinMusicInfo("歌" + i, "id" + i);
			song.setSingerList(new ArrayList<String>(Arrays.asList("林晓")));
			dao.insertSong(song);
		}
		ValvilinMusicInfo again = new ValvilinMusicInfo("新名字", "id201");
		again.setSingerList(new ArrayList<String>());
		// Re-inserts id201 under a new name, so the row is updated rather than added.
		dao.insertSong(again);
		List<ValvilinMusicInfo> all = dao.queryAllCollects();
		// After 203 inserts with one repeated id, 201 rows remain and the oldest, id0, has been
		// dropped.
		assertEquals(201, all.size());
		assertFalse(dao.isCollected("id0"));
		// The updated song comes first in the query's order.
		assertEquals("新名字", all.get(0).getSongName());
	}

	@Test
	public void lyricLinesAreParsedInTimeOrder() throws Exception {
		LrcProcess lrc = new LrcProcess();
		Object[] result = lrc.readLRC("http://media.example/media/lrc/1001.lrc", "1001");
		// readLRC returns an array whose first element reports whether the file was read.
		assertEquals(Boolean.TRUE, result[0]);
		List<LrcProcess.LrcContent> lines = lrc.getLrcContent();
		assertEquals(4, lines.size());
		assertEquals(500, lines.get(0).getLrc_time());
		assertEquals("吹过窗前的树", lines.get(1).getLrc());
		assertEquals(4000, lines.get(2).getLrc_time());
		// The minutes and seconds give 83 s; the two digits after the dot are hundredths, so 45
		// becomes 450 ms, for 83450 in all.
		assertEquals(83 * 1000 + 450, lrc.TimeStr("01:23.45"));
	}
}
