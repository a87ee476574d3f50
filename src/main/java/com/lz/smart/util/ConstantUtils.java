/*
 * Shared constants: a version label and a code for received-command messages.
 */
package com.lz.smart.util;

/**
 * <p>
 * 常量信息
 * </p>
 */
public class ConstantUtils {
    public static final String MV_CATEGORY_VERSION = "秀控音乐版本";

    // 接收到指令信息
    public static final int MSG_RECEIVER_COMMAND_INFO = 10000001;
}
