/*
 * Track plugin that forwards events to DALAdvertiseManager.customEvent as a map from name to
 * value. It also builds preset properties that describe the app and the device.
 * getPresetProperties rebuilds the object on every call and stores it in the inherited properties
 * field as well as returning it. Both track overloads end in the same customEvent call.
 */
package com.s.plugin.track;

import android.app.Activity;
import android.os.Build;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.s.core.common.SConsts;
import com.s.core.common.SLog;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.plugin.track.SBasePluginTrack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：数据分析对接类
 * Events go to the analytics the app already runs, through DALAdvertiseManager.customEvent. The
 * preset properties describe the app and the device.
 */
public final class STrackWrapper extends SBasePluginTrack {

    @Override
    public String getTrackSDKVersion() {
        return SConsts.getSDKVersion();
    }

    /**
     * Read fresh on each call (the network may change). Before init only the device fields that
     * need no Context are present.
     */
    @Override
    public JSONObject getPresetProperties() {
        JSONObject preset = new JSONObject();
        try {
            preset.put("sdk_version", SConsts.getSDKVersion());
            preset.put("os", SConsts.getSDKPlatfrom());
            preset.put("os_version", Build.VERSION.RELEASE);
            preset.put("os_version_code", Build.VERSION.SDK_INT);
            preset.put("device_model", Build.MODEL);
            preset.put("device_brand", Build.BRAND);
            preset.put("device_manufacturer", Build.MANUFACTURER);
            preset.put("system_language", Locale.getDefault().toString());
            // getOffset at the current time includes daylight saving, and dividing by 3600000.0
            // gives fractional hours. For example, 19800000 ms gives 5.5.
            preset.put("zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);

            // App and device fields need the Activity. Without it they are left out, not set to
            // null.
            Activity activity = getActivity();
            if (activity != null) {
                SPackageInfoHelper appInfo = new SPackageInfoHelper(activity);
                preset.put("app_name", appInfo.getAppName());
                preset.put("app_version", appInfo.getVersionName());
                preset.put("app_version_code", appInfo.getVersionCode());
                preset.put("package_name", appInfo.getPackageName());

                SDevicesHelper device = new SDevicesHelper(activity);
                preset.put("device_id", device.getDevicesId());
                preset.put("screen_resolution", device.getScreenResolution("*"));
                preset.put("network_type", device.getNetworkType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        properties = preset;
        return preset;
    }

    @Override
    public void track(String eventName) {
        // The base handling runs first, then the event is sent with an empty map.
        super.track(eventName);
        DALAdvertiseManager.getInstance().customEvent(eventName, new HashMap<String, Object>());
    }

    /**
     * properties may be null (the event is sent without fields). Nested objects and arrays are
     * sent as their JSON text.
     */
    @Override
    public void track(String eventName, JSONObject properties) {
        // This overload only logs and does not call super.track.
        SLog.d(this.getClass().getName() + "->track eventName:" + eventName + ", params:" + properties);
        Map<String, Object> map = new HashMap<>();
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = properties.opt(key);
                // Nested values are sent as JSON text. For example, {"items":[1,2]} sends "items"
                // as the string "[1,2]".
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    value = value.toString();
                } else if (value == JSONObject.NULL) {
                    value = null;
                }
                map.put(key, value);
            }
        }
        DALAdvertiseManager.getInstance().customEvent(eventName, map);
    }
}
