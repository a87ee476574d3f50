/*
 * Stores and reads string values in the private preferences file "tele_set", reopening it through
 * the held Context on every call. get returns "0" when a key is absent. save and removeAll write
 * synchronously with commit and ignore its result.
 */
package com.lz.smart.ring;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	
    private Context context;
    
    public SharedPreferenceUtil(Context context){
     this.context = context;
    }
   
    public void save(String key,String value){
     SharedPreferences sp = context.getSharedPreferences("tele_set", context.MODE_PRIVATE);
     
     SharedPreferences.Editor editor = sp.edit();
     editor.putString(key, value);
     
     editor.commit();
    }
    
    public String get(String key){
    SharedPreferences sp = context.getSharedPreferences("tele_set", context.MODE_PRIVATE);
 	// A missing key yields "0", so callers cannot tell a stored "0" from an absent key.
 	String value = sp.getString(key, "0");
 	
	return value;

    }
    
    public void removeAll(){
        SharedPreferences sp = context.getSharedPreferences("tele_set", context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

    }
 }
