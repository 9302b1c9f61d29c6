/*
 * Routes platform calls such as login, pay, exit and role updates to the platform plugin held by
 * SPluginManager. The plugin is looked up on every call, and a RuntimeException is raised when it
 * is absent. When constructed, the singleton registers itself with SModuleManager under the
 * platform tag. Login and pay are each throttled by their own timestamp, and a domestic login can
 * first pass through SpadeSDK's protocol dialog.
 */
package com.zaltevel.framework.platform;

import com.zaltevel.framework.SProtocolListener;
import com.zaltevel.framework.SpadeSDK;
import com.s.core.common.SDataCenter;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;

import java.util.Map;

final public class SpadeSDKPlatform extends SModule implements SIPlatformFinal {
    private static SpadeSDKPlatform instance;
    /**
     * Times of the last accepted login and pay calls, in milliseconds; the starting value of 0
     * lets the first call of each go through.
     */
    protected long mLastTimeOfCallDoLoginMethod;
    protected long mLastTimeOfCallDoPayMethod;

    /**
     * The plugin is looked up on each call rather than cached, so every delegating method below
     * throws if no SBasePluginPlatform plugin is loaded.
     */
    private SBasePluginPlatform getPlugin() {
        SBasePluginPlatform plugin = (SBasePluginPlatform)SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
        if (plugin == null) {
            throw new RuntimeException("SPluginPlatform未初始化");
        }
        else {
            return plugin;
        }
    }

    @Override
    protected int getTag() {
        return SPlugin.PLUGIN_PLATFORM;
    }

    static public SpadeSDKPlatform getInstance() {
        if (instance == null) {
            instance = new SpadeSDKPlatform();
        }

        return instance;
    }

    public SpadeSDKPlatform() {
        mLastTimeOfCallDoLoginMethod = 0;
        mLastTimeOfCallDoPayMethod = 0;
        // Registration happens in the constructor, so SModuleManager knows about the module as
        // soon as getInstance first runs.
        SModuleManager.getInstance().addModule(this);
    }

    @Override
    public void doLogin() {
        // The dialog path runs only when SDataCenter asks for it and the environment is not
        // overseas. Login then waits for onAccepted, so it is not reached if the protocol URLs are
        // unset or the user rejects.
        if (SDataCenter.getInstance().isShowProtocolDialog() && !SDataCenter.getInstance().isOverseas()) {
            SpadeSDK.getInstance().showProtocolDialog(null, new SProtocolListener() {
                @Override
                public void onAccepted() {
                    login();
                }
            });
        } else {
            login();
        }
    }

    private void login(){
        // Calls within 2000 ms of the last accepted call are dropped. Example: accepted at 10000,
        // a call at 11500 differs by 1500 and returns; a call at 12001 proceeds and becomes the
        // new mark.
        if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod <= 2000) {
            return;
        }

        // The timestamp is recorded before the plugin call, so a call that throws still blocks
        // retries for 2000 ms.
        mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
        getPlugin().doLogin();
    }

    @Override
    public void doAccountSwitch() {
        getPlugin().doAccountSwitch();
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        getPlugin().onRoleLevelUpgrade(level);
    }

    @Override
    public void onRoleNameUpdate(String name) {
        getPlugin().onRoleNameUpdate(name);
    }

    @Override
    public void doPay(Map<String, String> params) {
        // Uses the same 2000 ms window as login but tracks it separately, so a pay right after a
        // login is not blocked; dropped calls give the caller no signal.
        if (System.currentTimeMillis() - mLastTimeOfCallDoPayMethod <= 2000) {
            return;
        }
        
        mLastTimeOfCallDoPayMethod = System.currentTimeMillis();
        getPlugin().doPay(params);
    }

    @Override
    public void doExit() {
        getPlugin().doExit();
    }

    @Override
    public void doAntiAddictionQuery() {
        getPlugin().doAntiAddictionQuery();
    }

    @Override
    public void doEnterPlatform() {
        getPlugin().doEnterPlatform();
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        getPlugin().setRoleInfo(info);
    }

    @Override
    public void setHoverButtonLocation(int location) {
        getPlugin().setHoverButtonLocation(location);
    }

    @Override
    public void setHoverButtonHidden(Boolean isHidden) {
        getPlugin().setHoverButtonHidden(isHidden);
    }

    @Override
    public Map<String, String> getUser() {
        return getPlugin().getUser();
    }

    @Override
    public boolean isLogined() {
        // Counts as logged in whenever the plugin returns a non-null user map, even an empty one.
        return getUser() != null;
    }

    @Override
    public String getPlatformSDKVersion() {
        return getPlugin().getPlatformSDKVersion();
    }

    @Deprecated
    @Override
    public boolean hasPlatformUserEnter() {
        // Returns the same result as hasPlatformUserCenter.
        return hasPlatformUserCenter();
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return getPlugin().hasPlatformUserCenter();
    }
}
