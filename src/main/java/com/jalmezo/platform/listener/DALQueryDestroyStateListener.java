package com.jalmezo.platform.listener;

/**
 * Receives the account destroy (lock) state: status is the server's islock value and timeStamp
 * its lock_time.
 */
public interface DALQueryDestroyStateListener {

    void onQueryCompleted(int status, Long timeStamp);
}
