/*
 * Base for the platform-category plugin. It fixes the tag to PLUGIN_PLATFORM, so
 * getPluginByTag(PLUGIN_PLATFORM) finds the plugin. It declares abstract getters for the platform
 * key, SDK version, user data and extra request parameters. Its default account, role,
 * hover-button, payment and exit actions only log.
 */
package com.s.core.plugin.platform;

import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.common.SLog;
import com.s.core.plugin.SPlugin;

import java.util.Map;

public abstract class SBasePluginPlatform extends SPlugin {
	public abstract String getPlatformKey();
	
	public abstract String getPlatformSDKVersion();
	
	public abstract boolean hasPlatformUserCenter();
	
	public @Override int getTag() {
		return SPlugin.PLUGIN_PLATFORM;
	}
	
	public abstract Map<String, String> getCustomRequestParams();
	
	public abstract Map<String, String> getUser();
	
	public void doAntiAddictionQuery() {
		SLog.d(this.getClass().getName() + "->doAntiAddictionQuery");
	}
	
	// 切换账号
	public void doAccountSwitch() {
		SLog.d(this.getClass().getName() + "->doAccountSwitch");
	}
	
	/**
	 * The default calls toString on the map, so a null map throws NullPointerException unless a
	 * subclass overrides this.
	 */
	public void setRoleInfo(Map<String, String> unitedDataParams) {
		SLog.d(this.getClass().getName() + "->setRoleInfo info:" + unitedDataParams.toString());
	}

	public void setHoverButtonLocation(int location) {
		SLog.d(this.getClass().getName() + "->setHoverButtonLocation location:" + location);
	}

	/**
	 * The boxed Boolean is joined into the log string, so null is logged as "null".
	 */
	public void setHoverButtonHidden(Boolean isHidden) {
		SLog.d(this.getClass().getName() + "->setHoverButtonHidden isHidden:" + isHidden);
	}

	public void doEnterPlatform() {
		SLog.d(this.getClass().getName() + "->doEnterPlatform");
	}

	/**
	 * Reports the "start_sdk_login" event through the shared tracking instance before logging; an
	 * override that skips super does not send that event.
	 */
	public void doLogin() {
		SpadeSDKTrack.getInstance().track("start_sdk_login");
		SLog.d(this.getClass().getName() + "->doLogin");
	}
	
	public void onRoleLevelUpgrade(int rolelevel) {
		SLog.d(this.getClass().getName() + "->onRoleLevelUpgrade newLevel:" + rolelevel);
	}
	
	public void onRoleNameUpdate(String roleName) {
		SLog.d(this.getClass().getName() + "->onRoleNameUpdate newName:" + roleName);
	}
	
	/**
	 * As with setRoleInfo, a null map throws NullPointerException in this default.
	 */
	public void doPay(Map<String, String> paymentParams) {
		SLog.d(this.getClass().getName() + "->doPay info:" + paymentParams.toString());
	}
	
	public void doExit() {
		SLog.d(this.getClass().getName() + "->doExit");
	}
}
