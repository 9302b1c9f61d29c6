/*
 * Builds a fixed-size 340x240 dp card dialog in code. A subclass calls initView(title) to build a
 * white rounded root with a header and a content area, then adds its own views to conLLayout. The
 * header holds a centred title and a grey "<" label with id BACK_BUTTON_ID. On its first call,
 * show wraps this view in an AlertDialog and then reuses that dialog. The dialog cannot be
 * cancelled, and dispatchKeyEvent swallows the back key, so it closes only through dismiss. The
 * context must be an Activity, because show casts it.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

public class SDialog extends FrameLayout {
    /**
     * A fixed view id, so subclasses can find the back label and attach their own click handling.
     */
    protected final int BACK_BUTTON_ID = 1000;
    protected LinearLayout rootLayout;
    protected LinearLayout conLLayout;
    protected RelativeLayout headLayout;
    protected RelativeLayout conRLayout;
    protected TextView titleTv;
    protected TextView backTV;
    /**
     * Set by initView; it falls back to a dark blue when the data center returns 0.
     */
    public int mainColor;
    /**
     * Created on the first show call and reused afterwards, so later shows keep the first setup.
     */
    protected Dialog dialog;
    protected Context context;

    public SDialog(Context context) {
        super(context);
        this.context = context;
    }



    public void show() {
        // The first call casts context to Activity (a ClassCastException for any other Context)
        // and switches the activity's theme before building the dialog.
        if (dialog == null) {
            ((Activity)context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            // setContentView runs after show because an AlertDialog installs its own content when
            // first shown, which would replace a view set earlier.
            dialog.setContentView(this, new ViewGroup.LayoutParams(dip2px(340), dip2px(240)));

            //全屏显示
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(lp);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets editable views in the custom content get the
            // soft keyboard, and the next line asks for the keyboard to be visible.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            // Only shows the dialog again; the theme, size and window flags set on the first call
            // are not applied again.
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already hidden; the dialog
        // object is kept so show can display it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void initView(String title) {
        // A stored colour of 0 means unset; for example, 0 gives rgb(36, 45, 82), while any other
        // value is used as it is.
        mainColor = SDataCenter.getInstance().getDialogMainColor() == 0 ? Color.rgb(36, 45, 82) : SDataCenter.getInstance().getDialogMainColor();

        //Root Layout
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(dip2px(340), dip2px(240));
        rootParams.gravity = Gravity.CENTER;
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The radius goes straight to setCornerRadius, which takes pixels, so the corners are 10
        // px at any screen density.
        setBackgroundShape(rootLayout, Color.WHITE, 10);

        //Title Layout
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayout = new RelativeLayout(context);
        headLayout.setLayoutParams(headParams);
        rootLayout.addView(headLayout);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv = new TextView(context);
        titleTv.setLayoutParams(titleParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTv.setTextColor(mainColor);
        titleTv.setText(title);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headLayout.addView(titleTv);

        backTV = new TextView(context);

        // A 40 dp wide slot, vertically centred and on the header's left by default, as no
        // horizontal rule is added.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(dip2px(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backTV = new TextView(context);
        backTV.setLayoutParams(backButtonParams);
        backTV.setGravity(Gravity.CENTER);
        backTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backTV.setTextColor(Color.rgb(130, 130, 130));
        backTV.setText("<");
        backTV.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        backTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backTV.setId(BACK_BUTTON_ID);
        headLayout.addView(backTV);

        //ContentGroup
        RelativeLayout.LayoutParams conRParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        conRParams.addRule(RelativeLayout.BELOW, headLayout.getId());
        conRParams.bottomMargin = dip2px(5);
        conRLayout = new RelativeLayout(context);
        conRLayout.setLayoutParams(conRParams);
        rootLayout.addView(conRLayout);

        //ContentLayout
        LinearLayout.LayoutParams conLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        conLParams.gravity = Gravity.BOTTOM;
        conLParams.bottomMargin = dip2px(5);
        conLLayout = new LinearLayout(context);
        conLLayout.setLayoutParams(conLParams);
        conLLayout.setOrientation(LinearLayout.VERTICAL);
        conRLayout.addView(conLLayout);

        // Attaches the built tree to this FrameLayout; show later puts this FrameLayout into the
        // dialog window.
        addView(rootLayout);
    }

    protected void setBackgroundShape(View v, int color, int cornersRadius) {
        // Uses the fill colour as the stroke colour, so the 1 px border does not show.
        setBackgroundShape(v, color, cornersRadius, color);
    }

    protected void setBackgroundShape(View v, int color, int cornersRadius, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornersRadius);
        // The stroke width is 1 px, not dp.
        shape.setStroke(1, strokeColor);
        v.setBackground(shape);
    }

    protected static int dip2px(float dpValue) {
        // Uses the system display metrics and drops the fraction: at density 1.5, dip2px(340)
        // gives 510, and dip2px(5) gives 7 (7.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, both press and release, before child views or the dialog
        // see it; together with setCancelable(false), back never closes the dialog.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
