// Stand-in for the Google billing wrapper's listener (Play Billing is not rebuilt).
package com.s.google;

import com.android.billingclient.api.Purchase;
import com.s.core.entity.SError;

public interface HTGooglePayListener {
    void onHTGooglePayCompleted(Purchase purchase);

    void onHTGooglePayFailed(SError error);

    void onGooglePayQueryCompleted(Purchase purchase);

    void onSubscribeSuccess();
}
