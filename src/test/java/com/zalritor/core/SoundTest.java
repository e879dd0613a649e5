/*
 * Checks through Robolectric's SoundPool shadow which sounds a game plays, and that turning the
 * sound switch off in the main menu silences later games and is saved. The main screen is set up
 * before the game so that the pool exists.
 */
package com.zalritor.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalritor.twopics.GameActivity;
import com.zalritor.twopics.GameTestCase;
import com.zalritor.twopics.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundTest extends GameTestCase {

	@Test
	public void soundsPlayUntilTheSwitchTurnsThemOff() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameActivity game = startGame(0, 0);
		// The shadow records each resource the static pool plays.
		ShadowSoundPool sounds = shadowOf(SoundPlayer.sSoundPool);

		tapLetters(game, "S");
		assertTrue(sounds.wasResourcePlayed(R.raw.letter_tap));
		// With a wrong last letter, fail plays twice: once for the flash and once when the K goes
		// back.
		tapLetters(game, "UNFLOWEK");
		idleFor(300);
		waitUntil(() -> sounds.getResourcePlaybacks(R.raw.fail).size() == 2); // flashed, the K went back
		assertFalse(sounds.wasResourcePlayed(R.raw.success));
		tapLetters(game, "R");
		idleFor(300);
		assertTrue(sounds.wasResourcePlayed(R.raw.success));

		main.findViewById(R.id.buttonSound).performClick();
		assertTrue(sounds.wasResourcePlayed(R.raw.tap));
		// Forgets earlier plays, so only sounds after the switch are checked.
		sounds.clearPlayed();
		GameActivity silent = startGame(0, 1);
		tapLetters(silent, "H");
		assertFalse(sounds.wasResourcePlayed(R.raw.letter_tap));
		// the switch is saved for the next start
		assertFalse(Utils.isSoundEnbled(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}
}
