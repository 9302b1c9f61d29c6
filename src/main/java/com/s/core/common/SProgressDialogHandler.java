package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Base of the request handlers that show a loading dialog while their request runs. Call both
 * methods on the UI thread.
 */
public class SProgressDialogHandler {

    private Context context;
    private ProgressDialog progressDialog;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces any dialog still showing. The dialog can't be cancelled by the user; a failure to
     * show (e.g. a context that can't host a window) is only logged.
     */
    public void showProgressDialog(String message) {
        dismissProgressDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
