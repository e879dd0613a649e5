// Stand-in for AdMob's interstitial (Google Mobile Ads SDK): ready once loaded, used up and closed when shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			if (mAdListener != null) {
				// Closed at once, not by the user.
				mAdListener.onAdClosed();
			}
		}
	}
}
