// Stand-in for the Adjust attribution SDK's entry class com.adjust.sdk.Adjust (vendor SDK not bundled):
// keeps the config it is started with, the session state from onResume/onPause, and records every
// tracked event instead of sending it.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    /** Every event handed to trackEvent, in order. */
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    /** The config given to onCreate; null before. */
    public static volatile AdjustConfig config;

    /** true between onResume and onPause. */
    public static volatile boolean resumed = false;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust onCreate appToken=" + adjustConfig.appToken
                + " environment=" + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        System.out.println("Adjust trackEvent " + event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
