/*
 * Passes request results from any thread to a DALRequestListener on the main thread. The
 * constructor binds the handler to the main Looper, so each onCompleted or onFailed call posts a
 * Runnable that runs there later, in posting order; with a null listener both methods do nothing
 * and the result is dropped.
 */
package com.jalmezo.platform.request;

import android.os.Handler;
import android.os.Looper;

import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

public class DALHandler extends Handler {

    private final DALRequestListener listener;

    public DALHandler(DALRequestListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void onCompleted(final DALHttpEntity httpEntity) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(httpEntity);
                }
            });
        }
    }

    public void onFailed(final DALError error) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(error);
                }
            });
        }
    }
}
