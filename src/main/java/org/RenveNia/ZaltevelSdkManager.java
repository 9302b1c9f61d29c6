/*
 * Bridges a Unity game to a mobile game SDK and its share, tracking and anti-addiction services
 * through static methods. init(Activity) must run first. It stores the Activity that every other
 * method uses, registers the platform, share and notification listeners, and then configures and
 * starts the SDK. Requests from the game usually move onto the UI thread before calling the SDK.
 * SDK callbacks update the shared static login and role state and report back to Unity through
 * clientToCs as JSON messages. Login state lives in _isLogin and zaltevelPlatformId, which the
 * listener sets on login success and clears on failure or logout.
 */
package org.RenveNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.zaltevel.framework.track.SpadeSDKTrack;
import com.netease.htprotect.HTProtect;
import com.jalmezo.platform.common.DALDataCenter;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixbetra.SDK.activity.ActivityUtils;
import org.ixbetra.SDK.share.SUserInfo;

public class ZaltevelSdkManager {

	/**
	 * Set only by init(Activity); every method that touches it needs init to have run first, or it
	 * dereferences null.
	 */
	private static Activity mActivity = null;
	/**
	 * TAG is used for the listener logs, and Tag for most of the request logs.
	 */
	protected static final String TAG = "ZaltevelSDK";
	public static String Tag = "DAL";
	/**
	 * Holds the lowercased code from the last login call; showAnnouncement sends it as the lang
	 * parameter.
	 */
	private static String lang= "en";
	/**
	 * zoneID and roleID are set by enterGame and reset to empty on a successful logout (listener
	 * code 5); showAnnouncement sends them as sid and roleid.
	 */
	private static String zoneID = "";
	private static String roleID = "";
	private static boolean isLoginEnable = true;
	/**
	 * Set true by the listener on login (directly, or after the anti-addiction query when
	 * gamePlatform is "CN") and false on login failure or logout; login skips doLogin while it is
	 * true.
	 */
	private static boolean _isLogin = false;


    /**
     * Echoes the id to standard output and returns it inside a string; it calls no SDK.
     */
    public static String setTestFuctionID(int callBackFunctionId2){
        System.out.println("callBackFunctionId2 = "+callBackFunctionId2);
        return "fuctionid2 = "+callBackFunctionId2;
    }

	/**
	 * Unlike init(Activity), this overload does not touch the SDK: for desc "a" and id 3 it
	 * returns "desc = a   fuctionid = 3".
	 */
	public static String init(String  desc,int callBackFunctionId){
		System.out.println("callBackFunctionId = "+callBackFunctionId);

		return "desc = "+desc+"   fuctionid = "+callBackFunctionId;
	}


	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Reports this class's own flag, which can differ from SpadeSDKPlatform.isLogined as used by
	 * startGame.
	 */
	public static boolean isLogined() {
		Log.d(Tag, "isLogined...");
		return _isLogin;
	}

	public static String getuserid() {
		return userid;
	}

	public static String getGamePlatform() {
		return gamePlatform;
	}

	public static String getplatformUserId() {
		return platformUserId;
	}

	/**
	 * Reads PLATFORM_ID from the application meta-data and caches it in the static platformId.
	 * Bundle.getString returns null when the value was stored as a number, so the code retries
	 * with getInt: a numeric 80101 yields "80101", and a missing key yields the default 0 and so
	 * "0". A missing meta-data block or package also gives "0", replacing the field's initial
	 * value.
	 */
	public static String getplatformId() {

		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				platformId = appInfo.metaData.getString("PLATFORM_ID");

				if (platformId == null) {
					int id = appInfo.metaData.getInt("PLATFORM_ID", 0);
					platformId = id + "";
				}

			} else {
				platformId = "0";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			platformId = "0";
		}
		Log.d(Tag, "获取platformId成功，platformId=" + platformId);
		return platformId;
	}

	public static String gettoken() {
		return token;
	}

	public static String getcustom() {
		return custom;
	}

	public static String getSDKVersion() {
		return SpadeSDK.getInstance().getSDKVersion();
	}

	public static String getChannelSDKVersion() {
		return SpadeSDKPlatform.getInstance().getPlatformSDKVersion();
	}

	/**
	 * Applies the requested language to the app's resources before asking the SDK to log in; lang
	 * is lowercased first, so "FR" and "fr" both match.
	 */
	public static void login(String lang, String migrationServerId) {
		Log.d(Tag, "start login..." + lang + "  migrationServerId: " + migrationServerId);
		Resources resources = mActivity.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		Locale locale = null;
		String language = lang.toLowerCase();
        ZaltevelSdkManager.lang = language;
		// Each case sets the SDK's numeric language index and a Locale, e.g. "ko" gives 4 and
		// Locale.KOREA; any code not listed, including "en", falls to index 2 and Locale.ENGLISH.
		switch (language) {
		case "fr":
			SDataCenter.getInstance().getAppInfo().language = 5;
			locale = Locale.FRANCE;
			break;
		case "de":
			SDataCenter.getInstance().getAppInfo().language = 6;
			locale = Locale.GERMANY;
			break;
		case "cn":
			SDataCenter.getInstance().getAppInfo().language = 0;
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "ko":
			SDataCenter.getInstance().getAppInfo().language = 4;
			locale = Locale.KOREA;
			break;
		case "zh-hant":
			SDataCenter.getInstance().getAppInfo().language = 1;
			locale = Locale.TRADITIONAL_CHINESE;
			break;
		case "th":
			SDataCenter.getInstance().getAppInfo().language = 3;
			locale = new Locale("th", "TH");
			break;
		case "id":
			SDataCenter.getInstance().getAppInfo().language = 8;
			locale = new Locale("in", "ID");
			break;
		case "es":
			SDataCenter.getInstance().getAppInfo().language = 7;
			locale = new Locale("es", "ES");
			break;

		default:
			SDataCenter.getInstance().getAppInfo().language = 2;
			locale = Locale.ENGLISH;
			break;
		}
		// Assigning the locale and calling updateConfiguration changes the Activity's resources in
		// place, so later resource lookups use the new language.
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);

		// A second login call while already logged in only updates the language; doLogin runs on
		// the UI thread, and its result arrives later as listener code 3 or 4.
		if (!_isLogin) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SpadeSDKPlatform.getInstance().doLogin();
				}
			});
		}
	}

	/**
	 * The accountInfo argument is only logged. The switch outcome arrives through listener codes 5
	 * (success) and 6 (failure), and both are reported as LoginOutCallBack.
	 */
	public static void loginOut(String accountInfo) {
		Log.d(Tag, "start switchAccount..." + accountInfo);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                SpadeSDKPlatform.getInstance().doAccountSwitch();
			}
		});
	}

	/**
	 * Runs on the caller's thread; the SDK answers with listener code 9 (platform exit, sent to
	 * Unity as ExitGame) or 10 (the game shows its own confirm dialog).
	 */
	public static void loginExit() {
		Log.d(Tag, "start Exit Game...");
		SpadeSDKPlatform.getInstance().doExit();
	}

	/**
	 * Passes the response string to the SDK unchanged, on the UI thread.
	 */
	public static void reportNetworkData(final String resp) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SpadeSDK.getInstance().reportNetworkData( resp);
			}
		});
	}

	/**
	 * The seventeen string arguments are copied under keys of the same name; the result comes back
	 * as listener code 7 or 8 and reaches Unity as PayCallBack.
	 */
	public static void pay(String productId, String productName,
			String productDesc, String productPrice, String productCount,
			String productType, String coinName, String coinRate,
			String extendInfo, String roleId, String roleName, String zoneId,
			String zoneName, String partyName, String roleLevel,
			String roleVipLevel, String balance) {
		Log.d(Tag, "start pay...");
		// The map is built on the UI thread and handed to doPay there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Capacity 32 with the default 0.75 load factor allows 24 entries, so the 17 puts
				// never resize the map.
				Map<String, String> payParams = new HashMap<String, String>(
						32);
				payParams.put("productId", productId);
				payParams.put("productName", productName);
				payParams.put("productDesc", productDesc);
				payParams.put("productPrice", productPrice);
				payParams.put("productCount", productCount);
				payParams.put("productType", productType);
				payParams.put("coinName", coinName);
				payParams.put("coinRate", coinRate);
				payParams.put("extendInfo", extendInfo);
				payParams.put("roleId", roleId);
				payParams.put("roleName", roleName);
				payParams.put("zoneId", zoneId);
				payParams.put("zoneName", zoneName);
				payParams.put("partyName", partyName);
				payParams.put("roleLevel", roleLevel);
				payParams.put("roleVipLevel", roleVipLevel);
				payParams.put("balance", balance);
				SpadeSDKPlatform.getInstance().doPay(payParams);
			}
		});
	}

	/**
	 * start game
	 */
	public static int startGame() {
		// Returns 1 when the SDK itself reports a login and 0 otherwise, independent of _isLogin.
		Log.d(Tag, "start startGame...");
		if (SpadeSDKPlatform.getInstance().isLogined()) {
			return 1;
		} else {
			return 0;
		}
	}

	/* sdk认证 */
	public static String userid = "";
	/**
	 * platformUserId and zaltevelPlatformId come from the login result; platformId comes from the
	 * manifest through getplatformId().
	 */
	public static String platformUserId = "";
	/**
	 * Stays null until a login succeeds; thanksList, showAnnouncement and inviteComments check it
	 * before doing anything.
	 */
	public static String zaltevelPlatformId;
	public static String token = "";
	public static String custom = "";
	/**
	 * Steers the anti-addiction path: the login and query steps only differ when it equals "CN",
	 * and it starts as "EN".
	 */
	public static String gamePlatform = "EN";
	public static String isNewUser = "0";
	/**
	 * Initial value, used until getplatformId replaces it with the manifest value or "0".
	 */
	public static String platformId = "80101";

	/**
	 * The listeners are registered before SpadeSDK.init is called, so they are in place for any
	 * callback that init raises.
	 */
	public static void init(final Activity activity) {

		mActivity = activity;

		System.out.println("-----初始化黑桃SDK----");
		// The platform listener receives an event code and a result map. msg only feeds the final
		// log line, while most handled cases also push a JSON message to Unity.
		SpadeSDKPlatform.getInstance().setListener((ecode, result) -> {
				String msg = null;
				JSONObject json = new JSONObject();
				switch (ecode) {
				case 1:
					msg = "初始化成功回调";
					break;
				// Code 2 repeats the same configuration and init call as the end of
				// init(Activity), so the SDK is initialised again after this callback.
				case 2:

					Map<String, String> initParams = new HashMap<String, String>(
							8);
					initParams.put("name", "Date A Live");
					initParams.put("shortName", "yhdzz");
					initParams.put("direction", "0");
					initParams.put("language", "2");
					/* sdk初始化 */
					SpadeSDK.getInstance().setDebug(false);
					SpadeSDK.getInstance().setOverseas(true);
					 String url = "https://api.game.example/";
					SpadeSDK.getInstance().setApiURL(url);
							/* 设置备用域名 */
					String[] spareURLs = {"https://api-spare.game.example/"};

					SpadeSDK.getInstance().setSpareURLs(spareURLs);

					SpadeSDK.getInstance().init(mActivity, initParams);
					msg = "初始化失败回调";
					break;
				case 3:
					msg = "登录成功回调";
					System.out.println("登录成功");
					// Each field is taken straight from the result map, so a missing key leaves
					// that field null.
					userid = result.get("userId");
					SUserInfo.getInstance().setUid(userid);

					platformUserId = result.get("platformUserId");
					zaltevelPlatformId = result.get("platformId");
					token = result.get("token");
					custom = result.get("extend");
					isNewUser = result.get("isNewUser");
					// Outside "CN", the login completes here; for "CN", _isLogin stays false until
					// the anti-addiction query answers with code 13.
					if (!"CN".equals(gamePlatform)) {
						_isLogin = true;
						ZaltevelSdkManager.isLoginEnable = true;
					} else {
						doAntiAddicationQuery();
					}
					// Unity gets LoginCallBack with result true here and false on code 4, each
					// with its message text.
					try {
						json.put("result", true);
						json.put("msg", "登录成功回调");
						ZaltevelSdkManager.clientToCs("LoginCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 4:
					msg = "登录失败回调";
					System.out.println("登录失败");
					_isLogin = false;
					ZaltevelSdkManager.isLoginEnable = true;
					// Clearing zaltevelPlatformId disables thanksList, showAnnouncement and
					// inviteComments until the next successful login.
					ZaltevelSdkManager.zaltevelPlatformId = null;
					try {
						json.put("result", false);
						json.put("msg", "登录失败回调");
						ZaltevelSdkManager.clientToCs("LoginCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// Logout clears the role and zone, so a later showAnnouncement does not send the
				// previous character's ids.
				case 5:
					msg = "账号注销成功回调";
					_isLogin = false;
					roleID = "";
					zoneID = "";
					ZaltevelSdkManager.isLoginEnable = true;
					ZaltevelSdkManager.zaltevelPlatformId = null;
					try {
						json.put("result", true);
						json.put("msg", "账号注销成功回调");
						ZaltevelSdkManager.clientToCs("LoginOutCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 6:
					msg = "帐号切换失败回调";

					try {
						json.put("result", false);
						json.put("msg", "帐号切换失败回调");
						ZaltevelSdkManager.clientToCs("LoginOutCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 7:
					msg = "支付成功回调";

					try {
						json.put("result", true);
						json.put("msg", "支付成功回调");
						ZaltevelSdkManager.clientToCs("PayCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 8:
					msg = "支付失败回调";

					try {
						json.put("result", false);
						json.put("msg", "支付失败回调");
						ZaltevelSdkManager.clientToCs("PayCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 9:
					msg = "第三方平台退出，请直接退出游戏";
					System.out.println("第三方 SDK 退出");

					try {
						json.put("msg", "第三方平台退出，请直接退出游戏");
						ZaltevelSdkManager.clientToCs("ExitGame", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// Code 10 leaves the exit to the game: only the dialog's confirm button sends
				// ExitGame to Unity.
				case 10:
					System.out.println("游戏");
					// 调起自己的退出框
					showExitGameDialog();
					msg = "游戏自己退出，请调起自己的退出框";
					break;
				// The query result string goes to Unity as msg under the action Anti_addication;
				// for "CN", a success here is what finally sets _isLogin.
				case 13:
					Log.d(Tag, "SDKCallBack..:  " + result);
					msg = "防成谜查询成功回调";
					try {
                        if (result!=null) {
                            json.put("msg", result.get("result").toString());
                        }
						json.put("result", true);

						if ("CN".equals(gamePlatform)) {
							ZaltevelSdkManager._isLogin = true;
						}

						ZaltevelSdkManager.clientToCs("Anti_addication", json);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// A failed query leaves _isLogin unchanged, so a "CN" login stays incomplete.
				case 14:
					msg = "防成谜查询失败回调";
					try {
                        if (result!=null) {
                            json.put("msg", result.get("result").toString());
                        }
						json.put("result", false);

						ZaltevelSdkManager.clientToCs("Anti_addication", json);


					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;


				default:
					break;
				}
				Log.d(TAG, "msg:" + msg + "\t result:" + (result != null ? result.toString() : null));

		});
		// For share results, code 0 sends the socialId entry with result true, and code 1 sends
		// the whole map as text with result false; other codes are ignored.
		SpadeSDKShare.getInstance().setListener((ecode, map) -> {


				switch (ecode) {
				case 0:
					Log.d(TAG, "socialId:" + Integer.parseInt(map.get("socialId")) + "\t" + map.toString());
					JSONObject json = new JSONObject();
					try {
						json.put("msg", map.get("socialId"));
						json.put("result", true);
						ZaltevelSdkManager.clientToCs("ShareCallBack", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}


					break;
				case 1:
					Log.e(TAG, map.toString());
					JSONObject failureJson = new JSONObject();
					try {
						failureJson.put("msg", map.toString());
						failureJson.put("result", false);
						ZaltevelSdkManager.clientToCs("ShareCallBack", failureJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
		});
		// One listener serves all four registered keys, but it acts only on the phone and email
		// keys, and only when the payload is non-null; it casts the payload to String.
		SNotificationListener listener = (SNotification notification) -> {
				if ("GET_PHONENUM_SUCCESS".equals(notification.key)) {
					if (notification.userObject != null) {
						String phonenum = (String)notification.userObject;
						try {
							JSONObject json = new JSONObject();
							json.put("phoneNumber", phonenum);
							ZaltevelSdkManager.clientToCs("getPhoneNumber", json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if ("GET_EMAIL_SUCCESS".equals(notification.key)) {
					if (notification.userObject != null) {
						String email = (String)notification.userObject;
						try {
							JSONObject json = new JSONObject();
							json.put("email", email);
							ZaltevelSdkManager.clientToCs("getEmail", json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		};
		SNotificationCenter.getInstance().add("GET_PHONENUM_SUCCESS", listener);
		SNotificationCenter.getInstance().add("GET_EMAIL_SUCCESS", listener);
		SNotificationCenter.getInstance().add("QUERY_USER_DESTROY_STATE", listener);
		SNotificationCenter.getInstance().add("LOGIN_CALLED_UP", listener);

		// Capacity 8 holds up to 6 entries before resizing, enough for these four.
		Map<String, String> initParams = new HashMap<String, String>(8);
		initParams.put("name", "Date A Live");
		initParams.put("shortName", "yhdzz");
		initParams.put("direction", "0");
		initParams.put("language", "2");
		/* sdk初始化 */
		SpadeSDK.getInstance().setDebug(false);
		SpadeSDK.getInstance().setOverseas(true);
		 String url = "https://api.game.example/";
		SpadeSDK.getInstance().setApiURL(url);
		/* 设置备用域名 */
		String[] spareURLs = {"https://api-spare.game.example/"};

		SpadeSDK.getInstance().setSpareURLs(spareURLs);

		// init is called only after the debug, overseas and URL settings above have been applied.
		SpadeSDK.getInstance().init(mActivity, initParams);
		System.out.println("----初始化黑桃SDK end----");

	}

	/**
	 * Returns the tracking SDK's preset properties as their toString text.
	 */
	public static final String getTrackInfo() {
		return SpadeSDKTrack.getInstance().getPresetProperties().toString();
	}

	/**
	 * Called from the platform listener for code 10. Cancel has no listener and simply dismisses
	 * the dialog; confirm sends ExitGame to Unity without finishing the Activity itself.
	 */
	private static void showExitGameDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确定要退出游戏吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

						try {
							JSONObject json = new JSONObject();
							json.put("msg", "第三方平台退出，请直接退出游戏");
							ZaltevelSdkManager.clientToCs("ExitGame", json);
						} catch (JSONException e) {
							e.printStackTrace();
						}


					}
				});

		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Releases the SDK, finishes the Activity and then ends the process with status 0, so nothing
	 * after it runs.
	 */
	private static void exitGame() {
		SpadeSDK.getInstance().release();
		mActivity.finish();
		System.exit(0);
	}

	/**
	 * Same as roleNameChanged: forwards the new name to the SDK on the UI thread.
	 */
	public static void _roleNameChanged(final String roleName) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
			}
		});
	}

	public static void roleNameChanged(final String roleName) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
			}
		});
	}

	/**
	 * Sends the new level as an int, whereas enterGame passes the level as a string.
	 */
	public static void GameLevelChanged(final int roleLevel) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(roleLevel);
			}
		});
	}

	/**
	 * The "CN" check is repeated on the UI thread, so on other platforms the call does nothing.
	 */
	public static void doAntiAddicationQuery() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("CN".equals(gamePlatform)) {
					SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
				}
			}
		});
	}

	/**
	 * Sends the same getPhoneNumber message as the notification listener, for callers that already
	 * hold the number.
	 */
	public static void onGetPhoneNumberSuccess(String phonenum) {
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNumber", phonenum);
			ZaltevelSdkManager.clientToCs("getPhoneNumber", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the role and zone ids for showAnnouncement and copies level and name into SUserInfo.
	 * It then sends all nine values to the SDK on the UI thread.
	 */
	public static void enterGame(final String zoneID, final String zoneName,
						  final String roleID, final String roleName, final String roleLevel,
						  final String isNewRole, final String partyName,
						  final String roleVipLevel, final String balance) {
		// Integer.parseInt needs a numeric zoneID: for "s1" it throws, the catch logs it and
		// HTProtect.setRoleInfo is skipped, but the rest of enterGame still runs.
		try {
			HTProtect.setRoleInfo(roleID, roleName, "", zoneName, Integer.parseInt(zoneID), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        ZaltevelSdkManager.roleID = roleID;
        ZaltevelSdkManager.zoneID = zoneID;
        SUserInfo.getInstance().setRoleLevel(roleLevel);
        SUserInfo.getInstance().setRoleName(roleName);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Capacity 16 allows 12 entries, so the nine puts fit without a resize.
				Map<String, String> enterGameParams = new HashMap<String, String>(
						16);
				enterGameParams.put("roleId", roleID);
				enterGameParams.put("roleName", roleName);
				enterGameParams.put("zoneId", zoneID);
				enterGameParams.put("zoneName", zoneName);
				enterGameParams.put("partyName", partyName);
				enterGameParams.put("roleLevel", roleLevel);
				enterGameParams.put("roleVipLevel", roleVipLevel);
				enterGameParams.put("balance", balance);
				enterGameParams.put("isNewRole", isNewRole);
				SpadeSDKPlatform.getInstance().setRoleInfo(enterGameParams);
			}
		});
	}

    /**
     * Runs only when the SDK exposes a logCustomEvent(String, Map) method through getMethod;
     * otherwise the event is dropped without any message.
     */
    public static void logCustomEvent(String event_name, String jsonString, String sdkid) {

        SLog.i("ZaltevelSDK:event_name = "+event_name+" jsonString = "+jsonString);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonData = null;
                Method logMethod = SpadeSDKPlatform.getInstance().getMethod("logCustomEvent", String.class, Map.class);
                if (logMethod != null) {
                    Map<String, Object> properties = new HashMap<String, Object>();
                    try {
                        // The JSON keys are copied into the map and uid is added last, so it
                        // overrides any uid in jsonString; '{"lv":5}' with sdkid "42" yields
                        // {lv=5, uid=42}. If jsonString is not valid JSON, the exception skips the
                        // uid put, yet the event is still sent with empty properties.
                        if (jsonString != null && jsonString.length() > 0)
                            jsonData = new JSONObject(jsonString);

                        if (jsonData != null) {
                            Iterator<String> it = jsonData.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                properties.put(key, jsonData.get(key));
                            }
                        }

                        properties.put("uid", sdkid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SpadeSDKPlatform.getInstance().callFunction(logMethod, event_name, properties);
                }
            }
        });

    }

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}



	/**
	 * Returns nothing to the caller. thanksList and showAnnouncement are handled here, and any
	 * other name is called on the SDK only when the SDK reports it as supported.
	 */
	public static void isFunctionSupported(final String functionName) {
		Log.i("ZaltevelSDK", "isFunctionSupported functionName: " + functionName);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("thanksList".equals(functionName)) {
					thanksList();
				} else if("showAnnouncement".equals(functionName)){
					showAnnouncement();
				} else if(SpadeSDKPlatform.getInstance().isFunctionSupported(functionName)){
					SpadeSDKPlatform.getInstance().callFunction(functionName);
				}
			}
		});
	}

    /**
     * Posts to the main looper's queue, so the runnable runs later even when called from the main
     * thread, whereas runOnUiThread runs it at once there.
     */
    private static void doRunnableOnMainLooper(Runnable runnable) {
        Handler mainHandler = new Handler(mActivity.getMainLooper());
        mainHandler.post(runnable);
    }

	public static void setDebugEnable(final boolean enabled) {
		SpadeSDK.getInstance().setDebug(enabled);
	}

    public static void setLogEnable(final boolean enabled) {
    }

	/**
	 * An empty text or image path is left out of the map; a null value does not equal "" and is
	 * put as null. Results arrive through the share listener as ShareCallBack.
	 */
	public static void share(String imageLocalPath, String title,
			String description, String extend, String text) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 
				Map<String, Object> shareParams = new HashMap<String, Object>();
				shareParams.put("title", title);
				shareParams.put("description", description);
				shareParams.put("extend", extend);
				if (!"".equals(text)) {
					shareParams.put("text", text);
				}
				if(!"".equals(imageLocalPath)){
					shareParams.put("imageLocalPath", imageLocalPath);
				}
				
				SpadeSDKShare.getInstance().doShare(shareParams);
			}
		});
	}

	/**
	 * A null or empty track_params sends the event with null properties; malformed JSON throws
	 * before track is called, so that event is not sent.
	 */
	public static void track(final String track_name, String track_params) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonData = null;
				try {

					if (track_params != null && track_params.length() > 0) {
						jsonData = new JSONObject(track_params);
					}

					SpadeSDKTrack.getInstance().track(track_name, jsonData);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Opens any URI with ACTION_VIEW; the exception that startActivity raises when no app can
	 * handle it reaches the caller.
	 */
	public static void openUrl(String url) {
		System.out.println("-----openUrl---- url=" + url);
		final Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	/**
	 * Appends the given id to a chat-scheme URI and opens it the same way as openUrl.
	 */
	public static void openQQ(String qq) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		System.out.println("-----openQQ---- url=" + url);
		final Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	/**
	 * Copies a decodable image into a glshot folder under external storage as a JPEG at quality
	 * 100, named by the current millisecond, e.g. 1700000000000.jpg. An undecodable file returns
	 * before anything is written. An IOException returns before the media scanner broadcast, which
	 * is what makes a saved file appear in gallery apps.
	 */
	public static void saveImageToGallery(String localPath){
		File shotDir=new File(Environment.getExternalStorageDirectory(),"glshot");
		if(!shotDir.exists()){
			shotDir.mkdir();
		}
		Bitmap bit = BitmapFactory.decodeFile(localPath);
		if (bit == null) {
			return;
		}
		String fileName = System.currentTimeMillis()+".jpg";
		File saveFile = new File(shotDir, fileName);
		try (FileOutputStream fileOs = new FileOutputStream(saveFile)) {
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fileOs);

			fileOs.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+saveFile.getAbsolutePath())));
	}

	/**
	 * Google Play 邀请评论
	 */
	public static void inviteComments() {
		// Runs only for platform id "11" after a login. If the store app is missing,
		// getLaunchIntentForPackage returns null and setComponent throws; the catch then opens the
		// store's web page instead.
		if (ZaltevelSdkManager.zaltevelPlatformId != null
				&& ZaltevelSdkManager.zaltevelPlatformId.equals("11")) {
			try {
				Intent intent = mActivity.getPackageManager()
						.getLaunchIntentForPackage("com.android.vending");
				intent.setComponent(new ComponentName("com.android.vending",
						"com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				intent.setData(Uri.parse("market://details?id="
						+ mActivity.getPackageName()));
				mActivity.startActivity(intent);
			} catch (Exception e) {
				mActivity.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ mActivity.getPackageName())));
			}
		}
	}

	/**
	 * 感谢名单页面
	 */
	public static void thanksList() {
		// Needs a login; zaltevelPlatformId is null before login and after logout or login failure.
		if (ZaltevelSdkManager.zaltevelPlatformId != null) {
			// The device query string from getDevicesInfo is appended right after the pfid
			// parameter.
			ActivityUtils
					.startActivity(
							mActivity,
							"http://www.game.example/ganxie?pfid=" + ZaltevelSdkManager.zaltevelPlatformId +
									getDevicesInfo(),
							false);
		}
	}

	/**
	 * 公告
	 */
	public static void showAnnouncement() {
		// Builds the notice address from the SDK's API base plus version name, device info, role,
		// zone, user id, language and app key. An empty vname is sent when package info cannot be
		// read, and roleid and sid are empty until enterGame runs.
		if (ZaltevelSdkManager.zaltevelPlatformId != null) {
			PackageInfo packageInfo = null;

			try {
				packageInfo = mActivity.getPackageManager().getPackageInfo(
						mActivity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String vname = packageInfo != null ? packageInfo.versionName : "";
			ActivityUtils.startActivity(mActivity, SDataCenter.getInstance().getApiURL() + "yhdzz/affiche?pfid="
					+ ZaltevelSdkManager.zaltevelPlatformId
					+ "&vname=" + vname
					+ getDevicesInfo()
					+ "&roleid=" + roleID
					+ "&sid=" + zoneID
					+ "&uid=" + userid
					+ "&lang=" + lang
					+ "&appkey=" + DALDataCenter.getInstance().mAppKey, false);
		}
	}

	/**
	 * 进入用户中心
	 */
	public static void enterUserCenter() {
		// Does nothing when the SDK reports no platform user center.
		if (SpadeSDKPlatform.getInstance().hasPlatformUserCenter()) {
			SpadeSDKPlatform.getInstance().doEnterPlatform();
		}
	}


	/**
	 * 跳转系统设置界面
	 */
	public static void goToSystemSetting(final String type) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Follows the same reflective pattern as logCustomEvent: the type string is passed
				// on only when the SDK has a goToSystemSetting(String) method.
				Method systemSettingMethod = SpadeSDKPlatform.getInstance().getMethod("goToSystemSetting", String.class);
				if (systemSettingMethod != null) {
					SpadeSDKPlatform.getInstance().callFunction(systemSettingMethod, type);
				}
			}
		});
	}

	/**
	 * Returns query parameters, e.g.
	 * "&model=X&brand=Y&os_vname=13&os_vcode=33&timestamp=1700000000000". The timestamp makes each
	 * URL different.
	 */
	private static String getDevicesInfo() {
		//手机型号
		String model = android.os.Build.MODEL;
		//手机品牌
		String brand = android.os.Build.BRAND;
		//android系统版本号
		String release = android.os.Build.VERSION.RELEASE;
		int sdkVersion= android.os.Build.VERSION.SDK_INT;

		return "&model=" + model + "&brand=" + brand + "&os_vname=" + release + "&os_vcode=" + sdkVersion + "&timestamp=" + System.currentTimeMillis();
	}


	/**
	 * Handles messages coming from the game side. Null, empty or invalid JSON does nothing, and
	 * only the action InvitationCode, matched ignoring case, is handled; a missing code key throws
	 * a JSONException that is caught and logged.
	 */
	public static void CsToClient(String action,String jsonStr){
		JSONObject json = null;
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				json = new JSONObject(jsonStr);
			}

			if (json == null)
				return;

			if("InvitationCode".equalsIgnoreCase(action)){

				String invitationCode = json.getString("code");
				SUserInfo.getInstance().setRoleInviteCode(invitationCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onUseGiftCode(String code){}

	/**
	 * Forwards the keyboard height string to Unity unchanged, as KeyBoardUp.
	 */
	public static void onKeyboardUp(String height){
		JSONObject json = new JSONObject();
		try {
			json.put("height", height);
			ZaltevelSdkManager.clientToCs("KeyBoardUp", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Every SDK result reaches the game through here. The message is wrapped as {"action": action,
	 * "params": json}, with params left out when json is null; ("PayCallBack", {"result":true})
	 * becomes {"action":"PayCallBack","params":{"result":true}}. It is sent on the UI thread to
	 * the Unity object SdkInterface, method clientToCs.
	 */
	public static void clientToCs(String action, JSONObject json){
		SLog.i("clientToCs:action = "+action+"json = "+json);
		JSONObject json_action = new JSONObject();
		try {
			json_action.put("action", action);
			if(json != null){
				json_action.put("params", json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
				
		// The string is built before the thread hop, so the runnable sends a fixed text even if
		// the caller changes json afterwards.
		final String finalParams = json_action.toString();
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("SdkInterface", "clientToCs", finalParams);
			}
		});
	}
	
	public static void openProto(){}

}
