package com.s.core.notification;

/**
 * Receives the notifications it was added for in SNotificationCenter.
 */
public interface SNotificationListener {

    void onNotificationReceived(SNotification notification);
}
