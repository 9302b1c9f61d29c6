// Stand-in for the AppsFlyer SDK's AppsFlyerLib (an AAR that Maven cannot put on the class path):
// records the settings and events it is given instead of sending them; its UID is made locally.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static AppsFlyerLib instance;

    /**
     * Every logged event, oldest first, each as {name, values}.
     */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    public volatile String devKey;
    public volatile AppsFlyerConversionListener conversionListener;
    public volatile String customerUserId;
    public volatile boolean collectAndroidId;
    public volatile int minTimeBetweenSessions;
    public volatile boolean started;
    private final String appsFlyerUid = UUID.randomUUID().toString();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Object[]{eventName, eventValues});
        Log.d("AppsFlyerLib", "logEvent " + eventName + " " + eventValues);
    }
}
