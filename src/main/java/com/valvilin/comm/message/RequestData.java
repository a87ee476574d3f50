/*
 * Collects info pairs and list items, then joins them into one JSON text. getRequestData signs
 * that exact text by MD5 over the JSON followed by the check value, so the receiver must hash the
 * JSON before URL-decoding changes nothing else.
 */
package com.valvilin.comm.message;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvilin.base.data.check.CheckParameter;
import com.valvilin.base.data.check.ValvilinMD5;

/**
 * 请求数据: {"info":{..},"list":[{..},..]}, sent as para=<JSON>&check=<MD5 of JSON and CHECK>.
 */
public class RequestData {

	private final JSONObject info = new JSONObject();
	private final JSONArray list = new JSONArray();

	public void addInfoData(String key, String value) {
		try {
			info.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addListData(Map<String, String> item) {
		// Each map becomes one JSON object at the end of the list, in call order.
		list.put(new JSONObject(item));
	}

	public String getJsonData() {
		JSONObject json = new JSONObject();
		try {
			json.put("info", info);
			json.put("list", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The text that goes after '?', signed with the device's CHECK.
	 */
	public String getRequestData(String check) {
		String json = getJsonData();
		try {
			ValvilinMD5 md5 = new ValvilinMD5(new CheckParameter());
			md5.update((json + check).getBytes("UTF-8"));
			// The default CheckParameter yields upper-case hex, so the digest is lower-cased here;
			// only the JSON is URL-encoded, never the check.
			return "para=" + URLEncoder.encode(json, "UTF-8") + "&check=" + md5.getValue().toLowerCase();
		} catch (Exception e) {
			// UTF-8 and MD5 failures are rethrown unchecked, so callers do not handle checked
			// exceptions.
			throw new IllegalStateException(e);
		}
	}
}
