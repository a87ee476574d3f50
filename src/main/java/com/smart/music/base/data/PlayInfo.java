package com.smart.music.base.data;

/**
 * 播放信息子JSON节点
 */
public class PlayInfo {
	/**  播放码率 */
	public  String bitrate ;
	/**  播放码率级别 */
	public  String playreslevel ;
	/** 播放码率类型  */
	public  String playtype ;
	/**  播放地址 */
	public  String playurl ; 
	/**  原始播放地址 */
	public  String playurlsrc ; 
}
