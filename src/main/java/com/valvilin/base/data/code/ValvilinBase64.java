package com.valvilin.base.data.code;

import java.util.Base64;

/**
 * Base64 编码 (standard alphabet, no line breaks)
 */
public class ValvilinBase64 {

	public static String encode(byte[] data) {
		// Four chars for each three bytes, padded with '='. One byte gives four chars ending "==".
		return Base64.getEncoder().encodeToString(data);
	}
}
