/*
 * Stores the user's collected songs in the collect table of MusicSqlHelper's database and mirrors
 * the whole table into CacheData's collect list. insertSong is the main path. It builds a row from
 * a song and asks isCollected whether that song id already has a row. It then either updates that
 * row or inserts a new one, first evicting the row with the smallest _id when the cached list
 * holds more than 200 songs, and finally reloads the cache through queryAllCollects. Every method
 * fetches a database from the helper and stores it in the shared mLocalDatabase field before using
 * it.
 */
package com.lz.smart.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.smart.log.LogUtil;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.database.MusicSqlHelper.CollectTableColumns;
import com.lz.smart.util.CacheData;
import com.lz.smart.util.StringUtils;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {

    private MusicSqlHelper helper;
    /**
     * Each method reassigns this to the database it just fetched, so it holds whichever handle was
     * obtained last, including the readable one fetched inside isCollected.
     */
    private SQLiteDatabase mLocalDatabase = null;
    private static final String TAG = "CollectDao";

    public CollectDao(Context context) {
        helper = new MusicSqlHelper(context);
    }

    /**
     * Returns the number of updated rows when the song id already has a row, or the new row id
     * when a row is inserted. It returns -1 when the song or its id is empty, and
     * SQLiteDatabase.insert also returns -1 on failure.
     */
    public long insertSong(ValvilinMusicInfo infor) {
        ContentValues values = null;

        long result = -1;
        if (!SteelDataType.isEmpty(infor) && !SteelDataType.isEmpty(infor.getSongId())) {

            values = new ContentValues();
            values.put(CollectTableColumns.SONG_ID, infor.getSongId());
            values.put(CollectTableColumns.SONG_NAME, infor.getSongName());
            // The singer list is flattened into one string; queryAllCollects reads it back as a
            // one-element list rather than splitting it again.
            values.put(CollectTableColumns.SINGER_NAME, StringUtils.geStringFromList(infor.getSingerList()));
            values.put(CollectTableColumns.TYPE, infor.getType());
            values.put(CollectTableColumns.SOURCE, infor.getSource());
            values.put(CollectTableColumns.PLAY_URL_SRC, infor.getPlayUrlSrc());
            values.put(CollectTableColumns.BITRATE, infor.getBitrate());
            values.put(CollectTableColumns.PLAY_TYPE, infor.getPlayType());
            values.put(CollectTableColumns.VOLRATIO, infor.getVolratio());
            values.put(CollectTableColumns.SONG_INFOR, infor.getInfo());
            values.put(CollectTableColumns.PLAY_RES_LEVEL, infor.getPlayReslevel());

            mLocalDatabase = helper.getWritableDatabase();
            // The cap check below uses the cached list as it was before this call; a null cache
            // becomes an empty list, so the check then sees a size of 0.
            List<ValvilinMusicInfo> allSongs = CacheData.getInstance().getAllCollects();
            if (allSongs == null) allSongs = new ArrayList<ValvilinMusicInfo>();
            boolean resultIsCollect = isCollected(infor.getSongId()); // 之前是否收藏过
            if (resultIsCollect) {
                LogUtil.d("Avery", "CollectDao->insertSong():更新数据: " + infor.getSongName() + "要插入的songId: " + infor.getSongId());
                result = mLocalDatabase.update(CollectTableColumns.TABLE_NAME, values, CollectTableColumns.SONG_ID + "=?",
                        new String[]{infor.getSongId()});
                // Reloading puts the whole table into the cache in newest-first order, so the
                // cache matches the table after the update.
                CacheData.getInstance().setAllCollects(queryAllCollects());
            } else {
                LogUtil.d("Avery", "CollectDao->insertSong():要插入数据 :" + infor.getSongName() + "要插入的songId: " + infor.getSongId());
                // 超过上限时删除最早收藏的一首
                if (allSongs.size() > 200) {
                    // _id is the table's integer primary key, so the smallest one belongs to the
                    // oldest remaining row. A row is deleted only if a cached song carries that
                    // _id; if none matches, nothing is evicted.
                    int minId = getMinIdFromTable();
                    for (ValvilinMusicInfo music : allSongs) {
                        if (!SteelDataType.isEmpty(music) && minId == music.getId()) {
                            delectSong(music.getSongId());
                            break;
                        }
                    }
                }
                result = mLocalDatabase.insert(CollectTableColumns.TABLE_NAME, null, values);
                // Reloading here also drops any song evicted above from the cache.
                CacheData.getInstance().setAllCollects(queryAllCollects());
            }
            LogUtil.d("Avery", "CollectDao->insertSong():总的size = " + allSongs.size());
        }
        return result;
    }

    /**
     * Reads every row newest first (_id descending) into song objects. Returns null, not an empty
     * list, when the table is empty or the cursor is null, so callers and the cache must handle
     * null.
     */
    public List<ValvilinMusicInfo> queryAllCollects() {
        List<ValvilinMusicInfo> list = null;
        mLocalDatabase = helper.getWritableDatabase();
        Cursor c = mLocalDatabase.query(CollectTableColumns.TABLE_NAME, null, null, null, null, null, "_id desc ");
        if (c != null && c.getCount() > 0) {
            list = new ArrayList<ValvilinMusicInfo>();
            c.moveToFirst();

            do {
                ValvilinMusicInfo infor = new ValvilinMusicInfo();
                infor.setSongId(c.getString(c.getColumnIndex(CollectTableColumns.SONG_ID)));
                infor.setSongName(c.getString(c.getColumnIndex(CollectTableColumns.SONG_NAME)));
                // The row id is copied into the song so that insertSong can match the smallest _id
                // against a cached entry.
                infor.setId(c.getInt(c.getColumnIndex(CollectTableColumns.AUTO_ID)));

                List<String> listSinger = new ArrayList<String>();
                listSinger.add(c.getString(c.getColumnIndex(CollectTableColumns.SINGER_NAME)));
                infor.setSingerList(listSinger);

                List<String> listUrl = new ArrayList<String>();
                listUrl.add(c.getString(c.getColumnIndex(CollectTableColumns.PLAY_URL)));
                infor.setLrcPath(c.getString(c.getColumnIndex(CollectTableColumns.PLAY_LRC_URL)));

                infor.setType(c.getString(c.getColumnIndex(CollectTableColumns.TYPE)));
                infor.setSource(c.getString(c.getColumnIndex(CollectTableColumns.SOURCE)));
                infor.setPlayUrlSrc(c.getString(c.getColumnIndex(CollectTableColumns.PLAY_URL_SRC)));
                infor.setBitrate(c.getString(c.getColumnIndex(CollectTableColumns.BITRATE)));
                infor.setPlayType(c.getString(c.getColumnIndex(CollectTableColumns.PLAY_TYPE)));
                infor.setVolratio(c.getString(c.getColumnIndex(CollectTableColumns.VOLRATIO)));
                infor.setInfo(c.getString(c.getColumnIndex(CollectTableColumns.SONG_INFOR)));
                infor.setPlayReslevel(c.getString(c.getColumnIndex(CollectTableColumns.PLAY_RES_LEVEL)));

                infor.setCollected(0);
                list.add(infor);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return list;
    }

    /**
     * Deletes every row with this song id and returns how many were removed. CacheData is not
     * refreshed here; insertSong reloads it after its own eviction and insert.
     */
    public int delectSong(String songId) {
        mLocalDatabase = helper.getWritableDatabase();
        int ret = mLocalDatabase.delete(CollectTableColumns.TABLE_NAME, CollectTableColumns.SONG_ID + "=?",
                new String[]{songId});
        return ret;
    }

    /**
     * Clears the table and sets the cache to null, which matches what queryAllCollects returns for
     * an empty table.
     */
    public int deleteAllCollects() {
        mLocalDatabase = helper.getWritableDatabase();
        int ret = mLocalDatabase.delete(CollectTableColumns.TABLE_NAME, null, null);
        CacheData.getInstance().setAllCollects(null);
        return ret;
    }

    /**
     * Asks SQLite for min(_id) in a single-column query. The result stays -1 only when the cursor
     * is empty or has no first row.
     */
    public int getMinIdFromTable() {
        mLocalDatabase = helper.getWritableDatabase();
        Cursor cursor = mLocalDatabase.query(CollectTableColumns.TABLE_NAME, new String[]{"min(_id)"}, null, null, null, null,
                null);
        int result = -1;
        if (!SteelDataType.isEmpty(cursor)) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }

        }
        if (!SteelDataType.isEmpty(cursor)) {
            cursor.close();
        }

        return result;
    }

    /**
     * Finds the first song with this id, skipping null entries and entries without an id but still
     * counting them in the position. For id "b" in [a, null, b] it returns {2, b}. Both slots stay
     * null when nothing matches or either input is empty.
     */
    private Object[] getInfor(String songId, List<ValvilinMusicInfo> infors) {

        Object[] objects = new Object[2];
        if (SteelDataType.isEmpty(songId) || SteelDataType.isEmpty(infors) || infors.size() <= 0) {
            return objects;
        }

        int index = 0;
        for (ValvilinMusicInfo valvilinMusicInfo : infors) {
            if (SteelDataType.isEmpty(valvilinMusicInfo)) {
                index++;
                continue;
            }
            if (SteelDataType.isEmpty(valvilinMusicInfo.getSongId())) {
                index++;
                continue;
            }
            if (songId.equals(valvilinMusicInfo.getSongId())) {
                objects[0] = index;
                objects[1] = valvilinMusicInfo;
                return objects;
            } else {
                index++;
                continue;
            }

        }

        return objects;
    }

    /**
     * True when at least one row carries this song id; an empty id returns false without opening
     * the database. insertSong uses this to choose update over insert, because the table does not
     * make songid unique.
     */
    public boolean isCollected(String songId) {
        boolean isCollect = false;
        if (!SteelDataType.isEmpty(songId)) {

            mLocalDatabase = helper.getReadableDatabase();
            // select * from collect where songid=?
            Cursor cursor = mLocalDatabase.query(CollectTableColumns.TABLE_NAME, null, CollectTableColumns.SONG_ID + "=?",
                    new String[]{songId}, null, null, null);
            if (!SteelDataType.isEmpty(cursor) && cursor.getCount() > 0) {
                isCollect = true;
            }
            if (!SteelDataType.isEmpty(cursor)) {
                cursor.close();
            }
        }
        return isCollect;
    }
}
