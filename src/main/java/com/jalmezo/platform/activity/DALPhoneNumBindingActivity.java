package com.jalmezo.platform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneRegisterView;
import com.jalmezo.platform.activity.view.DALThirdBindingPhoneView;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALUser;

/**
 * Binding of a phone number or email to the "user" extra, started after a login with no phone.
 * Shows the binding guide first; the guide's bind button opens the bind page (the third-party one
 * when the "third" extra is true, else the account one). The views talk to innerHandler.
 */
public class DALPhoneNumBindingActivity extends DALBaseActivity {

    public static final int ENTER_BINDING_VIEW = 0;
    public static final int BACK_FROM_BINDING_VIEW = 3;
    public static final int ACTIVITY_FINISH = 5;

    private LinearLayout container;
    private LinearLayout.LayoutParams rootViewParams;
    private DALUser mUser;
    /** Without the extra, the user's own isThird decides. */
    private boolean isThird;
    private DALPhoneBindingGuideView guideView;
    /** The bind page, or null while the guide is shown. */
    private DALPhoneRegisterView bindingView;
    private Handler innerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = (DALUser) getIntent().getSerializableExtra("user");
        isThird = getIntent().getBooleanExtra("third", mUser != null && "1".equals(mUser.isThird));

        View view = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_activity_platform_login"), null);
        setContentView(view);
        container = (LinearLayout) view.findViewById(DALUtils.getViewByR(this, "login_container_layout"));
        rootViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        innerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case ENTER_BINDING_VIEW:
                    // A repeated tap does not build the page twice.
                    if (bindingView == null) {
                        showBindingView();
                    }
                    break;
                case BACK_FROM_BINDING_VIEW:
                    if (bindingView != null) {
                        showGuideView(true);
                    }
                    break;
                case ACTIVITY_FINISH:
                    finish();
                    break;
                }
            }
        };

        showGuideView(false);
    }

    /**
     * The guide is built once and its frame reused; fromturnpage true slides in from the right.
     */
    private void showGuideView(boolean fromturnpage) {
        bindingView = null;
        if (guideView == null) {
            guideView = new DALPhoneBindingGuideView(this, innerHandler, mUser);
        }
        guideView.createView();
        showFrame(guideView.getFrameBound(), fromturnpage ? "dal_slidein_right" : "dal_slidein_left");
    }

    /**
     * The bind page is built anew each time.
     */
    private void showBindingView() {
        if (isThird) {
            bindingView = new DALThirdBindingPhoneView(this, innerHandler, mUser);
        } else {
            bindingView = new DALAccountBindingPhoneView(this, innerHandler, mUser);
        }
        bindingView.createView();
        showFrame(bindingView.getFrameBound(), "dal_slidein_left");
    }

    private void showFrame(View frame, String animName) {
        container.removeAllViews();
        container.addView(frame, rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, animName));
        frame.startAnimation(anim);
        anim.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on the bind page returns to the guide; back on the guide closes, like its skip.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            innerHandler.sendEmptyMessage(bindingView != null ? BACK_FROM_BINDING_VIEW : ACTIVITY_FINISH);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
