// Stand-in for the Google billing wrapper (Play Billing is not rebuilt): every purchase asks the
// Store hook, whose default answers unpaid, so the pay listener's failure path runs and the
// purchase-history query finds nothing. Only tests install a paying Store.
package com.s.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.s.core.entity.SError;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HTGooglePay {

    /**
     * Where purchases are paid for.
     */
    public interface Store {
        /**
         * The purchase of the item, or null when it is not paid for.
         */
        Purchase pay(HTGooglePayInfo info);

        /**
         * Purchases paid for earlier; those consumed since are skipped.
         */
        default List<Purchase> queryPurchases() {
            return Collections.emptyList();
        }
    }

    /**
     * Pays for nothing and has no earlier purchases.
     */
    public static final Store UNPAID = info -> null;

    public static volatile Store store = UNPAID;

    private static final int ERROR_NOT_PAID = 1;
    private static HTGooglePay instance;

    private final Set<String> consumedTokens = Collections.synchronizedSet(new HashSet<String>());
    private HTGooglePayListener listener;

    private HTGooglePay() {
    }

    public static synchronized HTGooglePay getInstance() {
        if (instance == null) {
            instance = new HTGooglePay();
        }
        return instance;
    }

    public void init(Context context, HTGooglePayListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread: completed with the store's purchase, or failed when unpaid.
     */
    public void doPay(HTGooglePayInfo info) {
        final HTGooglePayListener payListener = listener;
        if (payListener == null) {
            return;
        }
        final Purchase purchase = store.pay(info);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (purchase == null) {
                payListener.onHTGooglePayFailed(new SError(ERROR_NOT_PAID, "The purchase was not paid for."));
            } else {
                payListener.onHTGooglePayCompleted(purchase);
            }
        });
    }

    /**
     * Reports each earlier purchase that is not consumed yet, on the main thread.
     */
    public void queryHistory() {
        final HTGooglePayListener payListener = listener;
        if (payListener == null) {
            return;
        }
        for (final Purchase purchase : store.queryPurchases()) {
            if (!consumedTokens.contains(purchase.getPurchaseToken())) {
                new Handler(Looper.getMainLooper()).post(() -> payListener.onGooglePayQueryCompleted(purchase));
            }
        }
    }

    public void consume(Purchase purchase) {
        consumedTokens.add(purchase.getPurchaseToken());
    }
}
