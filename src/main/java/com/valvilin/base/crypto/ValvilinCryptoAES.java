package com.valvilin.base.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.valvilin.base.data.code.ValvilinBase16;

/**
 * AES 加密. The key text of any length gives the 16 key bytes through MD5. The result is hex
 * text, safe in JSON and URLs: with the IV open, the 16 IV bytes and then the CBC cipher text;
 * else the ECB cipher text.
 */
public class ValvilinCryptoAES {

	private final ValvilinCryptoParameter parameter;

	public ValvilinCryptoAES(ValvilinCryptoParameter parameter) {
		this.parameter = parameter;
	}

	public String encrypto(String plain, String key) throws Exception {
		// MD5 always gives 16 bytes, so any key text makes an AES-128 key.
		SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("MD5")
				.digest(key.getBytes("UTF-8")), "AES");
		byte[] data = plain.getBytes("UTF-8");
		if (!parameter.isIV()) {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			// PKCS5 padding rounds up to whole 16-byte blocks. 5 bytes give 16 (32 hex chars); 16
			// bytes give 32.
			return ValvilinBase16.encode(cipher.doFinal(data));
		}
		byte[] iv = new byte[16];
		// A fresh IV for each call, so equal plain texts encrypt differently. The reader takes the
		// first 32 hex chars as the IV.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
		return ValvilinBase16.encode(iv) + ValvilinBase16.encode(cipher.doFinal(data));
	}
}
