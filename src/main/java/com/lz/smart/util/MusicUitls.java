/*
 * Parses a music command into songs on a worker thread and swaps them into the application-wide
 * music list. It logs each song, then sends a sticky broadcast that the load has finished.
 * getMusicListBack flattens the grouped result, following the group order when more than one group
 * is given and map order otherwise. cleanActivities finishes every activity held in the
 * application's list.
 */
package com.lz.smart.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.bz.ValvilinSmartMusicManage;
import com.lz.smart.log.LogZ;
import com.smart.music.base.data.ValvilinMusicInfo;
import com.smart.music.base.data.ValvilinMusicList;
import com.smart.music.base.data.MscMusicBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicUitls {

	/**
	 * 开启子线程解析音乐message
	 * 
	 * @param musicBean
	 */
	public static void startParseMscThread(
			final Context context,
			final ValvilinSmartMusicManage manage,
			final MscMusicBean musicBean) {
		// 开启子线程解析JSON数据
		new Thread(new Runnable() {
			@Override
			public void run() {

				// parseCommand runs here on the new thread, so the caller's thread does not wait
				// for parsing.
				final ValvilinMusicList valvilinMusicList = manage
						.parseCommand(musicBean);

				// 先清空一下
				if (MusicApplication.musicList != null) {
					// The old list object is emptied before the reference is replaced, so any code
					// still holding it sees an empty list.
					MusicApplication.musicList.clear();
				}
				// 回放音乐播放的list数据
				MusicApplication.musicList = getMusicListBack(valvilinMusicList);

				if (MusicApplication.musicList != null
						&& MusicApplication.musicList.size() > 0) {
					for (ValvilinMusicInfo infor : MusicApplication.musicList) {
						// Singer names are joined with no separator, so {"A","B"} logs as "AB"; a
						// null or empty singer array logs as "".
						String singer = "";
						if (infor.getSinger() != null
								&& infor.getSinger().length > 0) {
							for (String str : infor.getSinger()) {
								singer += str;
							}
						}
						LogZ.i("ryan", "MusicUitls->startParseMscThread():infor.songname"
								+ " = " + infor.getName() + ", singer = "
								+ singer);
					}
				}

				// 发送数据加载完成的广播
				Intent intent = new Intent("com.lz.smart.music.LOAD_DATA_SUCCESS");
				// The extras come from the incoming request bean, not from the parsed songs; a
				// null name or singer is simply left off the intent.
				if (musicBean.getName() != null) {
					intent.putExtra("song", musicBean.getName());
				}
				if (musicBean.getSinger() != null) {
					intent.putExtra("singer", musicBean.getSinger());
				}

				// Sticky, so a receiver registered after the load still receives this last intent.
				context.sendStickyBroadcast(intent);
			}

		}).start();
	}

	/**
	 * 收到MSC数据分类后，回调的list数据
	 * 
	 * @param musicList
	 * @return
	 */
	public static ArrayList<ValvilinMusicInfo> getMusicListBack(
			ValvilinMusicList musicList) {
		// musicList must be non-null; its map is created in its constructor and has no setter, so
		// the map itself is never null.
		Map<String, List<ValvilinMusicInfo>> musicMap = musicList
				.getValvilinMusicInfoMap();

		ArrayList<ValvilinMusicInfo> musicInfoList = new ArrayList<ValvilinMusicInfo>();
		List<String> musickey = musicList.getMusicGroup();
		// 没有多个分类时,取所有数据
		if (musickey == null || musickey.size() <= 1) {
			// With zero or one group, all categories are merged, and their order follows HashMap
			// iteration, so it is not fixed.
			for (Map.Entry<String, List<ValvilinMusicInfo>> entry : musicMap
					.entrySet()) {
				musicInfoList.addAll(entry.getValue());
			}
		} else {// 按分类顺序取数据
			// For example, groups ["pop","rock"] give all pop songs followed by all rock songs,
			// whatever order the map holds them in.
			for (String key : musickey) {
				// A group key missing from the map is skipped.
				List<ValvilinMusicInfo> groupSongs = musicMap.get(key);
				if (groupSongs != null) {
					musicInfoList.addAll(groupSongs);
				}
			}
		}
		return musicInfoList;
	}

	
	
	/**
	 * 结束所有Activity
	 */
	public static void cleanActivities(){
		// Each activity is asked to finish, but the list itself is not cleared here.
		if(MusicApplication.activities!=null&&MusicApplication.activities.size()>0){
			for(Activity ac:MusicApplication.activities){
				ac.finish();
			}
		}
	}
}
