package com.s.core.common;

/**
 * Callback of SUtils.showTipDialog's confirm button.
 */
public interface SDialogOnClickListener {

    void onPositiveButtonClicked();
}
