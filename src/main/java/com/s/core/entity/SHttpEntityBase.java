package com.s.core.entity;

import com.s.core.language.SLanguage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a game-server SDK request: {"code":0,"msg":"text","data":{...}}. Subclasses read
 * their own fields from jsonResponse and jsonData after this constructor has run.
 */
public class SHttpEntityBase {

    public int code = -1;               /** 服务器返回码，0为成功 */
    public String message;              /** 服务器返回信息 */
    public boolean success;             /** code == 0 */
    public JSONObject jsonResponse;     /** 整个返回的JSON，非JSON时为null */
    public JSONObject jsonData;         /** 返回的data对象，没有时为null */

    /**
     * A reply that is not a JSON object leaves jsonResponse and jsonData null, code -1 and a
     * localized parse-error message.
     */
    public SHttpEntityBase(String jsonString) {
        try {
            jsonResponse = new JSONObject(jsonString);
        } catch (JSONException e) {
            jsonResponse = null;
        }
        if (jsonResponse == null) {
            message = SLanguage.getInstance().getLocalizedString("error_parse_response");
            return;
        }
        code = jsonResponse.optInt("code", -1);
        message = jsonResponse.optString("msg");
        success = code == 0;
        jsonData = jsonResponse.optJSONObject("data");
    }
}
