package com.jalmezo.platform.notification;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide notification centre of the login platform. Listeners are called at once, on the
 * posting thread, in the order they registered.
 */
public class DALNotificationCenter {

    private static DALNotificationCenter mInstance;

    private final Map<String, CopyOnWriteArrayList<DALNotificationListener>> listeners = new ConcurrentHashMap<>();

    public static synchronized DALNotificationCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALNotificationCenter();
        }
        return mInstance;
    }

    /**
     * Registers the listener for key. A listener already registered for the key is not added
     * twice.
     */
    public void register(String key, DALNotificationListener listener) {
        if (key == null || listener == null) {
            return;
        }
        CopyOnWriteArrayList<DALNotificationListener> list =
                listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.addIfAbsent(listener);
    }

    /**
     * Calls every listener registered for key. A key nobody registered for is dropped.
     */
    public void postNotification(String key, Object userObject) {
        List<DALNotificationListener> list = listeners.get(key);
        if (list == null) {
            return;
        }
        DALNotification notification = new DALNotification(key, userObject);
        for (DALNotificationListener listener : list) {
            listener.onHTNotificationReceived(notification);
        }
    }
}
