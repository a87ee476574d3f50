/*
 * Stand-in for the cloud search SDK's InitListener (the cloud service can't be had here).
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
