/*
 * Downloads an install package and welcome images over HTTP and saves them to storage. downFile
 * copies the response body to a fixed file in buffered chunks and posts progress, success or
 * failure to the Handler given to the constructor. setStopDownload lets another caller end that
 * loop early, and then no result message is sent. loadImageFromUrl fetches a bitmap with retries,
 * and saveImageFromUrl passes it to saveImageLocal, which writes a PNG named after the URL.
 * downFile and saveImageFromUrl both set the two path fields before using them.
 */
package com.lz.smart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.model.MessageModel;
import com.lz.smart.net.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * <p>
 * 下载文件
 * </p>
 */
public class DownloadUtils {

    private int FILESIZE = 4 * 1024;

    /**
     * Receives message 10002 with a "NN%" string for progress, 10003 with the saved path on
     * success, and 10004 with an empty string on failure.
     */
    private Handler downloadHandler;

    /**
     * Set while the read loop runs; the finally block clears it whatever the outcome.
     */
    private boolean isLoading = false;// 是否在加载中

    /**
     * Checked after every read and before the result messages, so setting it ends the download
     * without reporting a result.
     */
    private boolean isStopDownload = false;// 是否停止下载
    
    private String xiriAppDownPath = "";
    private String xiriAppDownAllPath = "";

    public DownloadUtils(Handler handler) {
        downloadHandler = handler;
    }

    /**
     * 是否正在加载升级文件
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 下载文件
     * 
     * @param urlStr
     */
    public void downFile(String urlStr) {
        VoiceLog.logInfo("Download file", urlStr);
        // Becomes true only when the whole body has arrived. Any exception leaves it false, which
        // leads to the 10004 message.
        boolean state = false;
		xiriAppDownPath = MessageModel.SDCARD_PARTH + "/lzmusic";
		xiriAppDownAllPath = xiriAppDownPath + "/xiri.apk";
        InputStream inputStream = null;
        FileOutputStream out = null;
        HttpClient client = null;
        try {
            client = HttpUtil.getDefualtHttpClient();
            HttpGet httpGet = new HttpGet(urlStr);
            HttpResponse response = client.execute(httpGet);
            // A status of 400 or above skips the body and leaves state false.
            if (response.getStatusLine().getStatusCode() < 400) {
                inputStream = response.getEntity().getContent();
                if (inputStream != null) {
                    // The length is negative when the server does not declare it, and the code
                    // below treats any negative size as unknown.
                    long size = (int) response.getEntity().getContentLength();
                    long downloadsize = 0;
                    LogUtil.d("zhl", "下载存储地址：" + xiriAppDownAllPath);
                    File saveFilePath = new File(xiriAppDownAllPath);
                        // An existing file is deleted first so the download starts from an empty
                        // file; mkdirs then makes sure the folder exists before the stream opens.
                        if (saveFilePath.exists()) {
                            saveFilePath.delete();
                            saveFilePath.createNewFile();
                        }
                        saveFilePath.getParentFile().mkdirs();
                        out = new FileOutputStream(saveFilePath);
                        // Sets mode 755 on the app files directory and the download folder and 644
                        // on the file. If a chmod cannot be launched the error is only printed and
                        // the download continues.
                        String[] privcmd1 = new String[] { "chmod", "755","/data/data/com.lz.smart.music/files" };
                        String[] privcmd2 = new String[] { "chmod", "755",xiriAppDownPath };
                        String[] privcmd3 = new String[] { "chmod", "644",xiriAppDownAllPath };
                        ProcessBuilder pb = new ProcessBuilder(privcmd1);
                        try {
                        	pb.start();
                        	pb = new ProcessBuilder(privcmd2);
                        	pb.start();
                        	pb = new ProcessBuilder(privcmd3);
                        	pb.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                       
                    int readsize = 0;
                    int offset = 0;
                    // One 5120-byte buffer is filled across several reads: offset is where the
                    // next read lands and new_offset is the room left, so the two always add up to
                    // 5120.
                    int new_offset = 5120;
                    byte[] buffer = new byte[new_offset]; // 定义缓冲区大小
                    while (((readsize = inputStream.read(buffer, offset, new_offset)) != -1)
                            && !isStopDownload) {
                        isLoading = true;
                        offset += readsize;
                        new_offset -= readsize;
                        // 缓冲区写满时写入文件
                        if (offset == new_offset + offset) {
                            out.write(buffer, 0, offset);
                            offset = 0;
                            new_offset = 5120;
                        }
                        // Bytes are counted only while the total stays within the declared size,
                        // so downloadsize never passes size and the rate tops out at 100. With an
                        // unknown size every read is counted.
                        if (size < 0 || readsize + downloadsize <= size) {
                            downloadsize += readsize;
                        }
                        // Integer percent: 15360 of 30720 bytes gives 50, and an unknown size
                        // gives 0. It is sent after every read, so the same percent may arrive
                        // several times.
                        int rate = size > 0 ? (int) (downloadsize * 100 / size) : 0;
                        downloadHandler.sendMessage(Message.obtain(
                                downloadHandler, 10002, rate + "%"));
                    }
                    // 最后一次不够字节长度的
                    if (offset > 0 && !isStopDownload) {
                        out.write(buffer, 0, offset);
                        int rate = size > 0 ? (int) (downloadsize * 100 / size) : 0;
                        downloadHandler.sendMessage(Message.obtain(
                                downloadHandler, 10002, rate + "%"));
                    }
                    int rate = size > 0 ? (int) (downloadsize * 100 / size) : 0;
                    // Success needs the counted bytes to reach the declared size or, when the size
                    // is unknown, the stream to end without a stop.
                    if (rate == 100 || (size < 0 && !isStopDownload)) {
                        state = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            isLoading = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
                if (client != null) {
                    // Only expired connections are closed; the client from HttpUtil is not shut
                    // down here.
                    client.getConnectionManager().closeExpiredConnections();
                }
            } catch (Exception e) {
            }
        }
        // A stopped download sends neither result message.
        if (!isStopDownload) {
            if (state) {
                LogUtil.d("zhl", "下载完毕");
                downloadHandler.sendMessage(Message.obtain(downloadHandler, 10003, xiriAppDownAllPath));
            } else {
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        10004, ""));
            }
        }
        
    }

    /**
     * 获取文件缓存目录
     */
    public static String getSaveImagePathDir() {
        String filePath = null;
        // Uses the external storage root when it is mounted, and otherwise the app's fixed
        // internal files path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            filePath =  "/data/data/com.lz.smart.music/files";

        }
        if (filePath == null) {
            filePath = "";
        }
        return filePath;
    }

    /**
     * 获取文件流
     * 
     * @param urlStr
     */
    public InputStream getInputStreamFromURL(String urlStr) {
        // Returns null on a malformed URL or an I/O failure; otherwise the caller gets the open
        // stream and must close it.
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 下载图片
     * 
     * @param url
     */
    public static Bitmap loadImageFromUrl(String url) {
        Bitmap drbl = null;
        // Makes up to three attempts and stops at the first decoded bitmap. If all three fail it
        // returns null.
        for(int i = 0; i<3;i++) {
            InputStream inputStream = null;
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = HttpUtil.getDefualtHttpClient()
                        .execute(httpGet);
                int reponseCode = httpResponse.getStatusLine().getStatusCode();
                // Each attempt buffers the whole body in memory before decoding.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (reponseCode < 400) {
    
                    inputStream = httpResponse.getEntity().getContent();
                    long length = httpResponse.getEntity().getContentLength();
                    if (inputStream != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) > 0) {
                            baos.write(buffer, 0, len);
                        }
                        // Decodes only when the length is unknown or equals the bytes read, so a
                        // cut-off body gives no bitmap and another attempt. Data that
                        // decodeByteArray cannot decode also gives null and a retry.
                        if (length < 0 || baos.size() == length) {
                            drbl = BitmapFactory.decodeByteArray(baos.toByteArray(),
                                    0, baos.size());
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("GGGG", "====loadImageFromUrl==exception===" + e.getMessage());
    
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(drbl != null) {
                break;
            }
        }
        Log.i("GGGG", "====drbl===" + drbl);

        return drbl;
    }

    /**
     * 是否停止
     */
    public boolean isStopDownload() {
        return isStopDownload;
    }

    /**
     * 启动或停止
     * 
     * @param isStopDownload
     */
    public void setStopDownload(boolean isStopDownload) {
        this.isStopDownload = isStopDownload;
    }

    /**
     * 下载并保存图片
     * 
     * @param url
     */
    public void saveImageFromUrl(String url) {
        LogUtil.d("下载的文件Url", "下载的文件Url=" + url);

        // The result may be null; saveImageLocal then writes nothing.
        Bitmap bmp = DownloadUtils.loadImageFromUrl(url);

        xiriAppDownPath = MessageModel.SDCARD_PARTH + "/lzmusic/welcome/";
        // The name depends only on the URL's hashCode, so a hash of -12345 gives
        // welcome_-12345.png and the same URL is not saved twice.
        String time =  "welcome_" + url.hashCode() + ".png";
        xiriAppDownAllPath = xiriAppDownPath + time;

        File file = new File(xiriAppDownAllPath);
        if (file.exists()) {
            LogUtil.d("downloadUtil ","文件存在不需要下载=" + xiriAppDownAllPath);
        } else {
            LogUtil.d("downloadUtil 下载图片","登陆图保存路径=" + xiriAppDownAllPath);
            saveImageLocal(xiriAppDownAllPath, bmp);
            // The bitmap is freed after saving because it is not handed to any other caller.
            if (bmp != null && !bmp.isRecycled()) { // 回收
                bmp.recycle();
            }
        }

    }

    /**
     * Writes bm as a PNG to cachePath and creates the parent folders when no file exists there. A
     * null bm writes nothing, and errors are only logged.
     */
    private void saveImageLocal(String cachePath, Bitmap bm) {
        if (bm != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                if (baos != null) {
                    File file = new File(cachePath);
                    if (!file.isFile()) {
                        file.getParentFile().mkdirs();
                    }

                    // The whole encoded image is written in a single call.
                    FileOutputStream fos = new FileOutputStream(cachePath);
                    fos.write(baos.toByteArray());
                    fos.close();
                }

            } catch (Exception e) {
                LogUtil.i("downloadUtil", LogUtil.getExceptionMessage(e));
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                        baos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
