/*
 * Posts analytics events to the server through SHttpUtils.requestWithPath and handles the outcome.
 * The four-argument sendData parses the reply into SHttpEntityBase, logs it and passes success or
 * failure to an optional SAnalyticsListener. The three-argument overload posts that call to the
 * main looper with no listener. sendReportData and sendLuaErrorData submit stored network and Lua
 * error records, then call their helper's delete once any server reply arrives, or, for Lua
 * records only, update when the request itself fails.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SAnalytics
 * @Description: 埋点系统，用来做上传用户数据
 */
public final class SAnalytics {
	
	/**
	 * @MethodName: sendData
	 * @Description: 发送埋点数据
	 * @param context 上下文
	 * @param label 请求路径
	 * @param params 和服务器约定的参数
	 * @param listener 回调
	 */
	public static void sendData(final Context context, final String label, final Map<String, String> params, final SAnalyticsListener listener){
		// label is used as the request path, and listener may be null, so every callback checks it
		// before use.
		SHttpUtils.requestWithPath(context, SHttpUtils.POST, label, params, new SRequestListener() {

			@Override
			public void onSuccess(String response) {
				SHttpEntityBase entity = new SHttpEntityBase(response);
				
				// A reply that arrived can still report failure in the entity; that case also goes
				// to onFailed, so listeners see server-side and transport failures through the
				// same callback.
				if(entity.success){	//提交成功
					SLog.i("Analytics " + label + " 提交成功");
					if(listener != null){
						listener.onSuccess(entity);
					}
				}else{	//提交失败
					SLog.e("Analytics " + label + " 提交失败，error is " + entity.message);
					if(listener != null){
						listener.onFailed(entity.code, entity.message);
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				SLog.e("Analytics " + label + " 提交失败，error is " + message);
				if(listener != null){
					listener.onFailed(code, message);
				}
			}
		});
	}
	
	
	/**
	 * @MethodName: sendData
	 * @Description: 发送埋点数据(不处理回调结果)
	 * @param context 上下文
	 * @param label 请求路径
	 * @param params 和服务器约定的参数
	 */
	public static void sendData(final Context context, final String label, final Map<String, String> params){
		// Posting to the main looper means the request starts later on the main thread, whatever
		// thread the caller is on; an exception while creating or posting the Handler is only
		// printed.
		try {
			// 发送到主线程去处理
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run(){
					sendData(context, label, params, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @MethodName: sendReportData
	 * @Description: 提交网络信息
	 * @param context 上下文
	 * @param netConfig 网络信息
	 */
	public static void sendReportData(final Context context, final SNetConfig netConfig){
		if(netConfig == null){
			return;
		}
		
		// The event name is added to the map getPropertys returns, tagging this request on the
		// clientevent path.
		Map<String, String> params = netConfig.getPropertys();
		params.put("event_name", "network");
		SHttpUtils.requestWithPath(context, SHttpUtils.POST, "clientevent", params, new SRequestListener() {
			
			@Override
			public void onSuccess(String response) {
				SHttpEntityBase entity = new SHttpEntityBase(response);
				
				if(entity.success){	//提交成功
					SLog.i("reportData clientevent 提交成功");
				}else{	//提交失败
					SLog.e("reportData clientevent 提交失败，error is " + entity.message);
				}
				
				// This runs for accepted and rejected replies alike, so delete is called whenever
				// the server answered; a transport failure in onFailure leaves the record alone.
				SNetworkConfigHelper.getInstance(context).delete(netConfig);
			}
			
			@Override
			public void onFailure(int code, String message) {
				SLog.e("reportData clientevent 提交失败，error is " + message);
			}
		});
	}
	
	/**
	 * @MethodName: sendLuaErrorData
	 * @Description: 提交lua错误信息
	 * @param context 上下文
	 * @param dataStr lua错误信息json字符串
	 */

	public static void sendLuaErrorData(final Context context, final String dataStr){
		// Null or empty data returns without sending anything.
		if(TextUtils.isEmpty(dataStr)){
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("event_name", "gameLuaError");
		params.put("lua_err_data", dataStr);
		SHttpUtils.requestWithPath(context, SHttpUtils.POST, "clientevent2", params, new SRequestListener() {
			
			@Override
			public void onSuccess(String response) {
				SHttpEntityBase entity = new SHttpEntityBase(response);
				
				if(entity.success){	//提交成功
					SLog.i("reportData clientevent2 提交成功");
				}else{	//提交失败
					SLog.e("reportData clientevent2 提交失败，error is " + entity.message);
				}
				
				// As in sendReportData, delete is called for any server reply; only transport
				// failures reach update below.
				SLuaErrorDataHelper.getInstance(context).delete(dataStr);
			}
			
			@Override
			public void onFailure(int code, String message) {
				SLog.e("reportData clientevent2 提交失败，error is " + message);
				// 发送失败直接更新提交次数
				SLuaErrorDataHelper.getInstance(context).update(dataStr);
			}
		});
	}
}
