package com.smart.music.base.data;

/**
 * 歌手基本信息
 */
public class SingerBaseInfo {
	/** 歌手ID */
	public String  singerid;   
	/** 歌手名字 */
	public String  singername; 
}
