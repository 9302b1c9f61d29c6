package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;

import org.json.JSONObject;

/**
 * Reply of the "order" request: {"code":0,"msg":"...","title":"...","data":{"orderno":"...",
 * "use_web_pay":0,"web_pay_url":"...","sdk":{"sku":"...","type":1,"amount":6,"jwt":"..."}}}.
 * sdk holds what the platform's own payment needs.
 */
public final class SPayOrder extends SHttpEntityBase {

    public String title;        /** 失败弹窗的标题 */
    public String orderId;      /** data.orderno */
    public JSONObject jsonSDK;  /** data.sdk */
    public boolean isUseWebPay; /** data.use_web_pay 1: pay on the web page instead */
    public String webPayURL;    /** data.web_pay_url */

    public SPayOrder(String jsonString) {
        super(jsonString);

        title = SLanguage.getInstance().getLocalizedString("hint");
        if (jsonResponse != null) {
            title = jsonResponse.optString("title", title);
        }
        if (jsonData != null) {
            orderId = jsonData.optString("orderno", null);
            jsonSDK = jsonData.optJSONObject("sdk");
            isUseWebPay = 1 == jsonData.optInt("use_web_pay", 0);
            webPayURL = jsonData.optString("web_pay_url", null);
        }
    }
}
