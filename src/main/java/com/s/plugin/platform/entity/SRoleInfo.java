package com.s.plugin.platform.entity;

import java.util.Map;

/**
 * The game role from the map given to setRoleInfo (keys roleId, roleName, roleLevel,
 * roleVipLevel, zoneId, zoneName, partyName, balance, isNewRole). A null map, or a missing or
 * non-numeric number, leaves the field at 0 (or false), which the caller's checks then report.
 */
public final class SRoleInfo {

    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public String zoneId;
    public String zoneName;
    public String partyName;
    public long balance;
    public boolean isNewRole;   /** isNewRole "1" */

    public SRoleInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        roleId = params.get("roleId");
        roleName = params.get("roleName");
        roleLevel = (int) toLong(params.get("roleLevel"));
        roleVipLevel = (int) toLong(params.get("roleVipLevel"));
        zoneId = params.get("zoneId");
        zoneName = params.get("zoneName");
        partyName = params.get("partyName");
        balance = toLong(params.get("balance"));
        isNewRole = "1".equals(params.get("isNewRole"));
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
