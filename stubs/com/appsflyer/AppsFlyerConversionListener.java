// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (an AAR that Maven cannot put on
// the class path). The AppsFlyerLib stand-in keeps it but has no attribution data to report.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
