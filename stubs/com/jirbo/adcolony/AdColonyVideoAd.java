// Stand-in for the AdColony SDK's video ad: showing it plays it to the end.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	private AdColonyAdListener mListener;

	public boolean isReady() {
		return AdColony.sConfigured;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		mListener = listener;
		return this;
	}

	public void show() {
		if (!isReady()) {
			return;
		}
		// Runs synchronously here, whereas the real video plays later.
		mListener.onAdColonyAdStarted(this);
		mShown = true;
		mListener.onAdColonyAdAttemptFinished(this);
	}
}
