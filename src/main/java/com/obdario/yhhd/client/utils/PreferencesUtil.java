/*
 * Wraps one private SharedPreferences file that every instance opens by the same name, and saves
 * and reads booleans and strings by key.
 */
package com.obdario.yhhd.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file.
 */
public class PreferencesUtil {

    private static final String PREFS_NAME = "1hhd_client_prefs";

    private final SharedPreferences mPreferences;

    public PreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is saved.
     */
    public String getString(String key) {
        // Saving null also reads back as "", since putString with null removes the key.
        return mPreferences.getString(key, "");
    }
}
