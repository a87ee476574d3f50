/*
 * Resolves where a URL redirects to. getResponseFromUrl runs a GET with a redirect handler that
 * records each Location header. It returns the last recorded location when the final status is
 * below 400, and the input URL otherwise. The client and response are kept in fields, so
 * getInputStream, getAllHeaders and getLocationUrl read that same response. close then shuts the
 * client down. The expected order is a request first, then reads, then close.
 */
package com.lz.smart.net;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class HttpConnect {
	DefaultHttpClient httpclient = null;
	HttpGet httpget = null;
	HttpResponse httpresponse = null;
	String Locationurl = null;
	// 记录重定向的目标地址
	class MyDefaultRedirectHandler extends DefaultRedirectHandler{
	    @Override  
	    public URI getLocationURI(final HttpResponse response,final HttpContext context) throws ProtocolException {                 
	     
	            
	      if (response == null) {
	          throw new IllegalArgumentException("HTTP response may not be null");
	      }
	                     
	      final Header locationHeader = response.getFirstHeader("location");
	                     
	      if (locationHeader == null) {
	          throw new ProtocolException("Received redirect response " + response.getStatusLine()
	                   + " but no location header");
	      }
	      // Each redirect hop overwrites this, so after a chain it holds the last Location value
	      // exactly as the header gave it.
	      Locationurl = locationHeader.getValue();
	    	
	    	return super.getLocationURI(response, context);                    
	  }
	}
	public  String getResponseFromUrl(String palyurl){
		String playurl = "";
		try{
			 // Reset so that a location from an earlier call is not reported for this one.
			 Locationurl = null;
			 httpclient = new DefaultHttpClient();
			
			 httpclient.setRedirectHandler(new MyDefaultRedirectHandler());
			 httpget = new HttpGet(palyurl);

			 httpresponse  = httpclient.execute(httpget);
			 // For example, a 302 to X followed by a 200 returns X; with no redirect, Locationurl
			 // stays null and the input URL is returned. On an exception the method returns "".
			 if(httpresponse.getStatusLine().getStatusCode() < 400 && Locationurl != null){
				 playurl = Locationurl ;
			 }else{
				 playurl = palyurl ;
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
		return playurl;
	}
	/**
	 * Returns null before any request or after close, since httpresponse is null then.
	 */
	public InputStream getInputStream() {
		InputStream is = null;
		try {
			if (httpresponse != null) {
				is = httpresponse.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	public void close(){
		if(httpclient != null){
			// Shutting down the connection manager releases its connections. Locationurl is not
			// cleared, so getLocationUrl still returns the last value.
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
			httpget = null;
			httpresponse = null;
		}
	}
	
	public Header[] getAllHeaders() {
		return httpresponse == null ? null : httpresponse.getAllHeaders();
	}
	public void setReadTimeOUt() {
	}
	public String getLocationUrl(){
		return Locationurl;
	}
}
