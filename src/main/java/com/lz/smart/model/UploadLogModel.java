/*
 * Integer codes for upload logging: log kind, a Y/S/H state, and success or failure. The groups
 * reuse 0x00–0x03, so a value means something only within its group.
 */
package com.lz.smart.model;

public class UploadLogModel {

    public final static int UPLOAD_PLAY_MUSIC_lOG = 0x01;

    public final static int UPLOAD_SEARCH_MUSIC_lOG = 0x02;

    public final static int UPLOAD_PARASTATE_lOG_Y = 0x01;

    public final static int UPLOAD_PARASTATE_lOG_S = 0x02;

    public final static int UPLOAD_PARASTATE_lOG_H = 0x03;

    public final static int UPLOAD_MUSIC_FAILURE=0x00;

    public final static int UPLOAD_MUSIC_OK=0x01;
    
    public static  int roundCorner=10;

}
