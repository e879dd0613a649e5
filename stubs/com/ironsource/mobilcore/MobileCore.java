// Stand-in for the MobileCore SDK: init loads an interstitial, showing it uses it up.
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.Arrays;

public class MobileCore {
	public enum LOG_TYPE { DEBUG }

	public enum AD_UNITS { INTERSTITIAL }

	public interface CallbackResponse {
	}

	private static boolean sInterstitialReady;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		sInterstitialReady = Arrays.asList(adUnits).contains(AD_UNITS.INTERSTITIAL);
	}

	public static boolean isInterstitialReady() {
		return sInterstitialReady;
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		sInterstitialReady = false;
	}
}
