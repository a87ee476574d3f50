/*
 * Declares the contract for a switchable media player. A caller first initialises it with an
 * Android Context. It may register a callback that takes a URL and header map, returns a string,
 * and is told when buffering starts and ends. Playback then starts from a URL, optionally at a
 * position, or from a list. It is then driven by play, pause, stop, seek, volume, region and
 * display-mode calls. switchType selects between the INSTANCE_TYPE values.
 */
package com.lz.smart.mediaplayer;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public interface PlayerWapperInterface {

    /**
     * The two kinds of player instance that switchType selects and getType reports.
     */
    public enum INSTANCE_TYPE {
        INSTANCE_SYS,
        INSTANCE_B_CYBER
    };

    public interface HttpAgentCallback {

        public String startAgent(String url, HashMap<String, String> headerParam);

        public void stopAgent();

        public void NotifyPlayBuffering();

        public void NotifyPlayBufferDone();
    }
    
    public void init(Context mContext);

    public void setHttpAgentCallback(HttpAgentCallback httpAgentCallback);

    public void playUrl(String url, boolean hasVideo);

    public void playUrl(String url, boolean hasVideo, long pos);

    public void playList(String juri, long pos);
    
    /**
     * Takes and returns positions as long; the same unit is used by getTime, getLength and the pos
     * argument of playUrl and playList.
     */
    public long setTime(long poslong);

    public long getTime();

    public long getLength();

    public int setVolume(int volume);

    public int getVolume();

    public void setVideoRegion(int x, int y, int wid, int heigh);

    public void notifySizeChanged();

    public void play();

    public void pause();

    public void stop();

    public void switchType(INSTANCE_TYPE type);

    public INSTANCE_TYPE getType();

    public void simulateMessage(int type, Bundle msg);
    
    public int getDisplayMode();

    public void setDisplayMode(int mode, boolean nevSub);

    public boolean isPlaying();

    public void destroy();

    public boolean isSeekable();

}
