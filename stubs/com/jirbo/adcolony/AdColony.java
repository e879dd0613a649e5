// Stand-in for the AdColony SDK: videos are ready once it is configured.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	static boolean sConfigured;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		sConfigured = true;
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
