/*
 * Base class for plugins that receive an activity's lifecycle and callback events. init stores the
 * host activity, and getActivity then hands it to subclasses. Each hook by default only logs the
 * concrete class name and the hook name, so subclasses override just the events they need. The
 * PLUGIN_ constants name a plugin category, and getTag reports which category a plugin belongs to.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

public abstract class SPlugin {
	/**
	 * Category codes that getTag returns; SPluginManager.getPluginByTag matches a plugin on these
	 * values.
	 */
	public static final int PLUGIN_PLATFORM = 0;
	public static final int PLUGIN_SHARE = 1;
	public static final int PLUGIN_TRACK = 2;
	
	/**
	 * Set only by init and null until then, so a hook that runs before init sees a null activity.
	 */
	private Activity activity;
	protected Activity getActivity() {
		return activity;
	}
	
	/**
	 * Each subclass returns one PLUGIN_ constant; when several plugins share a tag, the manager
	 * returns the one added first.
	 */
	public abstract int getTag();
	
	/**
	 * SPluginManager.init calls this for every registered plugin. An override that skips super
	 * leaves getActivity returning null.
	 */
	protected void init(Activity mainActivity) {
		this.activity = mainActivity;
		SLog.d(getClass().getName() + "->init");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		SLog.d(getClass().getName() + "->onCreate");
	}
    
    protected void onStart() {
    	SLog.d(getClass().getName() + "->onStart");
    }
    
    protected void onPause() {
    	SLog.d(getClass().getName() + "->onPause");
    }
    
    protected void onResume() {
    	SLog.d(getClass().getName() + "->onResume");
    }
    
    protected void onStop() {
    	SLog.d(getClass().getName() + "->onStop");
    }

    protected void onDestroy() {
    	SLog.d(getClass().getName() + "->onDestroy");
    }
    
    protected void onRestart() {
    	SLog.d(getClass().getName() + "->onRestart");
    }
    
    protected void onNewIntent(Intent intent) { 
    	SLog.d(getClass().getName() + "->onNewIntent");
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	SLog.d(getClass().getName() + "->onActivityResult");
    }
    
    protected void onConfigurationChanged(Configuration newConfig) {
    	SLog.d(getClass().getName() + "->onConfigurationChanged");
    }
    
    protected void onWindowFocusChanged(boolean hasFocus) {
    	SLog.d(getClass().getName() + "->onWindowFocusChanged");
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	SLog.d(getClass().getName() + "->onSaveInstanceState");
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	SLog.d(getClass().getName() + "->onRestoreInstanceState");
    }
    
    protected void onBackPressed() {
    	SLog.d(getClass().getName() + "->onBackPressed");
    }
    
    protected void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	SLog.d(getClass().getName() + "->onRequestPermissionsResult");
    }
    
    /**
     * SPluginManager.release calls this, but the plugin stays in the manager's list afterwards;
     * only unLoadAllPlugins empties the list.
     */
    protected void release() {
    	SLog.d(getClass().getName() + "->release");
    }
}
