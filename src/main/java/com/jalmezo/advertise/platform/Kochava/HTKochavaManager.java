/*
 * Sends game events (registration, login, role creation, tutorial completion and purchase) to the
 * Kochava tracker, using the values in the map each caller passes. One lazily made instance holds
 * the enable flag. applicationInit must run first with the config, because each event method
 * returns without sending until that flag is set. Each event method then logs, reads its values
 * from the map, and builds and sends one Event. onCreate only logs.
 */
package com.jalmezo.advertise.platform.Kochava;

import android.content.Context;

import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计平台 Kochava
 * The tracker is started in applicationInit with the app GUID from config "kochava_guid".
 */
public class HTKochavaManager {
    private static HTKochavaManager manager = null;
    /**
     * false until applicationInit reads config. Every event method returns at once while false.
     */
    private boolean isKochavaEnable = false;

    /**
     * 获得单例
     */
    public static HTKochavaManager getInstance() {
        // Made on the first call; later calls get the same object, so the flag set by
        // applicationInit applies to every caller.
        if (manager == null) {
            manager = new HTKochavaManager();
        }
        return manager;
    }

    public void applicationInit(final Context context, JSONObject config) {
        int event_is_close = DALJSONHelper.getInt(config, "kochava_event_is_close");
        // Only the value 1 closes Kochava. In that case it returns before the GUID is read, so the
        // tracker is never started.
        if (event_is_close == 1) {
            DALLog.e("kochava_event_is_close");
            isKochavaEnable = false;
            return;
        } else {
            DALLog.e("kochava_event_is_open");
            isKochavaEnable = true;
        }

        //游戏或应用在Kochava注册的编号
        String app_guid = DALJSONHelper.getString(config, "kochava_guid");
        Tracker.getInstance().startWithAppGuid(context, app_guid);
    }

    /**
     * 开始事件
     */
    public void onCreate(Context context) {
        if (isKochavaEnable == false) {
            return;
        }
        DALLog.e("kochava_event_onCreate");
    }

    /**
     * 注册事件
     */
    public void onRegister(HashMap<String, Object> map) {
        if (isKochavaEnable == false) {
            return;
        }
        DALLog.e("kochava_event_onRegister");
        // map must hold a non-null "userid", or toString throws NullPointerException.
        Event.buildWithEventName("Registration Complete")
                .setUserId(map.get("userid").toString())
                .send();
    }

    /**
     * 登录埋点
     */
    public void onLogin(HashMap<String, Object> map) {
        if (isKochavaEnable == false) {
            return;
        }
        DALLog.e("kochava_event_onLogin");
        Event.buildWithEventName("login")
                .setUserId(map.get("userid").toString())
                .send();
    }

    /**
     * 创建角色
     */
    public void onCreateRole(HashMap<String, Object> map) {
        if (isKochavaEnable == false) {
            return;
        }
        DALLog.e("kochava_event_onCreateRole");
        // Besides "userid", the map must hold a non-null "roleId", whose text is sent as a custom
        // string.
        Event.buildWithEventName("create_role")
                .setUserId(map.get("userid").toString())
                .setCustomStringValue("roleId", map.get("roleId").toString())
                .send();
    }

    /**
     * 完成新手介绍
     */
    public void onFinishGuide(JSONObject config, HashMap<String, Object> map) {
        if (isKochavaEnable == false) {
            return;
        }
        // Defaults to -1, so a missing key or a value of 0 or below never sends the event.
        int finish_guide_level = DALJSONHelper.getInt(config, "finish_guide_level", -1);

        // "newLevel" must be present and its text must parse as an int, or parseInt throws
        // NumberFormatException even when the event would not be sent.
        int newLevel = Integer.parseInt(map.get("newLevel").toString());
        // For example, finish_guide_level 3 with newLevel "3" sends the event with level "3";
        // newLevel "4" sends nothing.
        if (finish_guide_level > 0 && newLevel == finish_guide_level) {
            DALLog.e("kochava_event_complete_onFinishGuide");
            Event.buildWithEventName("Tutorial Complete")
                    .setUserId(map.get("userid").toString())
                    .setCustomStringValue("level", String.valueOf(newLevel))
                    .send();
        }
    }

    /**
     * 支付事件
     */
    public void onPay(HashMap<String, Object> map) {
        if (isKochavaEnable == false) {
            return;
        }
        // amount must be a non-null Double; currency and orderID must be non-null.
        double amount = (Double) map.get("amount");
        String currency = map.get("currency").toString();
        DALLog.e("kochava_event_onPay :" + amount + " " + currency);

        // The amount goes as the price and the currency with it. The order ID goes as a custom
        // string, so the map's "orderID" must be non-null.
        Event.buildWithEventName("Purchase")
                .setPrice(amount)
                .setCurrency(currency)
                .setCustomStringValue("orderID", map.get("orderID").toString())
                .send();
    }
}
