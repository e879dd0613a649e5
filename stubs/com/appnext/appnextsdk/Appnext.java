// Stand-in for the Appnext SDK: its ad bubble shows until hidden.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {
	private boolean mBubbleVisible;

	public Appnext(Context context) {
	}

	public void setAppID(String appId) {
	}

	public void setNoAdsInterface(NoAdsInterface noAdsInterface) {
	}

	public void showBubble() {
		mBubbleVisible = true;
	}

	public boolean isBubbleVisible() {
		return mBubbleVisible;
	}

	public void hideBubble() {
		mBubbleVisible = false;
	}
}
