package com.jalmezo.platform.notification;

/**
 * Receives the notifications of the keys it is registered for in DALNotificationCenter.
 */
public interface DALNotificationListener {

    void onHTNotificationReceived(DALNotification aNotification);
}
