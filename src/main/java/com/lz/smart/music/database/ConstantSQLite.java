/*
 * Holds shared names for an SQLite database and a content-provider authority, plus column names
 * for two tables, a check-info table and a device-info table. Each table class builds its content
 * URI from the authority and its own table name.
 */
package com.lz.smart.music.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class ConstantSQLite {
    public static final String DATABASE_NAME = "smart.db";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME_OLD = "valvilin_smart.db";
    public static final String AUTHORITY = "com.valvilin.smart";
    /**
     * These are Android's standard cursor MIME prefixes, the first for a set of rows and the
     * second for a single row; a table-specific suffix is appended after them.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";

    public static final class SmartCheckInfo implements BaseColumns {
        /**
         * This field is not final, yet CONTENT_URI below is built from it once, when the class
         * initializes. Reassigning TABLE_NAME later leaves the URI unchanged.
         */
        public static String TABLE_NAME = "smart_check_info";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final String AUTO_ID = "_id";
        public static final String SN = "sn";
        public static final String CHECK_MASK = "check_mask";
        public static final String APPNO = "appno";
    }

    public static final class DeviceCheckInfo implements BaseColumns {
        /**
         * As in SmartCheckInfo, CONTENT_URI keeps whatever name this field had when the class
         * initialized.
         */
        public static String TABLE_NAME = "device_info";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final String AUTO_ID = "_id";
        public static final String APPNO = "appno";// 应用编号位
        public static final String PID = "pid";// 产品ID
        public static final String CID = "cid";// 公司id
        public static final String CPW = "cpw";// 公司密码
        public static final String COMPANY = "company";// 公司名
        public static final String COVSN = "covsn";// 公司版本号
        public static final String JARVSN = "jarvsn";// 系统jar包版本号
        public static final String BATCH = "batch";// 批次
        public static final String NUM = "num";// 编号
        public static final String APKVSN = "apkvsn";// 客户端apk版本号
        public static final String CNAME = "cname";/* 公司名 */
        public static final String UPWD = "upwd";
        public static final String DEVICEID = "deviceid";/* 设备id */
    }

}
