/*
 * Wraps an SRequestListener in a main-looper Handler so network code on any thread can report a
 * result. Each call posts a Runnable, so the listener runs later on the main thread, in posting
 * order.
 */
package com.s.core.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a request result from the network thread to its listener on the main thread.
 */
public final class SHandler extends Handler {

    private final SRequestListener listener;

    public SHandler(SRequestListener listener) {
        // Uses the main looper whatever thread constructs it.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void onSuccess(final String response) {
        post(new Runnable() {
            @Override
            public void run() {
                // Without a listener, the result is dropped.
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    public void onFailure(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(code, message);
                }
            }
        });
    }
}
