/*
 * Builds token-bearing query or form requests for the SDK's API and sends them asynchronously
 * through one shared OkHttp client. requestWithPath composes the endpoint URL; request adds app,
 * device and platform fields plus a time-stamped token. doGetRequest or doPostRequest then
 * enqueues the call and routes results to an SHandler built around the caller's listener. Failed
 * calls against the current API URL move the shared SDataCenter to the next spare URL. The first
 * later success on that URL reports it and clears the changed flag.
 */
package com.s.core.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevel.framework.SpadeSDK;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.notification.SNotificationCenter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class SHttpUtils {

    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * In seconds, applied separately to connect, read and write on the shared client.
     */
    public static final int TIMEOUT_INTERVAL = 30;

    /**
     * One static client, so every request shares its connection pool and dispatcher. The
     * interceptor logs the wall-clock time spent in chain.proceed for each call.
     */
    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    long t1 = System.currentTimeMillis();
                    Response response = chain.proceed(request);
                    long t2 = System.currentTimeMillis();
                    SLog.i(" \n Request Total Time = " + (t2 - t1) + "ms");
                    return response;
                }
            })
            .build();

    /**
     * The URL is the API URL, then the short name, "/", the path, "/" and the platform key. No
     * separator is added after the API URL, so it must end with one. For example, API URL A, short
     * name g, path login and key k give A followed by g/login/k. Throws RuntimeException when no
     * SBasePluginPlatform plugin is registered.
     */
    public static SRequest requestWithPath(Context context, int requestMode, String path, Map<String, String> param, SRequestListener listener, boolean isNeedVerify) {

        SBasePluginPlatform platform = (SBasePluginPlatform)
                SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
        if (platform == null) throw new RuntimeException("获取平台实例为空");
        String requestURL = SDataCenter.getInstance().getApiURL() + SDataCenter.getInstance().getAppInfo().shortName + "/" + path + "/" + platform.getPlatformKey();
        return request(context, requestMode, requestURL, param, listener, isNeedVerify);
    }

    /**
     * Same as above with isNeedVerify true, so the app and device fields are attached.
     */
    public static SRequest requestWithPath(Context context, int requestMode, String path, Map<String, String> param, SRequestListener listener) {

        return requestWithPath(context, requestMode, path, param, listener, true);
    }

    public static SRequest request(Context context, int requestMode, String requestURL, SRequestListener listener) {

        return request(context, requestMode, requestURL, listener, true);
    }

    public static SRequest request(Context context, int requestMode, String requestURL, SRequestListener listener, boolean isNeedVerify) {

        return request(context, requestMode, requestURL, null, listener, isNeedVerify);
    }

    public static SRequest request(Context context, int requestMode, String requestURL, Map<String, String> param, SRequestListener listener) {

        return request(context, requestMode, requestURL, param, listener, true);
    }

    /**
     * With isNeedVerify false, only stime and stoken are added to the caller's params. Otherwise
     * app, platform, SDK, device, network and locale fields and the platform's custom params are
     * added first. requestMode GET sends everything as query parameters; any other value, not just
     * POST, sends a form body.
     */
    public static SRequest request(Context context, int requestMode, String requestURL, Map<String, String> param, SRequestListener listener, boolean isNeedVerify) {

        SMap requestParam = new SMap(param);
        SPackageInfoHelper infoTool = null;
        if (isNeedVerify) {

            infoTool = new SPackageInfoHelper(context);
            requestParam.put("vcode", "" + infoTool.getVersionCode());
            requestParam.put("vname", infoTool.getVersionName());
            requestParam.put("app_identifier", infoTool.getPackageName());
            requestParam.put("app_name", infoTool.getAppName());
            requestParam.put("chid", infoTool.attainChannelFromMETAINF());
            SBasePluginPlatform platform = (SBasePluginPlatform)
                    SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
            if (platform == null) throw new RuntimeException("获取平台实例为空");
            requestParam.put("vcc", platform.getPlatformSDKVersion());
            requestParam.put("vhc", SConsts.getSDKVersion());
            requestParam.put("os_platform", SConsts.getSDKPlatfrom());

            SDevicesHelper devicesTool = new SDevicesHelper(context);
            String imeiOrOaid = devicesTool.getDevicesId();
            // On API 28 (Android 9) and later, outside overseas mode, the OAID replaces the device
            // id. The chosen value is sent as both imei and udid.
            if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                imeiOrOaid = devicesTool.getOAID();
            requestParam.put("imei", imeiOrOaid);
            requestParam.put("udid", imeiOrOaid);
            if (!TextUtils.isEmpty(devicesTool.getAAID()))
                requestParam.put("aaid", devicesTool.getAAID());
            if (!TextUtils.isEmpty(devicesTool.getVAID()))
                requestParam.put("vaid", devicesTool.getVAID());
            requestParam.put("mac", devicesTool.getMacAddress());
            requestParam.put("device", Build.MODEL);
            requestParam.put("os_platform", SConsts.getSDKPlatfrom());
            requestParam.put("os_vname", Build.VERSION.RELEASE);
            requestParam.put("os_vcode", "" + Build.VERSION.SDK_INT);
            requestParam.put("resolution", devicesTool.getScreenResolution("*"));
            requestParam.put("net_env", devicesTool.getNetworkType());
            requestParam.put("net_market", devicesTool.getSubscriberId());
            requestParam.put("os_brand", Build.BRAND);
            requestParam.put("android_id", devicesTool.getAndroidId());
            requestParam.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0");
            requestParam.put("lang", SDataCenter.getInstance().getLanguageString());

            // Custom platform params are merged after the built-in fields and before stime, so
            // they are part of the token input.
            Map<String, String> customParams = platform.getCustomRequestParams();
            requestParam.putAll(customParams);
        }

        // stime must be in the map before the token is computed, because it is part of the hashed
        // parameter string. stoken is put only after that string is built, so it is not hashed
        // itself. The token is MD5 of the parameter string followed by MD5 of short name plus
        // stime.
        String stime = "" + System.currentTimeMillis();
        requestParam.put("stime", stime);
        requestParam.put("stoken", SUtils.getMD5(new SMap(requestParam.getTreeMap()).toHttpDecodeString()
                + SUtils.getMD5(SDataCenter.getInstance().getAppInfo().shortName + stime)));

        SLog.d(" \n " + (GET == requestMode ? "GET:" : "POST:") + "\n " + requestURL + "?" + requestParam.toHttpDecodeString());
        switch (requestMode) {

            case GET:
                // HttpUrl.get throws IllegalArgumentException for a malformed URL, and that
                // propagates to the caller before anything is sent.
                HttpUrl.Builder urlBuilder = HttpUrl.get(requestURL).newBuilder();
                Map<String, String> query = requestParam.getMap();
                for (Map.Entry<String, String> entry : query.entrySet()) {

                    // Entries with a null key or value are left out of the query. doPostRequest
                    // applies the same rule to form fields.
                    if (entry.getKey() != null && entry.getValue() != null)
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return doGetRequest(urlBuilder.build().toString(), listener);
            case POST:
            default:
                // Any requestMode other than GET lands here; for example, 3 is sent as POST.
                return doPostRequest(requestURL, requestParam.getMap(), listener);
        }
    }

    /**
     * Enqueues the form POST and returns at once; the callbacks run later on an OkHttp worker
     * thread. The returned SRequest keeps the final URL and params, so asyncExecute on it re-sends
     * the same stime and stoken.
     */
    public static SRequest doPostRequest(final String requestURL, final Map<String, String> params, final SRequestListener listener) {

        final SHandler handler = new SHandler(listener);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {

            for (String key : params.keySet()) {

                if (key != null && params.get(key) != null)
                    formBuilder.add(key, params.get(key));
            }
        }
        FormBody body = formBuilder.build();
        Request request = new Request.Builder().url(requestURL).post(body).build();
        Call call = OK_HTTP_CLIENT.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // A transport failure reports call.hashCode() in place of a status code. It always
                // tries a spare URL, even with no listener.
                String errorMessage = e.getMessage();
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s" + "\n", requestURL, errorMessage));
                if (listener != null)
                    handler.onFailure(call.hashCode(), errorMessage);
                useSpareUrl(requestURL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // With no listener the response is only closed: no logging, no spare-URL switch
                // and no network report.
                if (listener != null) {

                    if (response.isSuccessful()) {

                        // The body can be read only once, so the string is kept for both the log
                        // and the handler.
                        String responseJsonString = response.body().string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s",
                                requestURL, response.code(), responseJsonString));
                        handler.onSuccess(responseJsonString);
                        // This reports once per switch. After useSpareUrl sets the changed flag,
                        // the first successful request whose URL contains the current API URL
                        // reports it and clears the flag.
                        if (SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(requestURL) && requestURL.contains(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            SDataCenter.getInstance().setApiUrlChanged(false);
                        }
                    } else {
                    	
                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s",
                                requestURL, response.code(), response.message()));
                        // HTTP errors pass the status code, for example 500, whereas transport
                        // failures pass the call hash.
                        handler.onFailure(response.code(), response.message());
                        useSpareUrl(requestURL);
                    }
                }
                // Closed on every path, so the connection goes back to the pool.
                response.close();
            }
        });
        return new SRequest(POST, requestURL, params, listener);
    }

    /**
     * Same flow as doPostRequest, for a URL that already carries its query. The returned SRequest
     * holds no params because they live in the URL, so re-executing it repeats the same stime and
     * stoken.
     */
    public static SRequest doGetRequest(final String requestURL, final SRequestListener listener) {

        final SHandler handler = new SHandler(listener);
        Request request = new Request.Builder().url(requestURL).get().build();
        Call call = OK_HTTP_CLIENT.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                String errorMessage = e.getMessage();
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s" + "\n", requestURL, errorMessage));
                if (listener != null)
                    handler.onFailure(call.hashCode(), errorMessage);
                useSpareUrl(requestURL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (listener != null) {

                    if (response.isSuccessful()) {

                        String responseJsonString = response.body().string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s",
                                requestURL, response.code(), responseJsonString));
                        handler.onSuccess(responseJsonString);
                        if (SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(requestURL) && requestURL.contains(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            SDataCenter.getInstance().setApiUrlChanged(false);
                        }
                    } else {

                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s",
                                requestURL, response.code(), response.message()));
                        handler.onFailure(response.code(), response.message());
                        useSpareUrl(requestURL);
                    }
                }
                response.close();
            }
        });
        return new SRequest(GET, requestURL, null, listener);
    }

	/**
	 * Synchronized so that concurrent failure callbacks advance the index one at a time. Only a
	 * URL starting with the current API URL triggers a switch, so late failures from calls sent to
	 * an abandoned URL don't skip spares. Example: spares S0 and S1, index 0. A failure on A sets
	 * the API URL to S0 and the index to 1, and posts spare_url_changed with 0. A failure on S0
	 * moves to S1 and index 2. After that the index equals the length and nothing changes.
	 */
	private static synchronized void useSpareUrl(String requestUrl) {
		try {
			if ( SDataCenter.getInstance().getSpareURLs() != null && SDataCenter.getInstance().getSpareURLs().length > 0 && requestUrl.startsWith(SDataCenter.getInstance().getApiURL()) ) {
				 
				 int index = SDataCenter.getInstance().getSpareURLIndex();
				 if ( SDataCenter.getInstance().getSpareURLs().length > 0 && index < SDataCenter.getInstance().getSpareURLs().length ) {	
					 
					 SDataCenter.getInstance().setApiUrlChanged( true );
					 SDataCenter.getInstance().setApiURL( SDataCenter.getInstance().getSpareURLs()[ index ]);
					 SNotificationCenter.getInstance().post("spare_url_changed", index);
					 SDataCenter.getInstance().setSpareURLIndex(index + 1);
				 } 
			 }
		}catch (Exception e) {
			// Any exception, such as from a null requestUrl, is printed and swallowed, so the
			// calling callback carries on.
			e.printStackTrace();
		}
	}
    
}
