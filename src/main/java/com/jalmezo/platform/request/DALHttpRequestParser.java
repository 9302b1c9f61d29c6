package com.jalmezo.platform.request;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.notification.DALNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts form fields to a login platform URL and parses the reply
 * {"code":0,"msg":"text","data":{...}} into mHttpEntity. Subclasses extend onParse to set
 * mHttpEntity.object from data. onParse runs on the network thread; the listener is answered on
 * the main thread through DALHandler: onCompleted(mHttpEntity) for any JSON reply, onFailed for a
 * network error, an HTTP error status or a reply that is not JSON.
 */
public abstract class DALHttpRequestParser {

    private static final int TIMEOUT_SECONDS = 30;

    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    protected DALHttpEntity mHttpEntity;

    /**
     * Posts params (null values are left out) to url. One parser serves one request.
     */
    public void post(final String url, Map<String, String> params, DALRequestListener listener) {
        final DALHandler handler = new DALHandler(listener);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        DALLog.d("POST " + url);
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        OK_HTTP_CLIENT.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                DALLog.e("request failed: " + url + " " + e.getMessage());
                useSpareURL(url);
                handler.onFailed(DALError.getNetworkError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        DALLog.e("request failed: " + url + " HTTP " + response.code());
                        useSpareURL(url);
                        handler.onFailed(DALError.getNetworkError("HTTP " + response.code()));
                        return;
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    handler.onFailed(DALError.getNetworkError(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (DALOverSeasSDK.isDebugEnable()) {
                    DALLog.d("reply " + url + " " + body);
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    handler.onFailed(DALError.getDataError());
                    return;
                }
                onParse(json);
                handler.onCompleted(mHttpEntity);
            }
        });
    }

    /**
     * Fills mHttpEntity from the reply's code and msg. Subclasses call this first.
     */
    protected void onParse(JSONObject response) {
        mHttpEntity = new DALHttpEntity();
        mHttpEntity.code = DALJSONHelper.getInt(response, "code", -1);
        mHttpEntity.isCompleted = mHttpEntity.code == 0;
        mHttpEntity.message = DALJSONHelper.getString(response, "msg");
    }

    /**
     * When the spare hosts are in use (DALDataCenter.setUseSpareURL) and a request to the current
     * API host failed, moves the API host to the next spare one and posts spare_url_changed with
     * its index, which the platform plugin copies to the core SDK.
     */
    private static void useSpareURL(String url) {
        DALDataCenter dataCenter = DALDataCenter.getInstance();
        String[] spareURLs = dataCenter.getSpareApiURLs();
        String apiURL = dataCenter.getApiURL();
        if (!dataCenter.isUseSpareURL() || spareURLs == null || apiURL == null || !url.startsWith(apiURL)) {
            return;
        }
        int index = dataCenter.getSpareApiURLIndex();
        if (index < spareURLs.length) {
            dataCenter.setApiUrlChanged(true);
            dataCenter.setApiURL(spareURLs[index]);
            dataCenter.setSpareApiURLIndex(index + 1);
            DALNotificationCenter.getInstance().postNotification(dataCenter.KEY_SPARE_URL_CHANGED, index);
        }
    }
}
