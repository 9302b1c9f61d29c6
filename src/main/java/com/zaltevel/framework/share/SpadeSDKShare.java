package com.zaltevel.framework.share;

import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.share.SBasePluginShare;
import com.s.core.plugin.share.SIShareFinal;

import java.util.Map;

/**
 * 
* @ClassName: SpadeSDKShare 
* @Description: SDK分享
 */
public final class SpadeSDKShare extends SModule implements SIShareFinal {
	private static SpadeSDKShare instance;

	/**
	 * Each construction registers itself with SModuleManager; getInstance is the single creation
	 * path.
	 */
	public SpadeSDKShare() {
		SModuleManager.getInstance().addModule(this);
	}

	@Override
	protected int getTag() {
		return SPlugin.PLUGIN_SHARE;
	}

	// GET
	private SBasePluginShare getPlugin() {
		return (SBasePluginShare) SPluginManager.getInstance().getPluginByClass(SBasePluginShare.class);
	}

	// PUBLIC
	public static SpadeSDKShare getInstance() {
		if (instance == null) {
			instance = new SpadeSDKShare();
		}
		return instance;
	}

	/**
	 * The result comes back through the listener: 0 with socialId, or 1 with code and message.
	 * Without a share plugin nothing happens.
	 */
	public void doShare(Map<String, Object> params) {
		if (getPlugin() == null) {
			return;
		}
		getPlugin().doShare(params);
	}
}
