/*
 * Exercises the ring-tone screens against the server: the list rows and their automatic pre-listen
 * through PlayMusicService, the QR bitmap on the detail screen, and the order flow. An order goes
 * from phone number to SMS code to confirmation, and its outcome shows as the latest dialog's
 * title. Server flags set before details() decide whether an order succeeds and which stored
 * tokens count as expired. The last test checks the signing and encryption helpers against fixed
 * values and a content query.
 */
package com.lz.smart.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.smart.host.AppCase;
import com.lz.smart.music.R;

/**
 * Ring tones: the hot list and its pre-listen, the details with the QR code, and the order flow.
 */
public class RingJobsTest extends AppCase {

	/**
	 * The number typed into the form, and also the key under which the server records the sent
	 * code and the app stores its token.
	 */
	private static final String PHONE = "13812345678";

	private RingActivity list() throws Exception {
		// Launched directly with an explicit intent, not from home; three seconds lets the list
		// load.
		RingActivity ring = host.launch(RingActivity.class, new Intent(RuntimeEnvironment.getApplication(), RingActivity.class));
		host.run(3000);
		return ring;
	}

	/**
	 * Finds the player by its type, not its name: the first declared MediaPlayer field, or null
	 * when there is none.
	 */
	private static MediaPlayer player(PlayMusicService service) throws Exception {
		for (Field f : PlayMusicService.class.getDeclaredFields()) {
			if (f.getType() == MediaPlayer.class) {
				f.setAccessible(true);
				return (MediaPlayer) f.get(service);
			}
		}
		return null;
	}

	private DetailActivity details() throws Exception {
		RingActivity ring = list();
		// The scroll view's only child holds the rows, and row 0's set_ring button opens the
		// detail screen.
		ViewGroup rows = (ViewGroup) ((ViewGroup) ring.findViewById(R.id.mscroll)).getChildAt(0);
		rows.getChildAt(0).findViewById(R.id.set_ring).performClick();
		host.run(2000);
		return (DetailActivity) host.top();
	}

	private static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.id_title)).getText().toString();
	}

	/** The number typed, the SMS code asked for and typed, and 确定设置. */
	private void order(DetailActivity detail) throws Exception {
		((TextView) detail.findViewById(R.id.phone_tv)).setText(PHONE);
		// send_btn is clicked twice: the first click asks for a code and shows checklayout with a
		// countdown ending in 秒, and the second click submits.
		Button send = (Button) detail.findViewById(R.id.send_btn);
		send.performClick();
		host.run(2000);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.checklayout).getVisibility());
		assertTrue(((TextView) detail.findViewById(R.id.check_btn)).getText().toString().endsWith("秒"));
		((TextView) detail.findViewById(R.id.check_tv)).setText(host.server.sentCodes.get(PHONE));
		// By now the code the server recorded for PHONE is typed, and the button label has changed
		// to 确定设置.
		assertEquals("确定设置", send.getText().toString());
		send.performClick();
		host.run(3000);
	}

	@Test
	public void theHotListShowsAndTheFocusedRingPreListens() throws Exception {
		RingActivity ring = list();
		ViewGroup rows = (ViewGroup) ((ViewGroup) ring.findViewById(R.id.mscroll)).getChildAt(0);
		// Four ring rows plus one further child.
		assertEquals(4 + 1, rows.getChildCount());
		// Two more seconds let the focused ring start pre-listening, so the service and its player
		// exist.
		host.run(2000);
		PlayMusicService service = (PlayMusicService) host.service(PlayMusicService.class);
		MediaPlayer player = player(service);
		assertTrue(Shadows.shadowOf(player).isReallyPlaying());
		Button playing = null;
		// Which row plays is not fixed; the test needs only one of the four to show 暂停.
		for (int i = 0; i < 4; i++) {
			Button b = (Button) rows.getChildAt(i).findViewById(R.id.pre_listen);
			if ("暂停".equals(b.getText().toString())) {
				playing = b;
			}
		}
		assertNotNull(playing);
	}

	@Test
	public void theDetailsShowTheRingsQrCode() throws Exception {
		DetailActivity detail = details();
		ImageView qr = (ImageView) detail.findViewById(R.id.qr_image);
		assertTrue(qr.getDrawable() instanceof BitmapDrawable);
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theOrderIsAnsweredNotOrdered() throws Exception {
		DetailActivity detail = details();
		order(detail);
		// ringOrdered is false by default, so the server answers without ordering and the dialog
		// reports failure.
		assertEquals("设置失败", dialogTitle());
	}

	@Test
	public void anOrderedAnswerShowsTheRingSet() throws Exception {
		host.server.ringOrdered = true;
		DetailActivity detail = details();
		order(detail);
		assertEquals("设置彩铃成功", dialogTitle());
	}

	@Test
	public void anExpiredTokenIsRenewedAndTheOrderSentAgain() throws Exception {
		host.server.ringOrdered = true;
		DetailActivity detail = details();
		order(detail);
		ShadowDialog.getLatestDialog().dismiss();
		// The next order, a day later: the stored token has timed out.
		String token = new com.lz.smart.ring.SharedPreferenceUtil(detail).get(PHONE);
		// Marking the stored token expired makes the server reject it on the next order.
		host.server.expiredTokens.add(token);
		detail = details();
		((TextView) detail.findViewById(R.id.phone_tv)).setText(PHONE);
		Button send = (Button) detail.findViewById(R.id.send_btn);
		// This time no SMS code is typed: one click sends with the stored token, and the app must
		// renew it and resend within three seconds.
		send.performClick();
		host.run(3000);
		assertEquals("设置彩铃成功", dialogTitle());
		// The renewal replaced the stored token.
		assertTrue(!token.equals(new com.lz.smart.ring.SharedPreferenceUtil(detail).get(PHONE)));
	}

	@Test
	public void theRequestsAreSignedAndTheNumberEncrypted() throws Exception {
		// A fixed timestamp makes both outputs deterministic, so they are compared whole.
		assertEquals("546447504d546d306d766b4d6e6371553456796579773d3d",
				RingEncodeAndDecode.getDesEncode("YOUR_APP_ID", "YOUR_APP_KEY", "20240101123045123", PHONE));
		assertEquals("7903781d7ed4b2187d453d3f56893b2a",
				RingEncodeAndDecode.getMd5("YOUR_APP_ID", "YOUR_APP_KEY", "20240101123045123"));
		// A content query for 热门 sent to the server must come back with ret "0".
		JSONObject reply = new JSONObject(RingHttpUtil.get_progcontent("热门"));
		assertEquals("0", reply.getString("ret"));
	}
}
