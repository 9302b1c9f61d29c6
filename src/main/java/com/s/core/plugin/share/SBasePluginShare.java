package com.s.core.plugin.share;

import com.zaltevel.framework.share.SpadeSDKShare;
import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Share plugin, fixed to PLUGIN_SHARE. A subclass shares in doShare and reports through
 * doShareSuccess (status 0, field socialId) or doShareFailure (status 1, fields code and message).
 */
public abstract class SBasePluginShare extends SPlugin implements SIShareFinal {

	public @Override int getTag() {
		return SPlugin.PLUGIN_SHARE;
	}

	/**
	 * Keys as ZaltevelSdkManager.share puts them: title, description, extend, and text and
	 * imageLocalPath when given.
	 */
	public void doShare(Map<String, Object> params) {
		SLog.d(this.getClass().getName() + "->doShare params:" + params);
	}

	protected void doShareSuccess(int socialId) {
		Map<String, String> map = new HashMap<>();
		map.put("socialId", String.valueOf(socialId));
		callback(0, map);
	}

	protected void doShareFailure(SError error) {
		callback(1, error != null ? error.getPropertys() : new HashMap<String, String>());
	}

	private void callback(int statusCode, Map<String, String> params) {
		// Looked up by class: SpadeSDKTrack also carries SIShareFinal.
		SModule module = SModuleManager.getInstance().getModule(SpadeSDKShare.class);
		if (module != null) {
			module._callback(statusCode, params);
		}
	}
}
