/*
 * Turns a request type and a parameter map into a POST to a fixed endpoint path through
 * ValvilinCommandRequest, then parses the reply into a SmartMusicResponse. The public httpPost
 * adds a "keycode" to the map and sends the map as one JSON object string. The private httpPost
 * chooses the path by type. parseData expects {"code":n,"data":{"info":{...},"list":[{...},...]}}.
 * A call returns null when the reply is too short or unusable before the code is read.
 */
package com.smart.music.tools.net;

import com.valvilin.base.crypto.ValvilinCryptoAES;
import com.valvilin.base.crypto.ValvilinCryptoParameter;
import com.lz.smart.log.LogZ;
import com.lz.smart.net.ValvilinCommandRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartMusicHttpRequest {

	private ValvilinCommandRequest _request;
	
	public SmartMusicHttpRequest(ValvilinCommandRequest request) {
		_request = request;
	}
	/**
	 * 请求某个接口
	 * @param type 请求类型
	 * @param para 请求的参数
	 * @return
	 */
	public SmartMusicResponse httpPost(int type, Map<String,String> para){
		JSONObject json = new JSONObject();
		// Written into the caller's map, replacing any "keycode" it held, so the map must be
		// mutable.
		para.put("keycode", getKeyCode());
		for (java.util.Map.Entry<String,String> entry:para.entrySet()) {
			try {
				// An entry whose put throws is skipped, and the rest are still sent.
				json.put(entry.getKey(), entry.getValue());
			} catch (Exception e) {
			}
			
		}
		LogZ.d("Ryan", "请求地址：" + type + "," + json.toString());
		return httpPost(type,json.toString());
	}

	private SmartMusicResponse httpPost(int type, String para) {

		String result = "";
		String path;
		SmartMusicResponse response = null;
		try {
			// Each type selects one path; note that TYPE_RECOMMEND is sent to the recommend2 path.
			switch (type) {
			case SmartMusicRequestType.TYPE_UPGRADE:
				path = SmartMusicRequestType.getRequestUpgrade();
				result = _request.httpPost(path, para);		
				break;
			case SmartMusicRequestType.TYPE_LOGIN:
				path = SmartMusicRequestType.getRequestLogin();
				result = _request.httpPost(path, para);
				break;
				
			case SmartMusicRequestType.TYPE_RECOMMEND:
				path = SmartMusicRequestType.getRequestRecommend2();
				result = _request.httpPost(path, para);
				break;
				
			case SmartMusicRequestType.TYPE_HEARTBEAT:
				path = SmartMusicRequestType.getRequestHeartbeat();
				result = _request.httpPost(path, para);
				break;
			
			case SmartMusicRequestType.TYPE_FINDMUSIC:
				path = SmartMusicRequestType.getRequestFindMusic();
				result = _request.httpPost(path, para);
				break;
			
			case SmartMusicRequestType.TYPE_FINDSINGER:
				path = SmartMusicRequestType.getRequestFindSinger();
				result = _request.httpPost(path, para);
				break;
				
			case SmartMusicRequestType.TYPE_FINDSTYLE:
				path = SmartMusicRequestType.getRequestFindStyle();
				result = _request.httpPost(path, para);
				break;
				
			case SmartMusicRequestType.TYPE_FINDALBUM:
				path = SmartMusicRequestType.getRequestFindAlbum();
				result = _request.httpPost(path, para);
				break;

			default:
				// An unknown type sends nothing, and parseData("") then returns null.
				result = "";
				break;
			}
			LogZ.d("ryan", "音乐服务器返回：" + result);
			response = parseData(result);
		} catch (Exception e) {
		}

		return response;
	}

	private SmartMusicResponse parseData(String result) {
		SmartMusicResponse response = null;
		List<Map<String, String>> listData;
		try {
			// Replies of five characters or fewer, such as "" or "{}", are not parsed and give
			// null.
			if (result.length() > 5) {
				JSONObject data = new JSONObject(result);
				int code = data.getInt("code");
				// The response is assigned before "data", "info" and "list" are read, so if one of
				// them is missing the exception is swallowed and this response is still returned,
				// with its code and whatever was set by then.
				response = new SmartMusicResponse(code);
				JSONObject info = data.getJSONObject("data").getJSONObject("info");
				// An empty info object keeps the empty map from the constructor.
				if (info.length() > 0) {
					response.setInfos(getJsonItem(info));
				}
				
				JSONArray array = data.getJSONObject("data").getJSONArray("list");
				int len = array.length();
				listData = new ArrayList<Map<String, String>>(len);
				for (int i = 0; i < len; i++) {
					// Every list element must be a JSON object; otherwise the exception ends
					// parsing with datas left as the constructor's empty list.
					listData.add(getJsonItemObj(array.getJSONObject(i)));
				}
				response.setDatas(listData);
			}
		} catch (Exception e) {
		}
		return response;
	}
	
	/**
	 * Copies each key with getString; a value that can't be read as a string throws and ends
	 * parseData.
	 */
	private Map<String, String> getJsonItem(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<>(json.length());
		Iterator<String> keys = json.keys();
		while(keys.hasNext()){
			String k = keys.next();
			map.put(k, json.getString(k));
		}
		return map;
	}
	
	/**
	 * Builds the same key-to-string map for each list item.
	 */
	private Map<String, String> getJsonItemObj(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<>(json.length());
		Iterator<String> keys = json.keys();
		while(keys.hasNext()){
			String k = keys.next();
			map.put(k, json.getString(k));
		}
		return map;
	}
	
	/** 用当前时间戳加密生成请求校验码 */
	public static String getKeyCode(){
		String ret = "";
		try {
			ValvilinCryptoParameter parameter = new ValvilinCryptoParameter();
			parameter.openIV(true);
			ValvilinCryptoAES aes = new ValvilinCryptoAES(parameter);
			ret = aes.encrypto(new Date().getTime() + "", "AES_KEY_PLACEHOLDER");
		} catch (Exception e) {
		}
		
		return ret;
	} 
	
	
	
}
