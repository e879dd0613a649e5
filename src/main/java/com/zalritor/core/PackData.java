/*
 * Collects up to 25 GameData levels in the order they are appended, plus a locked flag and a
 * completion percentage. The number of completed levels is derived from that percentage rather
 * than stored.
 */
package com.zalritor.core;

public class PackData {

    private static final int MAX_LEVELS = 25;

    private GameData[] mGameData = new GameData[MAX_LEVELS];
    private int nAvailableLevels = 0;
    private boolean mBLocked = true;
    private int mCompletionRate = 0; // expressed as percent value (0..100)

    /**
     * When the pack is full, the level is dropped without any signal to the caller.
     */
    public void appendGame(GameData data) {
        if (nAvailableLevels == MAX_LEVELS) {
            return;
        }
        mGameData[nAvailableLevels] = data;
        nAvailableLevels++;
    }

    public void printString() {
        for (int i = 0; i < nAvailableLevels; i++) {
            mGameData[i].printString();
        }
    }

    public void setLocked(boolean bLocked) {
        mBLocked = bLocked;
    }

    public boolean isLocked() {
        return mBLocked;
    }

    public void setCompletionRate(int nRate) {
        mCompletionRate = nRate;
    }

    public int getCompletionRate() {
        return mCompletionRate;
    }

    public int getCompletedLevels() {
        // Integer division truncates: 50 percent of 5 levels gives 250 / 100 = 2.
        return mCompletionRate * nAvailableLevels / 100;
    }

    public int getNumberOfLevels() {
        return nAvailableLevels;
    }

    public GameData getGameData(int nLevelIndex) {
        // Returns null at or past the count; a negative index throws instead.
        return nLevelIndex >= nAvailableLevels ? null : mGameData[nLevelIndex];
    }

}
