package com.jalmezo.platform.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a null object, a missing key or a JSON null gives the default ("" for
 * strings, 0 unless given for ints, null for objects, an empty array for arrays).
 */
public class DALJSONHelper {

    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        if (array == null) {
            return null;
        }
        return array.optJSONObject(index);
    }

    /**
     * Never null, so callers can loop over length() at once.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray array = json == null || key == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
