package com.lz.smart.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.StandInServer;

/**
 * The TV's part that Robolectric leaves undone: the stand-in server, the decoder's knowledge of
 * the stand-in MP3s (ten seconds each), creating the services and activities the app asks for,
 * keys from the remote, and time passing.
 */
public final class Host {

	private final Application app = RuntimeEnvironment.getApplication();
	public final StandInServer server;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ActivityController<? extends Activity>> stopped = new ArrayList<ActivityController<? extends Activity>>();
	/** What the app asked of the system that is no part of it: the installer, the home screen. */
	public final List<Intent> toSystem = new ArrayList<Intent>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

	public Host() throws Exception {
		server = StandInServer.start();
		// The app as installed on the TV was signed with the maker's release key.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] { new android.content.pm.Signature(server.releaseCertificate()) };
		// A TV is driven by its remote: its windows are never in touch mode.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		songsLast(10000);
	}

	/** What the media player's decoder makes of every stand-in MP3: it plays for this long. */
	public void songsLast(final int millis) {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(millis, 0);
			}
		});
	}

	/** Launches an activity as the TV's launcher or the system would. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, cls);
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(
				java.util.Collections.singletonList(task));
		// The activity on top goes to the background, as the system does.
		ActivityController<? extends Activity> below = topController();
		if (below != null) {
			below.pause().stop();
			stopped.add(below);
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	private ActivityController<? extends Activity> topController() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** The activity on top, skipping those that finished. */
	public Activity top() {
		ActivityController<? extends Activity> top = topController();
		return top == null ? null : top.get();
	}

	/** Activities that finished are destroyed, and the one below comes back to the front. */
	private void settle() {
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing()) {
				activities.remove(c);
				if (!stopped.remove(c)) {
					c.pause().stop();
				}
				c.destroy();
			}
		}
		ActivityController<? extends Activity> top = topController();
		if (top != null && stopped.remove(top)) {
			top.restart().start().resume();
		}
	}

	/** A service the app asked for, as the system created it, or null. */
	public Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> controller = services.get(cls);
		return controller == null ? null : controller.get();
	}

	/** Starts a service with an intent, as the system (or the voice assistant) would. */
	@SuppressWarnings("unchecked")
	public Service startService(Intent intent) throws Exception {
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component(intent).getClassName());
		ServiceController<? extends Service> controller = services.get(cls);
		if (controller == null) {
			controller = Robolectric.buildService(cls, intent).create();
			services.put(cls, controller);
		}
		controller.withIntent(intent).startCommand(0, 1);
		return controller.get();
	}

	private ComponentName component(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent();
		}
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/**
	 * Lets time pass, on the wall clock (the app's timers count it) as on the main looper: the
	 * main looper runs, background threads work, asked-for parts start.
	 */
	@SuppressWarnings("unchecked")
	public void run(long millis) throws Exception {
		long start = System.currentTimeMillis();
		for (long t = 0; t < millis;) {
			long step = Math.min(100, millis - t);
			t += step;
			Thread.sleep(Math.max(0, start + t - System.currentTimeMillis()));
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			settle();
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				startService(i);
			}
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				ComponentName c = i.getComponent();
				if (c != null && c.getPackageName().equals(app.getPackageName())) {
					launch((Class<? extends Activity>) Class.forName(c.getClassName()), i);
				} else {
					toSystem.add(i);
				}
			}
		}
	}

	/** The window that takes the remote's keys: the topmost one that can have the focus. */
	private View keyWindow() throws Exception {
		List<View> windows = screens();
		for (int i = windows.size() - 1; i >= 0; i--) {
			android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) windows.get(i).getLayoutParams();
			if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return windows.get(i);
			}
		}
		return top().getWindow().getDecorView();
	}

	/** A press of a remote key on the window that has the focus. */
	public void key(int keyCode) throws Exception {
		View window = keyWindow();
		boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// A key that nobody takes moves the focus, as the window's root does on a device.
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
				: keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
		View focused = window.findFocus();
		if (!handled && direction != 0 && focused != null) {
			View next = focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		run(200);
	}

	/**
	 * What the voice assistant sends when the user says a command of a scene: the extras come in
	 * pairs of name and value; an Integer value is sent as an int.
	 */
	public void voice(String scene, String command, Object... extras) throws Exception {
		Intent intent = new Intent(com.iflytek.xiri.scene.Scene.ACTION_EXECUTE).putExtra("_scene", scene)
				.putExtra("_command", command);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		app.sendBroadcast(intent);
		run(500);
	}

	/** Text typed with the remote's keyboard into the view that has the focus. */
	public void type(String text) throws Exception {
		View focused = keyWindow().findFocus();
		((TextView) focused).setText(text);
		if (focused instanceof android.widget.EditText) {
			((android.widget.EditText) focused).setSelection(text.length());
		}
		run(200);
	}

	/**
	 * A remote key held down for a while, then let go: as a remote does, the key repeats every
	 * 50 ms after the first 500 ms.
	 */
	public void hold(int keyCode, long millis) throws Exception {
		View window = keyWindow();
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		long held = 0;
		int repeat = 0;
		for (long at = 500; at <= millis; at += 50) {
			run(at - held);
			held = at;
			window.dispatchKeyEvent(new KeyEvent(down, android.os.SystemClock.uptimeMillis(),
					KeyEvent.ACTION_DOWN, keyCode, ++repeat));
		}
		run(millis - held);
		window.dispatchKeyEvent(new KeyEvent(down, android.os.SystemClock.uptimeMillis(),
				KeyEvent.ACTION_UP, keyCode, 0));
		run(200);
	}

	/**
	 * The windows on screen, bottom to top: the top activity's, and those above it (dialogs,
	 * the app's overlays); the windows of activities below are hidden.
	 */
	@SuppressWarnings("unchecked")
	public List<View> screens() throws Exception {
		java.lang.reflect.Field field = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
		field.setAccessible(true);
		List<View> all = new ArrayList<View>((List<View>) field.get(android.view.WindowManagerGlobal.getInstance()));
		View top = top() == null ? null : top().getWindow().getDecorView();
		int from = all.indexOf(top);
		List<View> others = new ArrayList<View>();
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get().getWindow().getDecorView() != top) {
				others.add(c.get().getWindow().getDecorView());
			}
		}
		List<View> views = new ArrayList<View>();
		for (int i = Math.max(0, from); i < all.size(); i++) {
			if (all.get(i).getVisibility() == View.VISIBLE && !others.contains(all.get(i))) {
				views.add(all.get(i));
			}
		}
		return views;
	}

	/** What the voice assistant said, each as "type text". */
	public List<String> spoken() {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(com.iflytek.xiri.Feedback.TAG)) {
			texts.add(item.msg);
		}
		return texts;
	}

	/** The texts that show on screen. */
	public List<String> texts() throws Exception {
		List<String> texts = new ArrayList<String>();
		for (View v : screens()) {
			collect(v, texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen (1280x720) into a PNG. */
	public void screenshot(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View v : screens()) {
			android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) v.getLayoutParams();
			// Placed as the window manager places a window: its size, then its gravity.
			int w = lp.width >= 0 ? lp.width : 1280, h = lp.height >= 0 ? lp.height : 720;
			v.measure(View.MeasureSpec.makeMeasureSpec(w, lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
					? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
							? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
			w = v.getMeasuredWidth();
			h = v.getMeasuredHeight();
			android.graphics.Rect frame = new android.graphics.Rect();
			android.view.Gravity.apply(lp.gravity, w, h, new android.graphics.Rect(0, 0, 1280, 720), lp.x, lp.y, frame);
			v.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			v.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
