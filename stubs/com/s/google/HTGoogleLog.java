// Stand-in for the Google billing wrapper's log reporter (not rebuilt): writes to the device log.
package com.s.google;

import android.content.Context;
import android.util.Log;

public final class HTGoogleLog {

    private HTGoogleLog() {
    }

    public static void send(Context context, String event, String message) {
        Log.e("HTGoogleLog", event + ": " + message);
    }
}
