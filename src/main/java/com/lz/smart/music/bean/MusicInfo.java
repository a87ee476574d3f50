/*
 * Holds one cloud search result: the song's id and name, its singers and its play entries, set and
 * read through plain accessors.
 */
package com.lz.smart.music.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端搜索的歌曲
 */
public class MusicInfo {

	private String songId;
	private String songName;
	/**
	 * Starts as an empty list, while playInfoList stays null until it is set.
	 */
	private List<SingerBaseInfo> singerBaseInfoList = new ArrayList<SingerBaseInfo>();
	private List<PlayInfo> playInfoList;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public List<SingerBaseInfo> getSingerBaseInfoList() {
		return singerBaseInfoList;
	}

	public void setSingerBaseInfoList(List<SingerBaseInfo> singerBaseInfoList) {
		this.singerBaseInfoList = singerBaseInfoList;
	}

	public List<PlayInfo> getPlayInfoList() {
		return playInfoList;
	}

	public void setPlayInfoList(List<PlayInfo> playInfoList) {
		this.playInfoList = playInfoList;
	}

}
