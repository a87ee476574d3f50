/*
 * Shared helpers: the emptiness test from SteelDataType, random text from a 62-character set, and
 * array or list rendering for logs.
 */
package com.valvilin.base.tools;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import com.steel.tools.data.SteelDataType;

public class ValvilinTools {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isEmpty(Object value) {
		return SteelDataType.isEmpty(value);
	}

	public static String getRandomChar(int length) {
		StringBuilder text = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn through SecureRandom from the 62 digits and letters; length
			// 0 gives "", while a negative length throws at the StringBuilder.
			text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return text.toString();
	}

	public static String toStrings(String[] values) {
		// Null gives the text "null", matching the list version; {"a","b"} gives "[a, b]".
		return values == null ? "null" : Arrays.toString(values);
	}

	public static String toStrings(List<String> values) {
		return String.valueOf(values);
	}
}
