/*
 * Reuses the phone-registration screen to bind a phone number or email to an existing third-party
 * account held in mUser. setSpecificProperty relabels the screen and sets the click handlers. The
 * code button sends a verification code and starts a countdown, and the confirm button submits the
 * binding. Each handler chooses email or phone on every click through DALUtils.isEmail, and the
 * type it stores picks the server endpoint. On success the returned user replaces the data-center
 * user, is written to the local database and is announced by notification, then the activity is
 * told to finish. Each request callback dismisses the progress dialog before it reads the result.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALNullResponeParser;
import com.s.core.notification.SNotificationCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号绑定页面
 *
 */
public class DALThirdBindingPhoneView extends DALPhoneRegisterView {

	/**
	 * Account being bound; its userId and userName go into both bind requests, so it must be
	 * non-null before confirm is pressed.
	 */
	private DALUser mUser;

	public DALThirdBindingPhoneView(DALPhoneNumBindingActivity context, Handler activityHandler, DALUser user) {
		super(context, activityHandler);
		this.mUser = user;
	}

	/**
	 * @Title: setSpecificProperty
	 * @Description: 设置子类特定的属性值
	 */
	@Override
	protected void setSpecificProperty(){
		TextView title = (TextView)phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "title_view"));
		title.setText(DALUtils.getStringByR(activity, "account_binding"));
		confirmButton.setText(DALUtils.getStringByR(activity, "bind"));
		finishMessage = DALUtils.getStringByR(activity, "dal_bind_success");
		// Back returns to the previous view through the activity, while close finishes the whole
		// binding activity.
		backBtn.setOnClickListener((v)-> {
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.BACK_FROM_BINDING_VIEW);
		});
		closeBtn.setOnClickListener((v)-> {
			activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
		});
		confirmButton.setOnClickListener((v)->{
				accountName = phoneNumberEt.getText().toString().trim();
				// Invalid input stops here before requestType is changed, so the previous type
				// stays in place.
				if(isInputFormatError(accountName)) return;
				if (DALUtils.isEmail(accountName)) {
					requestType = "bindemail";
					// If the matching channel is turned off in the data center, the click does
					// nothing and shows no message.
					if(DALDataCenter.getInstance().isEmailOpen){
						submitEmailToServer(true);
					}
				}else {
					requestType = "bindmobile";
					if(DALDataCenter.getInstance().isPhoneOpen){
						submitPhoneToServer(true);
					}
				}

		});

		countDownTextView.setOnClickListener((v)-> {
				accountName=phoneNumberEt.getText().toString().trim();

				if(isInputFormatError(accountName)) return;

				if (DALUtils.isEmail(accountName)) {
					smsType="bindemail";
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before the request so the progress dialog and toast are
					// not covered.
					imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0); //强制隐藏键盘

					// The countdown is built on first use, labelled with the button's current
					// text, and reused on later clicks; it runs 60000 ms with 1000 ms ticks.
					if(mCountDownBt ==null) {
						mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
					}
					getEmailVerifyCode(accountName, smsType, mCountDownBt);
				}else {
					smsType = "bindmobile";
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0); //强制隐藏键盘

					if(mCountDownBt ==null) {
						mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
					}
					getPhoneVerifyCode(accountName, smsType, mCountDownBt);
				}

		});
	}

	/**
	 * Posts country code, mobile number and type to the API URL plus "user/sendsms"; the response
	 * is handled by DALNullResponeParser, so only the completion flag and message are read.
	 */
	private void getPhoneVerifyCode(String mobile,String smsType,final DALCountDownBt countDownBt) {

		showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
		Map<String, String> params = new HashMap<String, String>(8);
		params.put("country_code", DALDataCenter.getInstance().mCountryCode);
		params.put("mobile", mobile);
		params.put("type", smsType);
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + "sendsms";
		new DALNullResponeParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				if (entity.isCompleted) {

					// The countdown starts only on a completed response; onFailed and an
					// incomplete response show a toast and leave it unstarted.
					mCountDownBt.start();
					DALUtils.doShowToast(activity, entity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});
	}

	/**
	 * Same flow as the phone version, but it posts only email and type to the API URL plus
	 * "user/sendemail", with no country code.
	 */
	private void getEmailVerifyCode(String email, String smsType, final DALCountDownBt countDownBt) {

		showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
		Map<String, String> params = new HashMap<String, String>(4);
		params.put("email",email);
		params.put("type", smsType);
		String url = DALDataCenter.getInstance().getApiURL() + "user/"+"sendemail";
		new DALNullResponeParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				if (entity.isCompleted) {
					mCountDownBt.start();
					DALUtils.doShowToast(activity, entity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});
	}

	/**
	 * Reads all three inputs again, checks the password with isPasswordValid, and requires a
	 * non-empty code before posting to the API URL plus "user/" and requestType.
	 */
	protected void submitPhoneToServer(boolean needCode) {

		accountName = phoneNumberEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		
		if (!isPasswordValid(password)) return;
		// 判断SMS验证码填写是否OK
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
			return;
		}

		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
		Map<String, String> params = new HashMap<String, String>(16);
		
		params.put("country_code", DALDataCenter.getInstance().mCountryCode);
		params.put("mobile", accountName);
		params.put("uid", mUser.userId);
		params.put("username", mUser.userName);
		params.put("vercode", securityCode);
		// The password is sent only when one was typed, so the request can carry only the code
		// when isPasswordValid accepts an empty value.
		if(!DALUtils.isNullOrEmpty(password))
			params.put("password", password);
		// request post url
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		new DALLoginParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				if (entity.isCompleted) {
					DALUtils.doShowToast(activity, finishMessage);
					// The returned user replaces the global user even when it is null. The DB
					// update and the notification happen only for a non-null user.
					DALUser boundUser = (DALUser)entity.object;

					//Update singleton data
					DALDataCenter.getInstance().mUser = boundUser;
					//Update DB Data
					if(boundUser != null) {
						DALDBHelper.getInstance().update(new DALDBUser(), boundUser);
						// The notification carries the mobile number from the returned user, not
						// the number typed on screen.
						SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS", boundUser.mobile);
					}


					// The finish message is sent only after a completed bind; a failure shows a
					// toast and keeps the screen open for another try.
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});
	}

	/**
	 * Email version of the submit: the same checks, then it posts email, uid, username, vercode
	 * and an optional password, with no country code.
	 */
	protected void submitEmailToServer(boolean needCode) {

		accountName = phoneNumberEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();

		if (!isPasswordValid(password)) return;
		// 判断SMS验证码填写是否OK
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));// 请输入验证码!
			return ;
		}

		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing")); // 正在验证，请稍候...
		Map<String, String> params = new HashMap<String, String>(8);

		params.put("email", accountName);
		params.put("uid", mUser.userId);
		params.put("username", mUser.userName);

		params.put("vercode", securityCode);
		if(!DALUtils.isNullOrEmpty(password))
			params.put("password", password);
		// request post url
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		new DALLoginParser().post(url, params, new DALRequestListener() {

			@Override
			public void onFailed(DALError e) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, e.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				if (entity.isCompleted) {
					DALUtils.doShowToast(activity, finishMessage);
					// As in the phone flow, a null returned user still replaces the global user,
					// but the database update and notification are skipped.
					DALUser boundUser = (DALUser)entity.object;

					//Update singleton data
					DALDataCenter.getInstance().mUser = boundUser;
					//Update DB Data
					if(boundUser != null) {
						DALDBHelper.getInstance().update(new DALDBUser(), boundUser);
						// Carries the email from the returned user, so listeners see the address
						// the server stored.
						SNotificationCenter.getInstance().post("GET_EMAIL_SUCCESS", boundUser.email);
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(activity, entity.message);
				}
			}
		});
	}
}
