/*
 * Keeps the puzzle levels, the player's progress and a coin balance for a game whose levels each
 * have a solution, extra letters and a picture name. LoadLevels reads a levels.txt asset picked by
 * language, splits it into packs by header and each pack into levels, and parses each level's
 * key=value lines into GameData held in PackData. A 10-by-25 completion table records finished
 * levels and is saved per pack as a string of '0'/'1' characters in SharedPreferences. The table
 * drives each pack's completion percentage, which decides whether the next pack is locked.
 * getGameData loads lazily and then calls loadSaved, so rates are computed once packs exist.
 */
package com.zalritor.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class GameManager {

    /**
     * Fixed capacity of the pack arrays; pack numbers in levels.txt are 1-based and are kept only
     * from 1 to this value.
     */
    public static final int MAX_PACKS = 10;
    /**
     * Second dimension of the completion table and the length of each saved '0'/'1' string;
     * loadCompletedLevels reads this many characters per pack.
     */
    private static final int MAX_LEVELS_PER_PACK = 25;

    private Context mContext;
    /**
     * Set after the first complete LoadLevels, so later calls read nothing, even if the locale has
     * changed since.
     */
    private boolean mBLoaded = false;
    private String mStrLevelsPath;
    /**
     * Indexed by pack number minus one; a slot stays null until ParsePack fills it.
     */
    private PackData mPackData[] = new PackData[MAX_PACKS]; // packs from which we will build the levels
    /**
     * Row per pack, column per level index from zero; the size does not depend on how many levels
     * a pack has, so saved progress covers all 25 slots.
     */
    private boolean mCompletionTable[][] = new boolean[MAX_PACKS][MAX_LEVELS_PER_PACK]; // tells which levels are completed

    /**
     * Zero until levels load, which getGameData uses as its trigger for loading.
     */
    private int nAvailablePacks = 0;
    /**
     * Zero until loadUserCoins runs.
     */
    private int mNCoins;
    /**
     * When set, the lock and completion queries report everything open and complete, and parseGame
     * shows a dialog for levels with too few letters.
     */
    boolean mBHacked;


    /**
     * Only clears the table and stores the arguments; progress and coins stay unset until
     * loadSaved runs.
     */
    public GameManager(Context c, boolean bHacked) {
        // must call loadSaved to restore completed status

        for (int i = 0; i < MAX_PACKS; i++) {
            for (int j = 0; j < MAX_LEVELS_PER_PACK; j++) {
                mCompletionTable[i][j] = false;
            }
        }
        mContext = c;
        mBHacked = bHacked;
    }


    public void loadSaved() {
        // Order matters little for packs not yet parsed: updatePackCompletion skips them because
        // getPackLevelsNumber returns zero.
        loadCompletedLevels();
        loadUserCoins();
    }

    public int getPacksNumber() {
        return nAvailablePacks;
    }

    /**
     * Returns null when the pack index is still past the loaded packs after a load attempt,
     * otherwise whatever PackData returns for the level.
     */
    public GameData getGameData(int nPackIndex, int nLevelIndex) {
        if (nPackIndex >= nAvailablePacks) {
            try {
                // levels not loaded yet: load them for the current language
                // and restore the saved progress
                Locale loc = Locale.getDefault();
                String code = loc.getLanguage();
                // Does nothing if levels were already loaded; a language without its own asset
                // folder falls back to English inside LoadLevels.
                LoadLevels(code);
                // Reads saved progress after parsing, so completion rates are computed against the
                // real pack sizes.
                loadSaved();
            } catch (IOException e) {
                // LoadLevels throws before it sets nAvailablePacks, so after a read failure the
                // next line returns null.
                e.printStackTrace();
            }
        }
        return nPackIndex >= nAvailablePacks ? null : mPackData[nPackIndex].getGameData(nLevelIndex);
    }

    /**
     * Callers must keep indices within 0 to 9 and 0 to 24 unless mBHacked is set, since the table
     * is read without a bounds check.
     */
    public boolean isLevelCompleted(int nPackIndex, int nLevelIndex) {
        if (mBHacked) {
            return true;
        }
        return mCompletionTable[nPackIndex][nLevelIndex];
    }

    /**
     * Marks the level, recomputes the pack's percentage, then writes every pack to preferences.
     */
    public void setLevelCompleted(int nPackIndex, int nLevelIndex) {
        mCompletionTable[nPackIndex][nLevelIndex] = true;
        updatePackCompletion(nPackIndex);
        saveCompletedLevels();
    }

    private void updatePackCompletion(int nPackIndex) {
        // Avoids dividing by zero for packs that are not loaded or have no levels.
        if (getPackLevelsNumber(nPackIndex) == 0) {
            return;
        }
        int nCompletedLevels = 0;
        // Counts only up to the pack's real level count, so flags stored beyond it do not affect
        // the rate.
        for (int i = 0; i < getPackLevelsNumber(nPackIndex); i++) {
            if (mCompletionTable[nPackIndex][i] == true) {
                nCompletedLevels++;
            }
        }
        // Integer division rounds down: 7 of 9 levels gives 700 / 9 = 77, under the 80 needed to
        // unlock the next pack.
        int percent = nCompletedLevels * 100 / getPackLevelsNumber(nPackIndex);
        if (mBHacked) {
            percent = 100;
        }
        mPackData[nPackIndex].setCompletionRate(percent);
    }

    public boolean isLevelLocked(int nPackIndex, int nLevelIndex) {
        if (mBHacked) {
            return false;
        }

        if (nPackIndex < 0 || nPackIndex >= MAX_PACKS || nLevelIndex < 0 || nLevelIndex > MAX_LEVELS_PER_PACK) {
            return true; // invalid data
        }

        if (isPackLocked(nPackIndex)) {
            return true;
        }

        if (nLevelIndex == 0) {
            return false; // first level is never locked
        }

        if (mCompletionTable[nPackIndex][nLevelIndex - 1]) { // level is unlocked if previous is completed
            return false;
        }
        return true;
    }

    /**
     * Zero for packs past the loaded count, which lets updatePackCompletion and callers use it as
     * a guard before touching mPackData.
     */
    public int getPackLevelsNumber(int nPackIndex) {
        return nPackIndex >= nAvailablePacks ? 0 : mPackData[nPackIndex].getNumberOfLevels();
    }

    public int getCompletionRateForPack(int nPackIndex) {
        // When mBHacked is not set, the index must name a parsed pack, since only ParsePack fills
        // mPackData slots.
        return mBHacked ? 100 : nPackIndex >= MAX_PACKS ? 0 : mPackData[nPackIndex].getCompletionRate();
    }

    public int getCompletedLevelsForPack(int nPackIndex) {
        if (mBHacked) {
            return 100;
        }

        // Pack slots stay null until their pack is parsed, and those count as zero completed
        // levels.
        if (nPackIndex >= MAX_PACKS || mPackData == null || mPackData[nPackIndex] == null) {
            return 0;
        }

        return mPackData[nPackIndex].getCompletedLevels();
    }

    /**
     * Pack 0 is open; each later pack opens once the previous pack's completion rate reaches
     * Utils.nPercentToUnlockNextPack.
     */
    public boolean isPackLocked(int nPackIndex) {
        if (mBHacked) {
            return false;
        }
        if (nPackIndex >= MAX_PACKS) {
            return true;
        }
        if (nPackIndex == 0) {
            return false;
        }
        // With the threshold at 80, a previous pack at 76 percent keeps this pack locked and one
        // at 80 opens it.
        if (getCompletionRateForPack(nPackIndex - 1) < Utils.nPercentToUnlockNextPack) {
            return true;
        }
        return false;
    }

    /**
     * level=answer
     * other_letters=extra letters
     * picname=picture name
     * copyright_photo1=copyright info data
     * ...
     */
    private GameData
    parseGame(String strGame, int nCurrentPack, int nCurrentLevel) {
        int nStart, nStop;
        GameData data = new GameData();
        data.setPackNumber(nCurrentPack);
        data.setLevelNumber(nCurrentLevel);

        // solution
        String strLabelLevel = "level=";
        // Each value runs from its label to the next newline; a label on the last line of the
        // text, with no newline after it, counts as missing.
        nStart = strGame.indexOf(strLabelLevel);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            return null;
        }

        // Only the solution is trimmed; the other values keep any spaces around them.
        data.setStrSolution(strGame.substring(nStart + strLabelLevel.length(), nStop).trim());

        // other_letters
        String strLabelLetters = "other_letters=";
        nStart = strGame.indexOf(strLabelLetters);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            return null;
        }
        data.setStrExtraLetters(strGame.substring(nStart + strLabelLetters.length(), nStop));

        // Only when mBHacked is set, a level whose solution and extra letters together have fewer
        // than 12 characters shows a dialog naming the solution; parsing goes on either way.
        if (mBHacked) {
            if (data.getSolutionLength() + data.getExtraLetters().length() < 12) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                        mContext);
                alertBuilder.setTitle("debug error");
                alertBuilder.setMessage("Insufficient letters "+data.getSolution());

                alertBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );

                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }

        // picname
        String strLabelPicname = "picname=";
        nStart = strGame.indexOf(strLabelPicname);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            return null;
        }
        data.setStrPicName(strGame.substring(nStart + strLabelPicname.length(), nStop));

        // copyright photo1
        String strLabelCopyright1 = "copyright_photo1=";
        nStart = strGame.indexOf(strLabelCopyright1);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            data.setStrCopyright("",1);
        }
        else {
            data.setStrCopyright(strGame.substring(nStart + strLabelCopyright1.length(), nStop),1);
        }

        // copyright photo2
        String strLabelCopyright2 = "copyright_photo2=";
        nStart = strGame.indexOf(strLabelCopyright2);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            data.setStrCopyright("",2);
        }
        else {
            data.setStrCopyright(strGame.substring(nStart + strLabelCopyright2.length(), nStop),2);
        }

        // copyright photo3
        String strLabelCopyright3 = "copyright_photo3=";
        nStart = strGame.indexOf(strLabelCopyright3);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            data.setStrCopyright("",3);
        }
        else {
            data.setStrCopyright(strGame.substring(nStart + strLabelCopyright3.length(), nStop),3);
        }


        // copyright photo4
        String strLabelCopyright4 = "copyright_photo4=";
        nStart = strGame.indexOf(strLabelCopyright4);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart == -1) || (nStop == -1 || nStart >= nStop)) {
            data.setStrCopyright("",4);
        }
        else {
            data.setStrCopyright(strGame.substring(nStart + strLabelCopyright4.length(), nStop), 4);
        }


       // link photo1
       data.setStrLink("",1);

       // link photo2
       data.setStrLink("",2);

       // link photo3
       data.setStrLink("",3);

       // link photo4
       data.setStrLink("",4);


        // this error should never happen if the game data is good
        // it's a good place to put a breakpoint and discover the root of the problem
        if (data.getMangledLetters(true).length() < 12) {
            // Logs the solution when getMangledLetters(true) yields fewer than 12 characters; the
            // level is still returned.
            Log.e("aaaaaaaaa", data.getSolution());
        }

        return data;
    }

    /**
     * Splits one pack's text at each "level=" label, parses each piece as a level numbered from 1,
     * then computes the pack's completion rate.
     */
    private void ParsePack(String strPack, int nCurrentPack) {

        // Pack numbers outside 1 to MAX_PACKS are dropped; a number that appears again later
        // replaces the earlier pack.
        if (nCurrentPack < 1 || nCurrentPack > MAX_PACKS) {
            return;
        }
        mPackData[nCurrentPack - 1] = new PackData();

        int nStartIndex, nStopIndex;
        int nCurrentLevel = 1;
        String strLabelLevel = "level=";
        do {
            nStartIndex = strPack.indexOf(strLabelLevel);
            if (nStartIndex < 0) {
                break;
            }

            // Searching from one past the current label finds the next level; with none left, the
            // piece runs to the end of the text.
            nStopIndex = strPack.indexOf(strLabelLevel, nStartIndex + 1);

            if (nStopIndex <= 0) {
                nStopIndex = strPack.length();
            }

            GameData gameData = parseGame(strPack.substring(nStartIndex, nStopIndex), nCurrentPack, nCurrentLevel);
            mPackData[nCurrentPack - 1].appendGame(gameData);

            nCurrentLevel++;
            // Cutting off the parsed piece puts the next label at the front; text before the first
            // label is never parsed.
            strPack = strPack.substring(nStopIndex);

        } while (strPack.length() > 0);

        // Uses the completion table as it stands; getGameData calls loadSaved afterwards to
        // recompute rates with saved progress.
        updatePackCompletion(nCurrentPack - 1);
    }

    /**
     * Groups lines into packs by "[pack=N]" headers; lines before the first header belong to pack
     * 1.
     */
    public void LoadLevels(String code) throws IOException {
        if (!mBLoaded) {
            AssetManager am = mContext.getAssets();

            InputStream inputStream;
            try {
                // A code such as "fr" opens fr/levels.txt; a missing file falls back to
                // en/levels.txt, and if that fails too the IOException reaches the caller.
                inputStream = am.open(code + "/levels.txt");
            } catch (IOException e) {
                inputStream = am.open("en/levels.txt");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            String strPackStart = "[pack=";

            StringBuilder strBuilder = new StringBuilder();
            int nCurrentPack = 1;
            while (line != null) {
                // The header check ignores case.
                if (line.toLowerCase().startsWith(strPackStart)) {

                    if (strBuilder.length() != 0) {
                        ParsePack(strBuilder.toString(), nCurrentPack);
                        strBuilder = new StringBuilder();
                    }
                    // Takes the text between "[pack=" and the last character, so "[pack=3]" gives
                    // 3; a header that is not a number throws NumberFormatException, which is not
                    // caught here.
                    nCurrentPack = Integer.parseInt(line.substring(strPackStart.length(), line.length() - 1));

                } else {
                    // Prefixing each line with a newline gives every field in parseGame a newline
                    // to end at, except a pack's last line.
                    strBuilder.append("\n").append(line);
                
                }
                line = reader.readLine();
         
            }
            reader.close();
            if (strBuilder.length() != 0) {
                ParsePack(strBuilder.toString(), nCurrentPack);
                strBuilder.setLength(0);

            }
            mBLoaded = true;
                // Becomes the last header's number rather than a count: headers 1, 2 and 5 give 5,
                // with packs 3 and 4 left unparsed.
                nAvailablePacks = Math.min(nCurrentPack, MAX_PACKS);
        }

    }

    /////////////////////////////////////////////////////
    //////////// Coins manager functions ////////////////
    /////////////////////////////////////////////////////

    public int getAvailableCoins() {
        return mNCoins;
    }

    /**
     * Refuses rather than going negative: with 30 coins, a request for 40 returns false and leaves
     * the balance as it was.
     */
    public boolean substractCoins(int nCoins) {
        if (nCoins > mNCoins) {
            return false;
        }
        mNCoins -= nCoins;
        saveUserCoins();
        return true;
    }

    public void addCoins(int nCoins) {
        // Every change to the balance is saved at once.
        mNCoins += nCoins;
        saveUserCoins();
    }

    //////////////////////////////////////////////////////
    ////////// Level completion methods //////////////////
    //////////////////////////////////////////////////////

    public void saveCompletedLevels() {
        // Writes all ten packs, each under key savedPackN with a 25-character string where
        // position j is '1' if level j is completed.
        SharedPreferences prefs = mContext.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        for (int i = 0; i < MAX_PACKS; i++) {
            String strSaveString = "";
            String strKeyString = "savedPack" + Integer.toString(i);
            for (int j = 0; j < MAX_LEVELS_PER_PACK; j++) {

                String val = mCompletionTable[i][j] == true ? "1" : "0";
                strSaveString += val;
            }
            // Prints each key and string to standard output on every save.
            System.out.println(strKeyString + "   " + strSaveString);
            // commit writes synchronously, once per pack, so a save does ten separate writes.
            prefs.edit().putString(strKeyString, strSaveString).commit();
        }

    }

    public void loadCompletedLevels() {
        // Packs with no saved key read as 25 zeros, meaning no level completed.
        StringBuffer strDefault = new StringBuffer(MAX_LEVELS_PER_PACK);
        int i;
        for (i = 0; i < MAX_LEVELS_PER_PACK; i++) {
            strDefault.append("0");
        }

        SharedPreferences prefs = mContext.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        for (i = 0; i < MAX_PACKS; i++) {
            String strKeyString = "savedPack" + Integer.toString(i);
            String strSaveString = prefs.getString(strKeyString, strDefault.toString());
            for (int j = 0; j < MAX_LEVELS_PER_PACK; j++) {
                // Any character other than '0' counts as completed; a stored string shorter than
                // 25 characters throws StringIndexOutOfBoundsException.
                mCompletionTable[i][j] = strSaveString.charAt(j) != '0';
            }
            // Affects only packs already parsed; getPackLevelsNumber returns zero for the rest.
            updatePackCompletion(i);
        }
    }

    //////////////////////////////////////////////////////
    ///////////////// Coins management ////////////////////
    //////////////////////////////////////////////////////

    public void saveUserCoins() {

        SharedPreferences prefs = mContext.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("UserCoins", mNCoins)
                .commit();
    }

    public void loadUserCoins() {
        SharedPreferences prefs = mContext.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
        // With no saved value, the player starts with Utils.nStartingCoins, which is 250.
        mNCoins = prefs.getInt("UserCoins", Utils.nStartingCoins);
    }


}
