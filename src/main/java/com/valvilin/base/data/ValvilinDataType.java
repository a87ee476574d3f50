/*
 * Text becomes int by SteelDataType's rules, so non-numbers give 0; a date becomes 14 digits, year
 * to second.
 */
package com.valvilin.base.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.steel.tools.data.SteelDataType;

/**
 * 数据类型转换
 */
public class ValvilinDataType {

	public static int getInteger(String value) {
		return SteelDataType.getInteger(value);
	}

	public static String getString(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
}
