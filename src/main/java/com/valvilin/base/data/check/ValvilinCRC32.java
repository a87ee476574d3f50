/*
 * Keeps a running CRC32 over all bytes passed to update; reading the value does not reset it.
 */
package com.valvilin.base.data.check;

import java.util.zip.CRC32;

/**
 * CRC32 校验
 */
public class ValvilinCRC32 {

	private final CRC32 crc = new CRC32();

	public ValvilinCRC32(CheckParameter parameter) {
	}

	public void update(byte[] data) {
		crc.update(data);
	}

	public long getLongValue() {
		return crc.getValue();
	}
}
