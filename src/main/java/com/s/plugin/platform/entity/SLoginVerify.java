/*
 * Parses the login reply into the fields the login handler reads: a dialog title, the game user,
 * optional activation, SDK account data, update info and platform-protect settings. All the work
 * happens in the constructor, after the base class has handled the reply. It reads the data object
 * only for code 0, LOGIN_NEW_VERSION and LOGIN_PLATFORM_PROTECT, and along the way it pushes data
 * into shared singletons: notification centers, the ad manager's login hook, the SDK data center
 * and its stored user. Update and platform-protect settings come from the top-level response, not
 * the data object. A JSONException in one group is printed and leaves only that group's field
 * unset.
 */
package com.s.plugin.platform.entity;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SLoginVerify extends SHttpEntityBase {
    
    /**
     * token过期
     */
    public static final int LOGIN_TOKEN_TIME_OUT = 30000;
    /**
     * 游戏限制
     */
    public static final int LOGIN_LIMIT = 30001;
    /**
     * 游戏更新，包含强制更新，可选更新
     */
    public static final int LOGIN_NEW_VERSION = 30002;
    
    /**
     * Like LOGIN_LIMIT, but the handler only reports failure and does not exit the app.
     */
    public static final int LOGIN_LIMIT_NO_EXIT = 30003;
    /**
     *平台自定义的提示
     */
    public static final int	LOGIN_PLATFORM_PROTECT = 40000;
    
    /**
     * Values of openType. When the SDK updates by itself, 0 opens the update URL in a browser and
     * 1 downloads the APK inside the app.
     */
    public static final int OPEN_TYPE_BROWSER = 0;
    public static final int OPEN_TYPE_IN_APP = 1;
    
    
    /**
     * Falls back to the localized "hint" text when jsonResponse is null or has no "title".
     */
    public String title;
    /**
     * Set only when uid, puid, pfid and token are all present in the data object; otherwise it
     * stays null.
     */
    public SUser user;
    /**
     * Filled only for LOGIN_NEW_VERSION replies whose update keys are all present.
     */
    public SAppUpdateInfo appUpdateInfo;
    /**
     * Copied from anti_addiction and defaults to 0.
     */
    public int antiAddictionEnabledStatus;
     
    /**
     * Set only when the data object has an "activate" entry with status, title and message. The
     * handler asks for a code when status is 1.
     */
    public SLoginActivate activate;
   
    /**
     * Filled only for LOGIN_PLATFORM_PROTECT replies; the handler reads it for that code.
     */
    public SPlatformProtect platformProtect;
    
    /**
     * 存储sdk相关信息
     */
    public JSONObject jsonSDK;
    
    /**
     * True when is_update_by_self is 1. Then openType picks how the handler fetches the update;
     * otherwise the game receives onGameUpdate.
     */
    public boolean isUpdateBySelf;
    public int openType;

    /**
     * The base constructor runs first and supplies jsonResponse, jsonData, code and message, which
     * every step below reads.
     */
    public SLoginVerify(String jsonString) {
        super(jsonString);
        
        // The default is set before the null check, so title is filled even when jsonResponse is
        // null.
        this.title = SLanguage.getInstance().getLocalizedString("hint");
      
        if(jsonResponse != null){
        	this.title = jsonResponse.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
        }
        
        // Only success, update and platform-protect replies carry login data. Other codes skip to
        // the end with user still null.
        if(this.code==0 || LOGIN_NEW_VERSION == this.code|| LOGIN_PLATFORM_PROTECT == code ){
        	  if (null != jsonData) {
        		 
        	        this.antiAddictionEnabledStatus = jsonData.optInt("anti_addiction", 0);
        	      
        	        /**
        	         * 通知截屏结果
        	         */
        	        SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", jsonData.optInt("screen_shot_enable", 0));
        	        
        	        
        	        // getString and getInt throw when uid, puid, pfid or token is missing. So user
        	        // is assigned, and the ad manager told, only when all four exist. Optional
        	        // keys take defaults, such as groupid -1 and mdid null.
        	        try {
        	            
        	            SUser suser = new SUser();
                        suser.userId = jsonData.getString("uid");
                        suser.platformUserId = jsonData.getString("puid");
                        suser.platformId = jsonData.getInt("pfid");
                        suser.token = jsonData.getString("token");
                        suser.appId = jsonData.optInt("appid",0);
                        suser.extend = jsonData.optJSONObject("custom");
                        suser.groupId = jsonData.optInt("groupid",-1);
                        suser.mediaId = jsonData.optString("mdid",null);
                        suser.isNewUser = jsonData.optInt("is_new_user",0);
                        
                        this.user = suser;
                        
                        // The ad login event carries the game uid and the SDK data center's
                        // current loginType.
                        HashMap<String,Object> info = new HashMap<String, Object>();
                        info.put("userid", this.user.userId);
                        info.put("login_type", DALDataCenter.getInstance().loginType);
                        DALAdvertiseManager.getInstance().onLogin(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
        	        if (jsonData.has("sdk")) {
        	            jsonSDK = jsonData.optJSONObject("sdk");
        	        }
        	        
        	        /**
        	         * 是否有Activate
        	         */
        	        if(jsonData.has("activate")){
        	            // status, title and message are required. Button texts default to Confirm
        	            // and Cancel, and url defaults to empty, which the handler treats as no
        	            // link.
        	            JSONObject activateJSONObject = jsonData.optJSONObject("activate");
        	            try {
        	                SLoginActivate activate = new SLoginActivate();
        	                activate.status = activateJSONObject.getInt("status");
        	                activate.title = activateJSONObject.getString("title");
        	                activate.message = activateJSONObject.getString("message");
        	                activate.confirmTitle = activateJSONObject.optString("ok_btn_text", "Confirm");
        	                activate.cancelTitle = activateJSONObject.optString("cancel_btn_text", "Cancel");
        	                activate.url = activateJSONObject.optString("url","");
        	                
        	                this.activate = activate;
        	            } catch (JSONException e) {
        	                e.printStackTrace();
        	            }
        	        }
        	        
        	        // Stays null unless sdk.user is an object; a null value skips the SDK account
        	        // sync below.
        	        JSONObject jsonSdkData = null;
        	        if (null != jsonSDK) {
        	            try {
        	                jsonSdkData = jsonSDK.getJSONObject("user");
        	            } catch (JSONException e) {
        	                e.printStackTrace();
        	            }
        	        }
        	        // Mirrors the SDK account into the SDK data center and its database. isThird
        	        // is set to "1" here whatever the reply says.
        	        if (null != jsonSdkData) {
        	            DALUser user = new DALUser();
        	            user.setUserId(jsonSdkData.optString("uid"));
        	            user.setUserName(jsonSdkData.optString("username"));
        	            user.setCountryCode(jsonSdkData.optString("country_code"));
        	            user.setMobile(jsonSdkData.optString("mobile"));
        	            user.setTime(jsonSdkData.optString("time"));
        	            user.setToken(jsonSdkData.optString("token"));
        	            user.setLtime(jsonSdkData.optString("ltime"));
        	            user.setLtoken(jsonSdkData.optString("qltoken"));
        	            user.setAccount(jsonSdkData.optString("account_name"));
        	            user.setIsThird("1");
        	            user.setEmail(jsonSdkData.optString("email"));
        	            user.setRegType(jsonSdkData.optString("reg_type"));
        	            DALDataCenter.getInstance().mUser = user;
        	            DALDBHelper.getInstance().update(new DALDBUser(), user);
        	            
        	            // A new registration posts DAL_USER_REGISTER. The numeric reg_type is
        	            // renamed for "from": "5" becomes facebook, "6" google and "11" amazon.
        	            // Other values pass through unchanged, and a missing reg_type gives
        	            // "third".
        	            if (1 == jsonSdkData.optInt("is_register", 0)) {
        	                Map<String, Object> userInfo = new HashMap<String, Object>();
        	                userInfo.put("userid", user.userId);
        	                String regTypeValue = jsonSdkData.optString("reg_type", "third");
        	                if (regTypeValue.equals("5")) {
        	                    regTypeValue = "facebook";
        	                } else if (regTypeValue.equals("6")) {
        	                    regTypeValue = "google";
        	                } else if (regTypeValue.equals("11")) {
        	                    regTypeValue = "amazon";
        	                }
        	                userInfo.put("from", regTypeValue);
        	                DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER", userInfo);
        	            }
        	            
        	            //第三方登录后，通知用户邮箱和手机号码
        	            SNotificationCenter.getInstance().post("GET_EMAIL_SUCCESS", jsonSdkData.optString("email"));
        	            SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS", jsonSdkData.optString("mobile"));
        	        }
        	        
        	        // Runs whenever the data object exists, even if the user block failed. islock
        	        // and lock_time default to 0.
        	        int lockResult = jsonData.optInt("islock", 0);
        	        Long lockTime = jsonData.optLong("lock_time", 0);
        	        DALOverSeasSDK.getInstance().nextStepAfterLogin(lockResult, lockTime);
        	    
        	}
        	
        	/**
        	 * 游戏更新，包含强制更新，可选更新
        	 */
        	if(LOGIN_NEW_VERSION == this.code){
        		// Every key except title is required. If one is missing, appUpdateInfo stays null
        		// even though code is LOGIN_NEW_VERSION.
        		try {
        			
        			this.isUpdateBySelf  = 1 == jsonResponse.getInt("is_update_by_self");
        			this.openType = jsonResponse.getInt("open_type");
        	      
        	        SAppUpdateInfo info = new SAppUpdateInfo();
        	        info.versionCode = jsonResponse.getInt("vcode");
        	        info.versionName = jsonResponse.getString("vname");
        	        info.title = jsonResponse.optString("title", "Update");
        	        // The message uses "|" as a line break, so "Fixes|New map" becomes two lines.
        	        info.content = this.message.replace("|", "\n");
        	        info.url = jsonResponse.getString("updateurl");
        	        info.isForce = 1 == jsonResponse.getInt("isforce");
        	        
        	        this.appUpdateInfo = info;

        	    } catch (JSONException e) {
        	        e.printStackTrace();
        	    }
        	}
        	
        	/**
        	 * 平台相关
        	 */
        	if(LOGIN_PLATFORM_PROTECT == this.code){
        		// popout_type 1 means the dialog is always shown. cancel_act picks what Cancel
        		// does in the handler: 0 proceeds, 1 reports failure, 2 exits.
        		try {
        			SPlatformProtect pp = new SPlatformProtect();
        			pp.showMessageBox = 1 == jsonResponse.getInt("popout_type") ;
        			pp.cancelAction = jsonResponse.getInt("cancel_act");
        			pp.downloadURL = jsonResponse.getString("dl_url");
        			this.platformProtect = pp;
        		}catch(JSONException e) {
        			e.printStackTrace();
        		}
        	}
        	
        }
    }
    
    /**
     * 
     * @description
     * <p>登录激活信息的实体</p>
     * 
     */
    public final class SLoginActivate{
    	/**
    	 * status 1, which equals STATUS_ENABLED, makes the handler ask for an activation code.
    	 */
    	public final int STATUS_DISABLED =0;
        public final int STATUS_ENABLED =1;
        
        /**
         * 1是Enable; 0是Disable
         */
        public int status;
        public String title;
        public String message;
        public String confirmTitle;
        public String cancelTitle;
        public String url;
    }

}
