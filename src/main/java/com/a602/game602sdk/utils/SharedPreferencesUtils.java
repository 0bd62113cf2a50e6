package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the SDK ("is_first", "autoLogin", the per-user gift flag), all in one
 * preferences file.
 */
public class SharedPreferencesUtils {
    private static final String PREFS_NAME = "s602_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when the key was never set.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The stored int, or 0 when the key was never set.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
