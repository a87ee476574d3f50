/*
 * Builds a JSON string that describes a scene, a set of command lists and a set of fuzzy-word
 * lists. createC and createF split a "|"-separated string into a JSON array and store it under the
 * given key, in the command map or the fuzzy-word map. Each then returns builder(), which
 * serializes everything gathered so far under "_scene", "_commands" and "_fuzzy_words". The scene
 * name is a static field, so constructing any instance changes it for every instance.
 * arrayToString turns JSON array text into a String array.
 */
package com.lz.smart.music.tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class JsonUtil {
	
	 public static final String SCENE = "_scene";	    
	 public static final String COMMAND = "_command";	  
	 public static final String ACTION = "_action";	 
	 public static final String FUZZY_WORDS = "_fuzzy_words";
    /***
     *  语音指令集内的语音指令标签
     */
    private static final String COMMANDS = "_commands";
	  
	// JSON对象	
	 JSONArray Jarray = new JSONArray();	
	 JSONObject jmapc  = new JSONObject();	
	 JSONObject jmapf =new JSONObject();
	  //需要配置包名
	 static String  scene ="com.lz.smart.music:name";; 
	 public  JsonUtil (String name){
		 scene = name;
	 } 
	  /**
	   * 传入scene值
	   * @param name
	   * @return
	   */
	  public  static JsonUtil creaate(String name){
		  return new JsonUtil(name);
		  
	  }

	  public ArrayList getCommandList(String name){
		 jmapc.names();
		 return null; 
		 
	  }
	 

	 public String createC(Object name,String strs){
		 // The regex "[|]" matches a literal pipe, so "play|start" becomes ["play","start"];
		 // String.split drops trailing empty strings.
		 String[] str = strs.split("[|]");
		  Jarray = new JSONArray();
		
		  for (int i = 0; i < str.length; i++) {
		   Jarray.put( str[i]);
		  
		  }
		
		  try {
		   // put replaces any array already stored under the same key, so a second call with the
		   // same name keeps only the newer list.
		   jmapc.put(name.toString(), Jarray);
		   return  builder();
		   
		  } catch (JSONException e) {
		   e.printStackTrace();
		 
		  }

		 
		  return null;	

	 }
	 
  public String createF(Object name,String strs){

	  String[] str = strs.split("[|]");
	  Jarray = new JSONArray();
	  for (int i = 0; i < str.length; i++) {
	   Jarray.put( str[i]);
	  }
	 
	  try {
	   jmapf.put(name.toString(), Jarray);
	   return  builder();
	   
	  } catch (JSONException e) {
	   e.printStackTrace();
	  }	  
	  return null;	

}
  /**
	  * 生成包含场景、指令和模糊词的json字符串
   * @return 
   */
	 
public	 String builder() {
		 JSONObject JSON = new JSONObject();
		try {
			JSON.put(SCENE,scene );

	
			// jmapc is never reassigned, so it is always non-null and the "_commands" key is
			// always written.
			JSON.putOpt(COMMANDS, jmapc);	
			JSON.put(FUZZY_WORDS, jmapf);	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 
	
			 return JSON.toString();
	 }
/**
 * For example, "[\"a\",\"b\"]" gives {"a","b"}, while text that is not a JSON array, such as
 * "abc", falls into the catch and comes back as the one-element array {"abc"}.
 */
public static String[] arrayToString(String json){

	 String strArr[];
	 
	    try {
	        JSONArray jsonArr = new JSONArray(json);
	        strArr = new String[jsonArr.length()];
	        for (int i = 0, l = jsonArr.length(); i < l; i++) {
	            strArr[i] = jsonArr.getString(i);
	        }
	        return strArr;
	        
	    } catch (Exception e) {
	    	strArr= new String[]{json};
	    	return strArr;

	}

	
	 
 }
 }
