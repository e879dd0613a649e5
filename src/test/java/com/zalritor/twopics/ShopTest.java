/*
 * Tests coin buying, the video reward and the billing response helpers. The test's Store fake is
 * bound into the app's first service connection and replaces the stub store, which answers every
 * call with billing unavailable. Store records the payload that the game sends, so a purchase can
 * be sent back either matching or forged. It also records each consumed token, so the test can
 * check which purchases were used up.
 */
package com.zalritor.twopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.zalritor.core.GameManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends GameTestCase {

	/** A store that sells, connected by the test itself: the game's own store answers unpaid. */
	static class Store extends IInAppBillingService.Stub {
		/**
		 * Stays 0 unless the test sets it, and getBuyIntent hands 0 back as success; setting it to
		 * 7 makes the game treat the item as already owned.
		 */
		int buyResponse;
		/**
		 * Holds the payload from the latest getBuyIntent call, so the test can send back a
		 * purchase the game will accept.
		 */
		String payload;
		final List<String> consumed = new ArrayList<String>();

		static Bundle answer(int response) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", response);
			return bundle;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			Bundle details = answer(0);
			ArrayList<String> list = new ArrayList<String>();
			for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
				// The price is "$" plus the SKU from index 11, so "coins_pack_600" gives "$600".
				list.add("{\"productId\":\"" + sku + "\",\"price\":\"$" + sku.substring(11) + "\"}");
			}
			details.putStringArrayList("DETAILS_LIST", list);
			return details;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			payload = developerPayload;
			Bundle buy = answer(buyResponse);
			// This is an empty immutable PendingIntent; the test then gives the buy screen's
			// answer itself through onActivityResult.
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return buy;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle owned = answer(0);
			// Whatever the type or continuation token, the store reports one owned item,
			// coins_pack_1300, with an empty payload and the token "owned".
			owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(List.of("coins_pack_1300")));
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(List.of(purchase("coins_pack_1300", "", "owned"))));
			return owned;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Every token is recorded in call order and answered with 0.
			consumed.add(purchaseToken);
			return 0;
		}
	}

	/**
	 * The values are pasted into the JSON without escaping, so they must not contain quotes or
	 * backslashes.
	 */
	static String purchase(String sku, String payload, String token) {
		return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"" + token + "\"}";
	}

	private static Store connectStore() throws Exception {
		// The main looper is idled first so the app has bound its billing service before the test
		// takes connection 0.
		shadowOf(Looper.getMainLooper()).idle();
		Store store = new Store();
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceConnected(null, store);
		return store;
	}

	private static void buy(GameActivity game, int bundle) {
		tap(game.mButCoins);
		assertTrue(game.mBuyCoinsDialog.isShowing());
		// The bundle argument is the index of a child of the buy-button row, so 0 is the first
		// bundle.
		tap(((ViewGroup) game.mBuyCoinsDialog.findViewById(R.id.layoutBuyButtons)).getChildAt(bundle));
	}

	@Test
	public void buyCoinsFromTheStore() throws Exception {
		GameManager gm = AppController.getInstance().getGameManager();
		GameActivity unpaid = startGame(0, 0);
		int coins = gm.getAvailableCoins();
		buy(unpaid, 0);
		// With the unpaid store, buying starts no activity and the coin count stays the same.
		assertNull(shadowOf(unpaid).getNextStartedActivityForResult());
		assertEquals(coins, gm.getAvailableCoins());

		Store store = connectStore();
		// Waits until the prices from Store.getSkuDetails have reached ShoppingBundle.
		waitUntil(() -> ShoppingBundle.ITEM5.getPrice().equals("$20000"));
		GameActivity game = startGame(0, 0);
		ViewGroup bundles = game.mBuyCoinsDialog.findViewById(R.id.layoutBuyButtons);
		assertEquals(5, bundles.getChildCount());
		assertEquals("600 coins", ((TextView) bundles.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
		assertEquals("$600", ((TextView) bundles.getChildAt(0).findViewById(R.id.textAmount)).getText().toString());

		buy(game, 0);
		// The test sends back the payload that the game itself passed to getBuyIntent, so the
		// purchase passes.
		Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase("coins_pack_600", store.payload, "t1"));
		game.onActivityResult(101, Activity.RESULT_OK, bought);
		waitUntil(() -> gm.getAvailableCoins() == coins + 600);
		assertEquals(List.of("t1"), store.consumed);
		// A paid purchase also turns ads off for the whole app.
		assertFalse(AppController.getInstance().adManager().shouldDisplayAdsGlobal());

		buy(game, 1);
		game.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase("coins_pack_1300", "forged", "t2")));
		// Nothing is expected to change here, so the test has no event to wait for; a fixed sleep
		// plus idling gives background work a chance to run before the checks.
		Thread.sleep(200);
		idleFor(10);
		assertEquals(coins + 600, gm.getAvailableCoins());
		assertEquals(List.of("t1"), store.consumed);

		// an item already owned is consumed, and its coins given
		store.buyResponse = 7;
		// Response 7 from getBuyIntent makes the game fall back to getPurchases, which supplies
		// the 1300 bundle and the token "owned".
		buy(game, 1);
		waitUntil(() -> gm.getAvailableCoins() == coins + 600 + 1300);
		assertEquals(List.of("t1", "owned"), store.consumed);
	}

	@Test
	public void videoRewardsCoinsAndOffersAnother() {
		GameActivity game = startGame(0, 0);
		int coins = AppController.getInstance().getGameManager().getAvailableCoins();
		int videoCoins = AppController.getInstance().adManager().getVideoCoins();
		tap(game.mButHelp);
		tap(game.mButFreeCoins);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals(coins + videoCoins, AppController.getInstance().getGameManager().getAvailableCoins());
		// The message uses the video reward for both placeholders.
		assertEquals(String.format("Watch another video for %1$d more coins? Every video gives %2$d coins.", videoCoins, videoCoins),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// another video pays the same again, not once per video watched before
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals(coins + 2 * videoCoins, AppController.getInstance().getGameManager().getAvailableCoins());
	}

	@Test
	public void responseCodesAndTheirDescriptions() {
		// Each description is the code and a colon in front of its text; 9 and -1 have no text of
		// their own and come out as "Unknown".
		assertEquals("0:OK", ShoppingService.getResponseDesc(0));
		assertEquals("7:Item Already Owned", ShoppingService.getResponseDesc(7));
		assertEquals("9:Unknown", ShoppingService.getResponseDesc(9));
		assertEquals("-1:Unknown", ShoppingService.getResponseDesc(-1));
		assertEquals("-1005:User cancelled", ShoppingService.getResponseDesc(-1005));
		assertEquals("-1009:Unknown IAB Helper Error", ShoppingService.getResponseDesc(-1009));

		ShoppingService service = AppController.getInstance().shoppingService();
		Bundle bundle = new Bundle();
		// An empty bundle gives 0. A long is read as an int. The later putInt replaces the long
		// under the same key, so the result becomes 3.
		assertEquals(0, service.getResponseCodeFromBundle(bundle));
		bundle.putLong("RESPONSE_CODE", 7L);
		assertEquals(7, service.getResponseCodeFromBundle(bundle));
		bundle.putInt("RESPONSE_CODE", 3);
		assertEquals(3, service.getResponseCodeFromBundle(bundle));
	}
}
