/*
 * Stand-in for the cloud search SDK's UnderstanderResult: the reply text of the cloud service.
 */
package com.iflytek.cloud;

public class UnderstanderResult {

	private final String result;

	public UnderstanderResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}

	public int describeContents() {
		return 0;
	}
}
