/*
 * When run, deletes a fixed log zip file and then an error directory under the app's private files
 * folder, using LocalFileCRUDUtils.
 */
package com.lz.smart.bz;

import com.lz.smart.util.LocalFileCRUDUtils;

/**
 * @ClassName: DelecteLogThread
 * @Description: 删除日志线程
 */
public class DelecteLogThread implements Runnable {
	@Override
	public void run() {
		// 删除文件
		LocalFileCRUDUtils.deleteFile("/data/data/com.lz.smart.music/files/log.zip");
		// 删除目录
		LocalFileCRUDUtils.deleteDirectory("/data/data/com.lz.smart.music/files/error/");
	}
}
