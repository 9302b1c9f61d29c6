package com.jalmezo.platform.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALHttpRequestParser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone or email register page: account, verification code and password inside the shared base
 * login frame. Subclasses reuse the layout and fields and replace the page's labels and actions in
 * setSpecificProperty. Input recognised as an email goes by email, anything else by phone.
 */
public class DALPhoneRegisterView {

    protected Activity activity;
    protected Handler activityHandler;
    protected View baseView, phoneRegisterView;
    protected EditText phoneNumberEt, securityCodeEt, passwordEt;
    protected TextView countDownTextView;
    protected Button confirmButton, backBtn, closeBtn;
    protected DALCountDownBt mCountDownBt;
    /** Shown after a successful submit. */
    protected String finishMessage;
    /** The trimmed inputs of the last submit. */
    protected String accountName, securityCode, password;
    /** requestType is the server path after "user/"; smsType is the "type" of the code request. */
    protected String requestType, smsType;
    /** Prefix of both types: the default actions add "mobile" or "email" to it. */
    protected String requestPrefix = "register";
    /** An empty password is refused only while this is true. */
    protected boolean needPassword = true;
    private ProgressDialog mProgressDialog = null;

    public DALPhoneRegisterView(Activity activity, Handler activityHandler) {
        this.activity = activity;
        this.activityHandler = activityHandler;
    }

    public View getFrameBound() {
        return baseView;
    }

    /**
     * Both layouts are inflated once and reused. The lookups, the default confirm and code actions
     * and then setSpecificProperty run on every call.
     */
    public void createView() {
        if (baseView == null) {
            baseView = activity.getLayoutInflater().inflate(DALUtils.getLayoutByR(activity, "dal_base_login_view"), null);
        }
        if (phoneRegisterView == null) {
            phoneRegisterView = activity.getLayoutInflater().inflate(DALUtils.getLayoutByR(activity, "dal_phone_register_view"), null);
        }
        LinearLayout container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(activity, "base_login_view_container"));
        container.removeAllViews();
        container.addView(phoneRegisterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        phoneNumberEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "phone_number_et"));
        securityCodeEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "security_code_et"));
        passwordEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "password_et"));
        countDownTextView = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "get_code_tv"));
        confirmButton = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "confirm_btn"));
        backBtn = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "back_btn"));
        closeBtn = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "close_btn"));

        confirmButton.setOnClickListener((v) -> {
            hideKeyboard();
            accountName = phoneNumberEt.getText().toString().trim();
            if (isInputFormatError(accountName)) return;
            boolean isEmail = DALUtils.isEmail(accountName);
            if (isChannelClosed(isEmail)) return;
            requestType = requestPrefix + (isEmail ? "email" : "mobile");
            if (isEmail) {
                submitEmailToServer(true);
            } else {
                submitPhoneToServer(true);
            }
        });
        countDownTextView.setOnClickListener((v) -> {
            hideKeyboard();
            accountName = phoneNumberEt.getText().toString().trim();
            if (isInputFormatError(accountName)) return;
            boolean isEmail = DALUtils.isEmail(accountName);
            if (isChannelClosed(isEmail)) return;
            smsType = requestPrefix + (isEmail ? "email" : "mobile");
            getVerifyCode(isEmail);
        });

        setSpecificProperty();
    }

    /**
     * Register page: back returns to the phone login page, close closes. Subclasses replace this
     * to relabel the page and change its actions.
     */
    protected void setSpecificProperty() {
        finishMessage = DALUtils.getStringByR(activity, "dal_register_success");
        backBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_NUM_REGISTER));
        closeBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE));
    }

    /**
     * True, after a toast, when the account is empty or is neither an email nor a phone number of
     * 5 to 15 digits.
     */
    protected boolean isInputFormatError(String account) {
        if (DALUtils.isNullOrEmpty(account)) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_account"));
            return true;
        }
        if (!DALUtils.isEmail(account) && !account.matches("^[0-9]{5,15}$")) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_account_format_error"));
            return true;
        }
        return false;
    }

    /**
     * An empty password passes here (callers that need one check needPassword); any other must be
     * 6 to 16 characters, or a toast is shown and false returned.
     */
    protected boolean isPasswordValid(String password) {
        if (DALUtils.isNullOrEmpty(password)) {
            return true;
        }
        if (!password.matches("^.{6,16}$")) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_pwd_length"));
            return false;
        }
        return true;
    }

    protected void submitPhoneToServer(boolean needCode) {
        Map<String, String> params = readInput(needCode);
        if (params == null) return;
        params.put("country_code", DALDataCenter.getInstance().mCountryCode);
        params.put("mobile", accountName);
        postToServer(params);
    }

    protected void submitEmailToServer(boolean needCode) {
        Map<String, String> params = readInput(needCode);
        if (params == null) return;
        params.put("email", accountName);
        postToServer(params);
    }

    /**
     * Reads the three inputs and checks password then code. Returns the vercode and password
     * params, or null after a toast.
     */
    private Map<String, String> readInput(boolean needCode) {
        accountName = phoneNumberEt.getText().toString().trim();
        securityCode = securityCodeEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (needPassword && DALUtils.isNullOrEmpty(password)) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_pwd_cannot_null"));
            return null;
        }
        if (!isPasswordValid(password)) return null;
        if (needCode && DALUtils.isNullOrEmpty(securityCode)) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
            return null;
        }
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("vercode", securityCode);
        if (!DALUtils.isNullOrEmpty(password)) {
            params.put("password", password);
        }
        return params;
    }

    /**
     * Posts to "user/" + requestType. The returned user goes to onUserCompleted after the
     * finish message; a refusal or failure only shows the message.
     */
    protected void postToServer(Map<String, String> params) {
        showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
        String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
        newParser().post(url, params, new DALRequestListener() {

            @Override
            public void onFailed(DALError e) {
                dismissProgressDialog();
                DALUtils.doShowToast(activity, e.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                dismissProgressDialog();
                if (entity.isCompleted) {
                    DALUtils.doShowToast(activity, finishMessage);
                    onUserCompleted((DALUser) entity.object);
                } else {
                    DALUtils.doShowToast(activity, entity.message);
                }
            }
        });
    }

    /**
     * The parser of postToServer's reply: a login parser, as the server answers with the user.
     */
    protected DALHttpRequestParser newParser() {
        return new DALLoginParser();
    }

    /**
     * Register: the new user is logged in (see onLoginUser).
     */
    protected void onUserCompleted(DALUser user) {
        onLoginUser(user, activityHandler);
    }

    /**
     * A login answered with a user (register, phone or email login): the user is stored and
     * reported to the login listener, then the activity is asked to finish.
     */
    static void onLoginUser(DALUser user, Handler activityHandler) {
        DALDataCenter.getInstance().mUser = user;
        if (user != null) {
            DALDBHelper.getInstance().update(new DALDBUser(), user);
            if (DALPlatformLoginActivity.mLoginListener != null) {
                DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
            }
        }
        if (activityHandler != null) {
            activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
        }
    }

    /**
     * Asks "user/sendsms" (with the country code) or "user/sendemail" for a code of smsType. The
     * countdown starts only when the server accepts.
     */
    protected void getVerifyCode(boolean isEmail) {
        if (mCountDownBt == null) {
            mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
        }
        showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
        Map<String, String> params = new HashMap<String, String>(8);
        if (isEmail) {
            params.put("email", accountName);
        } else {
            params.put("country_code", DALDataCenter.getInstance().mCountryCode);
            params.put("mobile", accountName);
        }
        params.put("type", smsType);
        String url = DALDataCenter.getInstance().getApiURL() + "user/" + (isEmail ? "sendemail" : "sendsms");
        new DALNullResponeParser().post(url, params, new DALRequestListener() {

            @Override
            public void onFailed(DALError e) {
                dismissProgressDialog();
                DALUtils.doShowToast(activity, e.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                dismissProgressDialog();
                if (entity.isCompleted) {
                    mCountDownBt.start();
                }
                DALUtils.doShowToast(activity, entity.message);
            }
        });
    }

    /**
     * True, after a toast, when the login options turned the channel off.
     */
    private boolean isChannelClosed(boolean isEmail) {
        boolean open = isEmail ? DALDataCenter.getInstance().isEmailOpen : DALDataCenter.getInstance().isPhoneOpen;
        if (!open) {
            DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_login_way_closed"));
        }
        return !open;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
    }

    protected void showProgressDialog(String message) {
        // Skipped while the activity is finishing; one dialog is made lazily and reused.
        if (!activity.isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (!activity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
