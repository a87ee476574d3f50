/*
 * Sends requests to a configured app server and turns the replies into ResponseData or
 * VoiceResponse objects. The public methods take an integer action code and pick an endpoint path
 * for it from VoiceRequest. String parameters are appended to a URL as a query string and fetched
 * with HttpURLConnection. Map parameters are first serialized to a JSON object, then form-posted
 * under "para", with one fallback pass over the MVDeviceConfig URLs. Log uploads go out as
 * multipart posts. The base URL is shared static state in VoiceRequest: each of the three senders
 * fills it from the first configured URL when it is unset, the form-post sender can replace it
 * with a fallback that worked, and failures come back as null or empty results rather than
 * exceptions.
 */
package com.lz.smart.net;

import android.content.Context;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.valvilin.comm.message.ResponseData;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.MVDeviceConfig;
import com.lz.smart.util.DefaultHttpClientTools;
import com.lz.smart.util.ReadHttpResponse;
import com.steel.tools.data.SteelDataType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求类
 * 
 */
public class VoiceHttpRequest {

	private static final String TAG = "VoiceHttpRequest";

	public VoiceHttpRequest() {
	}

	/**
	 * 获取音乐播放列表URL
	 * 
	 * @param action
	 *            请求类型
	 * @param para
	 *            请求参数
	 * @return
	 */
	public String httpGetMusicPlayUrl(int action, String para) {
		// No request is sent here; only a URL is built. Any action other than 18 returns the empty
		// string, and for 18 para is appended directly after the music-play path.
		String url = "";
		switch (action) {
		case 18: // 音乐播放
			url = VoiceRequest.getAppRequestUrl() + VoiceRequest.getMusicPlay() + para;
			break;
		default:
			break;
		}
		return url;
	}
	
	/**
	 * 发送POST请求
	 * 
	 * @param action
	 *            请求类型
	 * @param para
	 *            请求参数
	 * @return ResponseData
	 */
	public ResponseData httpPost(int action, String para) {
		// Declared outside the try so the catch block can include the endpoint in its log line.
		String path = "";
		try {
			String response = "";
			// All listed actions go through httpAppPost and differ only in path. An unlisted
			// action leaves response empty, so the method returns null.
			switch (action) {
			case 1:// 获取欢迎词
				path = VoiceRequest.getWelcomeUrl();
				response = httpAppPost(path, para);
				break;
			case 19:// 上传播放log日志
				path = VoiceRequest.getUploadPlayMusicLog();
				response = httpAppPost(path, para);
				break;
			case 9:// 获取分类type
				path = VoiceRequest.getRecommType();
				response = httpAppPost(path, para);
				break;
			case 17:// 查询所属的分类
				path = VoiceRequest.getFindType();
				response = httpAppPost(path, para);
				break;
			case 16://获取分类歌曲
				path = VoiceRequest.getRequestRecommend();
				response = httpAppPost(path, para);
				break;
			case 7:// 查询是否需要升级
				path = VoiceRequest.getXiriData();
				response = httpAppPost(path, para);
				break;
			}
			ResponseData data = null;
			// Replies of five characters or fewer count as no reply. For example, the empty string
			// that httpAppPost returns on failure has length 0 and yields null.
			if (response != null && response.length() > 5) {
				LogUtil.i("zhl", "response = " + response);
				// Any exception raised while building ResponseData is caught below and also yields
				// null.
				data = new ResponseData(response);
				VoiceLog.logError(TAG,action + ", response = " + data.getCode());
			} else {
				LogUtil.e("zhl", "response = " + null);
				VoiceLog.logError(TAG,action + ", response = " + null);
				return null;
			}
			return data;
		} catch (Exception e) {
			VoiceLog.logError(TAG,"Parse Response Failed. path =" + path + "," + e.toString());
		}
		return null;
	}

	/**
	 * 发送POST请求
	 * 
	 * @param action
	 *            请求类型
	 * @param para
	 *            请求参数
	 * @return VoiceResponse
	 */
	public VoiceResponse httpPost(int action, Map<String, String> para) {
		JSONObject json = new JSONObject();
		// The caller's map is modified in place: these four fields are added and overwrite any
		// values the caller put under the same keys.
		para.put("oldcompany", MusicApplication.COMPANY_NAME);
		para.put("oldcoversion", MusicApplication.COMPANY_VERSION);
		para.put("apkvsn", MusicApplication.APK_VERSION);
		para.put("sn", MusicApplication.SN);
		// A failing put is only logged; the remaining entries are still copied into the JSON.
		for (Map.Entry<String, String> entry : para.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				LogUtil.e(TAG, "Request Parameter Error:" + para.toString());
			}
		}
		return httpPostold(action, json.toString());
	}

	/**
	 * Only action 2 (upgrade check) and action 16 (recommendations) are dispatched; any other code
	 * sends nothing and returns null. For action 2 a parse error is thrown and caught here, giving
	 * null. For action 16, parseMusicData handles its own errors.
	 */
	private VoiceResponse httpPostold(int action, String para) {
		VoiceResponse data = null;
		String path = "";
		StringBuilder logMessage = new StringBuilder();
		// Taken before the switch, so the logged time covers both the network call and the
		// parsing.
		long startTime = System.currentTimeMillis();
		try {
			String response = "";
			switch (action) {
			case 2:
				// 判断升级
				path = VoiceRequest.getUpgradeUrl();
				response = httpPost0(path, para);
				LogUtil.i("ryan", "VoiceHttpRequest->httpPost():upgrade response == " + response);
				VoiceLog.logInfo(TAG, "httpPost():upgrade response == " + response);
				data = parseDefaultResponse(response);
				break;
			case 16:// 请求音乐推荐
				path = VoiceRequest.getRequestRecommend();
				response = httpPost0(path, para);
				data = parseMusicData(response);
				break;
			}
			// Timing is logged only when no exception occurred. For example, a start of 1000 and
			// an end of 1250 log [TIMES][250].
			long endTime = System.currentTimeMillis();
			logMessage.append("[REQUEST][").append(path).append("]");
			logMessage.append("[START][").append(startTime + "").append("]");
			logMessage.append("[END][").append(endTime + "").append("]");
			logMessage.append("[TIMES][").append((endTime - startTime) + "")
					.append("]");
			LogUtil.e(TAG, "Execute Request Times:" + logMessage.toString());
		} catch (Exception je) {
			LogUtil.e(TAG, "Parse Response Failed." + path
					+ ";ERROR" + je.toString());
		}
		return data;
	}

	/**
	 * 上报操作记录
	 * 
	 * @param action
	 *            请求的接口号
	 * @param parentOperateName
	 *            父级的操作行为的名称
	 * @param type
	 *            个级别下的操作行为
	 * @param baiscPara
	 *            得到的数据是该类型下的有多个操作行为的数据 每个数据包括（功能等级： 执行关键词： 资源ID：
	 *            参数1：参数2：参数3：参数4......）
	 * @param operatePara
	 *            得到的数据是该类型下的一个操作行为的数据 每个数据包括（功能等级： 执行关键词： 资源ID： 参数1：参数2：
	 *            参数3：参数4......）
	 * @return VoiceResponse
	 */
	public VoiceResponse httpPostOpera(int action, String parentOperateName,
			int type, Map<String, String> baiscPara,
			Map<String, Map<String, String>> operatePara) {
		JSONObject json = new JSONObject();
		JSONArray operateArray = new JSONArray();

		// The caller's map is mutated, and keycode is always overwritten with the device value.
		baiscPara.put("keycode", MVDeviceConfig.getKeyCode());
		// A missing sn is filled with the device SN, and a null or literal "null" sn becomes the
		// empty string. Any other value is kept.
		if (!baiscPara.containsKey("sn")) {
			baiscPara.put("sn", MusicApplication.SN);
		} else {
			if (baiscPara.get("sn") == null
					|| "null".equals(baiscPara.get("sn"))) {
				baiscPara.put("sn", "");
			}
		}

		// The outer catch is empty, so if building fails partway the request is still sent with
		// whatever fields were already added.
		try {
			for (Map.Entry<String, String> entry : baiscPara.entrySet()) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					VoiceLog.logError("Request Parameter Error:",
							baiscPara.toString());
				}
			}
			// Each operatePara entry becomes one object in "list". The entry's key is stored as
			// "name", and parentOperateName is stored as "msg" on every item.
			for (Map.Entry<String, Map<String, String>> entry : operatePara
					.entrySet()) {
				JSONObject operateItemObject = new JSONObject();
				String createTime = entry.getKey();
				Map<String, String> childOpreateData = entry.getValue();
				for (Map.Entry<String, String> op : childOpreateData.entrySet()) {
					// Null values are written as empty strings so that every key still appears in
					// the JSON.
					operateItemObject.put(op.getKey(), op.getValue() == null
							? "" : op.getValue());
				}
				// When SteelDataType.isEmpty reports the child's state as empty, state is set to
				// "2".
				if (SteelDataType.isEmpty(childOpreateData.get("state"))) {
					operateItemObject.put("state", "2");
				}
				// These three fields are written after the child's own fields, so they replace any
				// child keys with the same names.
				operateItemObject.put("type", type + "");
				operateItemObject.put("name", createTime == null ? ""
						: createTime);
				operateItemObject.put("msg", parentOperateName == null ? ""
						: parentOperateName);

				operateArray.put(operateItemObject);
			}
			json.put("list", operateArray);

		} catch (Exception e) {
		}
		return httpPostold(action, json.toString());
	}

	/**
	 * Returns the response body of the first pass that gets HTTP 200 with a non-blank body, or the
	 * empty string if both passes fail.
	 */
	private String httpPost0(String path, String para) {
		String result = "";
		DefaultHttpClient httpclient = null;
		boolean error = false;
		String url = VoiceRequest.getAppRequestUrl();
		// A null, literal "null" or empty base URL is replaced in shared VoiceRequest state by the
		// first configured URL.
		if (url == null || "null".equals(url) || url.equals("")) {
			VoiceRequest.setAppRequestUrl(MVDeviceConfig.getUrls()[0]);
			url = VoiceRequest.getAppRequestUrl();
		}
		LogUtil.i("zhl", url + path + "?para=" + para);
		VoiceLog.logInfo(TAG, "http url = " + url + path + "?para=" + para);
		// At most two passes are made. After a failure in pass i the URL becomes getUrls()[i], so
		// pass 1 uses getUrls()[0], and the URL set after a second failure is never used.
		for (int i = 0; i < 2; i++) {
			try {
				HttpPost httpRequest = new HttpPost(url + path);
				// The whole JSON string travels as the single URL-encoded UTF-8 form field "para".
				List<NameValuePair> params1 = new ArrayList<NameValuePair>(1);
				params1.add(new BasicNameValuePair("para", para));
				HttpEntity httpentity = new UrlEncodedFormEntity(params1,
						"UTF-8");
				httpRequest.setEntity(httpentity);
				httpRequest.setHeader("Connection", "Keep-Alive");
				httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				httpclient = HttpUtil.getDefualtHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 请求和响应都成功了
					result = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					LogUtil.d(TAG, "connect successed result = " + result);
					// error is true only when the first pass failed, so the fallback URL that
					// succeeded becomes the shared base URL for later requests.
					if (error) {
						VoiceRequest.setAppRequestUrl(url);
					}
				} else {
					LogUtil.d(TAG, "connect failed");
					VoiceLog.logError(TAG, "connect failed: " + url + path);
					result = "";
					error = true;
					url = MVDeviceConfig.getUrls()[i];
				}

			} catch (Exception e) {
				LogUtil.e(TAG, "http has exception：" + e.toString());
				VoiceLog.logError(TAG, "http has exception："
						+ url + path + para.toString() + "info: " + e.toString());
				result = "";
				error = true;
				url = MVDeviceConfig.getUrls()[i];
			} finally {
				// Only expired connections are dropped here; the client itself is not shut down.
				if (httpclient != null) {
					// 关闭连接
					httpclient.getConnectionManager()
							.closeExpiredConnections();
				}
			}
			// A 200 reply with a whitespace-only body is treated like a failure and triggers the
			// next pass.
			if (result.trim().length() > 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * 解析默认的返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private VoiceResponse parseDefaultResponse(String response)
			throws JSONException {
		// Throws JSONException when code, data, data.info or data.list is missing or has the wrong
		// type; httpPostold catches it. A body of five characters or fewer yields null.
		VoiceResponse voice = null;
		if (response.length() > 5) {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			voice = new VoiceResponse(code);

			JSONObject infos = json.getJSONObject("data").getJSONObject("info");
			// info is copied only when it has keys; otherwise the infos stay as the VoiceResponse
			// constructor left them.
			if (infos.length() > 0) {
				voice.setInfos(getJsonItem(infos));
			}
			JSONArray list = json.getJSONObject("data").getJSONArray("list");
			List<Map<String, String>> listData = new ArrayList<Map<String, String>>(
					list.length());
			// Every list element must be a JSON object, and each one becomes its own string map.
			for (int i = 0, l = list.length(); i < l; i++) {
				listData.add(getJsonItemString(list.getJSONObject(i)));
			}
			voice.setDatas(listData);
		}
		return voice;
	}

	/**
	 * 解析音乐推荐返回数据
	 * 
	 * @param responseString
	 * @return
	 */
	private VoiceResponse parseMusicData(String responseString) {
		// Parses the same shape as parseDefaultResponse but swallows errors. If "data" or its
		// fields are missing, the already-built response is returned with only its code set; a
		// failure before construction returns null.
		VoiceResponse response = null;
		try {
			if (responseString.length() > 5) {
				JSONObject json = new JSONObject(responseString);
				int code = json.getInt("code");
				response = new VoiceResponse(code);

				JSONObject infos = json.getJSONObject("data").getJSONObject(
						"info");
				if (infos.length() > 0) {
					response.setInfos(getJsonItem(infos));
				}
				JSONArray list = json.getJSONObject("data").getJSONArray("list");
				List<Map<String, String>> listData = new ArrayList<Map<String, String>>(
						list.length());
				for (int i = 0, l = list.length(); i < l; i++) {
					listData.add(getJsonItemString(list.getJSONObject(i)));
				}
				response.setDatas(listData);
			}

		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Every value is read with getString, so numbers and nested objects come back as their string
	 * form.
	 */
	private Map<String, String> getJsonItem(JSONObject json)
			throws JSONException {
		Map<String, String> result = new HashMap<String, String>(json.length());
		String k;
		Iterator<String> key = json.keys();
		while (key.hasNext()) {
			k = key.next();
			result.put(k, json.getString(k));
		}
		return result;
	}

	/**
	 * 获取json
	 * */
	private Map<String, String> getJsonItemString(JSONObject json)
			throws JSONException {
		// Works exactly like getJsonItem: every value is read as a string.
		Map<String, String> result = new HashMap<String, String>(json.length());
		String k;
		Iterator<String> key = json.keys();
		while (key.hasNext()) {
			k = key.next();
			result.put(k, json.getString(k));
		}
		return result;
	}

	/**
	 * 解析操作本上传的返回结果
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	private VoiceResponse parseOperation(String response) throws JSONException {
		// Delegates entirely, so it has the same null and exception behaviour as
		// parseDefaultResponse.
		return parseDefaultResponse(response);
	}

	/**
	 * 发送APPPOST请求
	 * 
	 * @param action
	 *            请求路径
	 * @param para
	 *            请求参数
	 * @return 返回内容，失败时为空字符串
	 */
	private String httpAppPost(String action, String para) {
		// Despite the name, the URL is opened with HttpURLConnection defaults, which means a GET
		// request with para in the query string.
		String url = VoiceRequest.getAppRequestUrl();
		if (url == null || "null".equals(url) || url.equals("")) {
			VoiceRequest.setAppRequestUrl(MVDeviceConfig.getUrls()[0]);
			url = VoiceRequest.getAppRequestUrl();
		}
		// para is appended unchanged after "?", so any encoding is up to the caller.
		String urlString = url + action + "?" + para;

		LogUtil.i("http", urlString);
		VoiceLog.logInfo(TAG, "http url = " + urlString);

		String resultData = "";
		URL url2;

		// A malformed URL returns the empty string without touching the network.
		try {
			url2 = new URL(urlString);
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.e(TAG, "connect failed：" + e1.toString());
			VoiceLog.logError(TAG, "connect failed: " + url + action);

			return resultData;
		}
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) url2
					.openConnection();
			// Both the read and the connect timeout are 10 seconds.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(10000);
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			// The reader uses the platform default charset.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String inputLine = "";
			// Each line is given a trailing "\n", so a body of "ok" comes back as "ok\n" with
			// length 3.
			while ((inputLine = br.readLine()) != null) {
				resultData += inputLine + "\n";
			}
			br.close();
			isr.close();
			is.close();
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "connect failed：" + e.toString());
			VoiceLog.logError(TAG, "connect failed: " + url + action);
			// Any exception during connect or read, such as a timeout, yields the empty string.
			return "";
		}
		return resultData;
	}

	/**
	 * 发送上传log日志POST请求
	 * 
	 * @param action
	 *            请求路径
	 * @param params
	 *            请求参数
	 * @return ResponseData
	 */
	private ResponseData httpUploadPost(String action,
			Map<String, String> params) {
		HttpPost httpRequest = null;
		ResponseData resultData = null;
		String urlString = VoiceRequest.getAppRequestUrl();
		if (urlString == null || "null".equals(urlString) || urlString.equals("")) {
			VoiceRequest.setAppRequestUrl(MVDeviceConfig.getUrls()[0]);
			urlString = VoiceRequest.getAppRequestUrl();
		}
		String httpUrl = urlString + action;
		DefaultHttpClient httpclient = null;
		try {
			httpRequest = new HttpPost(httpUrl);
			// Builds a multipart body in which the "upload" entry becomes a file part.
			HttpEntity entity = geHttpEntity(params);
			httpRequest.setEntity(entity);
			httpRequest.addHeader("Accept-Encoding", "gzip");
			// The client comes from DefaultHttpClientTools with the two limits 25000 and 12000
			// milliseconds.
			httpclient = DefaultHttpClientTools.getHttpClient(25 * 1000,
					12 * 1000);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultStr = ReadHttpResponse.responseToStr(response);
				// 如果返回的response为空，则不解析
				if (null != resultStr && resultStr.length() > 5) {
					LogUtil.i(TAG, "response = " + response);
					VoiceLog.logError("CommHttpRe", "response = " + response);
					resultData = new ResponseData(resultStr);
				}
				String param = params.toString();
				// Strips the braces from the map's string form for logging. For example, {para=x,
				// upload=/a} becomes para=x, upload=/a.
				param = param.substring(param.indexOf("{") + 1,
						param.lastIndexOf("}"));
				VoiceLog.logInfo(httpUrl + action + "?" + param, resultStr);
				LogUtil.i(TAG, "[" + httpUrl + action + "?para=" + params
						+ "]" + "  " + "[" + resultData + "]");
			} else {
				VoiceLog.logError("Execute Http Request Failed. HttpRequest",
						httpUrl + action + params.toString()
								+ "     ERROR: Not Request Response.");
				LogUtil.i(TAG, "===========ERROR: Not Request Response === "
						+ httpUrl + action);
				// Any status other than 200 yields null.
				resultData = null;
			}
		} catch (Exception e) {
			VoiceLog.logError("Execute Http Request Failed. HttpRequest",
					httpUrl + action + " 【 param】=" + params.toString()
							+ "  【ERROR 】=" + e.toString());
			// 用完后关闭连接
			if (httpclient != null) {
				httpclient.getConnectionManager().closeIdleConnections(100,
						TimeUnit.MILLISECONDS);
			}

			LogUtil.i(TAG, "===========ERROR: Not Request  ERROR === "
					+  LogUtil.getExceptionMessage(e));
		} finally {
			try {
				// Runs on every path, aborting the request and shutting down this call's client so
				// it is not reused.
				closeHttpClient(httpRequest, httpclient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}

	/**
	 * Aborts the request first, then closes expired connections and shuts down the connection
	 * manager. Either argument may be null.
	 */
	private void closeHttpClient(HttpPost httpRequest, HttpClient httpclient)
			throws Exception {
		if (httpRequest != null) {
			httpRequest.abort();
		}
		if (httpclient != null) {
			// 关闭过期连接
			httpclient.getConnectionManager().closeExpiredConnections();
			// 关闭连接管理器，并且关闭其保持的所有连接
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Creates one part per map entry in key-iteration order, so the array is exactly full. A
	 * missing file behind "upload" throws FileNotFoundException, which httpUploadPost catches and
	 * turns into null.
	 */
	private HttpEntity geHttpEntity(Map<String, String> params)
			throws UnsupportedEncodingException, FileNotFoundException {

		Part[] parts = new Part[params.size()];

		int i = 0;
		for (String key : params.keySet()) {
			if (key.equals("upload")) {// 如果是上传的参数
				parts[i] = new FilePart(key, new File(params.get(key)));
			} else {
				parts[i] = new StringPart(key, params.get(key));
			}
			i++;
		}
		HttpEntity entity = new MultipartEntity(parts);
		return entity;
	}

	/**
	 * 上传log日志
	 * 
	 * @param para
	 *            请求参数
	 * @param action
	 *            请求类型
	 * @param path
	 *            log日志路径
	 * @return ResponseData
	 */
	public ResponseData httpPostForLog(Context mContext, String path,
			String action, String para) {
		// The request carries two fields: "para" holds the string parameters, and "upload" names
		// the log file to attach.
		Map<String, String> params = new HashMap<String, String>();
		params.put("para", para);
		params.put("upload", path);
		return httpUploadPost(action, params);
	}

}
