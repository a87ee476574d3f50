package com.lz.smart.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.List;

public class StringUtils {

	/**
	 * 歌手列表 as one text, the names parted by '/'.
	 */
	public static String geStringFromList(List<String> list) {
		// A null or empty list gives "". ["A","B"] gives "A/B".
		StringBuilder text = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (text.length() > 0) {
					text.append("/");
				}
				text.append(s);
			}
		}
		return text.toString();
	}

	/**
	 * The charset of a text file: its byte-order mark, else UTF-8 when the bytes are valid
	 * UTF-8, else GBK.
	 */
	public static String getCharset(File file) {
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			// The bytes FF FE mark UTF-16LE, and FE FF mark UTF-16BE.
			if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
				return "UTF-16LE";
			}
			if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
				return "UTF-16BE";
			}
			// REPORT makes bad bytes throw CharacterCodingException instead of being replaced,
			// which picks GBK.
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		} catch (Exception e) {
			// A read failure falls back to UTF-8.
			return "UTF-8";
		}
	}

	/**
	 * Milliseconds as mm:ss.
	 */
	public static String getFormatString(long ms) {
		long s = ms / 1000;
		// 65000 ms gives "01:05". Past 99 minutes the minutes widen: 6000000 ms gives "100:00".
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/**
	 * Seconds as spoken text, e.g. 1分5秒.
	 */
	public static String getFormatTime(int seconds) {
		// 65 gives 1分5秒, 60 gives 1分0秒, and 59 gives 59秒.
		return seconds >= 60 ? (seconds / 60) + "分" + (seconds % 60) + "秒" : seconds + "秒";
	}
}
