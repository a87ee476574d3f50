/*
 * Turns a music search request into a ValvilinMusicList by posting a query to the remote server
 * and parsing the JSON reply. getMusicData picks the request type from the filled fields of the
 * MscMusicBean. parseResponse then picks a parser from the response code: some codes yield one
 * flat list named by the response's "name" info, others a set of named groups. The
 * SmartMusicHttpRequest is static, built by the first constructor call and shared by all later
 * instances, which do not use their own request argument. Parse errors are swallowed, so a failed
 * search returns an empty or partly filled list rather than throwing.
 */
package com.lz.smart.bz;

import com.valvilin.base.tools.ValvilinTools;
import com.lz.smart.log.LogZ;
import com.lz.smart.net.ValvilinCommandRequest;
import com.smart.music.base.data.ValvilinMusicInfo;
import com.smart.music.base.data.ValvilinMusicList;
import com.smart.music.base.data.MscMusicBean;
import com.smart.music.tools.net.SmartMusicHttpRequest;
import com.smart.music.tools.net.SmartMusicResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理智能音乐业务类
 *
 */
public class ValvilinSmartMusicManage {
	private static final String TAG = "ValvilinSmartMusicManage";
	private static SmartMusicHttpRequest _request = null;
	
	public ValvilinSmartMusicManage(ValvilinCommandRequest request) {
		if (_request == null) {
			_request = new SmartMusicHttpRequest(request);
		}
	}
	
	public ValvilinMusicList parseCommand(MscMusicBean musicBean) {
		LogZ.i("SmartMusic", "parse xml success, start get music data from remote server");
		LogZ.d("SmartMusic", "开始搜素");
		ValvilinMusicList musicList = new ValvilinMusicList();
		parseResponse(musicList, getMusicData(musicBean));
		LogZ.d("SmartMusic", "搜索结果出来："+musicList.toString());
		return musicList;
	}
	
	private SmartMusicResponse getMusicData(MscMusicBean _musicBean) {
		SmartMusicResponse response;
		Map<String, String> para = new HashMap<String, String>();
		
		// All four fields are sent whatever request type is chosen, including empty or null
		// values.
		para.put("type", _musicBean.getCategory());
		para.put("singer", _musicBean.getSinger());			//歌手
		para.put("name", _musicBean.getName());				//歌名
		para.put("album", _musicBean.getAlbum());
		
		// request type chosen by the first filled field: album, category, singer, name, otherwise hot list
		if(!ValvilinTools.isEmpty(_musicBean.getAlbum())) {
			response = _request.httpPost(7, para);
		} else if(!ValvilinTools.isEmpty(_musicBean.getCategory())) {
			response = _request.httpPost(8, para);
		} else if(!ValvilinTools.isEmpty(_musicBean.getSinger())) {
			response = _request.httpPost(6, para);
		} else if(!ValvilinTools.isEmpty(_musicBean.getName())) {
			response = _request.httpPost(5, para);
		} else {
			// Only this fallback request also sends the company and coversion fields.
			para.put("company", _musicBean.getCompany());		//公司名称
			para.put("coversion", _musicBean.getCoversion());
			response = _request.httpPost(3, para);
		}
		return response;
	}
	
	private void parseResponse(ValvilinMusicList musicList, SmartMusicResponse response) {
		// Any exception, such as a null response or a missing info map, is dropped here, and the
		// list keeps whatever was added before it.
		try {
			int code = response.getCode();
			// Codes 10050001 and 10070001 carry grouped results. The other three handled codes
			// carry one flat list, all parsed by parseHotMusic. Any other code leaves the list
			// empty.
			switch (code) {
			case 10030001:
				musicList.addMusicList((String) response.getInfos().get("name"), parseHotMusic(response));
				break;
			case 10050001:
				parseMusicName(musicList, response);
				break;
			case 10060001:
				musicList.addMusicList((String) response.getInfos().get("name"), parseSinger(response));
				break;
			case 10070001:
				parseMusicName(musicList, response);
				break;
			case 10080001:
				musicList.addMusicList((String) response.getInfos().get("name"), parseStyle(response));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		
	}
	
	private void parseMusicName(ValvilinMusicList musicList, SmartMusicResponse response) {
		List<Map<String, String>> groups = response.getDatas();
		try {
			// The "group" info is a JSON array string of group names. If it is missing or
			// malformed, the group names are not set and the entries are still parsed.
			String groupInfo = (String) response.getInfos().get("group");
			JSONArray groupArr = new JSONArray(groupInfo);
			List<String> groupList = new ArrayList<>();
			for (int j = 0, ll = groupArr.length(); j < ll; j++) {
				groupList.add(groupArr.getString(j));
			}
			musicList.setMusicGroup(groupList);
		} catch (Exception e) {}
		
		// Each data entry has a "group" name and an "info" JSON array of songs with muname,
		// muinfo, muurl and singer arrays. An entry whose info fails to parse is skipped as a
		// whole, while the others are still added.
		for (int i = 0, l = groups.size(); i < l; i++) {
			Map<String, String> group = groups.get(i);
			String name = group.get("group");
			String info = group.get("info");
			try {
				JSONArray infoArr = new JSONArray(info);
				List<ValvilinMusicInfo> infoList = new ArrayList<ValvilinMusicInfo>(infoArr.length());
				for (int idx = 0, size = infoArr.length(); idx < size; idx++) {
					JSONObject json = infoArr.getJSONObject(idx);
					String muName = json.getString("muname");
					String muInfo = json.getString("muinfo");
					JSONArray muUrl = json.getJSONArray("muurl");
					JSONArray muSinger = json.getJSONArray("singer");
					ValvilinMusicInfo music = new ValvilinMusicInfo(muName, muInfo, toStrings(muUrl));
					music.setSinger(toStrings(muSinger));
					infoList.add(music);
				}
				musicList.addMusicList(name, infoList);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Style replies share the flat format of the hot list, and so do singer replies below, so both
	 * delegate to parseHotMusic.
	 */
	private  List<ValvilinMusicInfo> parseStyle(SmartMusicResponse response) {
		List<ValvilinMusicInfo> infoList = parseHotMusic(response);
		return infoList;
	}
	
	private  List<ValvilinMusicInfo> parseSinger(SmartMusicResponse response) {
		List<ValvilinMusicInfo> infoList = parseHotMusic(response);
		return infoList;
	}
	
	private  List<ValvilinMusicInfo> parseHotMusic(SmartMusicResponse response) {
		List<Map<String, String>> list = response.getDatas();
		List<ValvilinMusicInfo> infoList = new ArrayList<ValvilinMusicInfo>(list.size());
		for (int i = 0, l = list.size(); i < l; i++) {
			Map<String, String> data = list.get(i);
			String muName = data.get("muname");
			String songId = data.get("muid");
			// A failure here drops only this song and prints the stack trace; the rest of the list
			// is still built.
			try {
				ValvilinMusicInfo info = new ValvilinMusicInfo(muName, null, null);
				// singer may be a JSON array or a plain string
				try {
					// Example: a singer value of ["A","B"] becomes {"A","B"}. A plain value A
					// throws JSONException and is stored through the String overload of setSinger.
					JSONArray singerList = new JSONArray(data.get("singer"));
					info.setSinger(toStrings(singerList));
				} catch (JSONException e) {
					String singer = data.get("singer");
					info.setSinger(singer);
				}
				info.setSongId(songId);
				infoList.add(info);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return infoList;
	}
	
	
	private String[] toStrings(JSONArray array) {
		String[] result;
		// A null or empty array, as judged by ValvilinTools.isEmpty, gives a zero-length array
		// instead of null.
		if (!ValvilinTools.isEmpty(array)) {
			int size = array.length();
			result = new String[size];
			for (int i = 0; i < size; i++) {
				try {
					// An element that cannot be read as a string leaves its slot null, while the
					// rest are still copied.
					result[i] = array.getString(i);
				} catch (JSONException e) {
				}
			}
		} else
			result = new String[0];
		return result;
	}
}
