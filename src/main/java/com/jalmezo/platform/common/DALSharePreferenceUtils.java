/*
 * Stores and reads strings in a private SharedPreferences file named by PREFS_NAME, fetched from
 * the given Context on every call. saveString writes with commit, which blocks until the data is
 * on disk, while saveStringAsync uses apply, which updates memory at once and writes in the
 * background; loadString returns defaultValue when the key is absent.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DALSharePreferenceUtils {

    private static SharedPreferences prefs = null;
    public static final String PREFS_NAME = "com.spade.inc";

    public static void saveString(Context context,String key,String value){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public static void saveStringAsync(Context context,String key,String value){
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static String loadString(Context context,String key,String defaultValue){
        prefs = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        return prefs.getString(key,defaultValue);
    }
}
