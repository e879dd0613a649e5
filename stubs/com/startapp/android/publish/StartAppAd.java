// Stand-in for StartApp's interstitial (StartApp in-app SDK): ready once loaded, used up when shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public enum AdMode { AUTOMATIC }

	private boolean mLoaded;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		// Ready at once, with nothing downloaded.
		mLoaded = true;
	}

	public void loadAd(AdMode adMode) {
		loadAd();
	}

	public boolean showAd() {
		boolean shown = mLoaded;
		mLoaded = false;
		return shown;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
