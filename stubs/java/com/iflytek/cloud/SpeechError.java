/*
 * Stand-in for the cloud search SDK's SpeechError: a failed request's code and description.
 */
package com.iflytek.cloud;

public class SpeechError {

	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDescription() {
		return description;
	}
}
