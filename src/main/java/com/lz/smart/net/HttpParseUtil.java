/*
 * Turns server responses into the app's beans: upgrade entries, device-registration fields,
 * recommended apps, recommendation columns and song lists. Each parser reads per-item fields from
 * the response's list or map data. Where it also reads response-wide values from the info map
 * (key, type, vsn or source), it copies them into every item it builds. The three parsers that
 * take no argument ignore the server reply and return an empty JSON object. A single lazily
 * created instance is shared through getInstance.
 */
package com.lz.smart.net;

import com.valvilin.base.tools.ValvilinTools;
import com.valvilin.comm.message.ResponseData;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.RecomAppBean;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.music.bean.UpgradeInfo;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Describle :请求响应信息处理类
 */
public class HttpParseUtil {

    private static HttpParseUtil mHttpResponseUtil;


    /**
     * Lazily creates the single shared parser on the first call. The parser declares no instance
     * fields, so it keeps no state between calls.
     */
    public static HttpParseUtil getInstance() {
        if (mHttpResponseUtil == null) {
            mHttpResponseUtil = new HttpParseUtil();
        }
        return mHttpResponseUtil;
    }

    /**
     * 解析升级信息
     *
     * @param response
     * @return 升级信息列表，只包含apk和jar模块
     */
    public List<UpgradeInfo> parseUpgradeResponse(ResponseData response) {
        List<UpgradeInfo> mapList = new ArrayList<>();

        // The response-wide key is copied into every UpgradeInfo as its check value.
        String key = (String) response.getInfoData().get("key");
        LogUtil.d("zhl", "升级 key = " + key);
        Map<String, Map<String, String>> updateMap = response.getMapData();
        if (!ValvilinTools.isEmpty(updateMap)) {
            Set<Map.Entry<String, Map<String, String>>> entrySet = updateMap.entrySet();
            // Entries come in the map's iteration order. The map's own keys are never used, only
            // the fields of each value.
            for (Map.Entry<String, Map<String, String>> entry : entrySet) {
                Map<String, String> mapValue = entry.getValue();
                UpgradeInfo info = new UpgradeInfo();
                String module = mapValue.get("module");
                // Only APK and JAR module entries are kept. Any other module is skipped by the
                // continue, so the result can be empty even when the map is not.
                if (module.equals(MusicApplication.APKMODULE)) {
                    // 说明有apk更新了
                } else if (module.equals(MusicApplication.JARMODULE)) {
                    // 说明有jar包更新了
                } else {
                    continue;
                }
                info.setModule(module);
                info.setCheck(key);
                info.setModulevsn(mapValue.get("modulevsn"));
                info.setCheckcode(mapValue.get("checkcode"));
                info.setCode(mapValue.get("code"));
                info.setMsg(mapValue.get("msg"));
                info.setUrl(mapValue.get("url"));
                mapList.add(info);
            }
            return mapList;
        }
        // A map that ValvilinTools.isEmpty reports as empty yields the empty list.
        return mapList;
    }

    /**
     * 解析设备注册返回的数据
     *
     * @param response
     * @return
     */
    public Map<String, String> parseDeviceRegResponse(ResponseData response) {
        Map<String, String> map = new HashMap<>();
        // Values are copied straight from the info map, so a missing key leaves null in the
        // result.
        map.put("sn", (String) response.getInfoData().get("sn"));
        map.put("num", (String) response.getInfoData().get("num"));
        return map;
    }

    /**
     * 解析登录返回数据
     *
     * @return
     */
    public String parseLoginResponse() {
        // Returns the text {} regardless of the server reply; parseReportErrorResponse and
        // parseHeartBeatResponse behave the same way.
        JSONObject ResponseJson = new JSONObject();
        return ResponseJson.toString();
    }

    /**
     * 解析上传日志返回数据
     *
     * @return
     */
    public String parseReportErrorResponse() {
        JSONObject ResponseJson = new JSONObject();
        return ResponseJson.toString();
    }

    /**
     * 解析心跳包返回数据
     *
     * @return
     */
    public String parseHeartBeatResponse() {
        JSONObject ResponseJson = new JSONObject();
        return ResponseJson.toString();
    }

    /**
     * 解析热门应用信息
     *
     * @param response
     * @return
     */
    public ParseData parseFindAppResponse(ResponseData response) {
        ParseData appData = new ParseData();
        List<Map<String, String>> dataList = response.getListData();
        List<RecomAppBean> recomAppList = new ArrayList<RecomAppBean>();
        // One RecomAppBean is built per list entry, in order, and only sourceurl, download and
        // bigimg are read from each.
        int l = dataList.size();
        for (int i = 0; i < l; i++) {
            Map<String, String> data = dataList.get(i);
            RecomAppBean recomApp = new RecomAppBean();
            recomApp.setSourceurl(data.get("sourceurl"));
            recomApp.setDownload(data.get("download"));
            recomApp.setBigimg(data.get("bigimg"));
            recomAppList.add(recomApp);
        }
        appData.setAppList(recomAppList);
        return appData;
    }

    /**
     * 解析推荐栏目数据
     *
     * @param response
     * @return
     */
    public ParseData parseRecomTypeResponse(ResponseData response) {
        ParseData recomTypeData = new ParseData();
        Map<String, String> infoMap = response.getInfoData();
        List<Map<String, String>> dataList = response.getListData();
        String type = infoMap.get("type");
        String vsn = infoMap.get("vsn");
        // Only the exact type "1" maps to 1; any other value, such as "2" or "3", maps to 2.
        recomTypeData.setType(type.equals("1") ? 1 : 2);
        List<RecomTypeBean> recomTypeList = new ArrayList<RecomTypeBean>();
        int l = dataList.size();
        for (int i = 0; i < l; i++) {
            Map<String, String> data = dataList.get(i);
            RecomTypeBean recomType = new RecomTypeBean();
            recomType.setType(type);
            recomType.setOnline(data.get("online"));
            recomType.setSource(data.get("source"));
            recomType.setVsn(vsn);
            recomType.setShowName(data.get("showname"));
            String random = data.get("random");
            // A missing random field defaults to 0, and a non-numeric one makes Integer.valueOf
            // throw NumberFormatException.
            recomType.setRandom((random == null) ? 0 : Integer.valueOf(random));
            recomType.setName(data.get("name"));
            recomType.setSeriesid(data.get("seriesid"));
            recomType.setAction(SteelDataType.getInteger(data.get("action")));
            recomType.setImage(data.get("image"));
            recomType.setSorceurl(data.get("sorceurl"));
            recomType.setPictureUrl(data.get("picture"));
            recomType.setWidth(SteelDataType.getInteger(data.get("width")));
            recomType.setHeight(SteelDataType.getInteger(data.get("height")));
            recomType.setRow(SteelDataType.getInteger(data.get("row")));
            recomType.setColumn(SteelDataType.getInteger(data.get("column")));
            recomType.setIdx(data.get("idx"));

            recomTypeList.add(recomType);
        }
        recomTypeData.setRecomTypeList(recomTypeList);
        // The info-level vsn also becomes the result's max version, while each column keeps the
        // raw vsn string set above.
        recomTypeData.setMaxVsn(SteelDataType.getInteger(vsn));
        return recomTypeData;
    }

    /**
     * 解析推荐歌曲数据
     *
     * @param response
     * @return
     */
    public ParseData parseRecomMusicResponse(ResponseData response) {
        ParseData recomTypeData = new ParseData(3);
        Map<String, String> infoMap = response.getInfoData();
        List<Map<String, String>> dataList = response.getListData();
        String type = infoMap.get("type");
        String source = infoMap.get("source");
        List<ValvilinMusicInfo> musicInfoList = new ArrayList<>();
        int l = dataList.size();
        for (int i = 0; i < l; i++) {
            Map<String, String> data = dataList.get(i);
            ValvilinMusicInfo musicInfo = new ValvilinMusicInfo();
            // type and source come from the info map and are shared by every song. Singer and URL
            // are each wrapped in a one-element list, which holds null if the field is missing.
            musicInfo.setType(type);
            musicInfo.setSource(source);
            musicInfo.setSongName(data.get("muname"));
            musicInfo.setSongId(data.get("songid"));
            List<String> singerList = new ArrayList<>();
            singerList.add(data.get("singer"));
            musicInfo.setSingerList(singerList);
            List<String> urlList = new ArrayList<>();
            urlList.add(data.get("muurl"));
            musicInfo.setUrlList(urlList);
            musicInfo.setInfo(data.get("muinfo"));
            musicInfoList.add(musicInfo);
        }
        recomTypeData.setMusicList(musicInfoList);
        return recomTypeData;
    }

    /**
     * 解析播放列表数据
     *
     * @param response
     * @return
     */
    public ParseData parseFindTypeResponse(ResponseData response) {
        ParseData musicListData = new ParseData(4);
        Map<String, String> infoMap = response.getInfoData();
        List<Map<String, String>> dataList = response.getListData();
        // size is the total reported by the server and is stored as totalSize. It does not depend
        // on how many entries this response lists, so the two can differ.
        int size = SteelDataType.getInteger(infoMap.get("size"));
        String source = infoMap.get("source");
        List<ValvilinMusicInfo> musicInfoList = new ArrayList<>();
        int l = dataList.size();
        for (int i = 0; i < l; i++) {
            Map<String, String> data = dataList.get(i);
            ValvilinMusicInfo musicInfo = new ValvilinMusicInfo();
            musicInfo.setSource(source);
            musicInfo.setSongName(data.get("muname"));
            musicInfo.setSongId(data.get("songid"));
            musicInfo.setInfo(data.get("muinfo"));
            List<String> singerList = new ArrayList<>();
            singerList.add(data.get("singer"));
            musicInfo.setSingerList(singerList);
            List<String> urlList = new ArrayList<String>();
            urlList.add(data.get("muurl"));
            musicInfo.setUrlList(urlList);
            musicInfoList.add(musicInfo);
        }
        musicListData.setMusicList(musicInfoList);
        musicListData.setTotalSize(size);
        return musicListData;
    }
}
