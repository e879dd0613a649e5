/*
 * Stores the Android Context passed to its constructor and does nothing else.
 */
package com.zalritor.core;

import android.content.Context;

public class VungleAdManager {
    private Context context;

    public VungleAdManager(Context context) {
        this.context = context;
    }
}
