// Stand-in for the Chartboost SDK: an interstitial or more-apps page is ready once cached and used up when shown.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static ChartboostDelegate sDelegate;
	private static final Set<String> sInterstitials = new HashSet<String>();
	private static final Set<String> sMoreApps = new HashSet<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** Returns true when Chartboost handled the back button (it shows nothing here). */
	public static boolean onBackPressed() {
		// Always false in this stub; the Chartboost SDK returns true when the press closed a shown
		// impression.
		return false;
	}

	public static void cacheInterstitial(String location) {
		// Cached at once here, without the SDK's network load.
		sInterstitials.add(location);
	}

	public static boolean hasInterstitial(String location) {
		return sInterstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!sInterstitials.remove(location) && sDelegate != null) {
			sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	public static void cacheMoreApps(String location) {
		sMoreApps.add(location);
	}

	public static void showMoreApps(String location) {
		if (sDelegate == null) {
			return;
		}
		if (sMoreApps.remove(location)) {
			sDelegate.didDisplayMoreApps(location);
		} else {
			sDelegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}
}
