// Stand-in for the Kochava tracker SDK's com.kochava.tracker.events.Event (vendor SDK not bundled):
// a named event with its values; send hands it to the Tracker stand-in, which records it.
package com.kochava.tracker.events;

import com.kochava.tracker.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {

    public final String eventName;
    /** Standard and custom values, by name. */
    public final Map<String, Object> values = new LinkedHashMap<>();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static Event buildWithEventName(String eventName) {
        return new Event(eventName);
    }

    public Event setUserId(String userId) {
        values.put("user_id", userId);
        return this;
    }

    public Event setPrice(double price) {
        values.put("price", price);
        return this;
    }

    public Event setCurrency(String currency) {
        values.put("currency", currency);
        return this;
    }

    public Event setCustomStringValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    public void send() {
        Tracker.getInstance().record(this);
    }

    @Override
    public String toString() {
        return eventName + " " + values;
    }
}
