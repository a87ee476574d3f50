package com.lz.smart.start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.xiri.AppService;
import com.lz.smart.activity.MainActivity;
import com.lz.smart.host.DevicePackageManager;
import com.lz.smart.host.Host;
import com.lz.smart.host.TvActivity;
import com.lz.smart.host.TvResources;
import com.lz.smart.service.MyService;

/**
 * The start: the TV launches the app (MusicApplication, then the launcher activity) under
 * Robolectric, with the stand-in server running; the app runs for start.seconds (default 8),
 * then the screen goes to target/start.png and its texts are printed, with what the app handed
 * to the system and what the voice assistant said. start.keys, a comma list of steps, runs first: remote keys (KEYCODE_ names
 * without the prefix), hold:KEY/SECONDS, wait:SECONDS, text:TYPED, and what the voice assistant sends:
 * voice:SINGER/SONG (a "music" request to MyService; either part may be empty),
 * local:COMMAND (a local command) and scene:SCENE/COMMAND[/NAME=VALUE...] (a scene command).
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.keys=DPAD_DOWN,wait:3,DPAD_CENTER]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { DevicePackageManager.class, TvResources.class, TvActivity.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		host.launch(MainActivity.class, launcher);
		host.run(Long.getLong("start.seconds", 8) * 1000);
		String keys = System.getProperty("start.keys", "");
		for (String key : keys.split(",")) {
			String[] parts = key.substring(key.indexOf(':') + 1).split("/", -1);
			if (key.startsWith("voice:")) {
				host.startService(new Intent(RuntimeEnvironment.getApplication(), MyService.class)
						.putExtra("_command", "music").putExtra("singer", parts[0])
						.putExtra("song", parts.length > 1 ? parts[1] : ""));
				host.run(6000);
			} else if (key.startsWith("local:")) {
				host.startService(new Intent(RuntimeEnvironment.getApplication(), MyService.class)
						.putExtra(AppService.EXTRA_LOCAL, true).putExtra("_command", parts[0]));
				host.run(1000);
			} else if (key.startsWith("scene:")) {
				Object[] extras = new Object[2 * (parts.length - 2)];
				for (int i = 2; i < parts.length; i++) {
					extras[2 * i - 4] = parts[i].substring(0, parts[i].indexOf('='));
					extras[2 * i - 3] = parts[i].substring(parts[i].indexOf('=') + 1);
				}
				host.voice(parts[0], parts[1], extras);
				host.run(1000);
			} else if (key.startsWith("hold:")) {
				host.hold(KeyEvent.keyCodeFromString("KEYCODE_" + parts[0]), (long) (Double.parseDouble(parts[1]) * 1000));
			} else if (key.startsWith("text:")) {
				host.type(key.substring(5));
			} else if (key.startsWith("wait:")) {
				host.run((long) (Double.parseDouble(key.substring(5)) * 1000));
			} else if (!key.isEmpty()) {
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + key));
				host.run(1000);
			}
		}
		host.screenshot(new File("target/start.png"));
		System.out.println("== on screen (" + host.top().getClass().getSimpleName() + ") ==");
		for (String text : host.texts()) {
			System.out.println(text);
		}
		System.out.println("== handed to the system (installer, home screen) ==");
		for (Intent intent : host.toSystem) {
			System.out.println(intent + " " + intent.getData());
		}
		System.out.println("== the voice assistant said ==");
		for (String said : host.spoken()) {
			System.out.println(said);
		}
	}
}
