/*
 * Writes platform messages to the Android log at debug, info or error level; each call first
 * checks one shared static switch, so nothing reaches the log while it is off.
 */
package com.jalmezo.platform.common;

import android.util.Log;

/**
 * Log of the login platform under the tag "DAL". Off until DALOverSeasSDK.setLogEnable(true).
 */
public class DALLog {

    private static final String TAG = "DAL";
    private static boolean enable = false;

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static void d(String msg) {
        if (enable) {
            // String.valueOf logs a null message as the text "null", and the same holds for i and
            // e below.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
