/*
 * Runs a consent screen with three checkboxes and a select-all box. Their states are restored from
 * and saved to shared preferences as "true" or "false" strings. Boxes one and two are required and
 * three is optional. Submit with both required boxes saves all four states, asks the activity for
 * the login chooser and posts a "privacy_agreed" notification. Without them, submit opens a tip
 * dialog that can accept the two required terms. Boolean fields mirror the boxes, and the two
 * policy rows open the detail view through the activity's static ClauseId.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.jalmezo.platform.R;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.notification.DALNotificationCenter;

/**
 * Term of service
 */
public class DALClauseView {
    private final DALPlatformLoginActivity context;
    private final Handler activityHandler;
    private final boolean isFromFirst;

    private View baseView;
    /**
     * isAllChecked is what the select-all handlers flip, so it must match clauseCheckBoxAll or the
     * next select-all click does the opposite of what the box shows.
     */
    private boolean isAllChecked = false;
    private boolean isOneChecked = false;
    private boolean isTwoChecked = false;
    private boolean isThreeChecked = false;

    private CheckBox clauseCheckBoxOne;
    private CheckBox clauseCheckBoxTwo;
    private CheckBox clauseCheckBoxThree;
    private CheckBox clauseCheckBoxAll;
    private TextView submit;

    public DALClauseView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFromFirst) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.isFromFirst = isFromFirst;
    }

    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        if (null == baseView) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_clause_view"), null);
        }

        submit = baseView.findViewById(DALUtils.getViewByR(context, "submit"));
        // Fonts load from the assets "fonts/" folder; createFromAsset fails if the file is
        // missing.
        setAssetsFont(submit, "NotoSerifCJKsc-Black.ttf");
        setAssetsFont(baseView.findViewById(DALUtils.getViewByR(context, "title")), "NotoSerifCJKsc-Black.ttf");
        clauseCheckBoxOne = baseView.findViewById(DALUtils.getViewByR(context, "clause_checkBox_one"));
        clauseCheckBoxTwo = baseView.findViewById(DALUtils.getViewByR(context, "clause_checkBox_two"));
        clauseCheckBoxThree = baseView.findViewById(DALUtils.getViewByR(context, "clause_checkBox_three"));
        clauseCheckBoxAll = baseView.findViewById(DALUtils.getViewByR(context, "clause_checkBox_all"));

        RelativeLayout policy_one = baseView.findViewById(DALUtils.getViewByR(context, "re_policy_one"));
        RelativeLayout policy_two = baseView.findViewById(DALUtils.getViewByR(context, "re_policy_two"));
        RelativeLayout select_all = baseView.findViewById(DALUtils.getViewByR(context, "select_all"));

        ImageView backImage = (ImageView) baseView.findViewById(DALUtils.getViewByR(context, "back_image"));

        // Each box is restored from its own key, so the "all" box comes from its saved value
        // rather than being derived from the three individual boxes.
        isOneChecked = isCheckOne();
        clauseCheckBoxOne.setChecked(isOneChecked);
        isTwoChecked = isCheckTwo();
        clauseCheckBoxTwo.setChecked(isTwoChecked);
        isThreeChecked = isCheckThree();
        clauseCheckBoxThree.setChecked(isThreeChecked);
        isAllChecked = isCheckAll();
        clauseCheckBoxAll.setChecked(isAllChecked);

        // The submit button's look is set from the restored state before any click happens.
        changeButtonStatus();
        // Clicking the row behaves like clicking the all-box: the flag flips and all four boxes
        // take its value. For example, false becomes true, every box is checked and submit turns
        // to its available style.
        select_all.setOnClickListener((view) -> {
            isAllChecked = !isAllChecked;
            clauseCheckBoxOne.setChecked(isAllChecked);
            clauseCheckBoxTwo.setChecked(isAllChecked);
            clauseCheckBoxThree.setChecked(isAllChecked);
            clauseCheckBoxAll.setChecked(isAllChecked);
            changeButtonStatus();

        });
        // By the time this runs, the all-box has already flipped itself, so the setChecked call
        // writes the flag's new value back onto the same box.
        clauseCheckBoxAll.setOnClickListener((view) -> {
            isAllChecked = !isAllChecked;
            clauseCheckBoxOne.setChecked(isAllChecked);
            clauseCheckBoxTwo.setChecked(isAllChecked);
            clauseCheckBoxThree.setChecked(isAllChecked);
            clauseCheckBoxAll.setChecked(isAllChecked);
            changeButtonStatus();
        });
        // A CheckBox flips its own checked state before onClick runs, so isAll() here already sees
        // the new value. The "all" flag follows it, so the next toggle starts from the box shown.
        clauseCheckBoxOne.setOnClickListener((view) -> {
            isOneChecked = !isOneChecked;
            isAllChecked = isAll();
            clauseCheckBoxAll.setChecked(isAllChecked);
            changeButtonStatus();
        });
        clauseCheckBoxTwo.setOnClickListener((view) -> {
            isTwoChecked = !isTwoChecked;
            isAllChecked = isAll();
            clauseCheckBoxAll.setChecked(isAllChecked);
            changeButtonStatus();
        });
        clauseCheckBoxThree.setOnClickListener((view) -> {
            isThreeChecked = !isThreeChecked;
            isAllChecked = isAll();
            clauseCheckBoxAll.setChecked(isAllChecked);
            changeButtonStatus();
        });

        // Only boxes one and two gate submission. Box three and the all-box are saved as they are
        // shown, whatever their state.
        submit.setOnClickListener((view) -> {
            if (isOneTwo()) {
                DALSharePreferenceUtils.saveString(context, "clause_checkBox_one", clauseCheckBoxOne.isChecked() ? "true" : "false");
                DALSharePreferenceUtils.saveString(context, "clause_checkBox_two", clauseCheckBoxTwo.isChecked() ? "true" : "false");
                DALSharePreferenceUtils.saveString(context, "clause_checkBox_three", clauseCheckBoxThree.isChecked() ? "true" : "false");
                // Writes the same "true"/"false" pair as the other keys, expressed through a
                // negation.
                DALSharePreferenceUtils.saveString(context, "clause_checkBox_all", !clauseCheckBoxAll.isChecked() ? "false" : "true");
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_CHOOSE_LOGIN);
                DALNotificationCenter.getInstance().postNotification("JODO_EVENT", "privacy_agreed");
            } else {
                showDialog();
            }
        });
        // Back closes the whole activity, whichever flow opened this screen.
        backImage.setOnClickListener((view) -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE));

        policy_one.setOnClickListener(v -> goToClauseDetail(1));
        policy_two.setOnClickListener(v -> goToClauseDetail(2));
    }

    private void goToClauseDetail(int clauseId) {
        // The static id must be set before the message is sent, because the detail view reads it
        // when it is built. isFromFirst selects CLAUSE_DETAIL_FIRST or CLAUSE_DETAIL, so the detail
        // view's back button returns to the same flow.
        DALPlatformLoginActivity.ClauseId = clauseId;
        if (isFromFirst) {
            activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE_DETAIL_FIRST);
        } else {
            activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE_DETAIL);
        }
    }

    /**
     * The tip dialog cannot be closed by back or by an outside touch. Accepting it saves and
     * checks only boxes one and two, then navigates; box three and the "all" key keep their
     * values. Its terms and policy links open the same detail views as the rows. Any exception
     * while building it is printed, and the screen stays as it was.
     */
    private void showDialog() {
        try {
            DALCustomTipDialog customTipDialog = new DALCustomTipDialog(context);
            customTipDialog.setOnClickCustomListener(new DALCustomTipDialog.OnClickCustomListener() {
                @Override
                public void onPositiveClick() {
                    DALSharePreferenceUtils.saveString(context, "clause_checkBox_one", "true");
                    DALSharePreferenceUtils.saveString(context, "clause_checkBox_two", "true");
                    clauseCheckBoxOne.setChecked(true);
                    clauseCheckBoxTwo.setChecked(true);
                    changeButtonStatus();
                    activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_CHOOSE_LOGIN);
                    DALNotificationCenter.getInstance().postNotification("JODO_EVENT", "privacy_agreed");
                }

                @Override
                public void onTermsClick() {
                    goToClauseDetail(1);
                }

                @Override
                public void onPolicyClick() {
                    goToClauseDetail(2);
                }
            });
            new XPopup.Builder(context).isDestroyOnDismiss(true)
                    .hasStatusBar(false).hasNavigationBar(false).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                    .asCustom(customTipDialog).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact stored string "true" counts as checked. A missing key, read as the default
     * "", or an exception while loading gives false.
     */
    private boolean isCheckOne() {
        boolean check;
        try {
            String checkString = DALSharePreferenceUtils.loadString(context, "clause_checkBox_one", "");
            check = checkString.equals("true");
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    /**
     * Same rule as isCheckOne, for the second box's key.
     */
    private boolean isCheckTwo() {
        boolean check;
        try {
            String checkString = DALSharePreferenceUtils.loadString(context, "clause_checkBox_two", "");
            check = checkString.equals("true");
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    private void setAssetsFont(TextView textView, String fontName) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

    /**
     * Same rule as isCheckOne, for the third box's key.
     */
    private boolean isCheckThree() {
        boolean check;
        try {
            String checkString = DALSharePreferenceUtils.loadString(context, "clause_checkBox_three", "");
            check = checkString.equals("true");
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    /**
     * Same rule as isCheckOne, for the select-all key.
     */
    private boolean isCheckAll() {
        boolean check;
        try {
            String checkString = DALSharePreferenceUtils.loadString(context, "clause_checkBox_all", "");
            check = checkString.equals("true");
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    /**
     * The required pair, which decides both the submit path and the button's look.
     */
    private boolean isOneTwo() {
        return clauseCheckBoxOne.isChecked() && clauseCheckBoxTwo.isChecked();
    }

    /**
     * All three boxes, which decides whether select-all shows as checked after a single box
     * changes.
     */
    private boolean isAll() {
        return clauseCheckBoxOne.isChecked() && clauseCheckBoxTwo.isChecked() && clauseCheckBoxThree.isChecked();
    }

    /**
     * Changes only the look: the normal drawable and available text colour when both required
     * boxes are checked, the other pair otherwise. Submit stays clickable either way and sends the
     * user to the dialog when the pair is incomplete.
     */
    private void changeButtonStatus() {
        if (isOneTwo()) {
            submit.setBackgroundResource(R.drawable.button1_normal);
            submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
        } else {
            submit.setBackgroundResource(R.drawable.button1_check);
            submit.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));

        }
    }
}
