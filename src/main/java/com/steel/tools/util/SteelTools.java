/*
 * Applies the same emptiness rule as SteelDataType.isEmpty.
 */
package com.steel.tools.util;

import com.steel.tools.data.SteelDataType;

public class SteelTools {

	public static boolean isEmpty(Object value) {
		return SteelDataType.isEmpty(value);
	}
}
