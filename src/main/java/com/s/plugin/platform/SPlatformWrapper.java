/*
 * Connects a game's base platform layer to an overseas account SDK (DALOverSeasSDK), Google and
 * Facebook sign-in, Google Play billing with server-side receipt checks, Firebase messaging and an
 * advertising/analytics manager. initSDK must run first: it reads the platform parameters, checks
 * the Google and Facebook ids, sets up Google sign-in and billing, and registers the login, logout
 * and notification listeners. Each login path ends in the base class's doLoginVerify with a "from"
 * tag, and each purchase ends in doPayVerify, which posts the receipt to the server's "pay" path.
 * The user and roleInfo fields inherited from the base class are shared by payment, customer
 * service and analytics code. A per-user JWT is kept in SharedPreferences between doPay and
 * payment verification.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huxq17.floatball.libarary.FloatBallManager;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotification;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.notification.DALNotificationListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequest;
import com.s.core.http.SRequestListener;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLog;
import com.s.google.HTGoogleLoginListener;
import com.s.google.HTGooglePay;
import com.s.google.HTGooglePayInfo;
import com.s.google.HTGooglePayListener;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：平台对接类 
 */
@SuppressWarnings("ALL")
public final class SPlatformWrapper extends SBasePlatform {

    /**
     * Records which login path is active. Only FACEBOOK is read back, in onActivityResult, to
     * decide whether to forward results to the Facebook callback manager; None is the starting
     * value.
     */
    enum LoginFrom {
        None,
        Google,
        ZalteVel,
        FACEBOOK,
        LINE
    }

    /**
     * Set when a third-party login button is clicked, and set again when that login or a DAL login
     * completes.
     */
    LoginFrom mLoginFrom = LoginFrom.None;

    /**
     * Values for the "from" request parameter, telling the server which channel a login or payment
     * came through.
     */
    private  final  String FROM_GOOGLE = "google";
    private  final  String FROM_ZALTEVEL = "zaltevel";
    private  final  String FROM_FACEBOOK = "facebook";
    private String orderId;
    //默认English
    private String language = "en";

    /**
     * showProgressDialog replaces this reference each time, so hideProgressDialog closes only the
     * most recently shown dialog.
     */
    private ProgressDialog mProgressDialog = null;

    private int mPayRetryCount = 0;
    /**
     * Set to the platform SDK params once initSDK passes its run-once guard. It is passed to the
     * ad manager for register, pay and guide events and stays null before that.
     */
    JSONObject mAdjustJsonObject = null;
    /**
     * Copied from googleId only when googleId is non-empty, then given to HTGoogle.init as the
     * server client id.
     */
    private String mGoogleServerClientId = null;
    /**
     * Must equal the facebook_app_id string resource, or initSDK stops with a parameter error
     * dialog.
     */
    private String mFaceBookAdsAppID = null;
    private HTGoogle mGoogle = null;
    private Context mContext;
    /**
     * Holds the request returned by the most recent payment verification call.
     */
    private SRequest verifyPayRequest;

    /**
     * Both ids are read with getString in one try block, so a missing face_book_id key throws
     * before google_id is read, leaving both "" and making initSDK stop at the Google id check.
     */
    String facebookId = "";
    String googleId = "";
    /**
     * Filled on the UI thread by task's onPostExecute. It becomes null when the lookup fails;
     * getCustomRequestParams then leaves out gaid, because TextUtils.isEmpty treats null as empty.
     */
    private String advertisingId = "";
    /**
     * Filled asynchronously by the Firebase token callback, so requests made before that callback
     * runs carry no fcm_push_token.
     */
    private String fcmToken = "";
    /**
     * Hidden while a screenshot is being taken and shown again afterwards, but only when it is
     * non-null.
     */
    private FloatBallManager mFloatballManager;

    /**
     * Listens on the core notification center. For spare_url_changed it copies the core SDK's
     * newly chosen backup URL into the DAL data center, so both SDKs use the same server. For
     * example, userObject 1 becomes "1", index 1, and getSpareURLs()[1] becomes DAL's API URL.
     */
    private SNotificationListener notificationListener = new SNotificationListener() {
        @Override
        public void onNotificationReceived(SNotification aNotification) {

            SLog.i("sNotification key=" + aNotification.key);
            if (aNotification.key.equals("SCREEN_SHOT_START")) {
                if (mFloatballManager != null) {
                    mFloatballManager.hide();
                }
            } else if (aNotification.key.equals("SCREEN_SHOT_END")) {
                if (mFloatballManager != null) {
                    mFloatballManager.show();
                }
            } else if (aNotification.key.equals("spare_url_changed")) {
                String index = String.valueOf(aNotification.userObject);//通知中一般有发送对象
                // userObject must turn into a decimal string that is a valid index into
                // getSpareURLs(); anything else throws from inside the listener.
                int curIndex = Integer.parseInt(index);
                DALDataCenter.getInstance().setSpareApiURLIndex(curIndex);
                DALDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[curIndex]);
            }
        }
    };


    /**
     * Missing user or role values become "", so every key is always present. Values are appended
     * as they are, with no URL encoding, except the role name that the player chose.
     */
    public void contactCustomerService() {

        // Both helpers are built from the current activity and supply the device guid and the
        // app's version name and code for the query string.
        SPackageInfoHelper appInfo = new SPackageInfoHelper(getActivity());
        SDevicesHelper device = new SDevicesHelper(getActivity());

        String uid = user == null ? "" : user.userId;
        String roleId = roleInfo == null ? "" : roleInfo.roleId;
        String roleName = roleInfo == null ? "" : roleInfo.roleName;
        String zoneId = roleInfo == null ? "" : roleInfo.zoneId;


        // The path is appended to the API base with no separator, so the configured API URL must
        // end with "/".
        String url = SDataCenter.getInstance().getApiURL() + "yhdzz/customer?imei=" + device.getGuid() +
                "&vname=" + appInfo.getVersionName() +
                "&vcode=" + appInfo.getVersionCode() +
                "&uid=" + uid +
                "&sid=" + zoneId +
                "&role_name=" + Uri.encode(roleName) +
                "&role_id=" + roleId +
                "&lang=" + language +
                "&appkey=" + DALDataCenter.getInstance().mAppKey;

        // The finished URL is handed to SUtils.openURL together with the current activity.
        SUtils.openURL(getActivity(), url);


    }

    /**
     * Builds the same customer-service query as the no-argument overload, then appends the
     * caller's string as-is after an "&". roleInfoData must therefore already be a query fragment.
     * For example, "vip=3&lv=20" turns "...&appkey=K" into "...&appkey=K&vip=3&lv=20".
     */
    public void contactCustomerService(String roleInfoData) {

        SPackageInfoHelper appInfo = new SPackageInfoHelper(getActivity());
        SDevicesHelper device = new SDevicesHelper(getActivity());

        String uid = user == null ? "" : user.userId;
        String roleId = roleInfo == null ? "" : roleInfo.roleId;
        String roleName = roleInfo == null ? "" : roleInfo.roleName;
        String zoneId = roleInfo == null ? "" : roleInfo.zoneId;


        String url = SDataCenter.getInstance().getApiURL() + "yhdzz/customer?imei=" + device.getGuid() +
                "&vname=" + appInfo.getVersionName() +
                "&vcode=" + appInfo.getVersionCode() +
                "&uid=" + uid +
                "&sid=" + zoneId +
                "&role_name=" + Uri.encode(roleName) +
                "&role_id=" + roleId +
                "&lang=" + language +
                "&appkey=" + DALDataCenter.getInstance().mAppKey;

        // TextUtils.isEmpty is true for both null and "", so either leaves the URL without a
        // trailing "&".
        if(!TextUtils.isEmpty(roleInfoData)){
            url += "&" + roleInfoData;
        }

        SUtils.openURL(getActivity(), url);


    }

    /**
     * The counterpart of notificationListener for DAL's notification center. A DAL user
     * registration is forwarded to the ad manager with mAdjustJsonObject, and a DAL spare-URL
     * switch is copied into the core data center.
     */
    private DALNotificationListener dalNotificationListener = new DALNotificationListener() {

        @Override
        public void onHTNotificationReceived(DALNotification aNotification) {

            SLog.i("DALNotification key=" + aNotification.key);
            if (aNotification.key.equals("DAL_USER_REGISTER")) {
                // The DAL_USER_REGISTER notification must carry a HashMap<String, Object>; any
                // other object type fails this cast.
                HashMap<String, Object> registerProperties = (HashMap<String, Object>) aNotification.userObject;
                DALAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, registerProperties);
            } else if (aNotification.key.equals("spare_url_changed")) {
                String index = String.valueOf(aNotification.userObject);//通知中一般有发送对象
                int curIndex = Integer.parseInt(index);
                // The index and the URL are both updated so that SDataCenter's stored index
                // matches the URL it now serves.
                SDataCenter.getInstance().setSpareURLIndex(curIndex);
                SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[curIndex]);
            }

        }
    };

    /**
     * Logs a Base64 digest of every signing certificate of the installed package. "SHA" is the JCA
     * alias for SHA-1, and Base64.DEFAULT adds a trailing newline. Lookup or algorithm errors are
     * only logged.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SLog.e("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("NameNotFoundException e=" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            SLog.e("NoSuchAlgorithmException e=" + e.toString());
        }
    }

    /**
     * Passes the id to the DAL data center, then maps it to the short code sent as lang in
     * customer-service URLs. Any id not listed, English included, gives "en"; for example, KOREAN
     * gives "ko".
     */
    private void setLanguage(int languageID) {
        DALDataCenter.getInstance().setLanguage(languageID);
        switch (languageID) {
            case DALDataCenter.SIMPLIFIED_CHINESE:
                language = "cn";
                break;

            case DALDataCenter.TRADITIONAL_CHINESE:
                language = "zh-Hant";
                break;

            case DALDataCenter.THAI:
                language = "th";
                break;

            case DALDataCenter.KOREAN:
                language = "ko";
                break;

            case DALDataCenter.FRANCE:
                language = "fr";
                break;

            case DALDataCenter.GERMANY:
                language = "de";
                break;

            case DALDataCenter.SPAIN:
                language = "es";
                break;

            case DALDataCenter.INDONESIA:
                language = "in";
                break;

            default:
                language = "en";
                break;
        }
    }

    /**
     * Creating and showing a dialog must happen on the UI thread. The dialog can be dismissed with
     * the back key but not by touching outside it.
     */
    private void showProgressDialog(String content) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(content);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Acts only while the dialog is showing. Clearing the field makes a second call do nothing and
     * forces the next showProgressDialog to create a new dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }

    /**
     * Stores the JWT in a preferences file named after the current userId, so each account keeps
     * its own value. Passing "" clears it. If user is null, the exception is caught and nothing is
     * stored.
     */
    private void setJwtBindUid(String jwt) {
        try {
            SharedPreferences.Editor edit = getActivity().getSharedPreferences(user.userId, Context.MODE_PRIVATE).edit();
            edit.putString("jwt", jwt);
            edit.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the JWT saved for the current userId. It returns "" when there is no user, no stored
     * value, or an error reading preferences.
     */
    private String getJwtByCurUid() {
        String result = "";
        try {
            SharedPreferences sp = getActivity().getSharedPreferences(user.userId, Context.MODE_PRIVATE);
            result = sp.getString("jwt", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result == null) {
            result = "";
        }
        return result;
    }


    /**
     * Sends a Play purchase to the server's "pay" path and reports the result through doPaySuccess
     * or doPayFailure. isNewOrder is true for a purchase just made, which shows a progress dialog,
     * and false for one found by the history query, which runs silently.
     */
    private void doPayVerify(final Purchase purchase, boolean isNewOrder) {

        if (isNewOrder) {
            showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
        }
        orderId = purchase.getAccountIdentifiers() == null ? "" : getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        Map<String, String> params = new HashMap<>(16);
        params.put("from", FROM_GOOGLE);
        params.put("developer_payload", purchase.getAccountIdentifiers() == null ? "" : getSafetyValue(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
        params.put("order_id", getSafetyValue(purchase.getOrderId()));
        params.put("original_json", getSafetyValue(purchase.getOriginalJson()));
        params.put("package_name", getSafetyValue(purchase.getPackageName()));
        params.put("signature", getSafetyValue(purchase.getSignature()));
        params.put("sku", getSafetyValue(purchase.getSku()));
        params.put("token", getSafetyValue(purchase.getPurchaseToken()));
        // Purchase state and time are numbers, so they are turned into strings by concatenation
        // before being sent.
        params.put("purchase_state", getSafetyValue(purchase.getPurchaseState() + ""));
        params.put("purchase_time", getSafetyValue(purchase.getPurchaseTime() + ""));
        params.put("order_number", orderId);
        params.put("new_version_payment", "true");
        // The JWT was saved for this user by doPay. It is "" for purchases restored when no JWT is
        // stored.
        params.put("jwt", getJwtByCurUid());
        verifyPayRequest = new SRequest();
        verifyPayRequest = SHttpUtils.requestWithPath(mContext, SHttpUtils.POST, "pay", params, new SRequestListener() {

            @Override
            public void onSuccess(String resultMessage) {

                // The dialog is closed before parsing, so it goes away whether the reply is a
                // success, an error or invalid JSON.
                hideProgressDialog();

                String message;
                try {
                    JSONObject jsonObject = new JSONObject(resultMessage);
                    // errno defaults to -1 when absent. Any other value means the server handled
                    // the receipt, so the purchase is consumed and the JWT cleared. With errno 0
                    // the purchase is consumed and reported as success; with errno 5 it is
                    // consumed and reported as failure; with no errno it is not consumed and
                    // reported as failure, so a later history query can send it again.
                    int errno = jsonObject.optInt("errno", -1);

                    if (errno != -1) {
                        HTGooglePay.getInstance().consume(purchase);
                        setJwtBindUid("");
                        SLog.i("Google pay info : 服务端验证有返回结果,消耗商品");
                    }

                    // errmsg is null when the reply has no such key, and that null is what reaches
                    // getPayError.
                    message = jsonObject.optString("errmsg", null);

                    // Starts empty, so a reply without "data" records amount 0 and empty order and
                    // uid values.
                    JSONObject jsonData = new JSONObject();
                    if (jsonObject.has("data")) {
                        jsonData = jsonObject.getJSONObject("data");
                    }

                    if (errno == 0) {
                        doPaySuccess();

                        //打点：支付成功，添加统计
                        int marketingArea = getAppInfo().marketingArea;
                        String currency = "USD";
                        // The currency comes from the app's marketing area: the Hong
                        // Kong/Macao/Taiwan area gives TWD, Korea gives KRW, and every other area
                        // gives USD.
                        switch (marketingArea) {

                            case DALDataCenter.ASIA_CHINA_HONGKONG_MACAO_TAIWAN:
                                currency = "TWD";
                                break;

                            case DALDataCenter.ASIA_KOREA:
                                currency = "KRW";
                                break;

                            default:
                                currency = "USD";
                                break;
                        }
                        HashMap<String, Object> purchaseProperties = new HashMap<>(16);
                        purchaseProperties.put("currency", currency); //ISO 4217
                        purchaseProperties.put("amount", jsonData.optDouble("amount", 0));
                        purchaseProperties.put("orderID", jsonData.optString("orderno", ""));
                        purchaseProperties.put("payType", "GOOGLE_PAY");
                        purchaseProperties.put("uid", jsonData.optString("uid", ""));
                        // roleInfo is read without a null check here, so the role must be set
                        // before a payment succeeds.
                        purchaseProperties.put("serverId", roleInfo.zoneId);
                        purchaseProperties.put("roleId", roleInfo.roleId);

                        SLog.i("支付成功，" + "amount = " + jsonData.optDouble("amount", 0) +
                                "orderId = " + jsonData.optString("orderno", "") +
                                "uid = " + jsonData.optString("uid", ""));
                        DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, purchaseProperties);
                    } else {
                        SLog.e("支付失败，error=" + message);
                        doPayFailure(SErrorPlatform.getPayError(message));
                    }
                } catch (Exception ex) {
                    // Any exception thrown in the success path, such as from malformed JSON, is
                    // reported as a payment failure carrying the exception text.
                    message = ex.toString();
                    SLog.e("支付解析失败，error=" + message);
                    doPayFailure(SErrorPlatform.getPayError(message));
                }
            }

            // A transport or HTTP failure leaves the purchase unconsumed, so the history query in
            // setRoleInfo can resubmit it later.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                hideProgressDialog();
                doPayFailure(SErrorPlatform.getPayError(errorMessage));
            }
        }, true);
    }

    /**
     * Order matters: mContext must be set before the Firebase and SDK calls, the run-once guard
     * protects the AsyncTask and the listener registration, and each parameter check returns
     * before the Google and billing setup it guards.
     */
    @Override
    protected void initSDK() {

        // Runs on every call, before the once-only guard, so the signature digests are logged each
        // time initSDK is invoked.
        getKeyHash();
        mContext = getActivity();

        // getString throws JSONException for a missing key, which is caught here and leaves the
        // ids at "".
        try {
            facebookId = getPlatformSDKParams().getString("face_book_id");
            googleId = getPlatformSDKParams().getString("google_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //初始化FCM
        try {
            // Firebase setup and the token fetch sit above the guard, so they run on every initSDK
            // call.
            FirebaseApp.initializeApp(mContext);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // When the fetch fails, fcmToken keeps its previous value and only the
                    // exception is logged.
                    if (!task.isSuccessful()) {
                        SLog.e("Fetching FCM registration token failed," + task.getException());
                        return;
                    }
                    fcmToken = task.getResult();
                    SLog.i("fcmToken=" + fcmToken);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //只允许调用一次
        if (isDidCallInitSDK) {
            return;
        }
        // The flag is set before the parameter checks below, so an init that stops at those checks
        // is not retried by later calls such as the one made from doLogin.
        isDidCallInitSDK = true;


        //初始化廣告ID
        try {
            // An AsyncTask can execute only once. The guard above keeps this from running twice,
            // and the ad id lands in advertisingId via onPostExecute.
            if (null != task) {
                task.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // mAdjustJsonObject and the ad manager are set up before the DAL SDK, so registration
        // events raised during DAL init have their configuration.
        mAdjustJsonObject = getPlatformSDKParams();
        DALAdvertiseManager.getInstance().onCreate(getActivity());



        // Both SDKs start on the same API base. Later switches stay in step through the two
        // spare_url_changed listeners.
        DALOverSeasSDK.getInstance().setApiURL(SDataCenter.getInstance().getApiURL(), "https://pay-en.game.example/");
        DALOverSeasSDK.getInstance().setSpareURLs(SDataCenter.getInstance().getSpareURLs(), null);


        // direction 1 selects portrait and any other value landscape. The app key and channel id
        // default to "" when the params lack them.
        DALOverSeasSDK.getInstance().init(getActivity(),
                SDataCenter.getInstance().getAppInfo().direction == 1 ? DALOverSeasSDK.DALPlatformDirection.Portrait : DALOverSeasSDK.DALPlatformDirection.Landscape,
                getPlatformSDKParams().optString("app_key_en", ""),
                getPlatformSDKParams().optString("custom_channel_id", ""),
                getAppInfo().marketingArea,
                getAppInfo().language);

        // Called after DAL init so the language code used for customer-service URLs matches the
        // language DAL was started with.
        setLanguage(getAppInfo().language);
        DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());//联调时需要打开开关，正式版需要关闭
        DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug()); //联调时需要打开开关，正式版需要关闭

        // Handles the Google and Facebook buttons inside DAL's own login screen. Each successful
        // third-party login is turned into a parameter map and sent to doLoginVerify.
        DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
            @Override
            public void onLoginButtonClicked(DALLoginFrom loginFrom) {
                //第三方登录按钮点击处理
                switch (loginFrom) {
                    case Google:
                        mLoginFrom = LoginFrom.Google;
                        // mGoogle is assigned further down in initSDK, so this handler relies on
                        // initialization having reached that point before a button is clicked.
                        mGoogle.login(new HTGoogleLoginListener() {
                            @Override
                            public void onHTGoogleLoginFailed(SError error) {
                                SLog.e("google login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());
                            }

                            @Override
                            public void onHTGoogleLoginCompleted(HTGoogleAccount account) {

                                SLog.i("google login succeed. account=" + account.toString());
                                // loginType is stored in the DAL data center so that loginListener
                                // and logCustomEvent can later tag events with the channel used.
                                DALDataCenter.getInstance().loginType = "GOOGLE";
                                mLoginFrom = LoginFrom.Google;
                                Map<String, String> params = new HashMap<>(16);
                                params.put("id", account.id);
                                params.put("account_name", account.accountName);
                                params.put("access_token", account.accessToken);
                                params.put("id_token", account.idToken);
                                params.put("from", FROM_GOOGLE);
                                params.put("login_type", "GOOGLE");//打点要用
                                doLoginVerify(params);
                            }
                        });
                        break;
                    case FackBook:
                        mLoginFrom = LoginFrom.FACEBOOK;
                        // The listener is installed before the login starts so the result
                        // delivered through onActivityResult reaches it. A cancel is reported as a
                        // login cancel, not a failure.
                        HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
                            @Override
                            public void onHTFaceBookLoginFailed(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());
                            }

                            @Override
                            public void onHTFaceBookLoginCompleted(JSONObject profileData, String token) {
                                DALDataCenter.getInstance().loginType = "FACEBOOK";
                                mLoginFrom = LoginFrom.FACEBOOK;
                                Map<String, String> params = new HashMap<>(16);
                                params.put("id", profileData.optString("id"));
                                params.put("account_name", profileData.optString("name"));
                                params.put("access_token", token);
                                params.put("email", profileData.optString("email"));
                                params.put("from", FROM_FACEBOOK);
                                params.put("login_type", "FACEBOOK");//打点要用
                                doLoginVerify(params);
                            }

                            @Override
                            public void onHTFaceBookLoginCancel(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginCancel());
                            }
                        });
                        // mContext was set from getActivity, so this cast gives the Facebook
                        // controller the host activity.
                        HTFacebookLoginController.getInstance().login((Activity) mContext);
                        break;
                    default:
                        break;
                }
            }

        });

        // A missing Google id shows a dialog whose button calls doPlatformExit, reports an init
        // failure, and returns before Google sign-in, billing and the listeners are set up.
        if (TextUtils.isEmpty(googleId)) {
            String msg = DALUtils.getStringByR("s_param_error");
            DALUtils.doShowDialog(mContext, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            doInitSDKFailure(SErrorPlatform.getInitFailure(msg));
            return;
        } else {
            mGoogleServerClientId = googleId;
            mFaceBookAdsAppID = facebookId;
        }

        // getIdentifier returns 0 when no facebook_app_id string resource exists, and getString(0)
        // then throws Resources.NotFoundException.
        int id = mContext.getResources().getIdentifier("facebook_app_id", "string", getActivity().getPackageName());
        String cfgFaceBookAdsAppID = mContext.getResources().getString(id);
        // Init stops unless both ids are non-empty and identical. Unlike the Google check, this
        // path shows a dialog but reports no init failure.
        if (TextUtils.isEmpty(cfgFaceBookAdsAppID) || (TextUtils.isEmpty(mFaceBookAdsAppID)) || (!cfgFaceBookAdsAppID.equals(mFaceBookAdsAppID))) {
            String msg = "please set Facebook ID in assets and string.xml";
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_param_error"), msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });

            return;
        }

        //Google初始化
        mGoogle = HTGoogle.getInstance();
        // Google sign-in is set up with the server client id taken from googleId.
        mGoogle.init(mContext, mGoogleServerClientId);



        //黑桃初始化
        HTGooglePay.getInstance().init(mContext, new HTGooglePayListener() {

            // A fresh purchase is verified as a new order, while onGooglePayQueryCompleted handles
            // purchases found by queryHistory and verifies them without a dialog.
            @Override
            public void onHTGooglePayCompleted(Purchase purchase) {
                hideProgressDialog();
                doPayVerify(purchase, true);
            }

            @Override
            public void onHTGooglePayFailed(SError error) {
                // On failure the game is told first, then the dialog is closed, the error is
                // logged through HTGoogleLog and shown as a toast.
                doPayFailure(SErrorPlatform.getPayError(error.message));
                hideProgressDialog();
                HTGoogleLog.send(mContext, "onHTGooglePayFailed", error.message);
                SUtils.showToast(mContext, error.message);
            }

            @Override
            public void onGooglePayQueryCompleted(Purchase purchase) {
                hideProgressDialog();
                doPayVerify(purchase, false);
            }

            @Override
            public void onSubscribeSuccess() {
                hideProgressDialog();
            }

        });



        //注册用户注册及备用地址切换通知
        DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", dalNotificationListener);
        // Both keys use the same listener, which branches on the notification key.
        DALNotificationCenter.getInstance().register("spare_url_changed", dalNotificationListener);

        //注册登出成功回调
        DALOverSeasSDK.getInstance().setLogoutListener(new DALLogoutListener() {
            @Override
            public void onLogoutCompleted() {
                // doAccountSwitch triggers a DAL logout, and its completion is reported here as
                // the account-switch logout succeeding.
                doAccountSwitchLogoutSuccess();
            }
        });

        //设置登录成功回调
        DALOverSeasSDK.getInstance().setLoginListener(loginListener);

        //设置游戏删除注册监听
        DALOverSeasSDK.getInstance().setDestroyStateListener(new DALQueryDestroyStateListener() {

            // Forwards the queried account-deletion state to the game as strings on
            // QUERY_USER_DESTROY_STATE. String.valueOf turns a null timestamp into "null".
            @Override
            public void onQueryCompleted(int status, Long timeStamp) {
                Map<String, String> params = new HashMap<>();
                params.put("status", status + "");
                params.put("time", String.valueOf(timeStamp));

                SNotificationCenter.getInstance().post("QUERY_USER_DESTROY_STATE", params);
            }

        });


        // These listeners are registered only after every check has passed, so an init that
        // stopped early does not react to screenshots or core URL switches.
        SNotificationCenter.getInstance().add("SCREEN_SHOT_START", notificationListener);
        SNotificationCenter.getInstance().add("SCREEN_SHOT_END", notificationListener);
        SNotificationCenter.getInstance().add("spare_url_changed", notificationListener);

        //初始化成功
        doInitSDKSuccess();
    }




    /**
     * Every DAL login success is marked ZalteVel. login_type carries whatever the third-party
     * callbacks last stored in DALDataCenter.
     */
    DALLoginListener loginListener = new DALLoginListener() {
        // Any DAL login error is reduced to the generic login failure; error.message is only
        // logged.
        @Override
        public void onLoginFailed(DALError error) {
            SLog.e("登录失败，" + error.message);
            doLoginFailure(SErrorPlatform.getLoginFailure());
        }

        @Override
        public void onLoginCompleted(DALUser aUser) {
            SLog.e("登录成功，uid=" + aUser.userId);
            mLoginFrom = LoginFrom.ZalteVel;
            Map<String, String> params = new HashMap<>(16);
            params.put("uid", aUser.userId);
            params.put("token", aUser.token);
            params.put("time", aUser.time);
            params.put("from", FROM_ZALTEVEL);
            // login_type is "" unless a third-party callback set it earlier in this process.
            params.put("login_type", DALDataCenter.getInstance().loginType);//打点要用
            doLoginVerify(params);
        }
    };


    @Override
    public void doLogin() {
        super.doLogin();
        //标记已经调用
        isDidCallLogin = true;

        // Before init succeeds, this call only starts initSDK and returns without opening the
        // login UI.
        if (!isInitSucceed) {
            //如果SDK还没有初始化成功，先初始化SDK
            initSDK();
            return;
        }
        // The language is applied again before every login so the DAL login screen follows the
        // current app language.
        setLanguage(getAppInfo().language);
        DALOverSeasSDK.getInstance().doLogin(loginListener);

        //广播事件：“调起登录”
        SNotificationCenter.getInstance().post("LOGIN_CALLED_UP", "");
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // The DAL logout runs on the UI thread; its completion arrives through the logout listener
        // set in initSDK.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                DALOverSeasSDK.getInstance().doLogout();
            }
        });
    }


    /**
     * Turns the game's pay order into an HTGooglePayInfo and starts a Play purchase, failing right
     * away when sku or type cannot be read.
     */
    @Override
    protected void doPay(SPayOrder payOrder) {
        orderId = payOrder.orderId;
        // The dialog stays up until a pay callback or the validation below closes it.
        showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));
        HTGooglePayInfo info = new HTGooglePayInfo();
        try {
            info.sku = payOrder.jsonSDK.getString("sku");
            // The int type goes through HTGooglePayInfo.PayType.valueOf; a result of null makes
            // the check below fail the payment.
            info.type = HTGooglePayInfo.PayType.valueOf(payOrder.jsonSDK.getInt("type"));
            info.amount = payOrder.jsonSDK.getInt("amount");
            // A missing "jwt" key throws after sku, type and amount are set, so orderNo and userID
            // stay unset and no JWT is stored, yet the purchase can still start.
            String jwt = payOrder.jsonSDK.getString("jwt");
            info.orderNo = orderId;
            // roleInfo must be set before paying, since its roleId becomes the purchase's user id.
            info.userID = roleInfo.roleId;
            if (jwt != null) {
                setJwtBindUid(jwt);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        SLog.i("Google Pay info : mPayInfo = " + info.toString());
        // For example, an order whose jsonSDK lacks "sku" throws on the first read, leaving
        // info.sku null, so the dialog closes and a pay failure is reported.
        if ((info.sku == null) || ("".equals(info.sku)) || (info.type == null)) {
            hideProgressDialog();
            doPayFailure(SErrorPlatform.getPayFailure());
        } else {
            HTGooglePay.getInstance().doPay(info);
        }
    }

    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        Map<String, String> params = super.getCreatePayOrderParams();
        // Adds this channel's "from" tag to whatever the base class puts into the create-order
        // request.
        params.put("from", FROM_GOOGLE);
        return params;
    }

    @Override
    public void doExit() {
        super.doExit();
        // After the base class runs its exit handling, the game is told to exit directly, with no
        // platform exit dialog.
        doGameExit();
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Reports the anti-addiction query as succeeded right away with the fixed value 2, without
        // asking any service.
        doAntiAddictionQuerySuccess(2);
    }

    @Override
    public void setRoleInfo(Map<String, String> infoMap) {
        super.setRoleInfo(infoMap);
        // Asking billing for purchase history makes unconsumed purchases come back through
        // onGooglePayQueryCompleted, which resubmits them to the server.
        HTGooglePay.getInstance().queryHistory();//帮助后台补单
        // Subscribes the device to a Firebase topic named after the role's zone id; the outcome is
        // not acted on.
        FirebaseMessaging.getInstance().subscribeToTopic(roleInfo.zoneId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });


        // A creation event is sent only for a role flagged as new, with "unknown" as userid when
        // no user is logged in.
        if ((roleInfo != null) && roleInfo.isNewRole) {
            HashMap<String, Object> params = new HashMap<>(8);
            params.put("roleLevel", "" + roleInfo.roleLevel);
            params.put("roleId", roleInfo.roleId);
            params.put("roleName", roleInfo.roleName);
            params.put("userid", user == null ? "unknown" : user.userId);
            params.put("serverid", roleInfo.zoneId);
            DALAdvertiseManager.getInstance().onCreateRole(params);

        }

        HashMap<String, Object> params = new HashMap<>(8);
        params.put("uid", user == null ? "unknown" : user.userId);
        // The enter-game event is sent on every setRoleInfo call, including for roles that already
        // existed.
        params.put("serverid", roleInfo != null ? roleInfo.zoneId : "unknown");
        DALAdvertiseManager.getInstance().onEnterGame(params);
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);

        HashMap<String, Object> properties = new HashMap<>();
        // userid and roleid start as "unknown" and are replaced only when the user or role is
        // present.
        properties.put("newLevel", level);//int
        properties.put("userid", "unknown");
        properties.put("roleid", "unknown");

        if (user != null) {
            properties.put("userid", user.userId);
        }
        if (roleInfo != null) {
            properties.put("roleid", roleInfo.roleId);
        }

        // Each level-up sends both a guide-finished and a level event with the same properties.
        DALAdvertiseManager.getInstance().onFinishGuide(mAdjustJsonObject, properties);
        DALAdvertiseManager.getInstance().onLevel(this.getPlatformSDKParams(), properties);

    }

    public void queryDestroyState() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        DALAdvertiseManager.getInstance().onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DALAdvertiseManager.getInstance().onResume(mContext);
    }

    /**
     * Cancelling with true interrupts the advertising-id lookup if it is still running in the
     * background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != task) {
            task.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook results are forwarded only during a Facebook login that has not yet produced a
        // user. An exception from the callback manager becomes a login failure.
        if ((mLoginFrom == LoginFrom.FACEBOOK) && (getUser() == null)) {
            try {
                HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        }

        // Every activity result is also passed to Google sign-in, which relies on mGoogle having
        // been set up in initSDK.
        mGoogle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Platform key for this wrapper, matching the FROM_GOOGLE tag used in payment requests.
     */
    @Override
    public String getPlatformKey() {
        return "google";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "4.2";
    }


    /**
     * Extra parameters attached to core requests. Each one is added only when its value is
     * non-empty, so before the ad id and the FCM token arrive, only appkey can be present.
     */
    @Override
    public Map<String, String> getCustomRequestParams() {

        Map<String, String> params = new HashMap<>();

        String appKey = getPlatformSDKParams().optString("app_key_en", "");
        if (!TextUtils.isEmpty(appKey)) {
            params.put("appkey", appKey);
        }


        if (!TextUtils.isEmpty(advertisingId)) {
            params.put("gaid", advertisingId);
        }

        if (!TextUtils.isEmpty(fcmToken)) {
            params.put("fcm_push_token", fcmToken);
        }
        return params;
    }

    public void logCustomEvent(String key, Map<String, Object> params) {
        // The login channel is added only to the sdk_login_success event and only once a channel
        // is known; params must therefore be a mutable map.
        if ("sdk_login_success".equals(key) && !"".equals(DALDataCenter.getInstance().loginType)) {
            params.put("login_type", DALDataCenter.getInstance().loginType);
        }
        DALAdvertiseManager.getInstance().customEvent(key, params);
    }


    public void bindingEmail() {
        // The binding view opens only when DAL holds a logged-in user; otherwise the call does
        // nothing.
        if (DALDataCenter.getInstance().mUser != null) {
            DALOverSeasSDK.getInstance().showMobileBindingGuideView(DALDataCenter.getInstance().mUser);
        }
    }


    /**
     * The url string is used as an intent action, not as a URI. The analytics event is keyed by
     * that same string and records whether the activity started.
     */
    public void goToSystemSetting(String url) {
        Map<String,Object> params = new HashMap<>();

        try {
            Intent intent = new Intent(url);
            getActivity().startActivity(intent);
            params.put("open_success", true);
        } catch (Exception ex) {
            ex.printStackTrace();
            params.put("open_success",false);
        }
        // 打点：确认是否打开设置功能
        logCustomEvent(url,params);
    }

    /**
     * Both methods use the same DAL call and differ only in the lock status requested or
     * cancelled.
     */
    public void destroyAccount() {
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK);
    }

    public void destroyAccountCancel() {
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
    }

    /**
     * Turns null into "", so every verification parameter is sent as a string.
     */
    private String getSafetyValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * Fetches the advertising id off the UI thread and stores it in onPostExecute. Any lookup
     * exception is printed and yields null.
     */
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getApplicationContext()).getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return id;
        }

        @Override
        protected void onPostExecute(String id) {
            advertisingId = id;
        }
    };
}
