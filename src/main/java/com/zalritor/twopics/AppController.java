/*
 * Sets up process-wide services when the app starts, then hands them out through lazy
 * get-or-create accessors that are backed by static fields shared across the process. onCreate
 * loads the font, resets the rating counter, creates the shopping service and decides Arabic mode.
 * It then starts the cross-ad settings update before the ad settings update. The accessors for
 * crossAdLoader and settingsLoader create the manager they depend on first. The sound and rating
 * flags are kept in the "GlobalPrefs" preferences.
 */
package com.zalritor.twopics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdLoader;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.GameManager;
import com.zalritor.core.SettingsLoader;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;

import java.util.Locale;

public class AppController extends Application {
	
	private static AppController mInstance;
	private static GameManager mGameManager;
	private static ShoppingService shoppingService;
	private static SoundPlayer mSoundPlayer;
	public static Typeface mFont;
	public static final int mCostRevealLetter = 100;
	public static final int mCostRemoveLetters = 150;
	private int mnLevelsPlayedSincerRatingQuestion;
	private static CrossAdManager crossAdManager;
	private static CrossAdLoader crossAdLoader;
	private static AdManager adManager;
	private static SettingsLoader settingsLoader;
	
	private boolean bIsArabic;
	
	/*
	 * Get or create crossAdManager
	 */
	public CrossAdManager crossAdManager() {
		if (crossAdManager == null) {
			crossAdManager = new CrossAdManager(this);
		}
		return crossAdManager;
	}
	
	/*
	 * Get or create crossAdLoader
	 */
	public CrossAdLoader crossAdLoader() {
		if (crossAdLoader == null) {
			// Strips the prefix, so a package of "com.zalritor.twopics" yields "twopics".
			String packageName = getPackageName().replace("com.zalritor.", "");
			crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
		}
		return crossAdLoader;
	}
	
	/*
	 * Get or create adManager
	 */
	public AdManager adManager() {
		if (adManager == null) {
			adManager = new AdManager(this);
		}
		return adManager;
	}
	
	/*
	 * Get or create settingsLoader
	 */
	public SettingsLoader settingsLoader() {
		if (settingsLoader == null) {
			String packageName = getPackageName().replace("com.zalritor.", "");
			settingsLoader = new SettingsLoader(packageName, adManager());
		}
		return settingsLoader;
	}
	
	/*
	 * Get or create shoppingService
	 */
	public ShoppingService shoppingService() {
		if (shoppingService == null) {
			shoppingService = new ShoppingService(this);
		}
		return shoppingService;
	}
	
	/*
	 * Buying options: 600, 1300, 3500, 8000, 20000 coins
	 */
	public int getBuyOptionNPoints(int n) {
		// Any n outside 0 to 4 falls through the switch and returns -1.
		int points = -1;
		switch (n) {
		case 0:
			points = 600;
			break;
		case 1:
			points = 1300;
			break;
		case 2:
			points = 3500;
			break;
		case 3:
			points = 8000;
			break;
		case 4:
			points = 20000;
			break;
		}
		return points;
	}
	
		
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run.
		mInstance = this;
		mFont = Typeface.createFromAsset(getAssets(), "fonts/tektonProBold.otf");
		mnLevelsPlayedSincerRatingQuestion = 0;
		shoppingService();
		bIsArabic = false;
		Locale loc = Locale.getDefault();
	    // Arabic mode needs both an "ar" default language and a supportsArabic resource of true.
	    // It is decided once per process, so a later locale change is not picked up.
	    if(loc.getLanguage().compareToIgnoreCase("ar")==0 && supportsArabic()) {
	        bIsArabic = true;
	    }
	    
	    initCrossAdManager();
	    initAdManager();
		
	}
	
	/*
	 * Init crossAdManager and update crossAd settings
	 */
	private void initCrossAdManager() {
		crossAdManager();
		crossAdLoader().updateCrossSettings();
	}
	
	/*
	 * Init adManager and update ad settings
	 */
	private void initAdManager() {
		adManager();
		settingsLoader().updateAdSettings();
	}
	
	
	public static synchronized AppController getInstance() {
		return mInstance;
	}
	
	public Context getContext() {
		return this;
	}
	
	public GameManager getGameManager() {
		if (mGameManager == null) {
			// Unlike the services set up in onCreate, this one is first created on the first call.
			mGameManager = new GameManager(this, false);
		}
		return mGameManager;
	}
	
	/*
	 * Init and sound player and return its instance.
	 */
	public SoundPlayer getSoundPlayer(Context c) {
		if (mSoundPlayer == null) {
			mSoundPlayer = new SoundPlayer();
			// Sounds are initialised with the context of the first caller only; later calls with
			// other contexts reuse the same player.
			SoundPlayer.initSounds(c);
		}
		return mSoundPlayer;
	}
	
	public boolean isSoundEnbled() {
		return Utils.isSoundEnbled(this);
	}
	
	public void toggleSound() {
		SharedPreferences prefs = this.getSharedPreferences(
			      "GlobalPrefs", MODE_PRIVATE);
		// A missing key counts as enabled, so the first toggle turns sound off.
		boolean bEnabled = prefs.getBoolean("SoundEnabled", true);
		prefs.edit().putBoolean("SoundEnabled", !bEnabled).commit();
	}
	
	public static Typeface getFont() {
		return mFont;
	}
	
	/*
	 * Rating question popup must display every 12 levels passed, unless the user already rated.
	 */
	public int shouldDisplayRating() {
		int shouldAsk = 0;
		// The counter is an instance field that is not persisted, so it restarts at zero with each
		// process.
		mnLevelsPlayedSincerRatingQuestion++;
		// If the threshold were 12, calls 1 to 11 return 0, and the 12th returns 1 or -1 and
		// resets the count.
		if (mnLevelsPlayedSincerRatingQuestion >= Utils.nRatingMessageAfterXLevels) {
			mnLevelsPlayedSincerRatingQuestion = 0;
			SharedPreferences prefs = this.getSharedPreferences(
			      "GlobalPrefs", MODE_PRIVATE);
			boolean bAlreadyRated = prefs.getBoolean("userRatedApp", false);
			// -1 tells the caller the threshold was reached but the user already rated, which
			// differs from 0 (not yet due).
			shouldAsk = bAlreadyRated? -1 : 1;
		}
		return shouldAsk;
	}
	
	public void saveUserRatedApp() {
		SharedPreferences prefs = this.getSharedPreferences(
			      "GlobalPrefs", MODE_PRIVATE);
		prefs.edit().putBoolean("userRatedApp", true).commit();
	}
	
	private boolean supportsArabic() {
		String sSupportsArabic = getApplicationContext().getString(R.string.supportsArabic);
		// parseBoolean yields true only for "true" in any case; any other text gives false.
		return Boolean.parseBoolean(sSupportsArabic);
	}
	
	public boolean isArabic() {
		return bIsArabic;
	}
	
}
