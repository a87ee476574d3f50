/*
 * Fetches a song list from the music server on a background thread for one search request. The
 * parsed result becomes the app-wide MusicApplication.musicList, and completion is announced with
 * a sticky broadcast. getValvilinMusicList starts the thread. run then calls getMusicData (an HTTP
 * request with act 16 built from the bean), parseResponse (which picks a parser by response code),
 * and getMusicListBack (which flattens the grouped lists). Finally it sends the broadcast. The
 * static musicList is the only shared state, and every run replaces it.
 */
package com.lz.smart.music.tools;

import android.content.Context;
import android.content.Intent;

import com.valvilin.base.tools.ValvilinTools;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.ValvilinMusicList;
import com.lz.smart.music.bean.MscMusicBean;
import com.lz.smart.net.VoiceRequestTools;
import com.lz.smart.net.VoiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValvilinSmartMusicManage {
	
	private Context mContext;
	public ValvilinSmartMusicManage(Context context) {
		mContext = context;
	}
	
	public void getValvilinMusicList(MscMusicBean musicBean) {
		new GetMusicListFromValvilinServer(musicBean).start();
	}
	
	
	class GetMusicListFromValvilinServer extends Thread {
		
		private final MscMusicBean mMusicBean;

		public GetMusicListFromValvilinServer(MscMusicBean musicBean) {
			mMusicBean = musicBean;
		}

		@Override
		public void run() {
			LogUtil.i("GetMusicListFromValvilinServer", "开始搜素");
			ValvilinMusicList musicList = parseResponse(getMusicData());
			LogUtil.i("GetMusicListFromValvilinServer", "搜索结果出来, size = " + musicList.getValvilinMusicInfoMap().size());
		
			VoiceLog.logInfo("GetMusicListFromValvilinServer", "get music list success! start check music list.");
			if(MusicApplication.musicList != null) {
				// The old list is emptied in place before the new one is assigned, so any other
				// holder of the old reference also sees it emptied. If getMusicListBack throws,
				// the assignment never happens and the cleared list remains.
				MusicApplication.musicList.clear();
			}
			try {
				
				MusicApplication.musicList = getMusicListBack(musicList);
				if(MusicApplication.musicList != null && MusicApplication.musicList.size() > 0) {
					for(ValvilinMusicInfo infor : MusicApplication.musicList){
						String singer = "";
						if(infor.getSingerList() != null && infor.getSingerList().size() > 0) {
						for(String singerName :infor.getSingerList()) {
							// Singer names are joined with no separator; the result is used only
							// for logging.
							singer =singer+singerName;
							}
						}
						VoiceLog.logInfo("ryan", "MusicUitls->startParseMscThread():infor.songname = " + infor.getSongName() + ", singer = " + singer);
					}
				}
			} catch (Exception e) {
			}
			// The broadcast goes out even when the search found nothing or failed. Because it is
			// sticky, receivers registered later still get the last intent.
			Intent intent = new Intent("com.lz.smart.music.LOAD_DATA_SUCCESS");
			if (mMusicBean.getName() != null) {
				intent.putExtra("song", mMusicBean.getName());
			}
			if (mMusicBean.getSinger() != null) {
				intent.putExtra("singer", mMusicBean.getSinger());
			}
			mContext.sendStickyBroadcast(intent);
		}
		
		
		/**
		 * With more than one group name, songs are merged in the server's group order; otherwise
		 * map iteration order is used. A group name missing from the map is skipped.
		 */
		public  List<ValvilinMusicInfo> getMusicListBack(ValvilinMusicList musicList) {
			Map<String, List<ValvilinMusicInfo>> musicMap = musicList.getValvilinMusicInfoMap();
			List<ValvilinMusicInfo> musicInfoList = new ArrayList<ValvilinMusicInfo>();
			List<String> musickey = musicList.getMusicGroup();
			// For example, groups ["a","b"] yield every song of "a" followed by every song of "b".
			// A single group name or none falls back to the map's own iteration order.
			if (musickey != null && musickey.size() > 1) {
				for (String key : musickey) {
					List<ValvilinMusicInfo> groupSongs = musicMap.get(key);
					if (groupSongs != null) {
						musicInfoList.addAll(groupSongs);
					}
				}
			} else {
				Set<Map.Entry<String, List<ValvilinMusicInfo>>> set = musicMap.entrySet();
				for (Map.Entry<String, List<ValvilinMusicInfo>> entry : set) {
					musicInfoList.addAll(entry.getValue());
				}
			}
			return musicInfoList;
		}
		
		private ValvilinMusicList parseResponse(VoiceResponse response) {
			ValvilinMusicList musicList = new ValvilinMusicList();
			
			try {
				// The two grouped codes (10050001, 10070001) carry per-group JSON, and the other
				// codes carry a flat list stored under infos "name". An unknown code, or any
				// exception (for example a null response), leaves the returned list empty.
				switch (response.getCode()) {
				case 10030001:
					LogUtil.d("zhl", "name = " + response.getInfos().get("name"));
					List<ValvilinMusicInfo> list = parseHotMusic(response);
					LogUtil.d("zhl", "size = " + list.size());
					musicList.addMusicList(response.getInfos().get("name"), list);
					break;
				case 10050001:
					parseMusicName(musicList, response);
					break;
				case 10060001:
					musicList.addMusicList(response.getInfos().get("name"), parseSinger(response));
					break;
				case 10070001:
					parseMusicName(musicList, response);
					break;
				case 10080001:
					musicList.addMusicList(response.getInfos().get("name"), parseStyle(response));
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			return musicList;
		}
		
		private void parseMusicName(ValvilinMusicList musicList, VoiceResponse response) {
			List<Map<String, String>> groups = response.getDatas();
			try {
				// "group" holds JSON array text of the group names in server order. If it is
				// missing or invalid, no group order is set and getMusicListBack uses map order.
				JSONArray groupArr = new JSONArray(response.getInfos().get("group"));
				List<String> groupList = new ArrayList<String>();
				for(int j = 0, groupCount = groupArr.length(); j < groupCount; j ++){
					groupList.add(groupArr.getString(j));
				}
				musicList.setMusicGroup(groupList);
			} catch (Exception e) {
			}
			// Each data entry has a "group" name and an "info" JSON array text of songs. One bad
			// song (for example a missing "muname", "muinfo", "muurl" or "singer" key, which makes
			// the get call throw) drops its whole group, but the other groups are kept.
			for(int i = 0, groupSize = groups.size(); i < groupSize; i ++){
				Map<String, String> groupMap = groups.get(i);
				String name = groupMap.get("group");
				String info = groupMap.get("info");
				try {
					JSONArray infoArr = new JSONArray(info);
					List<ValvilinMusicInfo> infoList = new ArrayList<ValvilinMusicInfo>(infoArr.length());
					for(int infoIndex = 0, infoCount = infoArr.length(); infoIndex < infoCount; infoIndex ++){
						JSONObject json = infoArr.getJSONObject(infoIndex);
						String muName = json.getString("muname");
						String muInfo = json.getString("muinfo");
						
						JSONArray muUrl = json.getJSONArray("muurl");
						List<String> urlList = new ArrayList<String>();
						for(int j = 0; j < muUrl.length(); j++) {
							urlList.add(muUrl.getString(j));
						}
						
						JSONArray muSinger = json.getJSONArray("singer");
						ValvilinMusicInfo music = new ValvilinMusicInfo(muName, muInfo, urlList);
						List<String> singList = new ArrayList<String>();
						for(int j = 0; j < muSinger.length(); j++) {
							singList.add(muSinger.getString(j));
						}
						music.setSingerList(singList);
						infoList.add(music);
					}
					musicList.addMusicList(name, infoList);
				} catch (Exception e) {
				}
			}
		}
		
		private List<ValvilinMusicInfo> parseStyle(VoiceResponse response) {
			return parseHotMusic(response);
		}
		
		private List<ValvilinMusicInfo> parseSinger(VoiceResponse response) {
			return parseHotMusic(response);
		}
		
		private List<ValvilinMusicInfo> parseHotMusic(VoiceResponse response) {
			List<Map<String, String>> list = response.getDatas();
			List<ValvilinMusicInfo> infoList = new ArrayList<ValvilinMusicInfo>();
			for(int i = 0, count = list.size(); i < count; i ++){
				Map<String, String> data = list.get(i);
				// Flat responses carry one singer string per song, which is wrapped in a
				// one-element list to match the grouped format. The second constructor argument
				// here is "muid", whereas grouped songs pass "muinfo" and a URL list.
				ValvilinMusicInfo info = new ValvilinMusicInfo(data.get("muname"), data.get("muid"));
				List<String> singList = new ArrayList<String>();
				singList.add(data.get("singer"));
				info.setSingerList(singList);
				infoList.add(info);
			}
			return infoList;
		}
		
		/**
		 * An element whose getString throws is left null in the result; an array that
		 * ValvilinTools.isEmpty reports as empty gives a zero-length array.
		 */
		private String[] toStrings(JSONArray array) {
			String[] result;
			if (!ValvilinTools.isEmpty(array)) {
				int size = array.length();
				result = new String[size];
				for (int i = 0; i < size; i++) {
					try {
						result[i] = array.getString(i);
					} catch (JSONException e) {
					}
				}
				return result;
			}
			result = new String[0];
			return result;
		}
		
		private VoiceResponse getMusicData() {
			Map<String, String> para = new HashMap<String, String>();
			para.put("type", mMusicBean.getCategory());
			para.put("singer", mMusicBean.getSinger());
			para.put("oldcompany", MusicApplication.COMPANY_NAME);
			para.put("oldcoversion", MusicApplication.COMPANY_VERSION);
			// The company and coversion string resources are sent when non-empty; an empty
			// resource falls back to the MusicApplication constants.
			para.put("company", "".equals(mContext.getString(R.string.company)) ? MusicApplication.COMPANY_NAME : mContext.getString(R.string.company));
			para.put("coversion", "".equals(mContext.getString(R.string.coversion)) ? MusicApplication.COMPANY_VERSION : mContext.getString(R.string.coversion));
			para.put("name", mMusicBean.getName());
			para.put("album", mMusicBean.getAlbum());
			 Set<Map.Entry<String, String>> set = para.entrySet();
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while ( it.hasNext() ) {
					  Map.Entry<String, String> entry = it.next();
					  LogUtil.i("hyhy", "recommend2.action  http =  "+entry.getKey()+"--->"+entry.getValue());
					}
			// If this returns null, parseResponse catches the resulting exception and yields an
			// empty list.
			VoiceResponse response = VoiceRequestTools.getInstance().httpPost(16, para);
			return response;
		}
	}
}
