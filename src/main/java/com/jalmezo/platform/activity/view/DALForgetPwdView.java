/*
 * Builds the page shown when the user forgot the password: a message filled with the contact info
 * from DALDataCenter, plus back, confirm and close controls. createView must run before
 * getFrameBound returns a view. It inflates the base layout once, then places a new ViewFlipper in
 * its container and adds the forget-password page to it. The controls act only by posting message
 * codes to the login activity's Handler, which decides what to show next.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALForgetPwdView {

    private LinearLayout container;
    private ViewFlipper mFlipper;
    private RelativeLayout.LayoutParams flipperparams;
    private Handler activityHandler;
    private DALPlatformLoginActivity context;
    private View baseView;
    private View forgetView;

    public DALForgetPwdView(DALPlatformLoginActivity context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
    }

    /**
     * Null until createView has been called.
     */
    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        // The base layout is inflated only once, so repeated createView calls reuse the same root
        // and container.
        if (baseView == null) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"), null);
        }
        container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
        initFliper();
    }

    private void initFliper() {
        // The old flipper is emptied first because forgetView is reused. A view that still has a
        // parent cannot be added to another one; addView would throw.
        if (mFlipper != null) {
            mFlipper.removeAllViews();
        }

        // A new flipper is made on each call. Its showNext and showPrevious load slide animations
        // right before flipping: leftward for next, rightward for previous.
        mFlipper = new ViewFlipper(context) {
            @Override
            public void showNext() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                        DALUtils.getAnimByR(context, "dal_slideout_left")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                        DALUtils.getAnimByR(context, "dal_slidein_left")));
                super.showNext();
            }

            @Override
            public void showPrevious() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                        DALUtils.getAnimByR(context, "dal_slideout_right")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                        DALUtils.getAnimByR(context, "dal_slidein_right")));
                super.showPrevious();
            }
        };
        // Sized to its content, with horizontal and vertical centering rules.
        flipperparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
        mFlipper.setLayoutParams(flipperparams);

        container.addView(mFlipper);
        buildForgetView();
        mFlipper.addView(forgetView);
        // ViewFlipper wraps its index, so with forgetView as the only child this call keeps that
        // page displayed while still going through the overridden showNext above.
        mFlipper.showNext();
    }


    private void buildForgetView() {
        // Inflated once and kept, so the text and listeners below are reapplied to the same view
        // on each build.
        if (forgetView == null) {
            forgetView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_platform_forgetpwd_view"), null);
        }

        TextView forgetHintTv = (TextView) forgetView.findViewById(DALUtils.getViewByR(context, "forget_pwd_tv"));
        // dal_unbinded is a format string whose placeholder gets mContactInfo as it is at build
        // time. A later change to the contact info shows only after createView runs again.
        forgetHintTv.setText(String.format(DALUtils.getStringByR(context, "dal_unbinded"),
                DALDataCenter.getInstance().mContactInfo));

        Button back = (Button) forgetView.findViewById(DALUtils.getViewByR(context, "forget_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and confirm send the same message.
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
            }
        });

        Button confirm = (Button) forgetView.findViewById(DALUtils.getViewByR(context, "ht_know_bt"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
            }
        });

        ImageView close = (ImageView) forgetView.findViewById(DALUtils.getViewByR(context, "close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close posts ACTIVITY_CLOSE rather than the back code, so the activity can tell
                // closing apart from going back.
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE);
            }
        });
    }
}
