/*
 * Builds a JSON document with "_scene", "_commands" and "_fuzzy_words" keys. createC and createF
 * split a pipe-separated string into an array under a key in their own object, then return the
 * whole document. Both objects keep growing across calls on one instance. scene is static, so
 * constructing any instance changes the scene for all of them.
 */
package com.smart.music.tools.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	final public static String SCENE = "_scene";
	final private static String COMMANDS="_commands";
	final public static String FUZZY_WORDS="_fuzzy_words";
	final public static String COMMAND="_command";
	final public static String ACTION="_action";
	JSONArray Jarray = new JSONArray();
	JSONObject jmapc = new JSONObject();
	JSONObject jmapf = new JSONObject();
	/**
	 * Shared by every instance and overwritten by each constructor call.
	 */
	static String scene = "com.zbmv:name";

	public JsonUtil(String pack) {
		JsonUtil.scene = pack;
	}
	public static JsonUtil creaate(String pack){
	return new JsonUtil(pack);
	}
	public ArrayList getCommandList(String str) {
		jmapc.names();
		return null;
	}
	public String createC(Object key, String str) {

		// "[|]" is a regex class matching a literal '|': "play|start" gives ["play","start"], and
		// trailing empties are dropped, so "a|" gives ["a"].
		String arr[] = str.split("[|]");
		Jarray = new JSONArray();
		for (int i = 0; i < arr.length; i++) {
			Jarray.put(arr[i]);
		}
		try {
			// A repeated key replaces its earlier array, and the returned string also includes
			// every key added before.
			jmapc.put(key.toString(), Jarray);
			return builder();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String createF(Object key, String str) {
		String arr[] = str.split("[|]");
		 Jarray = new JSONArray();
		for (int i = 0; i < arr.length; i++) {
			Jarray.put(arr[i]);
		}
		try {
			jmapf.put(key.toString(), Jarray);
			return builder();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String builder(){
		JSONObject jo = new JSONObject();
		try {
			jo.put(SCENE, scene);
			jo.putOpt(COMMANDS, jmapc);
			jo.put(FUZZY_WORDS, jmapf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	/**
	 * Parses a JSON array into strings, for example "[\"a\",\"b\"]" becomes {"a","b"}, while input
	 * such as "abc" becomes {"abc"}.
	 */
	public static String[] arrayToString(String str) {
		String[] arrp = null;
		try {
			JSONArray jsarray = new JSONArray(str);
			arrp = new String[jsarray.length()];
			int length = jsarray.length();
			for (int i = 0; i < length; i++) {
				arrp[i] = jsarray.getString(i);
			}
		} catch (Exception e) {
			// 不是JSON数组时，整个字符串作为唯一元素
			arrp = new String[] { str };
		}
		return arrp;
	}
}
