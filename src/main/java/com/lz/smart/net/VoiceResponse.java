/*
 * Carries one server result: the integer code, a string map of info fields and a list of
 * string-map rows.
 */
package com.lz.smart.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceResponse {
	private int _code;
	private Map<String, String> _infos;
	private List<Map<String, String>> _datas;

	/**
	 * Both collections start empty rather than null. The setters replace them by reference, so if
	 * a null is passed in, the getters return that null.
	 */
	public VoiceResponse(int code) {
		_code = code;
		_infos = new HashMap<String, String>();
		_datas = new ArrayList<Map<String, String>>();
	}

	public int getCode() {
		return _code;
	}

	public Map<String, String> getInfos() {
		return _infos;
	}

	public void setInfos(Map<String, String> infos) {
		_infos = infos;
	}

	public List<Map<String, String>> getDatas() {
		return _datas;
	}

	public void setDatas(List<Map<String, String>> datas) {
		_datas = datas;
	}

}
