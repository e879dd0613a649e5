/*
 * Tests the main menu and the level grid through their views: each pack row shows a percentage and
 * a lock, locked packs and levels explain why in a dialog, open ones start the next screen with
 * their indices, and with the Arabic qualifier the grid and the answer slots fill from the right.
 * The next screen is built from the intent the last one started.
 */
package com.zalritor.twopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritor.core.GameManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends GameTestCase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The level grid of the first pack, opened from the main menu. */
	private static SelectLevelActivity selectFirstPack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the menu layout is the row for pack 1.
		tap(((ViewGroup) main.findViewById(R.id.layoutMainMenu)).getChildAt(0));
		// Robolectric only records the started intent, so the level screen is built from it here.
		return Robolectric.buildActivity(SelectLevelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void startListsThePacksWithPercentAndLock() {
		// Two of five levels done, which the row shows as 40%.
		AppController.getInstance().getGameManager().setLevelCompleted(0, 0);
		AppController.getInstance().getGameManager().setLevelCompleted(0, 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		ViewGroup packs = main.findViewById(R.id.layoutMainMenu);
		// Two rows, one for each pack in the assets.
		assertEquals(2, packs.getChildCount());
		assertEquals("Level pack 1", text(packs.getChildAt(0), R.id.textView2));
		assertEquals("40%", text(packs.getChildAt(0), R.id.textView1));
		assertTrue(!shown(packs.getChildAt(0), R.id.imageViewLock1));
		assertEquals("Level pack 2", text(packs.getChildAt(1), R.id.textView2));
		assertEquals("0%", text(packs.getChildAt(1), R.id.textView1));
		assertTrue(shown(packs.getChildAt(1), R.id.imageViewLock1));
	}

	@Test
	public void openPackOpensItsLevelsAndLockedPackSaysWhy() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup packs = main.findViewById(R.id.layoutMainMenu);

		tap(packs.getChildAt(0));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectLevelActivity.class.getName(), started.getComponent().getClassName());
		// The extra carries the pack index, counted from 0.
		assertEquals(0, started.getIntExtra("packNumber", -1));

		tap(packs.getChildAt(1));
		// A locked pack starts nothing and only shows the dialog.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level pack locked", shadowOf(dialog).getTitle().toString());
		assertEquals("Complete 80% of the previous pack to unlock this one.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void levelGridShowsCompletedOpenAndLockedLevels() {
		AppController.getInstance().getGameManager().setLevelCompleted(0, 0);
		SelectLevelActivity select = selectFirstPack();
		ViewGroup row = select.findViewById(R.id.tableRow1);
		assertEquals(5, row.getChildCount());

		// Level 1 is done and shows a check; level 2 is open and shows neither icon; level 3 waits
		// on level 2 and shows a lock.
		assertTrue(shown(row.getChildAt(0), R.id.imageViewCheck));
		assertTrue(!shown(row.getChildAt(1), R.id.imageViewCheck) && !shown(row.getChildAt(1), R.id.imageViewLock));
		assertTrue(shown(row.getChildAt(2), R.id.imageViewLock));

		tap(row.getChildAt(2));
		assertEquals("Level locked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, shadowOf(select).getNextStartedActivity());

		tap(row.getChildAt(1));
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("packIndex", -1));
		// The extras are indices, so the second cell sends levelIndex 1.
		assertEquals(1, started.getIntExtra("levelIndex", -1));

		tap(select.findViewById(R.id.buttonBack));
		assertTrue(select.isFinishing());
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicGridRunsRightToLeftAndAnswerIsEnteredRightToLeft() {
		ViewGroup row = selectFirstPack().findViewById(R.id.tableRow1);
		// Right to left, level 1 is the last cell and level 5 the first.
		assertEquals("5", text(row.getChildAt(0), R.id.textViewLevelNumber));
		assertEquals("1", text(row.getChildAt(4), R.id.textViewLevelNumber));

		GameActivity game = startGame(0, 0);
		tapLetters(game, "S");
		// The first letter fills the rightmost of the nine slots for "sunflower".
		assertEquals("S", game.mButSolution[8].getText());
		tapLetters(game, "UNFLOWER");
		idleFor(300);
		assertTrue(game.mCongratsDialog.isShowing());
		GameManager gm = AppController.getInstance().getGameManager();
		assertTrue(gm.isLevelCompleted(0, 0));

		// a space off the centre stands where the answer's space falls from the right
		game = startGame(1, 2);
		tapLetters(game, "SNOWMAN");
		StringBuilder slots = new StringBuilder();
		for (int i = 0; i < game.mButSolution.length; i++) {
			slots.append(game.mButSolution[i].getText());
		}
		// Read left to right, the slots hold "snow man" entered from the right, so its space stays
		// in the slot where it falls.
		assertEquals("NAM WONS", slots.toString());
		idleFor(300);
		assertTrue(game.mCongratsDialog.isShowing());
	}
}
