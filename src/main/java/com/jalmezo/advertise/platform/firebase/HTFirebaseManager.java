/*
 * Sends game events to Firebase Analytics through one shared instance. onCreate must run before
 * any logging method, because mFirebaseAnalytics is assigned only there. No enable switch exists,
 * so every call logs. Each event method reads fixed keys from the caller's map and sends them as
 * string parameters.
 */
package com.jalmezo.advertise.platform.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTFirebaseManager {
	/**
	 * volatile lets the double-checked lock in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile HTFirebaseManager manager;
	private FirebaseAnalytics mFirebaseAnalytics;

	public static HTFirebaseManager getInstance(){
		if(manager == null){
			synchronized (HTFirebaseManager.class){
				if(manager == null){
					manager = new HTFirebaseManager();
				}
			}
		}
		return manager;
	}


	public void onCreate(Context context){
		DALLog.e("firebase onCreate");
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	//注册
	public void onRegister(HashMap<String,Object> eventData){

		DALLog.e("firebase onRegister");
		Bundle params = new Bundle();
		// Both "from" and "userid" must be present and non-null, because toString is called on
		// each.
		params.putString("from",eventData.get("from").toString());
		params.putString("uid",eventData.get("userid").toString());
		mFirebaseAnalytics.logEvent("sign_up",params);
	}

	//登录
	public void onLogin(HashMap<String,Object> eventData){
		DALLog.e("firebase onLogin");
		Bundle params = new Bundle();
		params.putString("uid",eventData.get("userid").toString());
		mFirebaseAnalytics.logEvent("login",params);
	}


	public void onCreateRole(HashMap<String,Object> eventData){
		DALLog.e("firebase onCreateRole");
		Bundle params = new Bundle();
		params.putString("uid",eventData.get("userid").toString());
		// The role comes from the key "roleId" here, while onFinishGuide and onLevelUp read
		// "roleid", so callers must use the spelling each method expects.
		params.putString("character",eventData.get("roleId").toString());
		mFirebaseAnalytics.logEvent("CREATE_ROLE",params);
	}

	public void onFinishGuide(JSONObject config, HashMap<String, Object> eventData) {
		int finishLevel = DALJSONHelper.getInt(config, "finish_guide_level", -1);        //完成引导关卡
		int newLevel = Integer.parseInt(eventData.get("newLevel").toString());
		// A fallback or configured level of 0 or below means tutorial_complete is never logged.
		if((finishLevel > 0) && (newLevel == finishLevel)){
			DALLog.e("firebase onFinishGuide");
			Bundle params = new Bundle();
			params.putString("uid",eventData.get("userid").toString());
			params.putString("character",eventData.get("roleid").toString());
			mFirebaseAnalytics.logEvent("tutorial_complete",params);
		}

	}


	public void onLevelUp(JSONObject config, HashMap<String, Object> eventData) {
		DALLog.e("firebase onLevelUp");
		String levels = DALJSONHelper.getString(config,"levels");
		DALLog.e("levels="+levels);

		Bundle params = new Bundle();
		params.putString("character",eventData.get("roleid").toString());
		params.putString("uid",eventData.get("userid").toString());

		// levels is a comma-separated list, and only levels in that list are reported, each under
		// its own event name.
		if(levels != null && !levels.isEmpty()){		//需要上报的等级
			// Parts are not trimmed: "10,20" matches newLevel "20" and logs level_up_20, but "10,
			// 20" yields " 20", which never matches.
			String[] levs = levels.split(",");
			for(String lev:levs){
				// equals matches only when newLevel is stored as a String; an Integer 20 is never
				// equal to "20".
				if(eventData.get("newLevel").equals(lev)){
					params.putString("level",lev);
					mFirebaseAnalytics.logEvent("level_up_"+lev,params);
				}
			}
		}else{
			// With no list configured, the level comes from the "level" key rather than
			// "newLevel".
			params.putString("level",eventData.get("level").toString());
			mFirebaseAnalytics.logEvent("level_up",params);
		}

	}

	public void onPayItem(String itemName) {
		// The item name becomes the event name as given, and the event carries no parameters.
		mFirebaseAnalytics.logEvent(itemName,null);
	}

	public void onPay(HashMap<String,Object> eventData){
		DALLog.e("firebase onPay");
		try {
			Bundle params = new Bundle();
			params.putString("uid",(String)eventData.getOrDefault("uid","unknown"));
			// String.valueOf turns a missing amount into the text "null" instead of throwing.
			params.putString("amount",String.valueOf(eventData.get("amount")));
			mFirebaseAnalytics.logEvent("purchase",params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onCreateOrder(Map<String,Object> eventData){
		DALLog.e("firebase onCreateOrder");
		try {
			Bundle params = new Bundle();
			params.putString("uid",(String)eventData.getOrDefault("uid","unknown"));
			params.putString("order_id",(String)eventData.getOrDefault("order_id","unknown"));
			params.putString("amount",(String)eventData.getOrDefault("amount","unknown"));
			params.putString("currency",(String)eventData.getOrDefault("currency","unknown"));
			params.putString("pay_method",(String)eventData.getOrDefault("pay_method","unknown"));
			mFirebaseAnalytics.logEvent("begin_checkout",params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void retention(int retentionDay,Map<String,Object> eventData){
		DALLog.e("firebase retention "+retentionDay);
		try {
			Bundle params = new Bundle();
			params.putString("uid",(String)eventData.getOrDefault("uid","unknown"));
			mFirebaseAnalytics.logEvent("ht_retention_"+retentionDay,params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
