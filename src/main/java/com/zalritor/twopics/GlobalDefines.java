/*
 * Lookups of ad-network identifiers from string resources, each read through the given Context so
 * values follow the app's resource configuration, plus two constant flags.
 */
package com.zalritor.twopics;

import android.content.Context;

public class GlobalDefines {
	
	/**
	 * Compile-time constant false, so any branch on it is fixed at build time.
	 */
	public static final boolean bHacked = false;
	/**
	 * 20*1000 evaluates to 20000; as a compile-time constant it is inlined into code that refers
	 * to it.
	 */
	public static final int nInactivityTimer = 20*1000;
	
	public static String getChartboostAppID(Context c) {
		return c.getString(R.string.chartboostAppID);
	}
	
	public static String getChartboostAppSignature(Context c) {
		return c.getString(R.string.chartboostAppSignature);
	}
	
	public static String getVungleAppID(Context c) {
		return c.getString(R.string.vungleAppID);
	}
	
	public static String getInAppDeveloperID(Context c) {
		return c.getString(R.string.inAppAdsDeveloperID);
	}
	
	public static String getInAppApplicationID(Context c) {
		return c.getString(R.string.inAppAdsAppID);
	}
	
	public static String getAdMobId(Context c) {
		return c.getString(R.string.adMobId);
	}
	
	public static String getMobilecoreHash(Context c) {
		return c.getString(R.string.mobilecoreHash);
	}
	
	public static String getAppnextAppId(Context c) {
		return c.getString(R.string.appNextAppId);
	}
	
	public static String getAdColonyAppId(Context c) {
		return c.getString(R.string.adColonyAppId);
	}

	public static String getAdColonyZoneId(Context c) {
		return c.getString(R.string.adColonyZoneId);
	}

}
