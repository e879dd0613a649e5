package com.zalritor.twopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.zalritor.core.AdManager;
import com.zalritor.core.AdSettings;
import com.zalritor.core.AdType;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.VideoAdType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends GameTestCase {

	private static final String CROSS_URL = "market://details?id=com.example.wordgame";

	private static AppController app() {
		return AppController.getInstance();
	}

	/** Starts the game, which fetches its settings, and waits for the answer. */
	private static void startWithSettings(String settings, int videoCoins) throws Exception {
		serve(settings, CROSS_URL);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Both background answers must arrive: the video coins from the settings and a non-empty
		// cross address, so a test never reads the defaults.
		waitUntil(() -> app().adManager().getVideoCoins() == videoCoins && !app().crossAdManager().getCrossURL().isEmpty());
	}

	private static void solveAndGoOn(GameActivity game) {
		solve(game);
		tap(game.mButNextLevel);
	}

	@Test
	public void interstitialsFollowTheSettingsAndFallBackToTheCrossAd() throws Exception {
		// StartApp and MobileCore have equal frequency and alternate; adsfreq=1 allows an ad after
		// every game, and crosslimit=1 allows one cross reward a day.
		startWithSettings("startapp=1;mobilecore=1;adsfreq=1;hints=30;crosslimit=1;videohints=7", 7);
		GameActivity game = startGame(0, 0);

		solveAndGoOn(game); // StartApp
		// Set when an interstitial is shown.
		assertTrue(game.ignoreResume);
		solveAndGoOn(game); // MobileCore
		solveAndGoOn(game); // StartApp
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		solveAndGoOn(game); // MobileCore has none ready: the cross ad instead
		AlertDialog cross = ShadowAlertDialog.getLatestAlertDialog();
		// The value hints=30 shows up in the offer as "+30 coins".
		assertEquals("Try our latest word game (+30 coins)", shadowOf(cross).getMessage().toString());
		int coins = app().getGameManager().getAvailableCoins();
		// Accepting pays the 30 coins, opens the promoted address, and marks it as visited, so the
		// address reads "" and, with the limit of 1 reached, no more reward is offered.
		cross.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals(coins + 30, app().getGameManager().getAvailableCoins());
		assertEquals(CROSS_URL, shadowOf(game).getNextStartedActivity().getDataString());
		assertEquals("", app().crossAdManager().getCrossURL());
		assertEquals(0, app().adManager().getCrossRewardTotalHints(app().crossAdManager()));
	}

	@Test
	public void remoteSettingsAreAppliedAndPersisted() throws Exception {
		// AdMob is the only type with a frequency, so it comes back every time and is also the
		// fallback; adsfreq=2 means an ad after two completed games without one.
		startWithSettings("startapp=0;admob=2;cross=0;defaultad=admob;adsfreq=2;videohints=30;videoads=adcolony", 30);
		// A new AdManager reads the saved settings, so it must behave like the live one.
		for (AdManager adManager : new AdManager[] { app().adManager(), new AdManager(app()) }) {
			assertEquals(AdType.AD_MOB, adManager.getNextAdType());
			assertEquals(AdType.AD_MOB, adManager.getNextAdType());
			assertEquals(AdType.AD_MOB, adManager.getFallbackAdType());
			assertEquals(VideoAdType.AD_COLONY, adManager.getDefaultVideoType());
			assertEquals(30, adManager.getVideoCoins());
			assertFalse(adManager.areCrossAdsEnabled());
			adManager.addNoAdCompletedGame();
			assertFalse(adManager.shouldDisplayAdOnGame());
			adManager.addNoAdCompletedGame();
			assertTrue(adManager.shouldDisplayAdOnGame());
		}

		// a bad number, an unknown name, an empty or a bare name leaves the rest applied
		serve("admob=x;;startapp=1;color=red;cross;videohints=9", CROSS_URL);
		// Fetches again; the malformed entries are skipped while startapp=1 and videohints=9 still
		// take effect.
		app().settingsLoader().updateAdSettings();
		waitUntil(() -> app().adManager().getVideoCoins() == 9);
		assertEquals(AdType.START_APP, app().adManager().getNextAdType());
		assertEquals(AdType.START_APP, app().adManager().getNextAdType());
	}

	@Test
	@Config(instrumentedPackages = "com.zalritor.core") // its clock is then the host's
	public void crossPromotionAddressVisitsAndDailyRewards() throws Exception {
		startWithSettings("cross=1", 0);
		CrossAdManager crossAdManager = app().crossAdManager();
		assertEquals(CROSS_URL, crossAdManager.getCrossURL());
		// A second manager reads the same preferences, so it sees the same address.
		assertEquals(CROSS_URL, new CrossAdManager(app()).getCrossURL());
		crossAdManager.markAsVisited(CROSS_URL);
		assertEquals("", crossAdManager.getCrossURL());

		crossAdManager.markAsRewarded();
		crossAdManager.markAsRewarded();
		assertEquals(2, crossAdManager.getGivenRewardsForToday());
		// Moves the clock a day ahead, so getToday gives another yyyyMMdd string and the count
		// from yesterday is no longer used.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 24 * 3600 * 1000);
		assertEquals(0, crossAdManager.getGivenRewardsForToday());
	}

	@Test
	public void adRules() {
		AdManager adManager = app().adManager();
		// CHARTBOOST is the fallback in the settings a first run starts with.
		assertEquals(AdType.CHARTBOOST, adManager.getFallbackAdType()); // the first run's default settings
		AdSettings settings = AdSettings.emptySettings();
		adManager.setAdSettings(settings);
		// The first call after new settings shows nothing; the second has no ad types to choose
		// from.
		assertNull(adManager.getNextAdType()); // the first run shows nothing
		assertNull(adManager.getNextAdType()); // no ad types

		settings.setFrequency(AdType.CROSS, 1);
		settings.setFrequency(AdType.START_APP, 2);
		settings.setAdFrequency(1);
		settings.setCrossHints(30);
		settings.setCrossLimit(2);
		adManager.setAdSettings(settings);
		// With frequencies 1 and 2 the rotation runs CROSS once and START_APP twice, then begins
		// again.
		AdType[] expected = { AdType.CROSS, AdType.START_APP, AdType.START_APP, AdType.CROSS };
		for (AdType adType : expected) {
			assertEquals(adType, adManager.getNextAdType());
		}

		adManager.addNoAdCompletedGame();
		adManager.setSkipAd(true);
		// The skip flag holds back this ad; the next check allows one, and the check after that
		// has no completed game counted.
		assertFalse(adManager.shouldDisplayAdOnGame());
		assertTrue(adManager.shouldDisplayAdOnGame());
		assertFalse(adManager.shouldDisplayAdOnGame());

		CrossAdManager crossAdManager = app().crossAdManager();
		// The 30 hints stay on offer until the daily limit of two rewards is reached, then drop to
		// 0.
		assertEquals(30, adManager.getCrossRewardTotalHints(crossAdManager));
		crossAdManager.markAsRewarded();
		assertEquals(30, adManager.getCrossRewardTotalHints(crossAdManager));
		crossAdManager.markAsRewarded();
		assertEquals(0, adManager.getCrossRewardTotalHints(crossAdManager));
		settings.setCrossLimit(0);
		assertEquals(0, adManager.getCrossRewardTotalHints(new CrossAdManager(app())));
	}
}
