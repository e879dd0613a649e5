/*
 * Static helpers that show an interstitial and at once queue the next one, plus the
 * cross-promotion flow. That flow is a dialog offering coins which, on OK, marks the link visited,
 * grants the reward and opens the link. The reward count is read once when the dialog is built,
 * then reused by the message text, the click handler and giveReward.
 */
package com.zalritor.twopics;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdManager;

public class AdHelper {
	
	public static void displayAdMobInterstitial(InterstitialAd interstitialAdMob) {
		interstitialAdMob.show();
		// Loading right after show() keeps the same InterstitialAd ready for the next call.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdMob.loadAd(adRequest); // preload next interstitialAdMob
	}
	
	public static void displayInAppInterstitial(StartAppAd startAppAd) {
		startAppAd.showAd();
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC); // load next inapp
	}
	
	public static void displayCrossAd(final String crossURL, final Context c) {
		final AdManager adManager = AppController.getInstance().adManager();
		final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
		// Captured once so the coins shown in the message match the coins paid on OK, even if the
		// managers change while the dialog is open.
		final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
		String msg = getCrossMessage(rewardHints, c);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(c);
		alertBuilder.setTitle(c.getString(R.string.app_name));
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
				crossAdManager.markAsVisited(crossURL);
				// The link is marked visited in every case, but rewarded only when coins are
				// actually paid.
				if (rewardHints > 0)
					crossAdManager.markAsRewarded();
				giveReward(rewardHints);
				downloadCrossAp(crossURL, c);
			}
		});
		alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	
	public static void downloadCrossAp(String crossURL, Context c) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(crossURL));
		// If no app can handle the URL, the exception is swallowed and nothing opens.
		try {
			c.startActivity(i);
		} catch (ActivityNotFoundException e) {}
	}
	
	public static void giveReward(int rewards) {
		if (rewards > 0)
			AppController.getInstance().getGameManager().addCoins(rewards);
	}
	
	public static String getCrossMessage(int rewardHints, Context c) {
		String msg = c.getString(R.string.latest_word_game);
		// For example, 5 hints gives the latest_word_game text followed by " (+5 ", the coins
		// string and ")"; zero or negative leaves the base text unchanged.
		if (rewardHints > 0) {
			msg += " (+" + Integer.toString(rewardHints) + " " +
					c.getString(R.string.coins) + ")";
		}
		return msg;
	}

}
