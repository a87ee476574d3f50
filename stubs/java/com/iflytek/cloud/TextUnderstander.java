/*
 * Stand-in for the cloud search SDK's TextUnderstander (a cloud service that can't be had here).
 * understandText POSTs the request JSON, with the doit that setParameter("params","doit=...")
 * gave, to URL (the stand-in server) on a worker thread, and calls the listener back on the main
 * thread: onResult with the reply, onError when the request fails. cancel drops the reply of the
 * request in flight.
 */
package com.iflytek.cloud;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TextUnderstander {

	public static final String URL = "http://cloud.understander.example/msc/understand";

	private final Handler main = new Handler(Looper.getMainLooper());
	private String params = "";
	private volatile Object current;

	private TextUnderstander() {
	}

	public static TextUnderstander createTextUnderstander(Context context, final InitListener listener) {
		final TextUnderstander understander = new TextUnderstander();
		if (listener != null) {
			understander.main.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return understander;
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key)) {
			params = value == null ? "" : value;
		}
		return true;
	}

	public boolean isUnderstanding() {
		return current != null;
	}

	public void cancel() {
		current = null;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	public int understandText(final String text, final TextUnderstanderListener listener) {
		if (isUnderstanding()) {
			return 10100;
		}
		final Object request = new Object();
		current = request;
		final String query = params;
		new Thread("TextUnderstander") {
			@Override
			public void run() {
				String reply = null;
				SpeechError error = null;
				try {
					reply = post(query, text);
				} catch (Exception e) {
					error = new SpeechError(20001, String.valueOf(e));
				}
				final String result = reply;
				final SpeechError failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (current != request) {
							return;
						}
						current = null;
						if (failure != null) {
							listener.onError(failure);
						} else {
							listener.onResult(new UnderstanderResult(result));
						}
					}
				});
			}
		}.start();
		return 0;
	}

	private static String post(String query, String text) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(URL + "?" + query).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(("text=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new IllegalStateException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
