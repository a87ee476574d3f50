/*
 * Turns an Apache HttpClient response body into a UTF-8 string, choosing between gzip
 * decompression and plain reading by the Content-Encoding header; unGzip is reached only from
 * responseToStr.
 */
package com.lz.smart.util;

import com.lz.smart.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 读取响应数据
 * 
 */
public class ReadHttpResponse {

	/**
	 * 将响应数据转换成字符串
	 * @param response
	 * @throws Exception
	 */
	public static String responseToStr(HttpResponse response) throws Exception {
		Header header = response.getFirstHeader("Content-Encoding");
		// The header value is lowercased and checked with contains, so values like "GZIP" or a
		// list that includes gzip are also decompressed.
		if(header != null && header.getValue().toLowerCase().contains("gzip")) {
			return unGzip(response.getEntity().getContent());
		} else {
			LogUtil.i("gzip", " normal data , no need to ungzip");
			// EntityUtils uses the entity's declared charset if there is one, and UTF-8 only as
			// the fallback.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}
	
	private static String unGzip( InputStream ins) throws Exception {
		//解压缩
		LogUtil.i("gzip", "data need to unGzip");

		long start = System.currentTimeMillis();
		
		GZIPInputStream gzip = null;
		ByteArrayOutputStream bos = null;
		String result = null;
		try {
			byte[] buf = new byte[1024];
			int readLen = 0;
			bos = new ByteArrayOutputStream();
			gzip = new GZIPInputStream(ins);
			// read returns -1 at end of stream, which ends the loop; closing gzip in finally also
			// closes the entity's input stream.
			while ((readLen = gzip.read(buf)) > 0) {
				bos.write(buf, 0, readLen);
			}
			result = new String(bos.toByteArray(), "utf-8");
		} finally {
			if (bos != null) {
				bos.close();
			}
			if (gzip != null) {
				gzip.close();
			}
		}

		LogUtil.i("gzip", "unGzip  time:  " + (System.currentTimeMillis()-start));
		LogUtil.i("gzip", "unGzip data:" + result);
		return result;
	}
}
