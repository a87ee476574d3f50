/*
 * Five playback states: playing, buffering, paused, buffered and stopped.
 */
package com.lz.smart.music;

public enum MediaState {
    PLAY, BUFFER, PAUSE, BUFFERED, STOP;
}
