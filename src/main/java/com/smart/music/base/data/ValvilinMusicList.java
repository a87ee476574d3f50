/*
 * Groups songs by category name in a HashMap and keeps an optional ordered list of group names,
 * which MusicUitls.getMusicListBack uses to order the flattened list.
 */
package com.smart.music.base.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValvilinMusicList {

	private Map<String, List<ValvilinMusicInfo>> _musicList;

	/**
	 * Null until setMusicGroup is called.
	 */
	private List<String> _musicGroup;

	public ValvilinMusicList() {
		_musicList = new HashMap<String, List<ValvilinMusicInfo>>();
	}

	public Map<String, List<ValvilinMusicInfo>> getValvilinMusicInfoMap() {
		return _musicList;
	}

	public void addMusicList(String category, List<ValvilinMusicInfo> list) {
		// put replaces any list already stored under the same category.
		_musicList.put(category, list);
	}

	public List<ValvilinMusicInfo> getMusicList(String category) {
		return _musicList.get(category);
	}

	public void setMusicGroup(List<String> list) {
		_musicGroup = list;
	}
	
	public List<String> getMusicGroup() {
		return _musicGroup;
	}
}
