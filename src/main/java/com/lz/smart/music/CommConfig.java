/*
 * Supplies the communication server URLs and a time-based encrypted key code. IsTest is a mutable
 * static read on every call, so flipping it switches later lookups, including MVDeviceConfig's,
 * between the remote host and the LAN test host.
 */
package com.lz.smart.music;

import com.valvilin.base.crypto.ValvilinCryptoAES;
import com.valvilin.base.crypto.ValvilinCryptoParameter;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;

import java.util.Date;

public class CommConfig {

    // 是否使用测试服务器
    public static boolean IsTest = false;

    //启用全局log开关
    public static boolean _NEED_LOG = false;
    
    public static String[] getUrls() {
        VoiceLog.logInfo("CommConfig", "CommConfig isTest =" + IsTest);
        String urlPath = "http://pwd.vendor.example/comm" ;
        String artistUrl = "http://pwd.vendor.example/comm" ;
        if(IsTest){
             urlPath = "http://192.168.1.10:18001/comm" ;
             artistUrl = "http://192.168.1.10:18001/comm" ;
        }
        // Both elements hold the same URL in either mode.
        String[] urls = {urlPath,artistUrl};
        return urls ;
    }

    public static String getKeyCode() {
        String keyCode = "";
        try {
            ValvilinCryptoParameter cryptoParameter = new ValvilinCryptoParameter();
            cryptoParameter.openIV(true);
            ValvilinCryptoAES ValvilinCryptoAES = new ValvilinCryptoAES(cryptoParameter);
            String code = new Date().getTime() + "";
            // Encrypts the current epoch milliseconds as a decimal string, e.g. "1700000000000",
            // with the IV enabled. Any exception is swallowed and the empty string is returned.
            keyCode = ValvilinCryptoAES.encrypto(code,
                    MessageModel.MU_KEY_KEY);
        } catch (Exception e) {
        }
        return keyCode;
    }
}
