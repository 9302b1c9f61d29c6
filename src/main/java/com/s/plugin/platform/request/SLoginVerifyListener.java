package com.s.plugin.platform.request;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

/**
 * Outcome of SLoginVerifyHandler's login check with the game server.
 */
public interface SLoginVerifyListener {

    void onLoginVerifySuccess(SLoginVerify loginVerify);

    void onLoginVerifyFailure(SError error);

    /**
     * A new version that the game updates itself (is_update_by_self 0).
     */
    void onGameUpdate(SAppUpdateInfo appUpdateInfo);

    /**
     * The user left the activation-code dialog.
     */
    void onActivateCanceled();
}
