package com.zalritor.twopics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import example.settings.SettingsServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the game's tests share: the settings server stand-in, a fresh AppController for each test,
 * and the game driven through its own views, with its loopers run as a device would run them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	private static Path sSettingsFolder;
	private static SettingsServer sSettingsServer;

	@BeforeClass
	public static void startSettingsServer() throws Exception {
		sSettingsFolder = Files.createTempDirectory("settings");
		// Port 443, the https port, which the game's settings addresses use.
		sSettingsServer = new SettingsServer(sSettingsFolder, 443);
	}

	@AfterClass
	public static void stopSettingsServer() {
		sSettingsServer.stop();
	}

	/** AppController keeps its managers in static fields, which outlive one test's Application. */
	@After
	public void resetAppController() throws Exception {
		// Final statics cannot be reset and are left as they are. Every other static is nulled so
		// the next test builds fresh managers.
		for (Field field : AppController.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	/** What the settings server answers for this game: its ad settings and the promoted game. */
	public static void serve(String settings, String crossURL) throws Exception {
		// The files this game's settings and cross requests are answered from.
		Files.writeString(sSettingsFolder.resolve("twopics.config"), settings);
		Files.writeString(sSettingsFolder.resolve("twopics.cross"), crossURL);
	}

	/** Runs the main looper until the background work has answered, at most 5 seconds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms make the 5 seconds. The sleep lets background threads run, and idle
		// runs whatever they posted back to the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A timeout fails the test here instead of letting it go on with stale state.
		assertTrue(done.getAsBoolean());
	}

	public static void idleFor(int millis) {
		// Advances the paused main looper's clock, running the tasks delayed within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static GameActivity startGame(int packIndex, int levelIndex) {
		return startGameScreen(packIndex, levelIndex).get();
	}

	public static ActivityController<GameActivity> startGameScreen(int packIndex, int levelIndex) {
		Intent intent = new Intent(AppController.getInstance(), GameActivity.class)
				.putExtra("packIndex", packIndex).putExtra("levelIndex", levelIndex);
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	/** Taps the visible letter buttons that spell the given letters. */
	public static void tapLetters(GameActivity game, String letters) {
		for (char letter : letters.toUpperCase().toCharArray()) {
			boolean tapped = false;
			// Only visible buttons count, and each letter taps the first match among the 12.
			for (int i = 0; i < 12 && !tapped; i++) {
				if (game.mButLetters[i].getVisibility() == View.VISIBLE
						&& game.mButLetters[i].getText().equals(String.valueOf(letter))) {
					tap(game.mButLetters[i]);
					tapped = true;
				}
			}
			// Fails naming the letter that had no button.
			assertTrue("no letter " + letter, tapped);
		}
	}

	/** Spells the level's answer and lets the game check it. */
	public static void solve(GameActivity game) {
		// The space is dropped because it has no letter button.
		tapLetters(game, game.mGameData.getSolution().replace(" ", ""));
		// Gives the delayed answer check time to run.
		idleFor(300);
	}

	/** Clicks a custom view's own button, as a finger on it would. */
	public static void tap(View view) {
		assertTrue(findClickable(view).performClick());
	}

	private static View findClickable(View view) {
		// Walks down through first children until it finds one with a click listener, or a view
		// with no children.
		if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
			return view;
		}
		return findClickable(((ViewGroup) view).getChildAt(0));
	}
}
