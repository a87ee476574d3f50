/*
 * Carries one parsed response: lists of music, recommended types and apps, plus name, id, type,
 * maximum version and paging counts, all set through setters. getCacheJson turns the
 * recommended-type list, type and maxVsn back into a JSON string with a data object holding info
 * and list, plus a fixed code. The music and app lists, name, id and the counts are not written
 * into that JSON.
 */
package com.lz.smart.music.bean;

import com.lz.smart.log.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc：解析数据时需要使用的实体
 */
public class ParseData {
	/** 音乐列表 */
	private List<ValvilinMusicInfo> musicList;
	/** 音乐分类 */
	private List<RecomTypeBean> recomTypeList;
	/** 应用列表 */
	private List<RecomAppBean> appList;
	private String name;
	private String id;
	/** 数据类型 */
	private int type;
	/** 最大版本号 */
	private int maxVsn;
	private int retSize;
	private int totalSize;
	private int start;
	private int end;

	public ParseData() {

	}

	/**
	 * Only type is set; recomTypeList stays null until setRecomTypeList runs, and getCacheJson
	 * needs it set.
	 */
	public ParseData(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getRetSize() {
		return retSize;
	}

	public void setRetSize(int retSize) {
		this.retSize = retSize;
	}

	public int getMaxVsn() {
		return maxVsn;
	}

	public void setMaxVsn(int maxVsn) {
		this.maxVsn = maxVsn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<RecomTypeBean> getRecomTypeList() {

		return recomTypeList;
	}

	public void setRecomTypeList(List<RecomTypeBean> musicTypeList) {
		this.recomTypeList = musicTypeList;
	}

	public List<ValvilinMusicInfo> getMusicList() {
		return musicList;
	}

	public void setMusicList(List<ValvilinMusicInfo> musicList) {
		this.musicList = musicList;
	}

	public List<RecomAppBean> getAppList() {
		return appList;
	}

	public void setAppList(List<RecomAppBean> appList) {
		this.appList = appList;
	}

	/**
	 * Returns an empty string if building the JSON throws JSONException, because info keeps its
	 * initial value; the error is logged and the stack trace printed.
	 */
	public String getCacheJson() {
		String info = "";
		JSONObject jsonObj = new JSONObject();
		JSONObject dataObj = new JSONObject();
		JSONObject infoObj = new JSONObject();
		try {
			List<RecomTypeBean> typeList = getRecomTypeList();
			JSONArray list = new JSONArray();
			// A null recomTypeList fails here with NullPointerException, which the JSONException
			// handler does not catch; an empty list gives an empty "list" array.
			int l = typeList.size();
			for (int i = 0; i < l; i++) {
				JSONObject typeItem = new JSONObject();
				typeItem.put("showname", typeList.get(i).getShowName());
				typeItem.put("name", typeList.get(i).getName());
				typeItem.put("seriesid", typeList.get(i).getSeriesid());
				typeItem.put("source", typeList.get(i).getSource());
				typeItem.put("online", typeList.get(i).getOnline());
				typeItem.put("picture", typeList.get(i).getPictureUrl());
				typeItem.put("width", typeList.get(i).getWidth());
				typeItem.put("height", typeList.get(i).getHeight());
				typeItem.put("row", typeList.get(i).getRow());
				typeItem.put("column", typeList.get(i).getColumn());
				typeItem.put("idx", typeList.get(i).getIdx());
				typeItem.put("random", typeList.get(i).getRandom());
				typeItem.put("action", typeList.get(i).getAction());
				typeItem.put("image", typeList.get(i).getImage());
				typeItem.put("sorceurl", typeList.get(i).getSorceurl());
				list.put(typeItem);
			}
			// type is written as a string, so 3 becomes "3", while vsn stays a number.
			infoObj.put("type", getType() + "");
			infoObj.put("vsn", getMaxVsn());
			dataObj.put("info", infoObj);
			dataObj.put("list", list);
			jsonObj.put("data", dataObj);
			jsonObj.put("code", 12020001);
			info = jsonObj.toString();
		} catch (JSONException e) {
			LogUtil.e("zhl", "拼装json出错");
			e.printStackTrace();
		}
		return info;
	}
}
