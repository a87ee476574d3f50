/*
 * Application subclass that prepares process-wide state at startup and shares it through static
 * fields and a private key-value map. onCreate runs a fixed sequence: screen metrics, crash
 * handler, storage-path fallback, preferences, logging, version lookup, device-check helper,
 * server login and play-mode labels. It then clears cached recommendation data when the package
 * version has changed, and reloads that data from local JSON. Login, upgrade, boot and activity
 * flags are stored as Booleans in _dataObj under string keys and read back through
 * SteelDataType.getBoolean. onTerminate reports online time measured from startTime and drops the
 * music list and tracked activities.
 */
package com.lz.smart.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.valvilin.comm.message.ResponseData;
import com.lz.smart.bz.SmartMusiciManage;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.UpgradeInfo;
import com.lz.smart.music.bz.DeviceCheckBiz;
import com.lz.smart.music.bz.RecomTypeBiz;
import com.lz.smart.music.login.DeviceAssetsInfo;
import com.lz.smart.net.HttpParseUtil;
import com.lz.smart.statistics.OperateMessageContansts;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.GetScreenSize;
import com.lz.smart.util.OperationUtils;
import com.lz.smart.util.PackageUtil;
import com.lz.smart.util.SharedPreferenceUtil;
import com.lz.smart.util.Utils;
import com.steel.tools.data.SteelDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicApplication extends Application {
	public static String DEFALUT_COMPANY_NAME = "SZLZ";
	public static String DEFALUT_COMPANY_VERSION = "B002";
	public static final String APPNO= "4";
	public static List<ValvilinMusicInfo> musicList = null;
	public static ArrayList<Activity> activities = new ArrayList<Activity>();
	public static float windowScaledDensity;
	public static int windowWidth;
	public static int windowHeight;
	public static String COMPANY_NAME = null;
	public static String COMPANY_VERSION = null;
	public static String COMPANY = null;
	public static String VERSION = null;
	public static String APK_VERSION = "";
	public static String JAR_VERSION = "999";
	public static String SN = "";
	public static String CHECK = "YtZKQCXKtwre";
	public static String DEVICEID = "";
	public static String NUM = "";
	public static String APKMODULE = "MUSICAPK";
	public static String JARMODULE = "MUSICJAR";
	public static String KEY = "SN";
	public static String VALUE = "VALUE";
	public static boolean isInternet = false;

	public static int isUsedXiri = 0;

	 /**
	  * Play-mode labels by index: 0 loop, 1 serial, 2 random and 3 single. They are filled from
	  * string resources by getModelText during onCreate and stay null until then.
	  */
	 public static String[] models = new String[4];

	private DeviceCheckBiz mCheckBiz = null;

	/**
	 * Holds flags and the device-info map under string keys. Each getter must use exactly the key
	 * string its setter writes, or it will read a different entry.
	 */
	private Map<String, Object> _dataObj = new HashMap<String, Object>();

	private UpgradeInfo updataInfo = null;

	/**
	 * Set during onCreate and handed to operateData in onTerminate as the start point of the
	 * reported online time.
	 */
	public long startTime = 0;

	private boolean upgradeResult = false;

	public Object synchronizedObject = new Object();

	@Override
	public void onCreate() {
		super.onCreate();
		new GetScreenSize(this);
		// Registered before the rest of onCreate runs, so exceptions thrown by the later startup
		// steps already reach this handler.
		MvUncaughtExceptionHandler crashHandler = MvUncaughtExceptionHandler
				.getUncaughtExceptionHandler();
		crashHandler.init(getApplicationContext());
		// The storage fallback is decided first but only logged after VoiceLog.startMusicLog has
		// run.
		boolean changeToData = reSetSdcard(); 
		SharedPreferenceUtil.init(this);		
		VoiceLog.startMusicLog();
		if (changeToData) {
			LogUtil.e("zhl","SDCARD cannt read/write, change to /data/data");
			VoiceLog.logError("MusicAppLication","SDCARD cannt read/write, change to /data/data");
		} 
		APK_VERSION = getVersion(this);
		startTime = System.currentTimeMillis();
		mCheckBiz = new DeviceCheckBiz(getApplicationContext());
		SmartMusiciManage.LoginIflyTekServer(this);
		getModelText();
		
		// isInternet is true only when the app_name resource equals the literal compared here, so
		// a build with any other app name gets false.
		if(getResources().getString(R.string.app_name).equals("讯飞音乐")){
			isInternet = true;
		}else{
			isInternet = false;
		}
		new SharedPreferenceUtil(this);
		String apkvsn=SharedPreferenceUtil.getString("packapkvsn");
		String packApkversion=PackageUtil.getApkVersion(this);
		LogUtil.d("MusicApplication", "历史版本="+apkvsn+" 当前版本="+packApkversion);
		// A changed package version invalidates the cached recommendation data
		if(apkvsn==null||apkvsn.equals("")||(!(apkvsn.equals(packApkversion)))){
			// For example, a stored "1.0.3" and a current "1.0.4" store "1.0.4" and delete the
			// cache. A missing or empty stored value is treated the same way as a changed one.
			SharedPreferenceUtil.putString("packapkvsn",packApkversion );
			String path = "/data/data/com.lz.smart.music/files/recom/json";
			// getParentFile of ".../recom/json" is ".../recom", so the whole recom directory is
			// deleted, not only the json folder.
			FileUtils.deleteFile(new File(path).getParentFile());
			LogUtil.d("MusicApplication", "清除分类、歌手数据");
		}
		// This runs after the purge, so on the first start after a version change the JSON files
		// are already gone and no cached data is loaded from them.
		getLocalCacheData();
	}
	
	public boolean getUpgradeResult() {
		return upgradeResult;
	}

	public void setUpgradeResult(boolean flag) {
		upgradeResult = flag;
	}

	/**
	 * Kept in _dataObj only, so the flag lasts for the life of the process and is lost on restart.
	 */
	public void setNotFirstPopUpgradeDialog(boolean flag) {
		_dataObj.put("IS_NOT_FIRST_POP_UPGRADE_DIALOG", flag);
	}

	public boolean isNotFirstPopUpgradeDialog() {
		return SteelDataType.getBoolean(_dataObj.get("IS_NOT_FIRST_POP_UPGRADE_DIALOG"));
	}

	// Falls back to internal storage when external storage is not mounted
	private boolean reSetSdcard(){
		// Only the MessageModel paths are rewritten; when external storage is mounted they keep
		// whatever values they already had.
		boolean changeToData = false;
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) 
		{
			MessageModel.SDCARD_PARTH = "/data/data/com.lz.smart.music/files";
			MessageModel.APK_DOWNLOAD_FILE_PATH = MessageModel.SDCARD_PARTH
					+ "/lzmusic/";
			// With the fallback, the download target becomes
			// /data/data/com.lz.smart.music/files/lzmusic/download/lzmusic.apk.
			MessageModel.APK_DOWNLOAD_FILE_ALL_PATH = MessageModel.SDCARD_PARTH
					+ "/lzmusic/" + "download/"
					+ "lzmusic" + ".apk";
			changeToData = true;
		}
		return changeToData;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Reports the time since startTime under the application-operation type before the
		// in-memory state is torn down.
		OperationUtils.operateData(this, OperateMessageContansts.APPLICATION_OPERATION, true, startTime, false, false, "讯飞音乐在线时长");
		
		// The list is emptied before the static reference is dropped, so any other holder of the
		// same list also sees it empty.
		if (musicList != null) {
			musicList.clear();
			musicList = null;
		}
		Utils.cleanActivities();
	}

	/**
	 * Reads versionName from the PackageManager entry for this package. If that lookup throws, it
	 * falls back to the apkvsn string resource.
	 */
	public static String getVersion(Context context) {
		String version;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = context.getResources().getString(R.string.apkvsn);
		}
		return version;
	}
	
	private void getModelText() {
		models[2]  = getResources().getString(R.string.music_random);
		models[1]  = getResources().getString(R.string.music_serial);
		models[0]  = getResources().getString(R.string.music_loop);
		models[3]  = getResources().getString(R.string.music_single);
	}

	public void setAllDeviceInfo(Map<String, DeviceAssetsInfo> deviceAssetsInfo) {
		this._dataObj.put("DEVICE_INFO", deviceAssetsInfo);
	}

	@SuppressWarnings("unchecked")
	public Map<String, DeviceAssetsInfo> getAllDeviceInfo() {
		Object obj = _dataObj.get("DEVICE_INFO");
		if (obj == null) {
			mCheckBiz.readDeviceInfo();
		}
		return (Map<String, DeviceAssetsInfo>) this._dataObj.get("DEVICE_INFO");
	}

	public void setIsLogining(boolean result) {
		this._dataObj.put("isLogining", result);
	}

	public boolean getIsLogining() {
		return SteelDataType.getBoolean(_dataObj.get("isLogining"));
	}

	public UpgradeInfo getApkUpdataInfo() {
		return updataInfo;
	}

	public void setApkUpdataInfo(UpgradeInfo info) {
		updataInfo = info;
	}

	public void setLoginResult(boolean result) {
		this._dataObj.put("LOGIN_MESSAGE_RESULT", result);
	}

	public boolean getLoginResult() {
		return SteelDataType.getBoolean(_dataObj.get("LOGIN_MESSAGE_RESULT"));
	}

	public boolean getIsBootOkServerStart() {
		return SteelDataType.getBoolean(_dataObj.get("isBootOkServerStart"));
	}

	public void setIsBootOkServerStart(boolean isBootOkServerStart) {
		this._dataObj.put("isBootOkServerStart", Boolean.valueOf(isBootOkServerStart));
	}

	public boolean getIsMainActivityOn() {
		return SteelDataType.getBoolean(_dataObj.get("isActivityOn"));
	}

	public void setIsMainActivityOn(boolean isActivityOn) {
		this._dataObj.put("isActivityOn", Boolean.valueOf(isActivityOn));
	}

	public boolean getIsNeedUpgrade() {
		return SteelDataType.getBoolean(_dataObj.get("isNeedUpgrade"));
	}

	public void setIsNeedUpgrade(boolean isNeedUpgrade) {
		LogUtil.d("zhl", "设置是否显示升级");
		this._dataObj.put("isNeedUpgrade", Boolean.valueOf(isNeedUpgrade));
	}
	
	/**
	 * Loads 1.json and then 2.json from the recommendation cache directory. Each file is parsed as
	 * a recommendation-type response and passed to setParseGtData, with 2.json handed over after
	 * 1.json. A missing or empty file is skipped.
	 */
	private void getLocalCacheData(){
		LogUtil.d("zhl", "第一次添加本地缓存");
		HttpParseUtil _parseUtil = HttpParseUtil.getInstance();
		String path =  "/data/data/com.lz.smart.music/files/recom/json/1.json";
		ParseData tempData = null;
		String result = Utils.getLocalInfoData(path);
		if (result != null && !result.equals("")) {
			ResponseData tempResult = new ResponseData(
					result);
			if (tempResult != null) {
				tempData = _parseUtil
						.parseRecomTypeResponse(tempResult);
				CacheData.getInstance().setParseGtData(tempData);
			}

		}
		
		path =  "/data/data/com.lz.smart.music/files/recom/json/2.json";
		result = Utils.getLocalInfoData(path);
		if (result != null && !result.equals("")) {
			ResponseData tempResult = new ResponseData(
					result);
			if (tempResult != null) {
				tempData = _parseUtil
						.parseRecomTypeResponse(tempResult);
				CacheData.getInstance().setParseGtData(tempData);
			}

		}

		// Runs whether or not either JSON file was found.
		RecomTypeBiz.cacheLocalBitmapMap();
	}
}
