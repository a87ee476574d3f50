/*
 * Parses the reply once in the constructor into a code and three collections of strings. A missing
 * "code" or any malformed part sets the code to -1, while entries read before the failure stay.
 * The getters return the fields themselves, so changes by a caller show in this object. For
 * example, {"code":0,"data":{"info":{"n":5}}} gives code 0 and info {"n":"5"}.
 */
package com.valvilin.comm.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回数据: {"code":..,"data":{"info":{..},"list":[{..}],"map":{"k":{..}}}}. A reply that does
 * not parse has code -1; info, list and map are never null, and every value is text.
 */
public class ResponseData {

	private int code = -1;
	private final Map<String, String> infoData = new HashMap<String, String>();
	private final List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> mapData = new HashMap<String, Map<String, String>>();

	public ResponseData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			code = json.getInt("code");
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				// Without "data" the code read above stands and all three collections stay empty.
				return;
			}
			JSONObject info = data.optJSONObject("info");
			if (info != null) {
				infoData.putAll(getJsonItem(info));
			}
			JSONArray list = data.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				// A list element that is not an object throws, ending parsing with code -1.
				listData.add(getJsonItem(list.getJSONObject(i)));
			}
			JSONObject map = data.optJSONObject("map");
			if (map != null) {
				Iterator<String> keys = map.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					mapData.put(k, getJsonItem(map.getJSONObject(k)));
				}
			}
		} catch (Exception e) {
			code = -1;
		}
	}

	/**
	 * getString coerces numbers and booleans to text, and nested objects or arrays to their JSON
	 * text.
	 */
	private static Map<String, String> getJsonItem(JSONObject json) throws Exception {
		Map<String, String> result = new HashMap<String, String>(json.length());
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			result.put(k, json.getString(k));
		}
		return result;
	}

	public int getCode() {
		return code;
	}

	public Map<String, String> getInfoData() {
		return infoData;
	}

	public List<Map<String, String>> getListData() {
		return listData;
	}

	public Map<String, Map<String, String>> getMapData() {
		return mapData;
	}
}
