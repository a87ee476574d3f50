/*
 * Integer codes for lifecycle, buffering, seek, skip and error events, plus the single method a
 * player uses to report them. Each call passes one code and a Bundle that may be null;
 * ValvilinMediaPlayer puts a "percent" int in buffering-progress events and an "error" string in
 * some error events.
 */
package com.lz.smart.mediaplayer;

import android.os.Bundle;

public interface MediaEventCallback {
	int EVENT_PARSE_SUCCESS=200;
	int EVENT_PARSE_ERROR=201;
	int EVENT_MEDIA_SIZE_CHANGED=500;
	int EVENT_PRE_LOADING=400;
	int EVENT_MEDIA_INIT = 101;
	
	int EVENT_MEDIA_DESTORY = 102;
	
	/*
	 * 开始缓冲
	 */
	int EVENT_MEDIA_BUFFERING_START = 103;
	int EVENT_MEDIA_BUFFERING_START_TO = 1030;
	/*
	 * 缓冲过程中，获取到缓冲百分比
	 */
	int EVENT_MEDIA_BUFFERING = 104;
	
	/*
	 * 缓冲结束时触发
	 */
	int EVENT_MEDIA_BUFFERING_END = 105;
	int EVENT_MEDIA_BUFFERING_END_TO= 1050;
	
	/*
	 * 开始播放时触发
	 */
	int EVENT_MEDIA_STARTPLAY = 106;

	/*
	 * 媒体文件播放被暂停
	 */
	int EVENT_MEDIA_PLAY_PAUSED = 107;

	/*
	 * 媒体文件播放被停止
	 */
	int EVENT_MEDIA_PLAY_STOP = 108;

	/*
	 * 媒体文件播放发生错误
	 */
	int EVENT_MEDIA_PLAY_ERROR = 109;

	/*
	 * 媒体文件播放完毕
	 */
	int EVENT_MEDIA_PLAY_COMPLETE = 110;
	/*
	 * 媒体文件播放不支持seek
	 */
	int EVENT_MEDIA_NOT_SEEKABLE=111;
	
	int EVENT_MEDIA_PREPARED = 112;
	

	int EVENT_MEDIA_SEEK_COMPLETE=113;
	/**
	 * Error codes are grouped by value: 3001xx for parsing, 3002xx for the player, 3003xx for
	 * custom timeouts.
	 */
	int ERROR_PARSER_NOERROR=300100;
	int ERROR_PARSER_UNKOWN=300101;
	int ERROR_PARSER_TIMEOUT=300102;
	int ERROR_PARSER_RULE=300103;
	int ERROR_PARSER_IO=300104;
	int ERROR_PARSER_FORBIDDEN=300105;
	int ERROR_PARSER_UNSUPPORT=300106;
	int ERROR_PARSER_INIT_FAIL=300107;
	int ERROR_PARSER_LUA=300108;
	int ERROR_PARSER_RUNTIME = 300109;

	int ERROR_PLAYER_INTERNAL = 300203;
	int ERROR_PLAYER_IO = 300202;
	int ERROR_PLAYER_UNKOWN = 300201;
	
	int ERROR_CUSTOM_TIMEOUT_GENERAL=300301;
	int ERROR_CUSTOM_TIMEOUT_PREPARE=300302;
	int ERROR_CUSTOM_TIMEOUT_BUFFERING=300303;
	int EVENT_SKIP_TAIL=301;
	int EVENT_SKIP_TITLE=300;

	/**
	 * ValvilinMediaPlayer calls this from MediaPlayer callbacks and from its handler thread, not
	 * necessarily on the main thread.
	 */
	public void onPlayEvent(int event, Bundle bundle);

}
