/*
 * Tests GameManager with Robolectric against the level files in the assets. Each start calls
 * LoadLevels and then loadSaved, as the game does, so a second instance shows what was saved. The
 * tests cover progress and coins across a restart, how a level entry is parsed, the cap of
 * MAX_PACKS packs, and the order in which packs and levels unlock.
 */
package com.zalritor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalritor.twopics.GameTestCase;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class GameManagerTest extends GameTestCase {

	/** A GameManager as the game makes one at start: levels loaded, then the saved progress. */
	private static GameManager startGameManager(String language) throws Exception {
		// False is the normal game; with true, as in packsAndLevelsOpenInOrder, every pack reads
		// as open and every level as completed.
		GameManager gm = new GameManager(RuntimeEnvironment.getApplication(), false);
		gm.LoadLevels(language);
		gm.loadSaved();
		return gm;
	}

	/**
	 * Lets two letter strings compare as the same letters in any order, since the mangled letters
	 * come back shuffled.
	 */
	private static char[] sorted(String letters) {
		char[] chars = letters.toCharArray();
		Arrays.sort(chars);
		return chars;
	}

	@Test
	public void progressAndCoinsSurviveARestart() throws Exception {
		GameManager gm = startGameManager("en");
		gm.setLevelCompleted(0, 0);
		gm.setLevelCompleted(1, 2);
		gm.addCoins(40);
		assertTrue(gm.substractCoins(100));
		// 1000 is more than the balance, so this call fails and takes nothing away, which the
		// total checked after the restart confirms.
		assertFalse(gm.substractCoins(1000));

		GameManager restarted = startGameManager("en");
		assertTrue(restarted.isLevelCompleted(0, 0));
		assertTrue(restarted.isLevelCompleted(1, 2));
		assertFalse(restarted.isLevelCompleted(0, 1));
		assertEquals(Utils.nStartingCoins + 40 - 100, restarted.getAvailableCoins());
		// Pack index 1 has five levels and one is done: 1 of 5 is 20%.
		assertEquals(20, restarted.getCompletionRateForPack(1));
	}

	@Test
	public void levelsAreReadFromTheAssets() throws Exception {
		GameManager gm = startGameManager("xx"); // no levels in that language: English
		assertEquals(2, gm.getPacksNumber());
		assertEquals(5, gm.getPackLevelsNumber(1));
		// Level index 5 is one past the pack's five levels and gives null.
		assertNull(gm.getGameData(0, 5));

		GameData hotDog = gm.getGameData(0, 1);
		assertEquals("hot dog", hotDog.getSolution());
		// Indices are counted from 0 and numbers from 1: the entry at (0, 1) is pack 1, level 2.
		assertEquals(1, hotDog.getPackNumber());
		assertEquals(2, hotDog.getLevelNumber());
		assertEquals("hotdog3", hotDog.getPicName(3));
		assertEquals("Placeholder picture 2, public domain", hotDog.getCopyString(2));
		// The solution without its space, followed by the other letters: "hotdog" plus "abcefi",
		// twelve letters in all.
		assertEquals("hotdogabcefi", hotDog.getUnmangledLetters(true));
		assertTrue(Arrays.equals(sorted("hotdogabcefi"), sorted(hotDog.getMangledLetters(true))));
		assertEquals("butterfly", gm.getGameData(1, 4).getSolution());
	}

	@Test
	public void aLevelFileOfElevenPacksKeepsTheTenthAndLeavesOutTheEleventh() throws Exception {
		// Builds a zip laid out like an APK, holding only assets/en/levels.txt with eleven
		// one-level packs, and gives GameManager an AssetManager that reads it.
		File apk = File.createTempFile("levels", ".zip");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/en/levels.txt"));
			for (int pack = 1; pack <= 11; pack++) {
				zip.write(("[pack=" + pack + "]\nlevel=sunflower\nother_letters=kte\npicname=sunflower\n\n").getBytes());
			}
		}
		AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
		GameManager gm = new GameManager(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, false);
		gm.LoadLevels("en");
		gm.loadSaved();
		// Index 9 is the tenth pack, which has number 10 and keeps its level, while the eleventh
		// pack is not counted.
		assertEquals(GameManager.MAX_PACKS, gm.getPacksNumber());
		assertEquals(1, gm.getPackLevelsNumber(9));
		assertEquals(10, gm.getGameData(9, 0).getPackNumber());
	}

	@Test
	public void packsAndLevelsOpenInOrder() throws Exception {
		GameManager gm = startGameManager("en");
		assertFalse(gm.isPackLocked(0));
		assertTrue(gm.isPackLocked(1));
		// An index at or past MAX_PACKS reads as locked, and so do the negative indices below.
		assertTrue(gm.isPackLocked(GameManager.MAX_PACKS));
		assertFalse(gm.isLevelLocked(0, 0));
		assertTrue(gm.isLevelLocked(0, 1));
		assertTrue(gm.isLevelLocked(1, 0));
		assertTrue(gm.isLevelLocked(-1, 0));
		assertTrue(gm.isLevelLocked(0, -1));

		gm.setLevelCompleted(0, 0);
		assertFalse(gm.isLevelLocked(0, 1));
		assertTrue(gm.isLevelLocked(0, 2));
		gm.setLevelCompleted(0, 1);
		gm.setLevelCompleted(0, 2);
		// Three of five levels make 60%, which is not enough to open the next pack.
		assertEquals(60, gm.getCompletionRateForPack(0));
		assertTrue(gm.isPackLocked(1));
		// Level index 3 is skipped; four of five make 80%, which opens pack index 1 and its first
		// level.
		gm.setLevelCompleted(0, 4);
		assertEquals(80, gm.getCompletionRateForPack(0));
		assertEquals(4, gm.getCompletedLevelsForPack(0));
		assertFalse(gm.isPackLocked(1));
		assertFalse(gm.isLevelLocked(1, 0));

		GameManager hacked = new GameManager(RuntimeEnvironment.getApplication(), true);
		assertFalse(hacked.isPackLocked(5));
		assertTrue(hacked.isLevelCompleted(3, 3));
		assertEquals(100, hacked.getCompletionRateForPack(0));
	}
}
