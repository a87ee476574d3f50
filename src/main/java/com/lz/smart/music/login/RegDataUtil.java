/*
 * Stores, reads and clears registration data (serial, check value, device and company fields) in
 * two places at once: Settings.System keys prefixed "4_", and JSON files in each directory of
 * localDirPaths. The constructor probes which of these stores can be used and records the result
 * in the shared static cacheFileMap. Every read, write and clear checks that map first, so an
 * instance must be constructed before any other method is called. Reads try Settings.System first
 * and fall back to the files. queryAllDeviceInfo also reconciles the stored company fields with
 * the app's string resources through syncRegisterData, which publishes them to MusicApplication
 * static fields.
 */
package com.lz.smart.music.login;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.AppInfo;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.Utils;
import com.steel.tools.data.SteelDataType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册数据的读 写 删
 */
public class RegDataUtil {
	private static final String TAG = "zhl";
	/**
	 * Each usable directory holds its own copy of both files, at directory + "/" + file name.
	 */
	public final static String CHECK_FILE_NAME = "music_check.reg";
	public final static String DEVICE_FILE_NAME = "music_device.reg";
	// 文件保存路径
	public static String localDirPaths[] = {
			"/mnt/sdcard/smartmusic/files/deviceinfo",
			"/mnt/private/com.lz.smart.music/files/deviceinfo",
			"/data/data/com.lz.smart.music/files/deviceinfo"};

	private ContentResolver mResolver;
	/**
	 * Keys are "3" for Settings.System and "0", "1", "2" for the localDirPaths indices. It is
	 * static, so all instances see the most recent probe, and each constructor replaces it
	 * wholesale. Other methods unbox these values directly, which relies on getSaveMap always
	 * putting every key.
	 */
	public static Map<String, Boolean> cacheFileMap = new HashMap<String, Boolean>();
	private Context mContext;

	public RegDataUtil(Context context) {
		this.mContext = context;
		this.mResolver = mContext.getContentResolver();
		// Must run before anything else, because every other method reads cacheFileMap.
		cacheFileMap = getSaveMap();
		// Each old database name is removed along with its "-journal" file, so no SQLite journal
		// is left behind.
		deleteOldDb(context, "valvilin_smart.db");
		deleteOldDb(context, "valvilin_smart.db" + "-journal");
		deleteOldDb(context, "smart.db");
		deleteOldDb(context, "smart.db" + "-journal");
	}

	/**
	 * 删除老数据库
	 *
	 * @param oldDbName
	 */
	private void deleteOldDb(Context context, String oldDbName) {
		// getDatabasePath only builds a path and creates nothing; a missing file is skipped.
		File path = context.getDatabasePath(oldDbName);
		if (path != null && path.exists()) {
			path.delete();
			LogUtil.d(TAG, "删除老数据库");
		}
	}

	/**
	 * 返回各存储位置是否可读写
	 *
	 * @return key 为 "3" 的元素表示 Settings.System 是否可以保存；
	 *         key 为目录下标的元素表示 localDirPaths 中第 index 个目录是否可读写
	 */
	public Map<String, Boolean> getSaveMap() {
		Map<String, Boolean> cacheMap = new HashMap<String, Boolean>();

		// 首先 先获取保存是否可读写
		boolean isSetCanRw = Settings.System.putString(mResolver, "4_APPNO", "4");
		if (isSetCanRw) {
			LogUtil.d(TAG, "Settings.System 可以保存  值是: "
					+ Settings.System.getString(mResolver, "4_APPNO"));
			cacheMap.put("3", true);
		} else {
			LogUtil.d(TAG, "Settings.System 保存不了数据");
			cacheMap.put("3", false);
		}

		// Keys are the index as a string, for example "0", "1", "2", matching the i + "" lookups
		// in the other methods.
		for (int i = 0, leg = localDirPaths.length; i < leg; i++) {
			boolean flag = isPathCanRw(localDirPaths[i]);
			LogUtil.d(TAG, "第 " + i + " 个可读写吗：" + flag);
			cacheMap.put(i + "", flag);
		}

		return cacheMap;
	}

	/**
	 * 保存注册校验信息
	 */
	public void insertSmartCheckInfo(Map<String, String> map) {
		String sn = map.get("sn");
		String check = map.get("check_mask");
		String appno = map.get("appno");
		LogUtil.d(TAG, "--sn = " + sn + ", check = " + check + ", appno = " + appno);
		// Settings.System and each usable directory get the same three values, so either store
		// alone can later answer queryAllCheckInfo.
		if (cacheFileMap.get("3")) {
			// 使用Setting System 表中保存数据
			boolean snSave = Settings.System.putString(mResolver, "4_SN", sn);
			LogUtil.d(TAG, "插入sn是否成功：" + snSave + ", sn = ");
			Settings.System.putString(mResolver, "4_CHECK", check);
			Settings.System.putString(mResolver, "4_APPNO", appno);
		} else {
			// 不支持读写
			LogUtil.e(TAG, "Setting.System不支持读写");
		}
		for (int i = 0, leg = localDirPaths.length; i < leg; i++) {
			if (cacheFileMap.get(i + "")) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("SN", sn);
					jo.put("APPNO", appno);
					jo.put("CHECK", check);
					LogUtil.d(TAG, "sd写入的内容是：" + jo.toString());

					// 使用文件保存数据，在读写权限不足就不能知道是否成功
					Utils.saveRecomJsonInfo(localDirPaths[i] + "/" + CHECK_FILE_NAME, jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查询注册校验信息，先从 Settings.System 取，取不到再从文件取
	 *
	 * @return sn 和 check 都取到时 key 为 "4" 的注册信息，否则为空
	 */
	public Map<String, AppInfo> queryAllCheckInfo() {
		Map<String, AppInfo> map = new HashMap<String, AppInfo>();
		String sn = Settings.System.getString(mResolver, "4_SN");

		LogUtil.d(TAG, "从Settings.System获取的 SN = " + sn);
		VoiceLog.logInfo("ququ", "从Settings.System获取的 SN = " + sn);

		String check = null;
		// A serial longer than one character counts as present. The empty string written by
		// removeCacheDate therefore falls through to the files. When the serial is present, check
		// is taken from Settings.System even if it is null there.
		if (sn != null && sn.length() > 1) {
			check = Settings.System.getString(mResolver, "4_CHECK");
		} else {
			// Directories are tried in array order, stopping at the first file that yields both SN
			// and CHECK. A missing or unparsable file gives an empty map, so both values become
			// null and the loop moves on.
			for (int j = 0, len = localDirPaths.length; j < len; j++) {
				if (cacheFileMap.get(j + "")) {
					Map<String, String> m = parseCheckInfoFileToMap(localDirPaths[j] + "/" + CHECK_FILE_NAME);
					check = m.get("CHECK");
					sn = m.get("SN");
					if (check != null && sn != null) {
						LogUtil.d(TAG, "取到值了  sn = " + sn + ", check = " + check);

						VoiceLog.logInfo("ququ", "从localDirPaths获取的 SN = " + sn);
						break;
					}
				}
			}
		}

		// The result is empty unless both values were found. The single entry is keyed "4", and
		// AppInfo is built with appno "4" whatever APPNO was stored.
		if (sn != null && check != null) {
			AppInfo appInfo = new AppInfo(sn, "4", check);
			map.put("" + 4, appInfo);
		}
		return map;
	}

	/**
	 * 更新校验数据
	 *
	 * @param appno
	 * @param check
	 */
	public void updateCheckByAppno(String appno, String check) {
		// Only 4_CHECK is rewritten in Settings.System; 4_SN and 4_APPNO keep their earlier
		// values. The files are rewritten whole, with SN taken from MusicApplication.SN rather
		// than from storage.
		if (cacheFileMap.get("3")) {
			// 使用Setting System 表中保存数据
			Settings.System.putString(mResolver, "4_CHECK", check);
		}
		for (int i = 0, leg = localDirPaths.length; i < leg; i++) {
			if (cacheFileMap.get(i + "")) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("SN", MusicApplication.SN);
					jo.put("APPNO", appno);
					jo.put("CHECK", check);
					LogUtil.d(TAG, "保存内容是：" + jo.toString());
					Utils.saveRecomJsonInfo(localDirPaths[i] + "/" + CHECK_FILE_NAME, jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将注册一些注册设备信息插入
	 *
	 * @param eii
	 */
	public void insertDeviceInfo(DeviceAssetsInfo eii) {
		String appno = eii.getAppno();
		String comp = eii.getCompany();
		String cver = eii.getCoVersion();
		String oldcomp = eii.getOldCompany();
		String oldcover = eii.getOldCoVersion();
		String apkvsn = eii.getApkVersion();
		String jarvsn = eii.getJarVersion();
		String date = eii.getDate();
		String cid = eii.getCid();
		String cpw = eii.getCpw();
		String upwd = eii.getUpwd();
		String cname = eii.getCname();
		String pid = eii.getPid();
		String num = eii.getNum();
		String deviceid = eii.getDeviceid();
		// A device id missing from the bean is filled from DeviceInfoOperate, so both stores
		// always get a DEVICEID value.
		if (deviceid == null) {
			deviceid = DeviceInfoOperate.getDeviceid(mContext);
		}
		LogUtil.d(TAG, "RegDataUtil最终的deviceid = " + deviceid);
		// Fifteen keys are written, one per field, using the same suffixes as the JSON names
		// below, so queryAllDeviceInfo can rebuild the same map from either store.
		if (cacheFileMap.get("3")) {
			// 保存 SettingsSystem
			Settings.System.putString(mResolver, "4_APPNO", appno);
			Settings.System.putString(mResolver, "4_COMP", comp);
			Settings.System.putString(mResolver, "4_CVER", cver);
			Settings.System.putString(mResolver, "4_OLD_COMP", oldcomp);
			Settings.System.putString(mResolver, "4_OLD_CVER", oldcover);
			Settings.System.putString(mResolver, "4_APKVSN", apkvsn);
			Settings.System.putString(mResolver, "4_JARVSN", jarvsn);
			Settings.System.putString(mResolver, "4_DATE", date);
			Settings.System.putString(mResolver, "4_CID", cid);
			Settings.System.putString(mResolver, "4_CPW", cpw);
			Settings.System.putString(mResolver, "4_UPWD", upwd);
			Settings.System.putString(mResolver, "4_CNAME", cname);
			Settings.System.putString(mResolver, "4_PID", pid);
			Settings.System.putString(mResolver, "4_NUM", num);
			Settings.System.putString(mResolver, "4_DEVICEID", deviceid);
		}
		for (int i = 0, leg = localDirPaths.length; i < leg; i++) {
			if (cacheFileMap.get(i + "")) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("APPNO", appno);
					jo.put("COMP", comp);
					jo.put("CVER", cver);
					jo.put("OLD_COMP", oldcomp);
					jo.put("OLD_CVER", oldcover);
					jo.put("APKVSN", apkvsn);
					jo.put("JARVSN", jarvsn);
					jo.put("DATE", date);
					jo.put("CID", cid);
					jo.put("CPW", cpw);
					jo.put("UPWD", upwd);
					jo.put("CNAME", cname);
					jo.put("PID", pid);
					jo.put("NUM", num);
					jo.put("DEVICEID", deviceid);
					LogUtil.d(TAG, "保存的内容：" + jo.toString());
					Utils.saveRecomJsonInfo(localDirPaths[i] + "/" + DEVICE_FILE_NAME, jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.d(TAG, "第  " + i + " 个地址不能写");
			}
		}
	}

	/**
	 * Returns at most one entry, keyed "4". The map is empty when no store yields data that
	 * syncRegisterData accepts as current.
	 */
	public Map<String, Map<String, String>> queryAllDeviceInfo() {
		LogUtil.i("queryAllDeviceInfo", "queryAllDeviceInfo");
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		String apkVersion = MusicApplication.APK_VERSION;
		String jarVersion = MusicApplication.JAR_VERSION;
		String companyString = Settings.System.getString(mResolver, "4_COMP");

		// A null or empty 4_COMP, as removeCacheDate leaves it, means Settings.System has no
		// record. The file branch reads only the first directory marked usable, even if its file
		// is absent; in that case the entry is an empty map.
		if (companyString == null || companyString.equals("")) {
			LogUtil.i("queryAllDeviceInfo", "queryAllDeviceInfo   else");
			for (int j = 0, len = localDirPaths.length; j < len; j++) {
				if (cacheFileMap.get(j + "")) {
					Map<String, String> m = parseDeviceInfoFileToMap(localDirPaths[j] + "/" + DEVICE_FILE_NAME);
					map.put("" + 4, m);
					break;
				}
			}
		} else {
			LogUtil.i("queryAllDeviceInfo", "queryAllDeviceInfo  if");
			String comp = Settings.System.getString(mResolver, "4_COMP");
			String cver = Settings.System.getString(mResolver, "4_CVER");
			String oldcomp = Settings.System.getString(mResolver, "4_OLD_COMP");
			String oldcver = Settings.System.getString(mResolver, "4_OLD_CVER");
			String apkvsn = Settings.System.getString(mResolver, "4_APKVSN");
			String jarvsn = Settings.System.getString(mResolver, "4_JARVSN");
			String date = Settings.System.getString(mResolver, "4_DATE");
			String cid = Settings.System.getString(mResolver, "4_CID");
			String cpw = Settings.System.getString(mResolver, "4_CPW");
			String upwd = Settings.System.getString(mResolver, "4_UPWD");
			String cname = Settings.System.getString(mResolver, "4_CNAME");
			String pid = Settings.System.getString(mResolver, "4_PID");
			String num = Settings.System.getString(mResolver, "4_NUM");
			String deviceid = Settings.System.getString(mResolver, "4_DEVICEID");
			Map<String, String> m = new HashMap<String, String>();
			// APPNO is fixed to "4" here instead of being read back from 4_APPNO.
			m.put("APPNO", "4");
			m.put("COMP", comp);
			m.put("CVER", cver);
			m.put("OLD_COMP", oldcomp);
			m.put("OLD_CVER", oldcver);
			m.put("APKVSN", apkvsn);
			m.put("JARVSN", jarvsn);
			m.put("DATE", date);
			m.put("CID", cid);
			m.put("CPW", cpw);
			m.put("UPWD", upwd);
			m.put("CNAME", cname);
			m.put("PID", pid);
			m.put("NUM", num);
			m.put("DEVICEID", deviceid);
			map.put("" + 4, m);

			LogUtil.d(TAG, "从Settings.System获取设备数据");
		}

		// syncRegisterData may fill in or replace company fields in this same map and sets the
		// MusicApplication statics. When it returns true the caller gets an empty map. Example:
		// the resource company is "A" and the stored COMP is "B", so COMP is rewritten to "A", the
		// method returns true, and the result is cleared.
		if (syncRegisterData(map.get("" + 4))) {
			map.clear();
		}

		return map;

	}

	/**
	 * 同步应用程序中的注册数据
	 *
	 * @param data
	 * @return true需要清除注册数据，false不需要清除注册数据
	 */
	private boolean syncRegisterData(Map<String, String> data) {
		boolean needClear = false;
		// data is null when the file branch found no usable directory. A fresh map lets the
		// defaults below still be chosen and published.
		if (data == null) {
			data = new HashMap<String, String>();
		}
		String localComp = null;
		String localCover = null;
		String localOldComp = null;
		String localOldCover = null;
		if (data != null) {
			localComp = data.get("COMP");
			localCover = data.get("CVER");
			localOldComp = data.get("OLD_COMP");
			localOldCover = data.get("OLD_CVER");
		}
		String strCompany = mContext.getString(R.string.company);
		String strCoversion = mContext.getString(R.string.coversion);

		// With no company or version in resources, the stored values are trusted. If the stored
		// current pair is incomplete, both pairs fall back to the MusicApplication defaults and
		// the data is flagged for clearing.
		if (SteelDataType.isEmpty(strCompany) || SteelDataType.isEmpty(strCoversion)) {
			if (SteelDataType.isEmpty(localComp) || SteelDataType.isEmpty(localCover)) {
				data.put("COMP", MusicApplication.DEFALUT_COMPANY_NAME);
				data.put("CVER", MusicApplication.DEFALUT_COMPANY_VERSION);
				data.put("OLD_COMP", MusicApplication.DEFALUT_COMPANY_NAME);
				data.put("OLD_CVER", MusicApplication.DEFALUT_COMPANY_VERSION);
				needClear = true;
			} else {
				// The stored current pair is complete but the old pair is missing. The current
				// pair is copied into the old pair and into COMPANY_NAME and COMPANY_VERSION.
				// Example: COMP "B", CVER "2", no OLD_COMP gives OLD_COMP "B", OLD_CVER "2", and a
				// result of true.
				if (SteelDataType.isEmpty(localOldComp) || SteelDataType.isEmpty(localOldCover)) {
					MusicApplication.COMPANY_NAME = localComp;
					MusicApplication.COMPANY_VERSION = localCover;
					data.put("OLD_COMP", localComp);
					data.put("OLD_CVER", localCover);
					needClear = true;
				}
			}
		} else {
			// With resource values present, they win. Any mismatch with the stored current pair
			// overwrites it, including a null stored value, because equals(null) is false.
			if (!strCompany.equals(localComp) || !strCoversion.equals(localCover)) {
				data.put("COMP", strCompany);
				data.put("CVER", strCoversion);
				needClear = true;
			}
			// A missing old pair is seeded from the resources. This check is independent of the
			// one above, so both can set needClear.
			if (SteelDataType.isEmpty(localOldComp) || SteelDataType.isEmpty(localOldCover)) {
				data.put("OLD_COMP", strCompany);
				data.put("OLD_CVER", strCoversion);
				needClear = true;
			}
		}
		// The statics are published on every path, whether or not clearing is needed, so callers
		// see the reconciled values even when the returned map is emptied.
		MusicApplication.COMPANY = data.get("COMP");
		MusicApplication.VERSION = data.get("CVER");
		MusicApplication.COMPANY_NAME = data.get("OLD_COMP");
		MusicApplication.COMPANY_VERSION = data.get("OLD_CVER");
		return needClear;
	}

	/**
	 * 清除注册信息
	 */
	public void removeCacheDate() {
		// Keys are overwritten with empty strings rather than removed. The readers treat "" as
		// absent: 4_COMP is compared with "", and the serial must be longer than one character.
		if (cacheFileMap.get("3")) {
			Settings.System.putString(mResolver, "4_SN", "");
			Settings.System.putString(mResolver, "4_CHECK", "");
			Settings.System.putString(mResolver, "4_APPNO", "");
			Settings.System.putString(mResolver, "4_COMP", "");
			Settings.System.putString(mResolver, "4_CVER", "");
			Settings.System.putString(mResolver, "4_OLD_COMP", "");
			Settings.System.putString(mResolver, "4_OLD_CVER", "");
			Settings.System.putString(mResolver, "4_APKVSN", "");
			Settings.System.putString(mResolver, "4_JARVSN", "");
			Settings.System.putString(mResolver, "4_DATE", "");
			Settings.System.putString(mResolver, "4_CID", "");
			Settings.System.putString(mResolver, "4_CPW", "");
			Settings.System.putString(mResolver, "4_UPWD", "");
			Settings.System.putString(mResolver, "4_CNAME", "");
			Settings.System.putString(mResolver, "4_PID", "");
			Settings.System.putString(mResolver, "4_NUM", "");

			LogUtil.i("pupu", "removeCacheDate    " +
					Settings.System.getString(mResolver, "4_SN")
					);
		}

		// The whole directory is deleted, taking both .reg files and anything else in it.
		// isPathCanRw recreates it on the next probe.
		for (int i = 0, leg = localDirPaths.length; i < leg; i++) {
			if (cacheFileMap.get(i + "")) {
				File file = new File(localDirPaths[i]);
				try {
					if (file.exists()) {
						deleteFile(file);
						LogUtil.d(TAG, "删除文件：file.path = " + file.getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.d(TAG, "第  " + i + " 个地址不能写");
			}
		}
		// The recom json path is handled only if it exists, and CacheData's parsed data is cleared
		// only after that deletion.
		File jsonFile = new File("/data/data/com.lz.smart.music/files/recom/json");
		try {
			if (jsonFile.exists()) {
				deleteFile(jsonFile);
				CacheData.getInstance().clearParseGtData();
				LogUtil.d(TAG, "删除文件：file.path = " + jsonFile.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A path counts as usable if it already exists or mkdirs succeeds. Existence alone is enough;
	 * no write test is made. Any exception leaves the result false.
	 */
	private boolean isPathCanRw(String path) {
		boolean flag = false;
		File file = new File(path);
		try {
			if (file.exists()) {
				flag = true;
				LogUtil.d(TAG, "路径：file.path = " + file.getAbsolutePath() + " 是否存在： " + file.exists());

			} else {
				flag = new File(path).mkdirs();
				LogUtil.d(TAG, "路径不存在，需要创建： " + flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private Map<String, String> parseDeviceInfoFileToMap(String fileAllPath) {
		Map<String, String> map = new HashMap<String, String>();
		String strInfo = Utils.getLocalInfoData(fileAllPath);
		// getString throws JSONException for any missing key. The catch then keeps only the keys
		// put before it. Example: a file without DATE yields APPNO through JARVSN and nothing
		// after.
		if (strInfo != null && !strInfo.equals("")) {
			try {
				JSONObject jo = new JSONObject(strInfo);
				map.put("APPNO", jo.getString("APPNO"));
				map.put("COMP", jo.getString("COMP"));
				map.put("CVER", jo.getString("CVER"));
				map.put("OLD_COMP", jo.getString("OLD_COMP"));
				map.put("OLD_CVER", jo.getString("OLD_CVER"));
				map.put("APKVSN", jo.getString("APKVSN"));
				map.put("JARVSN", jo.getString("JARVSN"));
				map.put("DATE", jo.getString("DATE"));
				map.put("CID", jo.getString("CID"));
				map.put("CPW", jo.getString("CPW"));
				map.put("UPWD", jo.getString("UPWD"));
				map.put("CNAME", jo.getString("CNAME"));
				map.put("PID", jo.getString("PID"));
				map.put("NUM", jo.getString("NUM"));
				map.put("DEVICEID", jo.getString("DEVICEID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	private Map<String, String> parseCheckInfoFileToMap(String fileAllPath) {
		LogUtil.d(TAG, "从这个路径解析：" + fileAllPath);
		Map<String, String> map = new HashMap<String, String>();
		String strInfo = Utils.getLocalInfoData(fileAllPath);
		// An absent or empty file returns an empty map. As with device info, a missing key stops
		// parsing at that point, so a file lacking CHECK yields only SN and APPNO, and
		// queryAllCheckInfo skips it.
		if (strInfo != null && !strInfo.equals("")) {
			try {
				JSONObject jo = new JSONObject(strInfo);
				map.put("SN", jo.getString("SN"));
				map.put("APPNO", jo.getString("APPNO"));
				map.put("CHECK", jo.getString("CHECK"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 删除文件
	 *
	 * @param file 需要删除的文件
	 */
	private void deleteFile(File file) {
		// Deletion is recursive, children first, because File.delete does not remove a non-empty
		// directory. A path that is neither a file nor a directory is left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null on an I/O error; the directory delete is then attempted
			// directly.
			if (childFile == null || childFile.length == 0) {
				file.delete();
			} else {
				for (File f : childFile) {
					deleteFile(f);
				}
				file.delete();
			}
		}
	}

}
