/*
 * Writes every entry of a SharedPreferences store to the log as key=value, one line per entry, in
 * the map's iteration order.
 */
package com.fl.util;

import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtil {

    private static final String TAG = "PrefsUtil";

    public static void logAllPrefs(SharedPreferences prefs) {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            LogToFile.log(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }
}
