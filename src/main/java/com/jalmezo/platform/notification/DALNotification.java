package com.jalmezo.platform.notification;

/**
 * One notification: its key and the object posted with it (may be null).
 */
public class DALNotification {

    public final String key;
    public final Object userObject;

    public DALNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
