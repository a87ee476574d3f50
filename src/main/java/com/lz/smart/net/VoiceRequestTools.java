/*
 * Gives callers one shared entry point for server requests. It is a singleton built eagerly when
 * the class loads, and it forwards each call to one of two HTTP helpers, choosing the helper and
 * the overload by method. Most methods pass their arguments straight through, while
 * httpPostForUpload first builds feedback parameters from app resources.
 */
package com.lz.smart.net;

import android.content.Context;

import com.valvilin.comm.message.ResponseData;
import com.lz.smart.music.R;

import java.util.Map;

/**
 * 发起对server请求
 */
public class VoiceRequestTools {

	private final VoiceHttpRequest _request;
	private final CommHttpRequest commRequest;

	private HttpParaUtil mHttpParaUtil;

	/**
	 * Because the instance is created at class load, getInstance never returns null and all
	 * callers share the same helpers.
	 */
	private static final VoiceRequestTools _tools = new VoiceRequestTools();

	public static VoiceRequestTools getInstance() {
		return _tools;
	}

	private VoiceRequestTools() {
		_request = new VoiceHttpRequest();
		commRequest = new CommHttpRequest();
		mHttpParaUtil = new HttpParaUtil();
	}

	public VoiceResponse httpPost(int code, Map<String, String> map) {
		return _request.httpPost(code, map);
	}

	public VoiceResponse httpPostOpera(int code, String userid, int fix,
			Map<String, String> reqMap, Map<String, Map<String, String>> liMap) {
		return _request.httpPostOpera(code, userid, fix, reqMap, liMap);
	}

	public ResponseData httpCommPost(int code, String map) {
		return commRequest.httpPost(code, map);
	}

	/**
	 * Uses the same helper as httpPost but calls its String overload, which yields a ResponseData
	 * instead of a VoiceResponse.
	 */
	public ResponseData httpAppPost(int code, String map) {
		return _request.httpPost(code, map);
	}

	public String getMusicPlayUrl(int action, String map) {
		return _request.httpGetMusicPlayUrl(action, map);
	}

	/**
	 * 上传日志，附带反馈参数
	 * 
	 * @param context
	 * @param path
	 * @param action
	 * @return
	 */
	public ResponseData httpPostForUpload(Context context,String path,
			String action) {
		// The context must be non-null, because its resources supply the two strings handed to the
		// parameter builder.
		String getParaToFeedBackUpload = mHttpParaUtil
				.getFeedBackUploadParam(
						context,
						context.getResources().getString(R.string.company),
						context.getResources().getString(R.string.coversion));
		return _request.httpPostForLog(context,path, action,getParaToFeedBackUpload);
	}

}
