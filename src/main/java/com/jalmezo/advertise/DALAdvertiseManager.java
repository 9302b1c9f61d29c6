/*
 * Fans the game's lifecycle, account, progress and payment events out to several analytics
 * platform managers, each reached through its own getInstance singleton. Adjust, Facebook,
 * Kochava, AppsFlyer, Firebase and Superera each get only the calls listed for them, so one event
 * can reach a different subset of platforms than another. The Context saved at the end of
 * applicationInit is shared by every Superera call, so applicationInit must run before login,
 * role, game-entry, payment or custom events. applicationInit also subscribes to "JODO_EVENT"
 * notifications and routes them into customEvent.
 */
package com.jalmezo.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmezo.advertise.platform.Kochava.HTKochavaManager;
import com.jalmezo.advertise.platform.adjust.HTAdjustManager;
import com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.jalmezo.advertise.platform.facebook.HTFacebookManager;
import com.jalmezo.advertise.platform.firebase.HTFirebaseManager;
import com.jalmezo.advertise.platform.superera.HTSupereraManager;
import com.jalmezo.platform.notification.DALNotificationCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class DALAdvertiseManager {

    /**
     * Set only by applicationInit; loginSuccess, paySuccess and logCustomEvent all receive this
     * field, so they get null if called before applicationInit finishes.
     */
    private Context context;
    //实例
    private static volatile DALAdvertiseManager manager = null;

    private DALAdvertiseManager() {
    }

    /**
     * 获得单例
     */
    public static DALAdvertiseManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one; the volatile
        // field makes the finished object visible to other threads.
        if (manager == null) {
            synchronized (DALAdvertiseManager.class) {
                if (manager == null) {
                    manager = new DALAdvertiseManager();
                }
            }
        }
        return manager;
    }

    /**
     * 应用初始化
     *
     * @param config 配置
     */
    public void applicationInit(final Context context, JSONObject config) {
        // Every platform but Superera receives the same config; Superera gets only the context.
        HTAdjustManager.getInstance().applicationInit(context, config);
        HTFacebookManager.getInstance().applicationInit(config);
        HTKochavaManager.getInstance().applicationInit(context, config);
        HTAppsFlyerManager.getInstance().applicationInit(context, config);
        HTSupereraManager.getInstance().init(context);

        try {
            // The try covers only the register call; exceptions thrown later inside the listener
            // are not caught here.
            DALNotificationCenter.getInstance().register("JODO_EVENT",
                    notification -> {
                        if ("JODO_EVENT".equals(notification.key)) {
                            // userObject must be a String, or the cast throws; the name becomes
                            // both the event name and a key set to true, so "x" is sent as
                            // customEvent("x", {x=true}).
                            String eventName = (String) notification.userObject;
                            Map<String, Object> map = new HashMap<>(2);
                            map.put(eventName,true);
                            customEvent(eventName,map);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned last, so if any platform init above throws, the field keeps its previous value.
        this.context = context;
    }

    /**
     * AppsFlyer casts this context to Activity, so it must be one.
     */
    public void onCreate(Context context) {
        HTFacebookManager.getInstance().onCreate(context);
        HTKochavaManager.getInstance().onCreate(context);
        HTAppsFlyerManager.getInstance().onCreate(context);
        HTFirebaseManager.getInstance().onCreate(context);
    }

    public void onStart(Context context) {

    }

    /**
     * Only Adjust and Superera follow resume and pause.
     */
    public void onResume(Context context) {
        HTAdjustManager.getInstance().onResume();
        HTSupereraManager.getInstance().onResume();
    }

    public void onPause(Context context) {
        HTAdjustManager.getInstance().onPause();
        HTSupereraManager.getInstance().onPause();
    }

    public void onStop(Context context) {

    }

    public void onDestroy(Context context) {
    }

    /**
     * 注册
     *
     * @param config
     * @param map
     */
    public void onRegister(JSONObject config, HashMap<String, Object> map) {
        // Only Adjust receives the config here; Superera is not told about registration.
        HTAdjustManager.getInstance().onRegister(config, map);
        HTFacebookManager.getInstance().onRegister(map);
        HTKochavaManager.getInstance().onRegister(map);
        HTAppsFlyerManager.getInstance().onRegister(map);
        HTFirebaseManager.getInstance().onRegister(map);
    }

    /**
     * 登录
     *
     * @param map
     */
    public void onLogin(HashMap<String, Object> map) {
        HTFacebookManager.getInstance().onLogin(map);
        HTKochavaManager.getInstance().onLogin(map);
        HTAppsFlyerManager.getInstance().onLogin(map);
        HTFirebaseManager.getInstance().onLogin(map);
        // The map must not be null, and "userid" and "login_type" must be Strings or absent, or
        // the casts throw.
        HTSupereraManager.getInstance().loginSuccess(context, (String) map.get("userid"), (String) map.get("login_type"));
    }

    /**
     * 创建角色
     *
     * @param map
     */
    public void onCreateRole(HashMap<String, Object> map) {
        HTFacebookManager.getInstance().onCreateRole(map);
        HTKochavaManager.getInstance().onCreateRole(map);
        HTAppsFlyerManager.getInstance().onCreateRole(map);
        HTFirebaseManager.getInstance().onCreateRole(map);
        // Superera gets a new map built from "userid", renamed to uid, and "serverid"; both values
        // must be Strings or absent.
        Map<String, Object> eventMap = new HashMap<>(4);
        eventMap.put("uid", (String) map.get("userid"));
        eventMap.put("serverid", (String) map.get("serverid"));
        HTSupereraManager.getInstance().logCustomEvent(context, "client_choose_role", eventMap);
    }

    /**
     * 进入游戏
     *
     * @param map
     */
    public void onEnterGame(HashMap<String, Object> map) {
        // The map goes to Superera unchanged, under a fixed event name.
        HTSupereraManager.getInstance().logCustomEvent(context, "client_enter_server", map);
    }

    /**
     * 完成指引
     *
     * @param config
     * @param map
     */
    public void onFinishGuide(JSONObject config, HashMap<String, Object> map) {
        HTAdjustManager.getInstance().onFinishGuide(config, map);
        HTFacebookManager.getInstance().onFinishGuide(config, map);
        HTKochavaManager.getInstance().onFinishGuide(config, map);
        HTAppsFlyerManager.getInstance().onFinishGuide(config, map);
        HTFirebaseManager.getInstance().onFinishGuide(config, map);
    }

    /**
     * 玩家等级提升
     *
     * @param config
     * @param map
     */
    public void onLevel(JSONObject config, HashMap<String, Object> map) {
        // Only Firebase and AppsFlyer are told about level-ups.
        HTFirebaseManager.getInstance().onLevelUp(config, map);
        HTAppsFlyerManager.getInstance().onLevelUp(config, map);
    }

    /**
     * 支付
     *
     * @param config
     * @param map
     */
    public void onPay(JSONObject config, HashMap<String, Object> map) {
        HTAdjustManager.getInstance().onPay(config, map);
        HTFacebookManager.getInstance().onPay(map);
        HTKochavaManager.getInstance().onPay(map);
        HTAppsFlyerManager.getInstance().onPay(map);
        // An absent amount becomes 0.0 for Superera, but a present one must be a Double; this
        // payment map uses the "uid" key, whereas login and role events read "userid".
        HTSupereraManager.getInstance().paySuccess(context,
                (String) map.get("uid"),
                (String) map.get("orderID"),
                Objects.isNull(map.get("amount")) ? 0D : (Double) map.get("amount"),
                (String) map.get("currency"),
                (String) map.get("payType"),
                (String) map.get("serverId"),
                (String) map.get("roleId"));
        HTFirebaseManager.getInstance().onPay(map);
    }

    /**
     * 创建订单事件
     *
     * @param map
     */
    public void onCreateOrder(Map<String, Object> map) {
        HTFacebookManager.getInstance().onCreateOrder(map);
        HTAppsFlyerManager.getInstance().onCreateOrder(map);
        HTFirebaseManager.getInstance().onCreateOrder(map);
        // Besides the three platforms, the order also goes to Superera through customEvent, under
        // a fixed name.
        customEvent("client_payment_created", map);
    }

    /**
     * 留存
     *
     * @param day
     */
    public void retention(int day, Map<String, Object> map) {
        HTFirebaseManager.getInstance().retention(day, map);
        HTFacebookManager.getInstance().retention(day, map);
        HTAppsFlyerManager.getInstance().retention(day, map);
    }

    /**
     * 自定义事件
     *
     * @param eventName
     * @param map
     */
    public void customEvent(String eventName, Map<String, Object> map) {
        // Custom events reach Superera only, using the context stored by applicationInit.
        HTSupereraManager.getInstance().logCustomEvent(context, eventName, map);
    }

    /**
     * 仅在Firebase使用
     *
     * @param itemName
     */
    public void onPayItem(String itemName) {
        HTFirebaseManager.getInstance().onPayItem(itemName);
    }

    /**
     * This method and the remaining ones below have empty bodies, so calling them has no effect.
     */
    public void trackEvent(String eventName) {

    }

    public void trackEventWithValue(String eventName, String value) {

    }

    public void trackEventWithValues(String eventName, double value, Bundle params) {

    }

    public void onRestart(Context context) {

    }

    public void onNewIntent(Context context) {

    }

    public void onReceive(Context context, Intent intent) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {

    }
}
