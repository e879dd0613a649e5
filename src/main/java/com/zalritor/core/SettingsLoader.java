/*
 * Fetches ad settings from a remote URL in the background and passes the parsed result to an
 * AdManager. updateAdSettings starts an AsyncTask whose doInBackground reads the response into one
 * string; onPostExecute then splits it on ';' into name=value pairs and fills a fresh AdSettings.
 * A pair whose name matches an AdType sets that type's frequency; other pairs are matched by
 * prefix to the remaining settings, and pairs matching none are ignored. A failed or empty
 * download leaves the AdManager unchanged.
 */
package com.zalritor.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class SettingsLoader {
    private final AdManager adManager;
    private final String appPackageName;

    public SettingsLoader(String appPackageName, AdManager adManager) {
        // Dots are percent-encoded before going into the query string, so "com.app.x" becomes
        // "com%2Eapp%2Ex".
        this.appPackageName = appPackageName.replace(".", "%2E");
        this.adManager = adManager;
    }

    /**
     * Delegates straight to updateAdSettings, so each call starts a new download.
     */
    public void updateIfNecessary() {
        updateAdSettings();
    }


    public void updateAdSettings() {
        // Each call creates a new task, since an AsyncTask instance can run only once.
        new DownloadSettingsTask().execute("https://settings.example/android/ads/config2.php?app=" + appPackageName);
    }


    private class DownloadSettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String s;
            try {
                s = "";
                URL url = new URL(urls[0]);
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(url.openStream()));
                String temp;
                while ((temp = bufferReader.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the response disappear
                    // and pairs must be separated by ';'.
                    s += temp;
                }
                bufferReader.close();
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute treats like an empty response.
                s = null;
            }
            return s;
        }

        @Override
        public void onPostExecute(String str) {
            // StringUtils.isEmpty is true for both null and an empty string, so failed downloads
            // are skipped.
            if (!StringUtils.isEmpty(str)) {
                // settings are name=value pairs separated by ';'
                Log.e("test11", str);
                AdSettings adSettings = parseSettingsString(str);
                adManager.setAdSettings(adSettings);
            }
        }

        private AdSettings parseSettingsString(String str) {
            // Builds on AdSettings.emptySettings rather than on the manager's current settings.
            AdSettings adSettings = AdSettings.emptySettings();

            String[] settingsArray = str.split(";");

            for (String param : settingsArray) {
                updateSetting(param, adSettings);
            }

            return adSettings;
        }

        private void updateSetting(String param, AdSettings settings) {
            // AdType names are checked first; only names with no AdType fall through to the prefix
            // checks.
            AdType adType = AdType.getAdTypeWithName(getParamName(param));

            if (adType != null) {
                settings.setFrequency(adType, getParamValue(param));
            }
            else {
                // Prefixes are matched against the whole lowercased pair, so "AdsFreq=5" and
                // "adsfreqX=5" both set the ad frequency.
                String lowerParam = param.toLowerCase();
                if (lowerParam.startsWith("defaultad")) {
                    settings.setDefaultAdType(getParamString(param));
                }
                else if (lowerParam.startsWith("adsfreq")) {
                    settings.setAdFrequency(getParamValue(param));
                }
                else if (lowerParam.startsWith("hints")) {
                    settings.setCrossHints(getParamValue(param));
                }
                else if (lowerParam.startsWith("crosslimit")) {
                    settings.setCrossLimit(getParamValue(param));
                }
                else if (lowerParam.startsWith("videoads")) {
                    settings.setDefaultVideoAdType(getParamString(param));
                }
                else if (lowerParam.startsWith("videohints")) {
                    settings.setVideoHints(getParamValue(param));
                }

            }
        }

        private String getParamName(String param){
            int pos = param.indexOf('=');
            // Without '=' the whole pair is the name.
            return pos < 0 ? param : param.substring(0, pos);
        }

        private String getParamString(String param){
            int pos = param.indexOf('=');
            // Without '=', pos is -1 and the whole pair is returned; "name=" gives an empty
            // string.
            return param.length() == pos + 1 ? "" : param.substring(pos + 1);
        }

        private int getParamValue(String param){
            int pos = param.indexOf('=');
            // "hints=3" gives 3, while "hints=" and "hints=x" give -1; without '=' the whole pair
            // is parsed, so it gives -1 unless it is a number.
            if (param.length() == pos +1){
                return -1;
            }
            String valueString = param.substring(pos + 1);
            int value = -1;
            try {
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException e) {
                return -1;
            }
            return value;
        }
    }
}
