/*
 * Sends one UTF-8 form field named "para" by POST to the app request URL plus a path, and returns
 * the response body as a string. It makes up to four attempts and stops at the first one whose
 * body is not blank. An attempt that gets a non-200 status or throws yields an empty string. Each
 * attempt builds its own client with a 5 s connect timeout and a 20 s read timeout, so the caller
 * gets either a non-blank body or "".
 */
package com.lz.smart.net;

import com.lz.smart.log.LogZ;
import com.lz.smart.log.VoiceLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class ValvilinCommandRequest {

	/**
	 * 发送post请求
	 */
	public String httpPost(String strFilePath, String webPara) {
		HttpPost httpRequest;
		DefaultHttpClient httpclient = null;
		HttpResponse httpResponse;
		HttpEntity httpentity;
		// Starts empty so that a caller gets "" rather than null when every attempt fails.
		String result = "";
		String strURL = VoiceRequest.getAppRequestUrl();

		VoiceLog.logInfo("HTTP POST UTL", strURL + strFilePath + "?para="
				+ webPara);
		// 没请求成功，再请求3次
		for (int loop = 0; loop < 4; loop++) {
			// The loop runs for loop = 0..3; for example, if attempt one times out and attempt two
			// returns "ok", the blank check below breaks out and attempts three and four never
			// run.
			try {

				// The log line above shows para as a query string, but the value is sent only in
				// the form body built below, never in the URL.
				httpRequest = new HttpPost(strURL + strFilePath);
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				LogZ.d("ryan",
						"ValvilinCommandRequest->httpPost():访问地址：" + strURL
								+ strFilePath + "?para=" + webPara);
				// 增加参数
				params.add(new BasicNameValuePair("para", webPara));
				// 对请求的表单域进行编码
				httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpRequest.setEntity(httpentity);
				// 设置长连接
				httpRequest.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);
				// Builds a form-urlencoded Content-Type with a UTF-8 charset parameter so the
				// declared charset matches the entity encoded above.
				httpRequest.setHeader(HTTP.CONTENT_TYPE,
						URLEncodedUtils.CONTENT_TYPE + HTTP.CHARSET_PARAM
								+ HTTP.UTF_8);

				// A new client is created on every attempt, so no connection state carries over
				// from a failed attempt.
				httpclient = getDefualtHttpClient();
				httpResponse = httpclient.execute(httpRequest);
				// 取得HTTP response
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					LogZ.d("ryan", "ValvilinCommandRequest->httpPost():完了：开始装数据");
					// EntityUtils reads the whole body as text, using the charset the response
					// declares or the library default when none is given.
					result = EntityUtils.toString(httpResponse.getEntity());

					LogZ.d("ryan", "ValvilinCommandRequest->httpPost():完了："
							+ result);
				} else {
					LogZ.d(
							"ryan",
							"ValvilinCommandRequest->httpPost():完了,没响应："
									+ "Execute Http Request Failed. HttpRequest"
									+ strURL + strFilePath + "ERROR: Not Request Response.");
					VoiceLog.logError("Execute Http Request Failed. HttpRequest", strURL + strFilePath, "ERROR: Not Request Response.");
					// Reset so that a non-200 attempt counts as failed at the blank check below.
					result = "";
				}

			} catch (Exception e) {
				LogZ.d("rRyan", "ValvilinCommandRequest->httpPost():完了,有异常："
						+ e.toString());
				VoiceLog.logError("Execute Http Request Failed. HttpRequest", strURL + strFilePath, webPara.toString(), "ERROR", e.toString());
				result = "";
			} finally {
				if (httpclient != null) {
					// Runs after both success and failure, and only closes connections whose
					// keep-alive has already expired on this attempt's client.
					httpclient.getConnectionManager().closeExpiredConnections();
				}
			}
			// Whitespace-only bodies count as failure, so a 200 reply with a blank body triggers
			// another attempt.
			if (result.trim().length() > 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset and Expect: 100-continue turned on;
	 * timeouts are in milliseconds, 5000 to connect and 20 * 1000 = 20000 for socket reads.
	 */
	private DefaultHttpClient getDefualtHttpClient() {

		BasicHttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpVersion version = HttpVersion.HTTP_1_1;
		HttpProtocolParams.setVersion(params, version);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);

		return new DefaultHttpClient(params);

	}

}
