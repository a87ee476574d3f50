/*
 * Sends app requests through the VoiceRequestTools singleton and reports each outcome to the
 * Handler given to the constructor. Request parameters come from HttpParaUtil, and replies are
 * parsed by HttpParseUtil. Most public methods post from a new worker thread, then turn the
 * response into a Handler message: a success code that carries the parsed ParseData as its object,
 * or a failure code with no object. getRecomTypeByTypeSnyc and getMusicPlayUrl instead run on the
 * caller's thread. uploadlog posts and ignores the reply.
 */
package com.lz.smart.music.bz;

import android.content.Context;
import android.os.Handler;

import com.valvilin.comm.message.ResponseData;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.net.HttpParaUtil;
import com.lz.smart.net.HttpParseUtil;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.util.DownloadUtils;

import java.util.Map;

public class GetLzDataBiz {

	private final String TAG = "zhl";
	private Handler mHandler;
	private HttpParaUtil mHttpParaUtil;
	private HttpParseUtil mHttpParseUtil;

	/**
	 * Every result message goes to this handler, so one instance reports all its requests to the
	 * same receiver; the two helpers are fetched once as singletons.
	 */
	public GetLzDataBiz(Handler handler) {
		mHandler = handler;
		mHttpParaUtil = HttpParaUtil.getInstance();
		mHttpParseUtil = HttpParseUtil.getInstance();
	}

	/**
	 * 获取欢迎的图片。
	 */
	public void getWelcomeImage(final Context mContext) {
		// The post and the response handling both run on this worker thread; only the final
		// message crosses back through mHandler.
		new Thread(new Runnable() {
			public void run() {
				ResponseData response = VoiceRequestTools.getInstance()
						.httpAppPost(1,
								mHttpParaUtil.getWelcomeImagePara(mContext));
				execWelcomeImageResponse(response);
			}
		}).start();
	}

	/**
	 * 执行获取欢迎图片的结果
	 * 
	 * @param response
	 */
	private void execWelcomeImageResponse(ResponseData response) {
		LogUtil.d("GetLzDataBiz", "解析获取登陆图 response=" + response);
		if (null != response) {
			LogUtil.i(TAG, "response.getCode() = " + response.getCode());
			// Anything thrown while reading the first list entry's url or while saving the image
			// is caught here and turns the outcome into message 80, the same code used for a null
			// response.
			try {
				// 第一个列表中的图片地址
				String url = (String) ((Map) response.getListData().get(0)).get("url");
				// 下载图片。
				new DownloadUtils(null).saveImageFromUrl(url);
				// Message 81 is sent only after saveImageFromUrl has returned without throwing.
				mHandler.obtainMessage(81, 0, 0)
						.sendToTarget();
			} catch (Exception e) {
				mHandler.obtainMessage(80, 0, 0)
						.sendToTarget();
			}
		} else {
			LogUtil.e(TAG, "FindApp null == response");
			mHandler.obtainMessage(80, 0, 0)
					.sendToTarget();
		}
	}

	/**
	 * 获取发现活动页面
	 */
	public void getFindApp(final Context mContext) {
		new Thread(new Runnable() {
			public void run() {
				ResponseData response = VoiceRequestTools.getInstance()
						.httpAppPost(7,
								mHttpParaUtil.getFindApp(mContext));
				execFindAppResponse(response);
			}
		}).start();
	}

	/**
	 * 执行结果
	 * 
	 * @param response
	 */
	private void execFindAppResponse(ResponseData response) {
		if (null != response) {
			LogUtil.i(TAG, "response.getCode() = " + response.getCode());
			// Only code 1 counts as success for this request, unlike the recommendation requests
			// (12020001) and the category request (11040001).
			switch (response.getCode()) {
			case 1:
				// 返回成功
				ParseData xiriPaseData = mHttpParseUtil
						.parseFindAppResponse(response);
				// The parsed data travels as the message object; the failure message 65570 carries
				// none.
				mHandler.obtainMessage(65569, 0, 0,
						xiriPaseData).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(65570, 0, 0)
						.sendToTarget();
				break;
			}
		} else {
			LogUtil.e(TAG, "FindApp null == response");
			mHandler.obtainMessage(65570, 0, 0)
					.sendToTarget();
		}
	}

	/**
	 * 获取所有的推荐分类
	 */
	public void getRecomTypeByTypeSnyc(final Context mContext,
			final int type, final String vsn, final String yuyin,
			final String xiriname) {
		// The post runs on the caller's thread, so the caller waits for both the response and its
		// parsing. The result still arrives as a Handler message (65552 on success, 65568
		// otherwise).
		ResponseData response = VoiceRequestTools.getInstance().httpAppPost(
				9,
				mHttpParaUtil.getRecomTypePara(mContext, type, vsn, yuyin, xiriname));
		execRecomTypeResponse(response);
	}

	/**
	 * 执行结果
	 * 
	 * @param response
	 */
	private void execRecomTypeResponse(ResponseData response) {
		if (null != response) {
			LogUtil.i(TAG, "response.getCode() = " + response.getCode());
			switch (response.getCode()) {
			case 12020001:
				// 返回成功
				ParseData recomTypePaseData = mHttpParseUtil
						.parseRecomTypeResponse(response);
				mHandler.obtainMessage(65552, 0, 0, recomTypePaseData).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(65568, 0, 0)
						.sendToTarget();
				break;
			}
		} else {
			LogUtil.e(TAG, "RecomType null == response");
			mHandler.obtainMessage(65568, 0, 0)
					.sendToTarget();
		}
	}

	/**
	 * 获取推荐音乐列表
	 * 
	 * @param mContext
	 * @param type
	 *            推荐分类的id
	 */
	public void getRecomMusicByType(final Context mContext, final String type) {
		new Thread(new Runnable() {
			public void run() {

				ResponseData response = VoiceRequestTools.getInstance()
						.httpAppPost(16,
								mHttpParaUtil.getRecomMusicPara(mContext, type));
				execRecomMusicResponse(response);
			}
		}).start();

	}

	/**
	 * Success code 12020001 yields message 65584 with the parsed list. Any other code, or a null
	 * response, yields 65600.
	 */
	private void execRecomMusicResponse(ResponseData response) {
		if (null != response) {
			LogUtil.i(TAG, "response.getCode() = " + response.getCode());
			switch (response.getCode()) {
			case 12020001:
				// 返回成功
				ParseData recomMusicPaseData = mHttpParseUtil
						.parseRecomMusicResponse(response);
				mHandler.obtainMessage(65584, 0, 0,
						recomMusicPaseData).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(65600, 0, 0)
						.sendToTarget();
				break;
			}
		} else {
			LogUtil.e(TAG, "RecomType null == response");
			mHandler.obtainMessage(65600, 0, 0)
					.sendToTarget();
		}

	}

	/**
	 * The post runs on a new thread and its response is discarded, so no message is sent whatever
	 * the outcome.
	 */
	public void uploadlog(final int opetype, final int state, final String paraname,
			final int parastate, final ValvilinMusicInfo lzmusicInfo,final String company,final String covsn) {
		new Thread(new Runnable() {
			public void run() {
				VoiceRequestTools.getInstance().httpAppPost(
						19,
						mHttpParaUtil.getUploadlogParam(opetype, state, paraname,
								parastate, lzmusicInfo,company,covsn));
			}
		}).start();
	}

	/**
	 * 根据分类信息获取分类内容，分析分类内容数据
	 * 
	 * @param mContext
	 * @param type
	 *            分类的type
	 * @param seriesId
	 *            分类的id
	 * @param start
	 */
	public void getFindTypeBySeriesId(final Context mContext,
			final int type, final String seriesId, final String start) {
		new Thread(new Runnable() {
			public void run() {
				ResponseData response = VoiceRequestTools.getInstance()
						.httpAppPost(
								17,
								mHttpParaUtil.getFindTypePara(mContext, type,
										seriesId,start));
				// The requested type is passed through so that the reply message can identify
				// which category it answers.
				execFindTypeResponse(type, response);
			}
		}).start();
	}

	/**
	 * 执行分类内容的结果
	 * 
	 * @param type
	 * @param response
	 */
	private void execFindTypeResponse(final int type,
			final ResponseData response) {
		if (null != response) {
			switch (response.getCode()) {
			case 11040001:
				// 返回成功
				ParseData movieListData = mHttpParseUtil
						.parseFindTypeResponse(response);
				// The type goes in arg1 of both the success message and the failure message, so a
				// receiver with several pending category requests can match each reply to its
				// request.
				mHandler.obtainMessage(65616, type, 0,
						movieListData).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(65632, type, 0)
						.sendToTarget();
				break;
			}
		} else {
			mHandler.obtainMessage(65632, type, 0)
					.sendToTarget();
		}
	}

	/**
	 * Runs on the caller's thread and returns the URL string directly instead of sending a Handler
	 * message.
	 */
	public String getMusicPlayUrl(final Context mContext,final String songid, final String sourceid){
		return	VoiceRequestTools.getInstance().getMusicPlayUrl(
					18,
					mHttpParaUtil.getMusicPlayPara(mContext, songid, sourceid));
	}

}
