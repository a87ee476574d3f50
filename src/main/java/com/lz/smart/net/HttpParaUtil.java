/*
 * Builds the request strings the app sends to its server, one method per kind of request. Each
 * builder that takes a Context first calls getAllDeviceInfo on the application object, then reads
 * the statically imported serial, check and company/version values. Seven builders fill a
 * RequestData with info fields and list data, log its JSON, and return getRequestData(CHECK).
 * Three build a JSONObject directly. The welcome-image and playback-log builders return it after
 * "para=", the log one after stripping whitespace and URL-encoding it, and the feedback builder
 * returns bare JSON. getDeviceInfo and getCpuName supply the device summary for the playback log.
 */
package com.lz.smart.net;

import android.content.Context;
import android.os.Build;

import com.valvilin.comm.message.RequestData;
import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.MVDeviceConfig;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.util.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lz.smart.application.MusicApplication.APK_VERSION;
import static com.lz.smart.application.MusicApplication.CHECK;
import static com.lz.smart.application.MusicApplication.COMPANY;
import static com.lz.smart.application.MusicApplication.COMPANY_NAME;
import static com.lz.smart.application.MusicApplication.COMPANY_VERSION;
import static com.lz.smart.application.MusicApplication.SN;
import static com.lz.smart.application.MusicApplication.VERSION;

/**
 * Describle : 请求服务器数据
 */
public class HttpParaUtil<T> {

    /**
     * Both constants hold the same text. FUN tags the LogUtil debug lines and TAG tags the
     * VoiceLog lines, so changing one makes the two logs use different tags.
     */
    private static final String FUN = "newUpgrade";
    private static final String TAG = "newUpgrade";

    /**
     * Shared instance created on the first getInstance call. The class declares no instance
     * fields, so every caller gets the same stateless builder.
     */
    private static HttpParaUtil mHttpParaUtil;

    public static HttpParaUtil getInstance() {
        if (mHttpParaUtil == null) {
            mHttpParaUtil = new HttpParaUtil();
        }
        return mHttpParaUtil;
    }

    /**
     * 上传服务器的启动动画
     *
     * @param mContext
     * @return
     */
    public String getWelcomeImagePara(Context mContext) {
        // The cast requires the application object to be a MusicApplication. getAllDeviceInfo runs
        // before any of the statically imported device values are read, and every Context-taking
        // builder below opens with this same step.
        MusicApplication application = (MusicApplication) mContext.getApplicationContext();
        application.getAllDeviceInfo();
        JSONObject jsonObj = new JSONObject();
        try {
            // Both the old and the current company/version pairs are sent. The version keys here
            // are oldcoversion/coversion, while the RequestData builders use oldcovsn/covsn.
            jsonObj.put("oldcoversion", COMPANY_VERSION);
            jsonObj.put("oldcompany", COMPANY_NAME);
            jsonObj.put("coversion", VERSION);
            jsonObj.put("company", COMPANY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("getWelcomeImagePara", jsonObj.toString());

        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ","
                + "getWelcomeImagePara " + jsonObj.toString());

        // Returned as a form field with the JSON left unencoded, unlike getUploadlogParam, which
        // URL-encodes its JSON.
        return "para=" + jsonObj.toString();
    }

    /**
     * 拼装升级数据
     *
     * @param context
     * @param appData
     * @return
     */
    public String getUpgradePara(Context context, List<Map<String, String>> appData) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("appno", "4");
        addCompanyAndCoversion(requestData);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        // Each map in appData becomes one list entry, in list order. An empty list adds no
        // entries, whereas the other RequestData builders add exactly one empty map.
        int l = appData.size();
        for (int i = 0; i < l; i++) {
            Map<String, String> map = appData.get(i);
            requestData.addListData(map);
        }
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ", getUpgradePara " + requestData
                .getJsonData());

        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ", getUpgradePara " +
                requestData.getJsonData());

        // The returned string is produced by getRequestData with CHECK, separately from the
        // getJsonData text written to the two logs above.
        return requestData.getRequestData(CHECK);
    }

    /**
     * 心跳包参数
     *
     * @param context
     * @return
     */
    public String getHeartBeatPara(Context context) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("appno", "4");
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        // A single empty map is added as the only list entry. getFindApp, getRecomTypePara,
        // getRecomMusicPara, getFindTypePara and getMusicPlayPara do the same.
        requestData.addListData(new HashMap<String, String>());
        addCompanyAndCoversion(requestData);
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getHeartBeatPara " + requestData
                .getJsonData());
        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getHeartBeatPara " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 获取推荐应用
     *
     * @param context
     * @return
     */
    public String getFindApp(Context context) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        requestData.addListData(new HashMap<String, String>());
        addCompanyAndCoversion(requestData);
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getFindXiriApp " + requestData
                .getJsonData());
        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getFindXiriApp " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 获取推荐栏目
     *
     * @param context
     * @return
     */
    public String getRecomTypePara(Context context, int type, String vsn, String yuyin, String
            xiriname) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        // yuyin is sent only when non-null, so a null leaves the field absent rather than empty.
        if (yuyin != null) {
            requestData.addInfoData("yuyin", yuyin + "");
        }
        // The int is converted to a string before adding; for example, type 2 is sent as "2".
        requestData.addInfoData("type", type + "");
        requestData.addInfoData("xiriname", xiriname);
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        requestData.addInfoData("vsn", vsn);
        // apkvsn is sent only by this builder and by getUploadlogParam.
        requestData.addInfoData("apkvsn", APK_VERSION);
        requestData.addListData(new HashMap<String, String>());
        addCompanyAndCoversion(requestData);

        LogUtil.i("hyhy", "recomtype.action  http  =  " + requestData.getJsonData());
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getRecomTypePara " + requestData
                .getJsonData());

        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getRecomTypePara " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 上报播放音频数据
     *
     * @return
     */
    public String getUploadlogParam(int opetype, int state, String paraname, int parastate,
                                    ValvilinMusicInfo lzmusicInfo, String company, String covsn) {
        JSONObject object = new JSONObject();
        try {
            object.put("opetype", opetype);
            // stime is the device clock in milliseconds at the moment this log entry is built.
            object.put("stime", System.currentTimeMillis());
            object.put("state", state);

            object.put("oldcompany", COMPANY_NAME);
            object.put("oldcovsn", COMPANY_VERSION);
            object.put("covsn", covsn);
            object.put("sn", SN);
            // A null music info or paraname becomes an empty string, so those keys are always
            // present. company and covsn get no such guard, and Android's JSONObject.put drops a
            // key whose value is null.
            object.put("sid", lzmusicInfo == null ? "" : lzmusicInfo.getSongId());
            object.put("paraname", paraname == null ? "" : paraname);
            object.put("sname", lzmusicInfo == null ? "" : lzmusicInfo.getSongName());

            object.put("apkvsn", APK_VERSION);

            object.put("company", company);
            object.put("parastate", parastate);
            // Device summary from getDeviceInfo, in the form "sdkversion:28;cpu:ARMv7 rev 1".
            object.put("msg", getDeviceInfo());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Whitespace is stripped from the whole JSON text, including inside values, so a song name
        // "My Song" is sent as "MySong".
        String logStr = replaceBlank(object.toString());
        LogUtil.i("hyhy", "operate.action  http  =  " + logStr);
        LogUtil.d(FUN, logStr);
        VoiceLog.logInfo(TAG + "转码前", "sn = " + SN + ", CHECK = " + CHECK + ","
                + "getUploadPlayMusiclogParam " + logStr);
        // Unlike the RequestData builders, this returns a URL-encoded form field; for example,
        // {"a":1} becomes para=%7B%22a%22%3A1%7D.
        return "para=" + enCodeString(logStr);
    }

    /**
     * Adds the old and current company/version info fields that every RequestData builder sends.
     */
    private static void addCompanyAndCoversion(RequestData requestData) {
        requestData.addInfoData("oldcompany", COMPANY_NAME);
        requestData.addInfoData("oldcovsn", COMPANY_VERSION);
        requestData.addInfoData("company", COMPANY);
        requestData.addInfoData("covsn", VERSION);
    }

    /**
     * 去除字符串中的空白字符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* also matches the empty string, so replaceAll removes every run of whitespace.
            // The \t, \r and \n alternatives are already covered by \s. A null input yields an
            // empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    private String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        // String concatenation turns a null CPU name into the text "null" instead of failing.
        sb.append("sdkversion:" + Build.VERSION.SDK_INT).append(";cpu:" + getCpuName());
        return sb.toString();
    }

    public static String getCpuName() {
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");

            BufferedReader br = new BufferedReader(fr);

            // Only the first line of /proc/cpuinfo is read. It is split at the first colon
            // followed by whitespace into at most two parts, so a first line "Processor\t: ARMv7
            // rev 1" yields "ARMv7 rev 1".
            String[] array = br.readLine().split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the FileReader releases the file behind the BufferedReader. After an open or
            // read error the method falls through to return null.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 以utf-8编码转码
     *
     * @param str
     * @return
     */
    public String enCodeString(String str) {
        String encodeStr = null;
        try {
            // URLEncoder turns spaces into '+' and JSON punctuation into %XX escapes. UTF-8 is a
            // charset every Java platform must support, so the catch branch, which leaves the
            // result null, is not expected to run.
            encodeStr = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 获取推荐音乐
     *
     * @param context
     * @param type
     * @return
     */
    public String getRecomMusicPara(Context context, String type) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.addInfoData("type", type);
        requestData.addInfoData("app", "4");
        requestData.addInfoData("oldcompany", COMPANY_NAME);
        requestData.addInfoData("oldcovsn", COMPANY_VERSION);
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        // vsn is always sent as "0" here and in getFindTypePara, while getRecomTypePara takes it
        // as a parameter.
        requestData.addInfoData("vsn", "0");
        requestData.addListData(new HashMap<String, String>());
        addCompanyAndCoversion(requestData);

        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getRecomMusicPara " + requestData
                .getJsonData());
        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getRecomMusicPara " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 获取节目单
     *
     * @param context
     * @param type
     * @param seriesId
     * @param start
     * @return
     */
    public String getFindTypePara(Context context, int type, String seriesId, String start) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        // type is converted from int to a string, while seriesId and start are passed through
        // unchanged.
        requestData.addInfoData("type", type + "");
        requestData.addInfoData("seriesid", seriesId);
        requestData.addInfoData("start", start);
        requestData.addInfoData("oldcompany", COMPANY_NAME);
        requestData.addInfoData("oldcovsn", COMPANY_VERSION);
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        requestData.addInfoData("vsn", "0");
        addCompanyAndCoversion(requestData);
        requestData.addListData(new HashMap<String, String>());
        LogUtil.i("hyhy", "findType.action  http  =  " + requestData.getJsonData());
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getMovieListPara " + requestData
                .getJsonData());
        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getMovieListPara " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 获取音乐播放源
     *
     * @param context
     * @param songid
     * @param sourceid
     * @return
     */
    public String getMusicPlayPara(Context context, String songid, String sourceid) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.addInfoData("songid", songid);
        requestData.addInfoData("sourceid", sourceid);
        requestData.addInfoData("oldcompany", COMPANY_NAME);
        requestData.addInfoData("oldcovsn", COMPANY_VERSION);
        requestData.addInfoData("sn", SN);
        requestData.addInfoData("keycode", MVDeviceConfig.getKeyCode());
        requestData.addListData(new HashMap<String, String>());
        addCompanyAndCoversion(requestData);
        LogUtil.d(FUN, "sn = " + SN + ", CHECK = " + CHECK + ",getMoviePlayPara " + requestData
                .getJsonData());
        VoiceLog.logInfo(TAG, "sn = " + SN + ", CHECK = " + CHECK + ",getMoviePlayPara " +
                requestData.getJsonData());
        return requestData.getRequestData(CHECK);
    }

    /**
     * 错误日志上传参数
     *
     * @param context
     * @param company
     * @param covsn
     * @return
     */
    public String getFeedBackUploadParam(Context context, String company, String covsn) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        application.getAllDeviceInfo();
        JSONObject obj = new JSONObject();
        try {
            obj.put("oldcompany", COMPANY_NAME);
            obj.put("oldcovsn", COMPANY_VERSION);
            obj.put("company", COMPANY);
            obj.put("covsn", VERSION);
            obj.put("sn", SN);
            obj.put("keycode", MVDeviceConfig.getKeyCode());
            // errcode carries the name stored under the "logname" preference, and filename is
            // always log.zip.
            obj.put("errcode", SharedPreferenceUtil.getString("logname"));
            obj.put("filename", "log.zip");
            // These second puts replace the COMPANY and VERSION values set above, because a
            // JSONObject keeps one value per key, so the parameters win. The result is bare JSON
            // with no para= prefix.
            obj.put("company", company);
            obj.put("covsn", covsn);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return obj.toString();
    }

}
