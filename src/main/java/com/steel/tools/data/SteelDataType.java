package com.steel.tools.data;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * 数据类型转换与判空
 */
public class SteelDataType {

	/**
	 * null, "", an empty collection, map, array or JSONArray is empty; any other object is not.
	 */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		// Text of only spaces is not empty.
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).length() == 0;
		}
		// Works for primitive arrays too, such as int[0].
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return false;
	}

	/**
	 * A number, or text holding a whole number, as int; anything else is 0.
	 */
	public static int getInteger(Object value) {
		// The cast keeps the low 32 bits: 4294967297 becomes 1.
		return (int) getLong(value);
	}

	public static long getLong(Object value) {
		if (value instanceof Number) {
			// The fraction is dropped: 2.9 gives 2.
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				// Spaces around the text are trimmed. "12.5", "1e3" or "0x10" do not parse and
				// give 0.
				return Long.parseLong(value.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	public static boolean getBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only "true" in any letter case counts. "1" and "yes" are false.
		return value != null && "true".equalsIgnoreCase(value.toString().trim());
	}

	public static String getString(Object value) {
		// null gives "" rather than "null".
		return value == null ? "" : String.valueOf(value);
	}
}
