/*
 * Forwards login, logout, event tracking and preset-property requests to whichever
 * SBasePluginTrack the plugin manager holds. When no such plugin is found, each method does
 * nothing, or returns null from getPresetProperties. The single instance is made on first use and
 * registers itself as a module under the track plugin tag.
 */
package com.zaltevel.framework.track;

import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.track.SBasePluginTrack;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 
* @ClassName: SpadeSDKTrack 
* @Description: SDK数据分析
 */
public final class SpadeSDKTrack extends SModule implements SIShareFinal {
	private static SpadeSDKTrack instance;

	/**
	 * Each construction adds this object to SModuleManager; getInstance builds it only on the
	 * first call.
	 */
	public SpadeSDKTrack() {
		SModuleManager.getInstance().addModule(this);
	}

	@Override
	protected int getTag() {
		return SPlugin.PLUGIN_TRACK;
	}

	// GET
	private SBasePluginTrack getPlugin() {
		// The plugin is looked up anew on every use, and each method below does the lookup twice:
		// once for the null check and once for the call.
		return (SBasePluginTrack) SPluginManager.getInstance().getPluginByClass(SBasePluginTrack.class);
	}

	// PUBLIC
	public static SpadeSDKTrack getInstance() {
		if (instance == null) {
			instance = new SpadeSDKTrack();
		}
		return instance;
	}

	public void login(final String account) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().login(account);
	}

	public void logout() {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().logout();
	}

	public void track(final String eventName) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().track(eventName);
	}

	public void track(final String eventName, final JSONObject properties) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().track(eventName, properties);
	}

	public void track(String eventName, final JSONObject properties, final Date time) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().track(eventName, properties, time);
	}

	public void track(String eventName, final JSONObject properties, final Date time, final TimeZone timeZone) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().track(eventName, properties, time, timeZone);
	}

	public JSONObject getPresetProperties() {
		if (getPlugin() == null) {
			// With no track plugin registered, callers get null rather than an empty object.
			return null;
		}
		return getPlugin().getPresetProperties();
	}
}
