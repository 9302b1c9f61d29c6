package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

/**
 * Result of a login through the platform's login screens.
 */
public interface DALLoginListener {

    void onLoginCompleted(DALUser aUser);

    void onLoginFailed(DALError error);
}
