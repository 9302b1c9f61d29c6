package org.ixbetra.SDK.permissions;

import java.util.List;

/**
 * Result of an XXPermissions request. With a partial grant both methods are called.
 */
public interface OnPermission {

    /**
     * Some or all requested permissions are granted.
     *
     * @param granted the granted permissions
     * @param isAll   true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Some requested permissions are denied.
     *
     * @param denied the denied permissions
     * @param quick  true when at least one of them is denied for good ("don't ask again"), so the
     *               system no longer shows its dialog and only the settings page can grant it
     */
    void noPermission(List<String> denied, boolean quick);
}
