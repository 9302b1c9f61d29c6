package org.ixbetra.SDK;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the device info SDK. The request runs on its own thread and only the
 * response code is handed back.
 */
public class IxbetraHttp {

    private static final String TAG = "[IxbetraSDK]";

    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Receives the HTTP response code, or -1 when no response arrived (bad URL, no connection,
     * timeout). It is called on the request thread.
     */
    public interface ResponseCallback {
        void onResponse(int code);
    }

    /**
     * Sends a GET to url off the main thread and passes the response code to callback.
     */
    public static void RequestHttp(final String url, final ResponseCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                int code = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    code = connection.getResponseCode();
                } catch (IOException e) {
                    Log.e(TAG, "RequestHttp failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    callback.onResponse(code);
                }
            }
        };
        thread.start();
    }
}
