/*
 * Command identifiers: broadcast action strings, player-control codes held as decimal strings, and
 * key-event codes held as ints.
 */
package com.lz.smart.model;

public class SceneConstant {

    // 播放器
    public static final int MULTI_AUDIO_STARTINDEX = 13300000;
    // 广播更新回退状态
    public static final String COMMAND_COMBACK = "com.lz.smart.music.BACK";
    
    public static final String COMMAND_UPDATE = "com.lz.smart.music.UPDATE";

    /**
     * A non-static inner class whose fields, as compile-time constants, are still read as
     * AUDIO_PALYER_CONTROL.X without an instance. The codes are strings, so compare them with
     * equals.
     */
    public class AUDIO_PALYER_CONTROL {
        
        public static final String AUDIO_RESTART_PALY = "13000002";
        
        public static final String AUDIO_PRE = "13000001";

        public static final String AUDIO_NEXY = "13000000";

        public static final String AUDIO_PALY = "13000003";

        public static final String AUDIO_NEXT_PAGE = "13000004";

        public static final String AUDIO_PRE_PAGE = "13000005";
    }

    /**
     * Key codes run 117000000 to 117000006 with no repeats; the source order differs from numeric
     * order.
     */
    public static class KeyEventMsg {
        public static final int ONKEY_MSG_BACK = 117000000;
        public static final int ONKEY_MSG_BACKLAUNCHER = 117000006;
        public static final int ONKEY_MSG_MENU = 117000001;
        public static final int ONKEY_MSG_HOME = 117000002;
        public static final int ONKEY_MSG_PRE = 117000003;
        public static final int ONKEY_MSG_NEXT = 117000004;
        public static final int MV_CLEAN_ALL_DATA = 117000005;
    }

}
