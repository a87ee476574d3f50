/*
 * Appends timestamped lines to MessageModel.LOG_FILE through one shared stream that startMusicLog
 * opens; until it does, logInfo, logError and test write nothing. Opening and writing are
 * synchronized on the class, so lines from different threads don't interleave.
 */
package com.lz.smart.log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lz.smart.model.MessageModel;

/**
 * 音乐日志: appends INFO and ERROR lines to MessageModel.LOG_FILE.
 */
public class VoiceLog {

	/**
	 * Stays open for the life of the process; null until startMusicLog succeeds.
	 */
	private static FileOutputStream stream;

	/**
	 * 打开日志文件, appending to what earlier starts wrote.
	 */
	public static synchronized void startMusicLog() {
		if (stream != null) {
			return;
		}
		try {
			File file = new File(MessageModel.LOG_FILE);
			file.getParentFile().mkdirs();
			stream = new FileOutputStream(file, true);
		} catch (Exception e) {
			LogUtil.e("VoiceLog", "open " + MessageModel.LOG_FILE + " failed: " + e);
		}
	}

	public static void logInfo(String... message) {
		write("INFO", message);
	}

	public static void logError(String... message) {
		write("ERROR", message);
	}

	public static void test(String tag, String msg) {
		write("TEST", tag, msg);
	}

	private static synchronized void write(String state, String... message) {
		if (stream == null) {
			return;
		}
		// A call logInfo("play", "a.mp3") gives [time][INFO][play][a.mp3] followed by CRLF.
		StringBuilder line = new StringBuilder("[")
				.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
				.append("][").append(state).append("]");
		for (String m : message) {
			line.append("[").append(m).append("]");
		}
		line.append("\r\n");
		try {
			stream.write(line.toString().getBytes("UTF-8"));
			stream.flush();
		} catch (Exception e) {
			LogUtil.e("VoiceLog", "write failed: " + e);
		}
	}
}
