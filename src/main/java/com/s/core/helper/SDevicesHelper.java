package com.s.core.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device identifiers and state for request parameters. Every getter catches its own failures and
 * then answers "" (or the documented fallback), so a missing permission never stops a request.
 */
public final class SDevicesHelper {

    private static final String SP_NAME = "s_sdk_data";
    private static final String KEY_GUID = "device_guid";

    private Context mContext;

    public SDevicesHelper(Context context) {

        mContext = context;
    }

    /**
     * IMEI where the system still gives it to apps (READ_PHONE_STATE granted, below Android 10);
     * otherwise the Android ID, and the stored GUID if that is empty too.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDevicesId() {

        String deviceId = null;
        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermission(Manifest.permission.READ_PHONE_STATE)) {

                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                    deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId))
            deviceId = getAndroidId();
        if (TextUtils.isEmpty(deviceId))
            deviceId = getGuid();
        return deviceId;
    }

    /**
     * No OAID provider (MSA) is bundled, so the OAID slot carries the device id instead.
     */
    public String getOAID() {

        return getDevicesId();
    }

    /**
     * No MSA provider is bundled, so there is no AAID; callers skip the parameter when empty.
     */
    public String getAAID() {

        return "";
    }

    /**
     * No MSA provider is bundled, so there is no VAID; callers skip the parameter when empty.
     */
    public String getVAID() {

        return "";
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {

        try {

            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A random id made on first use and kept in the SDK preferences, so it stays the same for this
     * installation.
     */
    public String getGuid() {

        try {

            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String guid = sp.getString(KEY_GUID, null);
            if (TextUtils.isEmpty(guid)) {

                guid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_GUID, guid).commit();
            }
            return guid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hardware address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff"; "" when the system
     * does not expose it.
     */
    public String getMacAddress() {

        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {

                if (!"wlan0".equalsIgnoreCase(ni.getName()))
                    continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0)
                    return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {

                    if (sb.length() > 0)
                        sb.append(":");
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Full screen size in pixels, width first, e.g. getScreenResolution("*") gives "1080*2340".
     */
    public String getScreenResolution(String separator) {

        try {

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null)
                wm.getDefaultDisplay().getRealMetrics(dm);
            else
                dm = mContext.getResources().getDisplayMetrics();
            return dm.widthPixels + separator + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (mobile of unknown class), "ETHERNET", "OTHER", or
     * "NONE" without an active connection.
     */
    @SuppressLint("MissingPermission")
    public String getNetworkType() {

        try {

            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected())
                return "NONE";
            switch (info.getType()) {

                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ETHERNET";
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileClass(info.getSubtype());
                default:
                    return "OTHER";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NONE";
    }

    private String getMobileClass(int subtype) {

        switch (subtype) {

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * IMSI where the system still gives it to apps (READ_PHONE_STATE granted, below Android 10);
     * otherwise the SIM operator code (MCC+MNC, the IMSI's prefix), "" without a SIM.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId() {

        try {

            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return "";
            String subscriberId = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermission(Manifest.permission.READ_PHONE_STATE))
                subscriberId = tm.getSubscriberId();
            if (TextUtils.isEmpty(subscriberId))
                subscriberId = tm.getSimOperator();
            return subscriberId != null ? subscriberId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean hasPermission(String permission) {

        return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
