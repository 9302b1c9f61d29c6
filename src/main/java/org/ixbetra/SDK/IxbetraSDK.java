package org.ixbetra.SDK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Holds the application context of the device info SDK and runs its messages on the main thread.
 */
public class IxbetraSDK {

    /**
     * Application context, set once when the app starts (SPlatformApplication.onCreate).
     * IxbetraCollector and IxbetraLocalStorage read it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mCtx;

    /** what=1: the device info was not accepted, so IxbetraCollector schedules a resend. */
    static final int MSG_RESEND_INFO = 1;

    private static Handler mHandler;

    /**
     * Posts the message to the main looper. Safe to call from any thread.
     */
    public static synchronized void sendMessage(Message message) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_RESEND_INFO) {
                        IxbetraCollector.resendInfo();
                    }
                }
            };
        }
        mHandler.sendMessage(message);
    }
}
