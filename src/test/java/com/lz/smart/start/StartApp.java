package com.lz.smart.start;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.KeyEvent;

import com.lz.smart.activity.MainActivity;
import com.lz.smart.host.Host;

/**
 * The start: the TV launches the app (MusicApplication, then the launcher activity) under
 * Robolectric, with the stand-in server running; the app runs for start.seconds (default 8),
 * then the screen goes to target/start.png and its texts are printed. start.keys, a comma list
 * of remote keys (KEYCODE_ names without the prefix), wait:SECONDS and text:TYPED, are pressed
 * first.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.keys=DPAD_DOWN,wait:3,DPAD_CENTER]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		host.launch(MainActivity.class, launcher);
		host.run(Long.getLong("start.seconds", 8) * 1000);
		String keys = System.getProperty("start.keys", "");
		for (String key : keys.split(",")) {
			if (key.startsWith("text:")) {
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
	}
}
