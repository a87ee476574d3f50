/*
 * Static lookup tables: type names, a device list matched by MVDeviceConfig.isSpecial, an empty
 * company list, and a mutable map from intent type codes "1" and "2" to names.
 */
package com.lz.smart.music;

import java.util.HashMap;

/**
 * 全局配置信息
 */
public class ConfigInfos {

    public static final String[] TECOM_TYPE_NAME = {
        "推荐类型", "推荐歌手"
    };

    public static final String[] XIAOMI_DEVICES = {
        "MIBOX1S"
    };

    public static final String[] COMPANYS_NAME = {
    };

    public static HashMap<String, String> INTENT_TYPE_NAME = new HashMap<String, String>();
    static {
        INTENT_TYPE_NAME.put("1", "valvilin");
        INTENT_TYPE_NAME.put("2", "msc");
    }
}
