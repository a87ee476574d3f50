/*
 * Carries download callback parameters in one string-keyed map. The typed setters use fixed keys
 * such as FINISHSTATE and READSIZE, and setPara/getPara work on the same map, so a custom key of
 * that name replaces a typed value. The numeric getters parse the stored value's text and return 0
 * when it is missing or blank.
 */
package com.lz.smart.context;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CallBackData
 * @Description: 回调函数中参数上下文
 */
public final class CallBackData {

	private final Map<String, Object> _data = new HashMap<String, Object>();

	/**
	 * 添加下载参数
	 * 
	 * @param key
	 *            下载参数Key
	 * @param obj
	 *            下载参数值
	 */
	public void setPara(String key, Object obj) {
		_data.put(key, obj);
	}

	/**
	 * 根据指定KEY读取下载参数
	 * 
	 * @param key
	 *            下载参数Key
	 * @return 下载参数值
	 */
	public Object getPara(String key) {
		return _data.get(key);
	}

	/**
	 * 设置完成状态
	 */
	public void setFinishState(int finish) {
		_data.put("FINISHSTATE", finish);
	}

	/**
	 * 根据指定KEY读取下载参数
	 */
	public int getFinishState() {
		Object object = _data.get("FINISHSTATE");
		// Parsing goes through toString, so setPara("FINISHSTATE", "3") also gives 3, while a
		// non-numeric string throws NumberFormatException.
		if (object != null && object.toString().trim().length() > 0) {
			return Integer.parseInt(object.toString());
		} else {
			return 0;
		}
	}

	/**
	 * 设置读取大小
	 */
	public void setReadSize(long readSize) {
		_data.put("READSIZE", readSize);
	}

	/**
	 * 根据指定KEY读取下载参数
	 */
	public long getReadSize() {
		Object object = _data.get("READSIZE");
		if (object != null && object.toString().trim().length() > 0) {
			return Long.parseLong(object.toString());
		} else {
			return 0;
		}
	}

	/**
	 * 设置文件大小
	 */
	public void setFileSize(long totalSize) {
		_data.put("FILESIZE", totalSize);
	}

	/**
	 * 根据指定KEY读取下载参数
	 */
	public long getFileSize() {
		Object object = _data.get("FILESIZE");
		if (object != null && object.toString().trim().length() > 0) {
			return Long.parseLong(object.toString());
		} else {
			return 0;
		}
	}

	/**
	 * 设置下载文件路径
	 */
	public void setSavePath(String saveTo) {
		_data.put("SAVEPATH", saveTo);
	}

	/**
	 * 获取下载文件路径
	 */
	public String getSavePath() {
		// Unlike the numeric getters, there is no null check, so calling this before setSavePath,
		// or after setting null, throws NullPointerException.
		return _data.get("SAVEPATH").toString();
	}

	/**
	 * 设置下载文件地址
	 */
	public void setDownloadUrl(String saveUrl) {
		_data.put("DOWNLOADURL", saveUrl);
	}

	/**
	 * 获取下载文件地址
	 */
	public String getDownloadUrl() {
		return _data.get("DOWNLOADURL").toString();
	}

	/**
	 * 设置提示信息
	 */
	public void setMessage(String message) {
		_data.put("MESSAGE", message);
	}

	/**
	 * 获取提示信息
	 */
	public String getMessage() {
		return _data.get("MESSAGE").toString();
	}
}
