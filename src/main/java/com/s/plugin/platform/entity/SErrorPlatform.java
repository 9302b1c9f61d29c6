/*
 * Builds SError values for platform-side failures from four fixed codes, 1001 to 1004, with
 * localized default messages. getInitFailure and getPayError take a caller message and use the
 * localized text only when that message is null or empty. getPayFailure and getPayError share code
 * 1004.
 */
package com.s.plugin.platform.entity;

import android.text.TextUtils;

import com.s.core.entity.SError;
import com.s.core.language.SLanguage;

/**
 * The platform's own errors (not from the game server), with localized messages.
 */
public final class SErrorPlatform {

    public static final int ERROR_INIT_FAILURE = 1001;
    public static final int ERROR_LOGIN_FAILURE = 1002;
    public static final int ERROR_LOGIN_CANCEL = 1003;
    public static final int ERROR_PAY_FAILURE = 1004;

    public static SError getInitFailure(String message) {
        // TextUtils.isEmpty treats null and "" alike. For example, getInitFailure("") gives code
        // 1001 with the localized "init_failed" text.
        return new SError(ERROR_INIT_FAILURE, TextUtils.isEmpty(message) ? SLanguage.getInstance().getLocalizedString("init_failed") : message);
    }

    public static SError getLoginFailure() {
        return new SError(ERROR_LOGIN_FAILURE, SLanguage.getInstance().getLocalizedString("error_login_fail"));
    }

    public static SError getLoginCancel() {
        return new SError(ERROR_LOGIN_CANCEL, SLanguage.getInstance().getLocalizedString("error_login_cancel"));
    }

    public static SError getPayFailure() {
        return new SError(ERROR_PAY_FAILURE, SLanguage.getInstance().getLocalizedString("error_pay_fail"));
    }

    /**
     * A pay failure with the given reason; an empty reason gives the general message.
     */
    public static SError getPayError(String message) {
        return new SError(ERROR_PAY_FAILURE, TextUtils.isEmpty(message) ? SLanguage.getInstance().getLocalizedString("error_pay_fail") : message);
    }
}
