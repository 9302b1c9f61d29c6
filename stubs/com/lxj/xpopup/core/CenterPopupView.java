// Small replacement for XPopup's CenterPopupView (an AAR that Maven cannot put on the class path):
// a full-screen view in its own Dialog, dimmed, with the subclass's layout in the centre.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class CenterPopupView extends FrameLayout {

    /**
     * Set by XPopup.Builder.asCustom; the library's defaults until then.
     */
    public PopupInfo popupInfo = new PopupInfo();

    private Dialog dialog;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#7F000000"));
        // A tap that reaches this view fell outside the content, which consumes its own taps.
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /**
     * The layout shown in the centre of the popup.
     */
    protected abstract int getImplLayoutId();

    /**
     * Called once the layout is inflated, before the popup first shows (again after a destroy).
     */
    protected void onCreate() {
    }

    /**
     * Shows the popup. The first call (and the first after a destroying dismiss) inflates the
     * layout, calls onCreate and builds the dialog with the options.
     */
    public void show() {
        if (dialog == null) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            // Inflated against this view, so the layout's own parameters are a FrameLayout's.
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.gravity = Gravity.CENTER;
            content.setClickable(true);
            addView(content, params);
            onCreate();

            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setCancelable(popupInfo.dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (!popupInfo.hasStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (!popupInfo.hasNavigationBar) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            dialog.setOnDismissListener(d -> {
                if (popupInfo.isDestroyOnDismiss) {
                    removeAllViews();
                    ((ViewGroup) getParent()).removeView(this);
                    dialog = null;
                }
            });
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
