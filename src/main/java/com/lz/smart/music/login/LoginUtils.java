/*
 * Starts device checks from the application's login flow, guarded by MusicApplication's isLogining
 * flag. The constructor builds a RegDataUtil and passes it with the context to a DeviceCheckBiz,
 * which both public methods call. setUpgradeValvilinServer sets the flag and runs the upgrade
 * check on a new thread. startLoginValvilinServer only reads the flag and stores the asset check
 * result in the application.
 */
package com.lz.smart.music.login;

import android.content.Context;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.bz.DeviceCheckBiz;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {
	private static final String TAG = "LoginUtils";
	private Context mContext;
	private DeviceCheckBiz deviceCheck;

	private RegDataUtil mRegDataUtil;
	private MusicApplication mMusicApplication;

	public LoginUtils(Context context){
		this.mContext = context;
		// The cast requires the application class to be MusicApplication, or a ClassCastException
		// is thrown.
		mMusicApplication = (MusicApplication) context.getApplicationContext();
		mRegDataUtil = new RegDataUtil(context);
		deviceCheck = new DeviceCheckBiz(mContext, mRegDataUtil);
	}
	public void setUpgradeValvilinServer() {
		LogUtil.d("newUpgrade","====setUpgradeValvilinServer=====mMusicApplication.getIsLogining()"+mMusicApplication.getIsLogining());
		// The flag is set before the thread starts and nothing here clears it, so later calls do
		// nothing until other code resets it.
		if (!mMusicApplication.getIsLogining()) {
			mMusicApplication.setIsLogining(true);
			LogUtil.d("newUpgrade","====startCommUpgradeCheck=====统一升级接口");
			// Runs the upgrade check off the calling thread, so the caller returns at once.
			new Thread() {
				public void run() {
					deviceCheck.startCommUpgradeCheck();
				}
			}.start();
		}
	}
	/**
	 * Unlike setUpgradeValvilinServer, this neither sets the isLogining flag nor starts a thread:
	 * device assets are checked on the caller's thread and only stored in the application.
	 */
	public void startLoginValvilinServer(){
		if (!mMusicApplication.getIsLogining()) {
			LogUtil.d("hy LogUtils","startLoginValvilinServer ");
			// Runs on the caller's thread and replaces the application's stored device asset data
			// with the check result.
			mMusicApplication.setAllDeviceInfo(deviceCheck.checkDeviceAssets());
			LogUtil.d(TAG, "start login and update");
			VoiceLog.logInfo(TAG, "======= startCommCheck() ========");
		} else {
			VoiceLog.logError(TAG, "is logining");
			LogUtil.e(TAG, "is logining");
		}
	}

	/**
	 * convert the device map to the proprietary key format
	 *
	 * @param myInfo
	 *            the device map data
	 * @return the proprietary format data
	 */
	private Map<String, String> getDeviceMap(Map<String, String> myInfo) {
		// Renames lowercase keys to upper-case ones, with "batch" stored as "DATE"; a missing key
		// gives a null value.
		Map<String, String> allArray = new HashMap<String, String>();
		allArray.put("CNAME", myInfo.get("cname"));
		allArray.put("APPNO", myInfo.get("appno"));
		allArray.put("COMP", myInfo.get("company"));
		allArray.put("CVER", myInfo.get("covsn"));
		allArray.put("APKVSN", myInfo.get("apkvsn"));
		allArray.put("JARVSN", myInfo.get("jarvsn"));
		allArray.put("CPW", myInfo.get("cpw"));
		allArray.put("DATE", myInfo.get("batch"));
		allArray.put("NUM", myInfo.get("num"));
		allArray.put("CID", myInfo.get("cid"));
		allArray.put("UPWD", myInfo.get("upwd"));
		allArray.put("PID", myInfo.get("pid"));
		allArray.put("DEVICEID", myInfo.get("deviceid"));
		return allArray;
	}
}
