// Stand-in for StartApp's SDK setup (StartApp in-app SDK).
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
