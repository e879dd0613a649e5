// Stand-in for the Vungle SDK: a video is playable once it is initialised, and is watched to the end.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	private static final VunglePub sInstance = new VunglePub();

	private boolean mInitialized;
	private final List<EventListener> mListeners = new ArrayList<EventListener>();

	public static VunglePub getInstance() {
		return sInstance;
	}

	public void init(Context context, String appId) {
		mInitialized = true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean isAdPlayable() {
		// Playable right after init here; the real SDK needs a downloaded ad.
		return mInitialized;
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners.clear();
		mListeners.addAll(Arrays.asList(listeners));
	}

	public void playAd() {
		int durationMillis = 30000;
		for (EventListener listener : mListeners) {
			listener.onAdStart();
			listener.onVideoView(true, durationMillis, durationMillis);
			listener.onAdEnd(false);
		}
	}
}
