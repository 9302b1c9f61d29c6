/*
 * Shows the guest-login page and runs the guest login request. createView inflates the layout
 * once, applies asset fonts and wires each control. Close, back, Google, Facebook and phone/email
 * only post message codes to the login activity's Handler, while the confirm button calls
 * visitorsToLogin. That method sends the username of a stored guest account from the local
 * database when one exists, posting to the guest endpoint. On success it stores the returned user
 * in DALDataCenter, updates the database, notifies the login listener and asks the activity to
 * finish. A private ProgressDialog covers the request and is dismissed in both callbacks.
 */
package com.jalmezo.platform.activity.view;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游客登录
 */
public class DALGuestLoginView {

    private final DALPlatformLoginActivity context;
    private final Handler activityHandler;
    private View baseView;
    private ProgressDialog mProgressDialog = null;
    /**
     * Set by the constructor; when false, createView hides the matching third-party login entry.
     */
    boolean isFacebookLoginBtnShow;
    boolean isGoogleLoginBtnShow;

    public DALGuestLoginView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFacebookLoginBtnShow,
                             boolean isGoogleLoginBtnShow) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.isFacebookLoginBtnShow = isFacebookLoginBtnShow;
        this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
    }

    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        // Inflated only on the first call; later calls rebind the same views.
        if (baseView == null) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_guest_login_view"), null);
        }

        ImageView guest_close_iv = baseView.findViewById(DALUtils.getViewByR(context, "guest_close_iv"));
        ImageView guest_back_iv = baseView.findViewById(DALUtils.getViewByR(context, "guest_back_iv"));
        Button guestConfirmLoginBtn = baseView.findViewById(DALUtils.getViewByR(context, "guest_confirm_login_btn"));
        LinearLayout guestGoogleLayout = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_google_login_btn"));
        LinearLayout guestFaceBookLayout = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_facebook_login_btn"));
        LinearLayout phoneEmailLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_account_login_btn"));

        TextView guestLoginHintTv = baseView.findViewById(DALUtils.getViewByR(context, "guest_hint_tv"));
        TextView guestTipContentTv = baseView.findViewById(DALUtils.getViewByR(context, "guest_tip_content"));
        TextView guest_view_gp_login_tv = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_gp_login_tv"));
        TextView guest_view_fb_login_tv = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_fb_login_tv"));
        TextView guest_view_account_login_tv = baseView.findViewById(DALUtils.getViewByR(context, "guest_view_account_login_tv"));

        // Each call loads the font file from assets/fonts/ again, and Typeface.createFromAsset
        // throws if the file is missing, so these names must match the packaged assets.
        setAssetsFont(guestLoginHintTv, "NotoSerifCJKsc-Black.ttf");
        setAssetsFont(guestTipContentTv, "FZZY_GBK.TTF");
        setAssetsFont(guest_view_gp_login_tv, "FZZY_GBK.TTF");
        setAssetsFont(guest_view_fb_login_tv, "FZZY_GBK.TTF");
        setAssetsFont(guest_view_account_login_tv, "FZZY_GBK.TTF");

        guest_close_iv.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE));
        guest_back_iv.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_GUEST_LOGIN));
        guestConfirmLoginBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + "FZZY_GBK.TTF"));
        // Only this button starts a network request; every other control here just posts a
        // message.
        guestConfirmLoginBtn.setOnClickListener((v) -> visitorsToLogin());

        guestGoogleLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE));
        guestFaceBookLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK));
        phoneEmailLoginLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_LOGIN));

        // GONE, not INVISIBLE, so the remaining entries close up the space.
        if (!isGoogleLoginBtnShow) {
            guestGoogleLayout.setVisibility(View.GONE);
        }
        if (!isFacebookLoginBtnShow) {
            guestFaceBookLayout.setVisibility(View.GONE);
        }
    }

    // =======================================================================================
    // Private Methods
    // =======================================================================================
    //用户点击游客登录
    private void visitorsToLogin() {
        DALLog.i("游客登录");
        // Built by plain string joining, so the base URL from getApiURL must end with a slash for
        // the path to attach correctly.
        String postUrl = DALDataCenter.getInstance().getApiURL() + "user/guest";
        final Map<String, String> params = new HashMap<String, String>(8);

        // Only rows with regType "8" contribute. Because put overwrites, when several such rows
        // exist the last one in the list wins; with none, params stays empty.
        List<DALDBUser> list = DALDBHelper.getInstance().query();
        DALLog.i("list=" + list);
        if (list != null && list.size() > 0) {
            for (DALDBUser dbUser : list) {
                DALLog.d("dbUser=" + dbUser.toString());
                if ("8".equals(dbUser.regType)) {
                    params.put("username", dbUser.getUserName());
                }
            }
        }
        // 显示加载对话框
        showProgressDialog(DALUtils.getStringByR(context, "dal_is_logining"));
        // Both callbacks dismiss the dialog first, so it does not stay up after either outcome.
        new DALLoginParser().post(postUrl, params, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity httpEntity) {
                dismissProgressDialog();
                // isCompleted separates a successful login from a refused one, whose message is
                // shown as a toast; onFailed handles the error object instead.
                if (httpEntity.isCompleted) {
                    DALUser user = (DALUser) httpEntity.object;
                    // The user and the GUEST login type are stored even when object is null, and
                    // the listener below is then called with null.
                    DALDataCenter.getInstance().mUser = user;
                    DALDataCenter.getInstance().loginType = "GUEST";

                    // 登录成功后，更新本地数据库用户信息
                    if (user != null) {
                        // Skipped when the response carried no user object.
                        DALDBHelper.getInstance().update(new DALDBUser(), user);
                    }

                    if (DALDataCenter.getInstance().mLoginListener != null) {
                        DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
                    }
                    if (activityHandler != null) {
                        // Sent last, after the data center and the listener already hold the user.
                        activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
                    }
                } else {
                    DALUtils.doShowToast(context, httpEntity.message);
                }
            }

            @Override
            public void onFailed(DALError error) {
                dismissProgressDialog();
                DALUtils.doShowToast(context, error.message);
            }
        });
    }


    /**
     * Used for every label here; the confirm button gets the same font through a direct
     * setTypeface call.
     */
    private void setAssetsFont(TextView tv, String fontName) {
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled by back or by an outside
     * touch, so only dismissProgressDialog removes it. Nothing is shown while the activity is
     * finishing, and a failure from show is only logged.
     */
    private void showProgressDialog(String msg) {
        if (!context.isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(msg);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgressDialog() {
        // Does nothing while the activity is finishing or when the dialog is not showing; a failed
        // dismiss is only logged.
        if (!context.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
