package org.ixbetra.SDK.activity;

import android.app.Activity;

import com.s.core.common.SUtils;

/**
 * Opens pages of the device info SDK's users inside the app.
 */
public class ActivityUtils {

    /**
     * Opens url in the app's web page activity (SWebActivity). With finish true the calling
     * activity is closed afterwards.
     */
    public static void startActivity(Activity activity, String url, boolean finish) {
        SUtils.openWebView(activity, url);
        if (finish) {
            activity.finish();
        }
    }
}
