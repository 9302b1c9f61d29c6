/*
 * Reports game events to the Superera analysis SDK, tagging them with the AppsFlyer UID under
 * "afuid". Callers share one instance, because the constructor is private. init must run first: it
 * sets up the SDK and logs app_init. The other methods build a parameter map and pass it to
 * logCustomEvent, or forward lifecycle and ad calls to the SDK.
 */
package com.jalmezo.advertise.platform.superera;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.s.core.common.SLog;
import com.superera.SupereraAnalysisSDK;

import java.util.HashMap;
import java.util.Map;

public class HTSupereraManager {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile HTSupereraManager instance;

    private HTSupereraManager() {
    }

    public static HTSupereraManager getInstance() {
        if (instance == null) {
            synchronized (HTSupereraManager.class) {
                if (instance == null) {
                    instance = new HTSupereraManager();
                }
            }
        }
        return instance;
    }

    /**
     * initialization sdk
     */
    public void init(Context context) {
        SupereraAnalysisSDK.initSDK(context,
                null, null, "COMPANY_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER",
                "https://client-log.example", "clientlog/light_client_log");

        Map<String, Object> map = new HashMap<>(2);
        // The AppsFlyer UID is looked up on every event rather than cached.
        map.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        SupereraAnalysisSDK.logCustomEvent("app_init", map);
    }

    /**
     * login success event
     */
    public void loginSuccess(Context context, String uid, String loginType) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        map.put("uid", uid);
        map.put("login_type", loginType);

        SLog.i("loginSuccess params -> " + map);
        SupereraAnalysisSDK.logCustomEvent("client_user_login", map);
    }

    /**
     * pay success event
     */
    public void paySuccess(Context context, String uid, String orderId, double price, String currencyType, String supplierName, String gameSvrId, String roleId) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        params.put("uid", uid);
        params.put("order_id", orderId);
        // Unlike the other managers, amount is sent here as a double, not as a string.
        params.put("amount", price);
        params.put("currency", currencyType);
        params.put("pay_method", supplierName);
        params.put("serverid", gameSvrId);
        params.put("roleid", roleId);

        SupereraAnalysisSDK.logCustomEvent("client_purchase_success", params);
    }

    /**
     * app onResume event
     */
    public void onResume() {
        // onResume and onPause pass straight through with no extra parameters.
        SupereraAnalysisSDK.onResume();
    }

    public void onPause() {
        SupereraAnalysisSDK.onPause();
    }

    public void logCustomEvent(Context context, String eventName, Map<String, Object> params) {
        SLog.i("logCustomEvent eventName=" + eventName + ", params=" + params);

        try {
            // Copying into a new map leaves the caller's map unchanged. Putting afuid after putAll
            // replaces any afuid the caller supplied.
            Map<String, Object> targetParams = new HashMap<>(16);
            targetParams.putAll(params);
            targetParams.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
            SupereraAnalysisSDK.logCustomEvent(eventName, targetParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logStartPlayAd(String effType, String adType, String videoType, String modePosBiz, String whereWehave, Double cost) {
        SupereraAnalysisSDK.logStartPlayAd(effType, adType, videoType, modePosBiz, whereWehave, cost);
    }
}
