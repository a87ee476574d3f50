/*
 * Holds the server's result code, an info map and a list of item maps. The constructor starts both
 * collections empty, so the getters return non-null values unless a setter is passed null.
 */
package com.smart.music.tools.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartMusicResponse {
	private int _code;
	private Map<String, String> _infos;
	private List<Map<String, String>> _datas;

	public SmartMusicResponse(int code) {
		_code = code;
		_infos = new HashMap<String, String>();
		_datas = new ArrayList<Map<String,String>>();
	}

	public int getCode() {
		return _code;
	}
	
	public Map<String, String> getInfos() {
		return _infos;
	}
	
	public void setInfos(Map<String, String> infos) {
		// Replaces the map reference rather than merging into the existing map.
		this._infos = infos;
	}
	
	public List<Map<String,String>> getDatas() {
		return _datas;
	}
	
	public void setDatas(List<Map<String,String>> datas) {
		this._datas = datas;
	}
}
