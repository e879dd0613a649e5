/*
 * Shared constants and small helpers: in-app product IDs for coin packs, the SharedPreferences
 * file name used for progress, coins and sound, coin amounts and the pack unlock threshold. The
 * helpers check for an Arabic locale, load the title font once, read the sound setting and size
 * text from screen width.
 */
package com.zalritor.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Utils {

    public static final String strSKU600Coins = "coins_pack_600";
    public static final String strSKU1300Coins = "coins_pack_1300";
    public static final String strSKU3500Coins = "coins_pack_3500";
    public static final String strSKU8000Coins = "coins_pack_8000";
    public static final String strSKU20000Coins = "coins_pack_20000";

    public static final String strPrefsKey = "GlobalPrefs";

    public static final int nCoinsForLevel = 10;

    public static final int nStartingCoins = 250;

    public static final int nCoinsForRating = 250;

    public static final int nCoinsForVungle = 40;
    /*
     * Minimum packet completion percentage for unlocking next pack
     */
    public static final int nPercentToUnlockNextPack = 80;

    public static final int nRatingMessageAfterXLevels = 12;


    private static Typeface mFont = null;

    public static boolean isArabic() {
        Locale loc = Locale.getDefault();
        // Compares only the language of the default locale, so Arabic in any region counts.
        return (loc.getLanguage().compareToIgnoreCase("ar") == 0);
    }

    public static Typeface getFont(Context context) {
        if (mFont == null) {
            // Created from assets on the first call; later calls return the cached Typeface and
            // ignore the context passed in.
            mFont = Typeface.createFromAsset(context.getAssets(), "fonts/tektonProBold.otf");
        }
        return mFont;
    }

    public static boolean isSoundEnbled(Context context) {
        SharedPreferences settings = context.getSharedPreferences(strPrefsKey, Context.MODE_PRIVATE);
        // Sound counts as on until false is stored under SoundEnabled.
        return settings.getBoolean("SoundEnabled", true);
    }


    public static float getTitleTextSize(Activity act) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        // Only scaledDensity is taken from these metrics; the width comes from the activity's
        // resources.
        act.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        // Width over 12, then over scaledDensity to turn pixels into sp, truncated to a whole
        // number: 1080 px at scaledDensity 3.0 gives 1080 / 12 / 3 = 30.
        return (int) (act.getResources().getDisplayMetrics().widthPixels / 12.0f / dMetrics.scaledDensity);
    }

    public static float getSubtitleTextSize(Activity act) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        // Same as the title size but width over 22: 1080 px at scaledDensity 3.0 gives about
        // 16.36, truncated to 16.
        return (int) (act.getResources().getDisplayMetrics().widthPixels / 22.0f / dMetrics.scaledDensity);
    }
}
