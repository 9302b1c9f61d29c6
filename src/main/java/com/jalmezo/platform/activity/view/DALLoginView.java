/*
 * Builds the login chooser page with phone/email, Google, Facebook and guest entries, plus an
 * underlined terms text. createView inflates the layout once, applies asset fonts and makes each
 * entry post a message code to the login activity's Handler, which performs the login or
 * navigation. Which entries appear depends on the two constructor flags and on the data center's
 * isGuestOpen value. getFrameBound returns null until createView has run.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALLoginView {


    private DALPlatformLoginActivity context;
    private Handler activityHandler;
    private View baseView;
    /**
     * Both start false, and the constructor overwrites them.
     */
    boolean isFBLoginBtnShow = false;
    boolean isGoogleLoginBtnShow = false;

    public DALLoginView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFBLoginBtnShow, boolean isGoogleLoginBtnShow) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.isFBLoginBtnShow = isFBLoginBtnShow;
        this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
    }

    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        if (baseView == null) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_login_view"), null);
        }

        TextView clauseText = (TextView) baseView.findViewById(DALUtils.getViewByR(context, "clause_text"));
        setAssetsFont(clauseText, "FZZY_GBK.TTF");
        //给文字添加下划线
        clauseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Anti-aliasing is turned back on because setFlags replaces all paint flags, anti-aliasing
        // included.
        clauseText.getPaint().setAntiAlias(true);
        clauseText.setOnClickListener((v) -> {
            // The static field is set before the message is sent because the Handler processes
            // the CLAUSE message later.
            DALPlatformLoginActivity.CHOOSELOGINID = DALPlatformLoginActivity.ENTER_PHONE_LOGIN;
            activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE);
        });
        TextView login = baseView.findViewById(DALUtils.getViewByR(context, "login_btn"));
        LinearLayout phoneEmailLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "login_btn_linerLayout"));
        setAssetsFont(login, "NotoSerifCJKsc-Black.ttf");
        // The whole row takes the click, not just its label, and the same holds for the login
        // entries below.
        phoneEmailLoginLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_LOGIN));

        //GP登录
        LinearLayout googleLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn"));
        googleLoginLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE));

        //FB登录
        LinearLayout facebookLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn"));
        facebookLoginLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK));

        //游客登录
        LinearLayout guestLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "guest_login_btn"));
        // Only posts LOGIN_GUEST; no request is made here.
        guestLoginLayout.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GUEST));

        TextView google_login_btn_tv = baseView.findViewById(DALUtils.getViewByR(context, "gp_login_tv"));
        TextView facebook_login_btn_tv = baseView.findViewById(DALUtils.getViewByR(context, "fb_login_tv"));
        TextView guestLoginTv = baseView.findViewById(DALUtils.getViewByR(context, "guest_login_btn_tv"));
        setAssetsFont(google_login_btn_tv, "NotoSerifCJKsc-Black.ttf");
        setAssetsFont(facebook_login_btn_tv, "NotoSerifCJKsc-Black.ttf");
        setAssetsFont(guestLoginTv, "NotoSerifCJKsc-Black.ttf");

        // Guest login follows the data center's isGuestOpen as read when the view is built, while
        // Google and Facebook follow the constructor flags.
        if (!DALDataCenter.getInstance().isGuestOpen) {
            guestLoginLayout.setVisibility(View.GONE);
        }
        if (!isGoogleLoginBtnShow) {
            googleLoginLayout.setVisibility(View.GONE);
        }
        if (!isFBLoginBtnShow) {
            facebookLoginLayout.setVisibility(View.GONE);
        }
        if (!isGoogleLoginBtnShow && !isFBLoginBtnShow) {
            googleLoginLayout.setVisibility(View.GONE);
            facebookLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the font from assets/fonts/ on each call; Typeface.createFromAsset throws if the file
     * is missing.
     */
    private void setAssetsFont(TextView tv, String fontName) {
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

    private void setAssetsFont(Button tb, String fontName) {
        tb.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

}
