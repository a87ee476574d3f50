package com.lz.smart.music.bean;

/**
 * Public fields with no accessors; all of them start as null.
 */
public class PlayInfo 
{
    public String playurlsrc;//播放源
    public String playreslevel;//资源等级
    public String bitrate;//码率
    public String playtype;//播放类型
    public String playurl;//播放地址
}
