/*
 * Wraps the AppsFlyer SDK for this game's analytics events, behind a lazily created singleton.
 * applicationInit reads the config and decides once whether reporting is on; if so, it sets up the
 * SDK with a customer id and the app token. Every event method returns at once while reporting is
 * off. The Activity passed to onCreate starts the SDK and becomes the context for all later
 * events. Each event method pulls values from the caller's map and sends them to logEvent under
 * fixed af_ or ht_ names.
 */
package com.jalmezo.advertise.platform.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.base.id.Puid;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计平台 appsFlyer
 */
public class HTAppsFlyerManager {
    /**
     * Set only by onCreate. Registration, login and role events pass it to logEvent unchecked,
     * while the other methods skip sending and log an error when it is null.
     */
    private Context mContext;
    private static HTAppsFlyerManager manager = null;
    /**
     * Stays false until applicationInit sees the close flag unset, so events sent before init or
     * with the flag at 1 are dropped.
     */
    private boolean isAppsFlyerEnable = false;
    private String apps_token = "";

    /**
     * 获得单例
     */
    public static HTAppsFlyerManager getInstance() {
        if (manager == null) {
            manager = new HTAppsFlyerManager();
        }
        return manager;
    }

    public void applicationInit(final Context context, JSONObject config) {
        // A value of 1 turns reporting off and returns before any SDK setup; any other value turns
        // it on.
        int event_is_close = DALJSONHelper.getInt(config, "appsflyer_event_is_close");
        if (event_is_close == 1) {
            DALLog.e("appsflyer_event_is_close");
            isAppsFlyerEnable = false;
            return;
        } else {
            DALLog.e("appsflyer_event_is_open");
            isAppsFlyerEnable = true;
        }

        int event_is_debug = DALJSONHelper.getInt(config, "appsflyer_event_is_debug");
        // The debug flag only writes a log line; it changes no SDK setting.
        if (event_is_debug == 1) {
            DALLog.e("appsflyer_is_debug");
        }
        //获取当前服务用户标识
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        DALLog.i("appsflyerId:" + AppsFlyerLib.getInstance().getAppsFlyerUID(context));

        //自定义用户id
        try {
            // If Puid fails, the exception is caught and init goes on without a customer user id.
            AppsFlyerLib.getInstance().setCustomerUserId(Puid.getPuid(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //同一Session的最小时长
        AppsFlyerLib.getInstance()
                .setMinTimeBetweenSessions(2);

        // Every callback is empty, so conversion and attribution results are ignored.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

            }

            @Override
            public void onConversionDataFail(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String error) {

            }
        };

        //游戏或应用在AppsFlyer注册的编号
        apps_token = DALJSONHelper.getString(config, "appsflyer_token");
        // The SDK is set up with the "appsflyer_token" config value; actually starting it waits
        // for onCreate.
        AppsFlyerLib.getInstance()
                .init(apps_token, conversionDataListener, context);
    }

    /**
     * 开始事件
     */
    public void onCreate(Context context) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        DALLog.e("appsflyer_event_onCreate");
        this.mContext = context;
        // The context must be an Activity, or the cast throws ClassCastException; start receives
        // that Activity's Application.
        AppsFlyerLib.getInstance().start(((Activity) context).getApplication());
    }

    /**
     * 注册事件
     */
    public void onRegister(HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        DALLog.e("appsflyer_event_onRegister");

        Map<String, Object> paramMap = new HashMap<>();
        // A missing "userid" throws NullPointerException at toString; the id is sent as af_score.
        paramMap.put("af_score", map.get("userid").toString());
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", paramMap);
    }

    /**
     * 登录埋点
     *
     * @param map
     */
    public void onLogin(HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        DALLog.e("appsflyer_event_onLogin");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("af_score", map.get("userid").toString());
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", paramMap);
    }

    /**
     * 创建角色
     *
     * @param map
     */
    public void onCreateRole(HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        DALLog.e("appsflyer_event_onCreateRole");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("af_score", map.get("userid").toString());
        AppsFlyerLib.getInstance().logEvent(mContext, "af_create_role", paramMap);
    }

    /**
     * 完成新手介绍
     *
     * @param config
     * @param map
     */
    public void onFinishGuide(JSONObject config, HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }

        // With the default of -1 the level check below can never pass, so no tutorial event is
        // sent unless the config sets a positive level.
        int finish_guide_level = DALJSONHelper.getInt(config, "finish_guide_level", -1);

        // "newLevel" must hold integer text, such as "5", or parseInt throws
        // NumberFormatException.
        int newLevel = Integer.parseInt(map.get("newLevel").toString());
        if (mContext != null) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("af_level", newLevel);
            paramMap.put("af_score", map.get("userid").toString());

            // Example: finish_guide_level 5 and newLevel "5" send af_tutorial_completion with
            // af_level 5; newLevel 6 sends nothing.
            if (finish_guide_level > 0 && newLevel == finish_guide_level) {
                DALLog.e("appsflyer_event_complete_onFinishGuide");
                AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", paramMap);
            }
        }
    }

    /**
     * 玩家提升等事件
     */
    public void onLevelUp(JSONObject config, HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        DALLog.e("appsflyer_event_onLevelUp");

        // "levels" is a comma-separated list, such as "5,10,20".
        String levels = DALJSONHelper.getString(config, "levels");

        String newLevel = map.get("newLevel").toString();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("af_score", map.get("userid").toString());

        // This return comes after newLevel and userid are read, so a missing key still throws even
        // when no levels are configured.
        if (levels == null || "".equals(levels)) {
            return;
        }

        //检测当前等级，当前等级在levels才上报
        String[] levelList = levels.split(",");
        for (String level : levelList) {
            // Matching is an exact string compare: with "5,10,20", newLevel "10" sends
            // af_level_achieved_10 with af_level "10", but an entry written as " 10" with a space
            // would not match.
            if (newLevel.equals(level)) {
                DALLog.e("appsflyer_event_complete_onFinishGuide");
                paramMap.put("af_level", level);
                AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved_" + level, paramMap);
                // Returning on the first match means a level listed twice is reported only once.
                return;
            }
        }
    }

    /**
     * 支付事件
     *
     * @param map
     */
    public void onPay(HashMap<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        // Unboxing throws NullPointerException if "amount" is absent, and a non-Double value fails
        // the cast; the other three keys must be present too.
        double amount = (Double) map.get("amount");
        String currency = map.get("currency").toString();
        String payType = map.get("payType").toString();
        String orderID = map.get("orderID").toString();
        DALLog.e("appsflyer_event_onPay :" + amount + " " + currency);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("af_revenue", amount);
        paramMap.put("af_content_type", payType);
        paramMap.put("af_content_id", orderID);
        paramMap.put("af_currency", currency);

        if (mContext != null) {
            AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", paramMap);
        } else {
            DALLog.e("appsflyer purchase error : context null");
        }
    }

    /**
     * 创建订单事件
     *
     * @param paramMap
     */
    public void onCreateOrder(Map<String, Object> paramMap) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        try {
            Map<String, Object> eventValue = new HashMap<>(8);
            // Absent keys are filled with "unknown". These keys are snake_case (order_id,
            // pay_method), unlike the orderID and payType read by onPay.
            eventValue.put("uid", paramMap.getOrDefault("uid", "unknown"));
            eventValue.put("order_id", paramMap.getOrDefault("order_id", "unknown"));
            eventValue.put("amount", paramMap.getOrDefault("amount", "unknown"));
            eventValue.put("currency", paramMap.getOrDefault("currency", "unknown"));
            eventValue.put("pay_method", paramMap.getOrDefault("pay_method", "unknown"));
            if (mContext != null) {
                AppsFlyerLib.getInstance().logEvent(mContext, "ht_pay_request", eventValue);
            } else {
                DALLog.e("appsflyer createOrder error : context null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 留存
     *
     * @param day
     * @param map
     */
    public void retention(int day, Map<String, Object> map) {
        if (isAppsFlyerEnable == false) {
            return;
        }
        try {
            Map<String, Object> eventValue = new HashMap<>(8);
            eventValue.put("uid", map.getOrDefault("uid", "unknown"));
            if (mContext != null) {
                // The day becomes part of the event name, so day 7 is sent as ht_retention_7.
                AppsFlyerLib.getInstance().logEvent(mContext, "ht_retention_" + day, eventValue);
            } else {
                DALLog.e("appsflyer retention error : context null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
