package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

/**
 * Answer of a login platform request, delivered on the main thread through DALHandler.
 * onCompleted means the server answered with JSON; httpEntity.isCompleted tells whether it
 * accepted the request. onFailed means no usable answer (network, HTTP status or non-JSON).
 */
public interface DALRequestListener {

    void onCompleted(DALHttpEntity httpEntity);

    void onFailed(DALError error);
}
