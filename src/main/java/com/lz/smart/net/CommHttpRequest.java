/*
 * Sends requests to the common server and wraps replies in ResponseData. The map overload adds
 * "keycode", converts the map to a JSON object and passes its text to the string overload. That
 * overload picks a server path by act code (2 to 6) and fetches it through httpCommPost. A reply
 * longer than five characters is wrapped in ResponseData; otherwise the result is null.
 * httpCommPost places the JSON text in the URL query and reads the reply body line by line.
 */
package com.lz.smart.net;

import com.valvilin.comm.message.ResponseData;
import com.lz.smart.log.LogUtil;
import com.lz.smart.log.VoiceLog;
import com.lz.smart.music.CommConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommHttpRequest {
	
    public ResponseData httpPost(int act, Map<String, String> parameters) {
        JSONObject jsonObject = new JSONObject();
        // This changes the caller's map, which keeps the extra "keycode" entry afterwards.
        parameters.put("keycode", CommConfig.getKeyCode());
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            try {
                // org.json's put with a null value removes the key, so parameters whose value is
                // null are left out of the request.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                VoiceLog.logError("Request Parameter Error:", parameters.toString());
            }
        }
        return httpPost(act, jsonObject.toString());
    }

    public ResponseData httpPost(int act, String parameter) {
        ResponseData responseData = null;
        String url = "";
        try {
            String response = "";
            // An act with no case leaves response empty, so no request is made and null is
            // returned.
            switch (act) {

                case 3:
                    url = VoiceRequest.getDeviceReg();
                    response = httpCommPost(url, parameter);
                    break;
                case 4:
                    url = VoiceRequest.getLoginUrl();
                    response = httpCommPost(url, parameter);
                    break;
                case 6:
                    url = VoiceRequest.getHeartBeatUrl();
                    response = httpCommPost(url, parameter);
                    break;
                case 5:
                    url = VoiceRequest.getReportError();
                    response = httpCommPost(url, parameter);
                    break;
                case 2:
                    url = VoiceRequest.getUpgradeUrl();
                    response = httpCommPost(url, parameter);
                    break;
                default:
                    break;
            }
            // Five characters or fewer counts as no reply; a failed connection returns "" and ends
            // up here. If the ResponseData constructor throws, responseData stays null.
            if (null != response && response.length() > 5) {
            	LogUtil.i("zhl", "response = " + response);
            	VoiceLog.logError("CommHttpRe", "response = " + response);
                responseData = new ResponseData(response);
            } else {
            	LogUtil.e("zhl", "response = null");
            	VoiceLog.logError("CommHttpRe", "response = null");
                responseData = null;
            }
        } catch (Exception je) {
            VoiceLog.logError("VoiceHttpRequest", "Parse Response Failed. path =" + url + "," + je.toString());
        }
        return responseData;

    }
    
    private String httpCommPost(String path, String parameter) {
        String url = VoiceRequest.getCommRequestUrl();
        // The base URL is set lazily to the first configured URL when it is null, empty or the
        // literal text "null". It is stored back, so later calls reuse it.
        if (url == null || "null".equals(url) || url.equals("")) {
            VoiceRequest.setCommRequestUrl(CommConfig.getUrls()[0]);
            url = VoiceRequest.getCommRequestUrl();
        }
        String httpUrl = url + path + "?" + parameter;
        LogUtil.i("zhl", "http url=" + httpUrl);
        VoiceLog.logInfo("CommHttpRequest", "http url = " + httpUrl);
        String resultData = "";
        try {
            URL url1 = new URL(httpUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();
            // No charset is given, so the platform default decodes the reply, and each line gets
            // "\n" appended, so a non-empty result ends with a newline.
            InputStream inputStream = urlConnection.getInputStream();
            InputStreamReader inReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inReader);
            String inputLine = "";
            while ((inputLine = bufferedReader.readLine()) != null) {
                resultData += inputLine + "\n";
            }
            bufferedReader.close();
            inReader.close();
            inputStream.close();
            urlConnection.disconnect();
        } catch (Exception e) {
        	e.printStackTrace();
            LogUtil.e("zhl", "comm connect failed：" + e.toString());
            VoiceLog.logError("VoiceHttpRequest", "connect failed: " + url + path);
            // Any failure, including the 10-second connect or read timeout, returns "".
            resultData = "";
        }
        LogUtil.d("CommHttp result", resultData);
        return resultData;
    }

}
