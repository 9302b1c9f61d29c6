/*
 * Forwards game lifecycle and player events to the Facebook app-events logger, behind an on/off
 * switch read from config. applicationInit sets isFacebookEnable, and each later method except
 * onLevel returns at once while it is false. onCreate builds the AppEventsLogger, and the event
 * methods log only once it exists, so the needed order is applicationInit, then onCreate, then
 * events. Most event methods copy the caller's map values into a Bundle as strings and log them
 * under a fixed event name.
 */
package com.jalmezo.advertise.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTFacebookManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static HTFacebookManager manager;
	/**
	 * Stays null until onCreate runs with events enabled; event methods skip logging while it is
	 * null.
	 */
	private AppEventsLogger logger;
	/**
	 * Set only by applicationInit, so until that runs every guarded method does nothing.
	 */
	private boolean isFacebookEnable=false;			//默认是关闭的

	public static HTFacebookManager getInstance(){
		if(manager == null){
			manager = new HTFacebookManager();
		}
		return manager;
	}


	public void applicationInit(JSONObject config){

		int closeFlag = DALJSONHelper.getInt(config,"facebook_event_is_close");
		if(closeFlag == 1){			//1 为关闭 0或其他为打开
			DALLog.e("facebook_event_is_close");
			this.isFacebookEnable = false;
			return;
		}
		DALLog.e("facebook_event_is_open");
		this.isFacebookEnable = true;

		//开启Facebook 调试
		int debugEnable = DALJSONHelper.getInt(config,"facebook_event_is_debug");
		if(debugEnable == 1){			//1 为开
			DALLog.e("facebook_is_debug");
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
	}

	public void onPause(Context context){
		// onPause and onResume only write a log line; they never touch the logger.
		if(!this.isFacebookEnable){
            return;
        }
		DALLog.e("facebook onPause");
	}

	public void onResume(Context context){
		if(!this.isFacebookEnable){
            return;
        }
		DALLog.e("facebook onResume");
	}

	public void onCreate(Context context){
		if(!this.isFacebookEnable){
            return;
        }
		DALLog.e("facebook_event_logger_created");
		logger = AppEventsLogger.newLogger(context);
	}

	//注册
	public void onRegister(HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
            return;
        }
		// Without a prior onCreate the event is dropped with no log line.
		if(logger != null){
			DALLog.e("facebook_event_logger： onRegister");
			Bundle eventParam = new Bundle();
			for(String key : eventData.keySet()){
				// Each value must be non-null because toString is called on it; for example
				// {userid: 42} becomes the string "42".
				eventParam.putString(key,eventData.get(key).toString());
			}
			logger.logEvent("fb_mobile_complete_registration" ,eventParam);
		}
	}

	//登录
	public void onLogin(HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
            return;
        }
		if(logger != null){
			DALLog.e("facebook_event_logger： onLogin");
			Bundle eventParam = new Bundle();
			for(String key : eventData.keySet()){
				eventParam.putString(key,eventData.get(key).toString());
			}
			logger.logEvent("login",eventParam);
		}
	}

	//创建角色
	public void onCreateRole(HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
            return;
        }
		if(logger != null){
			DALLog.e("facebook_event_logger： onCreateRole");
			Bundle eventParam = new Bundle();
			for(String key : eventData.keySet()){
				eventParam.putString(key,eventData.get(key).toString());
			}

			logger.logEvent("EVENT_NAME_COMPLETED_REGISTRATION",eventParam);
		}
	}

	//完成引导
	public void onFinishGuide(JSONObject config,HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
            return;
        }
		if(logger != null){
			// With the fallback of -1, or any configured value of 0 or below, the check below
			// never logs tutorial_complete.
			int finishLevel = DALJSONHelper.getInt(config,"finish_guide_level",-1);		//完成引导关卡
			// eventData must hold newLevel with text that parses as an int, and a non-null userid,
			// or this throws before anything is logged.
			int newLevel = Integer.parseInt(eventData.get("newLevel").toString());
			Bundle eventParam = new Bundle();
			eventParam.putString("userid",eventData.get("userid").toString());


			if((finishLevel > 0) && (newLevel == finishLevel)){				//可配置完成引导关卡
				DALLog.e("facebook_event_logger： onFinishGuide");
				logger.logEvent("tutorial_complete",eventParam);
			}


			// These milestones are fixed and do not depend on config, so one call can log two
			// events: with finish_guide_level 20 and newLevel 20, both tutorial_complete and
			// fb_event_complete_level_20 are sent with the same Bundle.
			if(newLevel == 20){
				DALLog.e("facebook_event_logger： fb_event_complete_level_20");
				logger.logEvent("fb_event_complete_level_20",eventParam);
			}
			if(newLevel == 28){
				DALLog.e("facebook_event_logger： fb_event_complete_level_28");
				logger.logEvent("fb_event_complete_level_28",eventParam);
			}
			if(newLevel == 40){
				DALLog.e("facebook_event_logger： fb_event_complete_level_40");
				logger.logEvent("fb_event_complete_level_40",eventParam);
			}
			if(newLevel == 60){
				DALLog.e("facebook_event_logger： fb_event_complete_level_60");
				logger.logEvent("fb_event_complete_level_60",eventParam);
			}

		}
	}

	//升级，目前不做处理
	public void onLevel(HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
        }
	}
	//支付
	public void onPay(HashMap<String,Object> eventData){
		if(!this.isFacebookEnable){
            return;
        }
		// These reads run before the logger check, so they also run when nothing will be logged.
		// amount must be stored as a Double, because an Integer fails the cast.
		double amount = (Double)eventData.get("amount");
		String currency = eventData.get("currency").toString();
		if(logger != null){
			DALLog.e("fb event onPay :"+amount +" "+currency);
			// currency must be an ISO 4217 code, since Currency.getInstance throws
			// IllegalArgumentException for any other text.
			logger.logPurchase(BigDecimal.valueOf(amount),Currency.getInstance(currency));
		}
	}

	public void onCreateOrder(Map<String,Object> paramSends){
		if(!this.isFacebookEnable){
            return;
        }
		if(logger != null){
			try {
				Bundle params = new Bundle();
				// "unknown" is used only when a key is absent; a non-String value fails the cast,
				// lands in the catch below, and no event is logged.
				params.putString("uid",(String)paramSends.getOrDefault("uid","unknown"));
				params.putString("order_id",(String)paramSends.getOrDefault("order_id","unknown"));
				params.putString("amount",(String)paramSends.getOrDefault("amount","unknown"));
				params.putString("currency",(String)paramSends.getOrDefault("currency","unknown"));
				params.putString("pay_method",(String)paramSends.getOrDefault("pay_method","unknown"));
				logger.logEvent("EVENT_NAME_INITIATED_CHECKOUT",params);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void retention(int retentionDay,Map<String,Object> paramSends){
		if(!this.isFacebookEnable){
            return;
        }
		if(logger != null){
			try {
				Bundle params = new Bundle();
				params.putString("uid",(String)paramSends.getOrDefault("uid","unknown"));
				// The event name carries the day, so retentionDay 7 logs "ht_retention_7".
				logger.logEvent("ht_retention_"+retentionDay,params);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
