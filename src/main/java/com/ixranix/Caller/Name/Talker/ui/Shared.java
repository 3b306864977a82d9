package com.ixranix.Caller.Name.Talker.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in a preferences file of their own, apart from "SpeakCallerName", so that a reset
 * of the main screen leaves them as they are, save the silent and vibrate mirrors it switches off.
 */
public class Shared {
    private static Shared instance;

    public static Shared getInstance() {
        if (instance == null) {
            instance = new Shared();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        // Kept apart from "SpeakCallerName". A key written to one file is never read through the
        // other.
        return context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        // commit writes at once and blocks until done, so a read straight after sees the value.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValueFromPreference(String key, boolean defaultValue, Context context) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return getPreferences(context).getInt(key, defaultValue);
    }
}
