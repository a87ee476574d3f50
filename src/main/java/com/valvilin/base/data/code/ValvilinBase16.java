/*
 * Turns bytes into upper-case hex, two characters per byte.
 */
package com.valvilin.base.data.code;

/**
 * Base16 编码 (upper-case hex)
 */
public class ValvilinBase16 {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String encode(byte[] data) {
		char[] text = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The high nibble comes first; masking after the shift drops sign extension, e.g. byte
			// -1 gives "FF".
			text[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
			text[2 * i + 1] = DIGITS[data[i] & 0xf];
		}
		return new String(text);
	}
}
