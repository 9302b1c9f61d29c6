/*
 * Runs the login round trip. It posts params to the "login" path under a progress dialog, parses
 * the reply into SLoginVerify, and turns its code into listener callbacks or modal dialogs. On
 * success it either calls onLoginVerifySuccess at once or first asks for an activation code, which
 * requestActivate posts to "activate", asking again on failure. Failure codes show dialogs whose
 * buttons retry, update, exit the process or report failure. A network failure offers one retry; a
 * second failure reports a generic login error. loginVerify is written by the request callback and
 * read by the dialog listeners.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;
import com.s.core.language.SLanguage;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SLoginVerifyHandler extends SProgressDialogHandler {

    /**
     * Preference file and flag recording that the platform-protect dialog has been shown once.
     * Later protect replies with popout_type other than 1 then skip the dialog.
     */
    private final static String SPPP_SP_NAME="_sppp_name_";
    private final static String SPPP_KEY="_sppp_key_";
    
    private Map<String, String> params;
    private SLoginVerifyListener loginVerifyListener;
    private SLoginVerify loginVerify;

    private EditText _activateCodeEditText;
    /**
     * Set when the user presses Retry. After that, a network failure reports
     * SErrorPlatform.getLoginFailure() instead of offering another retry.
     */
    private boolean isRetried;

    /**
     * Code for transport failures, distinct from the server codes, so showDialog labels its button
     * Retry and re-sends.
     */
    private static final int ERROR_REQUEST_FAILED = -1;

    /**
     * The request starts here, so creating the handler sends the login. exitApp casts this context
     * to Activity.
     */
    public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener loginVerifyListener) {

        super(context);

        this.params = params;
        this.loginVerifyListener = loginVerifyListener;

        this.asyncExecute();
    }

    /**
     * Also used for retries, with the same params.
     */
    private void asyncExecute() {

        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));

        SHttpUtils.requestWithPath(getContext(), SHttpUtils.POST, "login", params, new SRequestListener() {

            @Override
            public void onSuccess(String response) {
                SLoginVerifyHandler.this.dismissProgressDialog();

                loginVerify = new SLoginVerify(response);
                if (loginVerify.success) {
                    // success
                    SLoginVerify.SLoginActivate activate = loginVerify.activate;
                    // Activation status 1 holds back success until a code is accepted or the user
                    // cancels.
                    if (null != activate && 1 == activate.status) {
                        showActivate(activate);
                    } else {
                        loginVerifyListener.onLoginVerifySuccess(loginVerify);
                    }
                } else {
                    // failure
                	switch (loginVerify.code) {
                	case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
                		loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, "login token timeout"));
                		break;
					case SLoginVerify.LOGIN_PLATFORM_PROTECT:
						// The first protect reply always shows the dialog and sets the flag. Once
						// the flag is set and popout_type is not 1, no dialog appears: cancel_act
						// 0 proceeds as success, and any other value makes no callback.
						SharedPreferences sp = getContext().getSharedPreferences(SPPP_SP_NAME, Context.MODE_PRIVATE);
						if(sp.getBoolean(SPPP_KEY, false) && !loginVerify.platformProtect.showMessageBox) {
							 //不弹框时只处理0：登录成功，同第一次登录
		                    switch(loginVerify.platformProtect.cancelAction) {
		                    case 0:
		                    	loginVerifyListener.onLoginVerifySuccess(loginVerify);
		                    	break;
							default:
								break;
		                    }
						}else {
							showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean(SPPP_KEY, true);
							editor.commit();
						}
						break;
					default:
						// Any other code reports failure at once and also shows a dialog, whose
						// button then runs that code's own action.
						loginVerifyListener.onLoginVerifyFailure(new SError(loginVerify.code, loginVerify.message));
						showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
						break;
					}
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                SLoginVerifyHandler.this.dismissProgressDialog();

                if (!isRetried) {
                    SLoginVerifyHandler.this.showDialog(ERROR_REQUEST_FAILED,SLanguage.getInstance().getLocalizedString("hint"), errorMessage);
                } else {
                    loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                }
            }
        });

    }

    /**
     * Builds a dialog the user cannot dismiss by cancelling, around one EditText for the
     * activation code. The Cancel button opens activate.url if it is set and then reports
     * onActivateCanceled, so success is not reported on that path.
     */
    private void showActivate(final SLoginVerify.SLoginActivate activate){
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(activate.url)){
                            SUtils.openURL(SLoginVerifyHandler.this.getContext(),activate.url);
                        }
                        SLoginVerifyHandler.this.loginVerifyListener.onActivateCanceled();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        String code = _activateCodeEditText.getText().toString();
                        if (code!=null && code.length()>0){
                            dialog.dismiss();
                            // Clearing the field before requestActivate makes a later prompt build
                            // a new EditText instead of reusing the one in the dismissed dialog.
                            _activateCodeEditText = null;
                            requestActivate(code);
                        }else {
                            // The entry is empty, so no request is sent.
                            SUtils.showToast(SLoginVerifyHandler.this.getContext(),"The activation code cannot be empty!");
                        }

                        break;
                }
            }
        };
        if (null == _activateCodeEditText) {
            _activateCodeEditText = new EditText(getContext());
            _activateCodeEditText.setMaxLines(1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activate.title);
        builder.setMessage(activate.message);
        builder.setView(_activateCodeEditText);
        builder.setCancelable(false);
        // Button labels fall back to localized text only when the titles are null.
        builder.setPositiveButton(null==activate.confirmTitle?SLanguage.getInstance().getLocalizedString("confirm"):activate.confirmTitle, listener);
        builder.setNegativeButton(null==activate.cancelTitle?SLanguage.getInstance().getLocalizedString("cancel"):activate.cancelTitle, listener);
        builder.show();
    }

    /**
     * Shows one modal dialog whose positive label and action depend on code. For example,
     * ERROR_REQUEST_FAILED gets "retry" and re-runs asyncExecute, and LOGIN_LIMIT reports failure
     * and then exits. A Cancel button is added only for optional updates and platform protect.
     */
    private void showDialog(final int code, final String title, final String message) {
        String positiveBtnTitle;
        switch (code) {
            case SLoginVerify.LOGIN_LIMIT:
           case SLoginVerify.LOGIN_LIMIT_NO_EXIT:
                positiveBtnTitle = SLanguage.getInstance().getLocalizedString("confirm");
                break;

           case SLoginVerify.LOGIN_NEW_VERSION:
                positiveBtnTitle = SLanguage.getInstance().getLocalizedString("update_now");
                break;

            case ERROR_REQUEST_FAILED:
                positiveBtnTitle = SLanguage.getInstance().getLocalizedString("retry");
                break;

            default:
                positiveBtnTitle = SLanguage.getInstance().getLocalizedString("confirm");
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (code) {
                    case ERROR_REQUEST_FAILED: {
                        isRetried = true;
                        SLoginVerifyHandler.this.asyncExecute();
                        break;
                    }

                    case SLoginVerify.LOGIN_LIMIT: {
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT, message));
                        SLoginVerifyHandler.this.exitApp();
                        break;
                    }
                    case SLoginVerify.LOGIN_LIMIT_NO_EXIT: {
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT_NO_EXIT, message));
                        break;
                    }
                    case SLoginVerify.LOGIN_NEW_VERSION: {
                    	
                    	// No success callback on this button. When the SDK updates by itself,
                    	// openType 0 opens the URL in a browser and 1 downloads into
                    	// SDownload/<shortName>_update.apk on external storage. Otherwise the game
                    	// handles the update through onGameUpdate.
                    	if(loginVerify.isUpdateBySelf){
                    		
                    		if( loginVerify.openType == SLoginVerify.OPEN_TYPE_BROWSER){
                    			SUtils.openURL(SLoginVerifyHandler.this.getContext(),loginVerify.appUpdateInfo.url);
                    		}else if(SLoginVerify.OPEN_TYPE_IN_APP == loginVerify.openType){
                    			// check whether the "SDownload" dir exists
                    	        String dirPath = Environment.getExternalStorageDirectory() + "/SDownload/";

                    	        File saveDir = new File(dirPath);
                    	        if (!saveDir.exists()) {
                    	            // mkdir creates only this one directory, under the external
                    	            // storage root.
                    	            saveDir.mkdir();
                    	        }

                    	        // Create a file path to save the update file downloaded from server
                    	        String filePath = dirPath + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                    			SAPKUpdateHelper.downloadAPK(getContext(),filePath,loginVerify.appUpdateInfo);
                    		}
                    		
                    	}else{
                    		 loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
                    	}
                       
                        break;
                    }
                    case SLoginVerify.LOGIN_PLATFORM_PROTECT: {
                    	// The protect dialog's positive button reports failure and then opens
                    	// dl_url.
                    	loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                    	SUtils.openURL(getContext(), loginVerify.platformProtect.downloadURL);
                    }
                }
            }
        });

        // Cancel exists only for an optional update (isForce false), where it continues as
        // success, and for platform protect. There cancel_act 0 means success, 1 failure with the
        // token-timeout code, and 2 exit; other values do nothing.
        if (SLoginVerify.LOGIN_NEW_VERSION == code && !(loginVerify.appUpdateInfo.isForce)) {
            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                }
            });
        }else if(SLoginVerify.LOGIN_PLATFORM_PROTECT == code) {
        	builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch(loginVerify.platformProtect.cancelAction) {
                    case 0:
                    	loginVerifyListener.onLoginVerifySuccess(loginVerify);
                    	break;
                    case 1:
                    	loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, SLanguage.getInstance().getLocalizedString("error_login_fail")));
                    	break;
                    case 2:
                    	exitApp();
                    	break;
                    }
                }
            });
        }

        // show can throw, for example when the Activity is already finishing. The exception is
        // printed and no dialog appears.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the code with the puid and uid from loginVerify.user. Success completes the login. A
     * server rejection or network failure shows a toast and asks again, so the only ways out are a
     * valid code or Cancel.
     */
    private void requestActivate(String code){
        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));

        Map<String,String> params = new HashMap<String, String>();
        params.put("cardno",code);
        params.put("puid",loginVerify.user.platformUserId);
        params.put("uid",loginVerify.user.userId);

        SHttpUtils.requestWithPath(getContext(), SHttpUtils.POST, "activate", params, new SRequestListener() {
            @Override
            public void onSuccess(String response) {
                SLoginVerifyHandler.this.dismissProgressDialog();
                SHttpEntityBase entityBase = new SHttpEntityBase(response);
                if (entityBase.success){
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                }else {
                    SUtils.showToast(SLoginVerifyHandler.this.getContext(),entityBase.message);
                    showActivate(loginVerify.activate);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                SLoginVerifyHandler.this.dismissProgressDialog();
                SUtils.showToast(SLoginVerifyHandler.this.getContext(),errorMessage);
                showActivate(loginVerify.activate);
            }
        });

    }

    /**
     * Finishes the Activity and then ends the whole process with System.exit(0), so no listener
     * hears anything afterwards.
     */
    private void exitApp() {
        Activity activity = (Activity) getContext();
        if (null != activity) {
            activity.finish();
        }

        System.exit(0);
    }
}
