/*
 * Builds the key/value maps that the registration, login, device-lookup and upgrade requests
 * carry, and works out the device id. Values come from static fields on MusicApplication, from
 * DeviceAssetsInfo entries, and from Android system services and files. getDeviceid reads a stored
 * id from system settings, or builds one from the eth0 MAC, the Wi-Fi MAC or random characters. It
 * writes the result to MusicApplication.DEVICEID, which getFindDeviceList, getLoginInfoMap and
 * getDeviceRegInfo read. getUpGradeListMap also overwrites MusicApplication.JAR_VERSION, which
 * getLocalUpGradeListMap then reports.
 */
package com.lz.smart.music.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoOperate {

	private static final char[] CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * Every member is static, so the constructor is private.
	 */
	private DeviceInfoOperate() {

	}

	/**
	 * generate find devices data
	 * 
	 * @param allArray
	 * @return
	 */
	public static List<Map<String, String>> getFindDeviceList(Map<String, DeviceAssetsInfo> allArray) {

		// Returns a one-entry list pairing key "deviceid" with MusicApplication.DEVICEID, so the
		// id should already have been set by getDeviceid.
		List<Map<String, String>> node = new ArrayList<Map<String, String>>();
		Map<String, String> nodeMap = new HashMap<String, String>();
		nodeMap.put("key", "deviceid");
		nodeMap.put("value", MusicApplication.DEVICEID);
		node.add(nodeMap);
		return node;
	}



	/**
	 * 获取本地的升级参数
	 *
	 * @return
	 */
	public static List<Map<String, String>> getLocalUpGradeListMap() {

		// Two maps with the same company and firmware version: the first describes the APK module,
		// the second the JAR module.
		List<Map<String, String>> node = new ArrayList<Map<String, String>>();

		Map<String, String> nodeMap = new HashMap<String, String>();
		nodeMap.put("company", MusicApplication.COMPANY);
		nodeMap.put("covsn", MusicApplication.VERSION);
		nodeMap.put("module", MusicApplication.APKMODULE);
		nodeMap.put("modulevsn", MusicApplication.APK_VERSION);
		node.add(nodeMap);

		Map<String, String> nodeMap2 = new HashMap<String, String>();

		nodeMap2.put("company", MusicApplication.COMPANY);
		nodeMap2.put("covsn", MusicApplication.VERSION);
		nodeMap2.put("module", MusicApplication.JARMODULE);
		nodeMap2.put("modulevsn", MusicApplication.JAR_VERSION);
		LogUtil.i("zhl","http para: local jar vsn = "+ MusicApplication.JAR_VERSION);

		node.add(nodeMap2);

		return node;
	}

	/**
	 * 根据设备资产信息生成升级参数
	 * 
	 * @param allArray
	 * @return
	 */
	public static List<Map<String, String>> getUpGradeListMap(Map<String, DeviceAssetsInfo> allArray) {

		// Every asset entry yields two maps, an APK one and a JAR one, so two entries give four
		// maps in the given map's iteration order.
		List<Map<String, String>> node = new ArrayList<Map<String, String>>();

		for (Map.Entry<String, DeviceAssetsInfo> entry : allArray.entrySet()) {
			Map<String, String> nodeMap = new HashMap<String, String>();
			DeviceAssetsInfo info = (DeviceAssetsInfo) entry.getValue();
			nodeMap.put("company", info.getCompany());
			nodeMap.put("covsn", info.getCoVersion());
			nodeMap.put("module", MusicApplication.APKMODULE);
			nodeMap.put("modulevsn", MusicApplication.APK_VERSION);
			node.add(nodeMap);

			Map<String, String> nodeMap2 = new HashMap<String, String>();

			nodeMap2.put("company", info.getCompany());
			nodeMap2.put("covsn", info.getCoVersion());
			nodeMap2.put("module", MusicApplication.JARMODULE);
			nodeMap2.put("modulevsn", info.getJarVersion());
			LogUtil.i("zhl","http para: info.getJarVersion() = "+info.getJarVersion());

			// Each pass overwrites the shared JAR_VERSION, so after the loop it holds the jar
			// version of the last entry visited.
			MusicApplication.JAR_VERSION = info.getJarVersion();
			node.add(nodeMap2);

		}
		return node;
	}

	/**
	 * get device id from the system settings, or generate one from the mac
	 * addresses if none is stored
	 * 
	 * @param context
	 *            the context
	 * @return the device's id
	 */
	public static String getDeviceid(Context context) {
		String deviceid = Settings.System.getString(context.getContentResolver(), "4_DEVICEID");
		LogUtil.d("zhl","从settings里面拿到的deviceid = "+deviceid);
		// Both null and empty count as absent. The generated id is not written back to settings
		// here, so each such call yields fresh random characters.
		if (deviceid == null || deviceid.equals("")) {
			deviceid = DeviceInfoOperate.getDeviceIdByIp(DeviceInfoOperate.getMacAddress(),
					DeviceInfoOperate.getWifiMacAddress(context));
		}

		// Publishes the id to the static field read by the other request builders.
		MusicApplication.DEVICEID = deviceid;
		LogUtil.d("zhl","最终的deviceid = "+deviceid);
		return deviceid;
	}

	/**
	 * get register information
	 * 
	 * @param context
	 *            the context
	 * @return the information map
	 */
	public static Map<String, String> getDeviceRegInfo(Context context) {
		Map<String, String> data = new HashMap<String, String>();

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String wifiString = getWifiMacAddress(context);
		String mac = getMacAddress();
		String deviceid = MusicApplication.DEVICEID;
		// Reuses the cached id and only derives one when the field is the empty string.
		if (deviceid.equals("")) {
			deviceid = getDeviceid(context);
		}
		// Total size of external storage in bytes, as a decimal string.
		data.put("disk", Environment.getExternalStorageDirectory().getTotalSpace() + "");
		data.put("imei", telManager.getDeviceId());
		data.put("imsi", telManager.getSubscriberId());
		data.put("cpu", Build.CPU_ABI);
		data.put("network", "");
		// Memory is the kB figure from the first line of /proc/meminfo.
		data.put("memory", getMemorySize());
		data.put("devicekid", "");
		data.put("deviceid", deviceid);
		data.put("apkvsn", MusicApplication.APK_VERSION);
		data.put("regkey", "deviceid");
		data.put("macwifi", wifiString);
		data.put("macphy", mac);
		data.put("androidvsn", Build.VERSION.RELEASE);
		data.put("factory", Build.BRAND);
		data.put("devicetype", Build.DEVICE);
		LogUtil.d("zhl","deviceid = "+deviceid);

		return data;
	}

	/**
	 * 获取登陆参数
	 * 
	 * @return
	 */
	public static Map<String, String> getLoginInfoMap() {

		Map<String, String> data = new HashMap<String, String>();
		// Sends a fixed app number and empty credentials; the device identifies itself by the
		// "deviceid" key and the current DEVICEID.
		data.put("appno", "4");
		data.put("userid", "");
		data.put("userpwd", "");
		data.put("sn", MusicApplication.SN);
		data.put("key", "deviceid");
		data.put("value", MusicApplication.DEVICEID);
		data.put("network", "");
		return data;
	}

	/**
	 * 根据设备资产信息生成的登陆参数
	 * 
	 * @param allArray
	 * @return
	 */
	public static List<Map<String, String>> getLoginListMap(Map<String, DeviceAssetsInfo> allArray) {

		List<Map<String, String>> node = new ArrayList<Map<String, String>>();
		// One map per asset entry, carrying that entry's company and firmware version under "old"
		// keys plus the shared NUM value.
		for (Map.Entry<String, DeviceAssetsInfo> entry : allArray.entrySet()) {
			Map<String, String> data = new HashMap<String, String>();
			DeviceAssetsInfo info = (DeviceAssetsInfo) entry.getValue();
			data.put("oldcompany", info.getCompany());
			data.put("oldcovsn", info.getCoVersion());
			data.put("num", MusicApplication.NUM);
			node.add(data);
		}

		return node;
	}

	/**
	 * get wifi mac address
	 * 
	 * @param context
	 *            the context
	 * @return the wifi mac address
	 */
	public static String getWifiMacAddress(Context context) {
		// Starts as "" so that a thrown exception returns an empty string, which getDeviceIdByIp
		// rejects as not 12 characters long.
		String macAddress = "";
		WifiManager wifi = null;
		WifiInfo info = null;

		try {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			VoiceLog.logError("DeviceAssetsOperate", "get mac address failed: " + e.toString());
		}
		// The placeholder covers only a null MAC from WifiInfo, not a failed lookup.
		if (macAddress == null) {
			macAddress = "GN:AI:LE:HG:NO:HZ";
		}
		// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes the 12-character "aabbccddeeff".
		macAddress = macAddress.replaceAll(":", "").trim();
		return macAddress;
	}

	/**
	 * get physical mac address
	 * 
	 * @return the physical mac address
	 */
	public static String getMacAddress() {
		// Reads /sys/class/net/eth0/address; a missing file goes through the catch block, leaving
		// the value null.
		String macAddress = null;
		FileInputStream fin = null;

		try {
			File addressFile = new File("/sys/class/net/eth0/address");
			if (addressFile.isFile()) {
				fin = new FileInputStream(addressFile);
				// The buffer is sized to the file's reported length and filled with a single read.
				byte[] readData = new byte[(int) addressFile.length()];
				fin.read(readData);
				macAddress = new String(readData);
			} else {
				throw new Exception("Not found address file.");
			}
		} catch (Exception e) {
			VoiceLog.logError("GET MAC ADDRESS", e.toString());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
		}

		if (macAddress == null) {

			// With its colons removed the placeholder is 12 characters long, so getDeviceIdByIp
			// takes it as a valid MAC rather than generating one.
			macAddress = "GN:AI:LE:HG:NO:HZ";

		}
		// trim drops the trailing newline of the sysfs file, so "00:11:22:33:44:55\n" becomes
		// "001122334455".
		macAddress = macAddress.replaceAll(":", "").trim();
		return macAddress;
	}

	/**
	 * get machine memory size
	 * 
	 * @return machine memory capability
	 */
	private static String getMemorySize() {
		BufferedReader reader = null;
		String memory = null;
		String path = "/proc/meminfo";
		try {
			// Only the first line is read, which is expected to be the total memory line.
			reader = new BufferedReader(new FileReader(path), 8);
			String line = reader.readLine();
			if (line != null) {
				memory = line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Takes the text between the first ':' and the first 'k', so "MemTotal:     2048000 kB"
		// gives "2048000".
		String Memory = memory.substring(memory.indexOf(':') + 1, memory.indexOf('k')).trim();
		return Memory;
	}

	/**
	 * obtain device id according to mac address. If device mac address can not
	 * be obtained, get mac address from wifi. If wifi mac address still can not
	 * be obtained, randomly generate a 12 character string as mac. The last 20
	 * characters are a random string to generate device id.
	 * 
	 * @param phyMacAddr
	 *            the physical mac address
	 * @param wifiMacAddr
	 *            the wifi mac address
	 * @return the device id string
	 */
	private static String getDeviceIdByIp(String phyMacAddr, String wifiMacAddr) {
		// generate 12 character mac address
		String macAddress = phyMacAddr;
		// Only a 12-character value is accepted: first the physical MAC, then the Wi-Fi MAC, and
		// otherwise 12 random symbols.
		if (macAddress == null || macAddress.length() != 12) {
			if (wifiMacAddr != null && wifiMacAddr.length() == 12) {
				macAddress = wifiMacAddr;
			} else {
				macAddress = getRandom(12);
			}
		}

		// generate 20 character random string
		StringBuilder rs = new StringBuilder();
		rs.append(getRandom(20));

		// Every branch yields a 12-character prefix, so the id is always 32 characters.
		return macAddress + rs;
	}

	/**
	 * generate random string according to specified size
	 * 
	 * @param count
	 *            the size of the string
	 * @return the random string
	 */
	private static String getRandom(int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// r lies in 0 to 999999 and r % 32 picks the symbol; for example r = 123456 gives
			// 123456 % 32 = 0, which is 'A'.
			int r = (int) (Math.random() * 1000000);
			s.append(CHARS[r % CHARS.length]);
		}

		return s.toString();
	}

}
