package com.jalmezo.platform.listener;

/**
 * Called when a third-party login button is tapped on the login screens. The login itself is
 * done by the listener; the login activity closes right after the call.
 */
public interface DALThirdPartyLoginListener {

    void onLoginButtonClicked(DALLoginFrom loginFrom);

    /**
     * The button that was tapped.
     */
    enum DALLoginFrom {
        Google, FackBook
    }
}
