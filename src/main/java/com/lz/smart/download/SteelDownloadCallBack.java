package com.lz.smart.download;

import com.lz.smart.context.CallBackData;

/**
 * 回调接口<br>
 * 回调callBackData中上下文,根据key读取具体参数<br>
 * @ClassName: SteelDownloadCallBack
 * @Description: 回调函数
 */
public interface SteelDownloadCallBack {

	/**
	 * 开始下载
	 */
	public void downloadStart(final CallBackData callBackData);

	/**
	 * 下载速度
	 */
	public void downloadSpeed(final CallBackData callBackData);

	/**
	 * 文件被占用中
	 */
	public void downloadNotFree(final CallBackData callBackData);

	/**
	 * 重新尝试连接服务器
	 */
	public void downloadRetry(final CallBackData callBackData);

	/**
	 * 下载失败
	 */
	public void downloadFailed(final CallBackData callBackData);

	/**
	 * 下载结束
	 */
	public void downloadFinish(final CallBackData callBackData);
}
