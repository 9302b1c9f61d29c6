// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent (vendor SDK not bundled): an event token
// with its callback parameters and revenue, as Adjust.trackEvent records it.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    /** Set by setRevenue; null when the event has no revenue. */
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + " " + callbackParameters
                + (revenue != null ? " revenue=" + revenue + " " + currency : "");
    }
}
