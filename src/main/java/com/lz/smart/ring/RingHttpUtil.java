/*
 * Wraps the ring service's HTTP interface. Each public method fills a parameter map and passes it
 * to getHttp0 with a URL built from URL_HEAD. getHttp0 takes one millisecond timestamp,
 * DES-encrypts any pnum and randcode values with a key derived from it, and adds the aid, t and
 * auth fields. httpPost form-encodes everything as UTF-8, posts it with a new client, and returns
 * the body of a 200 response or "" otherwise. The wrappers return null, or "" for the two search
 * methods, only when an exception reaches their own catch.
 */
package com.lz.smart.ring;

import android.annotation.SuppressLint;

import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RingHttpUtil {
	
	public static final String TAG = "HttpUtil";
	public static final String URL_HEAD_BAK = "http://ring-backup.example/HttpInterface/";//接口基准地址
	public static final String URL_HEAD = "http://ring.example/ring/";//接口基准地址
	public static final String URL_GET_RANDCODE = "get_randcode"; //发送验证码
	public static final String URL_LOGIN = "login"; //申请登录
	public static final String URL_GET_LOGIN_TOKEN = "get_login_token"; //令牌验证
	public static final String URL_SEARCHRING_TAG = "searchring_tag";//按标签查询铃声
	public static final String URL_OPEN_SET_DIY = "open_set_diy"; //开通彩铃设置
	
	public static final String URL_GET_RANDCODE_BAK = "account/get_randcode"; //发送验证码
	public static final String URL_LOGIN_BAK = "account/login"; //申请登录
	public static final String URL_GET_LOGIN_TOKEN_BAK = "account/get_login_token"; //令牌验证
	public static final String URL_SEARCHRING_TAG_BAK = "content/searchring_tag";//按标签查询铃声
	public static final String URL_OPEN_SET_DIY_BAK = "diy/open_set_diy"; //开通彩铃设置
	
	public static final String URL_SEARCHRING_KUYIN = "searchringkuyin";//搜索酷音铃声
	public static final String URL_GET_PROGINFO_BAK = "content/get_proginfo";//榜单列表
	public static final String URL_GET_PROGCONTENT_BAK = "content/get_progcontent";//歌曲列表
	public static final String URL_SEARCHRING_BAK = "content/searchring";//搜索铃声
	
	public static final String URL_GET_PROGINFO = "get_proginfo";//榜单列表
	public static final String URL_GET_PROGCONTENT = "get_progcontent";//歌曲列表
	public static final String URL_SEARCHRING = "searchring";//搜索铃声
	
	
	/**
	 * Always prefixes URL_HEAD; for example, getUrl(URL_LOGIN) yields URL_HEAD followed by
	 * "login". URL_HEAD_BAK and the *_BAK paths are not combined here.
	 */
	private static String getUrl(String code){
		return URL_HEAD + code;
	}
	
	/*-----------------------gecai服务封装connect start----------------------*/
	
	public static String get_randcode(String pnum){
		String result = null;
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("pnum", pnum);
			// The phone number is sent encrypted, because getHttp0 DES-encodes every "pnum" entry.
			result = getHttp0(getUrl(URL_GET_RANDCODE), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static String login(String phone, String randCode){
		String result = null;
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("pnum", phone);
			para.put("randcode", randCode);
			// Both pnum and randcode are replaced by their DES-encoded form in getHttp0 before
			// posting.
			result = getHttp0(getUrl(URL_LOGIN), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static String get_login_token(String phone,String accessToken){
		String result = null;
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("pnum", phone);
			// logintoken is not one of the keys getHttp0 encrypts, so it is posted as given;
			// httpPost only masks it in the logged URL.
			para.put("logintoken", accessToken);
			result = getHttp0(getUrl(URL_GET_LOGIN_TOKEN), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static String get_proginfo(){
		String result = null;
		try{
			Map<String, String> para = new HashMap<String, String>();
			// An empty map means the request carries only the aid, t and auth fields from
			// getBaseEvt.
			result = getHttp0(getUrl(URL_GET_PROGINFO), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public static String get_progcontent(String pno){
		String result = null;
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("pno", pno);
			// Page size 100 and page index 1 are fixed, so only the first 100 entries are ever
			// requested.
			para.put("ps", "100");
			para.put("pi", "1");
			result = getHttp0(getUrl(URL_GET_PROGCONTENT), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public static String getsearchring(String keyword){
		String result ="";
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("word", keyword);
			para.put("searchtype", "0");
			para.put("pagesize", "10");
			para.put("pageindex", "1");
			// ringtype is sent with an empty value rather than left out.
			para.put("ringtype", "");
			result = getHttp0(getUrl(URL_SEARCHRING), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public static String getSearchingKuyin(String keyword){
		String result ="";
		try{
			 Map<String, String> para = new HashMap<String, String>();
			 para.put("word", keyword);				   			
			 para.put("pagesize", "100");
			 para.put("pageindex", "1");
			 para.put("pageflag", "0");
			 para.put("ringtype", "1000");
			 
			result = getHttp0(getUrl(URL_SEARCHRING_KUYIN), para);
			LogUtil.i("ringlog","搜索酷音铃声  =="+ result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public static String setRingTone(String ringCode,String ringUrl,String ringName,String phone,String logintoken){
		String result = null;
		// The check is case-sensitive, so ".MP3" stays unchanged. "song.mp3" becomes "song.wav"
		// because only the three characters after the dot are replaced. A null ringUrl throws
		// here, outside the try, so that exception reaches the caller.
		if(ringUrl.endsWith(".mp3")){
			ringUrl = ringUrl.substring(0,ringUrl.length()-3) + "wav";
		}
		try{
			Map<String, String> para = new HashMap<String, String>();
			para.put("resno", ringCode);
			para.put("resurl", ringUrl);
			para.put("resname", ringName);
			para.put("pno", "022");
			para.put("pnum", phone);
			para.put("logintoken", logintoken);
			result = getHttp0(getUrl(URL_OPEN_SET_DIY), para);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//提供通用参数方法，验证参数名，自动加密，执行http方法
	@SuppressLint("SimpleDateFormat")
	private static String getHttp0(String url,Map<String, String> paraMap){
		// A single timestamp per request feeds the DES key, the t field and the auth hash, so all
		// three agree.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String now = dateFormat.format(new Date());
		Set<Map.Entry<String, String>> entrys = paraMap.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// Only values of existing keys are replaced during iteration. A HashMap allows that
			// without a ConcurrentModificationException, because it is not a structural change.
			if("pnum".equals(key) || "randcode".equals(key)){
				value = RingEncodeAndDecode.getDesEncode(getId(),getKey(),now,value);
				paraMap.put(key, value);
			}
		}
		// The fields are added after encryption, so aid, t and auth are never encrypted and
		// overwrite any caller entries with those names.
		paraMap.putAll(getBaseEvt(now));
		
		return httpPost(url, paraMap);
	}
	
	/*--------------------------------------------------------------------------------
	* 提供生成全局参数方法
	--------------------------------------------------------------------------------*/
	
	private static Map<String, String> getBaseEvt(String now){
	   Map<String, String> baseUrlParams = new HashMap<String, String>();
	   String id = getId();
	   String key = getKey();
	   // auth is MD5 of aid + t + key; the key itself is never put into the request.
	   String md5 = RingEncodeAndDecode.getMd5(id, key,now);
	   baseUrlParams.put("aid", id);
	   baseUrlParams.put("t", now);
	   baseUrlParams.put("auth", md5);
	   return baseUrlParams;
	}
	
	private static String getId(){
		return "YOUR_APP_ID";
	}
	
	private static String getKey(){
		return "YOUR_APP_KEY";
	}
	
	/**
	 * post方式http提交任务
	 * @param url 请求的地址
	 * @param para 提交的参数，可以多个
	 * @return 请求成功时返回响应内容，否则返回空串
	 */
	private static String httpPost(String url, Map<String, String> para){
		HttpPost httpRequest = null;
		DefaultHttpClient httpClient = null;
		// source only builds the logged form of the request; the posted body comes from params.
		String source = url+"?";
		String result= "";
		try {
			httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>(para.size());
			Iterator<Map.Entry<String, String>> iterator = para.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				// Only logintoken is masked as ***. Every other value, including the encrypted
				// pnum, is logged in full.
				source = source +entry.getKey()+"="+("logintoken".equals(entry.getKey()) ? "***" : entry.getValue())+"&";
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Drops the trailing "&", or the "?" when para is empty.
			source = source.substring(0, source.length()-1);
			VoiceLog.logInfo("httpPost", "url====" + source);
			
			LogUtil.e("ringlog", source);
			HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpRequest.setEntity(httpentity);
			httpRequest.setHeader("Connection", "Keep-Alive");
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httpClient = getDefualtHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 yields "", the same result as an exception.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}else{
				result = "";
			}
		} catch (Exception e) {
			
		} finally{
			 // A new client is created per call; the finally block only asks its connection
			 // manager to close expired connections.
			 if(null!=httpClient) httpClient.getConnectionManager().closeExpiredConnections();
		}
		// Empty results and a literal "null" body are logged but still returned unchanged to the
		// caller.
		if (result == null || "".equals(result) || "null".equals(result)) {
			VoiceLog.logInfo("ERROR in HttpUtil.httpPost", url + "==result==" + result);
		}
		return result;
	}
	
	  ////////////////////////////////////////////////////////////////
    // 返回：DefaultHttpClient 类型对象
    ////////////////////////////////////////////////////////////////
    public static DefaultHttpClient getDefualtHttpClient() {
      HttpParams params = new BasicHttpParams();
      HttpVersion version = HttpVersion.HTTP_1_1;
      HttpProtocolParams.setVersion(params,version);
      HttpProtocolParams.setContentCharset(params,HTTP.UTF_8);
      // Uses HTTP/1.1 with UTF-8 content and Expect: 100-continue. The connect timeout is 12 s and
      // the socket read timeout is 20 s, both given in milliseconds.
      HttpProtocolParams.setUseExpectContinue(params, true);
      HttpConnectionParams.setConnectionTimeout(params, 12000);
      HttpConnectionParams.setSoTimeout(params,20000);

      return new DefaultHttpClient(params);
    }
    /*-----------------------gecai服务封装connect end----------------------*/
}
