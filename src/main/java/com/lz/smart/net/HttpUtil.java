/*
 * Returns whatever DefaultHttpClient RingHttpUtil.getDefualtHttpClient supplies.
 */
package com.lz.smart.net;

import org.apache.http.impl.client.DefaultHttpClient;

import com.lz.smart.ring.RingHttpUtil;

public class HttpUtil {

	public static DefaultHttpClient getDefualtHttpClient() {
		return RingHttpUtil.getDefualtHttpClient();
	}
}
