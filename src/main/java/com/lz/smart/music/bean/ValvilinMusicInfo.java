/*
 * Serializable description of one song: ids, name, info, lyrics path, source and playback
 * settings, URL and singer lists, a collection flag and an optional ring info object. The three
 * constructors set no fields, name and song id, or name, info and URL list; every other field is
 * filled by setters. toString prints only name, info, singers and URLs, passing both lists through
 * ValvilinTools.toStrings.
 */
package com.lz.smart.music.bean;

import com.valvilin.base.tools.ValvilinTools;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:音乐类
 */
public class ValvilinMusicInfo implements Serializable
{

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This int id is separate from the String songId; each has its own getter and setter.
     */
    private int id;

    private String type;

    private String source;

    private String info;

    private String songName;

    private String lrcPath;

    /**
     * Defaults to -1, not 0; isCollected returns this int as is, so callers see -1 until
     * setCollected runs.
     */
    private int isCollected = -1; // 是否收藏

    private String bitrate;

    private String playUrlSrc;

    private String volratio; // 音量比例

    private String playReslevel; // 播放资源的等级

    private String playType; // 播放类型

    private List<String> urlList;

    /**
     * Read and written through getSingerList and setSingerList, not through accessors named after
     * the field.
     */
    private List<String> _singer;// 歌手list

    private String songId;

    // 动态音乐彩铃信息
    private RingInfor ringInfor;

    public ValvilinMusicInfo() {

    }

    /**
     * Sets only songName and songId; id stays 0, isCollected stays -1 and both lists stay null.
     */
    public ValvilinMusicInfo(String muname, String muid) {
        this.songName = muname;
        this.songId = muid;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up in this
     * object.
     */
    public ValvilinMusicInfo(String name, String info, List<String> urlList) {
        this.songName = name;
        this.info = info;
        this.urlList = urlList;
    }

    public RingInfor getRingInfor() {
        return ringInfor;
    }

    public void setRingInfor(RingInfor ringInfor) {
        this.ringInfor = ringInfor;
    }

    public void setSingerList(List<String> singer) {
        this._singer = singer;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    /**
     * Named like a boolean test, but returns the raw int flag.
     */
    public int isCollected() {
        return isCollected;
    }

    public void setCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPlayUrlSrc() {
        return playUrlSrc;
    }

    public void setPlayUrlSrc(String playUrlSrc) {
        this.playUrlSrc = playUrlSrc;
    }

    public String getBitrate() {
        return this.bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getPlayType() {
        return this.playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getVolratio() {
        return this.volratio;
    }

    public void setVolratio(String volratio) {
        this.volratio = volratio;
    }

    public String getPlayReslevel() {
        return this.playReslevel;
    }

    public void setPlayReslevel(String playreslevel) {
        this.playReslevel = playreslevel;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLrcPath(String lrc) {
        this.lrcPath = lrc;
    }

    public String getSongId() {
        return this.songId;
    }

    public String getSongName() {
        return this.songName;
    }

    public String getInfo() {
        return this.info;
    }

    /**
     * Keeps the caller's list reference, and getUrlList returns that same list, so edits made
     * through either side are shared.
     */
    public void setUrlList(List<String> list) {
        this.urlList = list;
    }

    public List<String> getUrlList() {
        return this.urlList;
    }

    public List<String> getSingerList() {
        return this._singer;
    }

    public String getLrcPath() {
        return this.lrcPath;
    }

    /**
     * Only name, info, singers and urls are printed; both lists go through ValvilinTools.toStrings,
     * so null lists reach that helper as they are.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[name:").append(this.songName);
        result.append("][info:").append(this.info);
        result.append("][Singer:").append(ValvilinTools.toStrings(this._singer));
        result.append("][urls:").append(ValvilinTools.toStrings(this.urlList));
        result.append("]");
        return result.toString();
    }
}
