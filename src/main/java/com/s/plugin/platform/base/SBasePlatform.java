/*
 * Base for platform adapters that validates the game's role and payment input and runs server
 * login verification and order creation through handler objects, with this class as their
 * listener. It turns each outcome into a numbered status passed to the module registered for
 * SIPlatformFinal. Subclasses supply initSDK, doPay(SPayOrder) and doPlatformAntiAddiction, and
 * report their results through the protected do... methods. Session state (login result, user,
 * role, payment) lives in fields set by those callbacks and cleared by clearTempData. init comes
 * first: it loads the SDK parameters and the payment callback URL, then starts the platform SDK
 * and the init analytics request.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zaltevel.framework.SpadeSDK;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.common.DALDataCenter;
import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.http.SRequestCacheManager;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal, SLoginVerifyListener, SCreatePayOrderListener {

    /**
     * Event labels passed to SAnalytics: init goes with sendInitRequest, certification with the
     * anti-addiction report, and the others with role events.
     */
    private static final String LABEL_INIT = "init";
    private static final String LABEL_ANTI_ADDICTION = "certification";
    private static final String LABEL_ROLE = "role";
    private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";
    private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";


    /**
     * Result of the last successful login verification; its antiAddictionEnabledStatus decides how
     * doAntiAddictionQuery proceeds. It is null before a login verifies and again after
     * clearTempData.
     */
    protected SLoginVerify loginVerify;
    protected SUser user;
    protected SRoleInfo roleInfo;
    protected SPayInfo payInfo;
    protected JSONObject jsonSDKParams;

    /**
     * isInitSucceed holds the last init outcome; when isDidCallLogin is set before init finishes,
     * doInitSDKSuccess replays doLogin.
     */
    protected boolean isInitSucceed;
    protected boolean isDidCallInitSDK;
    protected boolean isDidCallLogin;
    /**
     * Last value passed to setHoverButtonLocation; it stays 1 until the game sets one.
     */
    protected int hoverButtonLocation = 1;

    /**
     * Read once when the object is built; in debug, bad role input throws instead of showing a
     * toast.
     */
    protected final boolean isDebug = SDataCenter.getInstance().isDebug();
    /**
     * Set after one automatic login retry on a token timeout, so a second timeout is reported
     * instead of looping; cleared by clearTempData.
     */
    private boolean reLogin;

    protected String callbackURL;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        showSplash();
        jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        // Only "/pay/" is inserted as a separator, so any slash between the API URL and the short
        // name must come from the API URL itself.
        callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();
        if (SDataCenter.getInstance().isDebug()) {
            SUtils.showToast(getActivity(), "现在正在使用调试模式");
        }

        // The platform SDK is started before the init analytics request is sent; its result
        // arrives later through doInitSDKSuccess or doInitSDKFailure.
        initSDK();
        sendInitRequest();

        // The request cache gets the activity before startAll is asked to send what it holds.
        SRequestCacheManager.getInstance().init(getActivity());
        SRequestCacheManager.getInstance().startAll();
    }


    @Override
    public void setRoleInfo(Map<String, String> roleInfoMap) {
        super.setRoleInfo(roleInfoMap);
        roleInfo = new SRoleInfo(roleInfoMap);

        // Each later failing check overwrites tipString, so only the last failing rule in this
        // order is reported; isNewRole must parse as an integer and be 0 or 1.
        String tipString = null;
        if (getUser() == null) {
            tipString = "userInfo is null";
        }
        if (roleInfoMap == null || roleInfo == null) {
            tipString = "roleInfo is null";
        }
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            tipString = "roleId is empty";
        }

        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            tipString = "roleName is empty";
        }

        if (roleInfo.roleLevel <= 0) {
            tipString = "roleLevel <= 0";
        }

        if (roleInfo.roleVipLevel < 0) {
            tipString = "roleVipLevel < 0";
        }

        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            tipString = "zoneId is empty";
        }

        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            tipString = "zoneName is empty";
        }

        if (0 > roleInfo.balance) {
            tipString = "balance < 0";
        }
        if (roleInfoMap.get("isNewRole") == null) {
            tipString = "isNewRole is empty";
        } else {
            int isNewRole = Integer.parseInt(roleInfoMap.get("isNewRole"));
            if (isNewRole != 0 && 1 != isNewRole) {
                tipString = "isNewRole should be 0 or 1";
            }
        }

        // In debug a bad role aborts with an exception; otherwise it is only shown as a toast, and
        // the role is still kept and reported.
        if (tipString != null) {
            if (isDebug) {
                throw new RuntimeException(tipString);
            } else {
                SUtils.showToast(getActivity(), tipString);
            }
        }

        // The role event carries level and isnew as 1 or 0, and sendStatisticsData adds the role
        // and user identity fields.
        Map<String, String> params = new HashMap<>();
        if (roleInfo != null) {
            params.put("level", roleInfo.roleLevel + "");
            params.put("isnew", roleInfo.isNewRole ? "1" : "0");
        }
        sendStatisticsData(LABEL_ROLE, params);
    }


    @Override
    public void onRoleLevelUpgrade(int upgradeLevel) {
        super.onRoleLevelUpgrade(upgradeLevel);
        // The cached role is updated so later events and pay orders carry the new level; with no
        // role set, only the event is sent.
        if (roleInfo != null) {
            roleInfo.roleLevel = upgradeLevel;
        }
        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    @Override
    public void onRoleNameUpdate(String updateRoleName) {
        super.onRoleNameUpdate(updateRoleName);
        // As with level changes, later events and orders then carry the new name.
        if (roleInfo != null) {
            roleInfo.roleName = updateRoleName;
        }
        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }

    @Override
    protected void release() {
        // Drops the SDK parameters and the whole session; getPlatformSDKParams reloads the
        // parameters on demand.
        super.release();
        jsonSDKParams = null;
        clearTempData();
    }

    @Override
    public final void setHoverButtonLocation(int location) {
        super.setHoverButtonLocation(location);
        this.hoverButtonLocation = location;
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        return null;
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    protected final void doLoginVerify(Map<String, String> params) {
        // The handler is given this object as its SLoginVerifyListener, which is how the result
        // reaches the two methods below.
        new SLoginVerifyHandler(getActivity(), params, this);
    }

    @Override
    public void onLoginVerifySuccess(SLoginVerify loginVerify) {
        // Retention tracking is wrapped so that any error in it cannot stop the login from
        // completing below.
        try {
            // The user who has just logged in, before it replaces the previous one below.
            String uid = loginVerify.user == null ? "unknown" : loginVerify.user.userId;
            if (!"unknown".equals(uid)) {
                Map<String, Object> adjustMap = new HashMap<>(2);
                adjustMap.put("uid", uid);
                // Times are kept per user id in their own preferences file, and a milestone fires
                // only while its stored time is -1, so each is reported at most once per user
                // here.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("retention_" + uid, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                long firstLoginTime = sharedPreferences.getLong("first_login_time", -1);
                long secondLoginTime = sharedPreferences.getLong("second_login_time", -1);
                long thirdLoginTime = sharedPreferences.getLong("third_login_time", -1);
                long fourthLoginTime = sharedPreferences.getLong("fourth_login_time", -1);
                // Milestones are measured from the first recorded login: at least 1, 2 and 6 days
                // later, retention 2, 3 and 7 are reported. Example: first login on day 0 and next
                // login on day 3 fire 2 and 3 together, leaving 7 for a login on day 6 or later.
                if (firstLoginTime == -1) {
                    editor.putLong("first_login_time", System.currentTimeMillis());
                } else {
                    long current = System.currentTimeMillis();
                    if (secondLoginTime == -1 && current - firstLoginTime >= ONE_DAY_MILLISECONDS) {
                        editor.putLong("second_login_time", current);
                        DALAdvertiseManager.getInstance().retention(
                                2,
                                adjustMap);
                    }
                    if (thirdLoginTime == -1 && current - firstLoginTime >= ONE_DAY_MILLISECONDS * 2) {
                        editor.putLong("third_login_time", current);
                        DALAdvertiseManager.getInstance().retention(
                                3,
                                adjustMap);
                    }
                    if (fourthLoginTime == -1 && current - firstLoginTime >= ONE_DAY_MILLISECONDS * 6) {
                        editor.putLong("fourth_login_time", current);
                        DALAdvertiseManager.getInstance().retention(
                                7,
                                adjustMap);
                    }
                }
                // apply saves in the background; on a first login only first_login_time is
                // written.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new session replaces the old one before the status 3 callback carries the user's
        // properties.
        this.loginVerify = loginVerify;
        this.user = loginVerify.user;
        callback(3, this.user.getPropertys());
    }

    @Override
    public final void onLoginVerifyFailure(SError error) {
        // A token timeout triggers one silent doLogin retry; any other error, or a second timeout
        // in the same session, is reported with status 4 like doLoginFailure.
        if (error.code != SLoginVerify.LOGIN_TOKEN_TIME_OUT) {
            callback(4, error != null ? error.getPropertys() : null);
        } else {
            if (reLogin) {
                SUtils.showToast(getActivity(), error.message);
                callback(4, error != null ? error.getPropertys() : null);
            } else {
                doLogin();
                reLogin = true;
            }
        }
    }

    @Override
    public void onGameUpdate(SAppUpdateInfo appUpdateInfo) {
        // Status 12 carries the update info's properties, or null when none is given.
        callback(12, appUpdateInfo != null ? appUpdateInfo.getPropertys() : null);
    }

    @Override
    public final void onActivateCanceled() {
        // Cancelling activation is handled as a platform exit, status 9.
        doPlatformExit();
    }

    @Override
    public final void doPay(Map<String, String> payParams) {
        super.doPay(payParams);
        this.payInfo = new SPayInfo(payParams);

        // Checks run in order and each failure overwrites tipString, so the pay error names the
        // last failed rule; an empty productId with no role set reports roleInfo is null.
        String tipString = null;

        if (payParams == null) {
            tipString = "payInfo is null";
        }
        if (getUser() == null) {
            tipString = "userInfo is null";
        }
        if (0 >= payInfo.productPrice) {
            tipString = "productPrice <= 0";
        }
        if (payInfo.productCount <= 0) {
            tipString = "productCount <= 0";
        }
        if (payInfo.coinRate <= 0) {
            tipString = "coinRate <= 0";
        }
        if (payInfo.productId == null || payInfo.productId.length() <= 0) {
            tipString = "productId is empty";
        }
        if (roleInfo == null) {
            tipString = "roleInfo is null";
        }

        // A failed check goes out through doPayFailure with status 8, and no order is created.
        if (tipString != null) {
            doPayFailure(SErrorPlatform.getPayError(tipString));
            return;
        }
        //判断是否已经包含了计费编码，没有的话就自动创建一个
        if (payInfo.productId == null || payInfo.productId.length() <= 0) {
            payInfo.productId = getAppInfo().shortName + "_" + payInfo.productType + "_" + (payInfo.productPrice * payInfo.productCount);
        }
        // The order handler reports back to onCreatePayOrderSuccess or onCreatePayOrderFailure on
        // this object.
        Map<String, String> params = getCreatePayOrderParams();
        new SPayOrderHandler(getActivity(), params, this);
    }


    /**
     * 获取创建订单参数
     *
     * @return 创建订单所需的参数
     */
    protected Map<String, String> getCreatePayOrderParams() {
        SMap map = new SMap<>();

        // A missing user or role just leaves its keys out of the request.
        if (user != null) {
            map.put("uid", user.userId);
        }
        if (roleInfo != null) {
            // The zone given with the payment wins; the role's zone is used only when that one is
            // null or empty.
            String psid = payInfo.zoneId;
            if (psid == null || psid.length() <= 0) {
                psid = roleInfo.zoneId;
            }
            map.put("roleid", roleInfo.roleId);
            map.put("rolename", roleInfo.roleName);
            map.put("level", roleInfo.roleLevel + "");
            map.put("psid", psid);
            map.put("psname", roleInfo.zoneName);
        }
        if (payInfo != null) {
            // The amount is price times count, the same total reported with the order event in
            // onCreatePayOrderSuccess.
            map.put("amount", (payInfo.productPrice * payInfo.productCount) + "");
            map.put("extinfo", payInfo.extendInfo);
            map.put("paytype", payInfo.productType + "");
            map.put("cp_sku", payInfo.productId);
        }

        return map.getMap();
    }

    @Override
    public final void onCreatePayOrderSuccess(SPayOrder payOrder) {
        // The order report to the advertise manager is wrapped so its errors cannot block the
        // payment; a missing user or payment is sent as "unknown".
        try {
            Map<String, Object> adjustMap = new HashMap<>(16);
            adjustMap.put("uid", user == null ? "unknown" : user.userId);
            adjustMap.put("order_id", payOrder.orderId);
            adjustMap.put("amount", payInfo == null ? "unknown" : (payInfo.productPrice * payInfo.productCount) + "");
            adjustMap.put("currency", "USD");
            adjustMap.put("pay_method", "GOOGLE_PAY");
            DALAdvertiseManager.getInstance().onCreateOrder(adjustMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server's order decides the route: a web payment opens its URL in a web view,
        // otherwise the subclass's doPay(SPayOrder) handles the order.
        if (payOrder.isUseWebPay) {
            SUtils.openWebView(getActivity(), payOrder.webPayURL);
        } else {
            doPay(payOrder);
        }
    }

    @Override
    public void onCreatePayOrderFailure(SError error) {
        doPayFailure(error);
    }

    /**
     * Starts the platform SDK; the outcome is reported through doInitSDKSuccess or
     * doInitSDKFailure.
     */
    protected abstract void initSDK();

    /**
     * Carries out a non-web order passed on by onCreatePayOrderSuccess; results go through
     * doPaySuccess or doPayFailure.
     */
    protected abstract void doPay(SPayOrder payOrder);

    /**
     * Each do... method below maps one outcome to a fixed status code for callback, passing the
     * error's properties when there is an error and null otherwise.
     */
    protected final void doLoginFailure(SError error) {
        callback(4, error != null ? error.getPropertys() : null);
    }

    protected final void doAccountSwitchLogoutSuccess() {
        // The session is cleared before status 5, so getUser already returns null when the game
        // handles it.
        clearTempData();
        callback(5, null);
    }

    protected final void doAccountSwitchFailure(SError error) {
        callback(6, error != null ? error.getPropertys() : null);
    }

    protected final void doPaySuccess() {
        callback(7, null);
    }

    protected final void doPayFailure(SError error) {
        callback(8, error != null ? error.getPropertys() : null);
    }

    protected final void doPlatformExit() {
        callback(9, null);
    }

    protected final void doGameExit() {
        callback(10, null);
    }

    protected final void doInitSDKSuccess() {
        isInitSucceed = true;
        callback(1, null);
        // A login requested before init finished is replayed here once init succeeds.
        if (isDidCallLogin) {
            doLogin();
        }
    }

    protected final void doInitSDKFailure(SError error) {
        isInitSucceed = false;
        callback(2, error != null ? error.getPropertys() : null);
    }

    @Override
    public void doAntiAddictionQuery() {
        // With no verified login nothing is reported; enabled status 1 defers to the platform's
        // own check, and any other value answers 2 at once.
        if (loginVerify != null) {
            if (1 == loginVerify.antiAddictionEnabledStatus) {
                doPlatformAntiAddiction();
            } else {
                doAntiAddictionQuerySuccess(2);
            }
        }
    }

    protected final void doAntiAddictionQuerySuccess(int isAdult) {
        // The certification event is sent only when anti-addiction is enabled for this login; the
        // game always gets status 13 with result set to isAdult as text.
        if (user != null && loginVerify != null && 1 == loginVerify.antiAddictionEnabledStatus) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", user.userId);
            params.put("is_adult", isAdult + "");
            sendStatisticsData(LABEL_ANTI_ADDICTION, params);

        }
        Map<String, String> backInfo = new HashMap<>();
        backInfo.put("result", "" + isAdult);
        callback(13, backInfo);
    }

    protected final void doAntiAddictionQueryFailure(SError error) {
        callback(14, error != null ? error.getPropertys() : null);
    }

    protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> backInfo) {
        // funcName is put first, so a funcName key in backInfo replaces it; the combined map goes
        // out with status 100.
        Map<String, String> map = new HashMap<>();
        map.put("funcName", funcName);
        if (backInfo != null && backInfo.size() > 0) {
            map.putAll(backInfo);
        }

        callback(100, map);
    }

    /**
     * Runs the platform's own age check and answers through doAntiAddictionQuerySuccess or
     * doAntiAddictionQueryFailure.
     */
    protected abstract void doPlatformAntiAddiction();

    private void sendInitRequest() {
        SAnalytics.sendData(getActivity(), LABEL_INIT, null, new SAnalyticsListener() {
            @Override
            public void onSuccess(SHttpEntityBase response) {
                // Each server flag counts as on only when its value is 1; a missing key reads as 0
                // and turns that setting off.
                if (response.success && response.jsonData != null) {
                    boolean useSpareURL = response.jsonData.optInt("use_spare_url", 0) == 1;
                    SDataCenter.getInstance().setUseSpareURL(useSpareURL);
                    // The second data center takes the value read back from SDataCenter, so both
                    // hold the same setting.
                    DALDataCenter.getInstance().setUseSpareURL(SDataCenter.getInstance().isUseSpareURL());
                    boolean cleanHistoryRequest = response.jsonData.optInt("clean_history_request", 0) == 1;
                    boolean isNetworkReport = response.jsonData.optInt("network_report_enable", 0) == 1;
                    SDataCenter.getInstance().setNetReportEnabled(isNetworkReport);
                    if (cleanHistoryRequest) {
                        SNetworkConfigHelper.getInstance(getActivity()).clean();
                    }

                    // Network data is reported only when the flag just stored is on, using the
                    // current API URL.
                    if (SDataCenter.getInstance().isNetReportEnabled()) {
                        SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                    }
                }
            }

            // On failure the settings stay as they were.
            @Override
            public void onFailed(int code, String message) {
            }

        });
    }

    private void sendStatisticsData(String label, Map<String, String> params) {
        // Role and user fields are added after the caller's params and replace any keys of the
        // same name; either group is left out when it is not set.
        SMap map = new SMap<>(params);

        if (roleInfo != null) {
            map.put("roleid", roleInfo.roleId);
            map.put("rolename", roleInfo.roleName);
            map.put("psid", roleInfo.zoneId);
            map.put("psname", roleInfo.zoneName);
            map.put("rolelevel", roleInfo.roleLevel + "");
        }
        if (user != null) {
            map.put("uid", user.userId);
            map.put("puid", user.platformUserId);
        }

        SAnalytics.sendData(getActivity(), label, map.getMap());
    }


    protected final SAppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    @Override
    public final Map<String, String> getUser() {
        // Null when no one is logged in or after the session was cleared.
        return user != null ? user.getPropertys() : null;
    }

    /**
     * Resetting reLogin makes the single token-timeout retry available again to the next session.
     */
    protected void clearTempData() {
        loginVerify = null;
        user = null;
        roleInfo = null;
        payInfo = null;
        reLogin = false;
    }

    private void callback(final int statusCode, final Map<String, String> params) {
        // Every status goes to the module registered under SIPlatformFinal, not to this object
        // directly.
        SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(statusCode, params);
    }

    private void showSplash() {
        InputStream is = null;
        try {
            is = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            // Without the asset no splash is shown; only a warning is logged.
            SLog.w("未放置闪屏图片");
        }
        if (is != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final ImageView imageView = new ImageView(getActivity());
            imageView.setImageBitmap(bitmap);
            // The image is laid over the activity's content with the window's layout attributes
            // and scaled to fill them.
            getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // After 2000 ms the view is hidden, not removed, so it stays in the layout as GONE.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }


    protected JSONObject getPlatformSDKParams() {
        // Loaded lazily because release sets the field to null.
        if (jsonSDKParams == null) {
            jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        }
        return jsonSDKParams;
    }


    /**
     * 86,400,000 ms; the int product fits before widening to long, and the largest multiple used,
     * six days, is 518,400,000.
     */
    private static final long ONE_DAY_MILLISECONDS = 24 * 60 * 60 * 1000;

}
