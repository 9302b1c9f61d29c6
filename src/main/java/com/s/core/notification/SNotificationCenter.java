package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named notifications inside the SDK. post delivers at once, on the posting thread, to every
 * listener added for that name, in the order they were added.
 */
public final class SNotificationCenter {

    private static SNotificationCenter sInstance;
    private final Map<String, List<SNotificationListener>> listeners = new HashMap<>();

    private SNotificationCenter() {
    }

    public static SNotificationCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SNotificationCenter();
        }
        return sInstance;
    }

    /**
     * The same listener is added only once per name; a null name or listener is ignored.
     */
    public synchronized void add(String key, SNotificationListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<SNotificationListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Listeners are copied before delivery, so one may add listeners while being called.
     */
    public void post(String key, Object userObject) {
        List<SNotificationListener> targets;
        synchronized (this) {
            List<SNotificationListener> list = listeners.get(key);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        SNotification notification = new SNotification(key, userObject);
        for (SNotificationListener listener : targets) {
            listener.onNotificationReceived(notification);
        }
    }
}
