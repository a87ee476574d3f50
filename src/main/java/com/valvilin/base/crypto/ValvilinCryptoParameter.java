package com.valvilin.base.crypto;

/**
 * 加密参数
 */
public class ValvilinCryptoParameter {

	/**
	 * Off by default, so a new parameter gives ECB output with no IV.
	 */
	private boolean iv;

	/**
	 * With the IV open, AES runs in CBC mode with a random IV set before the cipher text.
	 */
	public void openIV(boolean open) {
		iv = open;
	}

	public boolean isIV() {
		return iv;
	}
}
