/*
 * Builds JSON song-search requests and sends them through an iFlytek TextUnderstander, using a
 * "doit" parameter to pick one of four operations: search by free text, fetch another page of an
 * earlier search by its qareccontent token, fetch play URLs by song id, or fetch lyrics by song
 * id. Each reply arrives asynchronously at one of four listeners. These parse the JSON into
 * MusicInfo objects and then refill the static MusicApplication.musicList, update
 * MusicActivity.musicInfoList, post numbered Handler messages or send sticky broadcasts. All four
 * request methods share one understander. The paging, URL and lyric paths post their results to
 * the Handler, so they rely on the two-argument constructor.
 */
package com.lz.smart.bz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.lz.smart.activity.MusicActivity;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.music.bean.MusicInfo;
import com.lz.smart.music.bean.PlayInfo;
import com.lz.smart.music.bean.SingerBaseInfo;
import com.lz.smart.music.bz.GetLzDataBiz;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one TextUnderstander, so it can have at most one request in flight. A start
 * call made while a request is running cancels that request and sends nothing, so the caller must
 * start again afterwards.
 */
public class SmartMusiciManage {

    private static final String TAG = "SmartMusiciManage";

    /**
     * Shared by all four request kinds. The "params" parameter is set again just before each
     * understandText call, so the doit value always matches the request body being sent.
     */
    private TextUnderstander mTextUnderstander;
    private Context mContext;
    /**
     * Null when the one-argument constructor is used. getMusicInfoList and
     * SearchInfoListener.onError then fall back to sticky broadcasts. The other listeners post to
     * this Handler for their results.
     */
    private Handler mHandler;

    /**
     * Receives a search log upload after each free-text search, on success, failure, null result
     * and error alike.
     */
    private GetLzDataBiz mGetLzDataBiz;

    /**
     * Constructor without a Handler, fit for free-text search, whose outcomes can be delivered as
     * broadcasts. The InitListener field is already assigned here because instance field
     * initializers run before the constructor body.
     */
    public SmartMusiciManage(Context context) {
        mContext = context;
        mGetLzDataBiz = new GetLzDataBiz(null);
        mTextUnderstander = TextUnderstander.createTextUnderstander(context,
                InitListener);
    }

    /**
     * Same setup as the other constructor, but keeps the Handler that receives page info, page
     * results, play URLs and lyrics.
     */
    public SmartMusiciManage(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mGetLzDataBiz = new GetLzDataBiz(null);
        mTextUnderstander = TextUnderstander.createTextUnderstander(context,
                InitListener);
    }

    /**
     * Static so it can run once, before any instance creates its TextUnderstander, since the
     * understander depends on the speech utility being registered.
     */
    public static void LoginIflyTekServer(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
    }

    /**
     * 开始搜索音乐
     *
     * @param searchInfo
     * @return
     */
    public int startSearchMusicByString(String searchInfo, int state) {
        // ret stays -1 when a request was already running. In that case the call only cancels it
        // and sends nothing, so the caller must call again.
        int ret = -1;
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        } else {
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("reqbase", bindData());
                JSONObject reqparamObj = new JSONObject();
                String text = null;
                // A null or empty query falls back to a fixed default text. searchInfo is
                // overwritten too, so the listener logs the same text that was actually sent.
                if (searchInfo == null || searchInfo.equals("")) {
                    text = "刘德华的忘情水";
                    searchInfo = text;
                } else {
                    text = searchInfo;
                }
                reqparamObj.put("searchcontent", text);
                VoiceLog.logInfo(TAG, "->startSearchMusicByString():搜索的文本是：" + text);
                LogUtil.e(TAG, "搜索的文本是：" + text);
                // playreslevel and restype are "0" in every request this class builds, including
                // the id-based ones from bindData(String).
                reqparamObj.put("playreslevel", "0");
                reqparamObj.put("restype", "0");
                reqObj.put("reqparam", reqparamObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VoiceLog.logInfo(TAG, "->startSearchMusicByString():reqObj.toString() == " + reqObj.toString());
            LogUtil.i(TAG, reqObj.toString());
            // Selects the free-text song search operation for the understandText call that
            // follows.
            mTextUnderstander.setParameter("params",
                    "doit=songsearch");
            // A fresh SearchInfoListener per call captures state and searchInfo, so the
            // asynchronous result can be logged with the values of this particular request. A
            // return of 0 means the request was accepted.
            ret = mTextUnderstander.understandText(reqObj.toString(),
                    new SearchInfoListener(state, searchInfo));
            LogUtil.d(TAG, "ret==============" + ret);
            // A nonzero code is only logged here and handed back to the caller. No listener
            // callback is expected for a rejected request.
            if (ret != 0) {
                LogUtil.i(TAG, "语义理解失败,错误码:" + ret);
                VoiceLog.logInfo(TAG, "->startSearchMusicByString():语义理解失败,错误码:" + ret);
            }
        }
        return ret;
    }

    /**
     * 开始搜索音乐
     *
     * @param pageNum
     * @return
     */
    public int startSearchMusicByResult(String qareccontent, String pageSize, String pageNum) {
        // Requests one page of an earlier search. qareccontent is the token that getMusicInfoList
        // reported through message 96 or the PAGE_INDEX broadcast. pageSize and pageNum travel as
        // strings in reqqrybase.
        int ret = -1;
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        } else {
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("reqbase", bindData());
                JSONObject reqqryBaseObj = new JSONObject();
                reqqryBaseObj.put("pagesize", pageSize);
                reqqryBaseObj.put("pagenum", pageNum);
                reqObj.put("reqqrybase", reqqryBaseObj);
                JSONObject reqparamObj = new JSONObject();
                LogUtil.e(TAG, "搜索的result是：" + qareccontent);
                reqparamObj.put("qareccontent", qareccontent);
                reqparamObj.put("playreslevel", "0");
                reqparamObj.put("restype", "0");
                reqObj.put("reqparam", reqparamObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, reqObj.toString());
            // Selects the by-token paging operation. The reply goes to the shared
            // searchResultListener, which posts message 131 or 132.
            mTextUnderstander.setParameter("params",
                    "doit=songsearchbyqarec");
            ret = mTextUnderstander.understandText(reqObj.toString(),
                    searchResultListener);
            if (ret != 0) {
                LogUtil.i(TAG, "语义理解失败,错误码:" + ret);
                VoiceLog.logInfo(TAG, "->startSearchMusicByString():语义理解失败,错误码:" + ret);
            }
        }
        return ret;
    }

    /**
     * 开始搜索url
     *
     * @param musicId 音乐id
     * @return
     */
    public int searchPlayUrlById(String musicId) {
        // Drops any delayed message 64 still queued from an earlier URL lookup before starting a
        // new one. This happens even when the new request is then only a cancellation.
        if (mHandler != null) {
            mHandler.removeMessages(64);
        }
        int ret = -1;
        // The same cancel-or-send rule as the searches: a request already in progress is cancelled
        // and -1 is returned.
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        } else {
            JSONObject reqObj = new JSONObject();
            // Fills reqbase and a reqparam carrying the id under "songids".
            bindData(reqObj, musicId);
            VoiceLog.logInfo(TAG, "->searchPlayUrlById():reqObj.toString() == " + reqObj.toString());
            LogUtil.i(TAG, reqObj.toString());
            // Selects lookup by song id. searchUrlListener answers with message 64 on success and
            // message 19 on failure.
            mTextUnderstander.setParameter("params",
                    "doit=songsearchbyid");
            ret = mTextUnderstander.understandText(reqObj.toString(),
                    searchUrlListener);
            if (ret != 0) {
                LogUtil.i(TAG, "搜索地址,错误码:" + ret);
                VoiceLog.logInfo(TAG, "->searchPlayUrlById():搜索地址,错误码:" + ret);
            }
        }
        return ret;
    }

    /**
     * 开始搜索歌词
     *
     * @param musicId 音乐id
     * @return
     */
    public int searchLryById(String musicId) {
        // Lyric lookup follows the same pattern as searchPlayUrlById, but it does not clear any
        // pending Handler message before sending.
        int ret = -1;
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        } else {
            JSONObject reqObj = new JSONObject();
            bindData(reqObj, musicId);
            LogUtil.i(TAG, "搜歌词：" + reqObj.toString());
            // Selects the song-other-info operation, whose reply carries the lyric text read by
            // searchLryListener.
            mTextUnderstander.setParameter("params",
                    "doit=qrysongotherinfo");
            ret = mTextUnderstander.understandText(reqObj.toString(),
                    searchLryListener);
            if (ret != 0) {
                LogUtil.i(TAG, "搜索地址,错误码:" + ret);
                VoiceLog.logInfo(TAG, "->searchLryById():搜索地址,错误码:" + ret);
            }
        }
        return ret;
    }

    /**
     * 释放搜索
     */
    public void releaseTextUnderstander() {
        // Cancels any running request before destroying, so no listener fires for it afterwards.
        // The instance must not start requests after this call.
        if (mTextUnderstander.isUnderstanding()) {
            mTextUnderstander.cancel();
        }
        mTextUnderstander.destroy();
    }

    /**
     * 组装按歌曲id查询的请求
     *
     * @param jsonObject
     * @param songId
     */
    private void bindData(JSONObject jsonObject, String songId) {
        // Both parts are put in order. A JSONException only prints a trace and leaves the object
        // with whatever keys were already added.
        try {
            jsonObject.put("reqbase", bindData());
            jsonObject.put("reqparam", bindData(songId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：reqbase公共部分.
     *
     * @return the json object
     */
    private JSONObject bindData() {
        // Builds the common reqbase header. It is the same fixed set of three values in every
        // request this class sends.
        JSONObject json = new JSONObject();
        try {
            json.put("osid", "Android");
            json.put("protocolno", "4.0");
            json.put("downchannelid", "C9999");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds reqparam for id-based requests. The id is stored unchanged under "songids", alongside
     * the same playreslevel and restype values as the searches.
     */
    private JSONObject bindData(String songId) {
        JSONObject reqparamObj = new JSONObject();
        try {
            reqparamObj.put("songids", songId);
            reqparamObj.put("playreslevel", "0");
            reqparamObj.put("restype", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqparamObj;
    }

    /**
     * 描述：解析返回歌曲基本信息
     *
     * @param respparamObj the respparam obj
     * @return the song base info
     */
    private List<MusicInfo> getMusicInfoList(JSONObject respparamObj) {
        // Always returns a list, never null. If a JSONException occurs, the list keeps the songs
        // fully parsed before it. "songbaseinfolist" is read first, so a reply without it yields
        // an empty list and sends no page info.
        List<MusicInfo> infoList = new ArrayList<MusicInfo>();
        try {
            JSONObject songBaseInfoObj = respparamObj
                    .getJSONObject("songbaseinfolist");
            String qareccountStr = null;
            int size = 0;
            // size defaults to 0 when the reply has no "size" key. It is reported together with
            // the paging token.
            if (respparamObj.has("size")) {
                size = SteelDataType.getInteger(respparamObj.getString("size"));
            }
            if (respparamObj.has("qareccontent")) {
                qareccountStr = respparamObj.getString("qareccontent");
            }
            LogUtil.i(TAG, "getMusicInfoList(): qareccount = " + qareccountStr + ", size = " + size);
            // The token is published before the songs are parsed, so a caller still gets page info
            // even if a later song entry fails to parse.
            if (!SteelDataType.isEmpty(qareccountStr)) {
                // Without a Handler the token goes out as a sticky PAGE_INDEX broadcast with
                // extras "qare" and "size". Otherwise it goes as message 96 with arg1 = size, arg2
                // = -1 and obj = token.
                if (SteelDataType.isEmpty(mHandler)) {
                    Intent intent = new Intent("com.lz.smart.music.PAGE_INDEX");
                    intent.putExtra("qare", qareccountStr);
                    intent.putExtra("size", size);
                    mContext.sendStickyBroadcast(intent);
                } else {
                    mHandler.obtainMessage(96, size, -1, qareccountStr).sendToTarget();
                }
            }
            JSONArray songBaseInfoArray = songBaseInfoObj
                    .getJSONArray("songbaseinfo");
            VoiceLog.logInfo(TAG, "->getMusicInfoList():songBaseInfoArray.toString() = " + songBaseInfoArray.toString());
            LogUtil.i(TAG, "getMusicInfoList(): songBaseInfoArray.toString() = " + songBaseInfoArray.toString());
            // A missing songid, songname or singerbaseinfolist throws to the outer catch. That
            // ends the loop: for example, if entry 3 of 5 lacks songname, only entries 1 and 2 are
            // returned.
            for (int i = 0; i < songBaseInfoArray.length(); i++) {
                MusicInfo musicInfo = new MusicInfo();
                JSONObject songInfoObj = songBaseInfoArray.getJSONObject(i);
                musicInfo.setSongId(songInfoObj.getString("songid"));
                musicInfo.setSongName(songInfoObj.getString("songname"));
                JSONArray singerbaseInfoArray = songInfoObj.getJSONObject(
                        "singerbaseinfolist").getJSONArray("singerbaseinfo");
                // Singers are appended to the list the MusicInfo already holds and then set back
                // on it.
                List<SingerBaseInfo> singerBaseInfoList = musicInfo.getSingerBaseInfoList();
                if (!SteelDataType.isEmpty(singerbaseInfoArray) && singerbaseInfoArray.length() > 0) {
                    final int len = singerbaseInfoArray.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject singerObj = singerbaseInfoArray
                                .getJSONObject(j);
                        SingerBaseInfo singerBaseInfo = new SingerBaseInfo();
                        singerBaseInfo.singerid = singerObj.getString("singerid");
                        singerBaseInfo.singername = singerObj.getString("singername");
                        singerBaseInfoList.add(singerBaseInfo);
                    }
                }   // # End If
                musicInfo.setSingerBaseInfoList(singerBaseInfoList);
                List<PlayInfo> playInfoList = new ArrayList<PlayInfo>();
                // The inner try confines play-list errors to one song. A missing playinfolist, or
                // any missing field in any play entry, sets that song's play list to null, while
                // the song itself is still added.
                try {
                    JSONArray playInfoArray = songInfoObj.getJSONObject(
                            "playinfolist").getJSONArray("playinfo");
                    for (int k = 0; k < playInfoArray.length(); k++) {
                        JSONObject playObj = playInfoArray.getJSONObject(k);
                        PlayInfo playInfo = new PlayInfo();
                        playInfo.playurl = playObj.getString("playurl");
                        playInfo.playurlsrc = playObj.getString("playurlsrc");
                        playInfo.bitrate = playObj.getString("bitrate");
                        playInfo.playtype = playObj.getString("playtype");
                        playInfo.playreslevel = playObj.getString("playreslevel");
                        playInfoList.add(playInfo);
                    } // # End For
                } catch (JSONException e) {
                    // Null rather than empty, so later code tells "no URLs" apart by checking for
                    // null. getNewPageList and changeList both handle null here.
                    playInfoList = null;
                }   // # End Try
                musicInfo.setPlayInfoList(playInfoList);
                infoList.add(musicInfo);
            } // # End For
        } catch (JSONException e) {
            e.printStackTrace();
        } // # End Try
        return infoList;
    }   // # End getMusicInfoList(..)

    /**
     * Converts parsed songs into ValvilinMusicInfo for paged results. Each entry keeps its name, song
     * id and every play URL in response order. Missing URLs give a null URL list, and missing
     * singers give an empty singer list. A null or empty input returns an empty list.
     */
    private ArrayList<ValvilinMusicInfo> getNewPageList(List<MusicInfo> mMusicInfoList) {
        // The second constructor argument is null for every entry built here. The list goes to
        // message 131 and is not stored in any static.
        ArrayList<ValvilinMusicInfo> musicInfoList = new ArrayList<>();
        if (null != (mMusicInfoList) && mMusicInfoList.size() > 0) {
            for (MusicInfo infor : mMusicInfoList) {
                List<PlayInfo> plays = infor.getPlayInfoList();
                List<SingerBaseInfo> singers = infor.getSingerBaseInfoList();
                ValvilinMusicInfo info = null;
                if (null != plays && plays.size() > 0) {
                    List<String> listUrl = new ArrayList<String>();
                    for (PlayInfo play : plays) {
                        listUrl.add(play.playurl);
                    }
                    info = new ValvilinMusicInfo(infor.getSongName(), null, listUrl);
                } else {
                    info = new ValvilinMusicInfo(infor.getSongName(), null, null);
                }
                if (null != singers && singers.size() > 0) {
                    List<String> singer = new ArrayList<String>();
                    for (SingerBaseInfo siner : singers) {
                        singer.add(siner.singername);
                    }
                    info.setSingerList(singer);
                } else {
                    info.setSingerList(new ArrayList<String>());
                }
                info.setSongId(infor.getSongId());
                musicInfoList.add(info);
            }
            // Both return paths hand back the same list object. It is empty when the input was
            // null or empty.
            return musicInfoList;
        }
        return musicInfoList;
    }

    /**
     * Converts the songs the same way as getNewPageList but installs them as the static
     * MusicApplication.musicList.
     */
    private void changeList(List<MusicInfo> mMusicInfoList) {
        // Clearing the old list empties that list object for every holder of it, including
        // MusicActivity.musicInfoList once getIndexOfSong has pointed it at this list. Only then
        // is the reference replaced.
        if (null != MusicApplication.musicList) {
            MusicApplication.musicList.clear();
        }
        ArrayList<ValvilinMusicInfo> musicInfoList = new ArrayList<>();
        if (null != (mMusicInfoList) && mMusicInfoList.size() > 0) {
            for (MusicInfo infor : mMusicInfoList) {
                List<PlayInfo> plays = infor.getPlayInfoList();
                List<SingerBaseInfo> singers = infor.getSingerBaseInfoList();
                ValvilinMusicInfo info = null;
                if (null != plays && plays.size() > 0) {
                    List<String> listUrl = new ArrayList<String>();
                    for (PlayInfo play : plays) {
                        listUrl.add(play.playurl);
                    }
                    info = new ValvilinMusicInfo(infor.getSongName(), null, listUrl);
                } else {
                    info = new ValvilinMusicInfo(infor.getSongName(), null, null);
                }
                if (null != singers && singers.size() > 0) {
                    List<String> singer = new ArrayList<String>();
                    for (SingerBaseInfo siner : singers) {
                        singer.add(siner.singername);
                    }
                    info.setSingerList(singer);
                } else {
                    info.setSingerList(new ArrayList<String>());
                }
                info.setSongId(infor.getSongId());
                musicInfoList.add(info);
            }
        }
        // Always installs a new list, empty when the input was null or empty, so musicList is
        // non-null after a successful search.
        MusicApplication.musicList = musicInfoList;
    }

    /**
     * Only the first parsed song is used. If it has play URLs, its id is looked up in
     * MusicActivity.musicInfoList and that entry receives the URLs. msg.obj becomes the URL list
     * and msg.arg1 the entry's index; otherwise arg1 is -1 and obj is left unset.
     */
    private void getIndexOfSong(List<MusicInfo> list,
                                Message msg) {
        int i = -1;
        if (null != (list) && list.size() > 0 && null != list.get(0).getPlayInfoList() && list.get(0).getPlayInfoList().size() > 0) {
            String songId = list.get(0).getSongId();
            List<PlayInfo> infors = list.get(0).getPlayInfoList();
            List<String> listUrl = new ArrayList<String>();
            for (PlayInfo infor : infors) {
                listUrl.add(infor.playurl);
            }
            if ((null != MusicActivity.musicInfoList) && MusicActivity.musicInfoList.size() > 0) {
                int j = 0;
                for (ValvilinMusicInfo infor : MusicActivity.musicInfoList) {
                    // j is incremented before the comparison, so j - 1 is the zero-based index. A
                    // match on the third entry gives j = 3 and arg1 = 2.
                    j++;
                    if (null != (songId) && songId.equals(infor.getSongId())) {
                        // 给歌曲添加url
                        infor.setUrlList(listUrl);
                        // 保存到列表中
                        MusicActivity.musicInfoList.set(j - 1, infor);
                        // 与应用中的歌曲列表同步
                        MusicActivity.musicInfoList = MusicApplication.musicList;
                        msg.obj = listUrl;
                        i = j - 1;
                        // Stops at the first entry with the same id. Later duplicates of that id
                        // are not updated.
                        break;
                    }
                }
            }
        }
        // -1 also covers a first song without play URLs and an empty or null activity list.
        msg.arg1 = i;
    }

    /**
     * The field is named like its type and is passed to both constructors. It logs every init
     * code, and a code of 0 is the only one logged as success.
     */
    private InitListener InitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtil.d(TAG, "textUnderstanderListener init() code = " + code);
            if (code == 0) {
                LogUtil.d(TAG, "textUnderstanderListener init 成功了");
                VoiceLog.logInfo(TAG, "->InitListener——>onInit():"
                        + "textUnderstanderListener init 成功了");
            }
        }
    };

    /**
     * 描述：語意理解监听.
     *
     */
    private class SearchInfoListener implements TextUnderstanderListener {

        /**
         * Carried only to be reported in the log upload. It is not used to parse the reply.
         */
        private int state;
        private String searchInfo;

        /**
         * Each instance belongs to exactly one startSearchMusicByString call.
         */
        public SearchInfoListener(int state, String text) {
            this.state = state;
            this.searchInfo = text;
        }

        /**
         * Every call ends in exactly one INTERNET_TEXT sticky broadcast and one log upload. The
         * upload has second argument 1 only when status is "1" and parsing succeeded.
         */
        @Override
        public void onResult(UnderstanderResult result) {

            // Any previous musicList is cleared and set to null first, so results from an earlier
            // search are never visible during or after a failed one.
            if (null != result) {
                //清空musiclist
                if (null != MusicApplication.musicList) {
                    MusicApplication.musicList.clear();
                    MusicApplication.musicList = null;
                }
                LogUtil.d(TAG, "result.describeContents() = " + result.describeContents());
                VoiceLog.logInfo(TAG, "->searchInfoListener——>onResult()"
                        + ":result.describeContents() = " + result.describeContents());
                String text = result.getResultString();
                VoiceLog.logInfo(TAG, "->searchInfoListener——>onResult()"
                        + ":before text :" + text);
                LogUtil.d(TAG, "before text :" + text);
                JSONObject respparamObj = null;
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.d(TAG, "=====  searchInfoListener  ======");
                    LogUtil.d(TAG, text);
                    VoiceLog.logInfo(TAG, "->searchInfoListener——>onResult()"
                            + ":in text :" + text);
                    try {
                        JSONObject backJsonObject = new JSONObject(text);
                        JSONObject respBaseObj = backJsonObject
                                .getJSONObject("respbase");
                        // "1" is the only status treated as success. Any other value leaves
                        // musicList null and logs returndesc.
                        if (respBaseObj.getString("status").equals("1")) {
                            SmartMusiciManage manage = SmartMusiciManage.this;
                            respparamObj = backJsonObject.getJSONObject("respparam");
                            List<MusicInfo> mMusicInfoList = manage.getMusicInfoList(respparamObj);
                            // Replaces the static MusicApplication.musicList with the new results.
                            // getMusicInfoList, called just before, may already have published the
                            // paging token.
                            changeList(mMusicInfoList);
                            // 第二个参数 state=0：未成功 	state<>0：成功；
                            mGetLzDataBiz.uploadlog(2, 1, searchInfo, state, null,
                                    mContext.getString(R.string.company),
                                    mContext.getString(R.string.coversion));
                        } else {
                            MusicApplication.musicList = null;
                            LogUtil.d(TAG, "返回出错了： "
                                    + respBaseObj.getString("returndesc"));
                            VoiceLog.logError(TAG, "->searchInfoListener——>onResult()"
                                    + ":返回出错了： "
                                    + respBaseObj.getString("returndesc"));
                            // 第二个参数 state=0：未成功 	state<>0：成功；
                            mGetLzDataBiz.uploadlog(2, 0, searchInfo, state, null,
                                    mContext.getString(R.string.company),
                                    mContext.getString(R.string.coversion));
                        }
                    } catch (JSONException e) {
                        // 第二个参数 state=0：未成功 	state<>0：成功；
                        mGetLzDataBiz.uploadlog(2, 0, searchInfo, state, null,
                                mContext.getString(R.string.company),
                                mContext.getString(R.string.coversion));
                        MusicApplication.musicList = null;
                        e.printStackTrace();
                    }
                }

                // This broadcast carries no song data. The "singer" extra is its only optional
                // content.
                Intent it = new Intent("com.lz.smart.music.INTERNET_TEXT");

                // respparamObj is assigned only on the success path, so the singer check never
                // runs after a failure.
                if (respparamObj != null && respparamObj.has("qareccontent")) {
                    String qareccountStr = null;
                    try {
                        qareccountStr = respparamObj.getString("qareccontent");
                        // If "allsize" is missing, getString throws after qareccountStr was
                        // already assigned, and the singer check below still runs.
                        LogUtil.d(TAG,"总数="+respparamObj.getString("allsize")+"qareccontent="+qareccountStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The extra is set when the token names a singer but no song. "param:singer=X"
                    // sets it; "param:singer=X;param:song=Y" does not, and a token without
                    // "param:singer" leaves it unset.
                    if (qareccountStr!=null&&qareccountStr.contains("param:singer") && !qareccountStr.contains("param:song")) {
                        it.putExtra("singer", true);
                    }
                }

                LogUtil.d(TAG, "understander result isn't null");
                mContext.sendStickyBroadcast(it);
            } else {
                mGetLzDataBiz.uploadlog(2, 0, searchInfo, state, null,
                        mContext.getString(R.string.company),
                        mContext.getString(R.string.coversion));
                VoiceLog.logError(TAG, "->searchInfoListener——>onResult():"
                        + "understander result: null");
                LogUtil.d(TAG, "understander result: null");
                MusicApplication.musicList = null;
                mContext.sendStickyBroadcast(new Intent("com.lz.smart.music.INTERNET_TEXT"));
            }
        }   // # End onResult(..)

        /**
         * Request-level failure: the upload records 0 and musicList becomes null. Then either
         * message 57 or a bare broadcast is sent, depending on whether a Handler exists.
         */
        @Override
        public void onError(SpeechError error) {
            // 第二个参数 state=0：未成功 	state<>0：成功；
            mGetLzDataBiz.uploadlog(2, 0, searchInfo, state, null,
                    mContext.getString(R.string.company),
                    mContext.getString(R.string.coversion));
            if (!SteelDataType.isEmpty(mHandler)) {
                MusicApplication.musicList = null;
                mHandler.sendEmptyMessage(57);
            } else {
                MusicApplication.musicList = null;
                mContext.sendStickyBroadcast(new Intent("com.lz.smart.music.INTERNET_TEXT"));
            }
            LogUtil.i(TAG, "searchInfoListener: " + error.getErrorCode()
                    + ", 识别出错: " + error.getErrorDescription());
            VoiceLog.logError(TAG, "->TextUnderstanderListener——>onError():"
                    + error.getErrorCode() + ", 识别出错: " + error.getErrorDescription());
        }
    }

    /**
     * Handles paging replies without touching musicList. Success posts message 131 with arg1 =
     * pageTotal, arg2 = totalSize and obj = the converted page; a failure posts 132. An empty
     * result string posts no message.
     */
    private TextUnderstanderListener searchResultListener = new TextUnderstanderListener() {

        @Override
        public void onResult(UnderstanderResult result) {

            if (null != result) {
                String text = result.getResultString();
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.d(TAG, "=====  searchResultListener  ======");
                    LogUtil.d(TAG, text);
                    try {
                        JSONObject backJsonObject = new JSONObject(text);
                        JSONObject respBaseObj = backJsonObject
                                .getJSONObject("respbase");
                        if (respBaseObj.getString("status").equals("1")) {
                            JSONObject respparamObj = backJsonObject
                                    .getJSONObject("respparam");
                            // This parse may also send message 96 or a PAGE_INDEX broadcast if the
                            // page reply carries a qareccontent token.
                            List<MusicInfo> mMusicInfoList = getMusicInfoList(respparamObj);
                            int pageTotal = 0;
                            int totalSize = 0;
                            // respqrybase is optional. When it or its keys are absent, pageTotal
                            // and totalSize are reported as 0.
                            if (backJsonObject.has("respqrybase")) {
                                JSONObject respqryObj = backJsonObject.getJSONObject("respqrybase");
                                if (respqryObj.has("pagetotal")) {
                                    pageTotal = SteelDataType.getInteger(respqryObj.get("pagetotal"));
                                }
                                if (respqryObj.has("totalsize")) {
                                    totalSize = SteelDataType.getInteger(respqryObj.get("totalsize"));
                                }
                            }
                            LogUtil.i(TAG, "searchResultListener : pageTotal" + pageTotal + ", totalSize = " + totalSize);
                            mHandler.obtainMessage(131, pageTotal, totalSize, getNewPageList(mMusicInfoList)).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(132);
                            LogUtil.e(TAG, "searchResultListener : 返回出错了： "
                                    + respBaseObj.getString("returndesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(132);
                    }
                }
            } else {
                mHandler.sendEmptyMessage(132);
                LogUtil.d(TAG, "understander result: null");
                VoiceLog.logError(TAG, "->searchResultListener"
                        + ":== searchInfoListener识别结果不正确。");
            }
        }   // # End onResult(..)

        // Every error becomes message 132. Only the log records the error code and description.
        @Override
        public void onError(SpeechError error) {
            mHandler.sendEmptyMessage(132);
            LogUtil.i(TAG, "searchResultListener: " + error.getErrorCode()
                    + ", 识别出错: " + error.getErrorDescription());
            VoiceLog.logInfo(TAG, "searchResultListener: " + error.getErrorCode()
                    + ", 识别出错: " + error.getErrorDescription());
        }
    };

    /**
     * Handles play-URL replies. Success schedules message 64 after 500 ms with the index and URLs
     * from getIndexOfSong. Parse failure, a non-"1" status, empty text or a null result schedule
     * message 19 after 500 ms instead.
     */
    private TextUnderstanderListener searchUrlListener = new TextUnderstanderListener() {

        @Override
        public void onResult(UnderstanderResult result) {

            if (null != result) {
                LogUtil.d(TAG, "result.describeContents() = " + result.describeContents());
                VoiceLog.logInfo(TAG, "->searchUrlListener——>"
                        + "onResult():result.describeContents() = "
                        + result.describeContents());
                String text = result.getResultString();
                VoiceLog.logInfo(TAG, "->searchPlayUrlById():  text == " + text);
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.d(TAG, "====  searchUrlListener  =======");
                    LogUtil.d(TAG, text);
                    VoiceLog.logInfo(TAG, "->searchUrlListener——>"
                            + "onResult():in text = " + text);
                    try {
                        JSONObject backJsonObject = new JSONObject(text);
                        JSONObject respBaseObj = backJsonObject
                                .getJSONObject("respbase");
                        if (respBaseObj.getString("status").equals("1")) {
                            JSONObject respparamObj = backJsonObject
                                    .getJSONObject("respparam");
                            List<MusicInfo> mMusicInfoList = getMusicInfoList(respparamObj);
                            // 获取url时清除之前的延迟消息
                            mHandler.removeMessages(64);
                            Message msg = new Message();
                            msg.what = 64;
                            // arg1 may be -1 here. Message 64 is still sent, so its receiver must
                            // handle an unmatched song.
                            getIndexOfSong(mMusicInfoList, msg);
                            if (null != mHandler) {
                                mHandler.sendMessageDelayed(msg, 500);
                            }
                        } else {
                            // Removing then re-posting 19 keeps at most one failure message
                            // pending from this path, however many failures arrive within 500 ms.
                            mHandler.removeMessages(19);
                            mHandler.sendEmptyMessageDelayed(19, 500);
                            LogUtil.d(TAG, "== searchUrlListener返回出错了： "
                                    + respBaseObj.getString("returndesc"));
                            VoiceLog.logInfo(TAG, "->searchUrlListener——>"
                                    + "onResult():== searchUrlListener返回出错了： "
                                    + respBaseObj.getString("returndesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.removeMessages(19);
                        mHandler.sendEmptyMessageDelayed(19, 500);
                        mHandler.sendEmptyMessageDelayed(19, 500);
                    }
                } else {
                    mHandler.removeMessages(19);
                    mHandler.sendEmptyMessageDelayed(19, 500);
                }
                LogUtil.d(TAG, "searchUrlListener understander result isn't null");
                VoiceLog.logInfo(TAG, "->searchUrlListener——>"
                        + "onResult():searchUrlListener understander result isn't null");
            } else {
                LogUtil.d(TAG, "searchUrlListener understander result:null");
                VoiceLog.logInfo(TAG, "->searchUrlListener——>"
                        + "onResult():searchUrlListener understander result:null");
                mHandler.removeMessages(19);
                mHandler.sendEmptyMessageDelayed(19, 500);
            }
        }

        // Errors post message 19 at once, without the 500 ms delay or the removal of a queued 19
        // used in onResult.
        @Override
        public void onError(SpeechError error) {
            mHandler.sendEmptyMessage(19);
            LogUtil.i(TAG, error.getErrorCode() + ", 识别出错: "
                    + error.getErrorDescription());
            VoiceLog.logError(TAG, "->searchUrlListener——>onError():"
                    + error.getErrorCode() + ", 识别出错: "
                    + error.getErrorDescription());
        }
    };

    /**
     * Handles lyric replies. Every onResult call ends with exactly one message 20.
     */
    private TextUnderstanderListener searchLryListener = new TextUnderstanderListener() {

        @Override
        public void onResult(UnderstanderResult result) {
            // The message is created before any check, so every outcome below still ends in the
            // single send at the end, with obj left null unless the lyric data is complete.
            Message msg = new Message();
            if (null != result) {
                LogUtil.d(TAG, "result.describeContents() = " + result.describeContents());
                String text = result.getResultString();
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.d(TAG, "====  searchLryListener  =======");
                    LogUtil.d(TAG, text);
                    try {
                        JSONObject backJsonObject = new JSONObject(text);
                        if (backJsonObject.has("respbase")) {
                            JSONObject respBaseObj = backJsonObject.getJSONObject("respbase");
                            if (respBaseObj.has("status")) {
                                String respbase = respBaseObj.getString("status");
                                if (!SteelDataType.isEmpty(respbase)) {
                                    if (respbase.equals("1")) {
                                        if (backJsonObject.has("respparam")) {
                                            JSONObject respparamObj = backJsonObject.getJSONObject("respparam");
                                            if (respparamObj.has("songotherinfolist")) {
                                                JSONObject songOtherObj = respparamObj.getJSONObject("songotherinfolist");
                                                if (songOtherObj.has("songotherinfo") && songOtherObj.getJSONArray("songotherinfo").length() > 0) {
                                                    // Only the first songotherinfo entry is read, even
                                                    // if the reply lists several.
                                                    JSONObject jsonObject = songOtherObj.getJSONArray("songotherinfo").getJSONObject(0);
                                                    String lrc = null, songid = null;
                                                    if (jsonObject.has("lyric") && !SteelDataType.isEmpty(jsonObject.getString("lyric"))) {
                                                        lrc = jsonObject.getString("lyric");
                                                    }
                                                    if (jsonObject.has("songid") && !SteelDataType.isEmpty(jsonObject.getString("songid"))) {
                                                        songid = jsonObject.getString("songid");
                                                    }
                                                    // obj is a two-element array {songid, lyric} only
                                                    // when both are present and non-empty. A reply with
                                                    // a lyric but no songid yields null.
                                                    if (!SteelDataType.isEmpty(songid) && !SteelDataType.isEmpty(lrc)) {
                                                        msg.obj = new String[]{songid, lrc};
                                                    } else {
                                                        msg.obj = null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtil.d(TAG, "searchUrlListener understander result:null");
                VoiceLog.logInfo(TAG, "->searchLryListener——>onResult():别结果不正确");
            }
            msg.what = 20;
            mHandler.sendMessage(msg);
        }

        // An error also yields message 20 with a null obj, the same as a reply without usable
        // lyric data.
        @Override
        public void onError(SpeechError error) {
            mHandler.obtainMessage(20, null).sendToTarget();
        }
    };

}
