/*
 * Builds the scene object in one call. A null command map still yields an empty "_commands"
 * object, while null fuzzy words or slots leave their keys out. Each string array becomes a JSON
 * array under its key, e.g. {"play":["播放","开始"]} keeps that shape.
 */
package com.paster.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音场景 JSON: {"_scene":..,"_commands":{key:[..]},"_fuzzy_words":{key:[..]},"_slots":{..}}.
 */
public class JsonUtil {

	public static JSONObject makeScenceJson(String scene, Map<String, String[]> commands,
			Map<String, String[]> fuzzyWords, Map<String, ?> slots) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("_scene", scene);
		json.put("_commands", toJson(commands));
		if (fuzzyWords != null) {
			json.put("_fuzzy_words", toJson(fuzzyWords));
		}
		if (slots != null) {
			JSONObject slotJson = new JSONObject();
			for (Map.Entry<String, ?> slot : slots.entrySet()) {
				// JSONObject.wrap turns arrays, collections and maps into JSON arrays and objects.
				slotJson.put(slot.getKey(), JSONObject.wrap(slot.getValue()));
			}
			json.put("_slots", slotJson);
		}
		return json;
	}

	private static JSONObject toJson(Map<String, String[]> map) throws JSONException {
		JSONObject json = new JSONObject();
		if (map != null) {
			for (Map.Entry<String, String[]> entry : map.entrySet()) {
				json.put(entry.getKey(), new JSONArray(entry.getValue()));
			}
		}
		return json;
	}
}
