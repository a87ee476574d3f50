/*
 * Downloads an LRC lyric file to a local cache, parses its timed lines and keeps them sorted by
 * time. readLRC is the entry point: it clears the previous list and gets a local path from
 * downloadSong, which returns either a cached file or a fresh download. readline then splits the
 * bytes into lines, and bindData turns each "[mm:ss.xx]" tag into an LrcContent, using TimeStr for
 * the time. The parsed list replaces LrcList only if at least one entry was found, and callers
 * read it back through getLrcContent.
 */
package com.lz.smart.lrc;

import android.os.Environment;

import com.lz.smart.log.VoiceLog;
import com.lz.smart.util.FileUtils;
import com.lz.smart.util.StringUtils;
import com.steel.tools.data.SteelDataType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 解析歌词类
 * 
 */
public class LrcProcess {

	/**
	 * Scratch holder that bindData overwrites with a new instance for every entry it adds.
	 */
	private LrcContent mLrcContent;
	/** 存放歌词列表对象 */
	private List<LrcContent> LrcList;
	{
		mLrcContent = new LrcContent();
		LrcList = new ArrayList<LrcContent>();
	}

	/**
	 * 读取歌词
	 * 
	 * @param song_path 歌词地址
	 * @param songId 歌曲ID
	 */
	public Object[] readLRC(String song_path, String songId) {
		// Clearing here means a failed or empty parse leaves an empty list, because readline only
		// replaces LrcList when it parsed something.
		if (LrcList != null) {
			LrcList.clear();
		}
		// Slot 0 holds the read result and slots 1 and 2 echo the id and URL; all three stay null
		// when the download fails.
		Object value[] = new Object[3];
		boolean result = false;
		String path = downloadSong(song_path, songId);
		if (path != null) {

			File f = new File(path);
			String charset = StringUtils.getCharset(f);
			try {
				InputStream fis = new FileInputStream(path);
				readline(fis, charset);
				fis.close();
				result = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			value[0] = result;
			value[1] = songId;
			value[2] = song_path;
		}
		return value;
	}

	private void bindData(String s, List<LrcContent> list) {

		// 去掉首尾的空格
		String s1 = s.trim();
		if (s1.indexOf("\r") > 0) {
			s1 = s1.substring(0, s1.indexOf("\r"));
		} else if (s1.indexOf("\n") > 0) {
			s1 = s1.substring(0, s1.indexOf("\n"));
		}
		// True when the line ends at its last "]", meaning it carries tags but no lyric text.
		boolean isNull = (s1.lastIndexOf("]") + 1) >= s1.length();
		// 找到第一个“]”的位置
		int indexOfMiddle = s1.indexOf("]");
		// The first ":" and "." in the line, taken together with the first "]", decide whether the
		// line is accepted.
		int indexOfMaohao = s1.indexOf(":");
		int indexOfDouhao = s1.indexOf(".");

		// 用3位数或4位数表示时分秒
		if ((indexOfMiddle - indexOfDouhao == 4 || indexOfMiddle - indexOfDouhao == 3)
				&& (indexOfDouhao - indexOfMaohao == 3)) {
			// For "[03:38.79]Hello", the first "]" is at 9, ":" at 3 and "." at 6, so the checks
			// pass (9-6=3, 6-3=3); the line then becomes "03:38.79@Hello" and splits into
			// ["03:38.79", "Hello"].
			String[] lrc_data = s1.replace("[", "").replace("]", "@").split("@");

			if (lrc_data.length > 0) {
				try {
					int i = 0, len = lrc_data.length;
					for (i = 0; i < len; i++) {
						// 最后元素为歌词名,其它元素为时间
						if ((i != len - 1) || i <= 0 || isNull) {
							mLrcContent = new LrcContent();
							int time = TimeStr(lrc_data[i]);
							mLrcContent.setLrc_time(time);
							if (isNull) {
								mLrcContent.setLrc("");
							} else {
								mLrcContent.setLrc(lrc_data[len - 1]);
							}
							list.add(mLrcContent);
						} else {
							break;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void readline(InputStream inputStream, String charset) {
		// 声明一个缓存输出流
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		List<LrcContent> list = new ArrayList<LrcContent>();
		int data;

		try {
			// 逐字节读取
			while ((data = inputStream.read()) != -1) {
				// 以换行为截点将字符分割
				if (data == 10) {
					// Each newline byte is written into the buffer after the reset below, so every
					// following line starts with it; the trim in bindData removes it.
					byte[] buff = byteArrayOutputStream.toByteArray();
					String s = new String(buff, charset);
					bindData(s, list);
					byteArrayOutputStream.reset();
				}
				// Bytes after the last newline are passed to bindData once the stream ends.
				byteArrayOutputStream.write(data);
			}
			if (byteArrayOutputStream.size() > 0) {
				bindData(new String(byteArrayOutputStream.toByteArray(), charset), list);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (list.size() > 0) {
			// Ascending by time. Collections.sort is stable, so entries with equal times keep
			// their file order.
			Collections.sort(list, new Comparator<LrcContent>() {
				@Override
				public int compare(LrcContent arg0, LrcContent arg1) {
					int x = arg0.getLrc_time();
					int y = arg1.getLrc_time();
					int value = 0;
					if (x > y) {
						value = 1;
					} else if (x < y) {
						value = -1;
					}
					return value;
				}
			});
			LrcList = list;
		}
	}

	private String downloadSong(String songUrl, String songId) {
		String songPath = null;
		String path = null;
		// 判断是否装有SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The cache directory depends on whether external storage is mounted.
			songPath = "//sdcard//download//song//";
		} else {
			// 没有SD卡就放在系统的缓存中
			songPath = "//data/data/com.lz.smart.music/files/song/";
		}
		File destDir = new File(songPath);
		if (destDir.exists()) {
			File song[] = destDir.listFiles();
			// Once the cache holds more than 100 entries, the directory is passed to
			// FileUtils.deleteFile; mkdirs below recreates it if it no longer exists.
			if (!SteelDataType.isEmpty(song) && song.length > 100) {
				FileUtils.deleteFile(destDir);
			}
		}
		// Uses the URL's last path segment as the file name only for ".lrc" URLs; any other URL
		// gets a name derived from the URL's hash code.
		int index = songUrl.lastIndexOf("/");
		// For example, a URL ending in "/x/abc.lrc" is cached as "abc.lrc".
		if (index > 0 && songUrl.endsWith(".lrc")) {
			path = songUrl.substring(index + 1);
		} else {
			path = "song" + songUrl.hashCode() + ".lrc";
		}
		File dest = new File(songPath);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		String url = songPath + path;
		path = url;
		dest = new File(url);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// An existing non-empty file counts as a cache hit and is returned without any network
			// access; a missing or empty file is created and then filled from the URL.
			if (!dest.exists() || dest.length() <= 0) {
				dest.createNewFile();
			} else {
				if (dest.length() > 0) {
					return url;
				}
			}
			URL urls = new URL(songUrl);
			HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int c = 0;
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			VoiceLog.logError("LrcProcess", "songId = " + songId + "lrcPath = "
					+ songUrl + "," + "error = " + e.getMessage());
			e.printStackTrace();
			// On any failure the path is nulled so readLRC skips parsing, and the file made above
			// is deleted.
			path = null;
			dest.delete();
		}
		return path;
	}

	// 解析歌词时间
	// 歌词内容格式： [03:38.79] 或 [032:23.79]
	public int TimeStr(String timeStr) {
		int currentTime = 0;
		timeStr = timeStr.replace(":", ".");
		timeStr = timeStr.replace(".", "@");
		String timeData[] = timeStr.split("@"); // 将时间分隔成字符串数组
		int minute = SteelDataType.getInteger(timeData[0]);
		int second = SteelDataType.getInteger(timeData[1]);
		int millisecond = SteelDataType.getInteger(timeData[2]);
		// 如果单位是毫秒
		if (millisecond > 100) {
			currentTime = (minute * 60 + second) * 1000 + millisecond;
		} else
			currentTime = (minute * 60 + second) * 1000 + millisecond * 10;
		return currentTime;
	}

	// 一条歌词及其时间
	public class LrcContent {
		private String Lrc;
		private int Lrc_time;

		public String getLrc() {
			return Lrc;
		}

		public void setLrc(String lrc) {
			Lrc = lrc;
		}

		public int getLrc_time() {
			return Lrc_time;
		}

		public void setLrc_time(int lrc_time) {
			Lrc_time = lrc_time;
		}

		@Override
		public String toString() {
			return "LrcContent [Lrc=" + Lrc + ", Lrc_time=" + Lrc_time + "]";
		}
	}

	/**
	 * Returns the field itself, not a copy; a later readLRC clears it or replaces it.
	 */
	public List<LrcContent> getLrcContent() {
		return LrcList;
	}

}
