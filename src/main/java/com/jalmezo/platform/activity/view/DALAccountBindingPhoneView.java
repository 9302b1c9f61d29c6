package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import java.util.Map;

/**
 * Binds a phone number or email to a platform account, which already has a password, so the
 * password field is hidden. Paths and code types are "bindmobile" / "bindemail".
 */
public class DALAccountBindingPhoneView extends DALPhoneRegisterView {

    /**
     * The account being bound. Its userId and userName go with the bind request.
     */
    private DALUser mUser;

    public DALAccountBindingPhoneView(DALPhoneNumBindingActivity context, Handler activityHandler, DALUser user) {
        super(context, activityHandler);
        this.mUser = user;
    }

    /**
     * Relabels the page for binding. Back returns to the guide, close finishes the activity.
     */
    @Override
    protected void setSpecificProperty() {
        requestPrefix = "bind";
        needPassword = false;
        passwordEt.setVisibility(View.GONE);
        TextView title = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "title_view"));
        title.setText(DALUtils.getStringByR(activity, "account_binding"));
        confirmButton.setText(DALUtils.getStringByR(activity, "bind"));
        finishMessage = DALUtils.getStringByR(activity, "dal_bind_success");
        backBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.BACK_FROM_BINDING_VIEW));
        closeBtn.setOnClickListener((v) -> activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH));
    }

    @Override
    protected void postToServer(Map<String, String> params) {
        params.put("uid", mUser.userId);
        params.put("username", mUser.userName);
        super.postToServer(params);
    }

    /**
     * The returned user replaces the global one and is stored (DALLoginParser already posted its
     * phone and email notifications); then the activity finishes.
     */
    @Override
    protected void onUserCompleted(DALUser user) {
        DALDataCenter.getInstance().mUser = user;
        if (user != null) {
            DALDBHelper.getInstance().update(new DALDBUser(), user);
        }
        if (activityHandler != null) {
            activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
        }
    }
}
