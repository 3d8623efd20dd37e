package com.mellabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared preferences. The string getters differ only in what a missing key gives.
 */
public class PrefsHelper {
    /**
     * Every value lives in this one file; renaming it leaves the stored values behind, unread.
     */
    private static final String PREFS_NAME = "community_newsdesk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes to disk before returning, so it blocks the calling thread. saveBoolean and
        // saveInt do the same.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Writes in the background; a read right after may still see the old value on disk, but not
     * in memory.
     */
    public static void saveStringAsync(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * A missing key gives "".
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * A missing key gives null, so callers can tell it apart from a stored empty text.
     */
    public static String getStringOrNull(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A missing key gives the text "false".
     */
    public static String getStringFlagDefaultFalse(Context context, String key) {
        return prefs(context).getString(key, "false");
    }

    /**
     * A missing key gives the text "true".
     */
    public static String getStringFlagDefaultTrue(Context context, String key) {
        return prefs(context).getString(key, "true");
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    /**
     * A missing key gives 0.
     */
    public static int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", sent with every upload.
     */
    public static String getCurrentDateTime() {
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // across threads. Locale.US keeps the digits ASCII, and the device's time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
