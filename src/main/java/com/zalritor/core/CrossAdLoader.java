/*
 * Fetches the cross promoted game's address on a background thread and hands it to CrossAdManager
 * on the main thread. updateIfNecessary and updateCrossSettings each start one download. An empty
 * answer or a failed download leaves the stored address unchanged.
 */
package com.zalritor.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader {
    private final CrossAdManager crossAdManager;
    private final String appPackageName;

    public CrossAdLoader(String appPackageName, CrossAdManager crossAdManager) {
        // Dots are percent-encoded so the name fits in the query, e.g. "com.zalritor.twopics"
        // becomes "com%2Ezalritor%2Etwopics".
        this.appPackageName = appPackageName.replace(".", "%2E");
        this.crossAdManager = crossAdManager;
    }

    public void updateIfNecessary() {
        updateCrossSettings();
    }


    public void updateCrossSettings() {
        new DownloadCrossTask().execute("https://settings.example/android/ads/cross.php?app=" + appPackageName);
    }


    private class DownloadCrossTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // the answer is the promoted game's address, on one line
            try {
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(new URL(urls[0]).openStream()));
                String crossURL = bufferReader.readLine();
                bufferReader.close();
                return crossURL;
            } catch (Exception e) {
                // Any failure, such as no network or a bad answer, becomes null.
                return null;
            }
        }

        @Override
        public void onPostExecute(String crossURL) {
            // Null or "" is skipped, so the address already stored is kept.
            if (!StringUtils.isEmpty(crossURL)) {
                crossAdManager.setCrossURL(crossURL.trim());
            }
        }
    }
}
