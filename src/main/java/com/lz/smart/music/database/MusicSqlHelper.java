/*
 * Creates and versions the collect table that CollectDao reads and writes. The schema is a single
 * CREATE statement in CollectTableColumns, which onCreate runs when the database file is first
 * created.
 */
package com.lz.smart.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opens valvilin_music.db, a separate file from the names in ConstantSQLite, which holds only the
 * collect table.
 */
public class MusicSqlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "valvilin_music.db";
    private static final int DB_VERSION = 1;

    public MusicSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CollectTableColumns.CREATE_PLAY_RECORD_TABLE);
    }

    /**
     * Runs only when DB_VERSION is raised above the version stored in the file. It drops the
     * collect table and recreates it empty, so every collected song is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS collect");

        onCreate(db);

    }

    public static final class CollectTableColumns implements BaseColumns {

        /**
         * This field is not final, but CREATE_PLAY_RECORD_TABLE is built from it at class
         * initialization, and onUpgrade drops the literal name collect. The three must stay in
         * step.
         */
        public static String TABLE_NAME = "collect";

        public static final String AUTO_ID = "_id";
        public static final String SONG_ID = "songid";
        public static final String SONG_NAME = "songname";
        public static final String SINGER_NAME = "singername";
        public static final String PLAY_URL = "playurl";
        public static final String PLAY_LRC_URL = "playlrcurl";
        public static final String TYPE = "type";
        public static final String SOURCE = "source";
        public static final String PLAY_URL_SRC = "playurlsrc";
        // 比特流
        public static final String BITRATE = "bitrate";
        // 媒资类型
        public static final String PLAY_TYPE = "playtype";
        // 音量偏离比率
        public static final String VOLRATIO = "volratio";
        // 歌曲信息
        public static final String SONG_INFOR = "infor";
        // 媒资质量等级
        public static final String PLAY_RES_LEVEL = "playreslevel";

        /**
         * _id INTEGER PRIMARY KEY aliases SQLite's rowid, which normally gives a new row one more
         * than the largest existing id. CollectDao relies on this for its newest-first order and
         * for evicting the smallest id. songid has no unique constraint, and every other column is
         * TEXT, so numeric values come back as strings.
         */
        public static final String CREATE_PLAY_RECORD_TABLE = "CREATE TABLE "
                + TABLE_NAME
                + " (" + AUTO_ID + " INTEGER PRIMARY KEY," + SONG_ID
                + " TEXT,"
                + SONG_NAME + " TEXT," + SINGER_NAME + " TEXT," + PLAY_URL + " TEXT,"
                + PLAY_LRC_URL + " TEXT," + TYPE + " TEXT," + SOURCE + " TEXT,"
                + PLAY_URL_SRC + " TEXT," + BITRATE + " TEXT,"
                + PLAY_TYPE + " TEXT," + VOLRATIO + " TEXT," + SONG_INFOR + " TEXT," + PLAY_RES_LEVEL + " TEXT);";
    }

}
