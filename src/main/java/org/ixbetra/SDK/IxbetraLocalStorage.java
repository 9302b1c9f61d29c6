package org.ixbetra.SDK;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the device info SDK, kept in the app's SharedPreferences. Needs
 * IxbetraSDK.mCtx.
 */
public class IxbetraLocalStorage {

    public static final String PREFS_NAME = "ixbetra_local_storage";

    public static void setItem(String key, String value) {
        SharedPreferences prefs = IxbetraSDK.mCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }
}
