/*
 * Shared constants for the music app: integer message codes, paths under the package data
 * directory and external storage, and intent action strings. Codes are grouped loosely by feature,
 * and several groups reuse the same value. A code is therefore unambiguous only between the sender
 * and receiver that agree on it. The external-storage paths are computed once, when the class is
 * first loaded.
 */
package com.lz.smart.model;

import android.os.Environment;

public class MessageModel {

    public static final int GET_MUSIC_LIST_SUCCESS = 0x10;

    public static final int START_PLAY_FIRST_MUSIC = 0x20;

    public static final int NETWORK_CONNECTED = 0x40;

    /**
     * NETWORK_DISCONNECT and START_LOADING_MORE are both 0x41. An equality test cannot tell them
     * apart, and a switch with both as case labels would not compile.
     */
    public static final int NETWORK_DISCONNECT = 0x41;

    public static final int START_LOADING_MORE = 0x41;

    public static final int PLAY_PREPARE_SUCCESS = 0x32;

    public static final int SEEKBAR_PROGRESS = 0x33;

    public static final int LOADING_FIALED = 0x34;

    public static final int START_LOADING = 0x35;

    public static final int START_PLAY_SOMEONE_MUSIC = 0x36;

    public static final int GET_QARECCONTENT_SUCCESS = 0x60;

    /**
     * 0x50 is also CHECK_UPDATE_SUCCESS, so a test for either name matches both.
     */
    public static final int GET_WELCOME_FIALED = 0x50;

    public static final int GET_WELCOME_SUCCESS = 0x51;

    public static final int EXCEPTION_DIALOG_DISMISS = 0x37;

    public static final int SHOW_SEARCH_RESULT_JSON = 0x38;

    public static final int CHECK_UPDATE_SUCCESS = 0x50;

    public static final int START_PLAY_NO_MUSIC = 0x30;

    public static final int START_PLAY_NEXT_MUSIC = 0x31;

    public static final int MSG_EXCEPTION_PLAYNEXT = 0x12;

    public static final int MSG_SEARCH_ERROR = 0x13;

    public static final int SEARCH_LRY_RESULT = 0x14;

    public static final int RING_SEARCH_RING_TAG_SUCCESS = 0x1FA8;

    /**
     * SEARCH_ID_RESULT equals NETWORK_CONNECTED (0x40); only the receiving context separates them.
     */
    public static final int SEARCH_ID_RESULT = 0x40;
    // 网络重连
    public static final int HTTP_TO_SERVER_BACK = 0x100;
    // 页面加载失败
    public static final int  MSG_PAGE_LOADING_ERROR = 0x84;
    // 播放正在缓冲
    public static final int  MSG_MEDIAPLAYER_CHANGE_STATE = 0x85;
    
    public static final int MSG_COLLECT_SONG = 0x86;
    
    public static final int MSG_COLLECT_CANCEL = 0x87;
    
    public static final int MSG_EXCEPTION = 0x110;
    
    public static final int MSG_MEDIAPLAYER_EXCEPTION = 0x111;

    // 显示歌词
    public static final int SHOW_LRCCONTENT = 0x81;

    // 显示没歌词
    public static final int SHOW_NO_LRCCONENTENT = 0x82;

    /**
     * Same value, 0x80, as DOWNLOAD_OK.
     */
    public static final int SHOW_SEARCH_RESULT_RESULT_JSON = 0x80;

    public static final int DOWNLOAD_OK = 0x80;

    public static final int DOWNLOADING_UPDATE_PROGRESS = 0x70;

    /**
     * 0x60 is also GET_QARECCONTENT_SUCCESS.
     */
    public static final int APK_HAS_DOWNLOAD = 0x60;

    /**
     * The three upgrade codes are written in decimal and lie far above every hex code here (the
     * largest is 0x20060 = 131168), so they collide with none of them.
     */
    public static final int MESSAGE_UPGRADE_ERROR_PARAMETER = 49010001;

    public static final int MESSAGE_UPGRADE_SUCCESS_NO = 10010001;

    public static final int MESSAGE_UPGRADE_SUCCESS_YES = 10010002;

    /**
     * 0x70 is also DOWNLOADING_UPDATE_PROGRESS.
     */
    public static final int SHOW_SEARCH_INFO_RESULT_JSON = 0x70;

    public static final int UPDATE_UPGRADE_PROGRESS = 0x20050;

    /**
     * Absolute paths fixed to the package's private data directory; LOG_FILE resolves to
     * /data/data/com.lz.smart.music/files/music.log.
     */
    public static final String RECOMMEND_JSON_PATH = "/data/data/com.lz.smart.music/files/recom/json";

    public static final String RECOMMEND_IMAGE_PATH = "/data/data/com.lz.smart.music/files/recom/image";

    public static final String RECOMMAND_MUSIC = "hot";

    public static final String APK_INFO_FILE_NAME = "apkinfo.json";

    public static final String DATA_PATH = "/data/data/com.lz.smart.music/files";

    public static final String LOG_FILE = DATA_PATH + "/music.log";

    /**
     * Not final, and read from external storage once at class initialisation. The two APK paths
     * are concatenated from it at that same moment, so reassigning it later leaves them unchanged.
     * For example, storage at /sdcard yields /sdcard/lzmusic/download/lznmusic.apk.
     */
    public static String SDCARD_PARTH = Environment
            .getExternalStorageDirectory().getPath();

    public static String APK_DOWNLOAD_FILE_PATH = SDCARD_PARTH + "/lzmusic";

    public static String APK_DOWNLOAD_FILE_ALL_PATH = SDCARD_PARTH
            + "/lzmusic/download/lznmusic.apk";

    public static final int SEARCH_TEXT_RESULT = 0x39;

    public static final int RECOMMUSIC_FAILED = 0x10040;

    public static final int RECOMMUSIC_SUCCESS = 0x10030;

    public static final int UPDATE_UPGRADE_FAILED = 0x20060;

    public static final int SCROLLER_ADDVIEW = 0x20001;

    public static final int SCROLLER_INSERTVIEWS = 0x20002;

    public static final int SCROLLER_UPDATE_RING = 0x20003;

    public static final int SCROLLER_KEY_UP = 0x20004;

    public static final int SCROLLER_KEY_DOWN = 0x20005;

    public static final int FINDTYPE_SUCCESS = 0x10050;

    public static final int FINDTYPE_FAILED = 0x10060;

    public static final int RECOMTYPE_SUCCESS = 0x10010;

    public static final int RECOMTYPE_FAILED = 0x10020;

    public static final int SEARCH_PAGE_RESULT = 0x83;
    
    public static final int FINDAPP_SUCCESS = 0x10021;
    
    public static final int FINDAPP_FAILED = 0x10022;
    
    public static final int MSG_CLEAR_LRC = 0x341;   
    public static final String START_APPLICATION = "com.lz.smart.music.STARTING";
    //添加VIEW的操作
    public static final int ADD_VIEW_PAGE = 0x90;
    // 导航，推荐歌手歌曲
    public static final String ACTION_RECOMMAND_MUSIC = "com.lz.smart.music.RECOMMAND_MUSIC";

    // map中存放的数据广播的key
    public static final String INTERNET_INFORMATION = "com.lz.smart.music.SONG_SINGER";

    public static final String BD_CHECK_UPDATAE_RESULT = "com.lz.smart.music.check_apk";

    /**
     * Equals the platform's connectivity-change broadcast action, unlike the app-specific actions
     * around it.
     */
    public static final String BD_NET_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String ACTION_INTERNET_EXCEPTION = "com.lz.smart.music.INTERNET_EXCEPTION";

    public static final String ACTION_INTERNET_TEXT = "com.lz.smart.music.INTERNET_TEXT";

    public static final String ACTION_INTERNET_SEARCH_BYID = "com.lz.smart.music.INTERNET_SEARCHBY";

    public static final String ACTION_NETWORK_DISCONNECT = "com.lz.smart.music.NETWORK_DISCONNECT";

    public static final String ACTION_PAGE_INDEX = "com.lz.smart.music.PAGE_INDEX";

    public static final String BD_CHECK_UPDATAE_NO = "com.lz.smart.music.check_apk_no";

    public static final String BD_CHECK_UPDATAE_ERROR = "com.lz.smart.music.check_apk_error";

    public static final String START_LOADING_DATA = "com.lz.smart.music.START_LOADING_DATA";

    public static final String HOME_DATA_LOAD_COMPLETED = "com.lz.smart.music.home_load_completed";

    public static final String LOAD_DATA_SUCCESS = "com.lz.smart.music.LOAD_DATA_SUCCESS";

    /**
     * 0x90 is also ADD_VIEW_PAGE.
     */
    public static final int SHOW_DEVICE_CHECK = 0x90;

    /**
     * Passed as the key argument to the AES encryption in both CommConfig.getKeyCode and
     * MVDeviceConfig.getKeyCode.
     */
    public static final String  MU_KEY_KEY = "MU_KEY_PLACEHOLDER";

    public static final String JAR_NAME = "mediaplayer.dex";

    /**
     * Names the same directory as DATA_PATH but as a separate literal, so editing one does not
     * update the other.
     */
    public static final String JAR_DOWNLOAD_FILE_PATH = "/data/data/com.lz.smart.music/files" ;

}
