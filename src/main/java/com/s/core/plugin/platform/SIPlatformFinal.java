package com.s.core.plugin.platform;

import java.util.Map;

/**
 * Platform API shared by the public module (SpadeSDKPlatform) and the platform plugins.
 */
public interface SIPlatformFinal {

    void doLogin();

    void doAccountSwitch();

    void onRoleLevelUpgrade(int level);

    void onRoleNameUpdate(String name);

    void doPay(Map<String, String> params);

    void doExit();

    void doAntiAddictionQuery();

    void doEnterPlatform();

    void setRoleInfo(Map<String, String> info);

    void setHoverButtonLocation(int location);

    void setHoverButtonHidden(Boolean isHidden);

    /**
     * The logged-in user's fields, or null when nobody is logged in.
     */
    Map<String, String> getUser();

    String getPlatformSDKVersion();

    boolean hasPlatformUserCenter();

    /**
     * Logged in when getUser() gives a map.
     */
    default boolean isLogined() {
        return getUser() != null;
    }

    /**
     * Old name of hasPlatformUserCenter.
     */
    @Deprecated
    default boolean hasPlatformUserEnter() {
        return hasPlatformUserCenter();
    }
}
