/*
 * Describes one playable song: id, name, info text, singer names, candidate URLs and a lyrics
 * path. The constructor sets only name, info and URLs, so singer, id and lyrics path stay null
 * until their setters run. Arrays are stored as passed, not copied.
 */
package com.smart.music.base.data;

import com.valvilin.base.tools.ValvilinTools;

public class ValvilinMusicInfo {
	private String _songId;
	private String _name;
	private String _singer[];
	private String _info;
	private String _urlList[];
	private String _lrc;

	public ValvilinMusicInfo(String name, String info, String urlList[]) {
		super();
		_name = name;
		_info = info;
		_urlList = urlList;
	}
	
	/**
	 * Varargs: setSinger("A","B") stores a two-element array, and setSinger() stores an empty
	 * array.
	 */
	public void setSinger(String... singer) {
		_singer = singer;
	}
	
	public void setSongId(String songId) {
		this._songId = songId;
	}
	
	public void setLrcPath(String lrc) {
		this._lrc = lrc;
	}
	
	public String getSongId() {
		return _songId;
	}

	public String getName() {
		return _name;
	}

	public String getInfo() {
		return _info;
	}

	public void setUrlList(String[] urlList) {
		_urlList = urlList;
	}

	public String[] getUrlList() {
		return _urlList;
	}
	
	public String[] getSinger() {
		return _singer;
	}

	public String getLrcPath() {
		return _lrc;
	}
	
	@Override
	public String toString() {
		// Produces "[name:X][info:Y][Singer:...][urls:...]", with both arrays rendered by
		// ValvilinTools.toStrings.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("name:").append(_name);
		sb.append("][");
		sb.append("info:").append(_info);
		sb.append("][");
		sb.append("Singer:").append(ValvilinTools.toStrings(_singer));
		sb.append("][");
		sb.append("urls:").append(ValvilinTools.toStrings(_urlList));
		sb.append("]");
		return sb.toString();
	}
}
