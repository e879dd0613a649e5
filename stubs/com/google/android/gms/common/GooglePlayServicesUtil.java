// Stand-in for Google Play services' availability check: the services are there.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Fixed SUCCESS, unlike the real device check.
		return ConnectionResult.SUCCESS;
	}
}
