// Stand-in for NetEase's HTProtect app protection service (not rebuilt): it only logs what it is
// given; no protection runs.
package com.netease.htprotect;

import android.content.Context;
import android.util.Log;

public final class HTProtect {

    private static final String TAG = "HTProtect";

    private HTProtect() {
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId);
    }

    /**
     * Role details for the protection service: role id and name, account, zone name and id, extra data.
     */
    public static void setRoleInfo(String roleId, String roleName, String account, String zoneName, int zoneId, String extra) {
        Log.i(TAG, "setRoleInfo roleId=" + roleId + " roleName=" + roleName + " zone=" + zoneId + " " + zoneName);
    }
}
