package com.jalmezo.platform.listener;

/**
 * Called by DALOverSeasSDK.doLogout once the current user has been cleared.
 */
public interface DALLogoutListener {

    void onLogoutCompleted();
}
