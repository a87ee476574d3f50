/*
 * Drives the app's voice entry point from the home screen and checks what follows, depending on
 * whether a package named tv.yuyin is installed. Without that package, the voice command raises a
 * confirm dialog whose OK opens RecommandActivity with picture and APK extras. Clicking that
 * screen downloads the APK and hands an install intent to the system, and an offline relaunch
 * shows the network-error view. With the package registered, the same command opens GuideActivity,
 * which a voice 退出 finishes.
 */
package com.lz.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.lz.smart.host.AppCase;
import com.lz.smart.music.R;

/**
 * The voice assistant's install prompt, the recommended-app screen and the guide.
 */
public class XiriJobsTest extends AppCase {

	/**
	 * The scene name that voice broadcasts target while the main activity is on top.
	 */
	private static final String HOME = "com.lz.smart.activity.MainActivity";

	private void home() throws Exception {
		// The server offers no upgrade while home loads, because AppCase turns the offer on before
		// every test.
		host.server.upgradeOffered = false;
		host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.run(6000);
	}

	private RecommandActivity prompt() throws Exception {
		home();
		host.voice(HOME, "operate", "operate", "语音");
		// getLatestDialog returns the most recently shown dialog, so the prompt must be the last
		// one the voice command opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("讯飞音乐建议您安装讯飞电视助手，全程语音交互",
				((TextView) dialog.findViewById(R.id.ensure_info)).getText().toString());
		dialog.findViewById(R.id.dialog_ensure).performClick();
		// host.run picks up the started activity and launches it, so top() returns it; the cast
		// fails if another activity is on top.
		host.run(3000);
		return (RecommandActivity) host.top();
	}

	@Test
	public void withoutTheAssistantThePromptLeadsToTheRecommendedApp() throws Exception {
		RecommandActivity recommand = prompt();
		assertTrue(recommand.getIntent().getStringExtra("detailimg").contains("/image/app-tv.yuyin-prompt.png"));
		assertTrue(recommand.getIntent().getStringExtra("downloadPath").endsWith("/apk/voice-assistant.apk"));
	}

	@Test
	public void okDownloadsTheAppAndHandsItToTheInstaller() throws Exception {
		RecommandActivity recommand = prompt();
		// Downloading runs in the background, and after six seconds the installer intent, which is
		// not for this package, has landed in host.toSystem.
		recommand.findViewById(R.id.main_reconmand_view).performClick();
		host.run(6000);
		// The last entry is taken because earlier intents for the system may precede the
		// installer's.
		Intent install = host.toSystem.get(host.toSystem.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void withoutTheNetworkTheScreenSaysSo() throws Exception {
		RecommandActivity recommand = prompt();
		host.server.offline = true;
		// Removing the cached pictures makes the relaunch fetch them from the offline server.
		com.lz.smart.util.FileUtils.deleteFile(new java.io.File("/mnt/private/com.lz.music/files/recommandImg"));
		// Copying the intent keeps its extras, and finishing the old screen first lets
		// topController skip it.
		Intent again = new Intent(recommand.getIntent());
		recommand.finish();
		recommand = host.launch(RecommandActivity.class, again);
		host.run(6000);
		assertEquals(View.VISIBLE, recommand.findViewById(R.id.recommended_neterroralert).getVisibility());
	}

	@Test
	public void withTheAssistantTheGuideShowsAndVoiceBackClosesIt() throws Exception {
		PackageInfo assistant = new PackageInfo();
		assistant.packageName = "tv.yuyin";
		// Registering this package makes the same voice command open the guide instead of the
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(assistant);
		home();
		host.voice(HOME, "operate", "operate", "语音");
		host.run(500);
		GuideActivity guide = (GuideActivity) host.top();
		// The guide answers voice under its own class name, so that is the scene sent.
		host.voice(GuideActivity.class.getName(), "operate", "operate", "退出");
		assertTrue(guide.isFinishing());
	}
}
