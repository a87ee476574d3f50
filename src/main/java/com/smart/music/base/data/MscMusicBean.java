/*
 * Holds the fields of one parsed music voice command: album, raw utterance, action, song name,
 * singer, category, company and a conversion field, each with a getter and setter.
 */
package com.smart.music.base.data;

public class MscMusicBean {
	/** 专辑 */
	private String _album;
	/** 焦点，固定为 music */
	private final String focus = "music";

	/**
	 * focus has no setter, so every instance reports "music".
	 */
	public String getFocus() {
		return focus;
	}

	public String getAlbum() {
		return _album;
	}

	public void setAlbum(String album) {
		_album = album;
	}

	/** 原始语句 */
	private String rawText;

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	/** 动作 */
	private String _actionOperation;

	public String getActionOperation() {
		return _actionOperation;
	}

	public void setActionOperation(String actionOperation) {
		this._actionOperation = actionOperation;
	}

	// 歌名
	private String _name;
	// 歌手
	private String _singer;
	// 类型
	private String _category;

	// 制作公司
	private String company;
	/** 转换器是音频格式的要求 */
	private String coversion;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getSinger() {
		return _singer;
	}

	/**
	 * The singer is a single string here, and MusicUitls passes it unchanged as the "singer"
	 * broadcast extra.
	 */
	public void setSinger(String singerString) {
		this._singer = singerString;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		this._category = category;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCoversion() {
		return coversion;
	}

	public void setCoversion(String coversion) {
		this.coversion = coversion;
	}

}
