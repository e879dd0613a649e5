/*
 * Saves an AdSettings object as JSON in the app's default shared preferences and reads it back. If
 * nothing is stored, or the stored text parses to null, it falls back to
 * AdSettings.defaultSettings(). Both methods use the same key and the application context, so they
 * share one stored value.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

public class AdSettingsPersister {
		
	private static final String SETTINGS_KEY = "settings_new";
	
	
	public static void persistSettings(Context context, AdSettings adSettings){
		Gson gson = new Gson();
		
		String settingsString = gson.toJson(adSettings);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        
        // commit() writes synchronously and blocks until the write has finished, unlike apply().
        prefs.edit().putString(SETTINGS_KEY, settingsString).commit();
        
       
	}
	
	
	public static AdSettings loadPersistedSettings(Context context){	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		AdSettings currSettings;
		
	    String settingsString = prefs.getString(SETTINGS_KEY, "");

	    if(StringUtils.isEmpty(settingsString)){
	    	currSettings = AdSettings.defaultSettings();

	    }else{
	    	Gson gson=new Gson();
    		currSettings=gson.fromJson(settingsString, AdSettings.class);
    		
    		if(currSettings==null){
    			currSettings = AdSettings.defaultSettings();
    		}
	    }
	    return currSettings;
	}
	
	
}
