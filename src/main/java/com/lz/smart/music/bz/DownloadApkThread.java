/*
 * Downloads an update package on its own thread from the URL in upgradeInfo, reading it fully into
 * memory while posting download progress to the handler, then compares a CRC32 of the bytes with
 * the server checkcode. run drives the flow: checkLocal reads and checks the stream, and only when
 * the two values match are the bytes written to the fixed download file and saveApkInfo records
 * the upgrade details as JSON next to it. The handler receives what 131152 with percentages, then
 * 131152 with 101 once the file is saved, and 131168 when the check fails or an exception reaches
 * the catch in run.
 */
package com.lz.smart.music.bz;

import android.os.Handler;

import com.valvilin.base.data.check.CheckParameter;
import com.valvilin.base.data.check.ValvilinCRC32;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.music.bean.UpgradeInfo;
import com.steel.tools.data.SteelDataType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载类
 */
public class DownloadApkThread extends Thread {

    private static final String TAG = "DownloadApkThread";
    private Handler mHandler;		//消息处理器
    private UpgradeInfo upgradeInfo;	//apk升级信息

    /**
     * Only stores the references; nothing is fetched until the thread is started and run executes.
     */
    public DownloadApkThread(Handler handler, UpgradeInfo upgradeInfo) {
        mHandler = handler;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void run() {
        LogUtil.i(TAG, "=== apkurl =" + upgradeInfo.getUrl() + ", apkvsn = " + upgradeInfo.getModulevsn());
        InputStream inString = null;
        FileOutputStream outPutStream = null;
        String APK_PATH = MessageModel.APK_DOWNLOAD_FILE_PATH;
        try {
            String APK_All_PATH = MessageModel.APK_DOWNLOAD_FILE_ALL_PATH;
            File temFile = new File(APK_PATH);
            // Creates the download directory, with any missing parents, before the file inside it
            // is opened.
            if (!temFile.exists()) {
                temFile.mkdirs();
            }
            File apk = new File(APK_All_PATH);
            // Only registers the file for deletion when the VM exits; an existing file stays for
            // now and is overwritten below by the new FileOutputStream.
            apk.deleteOnExit();
            URL apkurl = new URL(upgradeInfo.getUrl());
            HttpURLConnection mConnection = (HttpURLConnection) apkurl.openConnection();
            inString = mConnection.getInputStream();
            // Content length is -1 when the server does not send it; checkLocal then computes
            // negative percentages and posts no progress.
            int apksize = mConnection.getContentLength();
            LogUtil.d(TAG, "== apk size = " + apksize);
            // Holds the whole body in memory: element 0 is the check result and element 1 the
            // downloaded bytes, which can be non-null even when the check failed.
            Object[] apkData = checkLocal(inString, apksize);
            boolean resultFlag = SteelDataType.getBoolean(apkData[0]);
            LogUtil.i(TAG, "== upgrade check result===" + resultFlag);
            // A checkcode mismatch, or an exception inside checkLocal, arrives here as false and
            // nothing is written.
            if (!resultFlag) {
                mHandler.sendEmptyMessage(131168);
                LogUtil.e(TAG, "crc验证失败，download error apk");
                VoiceLog.logError("DownLoadApkThread", "crc验证失败，download error apk");
                return;
            }
            if (apkData[1] != null) {
                byte[] installApk = (byte[]) apkData[1];
                //实际下载apk
                outPutStream = new FileOutputStream(APK_All_PATH);
                outPutStream.write(installApk);
                try {
                    // Makes the file readable by other users; the process is started but not
                    // waited on, so this returns before chmod finishes.
                    new ProcessBuilder("chmod", "644", APK_All_PATH).start();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "修改权限失败了！");
                }
                LogUtil.i(TAG, "download apk success===");
                VoiceLog.logError("DownLoadApkThread", "download apk success");
                // Runs only after the bytes are written; its return value is ignored here.
                saveApkInfo();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "=== update apk has exception====" + e.getMessage());
            e.printStackTrace();
            mHandler.sendEmptyMessage(131168);
        } finally {
            try {
                LogUtil.i(TAG, "====inString ====" + inString);
                // Output is closed before input, and any exception while closing either one is
                // ignored.
                if (outPutStream != null) {
                    outPutStream.close();
                }
                if (inString != null) {
                    inString.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * apk crc验证
     */
    private Object[] checkLocal(InputStream inString, int apksize) {
        String checkcode = upgradeInfo.getCheckcode();
        LogUtil.i(TAG, "==service apk checkcode====" + checkcode);
        boolean resultFlag = false;
        byte[] installApk = null;
        if (inString != null) {
            CheckParameter checkParameter = new CheckParameter();
            ValvilinCRC32 crc = new ValvilinCRC32(checkParameter);
            try {
                ByteArrayOutputStream outBaoStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                int sum = 0;
                int cyclocount = 0;
                while ((len = inString.read(buffer)) != -1) {
                    sum += len;
                    // Percentage of bytes read so far, truncated. Example: apksize 2048 and a
                    // first read of 1024 bytes gives sum 1024, and 1024 / 2048 * 100 = 50.
                    int result = (int) ((float) sum / apksize * 100);
                    // Posts only when the whole percentage rises, so at most one message per
                    // percent, with the value in arg1.
                    if (result > 0 && result > cyclocount) {
                        mHandler.obtainMessage(131152, result, 0).sendToTarget();
                        cyclocount = result;
                    }
                    // The ByteArrayOutputStream grows to the full package size, so the download is
                    // limited by available memory.
                    outBaoStream.write(buffer, 0, len);
                }
                installApk = outBaoStream.toByteArray();
                if (installApk != null) {
                    crc.update(installApk);
                    long checkvalue = crc.getLongValue();
                    LogUtil.i(TAG, "==local=checkcode====" + checkvalue);
                    // The server value is parsed after trimming; a null checkcode throws here and
                    // the catch below leaves resultFlag false.
                    long serverCheckcode = SteelDataType.getLong(checkcode.trim());
                    if (serverCheckcode == checkvalue) {
                        resultFlag = true;
                    }
                }
            } catch (Exception e) {
                // a failed download or check leaves resultFlag false
            } finally {
                // Runs whether or not the download succeeded, setting mode 755 on the storage root
                // and on the download directory; neither process is waited on.
                String[] cmd = new String[]{"chmod", "755",
                        MessageModel.SDCARD_PARTH};
                String[] cmd2 = new String[]{"chmod", "755",
                        MessageModel.APK_DOWNLOAD_FILE_PATH};
                ProcessBuilder builder = new ProcessBuilder(cmd);
                try {
                    builder.start();
                    ProcessBuilder builder2 = new ProcessBuilder(cmd2);
                    builder2.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "修改权限失败了！");
                }
            }
        }
        // When inString is null the result is false with no bytes.
        Object[] data = new Object[2];
        data[0] = resultFlag;
        data[1] = installApk;
        return data;
    }

    public boolean saveApkInfo() {
        // Sends the progress message with arg1 101, which follows the percentages posted while
        // reading.
        mHandler.obtainMessage(131152, 101, 0).sendToTarget();

        FileOutputStream fos = null;
        File jsonFile = null;
        boolean isW = false;

        // Written in the download directory next to the package, replacing any earlier
        // apkinfo.json.
        jsonFile = new File(MessageModel.APK_DOWNLOAD_FILE_PATH + "/" + "apkinfo.json");
        StringBuilder apkinfo = new StringBuilder();
        // Values are inserted as they are between quotes with no escaping; a null value appears as
        // the text null.
        apkinfo.append("{");
        apkinfo.append("\"modulevsn\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getModulevsn());
        apkinfo.append("\",");
        apkinfo.append("\"module\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getModule());
        apkinfo.append("\",");
        apkinfo.append("\"checkcode\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getCheckcode());
        apkinfo.append("\",");
        apkinfo.append("\"code\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getCode());
        apkinfo.append("\",");
        apkinfo.append("\"url\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getUrl());
        apkinfo.append("\",");
        apkinfo.append("\"msg\"");
        apkinfo.append(":\"");
        apkinfo.append(upgradeInfo.getMsg());
        apkinfo.append("\"}");

        LogUtil.d(TAG, "== apkinfo = " + apkinfo.toString());
        try {
            // Parent directories are created only when the file is missing; an existing file is
            // truncated by the FileOutputStream.
            if (!jsonFile.exists()) {
                jsonFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(jsonFile);
            LogUtil.d("zhl", "把 apk 的所有信息 写进去");
            // getBytes uses the platform default charset.
            fos.write(apkinfo.toString().getBytes());
            fos.flush();
            isW = true;
            LogUtil.d("zhl", "apk 的所有信息 写如成功");
        } catch (Exception e) {
            LogUtil.e("zhl", "写 apk 信息出异常 ：" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // True only when the write and flush completed without an exception.
        return isW;
    }


}
