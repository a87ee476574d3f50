/*
 * Drives AboutActivity through AppCase's host: each test opens a page by the TAG extra, lets time
 * pass with host.run, and asserts on views, dialogs, preferences and the intents handed to the
 * system. host.server is set before opening to choose whether an upgrade is offered, which upgrade
 * code it carries, whether its APK is damaged. Dialogs are found through
 * ShadowDialog.getLatestDialog, and a private popup through reflection.
 */
package com.lz.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.host.AppCase;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.util.SharedPreferenceUtil;

/**
 * About: the upgrade check and the upgrade, the phone-assistant and contact pages, the service
 * functions.
 */
public class AboutJobsTest extends AppCase {

	/**
	 * The TAG extra picks the page: "update", "assist" or "contact" in these tests.
	 */
	private AboutActivity open(String tag) throws Exception {
		Intent intent = new Intent().setClassName("com.lz.smart.music", "com.lz.smart.activity.AboutActivity")
				.putExtra("TAG", tag);
		AboutActivity about = host.launch(AboutActivity.class, intent);
		host.run(1000);
		return about;
	}

	/**
	 * Clicks the update-check button and waits 3000 ms for the reply.
	 */
	private void check(AboutActivity about) throws Exception {
		about.findViewById(R.id.detect_update).performClick();
		host.run(3000);
	}

	@Test
	public void noUpgradeSaysTheAppIsNewest() throws Exception {
		host.server.upgradeOffered = false;
		AboutActivity about = open("update");
		check(about);
		TextView toast = (TextView) about.findViewById(R.id.toast_tv);
		assertEquals("当前已是最新版本", toast.getText().toString());
		// No dialog may appear when the app is already current.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Starts with no APK at the download path.
		new File(MessageModel.APK_DOWNLOAD_FILE_ALL_PATH).delete();
		AboutActivity about = open("update");
		check(about);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(host.texts().contains("发现新版本：1.1"));
		dialog.findViewById(R.id.btn_upgrade_dialog_sure).performClick();
		host.run(8000);
		// The first intent sent to the system must be the installer intent, with the package
		// archive type and the path also saved as "apkPath".
		Intent install = host.toSystem.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("1.1", SharedPreferenceUtil.getString("apkVersionCode"));
		assertEquals(install.getData().getPath(), SharedPreferenceUtil.getString("apkPath"));
	}

	@Test
	public void aDamagedDownloadIsNotInstalled() throws Exception {
		host.server.corruptApks = true;
		AboutActivity about = open("update");
		check(about);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_dialog_sure).performClick();
		host.run(4000);
		// A damaged download must send nothing to the system.
		assertTrue(host.toSystem.isEmpty());
	}

	@Test
	public void aMustUpgradeShowsOnlyItsButtonAMayUpgradeBoth() throws Exception {
		// Code 1002 must show only the must-upgrade button; code 1003, checked after dismissing,
		// only the normal pair.
		host.server.upgradeCode = "1002";
		AboutActivity about = open("update");
		check(about);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_must_upgrade_btn).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.ly_upgrade_btn).getVisibility());
		dialog.dismiss();
		host.server.upgradeCode = "1003";
		check(about);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.rl_must_upgrade_btn).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ly_upgrade_btn).getVisibility());
	}

	@Test
	public void thePhoneAssistantAndContactPagesShow() throws Exception {
		open("assist");
		assertTrue(host.texts().contains("手机助手"));
		open("contact");
		assertTrue(host.texts().contains("联系我们"));
	}

	@Test
	public void sayingCheckOnThePhoneAssistantPageDoesNotCrash() throws Exception {
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		// Collects throwables from any thread instead of ending the run, so a crash on another
		// thread fails the assertion below.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			open("assist");
			host.voice("com.lz.smart.activity.AboutActivity", "operate", "operate", "检测更新");
			host.run(1000);
		} finally {
			// Restored in finally so later tests get the normal handler even if opening fails.
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void sixClicksOnTheVersionShowTheChannelAndSn() throws Exception {
		AboutActivity about = open("update");
		View version = about.findViewById(R.id.logotxt);
		for (int i = 0; i < 6; i++) {
			version.performClick();
		}
		// The popup is private, so it is read by reflection.
		java.lang.reflect.Field field = AboutActivity.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(about);
		assertTrue(popup.isShowing());
		String text = ((TextView) popup.getContentView().findViewById(R.id.textSN)).getText().toString();
		assertTrue(text.contains("现渠道:  SZLZ B002"));
		assertTrue(text.contains("SN:  " + MusicApplication.SN));
	}

	@Test
	public void menuHeldAsksThenDeletesTheRegistration() throws Exception {
		host.server.upgradeOffered = false;
		AboutActivity about = open("update");
		check(about);
		// The registration file must exist after a check before the menu hold can delete it.
		File registration = new File("/data/data/com.lz.smart.music/files/deviceinfo/music_check.reg");
		assertTrue(registration.exists());
		// Holding MENU for 2000 ms must ask for confirmation; confirming closes the dialog and
		// deletes the file.
		host.hold(KeyEvent.KEYCODE_MENU, 2000);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确认删除所有注册信息吗，需要重启应用", ((TextView) ask.findViewById(R.id.ensure_info)).getText().toString());
		ask.findViewById(R.id.dialog_ensure).performClick();
		host.run(500);
		assertFalse(ask.isShowing());
		assertFalse(registration.exists());
	}
}
