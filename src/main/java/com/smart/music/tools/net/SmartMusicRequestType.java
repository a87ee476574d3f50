/*
 * Defines integer request-type codes 1 to 8 and static getters that return the endpoint path each
 * code is sent to. ValvilinCommandRequest appends these paths to the app request URL. The private
 * constructor prevents instances.
 */
package com.smart.music.tools.net;

/**
 * 请求类型
 */
public class SmartMusicRequestType {
	/** 情景控制的接口请求类型 */
	public static final int TYPE_UPGRADE = 1;
	public static final int TYPE_LOGIN = 2;
	public static final int TYPE_RECOMMEND = 3;
	public static final int TYPE_HEARTBEAT = 4;
	public static final int TYPE_FINDMUSIC = 5;
	public static final int TYPE_FINDSINGER = 6;
	public static final int TYPE_FINDALBUM = 7;
	/**
	 * Album is 7 and style is 8; SmartMusicHttpRequest matches by these values, not by declaration
	 * order.
	 */
	public static final int TYPE_FINDSTYLE = 8;
	
	
	
	private SmartMusicRequestType(){
		
	}
	/** 版本更新接口 */
	public static String getRequestUpgrade(){
		return "/upgrade.action";
	}
	
	/** 登录接口 */
	public static String getRequestLogin(){
		return "/login.action";
	}
	
	/** 推荐接口 */
	public static String getRequestRecommend(){
		return "/recommend.action";
	}
	
	/** 推荐接口 */
	public static String getRequestRecommend2(){
		// SmartMusicHttpRequest routes TYPE_RECOMMEND requests to this path.
		return "/recommend2.action";
	}
	
	/** 心跳接口 */
	public static String getRequestHeartbeat(){
		return "/heartbeat.action";
	}
	
	/** 歌曲查找 */
	public static String getRequestFindMusic(){
		return "/findmusic.action";
	}
	
	/** 歌手查找 */
	public static String getRequestFindSinger(){
		return "/findsinger.action";
	}
	
	/** 专辑查找 */
	public static String getRequestFindAlbum(){
		return "/findalbum.action";
	}
	
	/** 风格查找 */
	public static String getRequestFindStyle(){
		return "/findstyle.action";
	}
}
