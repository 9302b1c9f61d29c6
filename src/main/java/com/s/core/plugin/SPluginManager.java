/*
 * Holds one process-wide list of plugins and forwards each activity lifecycle call to them in the
 * order they were added. A plugin can be added as an instance or as a class, which is created
 * through its no-argument constructor by reflection. loadAllPlugins also tries three fixed class
 * names and skips any that cannot be loaded. Lookups scan the list for the first match by exact
 * class name, by assignability or by tag. The expected order is: add or load plugins, call init
 * with the activity, then forward callbacks; a plugin added after init has no activity until init
 * runs again.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SPluginManager {
	/**
	 * These class names are the ones loadAllPlugins tries to load by reflection.
	 */
	private static final String CLASS_NAME_PLATFORM = "com.s.plugin.platform.SPlatformWrapper";
	private static final String CLASS_NAME_SHARE = "com.s.plugin.share.SShareWrapper";
	private static final String CLASS_NAME_TRACK = "com.s.plugin.track.STrackWrapper";
	
	private final String[] PLUGINS = new String[] {
		CLASS_NAME_PLATFORM,
		CLASS_NAME_SHARE,
		CLASS_NAME_TRACK
	};
	
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static SPluginManager sInstance;
	/**
	 * Kept in insertion order, which sets the dispatch order; the add methods keep out a second
	 * plugin with the same concrete class name.
	 */
	private List<SPlugin> plugins;
	
	private SPluginManager() {
		plugins = new ArrayList<>();
	}
	
	public static SPluginManager getInstance() {
		if (null == sInstance) {
			sInstance = new SPluginManager();
		}
		
		return sInstance;
	}
	
	/**
	 * Returns true only when the plugin is appended; null and duplicate class names give false.
	 * The check compares exact class names, so a subclass of a registered plugin's class is still
	 * accepted.
	 */
	public boolean add(SPlugin plugin) {
		if (plugin != null && getPlugin(plugin.getClass()) == null) {
			return plugins.add(plugin);
		}
		return false;
	}
	
	/**
	 * Any failure, such as a missing no-argument constructor, an abstract class, or a class that
	 * is not an SPlugin (ClassCastException), is printed and returns false.
	 */
	public boolean add(Class<?> pluginClass) {
		if (pluginClass != null && getPlugin(pluginClass) == null) {
			try {
				SPlugin plugin = (SPlugin) pluginClass.newInstance();
				return add(plugin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Classes already present are skipped, and a class that fails to instantiate is dropped
	 * without notice by add(Class).
	 */
	public void add(List<Class<?>> pluginClassList) {
		for (Class<?> pluginClass : pluginClassList) {
			if (getPlugin(pluginClass) == null) {
				add(pluginClass);
			}
		}
	}
	
	/**
	 * Matches on the exact runtime class name, so passing a base type such as SBasePluginPlatform
	 * finds nothing; use getPluginByClass for that.
	 */
	public SPlugin getPlugin(Class<?> pluginClass) {
		for (SPlugin plugin : plugins) {
			if (plugin.getClass().getName().equals(pluginClass.getName())) {
				return plugin;
			}
		}
		
		return null;
	}
	
	public SPlugin getPlugin(String pluginClassName) {
		for (SPlugin plugin : plugins) {
			if (plugin.getClass().getName().equals(pluginClassName)) {
				return plugin;
			}
		}
		
		return null;
	}
	
	/**
	 * Also matches subclasses: getPluginByClass(SBasePluginPlatform.class) returns the first
	 * registered plugin that extends it.
	 */
	public SPlugin getPluginByClass(Class<?> clazz) {
		for (SPlugin plugin : plugins) {
			if (clazz.isAssignableFrom(plugin.getClass())) {
				return plugin;
			}
		}
		return null;
	}
	
	public SPlugin getPluginByTag(int tag) {
		for (SPlugin plugin : plugins) {
			if (tag == plugin.getTag()) {
				return plugin;
			}
		}
		return null;
	}
	
	/**
	 * Run this after the plugins are added, because it only reaches plugins already in the list.
	 */
	public void init(Activity mainActivity) {
		for (SPlugin plugin : plugins) {
			plugin.init(mainActivity);
		}
	}
	
	/**
	 * Names already loaded are skipped. A class that is not on the classpath is skipped silently,
	 * so a missing module just leaves its category empty.
	 */
	public void loadAllPlugins() {
		for (String pluginClassName : PLUGINS) {
			if (getPlugin(pluginClassName) == null) {
				try {
					add(Class.forName(pluginClassName));
				} catch (ClassNotFoundException e) {}
			}
		}
	}
	
	/**
	 * Does not call release on the plugins first; call release before this if they hold resources.
	 */
	public void unLoadAllPlugins() {
		plugins.clear();
	}
	
	/**
	 * This method and each forwarding method below call the plugins in list order with the same
	 * arguments.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for (SPlugin plugin : plugins) {
			plugin.onCreate(savedInstanceState);
		}
	}
	
	public void onStart() {
		for (SPlugin plugin : plugins) {
			plugin.onStart();
		}
	}
	
	public void onPause() {
		for (SPlugin plugin : plugins) {
			plugin.onPause();
		}
	}
	
	public void onResume() {
		for (SPlugin plugin : plugins) {
			plugin.onResume();
		}
	}
	
	public void onStop() {
		for (SPlugin plugin : plugins) {
			plugin.onStop();
		}
	}

	public void onDestroy() {
		for (SPlugin plugin : plugins) {
			plugin.onDestroy();
		}
	}
	
	public void onRestart() {
		for (SPlugin plugin : plugins) {
			plugin.onRestart();
		}
	}
	
	public void onNewIntent(Intent intent) { 
		for (SPlugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (SPlugin plugin : plugins) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		for (SPlugin plugin : plugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		for (SPlugin plugin : plugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		for (SPlugin plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		for (SPlugin plugin : plugins) {
			plugin.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	public void onBackPressed() {
		for (SPlugin plugin : plugins) {
			plugin.onBackPressed();
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		for (SPlugin plugin : plugins) {
			plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	public void release() {
		for (SPlugin plugin : plugins) {
			plugin.release();
		}
	}
}
