package com.s.plugin.platform.entity;

/**
 * Platform notice from a login reply with code 40000.
 */
public final class SPlatformProtect {

    public boolean showMessageBox;  /** popout_type 1: show the dialog every time */
    public int cancelAction;        /** cancel_act: 0 login goes on, 1 login fails, 2 the app exits */
    public String downloadURL;      /** dl_url: opened by the confirm button */
}
