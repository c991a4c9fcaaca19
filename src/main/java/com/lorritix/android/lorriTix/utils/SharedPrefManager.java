/*
 * Reads and writes string values in one private preferences file shared by every caller.
 */
package com.lorritix.android.lorriTix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, in one private preferences file.
 */
public class SharedPrefManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lorriTix_prefs", Context.MODE_PRIVATE);
    }

    public static String getPrefVal(Context context, String key) {
        // A missing key comes back as "", so callers test isEmpty rather than null.
        return prefs(context).getString(key, "");
    }

    public static void setPrefVal(Context context, String key, String value) {
        // apply saves in the background but updates memory at once, so the next getPrefVal sees
        // the value.
        prefs(context).edit().putString(key, value).apply();
    }
}
