package com.jalmezo.advertise.platform.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计平台 Adjust
 * Adjust identifies each event by an event token made in its dashboard, so the event methods read
 * the token from the config they are given ("adjust_register_token", "adjust_finish_guide_token",
 * "adjust_pay_token"); an event whose token is empty is not sent.
 */
public class HTAdjustManager {
    private static HTAdjustManager manager = null;
    /**
     * false until applicationInit reads config. Every event method returns at once while false.
     */
    private boolean isAdjustEnable = false;

    /**
     * 获得单例
     */
    public static HTAdjustManager getInstance() {
        if (manager == null) {
            manager = new HTAdjustManager();
        }
        return manager;
    }

    public void applicationInit(final Context context, JSONObject config) {
        // Only the value 1 disables tracking; any other value enables it.
        int event_is_close = DALJSONHelper.getInt(config, "adjust_event_is_close");
        if (event_is_close == 1) {
            DALLog.e("adjust_event_is_close");
            isAdjustEnable = false;
            return;
        } else {
            DALLog.e("adjust_event_is_open");
            isAdjustEnable = true;
        }

        // Debug sends to Adjust's sandbox environment instead of production.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        int event_is_debug = DALJSONHelper.getInt(config, "adjust_event_is_debug");
        if (event_is_debug == 1) {
            DALLog.e("adjust_is_debug");
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        //游戏或应用在Adjust注册的编号
        String app_token = DALJSONHelper.getString(config, "adjust_token");
        Adjust.onCreate(new AdjustConfig(context, app_token, environment));
    }

    public void onResume() {
        if (isAdjustEnable == false) {
            return;
        }
        Adjust.onResume();
    }

    public void onPause() {
        if (isAdjustEnable == false) {
            return;
        }
        Adjust.onPause();
    }

    /**
     * 注册事件
     */
    public void onRegister(JSONObject config, HashMap<String, Object> map) {
        if (isAdjustEnable == false) {
            return;
        }
        String token = DALJSONHelper.getString(config, "adjust_register_token");
        if (token == null || "".equals(token)) {
            return;
        }
        DALLog.e("adjust_event_onRegister");

        AdjustEvent event = new AdjustEvent(token);
        // map must hold a non-null "userid", or toString throws NullPointerException.
        event.addCallbackParameter("userid", map.get("userid").toString());
        Adjust.trackEvent(event);
    }

    /**
     * 完成新手介绍
     */
    public void onFinishGuide(JSONObject config, HashMap<String, Object> map) {
        if (isAdjustEnable == false) {
            return;
        }
        String token = DALJSONHelper.getString(config, "adjust_finish_guide_token");
        // Defaults to -1, so a missing key or a value of 0 or below never sends the event.
        int finish_guide_level = DALJSONHelper.getInt(config, "finish_guide_level", -1);

        int newLevel = Integer.parseInt(map.get("newLevel").toString());
        if (finish_guide_level > 0 && newLevel == finish_guide_level
                && token != null && !"".equals(token)) {
            DALLog.e("adjust_event_complete_onFinishGuide");
            AdjustEvent event = new AdjustEvent(token);
            event.addCallbackParameter("userid", map.get("userid").toString());
            event.addCallbackParameter("level", String.valueOf(newLevel));
            Adjust.trackEvent(event);
        }
    }

    /**
     * 支付事件
     */
    public void onPay(JSONObject config, HashMap<String, Object> map) {
        if (isAdjustEnable == false) {
            return;
        }
        String token = DALJSONHelper.getString(config, "adjust_pay_token");
        if (token == null || "".equals(token)) {
            return;
        }
        // amount must be a non-null Double; currency, payType and orderID must be non-null.
        double amount = (Double) map.get("amount");
        String currency = map.get("currency").toString();
        DALLog.e("adjust_event_onPay :" + amount + " " + currency);

        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(amount, currency);
        event.addCallbackParameter("orderID", map.get("orderID").toString());
        event.addCallbackParameter("payType", map.get("payType").toString());
        Adjust.trackEvent(event);
    }
}
