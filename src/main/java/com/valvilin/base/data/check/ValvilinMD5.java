/*
 * Feeds bytes into one MD5 digest and renders the result as Base64 or hex, as the CheckParameter's
 * value type chooses.
 */
package com.valvilin.base.data.check;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.valvilin.base.data.code.ValvilinBase16;
import com.valvilin.base.data.code.ValvilinBase64;

/**
 * MD5 校验
 */
public class ValvilinMD5 {

	private final CheckParameter parameter;
	private final MessageDigest digest;

	public ValvilinMD5(CheckParameter parameter) throws NoSuchAlgorithmException {
		this.parameter = parameter;
		this.digest = MessageDigest.getInstance("MD5");
	}

	public void update(byte[] data) {
		digest.update(data);
	}

	public String getValue() {
		// digest() also resets the digest, so the next value covers only bytes added after this
		// call.
		byte[] value = digest.digest();
		// For the 16 MD5 bytes, Base64 gives 24 characters and hex gives 32 upper-case ones.
		return parameter.getValueType() == 1 ? ValvilinBase64.encode(value) : ValvilinBase16.encode(value);
	}
}
