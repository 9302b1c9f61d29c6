package org.ixbetra.SDK.share;

/**
 * The current user and role as ZaltevelSdkManager reports them: user id after login, role name and
 * level on entering the game, and the role's invitation code.
 */
public class SUserInfo {

    private static volatile SUserInfo instance;

    private String uid = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleInviteCode = "";

    private SUserInfo() {
    }

    public static SUserInfo getInstance() {
        if (instance == null) {
            synchronized (SUserInfo.class) {
                if (instance == null) {
                    instance = new SUserInfo();
                }
            }
        }
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleInviteCode(String roleInviteCode) {
        this.roleInviteCode = roleInviteCode;
    }
}
