/*
 * Groups song lists under string keys in a HashMap and keeps a separate list of group names that
 * nothing ties to the map's keys.
 */
package com.lz.smart.music.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValvilinMusicList {

    private Map<String, List<ValvilinMusicInfo>> _musicList = new HashMap<String, List<ValvilinMusicInfo>>();

    private List<String> _musicGroup;

    public Map<String, List<ValvilinMusicInfo>> getValvilinMusicInfoMap() {

        return this._musicList;
    }

    /**
     * put replaces any list already stored under the key.
     */
    public void addMusicList(String key, List<ValvilinMusicInfo> info) {
        this._musicList.put(key, info);
    }

    /**
     * Returns null for a key that was never added.
     */
    public List<ValvilinMusicInfo> getMusicList(String key) {

        return this._musicList.get(key);
    }

    public void setMusicGroup(List<String> group) {
        this._musicGroup = group;
    }

    public List<String> getMusicGroup() {

        return this._musicGroup;
    }
}
