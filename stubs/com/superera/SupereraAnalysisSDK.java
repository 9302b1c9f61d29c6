// Stand-in for the Superera analytics SDK (not on this class path): records the settings and
// events it is given instead of sending them to the log server.
package com.superera;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SupereraAnalysisSDK {

    /**
     * Every logged event, oldest first, each as {name, params}. An ad start is "start_play_ad".
     */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public static volatile String companyId;
    public static volatile String appId;
    public static volatile String serverUrl;
    public static volatile String logPath;
    public static volatile boolean inForeground;

    private SupereraAnalysisSDK() {
    }

    /**
     * option1 and option2 are two settings the project passes as null; they are not used.
     */
    public static void initSDK(Context context, Object option1, Object option2, String companyId,
                               String appId, String serverUrl, String logPath) {
        SupereraAnalysisSDK.companyId = companyId;
        SupereraAnalysisSDK.appId = appId;
        SupereraAnalysisSDK.serverUrl = serverUrl;
        SupereraAnalysisSDK.logPath = logPath;
    }

    public static void logCustomEvent(String eventName, Map<String, Object> params) {
        events.add(new Object[]{eventName, params});
        Log.d("SupereraAnalysisSDK", "logCustomEvent " + eventName + " " + params);
    }

    public static void logStartPlayAd(String effType, String adType, String videoType, String modePosBiz,
                                      String whereWehave, Double cost) {
        Map<String, Object> params = new HashMap<>();
        params.put("eff_type", effType);
        params.put("ad_type", adType);
        params.put("video_type", videoType);
        params.put("mode_pos_biz", modePosBiz);
        params.put("where_wehave", whereWehave);
        params.put("cost", cost);
        logCustomEvent("start_play_ad", params);
    }

    public static void onResume() {
        inForeground = true;
    }

    public static void onPause() {
        inForeground = false;
    }
}
