// Stand-in for Firebase Analytics (an AAR that Maven cannot put on the class path): records and
// logs each event instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /**
     * Every logged event, oldest first, each as {name, params}; params may be null.
     */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
