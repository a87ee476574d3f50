/*
 * Checks this app's device registration record and asks a server whether the app or its loadable
 * module needs an upgrade. startCheckUpgrade runs the check at once against the locally stored
 * upgrade list. startCommUpgradeCheck loads device records if the application holds none, checks
 * at most once per calendar day, then clears the logging-in flag and broadcasts "mainNeedGoAhead".
 * Records sit in a map keyed by app number, with key "4" as this app's own entry; serial, check
 * mask, NUM and jar version live in MusicApplication statics and are persisted through
 * RegDataUtil. A 10020001 response may download and CRC-verify a jar module, or store APK upgrade
 * info on the application.
 */
package com.lz.smart.music.bz;

import android.content.Context;
import android.content.Intent;

import com.valvilin.base.data.check.CheckParameter;
import com.valvilin.base.data.check.ValvilinCRC32;
import com.valvilin.comm.message.ResponseData;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.bean.AppInfo;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.music.login.DeviceAssetsInfo;
import com.lz.smart.music.login.DeviceInfoOperate;
import com.lz.smart.music.login.RegDataUtil;
import com.lz.smart.net.HttpParaUtil;
import com.lz.smart.net.HttpParseUtil;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.util.DeviceUuidFactory;
import com.lz.smart.util.SharedPreferenceUtil;
import com.steel.tools.data.SteelDataType;
import com.steel.tools.util.SteelTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCheckBiz {

	private static final String TAG = "newUpgrade";
	private static final String FUN = "newUpgrade";

	private Context mContext;
	private MusicApplication mApplication;
	private RegDataUtil mRegDataUtil;
	/**
	 * Source of a fresh serial whenever MusicApplication.SN is empty.
	 */
	private DeviceUuidFactory uuidFactory = null;
	private HttpParaUtil mHttpParaUtil;
	private HttpParseUtil mHttpParseUtil;
	/**
	 * One instance reused by requestOnTheSameDay for both the stored and the current time, so the
	 * two conversions share its time zone.
	 */
	private Calendar calendar = null;
	/**
	 * Record under key "4", set by readDeviceInfo.
	 */
	private DeviceAssetsInfo curDevINfo;
	
	/**
	 * Filled only by readDeviceInfo; upgradeJar looks up entry "4" here to record a newly
	 * downloaded jar version.
	 */
	private Map<String, DeviceAssetsInfo> deviceInfoMap;
	public DeviceCheckBiz(Context context) {
		mRegDataUtil = new RegDataUtil(context);
		init(context);
	}

	/**
	 * Uses the caller's RegDataUtil instead of creating one.
	 */
	public DeviceCheckBiz(Context context, RegDataUtil mUtil) {
		this.mRegDataUtil = mUtil;
		init(context);
	}

	/**
	 * The application context is cast to MusicApplication, so any other Application class makes
	 * construction fail with ClassCastException.
	 */
	private void init(Context context) {
		this.mContext = context;
		this.mApplication = (MusicApplication) context.getApplicationContext();
		this.mHttpParaUtil = new HttpParaUtil();
		this.mHttpParseUtil = new HttpParseUtil();
		this.uuidFactory = new DeviceUuidFactory(context);
		this.calendar = Calendar.getInstance();
	}

	
	/**
	 * 更新校验
	 * @return
	 */
	public boolean startCheckUpgrade() {
		// checkUpgrade clears this flag again inside its synchronized block once the request
		// returns, whatever the response.
		mApplication.setIsLogining(true);
		VoiceLog.logInfo(TAG, "====DeviceCheckBiz ===>> startCheckUpgrade");
		LogUtil.i(FUN, "DeviceCheckBiz *********************** startCheckUpgrade");

		// Guarantees a serial exists before the upgrade request is built.
		if (SteelDataType.isEmpty(MusicApplication.SN)) {

			MusicApplication.SN = uuidFactory.getDeviceUuid().toString();
		}
		// Uses the static local upgrade list and skips the once-per-day gate that
		// startCommUpgradeCheck applies.
		boolean result = checkUpgrade(DeviceInfoOperate
				.getLocalUpGradeListMap());

		VoiceLog.logInfo("MainActivity", "upgrade  dealRequestUpgrade " + result);
		
		return result;
	}

	public void startCommUpgradeCheck() {

		// Records are loaded only when the application has none cached, so later calls reuse the
		// first load.
		if (mApplication.getAllDeviceInfo() == null) {
			readDeviceInfo();
		} 

		// The flag reset and broadcast below run whether or not the day gate let a request go out.
		checkUpgradeOnTheOtherDay(DeviceInfoOperate
				.getUpGradeListMap(mApplication.getAllDeviceInfo()));
		mApplication.setIsLogining(false);
		VoiceLog.logInfo(FUN, "sendBroadcast  MainActivity.MAIN_NEED_GO_AHEAD");
		mContext.sendBroadcast(new Intent("mainNeedGoAhead"));
	}

	/**
	 * Loads all records via checkDeviceAssets, publishes them on the application, then handles a
	 * record that was just created from defaults: with no serial it generates one and inserts a
	 * check-info row, otherwise it stores the known serial in the device record.
	 */
	public void readDeviceInfo(){
		deviceInfoMap = checkDeviceAssets();
		mApplication.setAllDeviceInfo(deviceInfoMap);
		if (deviceInfoMap != null) {
			// checkDeviceAssets always returns a map holding key "4", so this lookup finds a
			// record.
			curDevINfo = deviceInfoMap.get("4");
		}

		LogUtil.i(FUN, "DeviceCheckBiz  特别 注意*********************** curDevINfo ="
				+ curDevINfo.getSN() + "   curDevINfo.getIsReg ="
				+ curDevINfo.getIsReg());

		VoiceLog.logInfo(FUN, "DeviceCheckBiz  特别 注意*********************** curDevINfo ="
				+ curDevINfo.getSN() + "   curDevINfo.getIsReg ="
				+ curDevINfo.getIsReg());

		if (curDevINfo != null) {
			// getIsReg is false only when checkDeviceAssets built the record from defaults during
			// this load.
			if (!curDevINfo.getIsReg()) {
				// 没有序列号
				if (SteelDataType.isEmpty(MusicApplication.SN)) {
					String newSN = uuidFactory.getDeviceUuid().toString();
					VoiceLog.logInfo(FUN,
							"startCommUpgradeCheck *****no SN create it &  sn ="
									+ newSN);
					LogUtil.i(FUN,
							"DeviceCheckBiz *********************** sn =" + newSN);
					curDevINfo.setSN(newSN);
					curDevINfo.setCheck(MusicApplication.CHECK);

					// Check-info row for app "4" pairing the new serial with the current check
					// mask.
					Map<String, String> checkInMap = new HashMap<String, String>();
					checkInMap.put("sn", newSN);
					checkInMap.put("appno", "4");
					checkInMap.put("check_mask",
							MusicApplication.CHECK);
					LogUtil.d(FUN, "=== NUM = " + checkInMap.get("num")
							+ "=== SN = " + newSN + "=== APPNO = "
							+ "4" + "=== CHECK_MASK = "
							+ MusicApplication.CHECK);
					MusicApplication.SN = newSN;

					mRegDataUtil.insertSmartCheckInfo(checkInMap);

				} else {
					// Serial already known but the record is new, so the serial is written into
					// the stored device record.
					DeviceAssetsInfo devInfo = deviceInfoMap.get("4");
					devInfo.setSN(MusicApplication.SN);
					LogUtil.d(FUN, "getSN = " + MusicApplication.SN);
					mRegDataUtil.insertDeviceInfo(devInfo);
					LogUtil.d(FUN, "getSN = " + MusicApplication.SN + ", num = "
							+ MusicApplication.NUM);
				}

			} else {
				VoiceLog.logInfo(
						FUN,
						"startCommUpgradeCheck *****have SN  set it   MusicApplication.SN ="
								+ MusicApplication.SN);
				LogUtil.i(FUN,
						"startCommUpgradeCheck *****have SN  set it   MusicApplication.SN ="
								+ MusicApplication.SN + "    MusicApplication check = " +
								MusicApplication.CHECK);
			}
		}
	}
	
	/**
	 * Sends the upgrade request only on the first call of a calendar day.
	 */
	public void checkUpgradeOnTheOtherDay(List<Map<String, String>> upGradeList) {

		if (!requestOnTheSameDay()) {
			checkUpgrade(upGradeList);
		}
	}

	/**
	 * 每天请求一次更新
	 * 
	 * @return
	 */
	public boolean requestOnTheSameDay() {

		// Compares the stored and current times by year, month and day in the calendar's time
		// zone, not by elapsed hours. Example: last request 23:50 on the 3rd, now 00:10 on the
		// 4th; the day numbers differ, so the result is false although only 20 minutes passed, and
		// a second call later on the 4th returns true.
		boolean isOnTheSameDay = true;
		LogUtil.d(FUN, "====requestOnTheSameDay=====");

		// 获取上次保存的时间
		long lastRequestUpgradeTime = SharedPreferenceUtil
				.getLong("lastRequestTime");
		calendar.setTimeInMillis(lastRequestUpgradeTime);
		int lastRequestDate = calendar.get(Calendar.DAY_OF_MONTH);
		// MONTH is zero-based, hence +1; the shift is the same on both sides, so it only affects
		// the logged value.
		int lastRequestMonth = calendar.get(Calendar.MONTH) + 1;
		int lastRequestYear = calendar.get(Calendar.YEAR);
		LogUtil.d(FUN, "====lastRequestUpgradeTime=" + lastRequestUpgradeTime
				+ "/" + lastRequestDate + "/" + lastRequestMonth + "/"
				+ lastRequestYear);

		// 获取当前的时间
		long currentRequestTime = System.currentTimeMillis();
		calendar.setTimeInMillis(currentRequestTime);
		int currentReuqestDate = calendar.get(Calendar.DAY_OF_MONTH);
		int currentRequestMonth = calendar.get(Calendar.MONTH) + 1;
		int currentRequestYear = calendar.get(Calendar.YEAR);
		LogUtil.d(FUN, "====currentRequestTime=" + currentRequestTime + "/"
				+ currentReuqestDate + "/" + currentRequestMonth + "/"
				+ currentRequestYear);

		if (lastRequestYear != currentRequestYear
				|| lastRequestMonth != currentRequestMonth
				|| lastRequestDate != currentReuqestDate) {
			// 如果不在同一天，更新时间为当前时间。
			SharedPreferenceUtil.putLong("lastRequestTime",
					currentRequestTime);
			isOnTheSameDay = false;
		}

		LogUtil.d(FUN, "====是否为同一天=" + isOnTheSameDay);
		VoiceLog.logInfo(FUN, "====request in the same day　??=" + isOnTheSameDay);
		return isOnTheSameDay;
	}

	/**
	 * 获取设备信息
	 */
	public Map<String, DeviceAssetsInfo> checkDeviceAssets() {

		LogUtil.d(FUN, "==== checkDeviceAssets=====");
		VoiceLog.logInfo(FUN, "==== checkDeviceAssets=====");

		// Stored device rows are read into the map only when the check-info table has rows; an
		// empty table leaves the map empty, so record "4" is rebuilt from defaults and inserted
		// again. Check info for "4" supplies SN and CHECK; without it SN becomes null, which makes
		// readDeviceInfo create a new serial.
		Map<String, DeviceAssetsInfo> deviceInfoMap = new HashMap<String, DeviceAssetsInfo>();
		DeviceAssetsInfo curInfo = null;
		Map<String, AppInfo> checkInfo = mRegDataUtil.queryAllCheckInfo();
		Map<String, Map<String, String>> musicInfoMap = mRegDataUtil
				.queryAllDeviceInfo();
		if (checkInfo.size() > 0) {
			for (Map.Entry<String, Map<String, String>> track : musicInfoMap
					.entrySet()) {
				DeviceAssetsInfo inf = new DeviceAssetsInfo(track.getValue());
				deviceInfoMap.put(track.getKey(), inf);
			}
			
			AppInfo appInfo = checkInfo.get("4");
			LogUtil.d(FUN, "musicInfoMap.size() = " + musicInfoMap.size());
			if (appInfo != null) {
				MusicApplication.SN = appInfo.getSn();
				MusicApplication.CHECK = appInfo.getCheck();
				LogUtil.d(FUN, "old data: sn = " + MusicApplication.SN
						+ ", check = " + MusicApplication.CHECK);
				VoiceLog.logInfo(FUN, "old data: sn = " + MusicApplication.SN
						+ ", check = " + MusicApplication.CHECK);
			} else {
				VoiceLog.logInfo(FUN, "====no SN  create it=====");
				MusicApplication.SN = null;
			}
		}
		LogUtil.i(FUN, "deviceInfoMap.size() = " + deviceInfoMap.size());

		if (deviceInfoMap.size() > 0) {
			curInfo = deviceInfoMap.get("4");
			if (curInfo != null) {
				LogUtil.i(FUN, "curInfo getApkVersion = "
						+ curInfo.getApkVersion() + " getNum = " + curInfo.getNum());
			}
		}

		// No record for "4": one is built from parseAssetsMusicMap, stored and marked
		// unregistered; an existing record is marked registered. NUM is copied from the record in
		// both cases.
		if (curInfo == null) {
			LogUtil.d(FUN, "device has no ret, need insert db");

			HashMap<String, String> inMap = parseAssetsMusicMap();
			curInfo = new DeviceAssetsInfo(inMap);
			MusicApplication.CHECK = curInfo.getCheck();
			LogUtil.d(FUN, "chek = " + MusicApplication.CHECK);
			
			// The row is written before setSN and setIsReg, so those two values are applied to the
			// in-memory record after the write.
			mRegDataUtil.insertDeviceInfo(curInfo);
			curInfo.setSN(MusicApplication.SN);
			curInfo.setIsReg(false);
			deviceInfoMap.put("4", curInfo);
			MusicApplication.NUM = curInfo.getNum();
		} else {
			curInfo.setIsReg(true);
			MusicApplication.NUM = curInfo.getNum();
		}

		return deviceInfoMap;
	}

	/*
	 * 生成用于设备信息表的配置
	 */
	private HashMap<String, String> parseAssetsMusicMap() {
		// Default record for app "4", passed straight to the DeviceAssetsInfo constructor: version
		// and company fields come from MusicApplication statics, password, NUM and CID start
		// blank, and the device id comes from DeviceInfoOperate.
		HashMap<String, String> result = new HashMap<String, String>();
		
		result.put("CNAME", "\u8baf\u98de\u97f3\u4e50");
		result.put("APPNO", "4");
		result.put("CHECK", MusicApplication.CHECK);
		result.put("PID", "4");
		result.put("COMP", MusicApplication.COMPANY);
		result.put("CVER", MusicApplication.VERSION);
		result.put("OLD_COMP", MusicApplication.COMPANY_NAME);
		result.put("OLD_CVER", MusicApplication.COMPANY_VERSION);
		result.put("CPW", "");
		result.put("DATE", "20150204");
		result.put("UPWD", "");
		result.put("NUM", "");
		result.put("CID", "");
		result.put("APKVSN", MusicApplication.APK_VERSION);

		result.put("JARVSN", MusicApplication.JAR_VERSION);

		String deviceid = DeviceInfoOperate.getDeviceid(mContext);
		
		result.put("DEVICEID", deviceid);

		return result;
	}

	/**
	 * 更新校验操作
	 * @param upGradeList
	 * @return
	 */
	private boolean checkUpgrade(List<Map<String, String>> upGradeList) {
		// Holding the application's synchronizedObject makes concurrent checks from either start
		// method run one at a time. Stored APK info is cleared first, so a failed or empty
		// response leaves none. A null or empty response only clears the logging-in flag and
		// returns false, leaving the upgrade result untouched.
		boolean result = false;
		LogUtil.i(FUN, "校验升级");
		VoiceLog.logInfo(FUN, " checkUpgrade ");
		LogUtil.d(FUN, " checkUpgrade ");
		synchronized (mApplication.synchronizedObject) {
			mApplication.setApkUpdataInfo(null);
			LogUtil.d(FUN, "  send upgrade action  ");
			VoiceLog.logInfo(FUN, "   send upgrade action  ");
			ResponseData response = VoiceRequestTools
					.getInstance()
					.httpCommPost(
							2,
							mHttpParaUtil.getUpgradePara(mContext, upGradeList));
			LogUtil.d(FUN, "checkUpgrade response =  " + response);

			if (!SteelTools.isEmpty(response)) {
				VoiceLog.logInfo(FUN,
						"checkUpgrade response code = " + response.getCode());
				LogUtil.d(FUN,
						"checkUpgrade response code =" + response.getCode());
				switch (response.getCode()) {
				// Upgrade data present: the method returns true, handles each module entry, then
				// adopts the server's "key" as the new check mask and persists it for app "4".
				case 10020001:
					VoiceLog.logInfo(FUN, "checkUpgradee had upgrade");
					LogUtil.d(FUN, "checkUpgrade had upgrade");
					result = true;
					List<UpgradeInfo> updataList = mHttpParseUtil
							.parseUpgradeResponse(response);
					String newerCheck = (String) response
							.getInfoData().get("key");
					int count = updataList.size();
					LogUtil.d(FUN, "checkUpgrade had upgrade updataList.size =>"
							+ count);
					VoiceLog.logInfo(FUN,
							"checkUpgrade had upgrade updataList.size =>"
									+ count);

					for (int k = 0; k < count; k++) {
						UpgradeInfo info = updataList.get(k);
						// A non-numeric code throws NumberFormatException out of checkUpgrade,
						// skipping the rest of the block, including the flag reset.
						int code = Integer.valueOf(info.getCode());
						LogUtil.d(
								FUN,
								"checkUpgrade had upgrade info =>"
										+ info.getCode());
						VoiceLog.logInfo(
								FUN,
								"checkUpgrade had upgrade info =>"
										+ info.getCode());
						// Only codes 1002 and 1003 trigger a jar download; entries for modules
						// other than the jar and APK ones are ignored.
						if (info.getModule().equals(MusicApplication.JARMODULE)
								&& (code == 1002 || code == 1003)) {
							// jar 模块需要升级时下载
							upgradeJar(info.getUrl(), info.getModulevsn(),
									info.getCheckcode());
						} else if (info.getModule().equals(
								MusicApplication.APKMODULE)) {
							// With several APK entries the last one decides what stays stored on
							// the application.
							if (code == 1002 || code == 1003) {
								VoiceLog.logInfo(FUN, "== had upgradeInfo,save it ==");
								mApplication.setApkUpdataInfo(info);
							} else {
								VoiceLog.logInfo(FUN, "==no upgradeInfo ==");
								mApplication.setApkUpdataInfo(null);
							}
						}
					}

					if (count == 0) {
						// 当模块个数等于0时，需要更改升级状态
						mApplication.setUpgradeResult(true);
					}
					MusicApplication.CHECK = newerCheck;
					LogUtil.i(FUN, "DeviceCheckBiz ===>> newer CHECK = "
							+ newerCheck);
					VoiceLog.logInfo(FUN, "DeviceCheckBiz  newer CHECK ==> "
									+ newerCheck);
					mRegDataUtil.updateCheckByAppno("4", newerCheck);
					mApplication.setUpgradeResult(true);
					break;
				// Success without upgrade data: returns true with no APK info stored.
				case 10020002:
					VoiceLog.logInfo(FUN, " request upgrade and no upgrade ");
					result = true;
					mApplication.setApkUpdataInfo(null);
					// 请求升级成功，不用更新
					mApplication.setUpgradeResult(true);
					break;
				// Any other code returns false, yet the upgrade result is still marked true.
				default:
					VoiceLog.logInfo(FUN, " request upgrade fail");
					mApplication.setApkUpdataInfo(null);
					// 都将升级状态改为已经升级
					mApplication.setUpgradeResult(true);
					break;
				}
			}
			mApplication.setIsLogining(false);
		}

		return result;
	}

	/**
	 * 下载jar包
	 * @param url
	 * @param jarvsn
	 * @param checkcode
	 */
	private void upgradeJar(String url, String jarvsn, String checkcode) {
		// Downloads the module into memory, verifies its CRC against the server's checkcode and
		// only then overwrites mediaplayer.dex in the app's files directory. After writing, the
		// new version goes into record "4", MusicApplication.JAR_VERSION and the store. Any
		// failure is logged and swallowed; both streams are closed in finally.
		InputStream inStream = null;
		FileOutputStream fos = null;
		
		LogUtil.i(FUN, "===jar===" + url + ",jarvsn = " + jarvsn);
		String rootPath = "/data/data/com.lz.smart.music/files";
		try {
			String destPath = rootPath + "/" + "mediaplayer.dex";
			File temFile = new File(rootPath);
			if (!temFile.exists()) {
				temFile.mkdirs();
			}
			File destFile = new File(destPath);
			destFile.deleteOnExit();
			
			URL jarUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) jarUrl
					.openConnection();
			inStream = conn.getInputStream();
			
			Object[] obj = checkJarLocal(inStream, checkcode);
			boolean checkResult = SteelDataType.getBoolean(obj[0]);
			LogUtil.i(FUN, "==check=result===" + checkResult);
			// On a CRC mismatch nothing is written, so the existing file stays in place.
			if (checkResult) {
				if (obj[1] != null) {
					byte[] bt = (byte[]) obj[1];
					fos = new FileOutputStream(destPath);
					fos.write(bt);
					LogUtil.i(FUN, "upgrade jar success===");
					// Separate try so a failure while recording the version is logged without
					// affecting the jar file already written.
					try {
						
						DeviceAssetsInfo info = deviceInfoMap.get("4");
						info.setJarVersion(jarvsn);
						MusicApplication.JAR_VERSION = jarvsn;
						LogUtil.d(FUN, "jarSvn = " + jarvsn);
						mRegDataUtil.insertDeviceInfo(info);
						LogUtil.i(FUN, "=== update jar vision to regfile success===" + jarvsn);
					} catch (Exception e) {
						LogUtil.e(FUN, "=== update jar =exception===="
								+ e.getMessage());
					}
				}

			} else {
				LogUtil.e(FUN, "crc验证失败，download error jar");
			}

		} catch (Exception e) {
			LogUtil.e(FUN, "=== update jar =exception====" + e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the whole stream in 1 KB chunks, computes a ValvilinCRC32 value and compares it with
	 * the server code. Returns a two-slot array: slot 0 the Boolean match, slot 1 the bytes, or
	 * null when the stream is null or reading failed. A failure after reading leaves the bytes set
	 * but the match false.
	 */
	private Object[] checkJarLocal(InputStream inputstream, String checkcodeSvr) {
		LogUtil.i(FUN, "==servic checkcode =" + checkcodeSvr);
		boolean result = false;
		Object[] obj = new Object[2];
		byte[] jarByte = null;
		if (inputstream != null) {
			CheckParameter param = new CheckParameter();
			ValvilinCRC32 crc = new ValvilinCRC32(param);
			try {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// 创建存放文件内容的数组
				byte[] buff1 = new byte[1024];
				// 所读取的内容使用n来接收
				int n;
				// 当没有读取完时,继续读取,循环
				while ((n = inputstream.read(buff1)) != -1) {
					// 将读取的内容，写入到output中
					outStream.write(buff1, 0, n);
				}
				// 将在内存中缓存的数据取出，赋值给byte[]
				jarByte = outStream.toByteArray();
				if (jarByte != null) {
					crc.update(jarByte);
					long checkcodeNew = crc.getLongValue();
					LogUtil.i(FUN, "==local=checkcode====" + checkcodeNew);
					// The server code is trimmed and converted with SteelDataType.getLong before
					// the equality test; a null checkcodeSvr throws here and is caught below,
					// leaving the result false.
					if (SteelDataType.getLong(checkcodeSvr.trim()) == checkcodeNew) {
						result = true;
					}
				}
			} catch (Exception e) {
				LogUtil.e(FUN, "down jar has Exception: " + e.getMessage());
			}
		} else {
			LogUtil.e(FUN, " inputstream = null");
		}
		LogUtil.e(FUN, "========  check jar end ============ result = "
				+ result);
		obj[0] = result;
		obj[1] = jarByte;
		return obj;
	}
}
