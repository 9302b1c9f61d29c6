/*
 * Application base that, at process start, gives the application context to IxbetraSDK, loads the
 * platform SDK parameters into a static field and passes them to the advertise manager's init. It
 * also pins the font scale at 1, so text ignores the user's system font size setting.
 */
package com.s.plugin.platform;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.play.core.splitcompat.SplitCompatApplication;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.s.core.common.SDataCenter;

import org.json.JSONObject;

/**
 * Application base class that initializes the advertise SDK and keeps the
 * font scale fixed at 1 regardless of the system setting.
 */
public class SPlatformApplication extends SplitCompatApplication {

    public static JSONObject platformSDKParams;

    @Override
    public void onCreate() {
        super.onCreate();
        org.ixbetra.SDK.IxbetraSDK.mCtx = getApplicationContext();
        platformSDKParams = SDataCenter.getInstance().getPlatformSDKParams(this);
        DALAdvertiseManager.getInstance().applicationInit(getApplicationContext(), platformSDKParams);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // The configuration is rewritten only when the scale differs, so later calls usually just
        // compare.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
