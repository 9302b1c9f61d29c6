// Stand-in for the Kochava tracker SDK's com.kochava.tracker.Tracker (vendor SDK not bundled):
// remembers the app GUID it is started with and records every sent event instead of sending it.
package com.kochava.tracker;

import android.content.Context;

import com.kochava.tracker.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    /** Every event sent through Event.send, in order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** The app GUID given to startWithAppGuid; null before. */
    public volatile String appGuid;

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void startWithAppGuid(Context context, String appGuid) {
        this.appGuid = appGuid;
        System.out.println("Kochava start appGuid=" + appGuid);
    }

    /** Called by Event.send. */
    public void record(Event event) {
        events.add(event);
        System.out.println("Kochava sendEvent " + event);
    }
}
