/*
 * Callback pair for an order request: an SPayOrder on success, or an SError on failure.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

/**
 * Outcome of SPayOrderHandler's order request.
 */
public interface SCreatePayOrderListener {

    void onCreatePayOrderSuccess(SPayOrder payOrder);

    void onCreatePayOrderFailure(SError error);
}
