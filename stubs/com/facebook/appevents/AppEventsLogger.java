// Stand-in for the Facebook SDK's AppEventsLogger (an AAR that Maven cannot put on the class path):
// records and logs each app event instead of sending it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /**
     * Every event of every logger, oldest first, each as {name, params}. A purchase is
     * "fb_mobile_purchase" with "amount" and "currency".
     */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Object[]{eventName, parameters});
        Log.d("AppEventsLogger", "logEvent " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("amount", purchaseAmount.toPlainString());
        parameters.putString("currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", parameters);
    }
}
