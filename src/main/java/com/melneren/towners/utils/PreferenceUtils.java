/*
 * Reads and writes string values in the app's default shared preferences, one key at a time.
 */
package com.melneren.towners.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * Returns null when the key is missing or no preferences object is available.
     */
    public static String getPreference(final Context context, final String preferenceKey) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        String preferenceValue = null;

        if (preference != null) {
            preferenceValue = preference.getString(preferenceKey, null);
        }

        return preferenceValue;
    }

    /**
     * Returns false without writing when isNullOrEmpty flags the key; otherwise returns whether
     * the synchronous commit reached storage. A null value is passed straight to putString.
     */
    public static boolean setPreference(final Context context, String preferenceKey, String preferenceValue) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (preference != null && !ToyotaAppUtils.isNullOrEmpty(preferenceKey)) {
            final SharedPreferences.Editor prefEditor = preference.edit();

            prefEditor.putString(preferenceKey, preferenceValue);

            return prefEditor.commit();
        }
        return false;
    }
}
