/*
 * Plays levels through GameActivity's own views with Robolectric: filling and clearing slots, a
 * wrong answer, the congrats dialog and its single payment, going on to the next level or back to
 * the menu, the coin-paid helpers, the zoomed picture, sharing, and the rating button. Coins and
 * progress are read from the shared GameManager after each step.
 */
package com.zalritor.twopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalritor.core.GameManager;

import host.ShadowMediaStoreImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayTest extends GameTestCase {

	private static GameManager gameManager() {
		return AppController.getInstance().getGameManager();
	}

	@Test
	public void playFillsSlotsReturnsLettersChecksAnswerAndPaysOnce() throws Exception {
		GameActivity game = startGame(0, 0);
		int coins = gameManager().getAvailableCoins();

		// a filled slot goes back to its letter
		tapLetters(game, "S");
		assertEquals("S", game.mButSolution[0].getText());
		tap(game.mButSolution[0]);
		// Tapping a filled slot empties it and shows the letter again; the S was letter button 0.
		assertEquals(View.INVISIBLE, game.mButSolution[0].getVisibility());
		assertEquals(View.VISIBLE, game.mButLetters[0].getVisibility());

		// a wrong answer flashes and its last letter goes back
		tapLetters(game, "SUNFLOWEK");
		idleFor(300);
		// After the flash the last slot empties and the K, letter button 9, is shown again.
		waitUntil(() -> game.mButSolution[8].getVisibility() != View.VISIBLE);
		assertFalse(game.mCongratsDialog.isShowing());
		assertEquals(View.VISIBLE, game.mButLetters[9].getVisibility());

		tapLetters(game, "R");
		idleFor(300);
		assertTrue(game.mCongratsDialog.isShowing());
		// A first solve pays 10 coins.
		assertEquals(coins + 10, gameManager().getAvailableCoins());
		assertTrue(gameManager().isLevelCompleted(0, 0));
		ImageView answerPicture = game.mCongratsDialog.findViewById(R.id.solution_image);
		assertNotNull(answerPicture.getDrawable());

		// a replay pays nothing
		GameActivity replay = startGame(0, 0);
		solve(replay);
		assertTrue(replay.mCongratsDialog.isShowing());
		// A level already done pays nothing and hides the "+10" text.
		assertEquals(View.GONE, replay.mTextViewReceived10.getVisibility());
		assertEquals(coins + 10, gameManager().getAvailableCoins());
	}

	@Test
	public void congratsLeadsToNextLevelOrBackToMenuAndUnlocksTheNextPack() {
		GameActivity game = startGame(0, 0);
		solve(game);
		tap(game.mButNextLevel);
		assertFalse(game.mCongratsDialog.isShowing());
		// Next level goes to level index 1 on the same screen.
		assertEquals("Level 2", game.mTextTitle.getText().toString());
		assertEquals("hot dog", game.mGameData.getSolution());
		solve(game);
		assertTrue(game.mCongratsDialog.isShowing());
		GameActivity snowMan = startGame(1, 2); // its space is off the centre
		solve(snowMan);
		assertTrue(snowMan.mCongratsDialog.isShowing());

		// Three of five levels are done, 60%, so pack 2 is still locked; solving the last level
		// makes four, 80%, which unlocks it.
		gameManager().setLevelCompleted(0, 2);
		assertTrue(gameManager().isPackLocked(1));
		ActivityController<GameActivity> lastScreen = startGameScreen(0, 4);
		GameActivity last = lastScreen.get();
		solve(last);
		assertEquals("Back to menu", last.mButNextLevel.getText());
		assertFalse(gameManager().isPackLocked(1));
		tap(last.mButNextLevel);
		assertTrue(last.isFinishing());
		// Destroying the screen cancels its inactivity Timer, and java.util.Timer throws
		// IllegalStateException on a schedule after cancel.
		lastScreen.pause().stop().destroy(); // its inactivity timer goes with it
		assertThrows(IllegalStateException.class, () -> last.mInactivityTimer.schedule(new TimerTask() {
			public void run() {}
		}, 0));
	}

	@Test
	public void helpersRevealAndRemoveLettersForCoins() {
		GameActivity game = startGame(0, 0);
		tap(game.mButHelp);
		assertTrue(game.mHelpDialog.isShowing());
		// Opening the help costs nothing; at this point the balance is 250.
		assertEquals(250, gameManager().getAvailableCoins());

		tap(game.mBtnRevealLetter);
		// A letter reveal costs 100 coins.
		assertEquals(150, gameManager().getAvailableCoins());
		int fixed = -1;
		for (int i = 0; i < game.mButSolutionFixed.length; i++) {
			if (game.mButSolutionFixed[i]) {
				// A second fixed slot would fail here: one reveal fixes exactly one slot.
				assertEquals(-1, fixed);
				fixed = i;
			}
		}
		String answer = "SUNFLOWER";
		assertEquals(String.valueOf(answer.charAt(fixed)), game.mButSolution[fixed].getText());

		tap(game.mButHelp);
		tap(game.mBtnRemoveLetters);
		// Removing letters costs the remaining 150 coins.
		assertEquals(0, gameManager().getAvailableCoins());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			if (game.mButLetters[i].getVisibility() == View.VISIBLE) {
				shown.add(game.mButLetters[i].getText());
			}
		}
		List<String> rest = new ArrayList<String>(List.of(answer.split("")));
		rest.remove(String.valueOf(answer.charAt(fixed)));
		Collections.sort(shown);
		Collections.sort(rest);
		// Only the answer's letters are left, less the one already fixed: the extra letters are
		// gone.
		assertEquals(rest, shown);

		tap(game.mButHelp);
		tap(game.mBtnRevealLetter);
		assertEquals("You don't have enough coins.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With 0 coins the reveal is refused and the balance stays the same.
		assertEquals(0, gameManager().getAvailableCoins());

		// a space is never revealed: seven reveals on "hot dog" fix its six letters
		GameActivity hotDog = startGame(0, 1);
		// Seven reveals at 100 coins each cost 700.
		gameManager().addCoins(700);
		for (int i = 0; i < 7; i++) {
			tap(hotDog.mButHelp);
			tap(hotDog.mBtnRevealLetter);
		}
		// Slot 3 is the space in "hot dog"; the six letters are fixed and the level is solved
		// without it.
		assertFalse(hotDog.mButSolutionFixed[3]);
		idleFor(300);
		assertTrue(hotDog.mCongratsDialog.isShowing());
	}

	@Test
	public void pictureZoomsAndATapClosesIt() {
		GameActivity game = startGame(0, 0);
		assertNotNull(game.mButImg1.getBackground());
		tap(game.mButImg1);
		assertEquals(View.VISIBLE, game.mLargeImageView.getVisibility());
		assertTrue(game.mLargeImageView.getDrawable() instanceof BitmapDrawable);
		tap(game.mLargeImageView);
		assertEquals(View.INVISIBLE, game.mLargeImageView.getVisibility());
	}

	@Test
	public void shareOffersTheTwoPicturesCombined() {
		GameActivity game = startGame(0, 0);
		tap(game.mButFacebook);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		byte[] jpeg = ShadowMediaStoreImages.getImage(picture.toString());
		// The shared picture puts the two 256-pixel-wide pictures side by side with 8 pixels
		// between them: 2 × 256 + 8 = 520.
		assertEquals(2 * 256 + 8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void ratingIsOfferedEveryTwelveLevelsThenMoreGames() {
		// Eleven solves show no rating button; the twelfth shows it.
		for (int i = 1; i < 12; i++) {
			GameActivity game = startGame(0, 0);
			solve(game);
			assertEquals(View.INVISIBLE, game.mButRateApp.getVisibility());
		}
		GameActivity game = startGame(0, 0);
		solve(game);
		assertEquals("Rate this app", game.mButRateApp.getText());
		tap(game.mButRateApp);
		Intent market = shadowOf(game).getNextStartedActivity();
		// Rating opens the store page of the game's own package.
		assertEquals("market://details?id=com.zalritor.twopics", market.getDataString());

		// After the next twelve solves the same button offers more games instead.
		for (int i = 1; i < 12; i++) {
			solve(startGame(0, 0));
		}
		game = startGame(0, 0);
		solve(game);
		assertEquals("More games", game.mButRateApp.getText());
	}
}
