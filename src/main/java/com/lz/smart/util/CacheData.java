/*
 * Holds app-wide caches in static fields behind one lazily created instance: favourite songs, ring
 * info keyed by string, parsed data keyed by type, recommendation bitmaps and a list of all songs.
 * Call getInstance before the ring methods, setParseGtData or setRecommendImageMap, because they
 * use their maps without a null check and only getInstance creates them. The fields are static, so
 * every caller shares the same data.
 */
package com.lz.smart.util;

import android.graphics.Bitmap;

import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.MusicInfo;
import com.lz.smart.music.bean.ParseData;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 相关变量信息
 * </p>
 */
public class CacheData {
	/**
	 * Stays null until the first getInstance call.
	 */
	private static CacheData mCacheData;
	
	private static List<ValvilinMusicInfo> collects;// 查询收藏所有存储的位置音乐
	
	public static Map<String, String> ringCacheData;// 彩铃的音乐
	
	// 按类型存放的解析数据
	private static Map<String, ParseData> parseGtData;

	// 推荐音乐的图片
	private static Map<String, Map<String, Bitmap>> recommendImageMap;
	// 本地推荐音乐的图片
	private static Map<String, Bitmap> localRecommendImageMap;
	
	// 存放全部歌曲信息
	private static List<MusicInfo> allMusicInfos;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance; it starts the
	 * all-songs list empty rather than null.
	 */
	private CacheData() {
	    setAllMusicInfos(new ArrayList<MusicInfo>());
	}

	/**
	 * The first call creates the favourites list, the ring, parse and image maps, and the
	 * instance. Later calls return the same object and reset nothing.
	 */
	public static CacheData getInstance() {
		if (mCacheData == null) {
			collects = new ArrayList<ValvilinMusicInfo>();
			ringCacheData = new HashMap<String, String>();

			mCacheData = new CacheData();
			parseGtData = new HashMap<String, ParseData>();
			recommendImageMap = new HashMap<String, Map<String, Bitmap>>();
			
			localRecommendImageMap = new HashMap<String, Bitmap>();
		}
		return mCacheData;
	}

	/** --- 查询所有收藏音乐的缓存 */
	public List<ValvilinMusicInfo> getAllCollects() {
		if (SteelDataType.isEmpty(collects)) {
			collects = new ArrayList<ValvilinMusicInfo>();
		}
		return collects;
	}

	/** --- 彩铃的缓存 */
	public void putRing(String key, String infor) {
		// The first value for a key is kept and a later put for that key is ignored.
		if (!ringCacheData.containsKey(key)) {
			ringCacheData.put(key, infor);
		}
	}

	/** --- 判断彩铃的是否存在 */
	public boolean hasRing(String key) {
		boolean hasRing = false;
		if (ringCacheData.containsKey(key)) {
			hasRing = true;
		}
		return hasRing;
	}

	/** --- 获取彩铃的信息 */
	public String getRing(String key) {
		// Returns null both for a missing key and for a key stored with a null value; hasRing
		// tells them apart.
		String infor = null;
		if (ringCacheData.containsKey(key)) {
			infor = ringCacheData.get(key);
		}
		return infor;
	}

	/** --- 设置收藏音乐的缓存 */
	public void setAllCollects(List<ValvilinMusicInfo> collections) {
		// Keeps the caller's list object itself, so later changes the caller makes show up here.
		collects = collections;
	}

	/** --- 填加收藏音乐的缓存 */
	public void addOneSong(ValvilinMusicInfo infor) {
		// Makes sure there is a list to add to; an item that SteelDataType.isEmpty reports as
		// empty is dropped.
		if (SteelDataType.isEmpty(collects)) {
			collects = new ArrayList<ValvilinMusicInfo>();
		}
		if (!SteelDataType.isEmpty(infor)) {
			collects.add(infor);
		}

	}

	public Map<String, ParseData> getParseGtData() {
		if (parseGtData == null) {
			parseGtData = new HashMap<String, ParseData>();
		}
		return parseGtData;
	}

	public void setParseGtData(ParseData parseData) {
		// Keyed by the type as text, so type 3 goes under "3" and replaces any earlier ParseData
		// of that type.
		parseGtData.put("" + parseData.getType(), parseData);
	}
	
	public void clearParseGtData() {
	    // Swaps in a new map instead of clearing the old one, so a map returned earlier by
	    // getParseGtData keeps its old entries.
	    parseGtData = new HashMap<String, ParseData>();
	}

	/**
	 * 获取推荐图片的map
	 */
	public Map<String, Map<String, Bitmap>> getRecommendImageMap() {
		if (recommendImageMap == null) {
			recommendImageMap = new HashMap<String, Map<String, Bitmap>>();
		}
		return recommendImageMap;
	}

	/**
	 * @param type
	 *            增一个推荐图片map
	 */
	public void setRecommendImageMap(String type,Map<String, Bitmap> recomImageMap) {
		// Replaces any image map already stored under the same type.
		recommendImageMap.put(type, recomImageMap);
	}
	/**
	 * 获取本地推荐图片的map
	 */
	public Map<String, Bitmap> getLocalRecommendImageMap() {
		if (localRecommendImageMap == null) {
			localRecommendImageMap = new HashMap<String, Bitmap>();
		}
		return localRecommendImageMap;
	}

	/**
	 * 设置本地推荐图片map
	 */
	public void setLocalRecommendImageMap(Map<String, Bitmap> recomImageMap) {
		localRecommendImageMap = recomImageMap;
	}

	public List<MusicInfo> getAllMusicInfos() {
        return allMusicInfos;
    }

    public void setAllMusicInfos(List<MusicInfo> allDatas) {
        CacheData.allMusicInfos = allDatas;
    }

}
