/*
 * Static-only helpers, with no instances. They return the music server URLs, switched by
 * CommConfig.IsTest like CommConfig.getUrls but on another host and port. They build a key code
 * exactly as CommConfig.getKeyCode does. They also flag devices whose brand plus model contains an
 * entry of ConfigInfos.XIAOMI_DEVICES.
 */
package com.lz.smart.music;

import com.valvilin.base.crypto.ValvilinCryptoAES;
import com.valvilin.base.crypto.ValvilinCryptoParameter;
import com.lz.smart.log.LogUtil;
import com.lz.smart.model.MessageModel;
import com.lz.smart.util.GetScreenSize;

import java.util.Date;

public class MVDeviceConfig {

    private MVDeviceConfig() {
    }

    public static String[] getUrls() {
        String urlPath = "http://music.vendor.example/music";
        String artistUrl = "http://music.vendor.example/music";
        if (CommConfig.IsTest) {
            urlPath = "http://192.168.1.10:18180/music";
            artistUrl = "http://192.168.1.10:18180/music";
        }

        String[] urls = {
                urlPath, artistUrl
        };

        return urls;
    }

    public static String getKeyCode() {
        String keyCode = "";
        try {
            ValvilinCryptoParameter cryptoParameter = new ValvilinCryptoParameter();

            cryptoParameter.openIV(true);

            ValvilinCryptoAES ValvilinCryptoAES = new ValvilinCryptoAES(cryptoParameter);

            String code = new Date().getTime() + "";

            keyCode = ValvilinCryptoAES.encrypto(code,
                    MessageModel.MU_KEY_KEY);
        } catch (Exception e) {

        }
        return keyCode;

    }

    /**
     * 
     * Title: Description: 对特殊设备进行筛选 <br>
     * 
     * @return boolean 返回类型 <br>
     */
    public static boolean isSpecial() {
        // Brand and model are joined with no separator, so a null field appends the text "null"
        // and a list entry can match across the join.
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append(GetScreenSize.brand);
        deviceInfo.append(GetScreenSize.model);
        LogUtil.d("MVDeviceConfig", "MVDeviceConfig  " + deviceInfo.toString());

        for (int i = 0; i < ConfigInfos.XIAOMI_DEVICES.length; i++) {
            // Only the device string is uppercased, so list entries must be uppercase to match.
            // For example, brand "Ab" and model "MiBox1S" give "ABMIBOX1S", which contains MIBOX1S
            // and returns true.
            if (deviceInfo.toString().toUpperCase()
                    .contains(ConfigInfos.XIAOMI_DEVICES[i])) {
                return true;
            }
        }

        return false;
    }

}
