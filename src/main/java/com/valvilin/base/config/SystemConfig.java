package com.valvilin.base.config;

/**
 * 系统配置: the log file and its rotation size; empty and 0 let ValvilinLog use its defaults.
 */
public class SystemConfig {

	public static long getSystemLogSize() {
		// A missing or non-numeric property gives the default 0.
		return Long.getLong("valvilin.log.size", 0L);
	}

	public static String getSystemLogFile() {
		return System.getProperty("valvilin.log.file", "");
	}
}
