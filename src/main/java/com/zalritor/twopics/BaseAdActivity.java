/*
 * Base activity that sets up several interstitial SDKs and, on resume, asks the shared AdManager
 * which ad type to show next. showAd(AdType) dispatches to one per-network method that returns
 * whether something was really displayed; on false, showFallbackAd tries the manager's fallback
 * type or else the cross-promotion dialog. StartApp and AdMob set ignoreResume when they display,
 * so the resume caused by closing the ad does not show another. Chartboost and Appnext start only
 * when a subclass calls initChartboost or initAppnext, while the lifecycle methods forward to
 * Chartboost on every call.
 */
package com.zalritor.twopics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.NoAdsInterface;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.zalritor.core.AdManager;
import com.zalritor.core.AdType;
import com.zalritor.core.CrossAdManager;

import org.apache.commons.lang3.StringUtils;

public class BaseAdActivity extends Activity {
	
	Appnext appnext;
	private InterstitialAd adMobAd;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * True while a user-requested more-apps load is pending; the delegate uses it to decide
	 * whether a failure deserves a dialog, and clears it on display or failure.
	 */
	protected boolean bUserClickedMoreApps;
	/**
	 * Set when an ad is shown so that the next onResume skips showing another ad; onResume resets
	 * it.
	 */
	protected boolean ignoreResume = false;
	/**
	 * Guards initChartboost so the SDK is started and the delegate registered at most once per
	 * activity instance.
	 */
	private boolean chartboostInited = false;
	
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		
		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {
			super.didFailToLoadInterstitial(location, error);
			Log.e("Chartboost error", location + " " + error.toString());
		}
		
		@Override
		public void didDisplayMoreApps(String location) {
			bUserClickedMoreApps = false;
			super.didDisplayMoreApps(location);
		}
		
		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			// Only failures after an explicit user request produce a dialog; background caching
			// failures stay silent.
			if (bUserClickedMoreApps) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseAdActivity.this);
				alertBuilder.setTitle(getString(R.string.app_name));
				alertBuilder.setMessage(getString(R.string.err_more_games));
				alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
			bUserClickedMoreApps = false;
			super.didFailToLoadMoreApps(location, error);
		};
		
	};
	
	BaseAdActivity() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bUserClickedMoreApps = false;
		
		// Init ads
		initStartApp();
		initAdMob();
		initMobilecore();
	}
	
	private void initStartApp() {
		StartAppSDK.init(this, GlobalDefines.getInAppDeveloperID(this), GlobalDefines.getInAppApplicationID(this), false);
		startAppAd.loadAd();
	}
	
	private void initAdMob() {
		adMobAd = new InterstitialAd(this);
		adMobAd.setAdUnitId(GlobalDefines.getAdMobId(this));
		// Reloads after each close so the single InterstitialAd instance is ready again for the
		// next showAdMobAd call.
		adMobAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobAd.loadAd(adRequest); // pre-load next adMobAd
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobAd.loadAd(adRequest);
	}
	
	protected void initChartboost() {
		if (! chartboostInited) {
			chartboostInited = true;
			Chartboost.startWithAppId(this, GlobalDefines.getChartboostAppID(this), GlobalDefines.getChartboostAppSignature(this));
			Chartboost.setDelegate(chartboostDelegate);
			Chartboost.onCreate(this);
		}
	}
	
	private void initMobilecore() {
		MobileCore.init(this, GlobalDefines.getMobilecoreHash(this), MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);	
	}
	
	protected void initAppnext() {
		appnext = new Appnext(this);
		appnext.setAppID(GlobalDefines.getAppnextAppId(this));
		// Passes APP_NEXT as the failed type so the fallback chain does not pick Appnext again.
		appnext.setNoAdsInterface(new NoAdsInterface() {
			@Override
			public void noAds() {
				showFallbackAd(AppController.getInstance().adManager(), AdType.APP_NEXT);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheMoreApps("Default");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}
	
	@Override
	protected void onResume() {
		Log.e("resume", "resume");
		super.onResume();
		startAppAd.onResume();
		Chartboost.onResume(this);
		if (ignoreResume) {
			// Ignore resume after closing an ad
			ignoreResume = false;
		} else {
			// Display an ad
			showAd();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		Chartboost.onPause(this);

	}
	
	@Override
	public void onBackPressed() {
		// Back is consumed first by Chartboost if it is showing something, then by a visible
		// Appnext bubble; only otherwise does the activity handle it.
		if (! Chartboost.onBackPressed()) {
			if (appnext.isBubbleVisible()) {
				appnext.hideBubble();
			} else {
				super.onBackPressed();
			}
		}
	}

	protected void showAd() {
		AdManager adManager = AppController.getInstance().adManager();
		if(adManager.shouldDisplayAdsGlobal()) {
			AdType adType = adManager.getNextAdType();
			boolean adShown = showAd(adType);
			// If the chosen network had nothing ready, try another source rather than showing
			// nothing.
			if (! adShown) {
				Log.e("", "Showing fallback");
				showFallbackAd(adManager, adType);
			}
		}
	}
	
	/**
	 * Display an ad. Returns true if an ad was actually shown, or if there is no ad type.
	 */
	private boolean showAd(AdType adType) {
		boolean adShown = false;
		// A null type means no ad is due; reporting true stops the caller from running the
		// fallback.
		if (adType == null) {
			adShown = true;
		} else {
			switch(adType) {
				case CROSS:
					adShown = showCrossAd();
					break;
					
				case START_APP:
					adShown = showStartAppAd();
					break;
					
				case AD_MOB:
					adShown = showAdMobAd();
					break;
					
				case CHARTBOOST:
					adShown = showChartboostAd();
					break;
					
				case MOBILE_CORE:
					adShown =  showMobilecoreAd();
					break;
					
				case APP_NEXT:
					adShown = showAppnextAd();
					break;
			}			
		}
		return adShown;
	}
	
	/**
	 * Display StartApp ad. Returns true if an ad was actually shown.
	 */
	private boolean showStartAppAd() {
		boolean adShown = startAppAd.showAd();
		// Reloaded whether or not the show succeeded, so a later call may find an ad ready.
		startAppAd.loadAd();
		if(adShown) ignoreResume = true;
		return adShown;
	}
	
	/**
	 * Display AdMob ad. Returns true if an ad was actually shown.
	 */
	private boolean showAdMobAd() {
		boolean adShown = false;
		if(adMobAd.isLoaded()) {
			adMobAd.show();
			ignoreResume = true;
			adShown = true;
		}
		return adShown;
	}
	
	/**
	 * Display ChartBoost ad. Returns true if an ad was actually shown.
	 */
	private boolean showChartboostAd() {
		boolean adShown = false;
		// With nothing cached this returns false and only requests a cache, letting the caller
		// fall back while a later call may succeed.
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
			Chartboost.cacheInterstitial("Default");
			adShown = true;
		} else {
			Chartboost.cacheInterstitial("Default");
		}
		return adShown;
	}
	
	/**
	 * Display MobileCore ad. Returns true if an ad was actually shown.
	 */
	private boolean showMobilecoreAd() {
		boolean adShown = false;
		if (MobileCore.isInterstitialReady()) {
			MobileCore.showInterstitial(this, null);
			adShown = true;
		}
		return adShown;
	}
	
	/**
	 * Display Appnext ad. Returns true if an ad was actually shown.
	 */
	private boolean showAppnextAd() {
		// Reports success unconditionally; an empty Appnext inventory is handled later through the
		// NoAdsInterface set in initAppnext.
		appnext.showBubble();
		return true;
	}
	
	/**
	 * Display cross-promotion ad. Returns true if an ad was actually shown.
	 */
	private boolean showCrossAd() {
		boolean adShown = false;
		CrossAdManager crossManager = AppController.getInstance().crossAdManager();
		String crossURL = crossManager.getCrossURL();
		// A null or empty URL means no cross-promotion is available.
		if(! StringUtils.isEmpty(crossURL)) {
			AdHelper.displayCrossAd(crossURL, this);
			adShown = true;
		}
		return adShown;
	}
	
	private void showFallbackAd(AdManager adManager, AdType nextAdType) {
		AdType fallbackAdType = adManager.getFallbackAdType();
		// Example: AD_MOB fails and the fallback is START_APP, so StartApp is tried; if the
		// fallback is null or also AD_MOB, the cross ad is tried instead, unless CROSS was the
		// type that failed. A false result from the fallback is not acted on here.
		if (fallbackAdType != null && fallbackAdType != nextAdType) {
			showAd(fallbackAdType);
		} else {
			if (nextAdType != AdType.CROSS) {
				showCrossAd();
			}
		}
	}
	
	protected void showMoreApps() {
		// The delegate's error dialog appears only if bUserClickedMoreApps was set before this
		// call.
		Chartboost.showMoreApps("Default");
	}
	
}
