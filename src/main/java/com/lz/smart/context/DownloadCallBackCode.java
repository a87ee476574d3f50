/*
 * Message codes 1 through 6, which DownloadCallBackDefault uses as Message.what for each download
 * callback event.
 */
package com.lz.smart.context;

/**
 * @ClassName: DownloadCallBackCode
 * @Description: 回调函数返回状态码
 */
public final class DownloadCallBackCode {

	/**
	 * Private, so the constants holder cannot be instantiated from outside.
	 */
	private DownloadCallBackCode() {
	}

	/**
	 * 下载开始
	 */
	public static final int DOWNLOAD_START = 1;

	/**
	 * 文件被占用
	 */
	public static final int DOWNLOAD_NOTFREE = 2;

	/**
	 * 下载中
	 */
	public static final int DOWNLOAD_EXECUTE = 3;

	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAILED = 4;

	/**
	 * 下载重试
	 */
	public static final int DOWNLOAD_RETRY = 5;

	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_FINISHED = 6;
}
