package com.valvilin.base.error;

/**
 * 文件异常, with its error code.
 */
public class ValvilinFileException extends Exception {

	public ValvilinFileException(int code) {
		// The message carries only the code, as "file error " then the number.
		super("file error " + code);
	}
}
