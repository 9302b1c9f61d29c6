/*
 * Builds the account-and-password login screen inside a ViewFlipper, checks the typed input, posts
 * the credentials and sends the result back to the activity as handler messages. createView
 * inflates the base layout and calls initFliper, which builds the flipper and calls buildLoginView
 * to wire the back, confirm and forgotten-password buttons. Confirm leads to checkLoginInputPrams,
 * which shows the shared progress dialog and posts through DALLoginParser. Its listener closes the
 * dialog, then either shows a toast or stores the user and picks the next screen.
 */
package com.jalmezo.platform.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc  account login view
 */
public class DALAccountLoginView {
    /**
     * The login activity serves as inflater and Context, and its isFinishing() state gates every
     * progress-dialog call.
     */
    private DALPlatformLoginActivity context;
    private View baseView, loginView;
    private ViewFlipper mFlipper;
    private LinearLayout container;
    private RelativeLayout.LayoutParams flipperparams;
    private EditText nameET, pwET;
    private ProgressDialog mProgressDialog = null;
    /**
     * Holds the activity's handler; every navigation from this view is sent there as a message
     * code, and the activity decides what each code means.
     */
    private Handler activityHandler;
    /**
     * Filled into the account field when it is not null or empty.
     */
    private String userName;

    public DALAccountLoginView(DALPlatformLoginActivity context, Handler activityHandler, String userName) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.userName =userName;
    }

    /**
     * Returns null until createView has run at least once.
     */
    public View getFrameBound() {
        return baseView;
    }

    /**
     * baseView is inflated only once, but the container lookup and the flipper rebuild run on
     * every call.
     */
    public void createView() {
        if (null == baseView) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"), null);
        }
        container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
        initFliper();
    }

    private void initFliper() {
        // A reused loginView can have only one parent, so it is removed from the old flipper
        // before being added to the new one.
        if (mFlipper != null) {
            mFlipper.removeAllViews();
        }
        // The subclass sets its slide animations before each switch: showNext slides to the left
        // and showPrevious to the right.
        mFlipper = new ViewFlipper(context) {

            @Override
            public void showNext() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_left")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_left")));
                super.showNext();
            }

            @Override
            public void showPrevious() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_right")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_right")));
                super.showPrevious();
            }
        };
        flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
        mFlipper.setLayoutParams(flipperparams);
        container.addView(mFlipper);

        buildLoginView();
        mFlipper.addView(loginView);

        // With one child, showNext wraps from index 0 back to index 0, so the login page stays
        // shown and the left-slide animations are set.
        mFlipper.showNext();
    }

    private void buildLoginView() {
        // loginView is reused across calls, but its field references and click listeners are bound
        // again each time.
        if (null == loginView) {
            loginView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_account_login_view"), null);
        }

        Button back = (Button) loginView.findViewById(DALUtils.getViewByR(context, "account_login_back"));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN);
            }
        });

        nameET = (EditText) loginView.findViewById(DALUtils.getViewByR(context, "account_et"));
        if(!DALUtils.isNullOrEmpty(userName)){
            nameET.setText(userName);
        }
        pwET = (EditText) loginView.findViewById(DALUtils.getViewByR(context, "password_et"));
        Button confirm = (Button) loginView.findViewById(DALUtils.getViewByR(context, "login_confirm_btn"));
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password field's window token is used to hide the soft keyboard before
                // validation feedback appears.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pwET.getWindowToken(), 0);
                checkLoginInputPrams(nameET, pwET, context);
            }
        });

        Button forgetPWBtn = (Button) loginView.findViewById(DALUtils.getViewByR(context, "forget_pwd_btn"));
        forgetPWBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_ACCOUNT_PWD_FORGET_VIEW);
            }
        });
    }

    /**
     * Checks run in a fixed order: empty account, empty password, account length, password length.
     * The first failure shows one toast and stops, so nothing is posted. For example, account
     * "abc" with password "secret1" passes both empty checks but fails the 4-to-16 account rule.
     */
    private void checkLoginInputPrams(final EditText nameEt, final EditText pwEt, final Context mContext) {
        String accountString = nameEt.getText().toString();
        String pwString = pwEt.getText().toString();
        if (DALUtils.isNullOrEmpty(accountString)) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext,"dal_account_cannot_null"));
        } else if (DALUtils.isNullOrEmpty(pwString)) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext,"dal_pwd_cannot_null"));
        } else {
            // The account needs 4 to 16 characters and the password 6 to 16; "abcd" with "abcdef"
            // is the shortest pair that passes.
            if (!accountString.matches("^.{4,16}$")) {
                DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext,"dal_account_length"));
                return;
            }

            if (!pwString.matches("^.{6,16}$")) {
                DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext,"dal_pwd_length"));
                return;
            }
            // The dialog appears only after validation succeeds, and both listener callbacks
            // dismiss it before doing anything else.
            showProgressDialog(DALUtils.getStringByR(mContext, "dal_is_logining"));

            Map<String,String> postData=new HashMap<String,String>();
            postData.put("username",accountString);
            postData.put("password",pwString);
            // The API base URL is joined to the login path directly, so it must already end with
            // its separator.
            String url=DALDataCenter.getInstance().getApiURL()+"user/login";

            new DALLoginParser().post(url,postData, new DALRequestListener() {

                @Override
                public void onFailed(DALError error) {
                    // On failure the request layer's error message goes straight into a toast, and
                    // no user state changes.
                    dismissProgressDialog();
                    DALUtils.doShowToast(mContext, error.message);
                }

                @Override
                public void onCompleted(DALHttpEntity entity) {
                    dismissProgressDialog();
                    // If the response is not completed, the server's message is shown and the
                    // stored user, database and listener are left as they were.
                    if (entity.isCompleted) {
                        DALUser user = (DALUser) entity.object;
                        // The data center's user is overwritten even when the parsed object is
                        // null. The database, the login listener and the next page are updated
                        // only for a non-null user.
                        DALDataCenter.getInstance().mUser = user;
                        if (null != user) {
                            DALDBHelper.getInstance().update(new DALDBUser(), user);
                            if (null != DALPlatformLoginActivity.mLoginListener) {
                                DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
                            }
                        }

                        if (null == user) {
                            return;
                        }
                        // no bound phone number: ask the activity to bind one
                        if (DALUtils.isNullOrEmpty(user.mobile)) {
                            if (null != activityHandler) {
                                // The user rides in msg.obj so the phone-binding step receives the
                                // account just logged in; a user with a mobile number ends the
                                // flow with ACTIVITY_FINISH instead.
                                Message msg = new Message();
                                msg.what = DALPlatformLoginActivity.ENTER_PHONE_NUM_BINDING_GUIDE_VIEW;
                                msg.obj = user;
                                activityHandler.sendMessage(msg);
                            }
                        } else {
                            if (null != activityHandler) {
                                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
                            }
                        }
                    } else {
                        DALUtils.doShowToast(mContext, entity.message);
                    }
                }
            });
        }
    }

    /**
     * show loading dialog
     */
    private void showProgressDialog(String message) {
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

    /**
     * cancel loading
     */
    private void dismissProgressDialog() {
        if (!context.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
