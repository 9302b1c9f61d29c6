package com.s.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.entity.SAppInfo;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Process-wide SDK state: app info, server URLs, switches and UI settings. Filled by SpadeSDK's
 * setters and init, and by the replies of the init and login requests.
 */
public final class SDataCenter {

    private static final String PLATFORM_SDK_PARAMS_FILE = "platform_sdk_params.json";

    private static SDataCenter sInstance;

    private SAppInfo appInfo;           /** 应用信息，SpadeSDK.init设置 */
    private String apiURL;              /** API服务器地址，以"/"结尾 */
    private String[] spareURLs = new String[0];    /** 备用服务器地址 */
    private int spareURLIndex;          /** 下一个要用的备用地址下标 */
    private boolean isApiUrlChanged;    /** 已切换到备用地址，切换后第一次成功请求时上报网络 */
    private boolean isUseSpareURL;      /** init请求返回的use_spare_url */
    private boolean isNetReportEnabled; /** init请求返回的network_report_enable */
    private boolean isScreenShotEnabled;/** 登录返回的screen_shot_enable */
    private boolean isDebug;
    private boolean isOverseas;
    private int certificationColor;     /** 实名认证弹窗颜色 */
    private int dialogMainColor;        /** 弹窗主颜色，0为默认 */
    private String privacyUrl;          /** 用户协议地址 */
    private String policyUrl;           /** 隐私协议地址 */
    private int protocolVersion;        /** 协议版本，0表示不区分版本 */
    private JSONObject platformSDKParams;

    /**
     * Listens for the login reply's screen-shot switch (SLoginVerify posts it as an Integer).
     */
    private SDataCenter() {
        SNotificationCenter.getInstance().add("SCREEN_SHOT_NOTIFICATION", new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                isScreenShotEnabled = "1".equals(String.valueOf(notification.userObject));
            }
        });
    }

    public static SDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    public SAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    /**
     * Never null; an empty array when no spare URL is set.
     */
    public String[] getSpareURLs() {
        return spareURLs;
    }

    /**
     * A null array is kept as an empty one. A new list starts again at its first URL.
     */
    public void setSpareURLs(String[] spareURLs) {
        this.spareURLs = spareURLs == null ? new String[0] : spareURLs;
        this.spareURLIndex = 0;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isApiUrlChanged() {
        return isApiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        isApiUrlChanged = apiUrlChanged;
    }

    public boolean isUseSpareURL() {
        return isUseSpareURL;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        isUseSpareURL = useSpareURL;
    }

    public boolean isNetReportEnabled() {
        return isNetReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        isNetReportEnabled = netReportEnabled;
    }

    /**
     * False until a login reply says screen_shot_enable 1.
     */
    public boolean isScreenShotEnabled() {
        return isScreenShotEnabled;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isOverseas() {
        return isOverseas;
    }

    public void setOverseas(boolean overseas) {
        isOverseas = overseas;
    }

    public void setCertificationColor(int certificationColor) {
        this.certificationColor = certificationColor;
    }

    public int getDialogMainColor() {
        return dialogMainColor;
    }

    public void setDialogMainColor(int dialogMainColor) {
        this.dialogMainColor = dialogMainColor;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * The protocol dialog comes before login once both protocol URLs are set (setProtocols).
     */
    public boolean isShowProtocolDialog() {
        return !TextUtils.isEmpty(privacyUrl) && !TextUtils.isEmpty(policyUrl);
    }

    /**
     * The "lang" request field for the app info's language id (the ids of SLanguage). Without
     * app info, or for an id without its own code, "zh-cn".
     */
    public String getLanguageString() {
        int language = appInfo == null ? 0 : appInfo.language;
        switch (language) {
            case 1:
                return "zh-tw";
            case 2:
                return "en";
            case 3:
                return "th";
            case 4:
                return "ko";
            case 5:
                return "fr";
            case 6:
                return "de";
            case 7:
                return "es";
            case 8:
                return "in";
            case 10:
                return "ja";
            default:
                return "zh-cn";
        }
    }

    /**
     * The JSON object in the asset platform_sdk_params.json, read once and then shared. A missing
     * or unreadable asset gives an empty object (cached as well, unless context is null).
     */
    public JSONObject getPlatformSDKParams(Context context) {
        if (platformSDKParams != null) {
            return platformSDKParams;
        }
        if (context == null) {
            return new JSONObject();
        }
        JSONObject params;
        InputStream is = null;
        try {
            is = context.getAssets().open(PLATFORM_SDK_PARAMS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int num;
            while ((num = is.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
            params = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            SLog.e("读取" + PLATFORM_SDK_PARAMS_FILE + "失败: " + e);
            params = new JSONObject();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
            }
        }
        platformSDKParams = params;
        return platformSDKParams;
    }
}
