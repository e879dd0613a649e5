// Stand-in for the AdColony SDK's ad: whether it was shown or canceled.
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean mShown;

	public boolean shown() {
		return mShown;
	}

	public boolean canceled() {
		return false;
	}
}
