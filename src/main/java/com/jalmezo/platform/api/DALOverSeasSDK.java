package com.jalmezo.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALHttpRequestParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the login platform. Its state (hosts, listeners, user, login options) lives in
 * DALDataCenter. init must run first: the string lookups, the user store and the screens all use
 * the context it keeps.
 */
public class DALOverSeasSDK {

    private static DALOverSeasSDK mInstance;

    private static boolean debugEnable = false;

    /**
     * Screen orientation of the game, kept in DALDataCenter.mDirection for the login screens.
     */
    public enum DALPlatformDirection {
        Portrait, Landscape
    }

    private int mArea;

    public static synchronized DALOverSeasSDK getInstance() {
        if (mInstance == null) {
            mInstance = new DALOverSeasSDK();
        }
        return mInstance;
    }

    /**
     * Keeps the context, direction, app key, channel and language in DALDataCenter, picks the
     * area's hosts unless setApiURL gave them already, and fetches the login options, areas and
     * contact (user/active) into DALDataCenter.mActiveData.
     */
    public void init(Context context, DALPlatformDirection direction, String appKey, String channelId,
                     int area, int language) {
        DALDataCenter dataCenter = DALDataCenter.getInstance();
        dataCenter.mContext = context;
        dataCenter.mDirection = direction;
        dataCenter.mAppKey = appKey;
        dataCenter.mChannelId = channelId;
        dataCenter.initHost(area);
        dataCenter.setLanguage(language);
        mArea = area;
        requestActive(null);
    }

    /**
     * Opens the login screens; their result goes to listener. When the login options are not
     * there yet (the fetch at init failed or has not answered), they are fetched first and the
     * screens open once the server answered, either way.
     */
    public void doLogin(DALLoginListener listener) {
        DALDataCenter.getInstance().mLoginListener = listener;
        if (DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
            requestActive(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(DALDataCenter.getInstance().mContext, DALPlatformLoginActivity.class));
                }
            });
        } else {
            startActivity(new Intent(DALDataCenter.getInstance().mContext, DALPlatformLoginActivity.class));
        }
    }

    /**
     * Clears the current user and its login type, then tells the logout listener.
     */
    public void doLogout() {
        DALDataCenter dataCenter = DALDataCenter.getInstance();
        dataCenter.mUser = null;
        dataCenter.loginType = "";
        if (dataCenter.mLogoutListener != null) {
            dataCenter.mLogoutListener.onLogoutCompleted();
        }
    }

    public void setApiURL(String apiURL, String payURL) {
        DALDataCenter.getInstance().setApiURL(apiURL);
        DALDataCenter.getInstance().setPayURL(payURL);
    }

    public void setSpareURLs(String[] spareApiURLs, String[] sparePayURLs) {
        DALDataCenter.getInstance().setSpareApiURLs(spareApiURLs);
        DALDataCenter.getInstance().setSparePayURLs(sparePayURLs);
    }

    public void setLoginListener(DALLoginListener listener) {
        DALDataCenter.getInstance().mLoginListener = listener;
    }

    public void setLogoutListener(DALLogoutListener listener) {
        DALDataCenter.getInstance().mLogoutListener = listener;
    }

    public void setDestroyStateListener(DALQueryDestroyStateListener listener) {
        DALDataCenter.getInstance().mDestroyStateListener = listener;
    }

    public static void setThirdPartyLoginListener(DALThirdPartyLoginListener listener) {
        DALDataCenter.getInstance().mThirdPartyLoginListener = listener;
    }

    /**
     * In debug mode the server's replies are logged too (with
     * setLogEnable on).
     */
    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setLogEnable(boolean enable) {
        DALLog.setEnable(enable);
    }

    /**
     * Opens the phone/email binding screens for user. "third" tells them whether the user came
     * from a Google or Facebook login.
     */
    public void showMobileBindingGuideView(DALUser user) {
        Intent intent = new Intent(DALDataCenter.getInstance().mContext, DALPhoneNumBindingActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("third", "1".equals(user.isThird));
        startActivity(intent);
    }

    /**
     * Asks the server to lock the current user's account for deletion (user/destroy) or to cancel
     * the lock (user/destroycancel). The new state goes to the destroy state listener; a refusal
     * or a failure is shown as a toast.
     */
    public void destroyAccount(DALAccountLockStatus status) {
        final DALDataCenter dataCenter = DALDataCenter.getInstance();
        DALUser user = dataCenter.mUser;
        if (user == null) {
            DALUtils.doShowToast(dataCenter.mContext, DALError.getNotLoginError().message);
            return;
        }
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("uid", user.userId);
        params.put("token", user.token);
        params.put("appkey", dataCenter.mAppKey);
        String path = status == DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK ? "user/destroy" : "user/destroycancel";
        new DataParser().post(dataCenter.getApiURL() + path, params, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity httpEntity) {
                if (httpEntity.isCompleted) {
                    JSONObject data = (JSONObject) httpEntity.object;
                    nextStepAfterLogin(DALJSONHelper.getInt(data, "islock"),
                            data == null ? 0L : data.optLong("lock_time", 0L));
                } else {
                    DALUtils.doShowToast(dataCenter.mContext, httpEntity.message);
                }
            }

            @Override
            public void onFailed(DALError error) {
                DALUtils.doShowToast(dataCenter.mContext, error.message);
            }
        });
    }

    /**
     * Called once the game server has verified a login: hands its account lock state (islock,
     * lock_time) to the destroy state listener.
     */
    public void nextStepAfterLogin(int lockResult, Long lockTime) {
        DALQueryDestroyStateListener listener = DALDataCenter.getInstance().mDestroyStateListener;
        if (listener != null) {
            listener.onQueryCompleted(lockResult, lockTime);
        }
    }

    /**
     * Fetches the login options into DALDataCenter.mActiveData (kept as it was when the request
     * fails), then runs next, if any, on the main thread.
     */
    private void requestActive(final Runnable next) {
        final DALDataCenter dataCenter = DALDataCenter.getInstance();
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("appkey", dataCenter.mAppKey);
        params.put("channel", dataCenter.mChannelId);
        params.put("area", String.valueOf(mArea));
        params.put("lang", dataCenter.mLanguage);
        new DataParser().post(dataCenter.getApiURL() + "user/active", params, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity httpEntity) {
                if (httpEntity.isCompleted && httpEntity.object != null) {
                    dataCenter.mActiveData = httpEntity.object.toString();
                } else {
                    DALLog.e("user/active refused: " + httpEntity.message);
                }
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFailed(DALError error) {
                DALLog.e("user/active failed: " + error.message);
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * Starts a platform screen from the kept context, in a new task when it is not an activity.
     */
    private void startActivity(Intent intent) {
        Context context = DALDataCenter.getInstance().mContext;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets mHttpEntity.object to the reply's data object (null when absent) on success.
     */
    private static class DataParser extends DALHttpRequestParser {
        @Override
        protected void onParse(JSONObject response) {
            super.onParse(response);
            if (mHttpEntity.isCompleted) {
                mHttpEntity.object = DALJSONHelper.getJSONObject(response, "data");
            }
        }
    }
}
