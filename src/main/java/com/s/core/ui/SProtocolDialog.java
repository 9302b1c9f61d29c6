/*
 * Builds a consent dialog in a fixed order: the base title, two tip lines, a centered row of two
 * links, then a row with the refuse and agree buttons. Each row is added to conLLayout in turn, so
 * the order of these calls is the order on screen. Tapping a link opens a page and leaves the
 * dialog open. Both buttons go through choose, which dismisses the dialog and then passes false or
 * true to the listener when one was given.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s.core.common.SUtils;
import com.s.core.language.SLanguage;

/**
 * Consent dialog for the user agreement and the privacy policy. Each link opens its page in
 * SWebActivity while the dialog stays up; only agree or refuse closes it and answers the listener.
 */
public class SProtocolDialog extends SDialog {
    private String privacyUrl;
    private String policyUrl;
    private SProtocolsChosenListener listener;

    /**
     * @param privacyUrl 用户协议地址
     * @param policyUrl 隐私政策地址
     * @param listener 选择结果回调
     */
    public SProtocolDialog(Context context, String privacyUrl, String policyUrl, SProtocolsChosenListener listener) {
        super(context);
        // The URL fields are assigned before initContent runs, because initContent reads them when
        // it builds the two links.
        this.privacyUrl = privacyUrl;
        this.policyUrl = policyUrl;
        this.listener = listener;
        // initView gets the localized title text and runs before initContent, which then fills in
        // the rest of the dialog.
        initView(SLanguage.getInstance().getLocalizedString("protocol_privacy_title"));
        initContent();
    }

    private void initContent() {
        // There is nothing to go back to, so the base back arrow is hidden.
        backTV.setVisibility(View.GONE);

        // The main tip is 15dip dark grey text with a 15dp gap above it. The second tip below is
        // smaller and lighter, 13dip grey, with an 8dp gap.
        TextView tip1Tv = createText(SLanguage.getInstance().getLocalizedString("protocol_privacy_tip1"), 15, Color.rgb(60, 60, 60));
        LinearLayout.LayoutParams tip1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip1Params.topMargin = dip2px(15);
        conLLayout.addView(tip1Tv, tip1Params);

        TextView tip2Tv = createText(SLanguage.getInstance().getLocalizedString("protocol_privacy_tip2"), 13, Color.rgb(130, 130, 130));
        LinearLayout.LayoutParams tip2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip2Params.topMargin = dip2px(8);
        conLLayout.addView(tip2Tv, tip2Params);

        // Links: user agreement and privacy policy
        LinearLayout linkLayout = new LinearLayout(context);
        linkLayout.setOrientation(LinearLayout.HORIZONTAL);
        linkLayout.setGravity(Gravity.CENTER);
        // The link labelled by "user_protocol" opens privacyUrl and the one labelled by "privacy"
        // opens policyUrl. Each URL is captured when its link is built, so it is read only once.
        linkLayout.addView(createLink(SLanguage.getInstance().getLocalizedString("user_protocol"), privacyUrl));
        linkLayout.addView(createLink(SLanguage.getInstance().getLocalizedString("privacy"), policyUrl));
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkParams.topMargin = dip2px(12);
        conLLayout.addView(linkLayout, linkParams);

        // Buttons: refuse and agree
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        // Refuse shows mainColor text on a white shape, and agree shows white text on a mainColor
        // shape. This inverted pair is how the two buttons are told apart.
        TextView refuseBtn = createText(SLanguage.getInstance().getLocalizedString("refuse"), 16, mainColor);
        refuseBtn.setGravity(Gravity.CENTER);
        setBackgroundShape(refuseBtn, Color.WHITE, 10, mainColor);
        refuseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        // Both buttons are 120x40 dp. Refuse has a 10dp right margin and agree a 10dp left margin,
        // which leaves a 20dp gap in the centered row.
        LinearLayout.LayoutParams refuseParams = new LinearLayout.LayoutParams(dip2px(120), dip2px(40));
        refuseParams.rightMargin = dip2px(10);
        buttonLayout.addView(refuseBtn, refuseParams);

        TextView agreeBtn = createText(SLanguage.getInstance().getLocalizedString("accept"), 16, Color.WHITE);
        agreeBtn.setGravity(Gravity.CENTER);
        setBackgroundShape(agreeBtn, mainColor, 10);
        agreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(dip2px(120), dip2px(40));
        agreeParams.leftMargin = dip2px(10);
        buttonLayout.addView(agreeBtn, agreeParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dip2px(20);
        conLLayout.addView(buttonLayout, buttonParams);
    }

    /**
     * Closes the dialog first, then answers the listener.
     */
    private void choose(boolean isAgreed) {
        // The dialog is closed before the answer is passed on, so whatever the listener does next
        // happens with this dialog already gone.
        dismiss();
        // With a null listener the dialog still closes and the choice is dropped.
        if (listener != null) {
            listener.ChosenResult(isAgreed);
        }
    }

    private TextView createText(String text, int sizeDip, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Text is sized in DIP rather than SP, so the system font-scale setting does not enlarge
        // it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        tv.setTextColor(color);
        return tv;
    }

    /**
     * Underlined text in the main color that opens url in SWebActivity.
     */
    private TextView createLink(String text, final String url) {
        TextView link = createText(text, 14, mainColor);
        // The OR keeps the TextView's existing paint flags and adds underlining.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Padding of 6dp left and right and 4dp top and bottom enlarges the tap area and spaces
        // the two links apart in their row.
        link.setPadding(dip2px(6), dip2px(4), dip2px(6), dip2px(4));
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SUtils.openWebView(context, url);
            }
        });
        return link;
    }
}
