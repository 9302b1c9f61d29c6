/*
 * Forwards each message to android.util.Log at debug, info, warning or error level; String.valueOf
 * writes a null message as the text "null", and the tag is fetched again on every call.
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK log lines, all under the tag from SConsts.getSDKTag().
 */
public final class SLog {

    public static void d(String msg) {
        Log.d(SConsts.getSDKTag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(SConsts.getSDKTag(), String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(SConsts.getSDKTag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(SConsts.getSDKTag(), String.valueOf(msg));
    }
}
