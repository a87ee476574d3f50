/*
 * Serializable holder for one recommended app's source URL, download value and large image string,
 * each with a plain getter and setter.
 */
package com.lz.smart.music.bean;

import java.io.Serializable;

/**
 * @desc：推荐应用实体类
 */
public class RecomAppBean implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    public static final long serialVersionUID = 999999999L;
    private String sourceurl;
    private String download;
    private String bigimg;

    public String getSourceurl() {
        return sourceurl;
    }

    public void setSourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

}
