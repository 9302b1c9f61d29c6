package com.s.core.analytics;

import com.s.core.entity.SHttpEntityBase;

/**
 * @ClassName: SAnalyticsListener
 * @Description: 埋点结果抽象接口
 */
public interface SAnalyticsListener {
	
	
	/**
	 * @MethodName: onSuccess
	 * @Description: 提交成功回调
	 */
	public void onSuccess(SHttpEntityBase response);
	
	
	/**
	 * @MethodName: onFailed
	 * @Description: 提交失败回调
	 */
	public void onFailed(int code, String message);
}
