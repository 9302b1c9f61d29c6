/*
 * Turns a login response into a DALUser after the base parser has handled it. If
 * mHttpEntity.isCompleted, the fields under "data" are copied into a new user, the email and
 * mobile are posted as notifications, and the user is placed in mHttpEntity.object for whoever
 * reads the entity next. Otherwise no user is built and the registered login listener, if any, is
 * told of a not-logged-in error.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONObject;

public class DALLoginParser extends DALHttpRequestParser {

    @Override
    protected void onParse(JSONObject response) {
        super.onParse(response);

        //请求成功
        if (mHttpEntity.isCompleted) {
            // Each user field is read from "data" by its JSON key, and some keys differ from the
            // setter names: "qltoken" goes to setLtoken and "account_name" to setAccount.
            JSONObject json = DALJSONHelper.getJSONObject(response, "data");
            DALUser user = new DALUser();
            user.setUserId(DALJSONHelper.getString(json, "uid"));
            user.setUserName(DALJSONHelper.getString(json, "username"));
            user.setTime(DALJSONHelper.getString(json, "time"));
            user.setToken(DALJSONHelper.getString(json, "token"));
            user.setMobile(DALJSONHelper.getString(json, "mobile"));
            user.setLtime(DALJSONHelper.getString(json,"ltime"));
            user.setLtoken(DALJSONHelper.getString(json,"qltoken"));
            user.setAccount(DALJSONHelper.getString(json, "account_name"));
            user.setCountryCode(DALJSONHelper.getString(json, "country_code"));
            // Always "0" for this parser, whatever the response contains.
            user.setIsThird("0");
            user.setEmail(DALJSONHelper.getString(json, "email"));
            user.setRegType(DALJSONHelper.getString(json, "reg_type"));

            // Email and mobile are read again from the same JSON and posted under fixed
            // notification names for observers of SNotificationCenter.
            SNotificationCenter.getInstance().post("GET_EMAIL_SUCCESS",
                    DALJSONHelper.getString(json,"email"));
            SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS",
                    DALJSONHelper.getString(json,"mobile"));
            mHttpEntity.object = user;
        } else {
            // On failure mHttpEntity.object is not touched here, and the listener gets
            // DALError.getNotLoginError() instead of any error carried in the response.
            if (DALDataCenter.getInstance().mLoginListener != null) {
                DALDataCenter.getInstance().mLoginListener.onLoginFailed(DALError.getNotLoginError());
            }
        }
    }
}
