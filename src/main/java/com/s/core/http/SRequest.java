/*
 * Holds what is needed to send a request again (method, URL, params and listener); asyncExecute
 * re-issues it through SHttpUtils.
 */
package com.s.core.http;

import java.util.Map;

public class SRequest {

    public int method; /** 请求方式: GET或者POST */
    public String url; /** 请求URL */
    public Map<String, String> params; /** 请求参数 */
    public SRequestListener listener; /** 请求回调 */

    public SRequest() {}

    public SRequest(int method, String url, Map<String, String> params, SRequestListener listener) {

        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void asyncExecute() {

        // Method values other than GET and POST send nothing.
        switch (method) {

            case SHttpUtils.GET:
                SHttpUtils.doGetRequest(url, listener);
                break;
            case SHttpUtils.POST:
                SHttpUtils.doPostRequest(url, params, listener);
                break;
        }
    }

    /**
     * Affects only later asyncExecute calls. A call already enqueued keeps the listener it
     * captured.
     */
    public void clearListener() {
        listener = null;
    }
}
