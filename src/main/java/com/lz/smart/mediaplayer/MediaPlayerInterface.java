/*
 * A playback backend that a caller drives by URL, with transport controls, position and length
 * queries in milliseconds, a seekable flag, a volume pair, destroy for release, and getType to
 * name which backend it is.
 */
package com.lz.smart.mediaplayer;

public interface MediaPlayerInterface {

    void playUrl(String url, boolean urlFromParse);

    /**
     * 相比playUrl，多了一个参数offset，指代的是跳过部分数据
     *
     * @param url           媒体地址
     * @param urlFromParse  是否是解析之后的播放地址
     * @param offset        跳过部分数据
     */
    void playUrl(String url, boolean urlFromParse, long offset);

    void play();

    void pause();

    void stop();

    void destroy();

    boolean isPlaying();

    boolean isPaused();

    long getTime();

    long setTime(long time);

    long getLength();

    boolean isSeekable();
    
    int getVolume();
    
    int setVolume(int volume);
    
    PlayerWapperInterface.INSTANCE_TYPE getType();
    
}
