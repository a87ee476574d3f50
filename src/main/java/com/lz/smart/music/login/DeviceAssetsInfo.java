/*
 * Wraps a string map of device and account fields and turns it into the parameter maps sent for
 * device lookup, upgrade checks, registration and login. Each accessor reads or writes one KEY_
 * entry of that map, so values set through the setters appear in maps built afterwards. The serial
 * in the request maps comes from MusicApplication.SN, not from the SN entry kept here.
 */
package com.lz.smart.music.login;

import com.lz.smart.application.MusicApplication;
import com.lz.smart.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceAssetsInfo {

    /**
     * The KEY_ constants are keys of the internal map only; the request maps use separate
     * lowercase parameter names.
     */
    public final static String KEY_PID = "PID";
    public final static String KEY_OLD_COMPANY = "OLD_COMP";
    public final static String KEY_OLD_COVERSION = "OLD_CVER";
    public final static String KEY_COMPANY = "COMP";
    public final static String KEY_COVERSION = "CVER";
    public final static String KEY_APKVSN = "APKVSN";
    public final static String KEY_JARVSN = "JARVSN";
    public final static String KEY_SN = "SN";
    public final static String KEY_APPNO = "APPNO";
    public final static String KEY_CID = "CID";
    public final static String KEY_CPW = "CPW";
    public final static String KEY_NUM = "NUM";
    public final static String KEY_UNO = "UNO";
    public final static String KEY_CHECK = "CHECK";
    public final static String KEY_CNAME = "CNAME";
    public final static String KEY_DATE = "DATE";
    public final static String KEY_UPWD = "UPWD";
    public final static String KEY_DEVICEID = "DEVICEID";

    /**
     * Defaults to true and is read and written only through setIsReg and getIsReg.
     */
    private boolean _isReg = true;
    private Map<String, String> _data = null;

    /**
     * Ignores its argument and leaves _data null, so every map accessor below throws
     * NullPointerException on an instance built this way. The Map constructor is needed whenever
     * fields are read or set.
     */
    public DeviceAssetsInfo(String syncStr) {

    }

    /**
     * Keeps the caller's map itself, not a copy, so the setters write into that map and outside
     * changes show through the getters.
     */
    public DeviceAssetsInfo(Map<String, String> data) {
        _data = data;
    }

    public Map<String, String> getData() {
        return _data;
    }

    /**
     * Sends the current company and company version under the names oldcompany and oldcovsn,
     * together with the password and an empty user. Fields missing from the map go in as null
     * values, which HashMap accepts.
     */
    public Map<String, String> getFindDeviceInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldcompany", getCompany());
        params.put("oldcovsn", getCoVersion());
        LogUtil.d("xyq", "getCompany() = " + getCompany());
        LogUtil.d("xyq", "getCoVersion() = " + getCoVersion());
        params.put("pwd", getCpw());
        params.put("user", "");
        return params;
    }

    /**
     * The upgrade query carries the company, the company version and the application-wide serial.
     */
    public HashMap<String, String> getUpgradeInfoMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oldcompany", getCompany());
        map.put("oldcovsn", getCoVersion());
        map.put("sn", MusicApplication.SN);
        return map;
    }

    /**
     * getLoginInfo builds the same six parameters from the same sources, so the two maps differ
     * only in their declared return type.
     */
    public HashMap<String, String> getRegInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appno", getAppno());
        params.put("company", getCompany());
        params.put("covsn", getCoVersion());
        params.put("pwd", getCpw());
        params.put("sn", MusicApplication.SN);
        params.put("cid", getCid());
        return params;
    }

    public Map<String, String> getLoginInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appno", getAppno());
        params.put("company", getCompany());
        params.put("covsn", getCoVersion());
        params.put("pwd", getCpw());
        params.put("sn", MusicApplication.SN);
        params.put("cid", getCid());

        return params;
    }

    public void setIsReg(boolean isReg) {
        this._isReg = isReg;
    }

    public boolean getIsReg() {
        return _isReg;
    }

    /**
     * The company value set here is sent as oldcompany by getFindDeviceInfo and getUpgradeInfoMap,
     * and as company by the registration and login maps.
     */
    public void setCompany(String str) {
        _data.put(KEY_COMPANY, str);
    }

    public String getCompany() {
        return _data.get(KEY_COMPANY);
    }

    public void setCoVersion(String str) {
        _data.put(KEY_COVERSION, str);
    }

    public String getCoVersion() {
        return _data.get(KEY_COVERSION);
    }

    public void setOldCompany(String str) {
        _data.put(KEY_OLD_COMPANY, str);
    }

    public String getOldCompany() {
        return _data.get(KEY_OLD_COMPANY);
    }

    public void setOldCoVersion(String str) {
        _data.put(KEY_OLD_COVERSION, str);
    }

    public String getOldCoVersion() {
        return _data.get(KEY_OLD_COVERSION);
    }

    public void setApkVersion(String str) {
        _data.put(KEY_APKVSN, str);
    }

    public String getApkVersion() {
        return _data.get(KEY_APKVSN);
    }

    public void setJarVersion(String str) {
        _data.put(KEY_JARVSN, str);
    }

    public String getJarVersion() {
        return "999";
    }

    public void setCid(String str) {
        _data.put(KEY_CID, str);
    }

    public String getCid() {
        return _data.get(KEY_CID);
    }

    public void setCpw(String str) {
        _data.put(KEY_CPW, str);
    }

    public String getCpw() {
        return _data.get(KEY_CPW);
    }

    public void setNum(String str) {
        _data.put(KEY_NUM, str);
    }

    public String getNum() {
        return _data.get(KEY_NUM);
    }

    public void setPid(String str) {
        _data.put(KEY_PID, str);
    }

    public String getPid() {
        return _data.get(KEY_PID);
    }

    public String getSN() {
        return _data.get(KEY_SN);
    }

    /**
     * Unlike the other setters, this returns what Map.put returns: the previous SN value, or null
     * if none was stored.
     */
    public String setSN(String sn) {
        return _data.put(KEY_SN, sn);
    }

    public void setUNO(String num) {
        _data.put(KEY_UNO, num);
    }

    public String getUNO() {
        return _data.get(KEY_UNO);
    }

    public void setAppno(String str) {
        _data.put(KEY_APPNO, str);
    }

    public String getAppno() {
        return _data.get(KEY_APPNO);
    }

    public void setCheck(String str) {
        _data.put(KEY_CHECK, str);
    }

    public String getCheck() {
        return _data.get(KEY_CHECK);
    }

    public void setCname(String str) {
        _data.put(KEY_CNAME, str);
    }

    public String getCname() {
        return _data.get(KEY_CNAME);
    }

    public void setDate(String str) {
        _data.put(KEY_DATE, str);
    }

    public String getDate() {
        return _data.get(KEY_DATE);
    }

    public void setUpwd(String str) {
        _data.put(KEY_UPWD, str);
    }

    public String getUpwd() {
        return _data.get(KEY_UPWD);
    }

    public void setDeviceid(String str) {
        _data.put(KEY_DEVICEID, str);
    }

    public String getDeviceid() {
        return _data.get(KEY_DEVICEID);
    }
}
