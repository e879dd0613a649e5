package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the cross promoted game's address, whether the user visited it, and the rewards given today.
 */
public class CrossAdManager {

	private Context context;

	public CrossAdManager(Context context){
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("GlobalPrefs", 0);
	}

	/**
	 * Stores the address of the cross promoted game.
	 * @param crossURL The store address of the promoted game
	 */
	public void setCrossURL(String crossURL){
		getPrefs().edit().putString("CrossURL", crossURL).commit();
	}

	/**
	 * Returns the address of the cross promoted game.
	 * @return The address, or an empty string if none is known or the user already visited it
	 */
	public String getCrossURL(){
		SharedPreferences prefs = getPrefs();
		String crossURL = prefs.getString("CrossURL", "");
		return prefs.getBoolean("CrossVisited_" + crossURL, false) ? "" : crossURL;
	}

	/**
	 * Remembers that the user went to the promoted game's address.
	 */
	public void markAsVisited(String crossURL){
		getPrefs().edit().putBoolean("CrossVisited_" + crossURL, true).commit();
	}

	/**
	 * Counts one more cross promotion reward for today.
	 */
	public void markAsRewarded(){
		getPrefs().edit()
				.putString("CrossRewardsDay", getToday())
				.putInt("CrossRewards", getGivenRewardsForToday() + 1)
				.commit();
	}

	/**
	 * Returns how many cross promotion rewards were given today.
	 * @return The number of rewards, 0 on a new day
	 */
	public int getGivenRewardsForToday(){
		SharedPreferences prefs = getPrefs();
		if (!getToday().equals(prefs.getString("CrossRewardsDay", ""))) {
			return 0;
		}
		return prefs.getInt("CrossRewards", 0);
	}

	private String getToday() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
	}
}
