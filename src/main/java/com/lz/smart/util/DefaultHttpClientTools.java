/*
 * Builds a fresh Apache DefaultHttpClient on each call, speaking HTTP/1.1 with UTF-8 content and
 * the given timeouts.
 */
package com.lz.smart.util;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DefaultHttpClientTools {

	public static DefaultHttpClient getHttpClient(int connectionTimeout, int socketTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Both timeouts are in milliseconds, and 0 means wait without limit; connectionTimeout
		// covers opening the connection, and socketTimeout covers each wait for data.
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		return new DefaultHttpClient(params);
	}
}
