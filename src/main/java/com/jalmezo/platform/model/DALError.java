package com.jalmezo.platform.model;

import com.jalmezo.platform.common.DALUtils;

/**
 * Error handed to the login and request listeners. The factories read their text from the
 * string resources through DALDataCenter.mContext, so DALOverSeasSDK.init must have run.
 */
public class DALError {

    public String message;

    public DALError(String message) {
        this.message = message;
    }

    /** The server refused the login (DALLoginParser) or no user is logged in. */
    public static DALError getNotLoginError() {
        return new DALError(DALUtils.getStringByR("dal_error_not_login"));
    }

    /** The user closed the login screens. */
    public static DALError getLoginCancelError() {
        return new DALError(DALUtils.getStringByR("dal_error_login_cancel"));
    }

    /** No answer from the server: the reason (exception text or HTTP status) is appended. */
    public static DALError getNetworkError(String reason) {
        return new DALError(DALUtils.getStringByR("dal_error_network") + " (" + reason + ")");
    }

    /** The server answered with something that is not JSON. */
    public static DALError getDataError() {
        return new DALError(DALUtils.getStringByR("dal_error_data"));
    }
}
