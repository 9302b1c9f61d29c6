package com.s.plugin.platform.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game-server user from a verified login (data of the login reply).
 */
public final class SUser {

    public String userId;           /** uid */
    public String platformUserId;   /** puid */
    public int platformId;          /** pfid */
    public String token;            /** token */
    public int appId;               /** appid */
    public JSONObject extend;       /** custom */
    public int groupId = -1;        /** groupid */
    public String mediaId;          /** mdid */
    public int isNewUser;           /** is_new_user: 1 new, 0 not */

    /**
     * The map that the platform listener gets with code 3. Numbers are given as text; extend as
     * JSON text, or "" without it.
     */
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("platformUserId", platformUserId);
        map.put("platformId", String.valueOf(platformId));
        map.put("token", token);
        map.put("appId", String.valueOf(appId));
        map.put("extend", extend == null ? "" : extend.toString());
        map.put("groupId", String.valueOf(groupId));
        map.put("mediaId", mediaId);
        map.put("isNewUser", String.valueOf(isNewUser));
        return map;
    }
}
