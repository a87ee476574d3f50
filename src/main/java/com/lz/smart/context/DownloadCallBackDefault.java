/*
 * Implements the download callback by turning each event into a Message posted to the given
 * Handler, with what set to the matching DownloadCallBackCode and obj set to the CallBackData. The
 * events are then handled on the Handler's thread instead of the downloader's thread.
 */
package com.lz.smart.context;

import android.os.Handler;
import android.os.Message;

import com.lz.smart.download.SteelDownloadCallBack;

/**
 * @ClassName: DownloadCallBackDefault
 * @Description: 回调函数默认实现
 */
public final class DownloadCallBackDefault implements SteelDownloadCallBack {
	private final Handler _handler;

	public DownloadCallBackDefault(Handler handler) {
		_handler = handler;
	}

	/**
	 * Message.obtain takes a pooled Message bound to _handler, and obj holds this same
	 * CallBackData reference, not a copy.
	 */
	private void sendMessage(int what, CallBackData data) {
		// 获取消息对象
		Message msg = Message.obtain(_handler, what, data);
		// 发送消息给handler
		_handler.sendMessage(msg);
	}

	@Override
	public void downloadStart(CallBackData data) {
		sendMessage(DownloadCallBackCode.DOWNLOAD_START, data);
	}

	@Override
	public void downloadSpeed(CallBackData data) {
		// Speed updates are reported as DOWNLOAD_EXECUTE (3), because no separate speed code
		// exists.
		sendMessage(DownloadCallBackCode.DOWNLOAD_EXECUTE, data);
	}

	@Override
	public void downloadNotFree(CallBackData data) {
		sendMessage(DownloadCallBackCode.DOWNLOAD_NOTFREE, data);
	}

	@Override
	public void downloadRetry(CallBackData data) {
		sendMessage(DownloadCallBackCode.DOWNLOAD_RETRY, data);
	}

	@Override
	public void downloadFailed(CallBackData data) {
		sendMessage(DownloadCallBackCode.DOWNLOAD_FAILED, data);
	}

	@Override
	public void downloadFinish(CallBackData data) {
		sendMessage(DownloadCallBackCode.DOWNLOAD_FINISHED, data);
	}
}
