/*
 * Builds the phone or email login page of DALPlatformLoginActivity and turns each tap into a
 * message for the activity's handler, so the activity decides which page comes next. createView
 * must run before getFrameBound returns a view; it inflates the layout once but sets fonts,
 * listeners and third-party button visibility again on every call. The login button checks the
 * input, posts it through DALLoginParser while a progress dialog is up, and passes a returned user
 * to DALPhoneRegisterView.onLoginUser, which stores it, reports it to the login listener and asks
 * the activity to finish. Country code, API root and channel flags come from the DALDataCenter
 * singleton.
 */
package com.jalmezo.platform.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone or email login page with a password, with register, account login, forget password, back,
 * Google and Facebook buttons; the two third-party buttons show only when their flags are set.
 */
public class DALFirstLoginView {

    private final DALPlatformLoginActivity context;
    private final Handler activityHandler;
    private View baseView;
    private EditText accountEt, passwordEt;
    /**
     * Made on the first login tap and reused for later ones.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Fixed when the view is constructed; createView hides the buttons that are off.
     */
    boolean isFBLoginBtnShow;
    boolean isGoogleLoginBtnShow;

    public DALFirstLoginView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFBLoginBtnShow,
                             boolean isGoogleLoginBtnShow) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.isFBLoginBtnShow = isFBLoginBtnShow;
        this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
    }

    /**
     * Null until createView has run once.
     */
    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        // Because the layout is kept, a repeated createView finds the same fields, so typed text
        // survives a return to this page.
        if (baseView == null) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_first_login_view"), null);
        }
        TextView title = (TextView) baseView.findViewById(DALUtils.getViewByR(context, "first_title_tv"));
        // The font asset is loaded again on each createView call.
        title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSerifCJKsc-Black.ttf"));
        accountEt = (EditText) baseView.findViewById(DALUtils.getViewByR(context, "first_account_et"));
        passwordEt = (EditText) baseView.findViewById(DALUtils.getViewByR(context, "first_password_et"));

        Button loginBtn = (Button) baseView.findViewById(DALUtils.getViewByR(context, "first_login_btn"));
        loginBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FZZY_GBK.TTF"));
        loginBtn.setOnClickListener((v) -> {
            // The keyboard closes before the checks, so it closes even when input is refused.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
            checkLoginInput();
        });

        baseView.findViewById(DALUtils.getViewByR(context, "first_register_btn"))
                .setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_NUM_REGISTER_VIEW));
        baseView.findViewById(DALUtils.getViewByR(context, "first_forget_btn"))
                .setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_PWD_FORGET_VIEW));
        baseView.findViewById(DALUtils.getViewByR(context, "first_account_login_btn"))
                .setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_ACCOUNT_LOGIN));
        baseView.findViewById(DALUtils.getViewByR(context, "first_back_btn"))
                .setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_LOGIN));

        View googleBtn = baseView.findViewById(DALUtils.getViewByR(context, "first_google_login_btn"));
        googleBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE));
        View facebookBtn = baseView.findViewById(DALUtils.getViewByR(context, "first_facebook_login_btn"));
        facebookBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK));
        // Visibility is applied after the listeners, so a hidden button keeps its listener but
        // cannot be tapped.
        googleBtn.setVisibility(isGoogleLoginBtnShow ? View.VISIBLE : View.GONE);
        facebookBtn.setVisibility(isFBLoginBtnShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks in order: account empty, password empty, account format (email, or 5 to 15 digits),
     * channel open, password length 6-16. The first failure shows a toast and nothing is sent.
     * An email posts "user/loginemail" (email, password), a phone "user/loginmobile"
     * (country_code, mobile, password).
     */
    private void checkLoginInput() {
        // The account is trimmed but the password is not, so spaces count toward its length and
        // are sent; " abc123 " is 8 characters and passes.
        String account = accountEt.getText().toString().trim();
        String pwd = passwordEt.getText().toString();
        if (DALUtils.isNullOrEmpty(account)) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_please_input_account"));
            return;
        }
        if (DALUtils.isNullOrEmpty(pwd)) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
            return;
        }
        boolean isEmail = DALUtils.isEmail(account);
        // "12345" passes as a phone number; "1234" or "+86123456" fails unless DALUtils.isEmail
        // accepts it.
        if (!isEmail && !account.matches("^[0-9]{5,15}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_format_error"));
            return;
        }
        // The flags are read at tap time, so a change in DALDataCenter takes effect on the next
        // tap.
        if (isEmail ? !DALDataCenter.getInstance().isEmailOpen : !DALDataCenter.getInstance().isPhoneOpen) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_login_way_closed"));
            return;
        }
        // Length is counted in characters: 6 and 16 pass, 5 and 17 fail.
        if (!pwd.matches("^.{6,16}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_length"));
            return;
        }

        Map<String, String> params = new HashMap<String, String>(8);
        if (isEmail) {
            params.put("email", account);
        } else {
            // The country code is sent as DALDataCenter holds it; nothing here checks it.
            params.put("country_code", DALDataCenter.getInstance().mCountryCode);
            params.put("mobile", account);
        }
        params.put("password", pwd);
        // An email account posts to getApiURL() + "user/loginemail", a phone number to getApiURL()
        // + "user/loginmobile".
        String url = DALDataCenter.getInstance().getApiURL() + "user/" + (isEmail ? "loginemail" : "loginmobile");

        // The dialog cannot be cancelled, so both callbacks below dismiss it before anything else.
        showProgressDialog(DALUtils.getStringByR(context, "dal_is_logining"));
        new DALLoginParser().post(url, params, new DALRequestListener() {

            @Override
            public void onFailed(DALError error) {
                dismissProgressDialog();
                // The error's message is shown as the server or parser gave it, and the page stays
                // open for another try.
                DALUtils.doShowToast(context, error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                dismissProgressDialog();
                // isCompleted false means the server refused the login; its message is shown and
                // the fields keep their input.
                if (entity.isCompleted) {
                    // This account already has a phone or email, so no binding.
                    DALPhoneRegisterView.onLoginUser((DALUser) entity.object, activityHandler);
                } else {
                    DALUtils.doShowToast(context, entity.message);
                }
            }
        });
    }

    private void showProgressDialog(String message) {
        // While the activity is finishing no dialog is shown; the same dialog gets a new message
        // for each request.
        if (!context.isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Dismissal is skipped once the activity is finishing or when no dialog was ever made or
        // shown.
        if (!context.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
