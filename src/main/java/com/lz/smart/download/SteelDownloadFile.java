/*
 * Finds writable download directories on the supplied storage roots plus the app's private data
 * directory, then fetches a single file over HTTP into the first one with room. The constructor
 * builds the ordered directory list once. Each download follows redirects by hand, ranks the
 * directories by storage type and free space, and streams the body to disk. Progress and outcome
 * are reported through the callback object while a class-wide lock lets only one download run at a
 * time. After the download, permissions are opened on the saved file and its parent directories
 * under the data directory.
 */
package com.lz.smart.download;

import android.annotation.SuppressLint;
import android.os.StatFs;

import com.valvilin.base.tools.ValvilinFileTools;
import com.lz.smart.context.CallBackData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class SteelDownloadFile 
{
	/**
	 * Static, so downloads are serialized across every instance of this class, not only within
	 * one.
	 */
	private static final Object LOCK_OBJ = new Object();
	/**
	 * Candidate download directories in the order they were found: one per usable storage root,
	 * with the app data directory appended last when it exists.
	 */
	private final List<String> _paths;
	private final SteelDownloadCallBack _callBack;
	/**
	 * Gates every callback call; when false, downloads still run but report nothing.
	 */
	private boolean _isCallBack = true;
    /**
     * Builds the directory list once, so storage mounted later is not seen by this instance. Each
     * root gets an "lzmusic/download" subdirectory that is created if needed and kept only if it
     * then exists as a directory.
     */
    @SuppressLint({"SdCardPath", "DefaultLocale" })
	public SteelDownloadFile(final SteelDownloadCallBack callBack, final String[] paths)
    {
        this._callBack = callBack;
        File tempFile;
        String tempPath;
        StringBuilder state = new StringBuilder();
        this._paths = new ArrayList<String>(paths.length + 1);
        for (String path : paths) 
        {
        	tempFile = null;
        	try
        	{
        		// The match must sit after index 0, so "/mnt/usb0" qualifies but a path starting
        		// with "USB" does not. If list() returns null the exception is swallowed, tempFile
        		// stays null, and the plain fallback below is used.
        		if (path.toUpperCase(Locale.getDefault()).indexOf("USB") > 0)
        		{
        			tempPath = path;
        			File file = new File(tempPath);
        			// A USB root holding exactly one entry is treated as a mount wrapper: if that
        			// entry is a directory, the download folder goes inside it, e.g. "/mnt/usb"
        			// holding only "sda1" gives "/mnt/usb/sda1/lzmusic/download".
        			if (file.list().length == 1)
        			{
        				File dir = new File(tempPath, file.list()[0]);
        				tempPath = dir.isDirectory() ? dir.getAbsolutePath() : tempPath;
        				tempFile = new File(tempPath, "/lzmusic/download");
        			}
        			else
        			{
        				tempFile = new File(tempPath, "lzmusic/download");
        			}
        		}
        	} 
        	catch (Exception e) {}
        	if (tempFile == null)
        	{
        		tempFile = new File(path, "lzmusic/download");
        	}
        	// mkdirs failures are not thrown; the existence check below decides whether the path
        	// is kept.
        	tempFile.mkdirs();
        	state.append("[PATH][").append(tempFile.getAbsolutePath()).append("]");
        	if (tempFile.exists() && tempFile.isDirectory())
        	{
        		this._paths.add(tempFile.getAbsolutePath());
        		state.append("[OK]");
        	}
        	else
        	{
        		state.append("[FAILED]");
        	}
		}
        // The app data directory is created and its permissions opened only when it is missing, so
        // an existing directory keeps whatever mode it already has.
        File tempFile1 = new File("/data/data/com.lz.smart.music/download");
        if (!tempFile1.exists())
        {
        	tempFile1.mkdirs();
        	chmodDataDir("/data/data/com.lz.smart.music/download");
        }
        if (tempFile1.exists() && tempFile1.isDirectory())
        {
        	this._paths.add("/data/data/com.lz.smart.music/download");
        	state.append("[PATH][/data/data/com.lz.smart.music/download][OK]");
        }
    }
    
    /**
     * Runs chmod on dir and then on each parent while the path stays under "/data/data/".
     * Directories get 755 and files 644. For "/data/data/com.lz.smart.music/download" it changes
     * the download directory and the package directory, then stops at "/data/data", which lacks
     * the trailing slash.
     */
    @SuppressLint("SdCardPath")
	private void chmodDataDir(String dir)
	{
		try
		{
			boolean isSleep = false;
			while (dir != null && dir.contains("/data/data/")&& !dir.endsWith("/data") && !dir.endsWith("/data/"))
			{
				isSleep = true;
				// The commands are started but never awaited, which is why a fixed sleep follows
				// once any command was launched.
				String mode = new File(dir).isDirectory() ? "755" : "644";
				String[] cmdlist = {"chmod", mode, dir};
				try
				{
					ProcessBuilder builder = new ProcessBuilder(cmdlist);
					builder.start();
				}
				catch (Exception e)
				{
					// If a process cannot be started, the walk stops at once and the sleep is
					// skipped.
					return;
				}
				dir = new File(dir).getParent();
			}
			if (isSleep)
			{
				Thread.sleep(2000);
			}
		}
		catch (Exception e)
		{}
	}
    
    /**
     * Reports room if either the StatFs estimate or File.getUsableSpace exceeds the size. An
     * unknown size of -1 passes whenever free space is 0 or more; any exception yields false.
     */
    private boolean isDownloadFree(final File file, final long downloadSize)
    {
    	boolean isFree = false;
    	StringBuilder state = new StringBuilder();
    	try 
    	{
    	 	StatFs statFs = new StatFs(file.getAbsolutePath());
			long blockSize = statFs.getBlockSize();
    	 	long fileFree = blockSize * (long) statFs.getAvailableBlocks();
    	 	long fileFree1 = file.getUsableSpace();
    	 	isFree = fileFree > downloadSize || fileFree1 > downloadSize ? true : false;
    	 	state.append("[FILE PATH][").append(file.getAbsolutePath()).append("][STAT FS][");
    	 	state.append(fileFree).append("][FILE USABLE][").append(fileFree1).append("]");
    	} 
    	catch (Exception e) 
    	{
    		state.append("[ERROR][").append(e.toString()).append("]");
    	}
		return isFree;
    }
    
    /**
     * Returns 2 with one entry in saveFilePath when some directory already holds a file of that
     * name and exactly that size. Otherwise it returns 1 and adds one path per storage type with
     * enough room, ordered SD, EXT, DATA, USB, other. The list can be empty.
     */
    private int getSaveFilePath(final String defSaveName, final long downloadSize, final List<String> saveFilePath) 
    {
    	int state = 1;
    	String path = "";
    	String pathSD = "";
    	String pathEXT = "";
    	String pathDATA = "";
    	String pathUSB = "";
    	String pathOther = "";
    	StringBuilder saveState = new StringBuilder();
    	File saveFile;
    	int len = this._paths.size();
    	for (int i = 0; i < len; i++) 
    	{
    		path = this._paths.get(i);
    		saveFile = new File(path, defSaveName);
    		// An existing file with a matching length ends the scan immediately, so directories
    		// later in the list are not checked.
    		if (saveFile.isFile() && saveFile.length() == downloadSize)
    		{
    			saveState.append("[FILE EXISTS][FILE PATH][").append(saveFile.getAbsolutePath());
    			saveState.append("][DOWNLOAS SIZE][").append(downloadSize);
    			saveState.append("][FILE SIZE][").append(saveFile.length()).append("]");
    			path = saveFile.getAbsolutePath();
    			state = 2;
    			break;
    		}
    		path = saveFile.getAbsolutePath();
    		saveFile = saveFile.getParentFile();
    		// EXT is tested before SD, so "/mnt/extsd/lzmusic/download" counts as EXT even though
    		// it contains "SD". Within one type, a later directory with room replaces an earlier
    		// one; one without room leaves the earlier choice in place.
    		if (path.toUpperCase(Locale.getDefault()).indexOf("EXT") > 0)
    		{
    			if (isDownloadFree(saveFile, downloadSize))
    			{
    				pathEXT = path;
    			}
    			else if (pathEXT.length() <= 1)
    			{
    				pathEXT = "";
    			} 
    			saveState.append("[EXT][").append(pathEXT).append("]");
    		}
    		else if (path.toUpperCase(Locale.getDefault()).indexOf("SD") > 0)
    		{
    			if (isDownloadFree(saveFile, downloadSize))
    			{
    				pathSD = path;
    			}
    			else if (pathSD.length() <= 0)
    			{
    				pathSD = "";
    			}
    			saveState.append("[SD][").append(pathSD).append("]");
    		}
    		else if (path.toUpperCase(Locale.getDefault()).indexOf("USB") > 0)
    		{
    			if (isDownloadFree(saveFile, downloadSize))
    			{
    				pathUSB = path;
    			}
    			else if (pathUSB.length() <= 1)
    			{
    				pathUSB = "";
    			}
    			saveState.append("[USB][").append(pathUSB).append("]");
    		}
    		else if (path.toUpperCase(Locale.getDefault()).indexOf("DATA") > 0)
    		{
    			if (isDownloadFree(saveFile, downloadSize))
    			{
    				pathDATA = path;
    			}
    			else if (pathDATA.length() <= 1)
    			{
    				pathDATA = "";
    			}
    			saveState.append("[DATA][").append(pathDATA).append("]");
    		}
    		else
    		{
    			if (isDownloadFree(saveFile, downloadSize))
    			{
    				pathOther = path;
    			}
    			else if (pathOther.length() <= 1)
    			{
    				pathOther = "";
    			}
    			saveState.append("[OTHER][").append(pathOther).append("]");
    		}
		}
    	// The fixed order here decides download priority, because the caller writes to entry 0
    	// first and moves to the next entry only on a size mismatch.
    	if (state == 2)
    	{
    		saveFilePath.add(path);
    	}
    	else
    	{
    		if (pathSD.length() > 1)
    		{
    			saveFilePath.add(pathSD);
    		}
    		if (pathEXT.length() > 1)
    		{
    			saveFilePath.add(pathEXT);
    		}
    		if (pathDATA.length() > 1)
    		{
    			saveFilePath.add(pathDATA);
    		}
    		if (pathUSB.length() > 1)
    		{
    			saveFilePath.add(pathUSB);
    		}
    		if (pathOther.length() > 1)
    		{
    			saveFilePath.add(pathOther);
    		}
    	}
		return state;
    }
    
    /**
     * Both overloads end up in downloadFile and return the saved file's absolute path, or an empty
     * string when nothing was saved.
     */
    public String downloadFileList(final String downloadSourceFile) 
    {
    	return downloadFileList(downloadSourceFile, "");
    }
    
    public String downloadFileList(final String downloadSourceFile, final String downloadFtpList)
    {
    	return downloadFile(downloadSourceFile);
    }
    
    /**
     * Requests the current URL and follows 3xx responses by resetting the URL to the Location
     * header. This works because the request params turn off the client's own redirect handling.
     * On 2xx the response and the final URL are stored in clientData for the caller.
     */
    private boolean getDownloadName(final ClientData clientData)
    {
    	HttpResponse response;
    	HttpGet get;
    	boolean isRedirection = true;
    	boolean isSuccess = true;
    	StringBuilder state = new StringBuilder();
    	try
    	{
    		while (isRedirection) 
    		{
    			get = new HttpGet(clientData.getDownUrl());
        		state.append("[Request][").append(clientData.getDownUrl()).append("]");
    			get.setParams(clientData.getHttpParams());
    			// every request goes through a newly created client
    			response = clientData.getHttpClient().execute(get);
    			int code = response.getStatusLine().getStatusCode();
    			state.append("[Http code][").append(code).append("]");
    			if (code >= 200 && code < 300)
    			{
    				clientData.setHttpResponse(response);
    				clientData.setResultUrl(clientData.getDownUrl());
    				isSuccess = true;
    				isRedirection = false;
    			}
    			else if (code >= 300 && code < 400)
    			{
    				isRedirection = true;
    				// A 3xx reply without a Location header throws a NullPointerException here,
    				// which the catch below turns into failure.
    				String location = response.getFirstHeader("Location").getValue();
    				state.append("[Redirection URL][").append(location).append("]");
    				clientData.setDownUrl(location);
    			}
    			else
    			{
    				// Any status outside 2xx and 3xx, and any exception, returns false with no
    				// response stored.
    				isSuccess = false;
    				isRedirection = false;
    			}
    		}
    	}
    	catch (Exception e) 
    	{
    		isSuccess = false;
    		isRedirection = false;
    		state.append("[ERROR][").append(e.toString()).append("]");
		}
    	state.append("[RESULT][").append(isSuccess).append("]");
    	return isSuccess;
    }
    
    /**
     * Takes effect for callbacks issued after the call, including those from a download already in
     * progress on another thread.
     */
    public void setCallBack(final boolean isCallBack)
    {
    	_isCallBack = isCallBack;
    }
    
    public boolean getCallBack()
    {
    	return _isCallBack;
    }
    
	/**
	 * Returns the absolute path of the saved file, or "" on failure. Callbacks run in this order:
	 * downloadStart, downloadSpeed for each chunk, downloadRetry before each further directory,
	 * then downloadFinish or downloadFailed. An existing file gives only downloadFinish with state
	 * 2; no room or a failed request gives downloadNotFree with state 4.
	 */
	private String downloadFile(String apkFileUrl) 
	{
        String path = "";
        ClientData clientData = new ClientData();
        clientData.setDownUrl(apkFileUrl);
        StringBuilder state = new StringBuilder();
        state.append("[Download file][").append(apkFileUrl).append("][Start load][");
        state.append(System.currentTimeMillis()).append("]");
        // Resolving the URL, choosing the directory and writing the file all happen under the
        // shared lock, so a second caller blocks until the first one finishes.
        synchronized (LOCK_OBJ) 
        {
			HttpResponse response;
			List<String> saveTempPath;
			String savePath, saveFileName;
			long fileSize;
			if (getDownloadName(clientData))
			{
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				try 
				{
					saveTempPath = new ArrayList<String>();
					response = clientData.getHttpResponse();
            		saveFileName = new File("lzmusic.apk").getName();
            		// getContentLength returns -1 when the server sends no length. The free-space
            		// test then passes trivially, and completion is judged by bytes counted
            		// instead.
            		fileSize = response.getEntity().getContentLength();
            		int state1 = getSaveFilePath(saveFileName, fileSize, saveTempPath);
            		if (state1 == 1 && saveTempPath.size() > 0)
            		{
            			savePath = clientData.getResultUrl();
            			File downFile = new File(saveTempPath.get(0));
            			// The first file is created before the start callback so it already exists
            			// at the reported save path.
            			downFile.createNewFile();
            			//开始下载
            			CallBackData callBackState = new CallBackData();
					   	callBackState.setDownloadUrl(savePath);
					   	callBackState.setSavePath(downFile.getAbsolutePath());
					   	callBackState.setFileSize(fileSize);
					   	if (_isCallBack) 
					   	{
					   		_callBack.downloadStart(callBackState);
					   	}
            			state.append("[SAVE FILE PATH][STATE][1][").append(saveTempPath.get(0)).append("]");
            			long readFileSize, fileSize1;
            			int len = saveTempPath.size();
            			for (int i = 0; i < len; i++) 
            			{
            				// Each pass after the first is a retry in the next directory. It
            				// issues a fresh request to the resolved URL, closes the previous
            				// streams and deletes the partial file before writing again.
            				if (i != 0)
            				{
            					//下载文件大小不对，再次下载
            					callBackState = new CallBackData();
            					callBackState.setDownloadUrl(savePath);
            					callBackState.setSavePath(saveTempPath.get(i));
            					callBackState.setMessage("下载写文件失败，正在重新下载，请稍候！");
            					if (_isCallBack) 
            					{
            						_callBack.downloadRetry(callBackState);
            					}
            					// Retries reuse the final URL from the first request, so redirects
            					// are not followed again unless that URL also redirects.
            					clientData.setDownUrl(savePath);
            					getDownloadName(clientData);
            					response = clientData.getHttpResponse();
                    			state.append("[Download retry][").append(savePath);
                    			state.append("][NO][").append(i).append("]");
                    			ValvilinFileTools.closeStream(bos);
                    			ValvilinFileTools.closeStream(fos);
                    			downFile.delete();
            					downFile = new File(saveTempPath.get(i));
            				}
            				readFileSize = 0;
        					fs : {
        						fos = new FileOutputStream(downFile);
        						bos = new BufferedOutputStream(fos, 1024*8);
        						bis = new BufferedInputStream(response.getEntity().getContent(), 1024*1024);
	            				try 
	            				{
	            					state.append("[SAVE FILE NAME][").append(saveFileName);
	            					state.append("][FILE SIZE][").append(fileSize).append("]");
	            					byte[] buf;
	            					while (true) 
	            					{
	            						buf = new byte[1024*8];
	            						int bufBytes = bis.read(buf);
		            					// With a known size the loop ends once the counted bytes
		            					// reach it. The check runs after a read, so one chunk read
		            					// past that point is discarded rather than written.
		            					if (bufBytes == -1 || (fileSize >= 0 && readFileSize >= fileSize))
		            					{
		            						break;
		            					}
		            					// Only the bytes actually read are written; a short read
		            					// of 100 bytes writes 100, not the whole 8 KB buffer.
		            					bos.write(Arrays.copyOf(buf, bufBytes));
		            					readFileSize += bufBytes;
		            					callBackState = new CallBackData();
		            					callBackState.setFileSize(fileSize);
		            					callBackState.setReadSize(readFileSize);
		            					if (_isCallBack) 
		            					{
		            						_callBack.downloadSpeed(callBackState);
		            					}
	            					}
	            					bos.flush();
	            					state.append("[End load][").append(System.currentTimeMillis()).append("]");
	            				} 
	            				catch (Exception e) 
	            				{
	            					state.append("[Write File Exception][ERROR][").append(e.toString()).append("]");
	            					// Setting -1 here keeps an unknown-length download from
	            					// matching on byte count after a write failure.
	            					readFileSize = -1;
	            				}
        					}
        					// Success means the file length equals the content length, or, when
        					// the length was unknown, equals the bytes counted. A mismatch on the
        					// last directory reports failure with state 5.
        					fileSize1 = downFile.length();
        					if (fileSize1 == fileSize || (fileSize < 0 && fileSize1 == readFileSize))
        					{
        						//下载完成
        						callBackState = new CallBackData();
    					        callBackState.setFinishState(1);
    					        callBackState.setSavePath(downFile.getAbsolutePath());
    					        if (_isCallBack) 
    					    	{
    					    		_callBack.downloadFinish(callBackState);
    					    	}
        						path = downFile.getAbsolutePath();
        						break;
        					}
        					else if (i == len - 1)
        					{
        						//下载文件大小不对，不再下载
        						callBackState = new CallBackData();
        						callBackState.setFinishState(5);
        						callBackState.setMessage("下载数据失败，请稍后重试！");
		            			if (_isCallBack) 
		            			{
		            				_callBack.downloadFailed(callBackState);
		            			}
        					}
						}
            		}
            		else
            		{
            			// State 2 means getSaveFilePath found an identical-size file already
            			// present, so it is returned without any download.
            			if (state1 == 2)
            			{
            				//文件已经下载。
            				CallBackData callBackState = new CallBackData();
						   	callBackState.setSavePath(saveTempPath.get(0));
						   	callBackState.setFileSize(fileSize);
    		            	callBackState.setFinishState(2);
    		            	path = saveTempPath.get(0);
    		            	if (_isCallBack) 
    		            	{
    		            		_callBack.downloadFinish(callBackState);
    		            	}
    						state.append("[SAVE FILE PATH][STATE][2][").append(saveTempPath.get(0)).append("]");
            			}
            			else
            			{
            				//存储空间不足
            				CallBackData callBackState = new CallBackData();
            				callBackState.setFinishState(4);
            				callBackState.setMessage("存储空间不足，请卸载部分应用，再重试下载安装！");
            				if (_isCallBack) 
	            			{
            					_callBack.downloadNotFree(callBackState);
	            			}
				    		state.append("[SAVE FILE PATH][Save File is null]");
            			}
            		}
				} 
				catch (Exception e) 
				{
				    //下载出现异常
				    CallBackData callBackState = new CallBackData();
				    callBackState.setFinishState(5);
				    callBackState.setMessage("下载数据失败，请稍后重试！");
				    if (_isCallBack) 
					{
				    	_callBack.downloadFailed(callBackState);
					}
				    state.append("[Download Error][").append(e.getLocalizedMessage());
				}
				finally
				{
					ValvilinFileTools.closeStream(bos);
					ValvilinFileTools.closeStream(fos);
					ValvilinFileTools.closeStream(bis);
					clientData.closeClient();
				}
			}
			else
			{
				//下载失败
				CallBackData callBackState = new CallBackData();
				callBackState.setFinishState(4);
				callBackState.setMessage("下载数据失败，请稍后重试！");
				// A request that never reached 2xx is reported through downloadNotFree with state
				// 4, the same call used for lack of space.
				if (_isCallBack) 
    			{
    				_callBack.downloadNotFree(callBackState);
    			}
		    	state.append("[Download failed][").append("]");	
			}
		}
        // Runs for every outcome. Only a path under "/data/data/" is changed; an empty or
        // external-storage path leaves the loop idle and skips the sleep.
        chmodDataDir(path);
    	return path;
    }
	
	/**
	 * Per-download state: the URL currently being requested, the final URL after redirects, and
	 * the 2xx response whose entity is streamed to disk.
	 */
	private static class ClientData
    {
    	private HttpResponse _response;
    	private HttpClient _client;
    	
    	private String _downUrl;
		private String _resultUrl;

    	private ClientData()
    	{
    		this._client = getHttpClient();
    	}
    	
    	private void setResultUrl(final String url)
    	{
    		_resultUrl = url;
    	}
    	
    	private String getResultUrl()
    	{
    		return _resultUrl;
    	}
    	
    	private void setHttpResponse(final HttpResponse response)
    	{
    		_response = response;
    	}
    	
    	private HttpResponse getHttpResponse()
    	{
    		return _response;
    	}
    	
    	private void setDownUrl(final String url)
    	{
    		_downUrl = url;
    	}
    	
    	private String getDownUrl()
    	{
    		return _downUrl;
    	}
    	
    	/**
    	 * Sets the client's redirect-following flag; getDownloadName passes false through the
    	 * no-argument form so that 3xx codes reach its own loop.
    	 */
    	private HttpParams getHttpParams(final boolean isRedirection)
    	{
    		HttpParams params = new BasicHttpParams();
    		params.setParameter("http.protocol.handle-redirects", isRedirection);
    		return params;
    	}
    	
    	private HttpParams getHttpParams()
    	{
    		return getHttpParams(false);
    	}
    	
    	private DefaultHttpClient getHttpClient()
    	{
    		return getHttpClient(12000, 12000);
    	}
    	
    	/**
    	 * Builds a client for HTTP/1.1 with UTF-8 content charset, expect-continue enabled, and
    	 * the given connect and read timeouts in milliseconds (12000 each by default).
    	 */
    	private DefaultHttpClient getHttpClient(final int connnectionTimeout, final int socketTimeout) 
    	{
            HttpParams localHttpParams = new BasicHttpParams();
            HttpVersion localHttpVersion = HttpVersion.HTTP_1_1;
            HttpProtocolParams.setVersion(localHttpParams, localHttpVersion);
            HttpProtocolParams.setContentCharset(localHttpParams, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(localHttpParams, true);
            HttpConnectionParams.setConnectionTimeout(localHttpParams, connnectionTimeout);
            HttpConnectionParams.setSoTimeout(localHttpParams, socketTimeout);
            return new DefaultHttpClient(localHttpParams);
        }
    	
    	/**
    	 * Acts on the client stored by the constructor and closes only its expired connections.
    	 */
    	private void closeClient()
    	{
    		if (_client != null) 
    		{
    			_client.getConnectionManager().closeExpiredConnections();
			}
    	}
    }
}
