package com.s.core.notification;

/**
 * One posted notification: its name and the object posted with it (may be null).
 */
public final class SNotification {

    public String key;
    public Object userObject;

    public SNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
