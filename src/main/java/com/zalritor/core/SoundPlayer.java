package com.zalritor.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's short sounds, while the sound switch is on.
 */
public class SoundPlayer {

	public static final int sTap = 0;
	public static final int sLetterTap = 1;
	public static final int sFail = 2;
	public static final int sSuccess = 3;

	private static final int[] sSoundResources = { R.raw.tap, R.raw.letter_tap, R.raw.fail, R.raw.success };

	static SoundPool sSoundPool;
	private static int[] sSoundIds;

	/**
	 * Loads the four sounds. Call it once, before the first sound is played.
	 */
	public static void initSounds(Context context) {
		sSoundPool = new SoundPool(sSoundResources.length, AudioManager.STREAM_MUSIC, 0);
		sSoundIds = new int[sSoundResources.length];
		for (int i = 0; i < sSoundResources.length; i++) {
			sSoundIds[i] = sSoundPool.load(context, sSoundResources[i], 1);
		}
	}

	/**
	 * Plays a sound (sTap, sLetterTap, sFail or sSuccess), unless sound is disabled or not loaded yet.
	 */
	public static void playSound(Context context, int sound) {
		if (sSoundPool != null && Utils.isSoundEnbled(context)) {
			sSoundPool.play(sSoundIds[sound], 1, 1, 1, 0, 1);
		}
	}
}
