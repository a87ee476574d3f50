/*
 * Formats INFO and ERROR entries as bracketed, timestamped lines, queues them in a shared
 * in-memory list, and writes them in batches to a UTF-8 log file. The static initializer runs
 * before any logging call. It reads the size limit and path from SystemConfig, opens the file for
 * appending and registers a shutdown hook that writes whatever is still queued. Both logMessage
 * and that hook lock the class monitor, so the list and the stream are used by one thread at a
 * time.
 */
package com.valvilin.base.log;

import com.valvilin.base.config.SystemConfig;
import com.valvilin.base.data.ValvilinDataType;
import com.valvilin.base.error.ValvilinFileException;
import com.valvilin.base.tools.ValvilinTools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志函数
 */
public class ValvilinLog {
    /**
     * Relative to the process working directory; used only when SystemConfig returns an empty
     * path.
     */
    private final static String LOG_FILE = "./logs/system.log";
    /**
     * Checked by logInfo and logError; it is set to false only when the static initializer fails.
     */
    private static boolean _logState = true;
    /**
     * Size in bytes at which the file is rotated; configured values of zero or less fall back to
     * 10485760 (10 MiB).
     */
    private static final long LOG_SIZE;
    private static File _logFile = null;
    /**
     * Opened in append mode at startup and reopened in truncate mode after each rotation.
     */
    private static FileOutputStream WRITE_STREAM;
    /**
     * Pending lines shared with the shutdown hook; replaced by a new list after each successful
     * batch write.
     */
    private static List<String> _cacheMessage;

    private ValvilinLog() {
    }

    /**
     * 提示信息
     *
     * @param message 提示信息
     */
    public static void logInfo(String... message) {
        if (_logState) {
            logMessage(getMessage("INFO", message));
        }
    }

    /**
     * 错误信息
     *
     * @param message 错误信息
     */
    public static void logError(String... message) {
        if (_logState) {
            logMessage(getMessage("ERROR", message));
        }
    }

    /**
     * Buffers lines and writes only once 100 are queued; up to 99 messages stay in memory until
     * then, and the shutdown hook set in the static block writes them when the process ends.
     */
    private synchronized static void logMessage(String message) {
        _cacheMessage.add(message);
        if (_cacheMessage.size() >= 100) {
            int i = 0;
            try {
                int count = _cacheMessage.size();
                for (; i < count; i++) {
                    WRITE_STREAM.write(_cacheMessage.get(i).getBytes(Charset.forName("UTF-8")));
                }
                WRITE_STREAM.flush();
                // The list is replaced only after every write and the flush succeed, so on an
                // exception every queued line stays queued, including lines already written.
                _cacheMessage = new ArrayList<String>();
                // The size is checked only after a batch is flushed, so the file can pass LOG_SIZE
                // by up to one batch: with a 10485760 limit, a 10485000-byte file plus 100 lines
                // of 100 bytes reaches 10495000 and is rotated.
                if (_logFile.length() >= LOG_SIZE) { // 日志切割
                    WRITE_STREAM.close();
                    File file = new File(_logFile.getAbsolutePath());
                    // The old file gets the same path plus "." and the current time as formatted
                    // by ValvilinDataType.
                    file.renameTo(new File(_logFile.getAbsolutePath() + "." + ValvilinDataType.getString(new Date())));
                    // false truncates, so logging continues in a new, empty file at the original
                    // path.
                    WRITE_STREAM = new FileOutputStream(_logFile, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String getMessage(String state, String... message) {
        StringBuilder result = new StringBuilder("");
        // An empty message array yields an empty string, which logMessage still queues and counts
        // toward the 100.
        if (!ValvilinTools.isEmpty(message)) {
            result.append("[").append(ValvilinDataType.getString(new Date())).append("][");
            result.append(state).append("]");
            for (int i = 0, count = message.length; i < count; i++) {
                // logError("A", "run") produces "[time][ERROR][A][run]" followed by CRLF.
                result.append("[").append(message[i]).append("]");
            }
            result.append("\r\n");
        }
        return result.toString();
    }

    static {
        long size = SystemConfig.getSystemLogSize();
        if (size <= 0) {
            size = 10485760L;
        }
        LOG_SIZE = size;
        String path = SystemConfig.getSystemLogFile();
        if (ValvilinTools.isEmpty(path)) {
            path = LOG_FILE;
        }
        try {
            _logFile = new File(path).getAbsoluteFile();
            // Creates missing parent directories before the file itself.
            if (!_logFile.isFile()) {
                _logFile.getParentFile().mkdirs();
                _logFile.createNewFile();
            }
            // Checked again because mkdirs and createNewFile report failure by returning false
            // rather than by throwing.
            if (!_logFile.isFile()) {
                throw new ValvilinFileException(0);
            }
            WRITE_STREAM = new FileOutputStream(_logFile, true);
            _cacheMessage = new ArrayList<String>();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    // Takes the same lock as logMessage, so a batch write in progress finishes
                    // before the remaining lines are written.
                    synchronized (ValvilinLog.class) {
                        try {
                            for (String message : _cacheMessage) {
                                WRITE_STREAM.write(message.getBytes(Charset.forName("UTF-8")));
                            }
                            WRITE_STREAM.flush();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Logging is disabled and class initialization fails, so later uses of ValvilinLog raise
            // NoClassDefFoundError.
            _logState = false;
            throw new UnsupportedOperationException("Init log file failed. ERROR:" + ex.toString());
        }
    }

}
