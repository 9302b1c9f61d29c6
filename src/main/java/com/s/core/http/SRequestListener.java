package com.s.core.http;

/**
 * Result of an SHttpUtils request, delivered on the main thread.
 */
public interface SRequestListener {

    /**
     * The body of an HTTP 2xx reply.
     */
    void onSuccess(String response);

    /**
     * An HTTP error status with its message, or a call id with the transport error's message.
     */
    void onFailure(int code, String message);
}
