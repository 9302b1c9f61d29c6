package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALHttpRequestParser;
import com.jalmezo.platform.request.DALNullResponeParser;


/**
 * Reset password by phone or email: account, verification code and new password on the register
 * layout. Codes are asked with type "resetpwdmobile" / "resetpwdemail", which are also the paths.
 */
public class DALResetPasswordView extends DALPhoneRegisterView {

    public DALResetPasswordView(DALPlatformLoginActivity context, Handler activityHandler) {
        super(context, activityHandler);
    }

    /**
     * Relabels the page. Back and a successful reset return to the phone login page, close
     * closes.
     */
    @Override
    protected void setSpecificProperty() {
        requestPrefix = "resetpwd";
        TextView title = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "title_view"));
        title.setText(DALUtils.getStringByR(activity, "dal_reset_password_title"));
        passwordEt.setHint(DALUtils.getStringByR(activity, "dal_new_password_hint"));
        confirmButton.setText(DALUtils.getStringByR(activity, "dal_reset"));
        finishMessage = DALUtils.getStringByR(activity, "dal_reset_success");
        backBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_PWD_FORGET_VIEW));
        closeBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE));
    }

    /**
     * The reset answers no user, so the reply is only checked for success.
     */
    @Override
    protected DALHttpRequestParser newParser() {
        return new DALNullResponeParser();
    }

    /**
     * After a reset, back to the phone login page.
     */
    @Override
    protected void onUserCompleted(DALUser user) {
        if (activityHandler != null) {
            activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_PWD_FORGET_VIEW);
        }
    }
}
