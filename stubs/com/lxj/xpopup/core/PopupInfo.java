// Part of the small XPopup replacement: the options that XPopup.Builder sets for a popup,
// with the library's defaults.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
}
