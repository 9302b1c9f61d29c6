/*
 * Base for the tracking-category plugin. It fixes the tag to PLUGIN_TRACK and declares getters for
 * the SDK version and preset properties. Its login, logout and track overloads only log by
 * default, and each track overload adds one more detail: properties, then time, then time zone.
 */
package com.s.core.plugin.track;

import com.s.core.common.SLog;
import com.s.core.plugin.SPlugin;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class SBasePluginTrack extends SPlugin {
	/**
	 * A public field that none of the methods here read or write; the track overloads use their
	 * own parameter named properties instead.
	 */
	public JSONObject properties;

	public abstract String getTrackSDKVersion();
	
	public abstract JSONObject getPresetProperties();
	
	public @Override int getTag() {
		return SPlugin.PLUGIN_TRACK;
	}
	
	public void login(String uid) {
		SLog.d(this.getClass().getName() + "->track login uid:" + uid);
	}
	
	public void logout() {
		SLog.d(this.getClass().getName() + "->track logout");
	}
	
	public void track(String eventName) {
		SLog.d(this.getClass().getName() + "->track eventName:" + eventName);
	}
	
	/**
	 * properties.toString is called directly, so a null properties object throws
	 * NullPointerException in this default.
	 */
	public void track(String eventName, JSONObject properties) {
		SLog.d(this.getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString());
	}
	
	/**
	 * A null time, like a null properties object, throws NullPointerException here.
	 */
	public void track(String eventName, JSONObject properties, Date time) {
		SLog.d(this.getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString() + ", date:" + time.toString());
	}
	
	/**
	 * timeZone is joined into the string without toString, so a null zone logs "null", while a
	 * null properties object or time still throws.
	 */
	public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
		SLog.d(this.getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString() + ", date:" + time.toString() + ", timeZone=" + timeZone);
	}
}
