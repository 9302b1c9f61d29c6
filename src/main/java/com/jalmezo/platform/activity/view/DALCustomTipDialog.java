/*
 * Centered popup that shows a consent message in which the terms-of-use and privacy-policy texts
 * are tappable links, with cancel and confirm buttons. onCreate finds the views by resource name,
 * wires the buttons and builds the message from plain text and ClickableSpan pieces. The two links
 * and the confirm button report to the OnClickCustomListener given through
 * setOnClickCustomListener, then dismiss the popup. Link taps go through isFastClick, whose
 * last-click time is static and so shared by every instance. getResources pins the font scale to
 * 1, so the layout ignores the system text-size setting.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALCustomTipDialog extends CenterPopupView {

    private final Context context;
    /**
     * Read at click time, not in onCreate, so a listener set after the popup is built still gets
     * callbacks. While it is null, the confirm button and both links do nothing, and none of them
     * dismisses the popup.
     */
    public OnClickCustomListener onClickCustomListener;
    private final static int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one timestamp is shared by every dialog instance and every isFastClick call. It
     * starts at 0, so the first call is never treated as fast.
     */
    private static long lastClickTime;

    public DALCustomTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return DALUtils.getLayoutByR(context, "dal_tip_dialog");
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Writes fontScale = 1 into the Resources' own Configuration and pushes it back with
        // updateConfiguration, so sp text sizes render as if the user's font size were the
        // default. The update is skipped when the scale is already 1.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView cancel = findViewById(DALUtils.getViewByR(context, "dal_dialog_negative_tv"));
        // Cancel only dismisses and never calls the listener.
        cancel.setOnClickListener(view -> dismiss());
        TextView positive = findViewById(DALUtils.getViewByR(context, "dal_dialog_positive_tv"));
        positive.setOnClickListener(view -> {
            if (onClickCustomListener != null) {
                onClickCustomListener.onPositiveClick();
                dismiss();
            }
        });

        TextView tvContent = findViewById(DALUtils.getViewByR(context, "dal_dialog_message_tv"));
        // LinkMovementMethod routes taps to the ClickableSpan objects appended below; without it
        // the links render but do not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // 去掉点击链接时的高亮背景
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setLongClickable(false);

//韩语直接读用户协议调整位置
        if (!"ko".equals(DALDataCenter.getInstance().mLanguage))
            tvContent.setText(DALUtils.getStringByR(context, "please_read_and_agree"));

        // For every language except Korean, the read-and-agree sentence was set as the text just
        // above, so the links follow it. For Korean, setText is not called, so the view's existing
        // text stays and the sentence is appended after the links.
        tvContent.append(" ");
        SpannableString termsLink = new SpannableString(DALUtils.getStringByR("terms_of_use"));
        // The span covers the whole terms text (0 to its length), and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps it from growing over text appended later.
        termsLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // isFastClick records the tap time even when it rejects the tap, so taps that keep
                // arriving less than a second apart stay ignored.
                if (onClickCustomListener != null && !isFastClick()) {
                    onClickCustomListener.onTermsClick();
                    dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces only the color set by super, keeping the rest of its link styling.
                ds.setColor(Color.parseColor("#33A7D3"));
            }
        }, 0, termsLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(termsLink);
        tvContent.append(" " + DALUtils.getStringByR(context, "dal_and") + " ");
        SpannableString policyLink = new SpannableString(DALUtils.getStringByR("privacy_policy"));
        policyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickCustomListener != null && !isFastClick()) {
                    onClickCustomListener.onPolicyClick();
                    dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#33A7D3"));
            }
        }, 0, policyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(policyLink);

        // In Korean the read-and-agree sentence comes last, appended right after the privacy link
        // with no space added.
        if ("ko".equals(DALDataCenter.getInstance().mLanguage))
            tvContent.append(DALUtils.getStringByR(context, "please_read_and_agree"));
    }

    /**
     * Returns true when fewer than FAST_CLICK_DELAY_TIME (1000 ms) have passed since the previous
     * call, and always stores the current time. Example: calls at 10000 and 10600 give 600, so the
     * second is fast. A third call at 11500 compares against 10600, gets 900 and is still fast.
     * Only a gap of 1000 ms or more returns false.
     */
    public static boolean isFastClick() {
        boolean isFast = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            isFast = false;
        }
        lastClickTime = currentClickTime;
        return isFast;
    }

    public void setOnClickCustomListener(OnClickCustomListener onClickCustomListener) {
        this.onClickCustomListener = onClickCustomListener;
    }

    public interface OnClickCustomListener {
        void onTermsClick();

        void onPolicyClick();

        void onPositiveClick();
    }
}
