/*
 * Carries the fields of one home-page recommendation poster as plain getters and setters, with no
 * logic of its own.
 */
package com.lz.smart.music.bean;

/**
 * 首页推荐分类 (一个海报)
 */
public class RecomTypeBean {

	private String type;
	private String online;
	private String source;
	private String vsn;
	private String showName;
	private String name;
	private String seriesid;
	private String image;
	private String sorceurl;
	/**
	 * Starts as an empty string, so a poster with no picture set gives "" rather than null; the
	 * other string fields start null.
	 */
	private String pictureUrl = "";
	private String idx;
	/**
	 * The int fields start at 0 when they are never set.
	 */
	private int random;
	private int action;
	/**
	 * Size and grid placement are stored as given, with no check on their range.
	 */
	private int width;
	private int height;
	private int row;
	private int column;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}


	public void setVsn(String vsn) {
		this.vsn = vsn;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSorceurl() {
		return sorceurl;
	}

	public void setSorceurl(String sorceurl) {
		this.sorceurl = sorceurl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public int getRandom() {
		return random;
	}

	public void setRandom(int random) {
		this.random = random;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

}
