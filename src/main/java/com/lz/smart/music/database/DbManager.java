/*
 * Keeps two content-provider tables keyed by appno: a check table holding sn, appno and
 * check_mask, and a device table holding asset and account fields. Each public write first looks
 * the appno up, then updates the matching rows or inserts a new one, so callers get an
 * insert-or-update. The returned int is either the provider's updated row count or the id taken
 * from the insert Uri by findUriById. Reads walk a cursor into maps keyed by appno, and every
 * query reuses the single mCursor field within its own call.
 */
package com.lz.smart.music.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.bean.AppInfo;
import com.lz.smart.music.login.DeviceAssetsInfo;
import com.steel.tools.data.SteelDataType;

import java.util.HashMap;
import java.util.Map;

public class DbManager {

	private static final String TAG = "MvDbManager";
	private ContentResolver mResolver;
	/**
	 * Holds whichever cursor the latest query opened; every query method reassigns it, including
	 * the private lookups that run inside the insert and update methods.
	 */
	private Cursor mCursor;
	private String FUN = TAG;

	/**
	 * Only the resolver is kept from the context; the context itself is not stored.
	 */
	public DbManager(Context context) {
		this.mResolver = context.getContentResolver();
	}

	/**
	 * Reads the sn, appno and check_mask keys from the map, and an absent key puts a null column
	 * value. An existing appno has all three columns overwritten and the result is the updated row
	 * count; otherwise the result is the new row id, or -1 when insert returns no Uri.
	 */
	public int insertSmartCheckInfo(Map<String, String> checkinfo) {
		ContentValues values = new ContentValues();
		values.put("sn", checkinfo.get("sn"));
		values.put("appno", checkinfo.get("appno"));
		values.put("check_mask", checkinfo.get("check_mask"));
		Map<String, String> queryResult = querryCheckInfoByAppno(checkinfo.get("appno"));
		int count;
		// The lookup returns an empty map both when no row matches and when the query throws, so
		// either case takes the insert branch.
		if (queryResult.size() > 0) {
			count = updateCheckInfoByAppno(checkinfo.get("appno"), checkinfo);
		} else {
			Uri ret = this.mResolver.insert(
					ConstantSQLite.SmartCheckInfo.CONTENT_URI, values);
			LogUtil.d(TAG, ">>>>>insertSmartCheckInfo: " + ret);
			count = findUriById(ret);
		}
		return count;
	}

	/**
	 * Builds one AppInfo per row, keyed by appno, so rows sharing an appno collapse into the last
	 * one read. A null cursor or an empty table yields an empty map.
	 */
	public Map<String, AppInfo> queryAllCheckInfo() {
		Map<String, AppInfo> map = new HashMap<String, AppInfo>();

		this.mCursor = this.mResolver.query(
				ConstantSQLite.SmartCheckInfo.CONTENT_URI, null, null, null,
				null);

		if ((this.mCursor != null) && (this.mCursor.getCount() > 0)) {
			for (this.mCursor.moveToFirst(); !this.mCursor.isAfterLast() ; this.mCursor
					.moveToNext()) {
				AppInfo info = new AppInfo();
				String appno = this.mCursor
						.getString(this.mCursor
								.getColumnIndex("appno"));
				info.setSn(this.mCursor
						.getString(this.mCursor
								.getColumnIndex("sn")));
                VoiceLog.logInfo("ququ", "从Settings.System获取的 SN = " + this.mCursor
                        .getColumnIndex("sn"));
				info.setAppno(appno);
				info.setCheck(this.mCursor
						.getString(this.mCursor
								.getColumnIndex("check_mask")));
				map.put(appno, info);
			}
			LogUtil.d(TAG, ">>>>>play record size = " + map);
			this.mCursor.close();
		}

		return map;
	}

	/**
	 * For an existing appno only check_mask changes and sn is left as stored. With no row, a full
	 * row is inserted using the application-wide MusicApplication.SN. For example, if the insert
	 * Uri has path segments [table, 5], the method returns 5.
	 */
	public int updateCheckByAppno(String appno, String check_mask) {
		ContentValues value = new ContentValues();
		value.put("check_mask", check_mask);

		Map<String, String> queryResult = querryCheckInfoByAppno(appno);
		int count;
		if (queryResult.size() > 0) {
			count = 
					this.mResolver.update(ConstantSQLite.SmartCheckInfo.CONTENT_URI,
					        value, "appno=?", new String[] { appno });
		} else {
			ContentValues values = new ContentValues();
			values.put("sn", MusicApplication.SN);
			values.put("appno", appno);
			values.put("check_mask", check_mask);
			Uri ret = this.mResolver.insert(
					ConstantSQLite.SmartCheckInfo.CONTENT_URI, values);
			LogUtil.d(TAG, ">>>>>insertSmartCheckInfo: " + ret);
			count = findUriById(ret);
		}
		
		LogUtil.d(TAG, "=== updateCheckByAppno BySn: " + count);
		return count;
	}

	/**
	 * Returns the last matching row as a string map, or an empty map when nothing matches. Callers
	 * use its size to choose between update and insert.
	 */
	private Map<String, String> querryCheckInfoByAppno(String appno) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			this.mCursor = this.mResolver.query(
					ConstantSQLite.SmartCheckInfo.CONTENT_URI,
					null,
					"appno=?",
					new String[] { appno }, null);

			if ((this.mCursor != null) && (this.mCursor.getCount() > 0)) {
				for (this.mCursor.moveToFirst(); !this.mCursor.isAfterLast() ; this.mCursor
						.moveToNext()) {
					// A fresh map is created for each row, so only the last matching row's values
					// are returned.
					values = new HashMap<String, String>();
					values.put("sn", this.mCursor.getString(this.mCursor
							.getColumnIndex("sn")));
					values.put("appno", this.mCursor
							.getString(this.mCursor
									.getColumnIndex("appno")));
					// check_mask is read as an int and turned back into text, so a stored 3 comes
					// back as "3".
					values.put("check_mask", this.mCursor.getInt(this.mCursor.getColumnIndex("check_mask")) + "");
				}
				LogUtil.d(TAG, ">>>>>checkinfo size = ");
				this.mCursor.close();
			} else {
				LogUtil.d(TAG, ">>>>>nothing in checkinfo table");
				VoiceLog.logInfo(FUN, ">>>>>nothing in checkinfo table");
			}

		} catch (Exception e) {
		}

		return values;
	}

	/**
	 * Writes all three columns, appno included, to every row whose appno equals the argument, and
	 * returns the count the provider reports.
	 */
	private int updateCheckInfoByAppno(String appno, Map<String, String> value) {
		ContentValues values = new ContentValues();
		values.put("sn", value.get("sn"));
		values.put("appno", value.get("appno"));
		values.put("check_mask", value.get("check_mask"));

		int count = this.mResolver.update(ConstantSQLite.SmartCheckInfo.CONTENT_URI,
				values, "appno=?", new String[] { appno });
		LogUtil.d(TAG, ">>>>>updateDeviceInfoByAppno: " + count);
		return count;
	}

	/**
	 * Builds the complete insert row from DeviceAssetsInfo, storing getDate in the batch column
	 * and getCoVersion in covsn. Its appno decides between updating the existing rows and
	 * inserting this row.
	 */
	public int insertDeviceInfo(DeviceAssetsInfo info) {
		ContentValues values = new ContentValues();
		values.put("appno",
				info.getAppno());
		values.put("company",
				info.getCompany());
		values.put("covsn",
				info.getCoVersion());
		values.put("jarvsn",
				info.getJarVersion());
		values.put("apkvsn",
				info.getApkVersion());
		values.put("batch",
				info.getDate());
		values.put("cid", info.getCid());
		values.put("cpw", info.getCpw());
		values.put("upwd", info.getUpwd());
		values.put("cname",
				info.getCname());
		values.put("num", info.getNum());
		values.put("pid", info.getPid());
		values.put("deviceid", info.getDeviceid());
		int count;
		// The lookup's map is used only for its size here; its contents are not read.
		HashMap<String, String> queryResult = querryDeviceInfoByAppno(info
				.getAppno());
		if (queryResult.size() > 0) {
			count = updateDeviceInfoByAppno(info.getAppno(), info);
		} else {
			Uri ret = this.mResolver.insert(
					ConstantSQLite.DeviceCheckInfo.CONTENT_URI, values);
			count = findUriById(ret);
		}
		return count;
	}

	/**
	 * Nests each device row under its appno, using upper-case keys that differ from the column
	 * names. For example, batch becomes DATE, company becomes COMP and covsn becomes CVER.
	 */
	public Map<String, Map<String, String>> queryAllDeviceInfo() {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

		this.mCursor = this.mResolver.query(
				ConstantSQLite.DeviceCheckInfo.CONTENT_URI, null, null, null,
				null);

		if ((this.mCursor != null) && (this.mCursor.getCount() > 0)) {
			for (this.mCursor.moveToFirst(); !this.mCursor.isAfterLast() ; this.mCursor
					.moveToNext()) {
				Map<String, String> values = new HashMap<String, String>();
				values.put("APPNO", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("appno")));
				values.put("COMP", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("company")));
				values.put("CVER", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("covsn")));
				values.put("APKVSN", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("apkvsn")));
				values.put("JARVSN", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("jarvsn")));
				values.put("DATE", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("batch")));
				values.put("CID", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cid")));
				values.put("CPW", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cpw")));
				values.put("UPWD", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("upwd")));
				values.put("CNAME", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cname")));
				values.put("PID", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("pid")));
				values.put("NUM", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("num")));
				values.put("DEVICEID", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("deviceid")));
				// A later row with the same appno replaces the earlier entry.
				map.put(values.get("APPNO"), values);
				LogUtil.d(TAG, "== device info size = "
						+ map.size());
			}

			this.mCursor.close();
		}

		return map;
	}

	/**
	 * Used only by insertDeviceInfo as an existence check. Keys are the lower-case column names
	 * except DEVICEID, and company is read as an int and turned back into text.
	 */
	private HashMap<String, String> querryDeviceInfoByAppno(String appno) {
		this.mCursor = this.mResolver.query(
				ConstantSQLite.DeviceCheckInfo.CONTENT_URI,
				null,
				"appno=?",
				new String[] { appno }, null);

		// Starts empty so a null cursor or a missing appno reports size 0 to the caller.
		HashMap<String, String> values = new HashMap<String, String>();
		if ((this.mCursor != null) && (this.mCursor.getCount() > 0)) {
			for (this.mCursor.moveToFirst(); !this.mCursor.isAfterLast() ; this.mCursor
					.moveToNext()) {
				values = new HashMap<String, String>();
				values.put("appno", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("appno")));
				values.put("company", this.mCursor
						.getInt(this.mCursor
								.getColumnIndex("company")) + "");
				values.put("covsn", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("covsn")));
				values.put("apkvsn", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("apkvsn")));
				values.put("jarvsn", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("jarvsn")));
				values.put("batch", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("batch")));
				values.put("cid", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cid")));
				values.put("cpw", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cpw")));
				values.put("upwd", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("upwd")));
				values.put("cname", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("cname")));
				values.put("pid", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("pid")));
				values.put("num", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("num")));
				values.put("DEVICEID", this.mCursor
						.getString(this.mCursor
								.getColumnIndex("deviceid")));
			}

			LogUtil.d(TAG, "== device info size = ");
			this.mCursor.close();
		} else {
			LogUtil.d(TAG, "== nothing in deviceinfo table");
			VoiceLog.logInfo(FUN, ">>>>>nothing in oldplayrecord table");
		}

		return values;
	}

	/**
	 * Updates every device column except appno, so the row keeps the key it was matched on. The
	 * result is the provider's count of changed rows.
	 */
	private int updateDeviceInfoByAppno(String appno, DeviceAssetsInfo info) {
		ContentValues value = new ContentValues();
		value.put("company",
				info.getCompany());
		value.put("covsn",
				info.getCoVersion());
		value.put("jarvsn",
				info.getJarVersion());
		value.put("apkvsn",
				info.getApkVersion());
		value.put("batch",
				info.getDate());
		value.put("cid",
				info.getCid());
		value.put("cpw",
				info.getCpw());
		value.put("upwd",
				info.getUpwd());
		value.put("cname",
				info.getCname());
		value.put("num",
				info.getNum());
		value.put("pid",
				info.getPid());
		value.put("deviceid",
				info.getDeviceid());
		int count = this.mResolver.update(
				ConstantSQLite.DeviceCheckInfo.CONTENT_URI, value,
				"appno=?", new String[] { appno });
		LogUtil.d(TAG, "== updateDeviceInfoByAppno: "
				+ count);
		return count;
	}

	/**
	 * A null selection deletes every row, so both tables are emptied, the device table first and
	 * then the check table.
	 */
	public void deleteSmartDatabases() {
		mResolver.delete(ConstantSQLite.DeviceCheckInfo.CONTENT_URI, null, null);
		mResolver.delete(ConstantSQLite.SmartCheckInfo.CONTENT_URI, null, null);
	}
	
	// Returns the row id from the inserted uri's second path segment; -1 if the insert failed.
	private int findUriById(Uri ret) {
		int id = -1;
		if (ret == null) {
			LogUtil.e(TAG, "== insert failure!");
		} else {
			String value = ret.getPathSegments().get(1);
			// An empty id segment returns 0 rather than -1, so callers can tell a Uri without an
			// id from a failed insert.
			if (TextUtils.isEmpty(value)) {
				LogUtil.e(TAG, "== insert failure!");
				id = 0;
			} else {
				LogUtil.i(TAG, "== insert success! the id is " + value);
				id = SteelDataType.getInteger(value);
			}
		}
		return id;
	}
}
