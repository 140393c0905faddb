/*
 * Reads and writes strings in one private SharedPreferences file, opened by name on each call.
 */
package com.ixletix.mall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    private static final String PREFS_NAME = "mall";

    private static SharedPreferences getPrefs(Context context) {
        // Context caches SharedPreferences by name, so calling this on every access reuses the
        // same instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value, Context context) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return getPrefs(context).getString(key, defValue);
    }
}
