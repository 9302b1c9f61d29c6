/*
 * Runs a multi-page login flow inside one activity by swapping page views in a single container.
 * Each page view gets innerHandler and posts message codes to it. The handler keeps a static stack
 * of PAGE entries, ignores a request for the page already on top, pops the page being left and
 * builds the next one. The first page depends on the server config parsed by getActive, on saved
 * users with a mobile or email, and on two stored clause-consent flags. The back key goes through
 * the same handler by mapping the top page to a back message.
 */
package com.jalmezo.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALAccountLoginView;
import com.jalmezo.platform.activity.view.DALClauseExhibitionView;
import com.jalmezo.platform.activity.view.DALClauseView;
import com.jalmezo.platform.activity.view.DALFirstLoginView;
import com.jalmezo.platform.activity.view.DALForgetPwdView;
import com.jalmezo.platform.activity.view.DALGuestLoginView;
import com.jalmezo.platform.activity.view.DALLoginPageStack;
import com.jalmezo.platform.activity.view.DALLoginView;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneRegisterView;
import com.jalmezo.platform.activity.view.DALResetPasswordView;
import com.jalmezo.platform.activity.view.DALTermsView;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALPlatformLoginActivity extends DALBaseActivity {
	
	
	//首次进入界面
	public static final int ENTER_PHONE_LOGIN = 1;//点击手机登陆按钮之后进入第二个界面（手机登陆界面）
	/**
	 * Codes for msg.what in innerHandler. The switch tells them apart only by value, so a new code
	 * needs a value no other constant uses; the numbers carry no order.
	 */
	public static final int ENTER_CHOOSE_LOGIN = 2;
	public static final int ENTER_PHONE_NUM_REGISTER_VIEW = 24;
	public static final int ENTER_PHONE_NUM_BINDING_GUIDE_VIEW = 4;
	public static final int ENTER_ACCOUNT_LOGIN = 5;
	public static final int ENTER_PHONE_PWD_FORGET_VIEW = 22;
	public static final int ENTER_ACCOUNT_PWD_FORGET_VIEW = 23;
	
	public static final int BACK_FROM_PHONE_NUM_REGISTER = 8;
	public static final int LOGIN_BACK_FROM_GUIDE_VIEW = 6;
	public static final int FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN = 7;
	
	public static final int FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN = 9;
	public static final int LOGIN_BACK_FROM_HT_REGISTER = 10;
	public static final int BACK_FROM_PHONE_PWD_FORGET_VIEW = 11;
	public static final int LOGIN_BACK_FROM_FORGET_PWD = 12;
	public static final int LOGIN_BACK_FROM_PIRVACY = 13;
	
	public static final int CLAUSE_DETAIL = 14;
	
	/**
	 * ACTIVITY_FINISH closes without calling the login listener, while ACTIVITY_CLOSE first
	 * reports a cancel error to it.
	 */
	public static final int ACTIVITY_FINISH = 15;
	public static final int BACK_FROM_CLAUSE_DETAIL = 16;
	public static final int ACTIVITY_CLOSE = 17;
	public static final int BACK_FROM_CLAUSE_DETAIL_FIRST = 18;
	
	public static final int LOGIN_GUEST = 19;
	
	//谷歌登陆按钮
	public static final int LOGIN_GOOGLE = 20;
	public static final int LOGIN_FACEBOOK = 21;
	
	public static final int BACK_FROM_GUEST_LOGIN = 31;
	public static final int BACK_FROM_PHONE_LOGIN = 30;
	public static final int CLAUSE = 28;
	public static final int CLAUSE_DETAIL_FIRST = 29;
	
	
	/**
	 * 这个是展示界面
	 */
	private LinearLayout container;
	

	
	
	/**
	 * Set from msg.obj by the binding-guide message and read by setAccountLoginView to prefill the
	 * user name.
	 */
	private DALUser mUser;
	/**
	 * Static copy of the data center's listener, refreshed in every onCreate.
	 */
	public static DALLoginListener mLoginListener;
	
	private LinearLayout.LayoutParams rootViewParams;
	
	private DALClauseExhibitionView dalClauseExhibitionView;
	private DALLoginView dalLoginView;
	private DALFirstLoginView firstLoginView;  //第一个HT界面
	private DALGuestLoginView guestLoginView;
	private DALClauseView dalClauseView;
	private DALTermsView dalTermsView;
	
	
	private DALPhoneRegisterView phoneNumRegisterView;
	private DALResetPasswordView phonePwdForgetView;
	private DALForgetPwdView accoutPwdForgetView;

	private DALPhoneBindingGuideView phoneNumBindingGuideView;
	private DALAccountLoginView accountLoginView;
	private DALAccountBindingPhoneView phoneNumBindingView;
	
	
	
	/**
	 * Hosts the first-login, choose-login or first-run clause frame. Each initFliper call replaces
	 * it with a new instance.
	 */
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams; 
	
	private List<DALDBUser> savedUsers;
	/**
	 * Static and replaced in every onCreate, so views built by this instance post to the handler
	 * created with it.
	 */
	private static Handler innerHandler;
	/**
	 * Static, so it outlives one activity instance; onCreate clears it so initFliper's first push
	 * is the only entry.
	 */
	public static DALLoginPageStack pageStack;
	public static int CHOOSELOGINID;
	public static int ClauseId;
	
	/**
	 * Filled by getActive and passed into the choose-login, first-login and guest view
	 * constructors, so they must be set before any of those views is built.
	 */
	boolean isFBLoginBtnShow = false;
	boolean isGoogleLoginBtnShow = false;
	/**
	 * One-shot flag: ENTER_PHONE_LOGIN sets it and initFliper resets it after taking the
	 * first-login branch.
	 */
	boolean isAccountLogin = false;
	 

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Has to run before initLoginActivity, because the page views read the button flags and
		 // data-center settings it fills.
		 getActive(); //展示样式已经得到
		 
		View view = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_activity_platform_login"), null);
		rootViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		setContentView(view);
		container = (LinearLayout) view.findViewById(DALUtils.getViewByR(this, "login_container_layout"));//拿到LinearLayout
		
		// Without this, entries left by an earlier instance would sit under the new first page,
		// and the top-of-stack checks in the handler would compare against them.
		if (pageStack != null) {
			pageStack.clear();
		} else {
			pageStack = new DALLoginPageStack();//初始化页面栈
		}
		
		mLoginListener = DALDataCenter.getInstance().mLoginListener;
		
		/**
		 * UI线程更新
		 */
		innerHandler = new Handler() {// 产生一个handler对象
			// The no-argument Handler binds to the looper of the thread running onCreate, the main
			// thread. Because of that, every case may change views directly.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// An empty stack drops every message, ACTIVITY_CLOSE included. Any path that pops
				// must leave an entry behind.
				if (pageStack == null) {
					return;
				}
				
				if (pageStack.empty()) {//没东西
					return;
				}
				
				// Most forward cases return when the target page is already on top, so repeated
				// taps do not push twice. Back cases pop the page being left only if it is really
				// on top, then rebuild the page underneath.
				switch (msg.what) {
				case ACTIVITY_CLOSE://17
					if (null != mLoginListener) {
						mLoginListener.onLoginFailed(DALError.getLoginCancelError());
					}
					// finish runs before the stack is cleared. Both happen within this one
					// message, so no later message sees the half-closed state.
					finish();
					pageStack.clear();
					break;
				case ACTIVITY_FINISH:
					finish();
					pageStack.clear();
					break;
				// The page is pushed before the view is built. If no user came from a binding
				// message, the user name field starts empty.
				case ENTER_ACCOUNT_LOGIN:
					if (pageStack.peek() == PAGE.ACCOUNTLOGIN) {
						return;
					}
					pageStack.push(PAGE.ACCOUNTLOGIN);
					setAccountLoginView();
					break;
				// Nothing is pushed here, so a back press on this page maps to the page that was
				// on top before it.
				case ENTER_ACCOUNT_PWD_FORGET_VIEW:
					setAccountPwdForgetView();
					break;
				case ENTER_CHOOSE_LOGIN:
					if (pageStack.peek() == PAGE.CHOOSELOGIN) {
						return;
					}
					
					// Dropping a clause entry means back from the choose-login page closes the
					// activity instead of returning to the clause page. The flipper is cleared
					// because setLoginView adds the login frame into it.
					if (pageStack.peek() == PAGE.DALCLAUSE) {
						pageStack.pop();
					}
					if (mFlipper != null) {
						mFlipper.removeAllViews();
					}
					pageStack.push(PAGE.CHOOSELOGIN);
					setLoginView(false);
					break;
				case ENTER_PHONE_LOGIN:
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						return;
					}
					// Forces initFliper into its first-login branch even with no saved mobile or
					// email. That branch pushes FIRSTLOGIN on top of the current stack.
					isAccountLogin = true;
					initFliper();//初始化
					break;
				case ENTER_PHONE_NUM_BINDING_GUIDE_VIEW:
					// msg.obj must be a DALUser, or the cast throws ClassCastException. Control
					// then leaves for the binding activity and this one finishes.
					mUser = (DALUser) msg.obj;
					goToPhoneBindingGuideView();
					break;

				case ENTER_PHONE_NUM_REGISTER_VIEW:
					if (pageStack.peek() == PAGE.PHONENUMREGISTER) {
						return;
					}
					pageStack.push(PAGE.PHONENUMREGISTER);
					setPhoneNumRegisterView();
					break;
				// The clause page comes back as a standalone container child sliding in from the
				// right. The DALCLAUSE entry pushed by the CLAUSE case stays beneath the popped
				// detail entry, so nothing new is pushed.
				case BACK_FROM_CLAUSE_DETAIL:
					if (pageStack.peek() == PAGE.DALCLAUSE) {
						return;
					}
					
					if (pageStack.peek() == PAGE.DALCLAUSEDETAIL) {
						pageStack.pop();
					}
					showClauseView(true, true, false);
					break;
				// In the first-run variant the clause frame goes back into the flipper with
				// firslogin true. The old flipper children are removed first so the frame is its
				// only child.
				case BACK_FROM_CLAUSE_DETAIL_FIRST:
					if (pageStack.peek() == PAGE.DALCLAUSE) {
						return;
					}
					
					if (pageStack.peek() == PAGE.DALCLAUSEDETAIL) {
						pageStack.pop();
					}
					
					if (mFlipper != null) {
						mFlipper.removeAllViews();
					}
					
					showClauseView(true, false, true);
					break;
				case ENTER_PHONE_PWD_FORGET_VIEW:
					if (pageStack.peek() == PAGE.PHONEPWDFORGET) {
						return;
					}
					pageStack.push(PAGE.PHONEPWDFORGET);
					setPhonePwdForgetView();
					break;
				// Back from the privacy page pops its clause entry and shows the choose-login page
				// inside an emptied flipper.
				case LOGIN_BACK_FROM_PIRVACY:
					if (pageStack.peek() == PAGE.CHOOSELOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.DALCLAUSE) {
						pageStack.pop();
					}
					
					if (mFlipper != null) {
						mFlipper.removeAllViews();
					}
					
					try {
						setLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Returns from the phone password reset to the account login page, rebuilt as a
				// new view.
				case LOGIN_BACK_FROM_FORGET_PWD://回到上一个界面
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						return;
					}
					if (pageStack.peek() == PAGE.PHONEPWDFORGET) {
						pageStack.pop();
					}
					
					setAccountLoginView();//设置图层
					break;
				case LOGIN_BACK_FROM_GUIDE_VIEW:
					if (pageStack.peek() == PAGE.ACCOUNTLOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.ACCOUNTBINDINGPHONEGUIDE) {
						pageStack.pop();
					}
					setAccountLoginView();
					break;
				// For this case and the next two, the first-login frame added by initFliper is
				// still inside the flipper. setHTFirstLoginView only puts the flipper back into
				// the container.
				case BACK_FROM_PHONE_PWD_FORGET_VIEW:
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.PHONEPWDFORGET) {
						pageStack.pop();
					}
					
					try {
						setHTFirstLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN:
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.ACCOUNTLOGIN) {
						pageStack.pop();
					}
					
					try {
						setHTFirstLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case BACK_FROM_PHONE_NUM_REGISTER:
					
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.PHONENUMREGISTER) {
						pageStack.pop();
					}
					
					// Steps the flipper back with the right-slide animations set in initFliper
					// before the container is rebuilt.
					if (mFlipper != null) {
						mFlipper.showPrevious();
					}
					
					try {
						setHTFirstLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOGIN_GUEST:
					if (pageStack.peek() == PAGE.GUESTLOGIN) {
						return;
					}
					pageStack.push(PAGE.GUESTLOGIN);
					setGuestLoginView();
					break;
					
				case CLAUSE_DETAIL:
					showClauseDetailView(false);
					break;
				// showClauseView does not push, so the entry is added here after the view is
				// shown.
				case CLAUSE:
					showClauseView(false, true, false);
					pageStack.push(PAGE.DALCLAUSE);
					break;
				// Both detail cases rely on showClauseDetailView to push DALCLAUSEDETAIL.
				case CLAUSE_DETAIL_FIRST:
					showClauseDetailView(true);
					break;
				// Example: a stack of only FIRSTLOGIN is popped to empty, so CHOOSELOGIN is
				// pushed. Without it the handler would drop every later message.
				case BACK_FROM_PHONE_LOGIN:
					if (pageStack.peek() == PAGE.CHOOSELOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.FIRSTLOGIN) {
						pageStack.pop();
					}
					if (pageStack.empty()) {
						pageStack.push(PAGE.CHOOSELOGIN);
					}
					
					if (mFlipper != null) {
						mFlipper.removeAllViews();
					}
					
					try {
						setLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BACK_FROM_GUEST_LOGIN:
					if (pageStack.peek() == PAGE.CHOOSELOGIN) {
						return;
					}
					
					if (pageStack.peek() == PAGE.GUESTLOGIN) {
						pageStack.pop();
					}
					
					if (mFlipper != null) {
						mFlipper.removeAllViews();
					}
					
					try {
						setLoginView(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The activity does no Google or Facebook login itself. It hands the click to the
				// third-party listener, if one is set, and finishes either way.
				case LOGIN_GOOGLE:
					DALThirdPartyLoginListener mThirdPartyLoginListener = DALDataCenter.getInstance().mThirdPartyLoginListener;
					if (mThirdPartyLoginListener != null) {
						mThirdPartyLoginListener.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.Google);
					}
					finish();
					break;
				case LOGIN_FACEBOOK:
					DALThirdPartyLoginListener mThird = DALDataCenter.getInstance().mThirdPartyLoginListener;
					if (mThird != null) {
						mThird.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.FackBook);
					}
					finish();
					break;
				}
			}
		};
		
		
		
		
		initLoginActivity();

	}
	
	private void initLoginActivity() {
		initFliper();
	}
	
	
	private void goToPhoneBindingGuideView() {
		Intent intent = new Intent(DALPlatformLoginActivity.this, DALPhoneNumBindingActivity.class);
		intent.putExtra("user", mUser);
		intent.putExtra("third", false);
		startActivity(intent);
		DALPlatformLoginActivity.this.finish();
	}
	
	
	
	private void getActive() {
		// With no config string nothing changes, so the Facebook and Google flags stay false.
		if (!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
			JSONObject jsonobj;
			try {
				// A JSONException stops parsing where it occurs, and anything set before that
				// point is kept. The data-center open flags are only ever set to true here, never
				// reset.
				jsonobj = new JSONObject(
						DALDataCenter.getInstance().mActiveData);
				DALDataCenter.getInstance().mContactInfo = DALJSONHelper
						.getString(jsonobj, "contact");
				JSONArray loginInfoArray = DALJSONHelper.getJSONArray(jsonobj,
						"login_info");
				int loginId;
				for (int i = 0; i < loginInfoArray.length(); i++) {
					loginId = DALJSONHelper.getInt(
							DALJSONHelper.getJSONObject(loginInfoArray, i), "id");
					
					// 登录方式ID：5 Facebook，6 谷歌，2 手机，8 游客，9 邮箱
					if(loginId == 5) {
						isFBLoginBtnShow = true;
					} else if(loginId == 6) {
						isGoogleLoginBtnShow = true;
					}
					if (loginId == 2) {
						DALDataCenter.getInstance().isPhoneOpen = true;
					}
					if (loginId == 8) {
						DALDataCenter.getInstance().isGuestOpen = true;
					}
					if (loginId == 9) {
						DALDataCenter.getInstance().isEmailOpen = true;
					}
				}
				JSONArray loginAreaArray = DALJSONHelper.getJSONArray(jsonobj,
						"login_area");
				JSONObject obj;
				// Country codes are added once each to the shared list. If several areas have
				// recommend equal to 1, the last one wins: with areas X recommend 1 and Y
				// recommend 1, mCountryCode ends as Y.
				for (int i = 0; i < loginAreaArray.length(); i++) {
					obj = DALJSONHelper.getJSONObject(loginAreaArray, i);
					if (!DALDataCenter.getInstance().countryCodeList
							.contains(DALJSONHelper.getString(obj,
									"country_code"))) {
						DALDataCenter.getInstance().countryCodeList
								.add(DALJSONHelper.getString(obj,
										"country_code"));
					}
					if (1 == DALJSONHelper.getInt(obj, "recommend")) {
						DALDataCenter.getInstance().mCountryCode = DALJSONHelper
								.getString(obj, "country_code");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置展示手机登陆界面
	 */
	private void setHTFirstLoginView(boolean fromturnpage) {
		// The view is built once and reused. This method does not add its frame to the flipper;
		// initFliper does that right after calling it.
		if (firstLoginView == null) {
			firstLoginView = new DALFirstLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
		} 
		if (firstLoginView.getFrameBound() == null) {
			firstLoginView.createView();
		}
		// The flipper is re-added to an emptied container, so the same flipper is never attached
		// twice.
		container.removeAllViews();
		container.addView(mFlipper, rootViewParams);

		 Animation anim;
		// A true flag slides in from the right for going back; a false flag slides in from the
		// left for a first entry.
		if (fromturnpage) {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_right"));
		} else {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		}
		firstLoginView.getFrameBound().startAnimation(anim);
		anim.start();
	}
	
	/**
	 * 设置选择登录视图
	 */
	private void setLoginView(boolean fromturnpage) {
		// Cached like the first-login view, but its frame is added into the flipper on each call.
		// Callers empty the flipper first, or initFliper has just created a new one.
		if (dalLoginView == null) {
			dalLoginView = new DALLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
		} 
		if (dalLoginView.getFrameBound() == null) {
			dalLoginView.createView();
		}
		container.removeAllViews();
		container.addView(mFlipper, rootViewParams);
		mFlipper.addView(dalLoginView.getFrameBound());
		Animation anim;
		if (fromturnpage) {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_right"));
		} else {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		}
		dalLoginView.getFrameBound().startAnimation(anim);
		anim.start();
	}

	/**
	 * 初始化页面切换器并展示首个页面
	 */
	private void initFliper() {
		// Children of the old flipper are removed before a new flipper replaces it.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		mFlipper = new ViewFlipper(this) {

			// Sets slide-out-left and slide-in-left before advancing; showPrevious below uses the
			// right-hand pair.
			@Override
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						DALPlatformLoginActivity.this,
						DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						DALPlatformLoginActivity.this,
						DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						DALPlatformLoginActivity.this,
						DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						DALPlatformLoginActivity.this,
						DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right")));
				super.showPrevious();
			}
		};
		
		flipperparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		
		// Saved users with a mobile or email, or the one-shot flag, lead to the first-login page.
		// Otherwise both clause boxes must be stored as checked to reach the choose-login page, or
		// else the clause page is shown inside the flipper with firslogin true.
		if (hasEmailorMobile() || isAccountLogin) {
			isAccountLogin = false;
			setHTFirstLoginView(false);
			
			// firstLoginView is non-null here only because setHTFirstLoginView built it on the
			// line above.
			mFlipper.addView(firstLoginView.getFrameBound());
			pageStack.push(PAGE.FIRSTLOGIN);
		} else {
			if (isCheckOne() && isCheckTwo()) {
				setLoginView(false);
				pageStack.push(PAGE.CHOOSELOGIN);
			} else {
				showClauseView(false, false, true);
				pageStack.push(PAGE.DALCLAUSE);
			}
			
		}
		// Runs after the first page is added, so the flipper's custom left-slide animations are
		// set on it.
		mFlipper.showNext();
	}

	/**
	 * 设置游客登陆视图
	 */
	private void setGuestLoginView() {
		// Unlike the choose-login, first-login and clause views, this view and the ones built by
		// the next methods are created new on every call. Input entered earlier is not kept.
		guestLoginView = new DALGuestLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
		guestLoginView.createView();
		container.removeAllViews();
		container.addView(guestLoginView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		guestLoginView.getFrameBound().startAnimation(anim);
		anim.start();
	}
	
	/**
	 * 手机注册视图
	 */
	private void setPhoneNumRegisterView() {
		phoneNumRegisterView = new DALPhoneRegisterView(
				DALPlatformLoginActivity.this, innerHandler);
		phoneNumRegisterView.createView();
		container.removeAllViews();
		container.addView(phoneNumRegisterView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		phoneNumRegisterView.getFrameBound().startAnimation(anim);
		anim.start();
	}
	
	/**
	 * 手机忘记密码视图
	 */
	private void setPhonePwdForgetView() {
		phonePwdForgetView = new DALResetPasswordView(
				DALPlatformLoginActivity.this, innerHandler);
		phonePwdForgetView.createView();
		container.removeAllViews();
		container.addView(phonePwdForgetView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		phonePwdForgetView.getFrameBound().startAnimation(anim);
		anim.start();
	}

	/**
	 *  账户忘记密码视图
	 */
	private void setAccountPwdForgetView() {
		accoutPwdForgetView = new DALForgetPwdView(
				DALPlatformLoginActivity.this, innerHandler);
		accoutPwdForgetView.createView();
		container.removeAllViews();
		container.addView(accoutPwdForgetView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		accoutPwdForgetView.getFrameBound().startAnimation(anim);
		anim.start();
	}

	/**
	 *  跳转到账号登陆
	 */
	private void setAccountLoginView() {
		// A null mUser leaves the user name empty rather than failing.
		String username = "";
		if (mUser != null) {
			username = mUser.userName;
		}
		accountLoginView = new DALAccountLoginView(
				DALPlatformLoginActivity.this, innerHandler, username);
		accountLoginView.createView();
		container.removeAllViews();
		container.addView(accountLoginView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		accountLoginView.getFrameBound().startAnimation(anim);
		anim.start();
	}
	
	/**
	 * 条款界面（未使用）
	 */
	@SuppressWarnings("unused")
	private void showTermsView() {
		dalTermsView = new DALTermsView(
				DALPlatformLoginActivity.this, innerHandler);
		dalTermsView.createView();
		container.removeAllViews();
		container.addView(dalTermsView.getFrameBound(), rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		dalTermsView.getFrameBound().startAnimation(anim);
		anim.start();
	}

	/**
	 * 显示条款界面
	 */
	private void showClauseView(boolean fromturnpage, boolean fromcustom, boolean firslogin) {
		// The view is cached, so firslogin takes effect only on the first construction. Later
		// calls with a different value reuse the first one.
		if (dalClauseView == null) {
			dalClauseView = new DALClauseView(
					DALPlatformLoginActivity.this, innerHandler, firslogin);
		}
		if (dalClauseView.getFrameBound() == null) {
			dalClauseView.createView();
		}
		container.removeAllViews();
		
		// fromcustom places the frame straight in the container. Otherwise it goes into the
		// flipper, which the caller must have emptied or just created.
		if (fromcustom) {
			container.addView(dalClauseView.getFrameBound(), rootViewParams);
		} else {
			container.addView(mFlipper, rootViewParams);
			mFlipper.addView(dalClauseView.getFrameBound());
		}
		 Animation anim;
		if (fromturnpage) {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_right"));
		} else {
			anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		}
		dalClauseView.getFrameBound().startAnimation(anim);
		// The notification is posted each time the clause page is shown, including on back
		// navigation.
		DALNotificationCenter.getInstance().postNotification("JODO_EVENT", "open_privacy_view");
		anim.start();
	}

	
	/**
	 * 跳转到具体内容
	 */
	private void showClauseDetailView(boolean firslogin) {
		dalClauseExhibitionView = new DALClauseExhibitionView(
				DALPlatformLoginActivity.this, innerHandler, firslogin);
		dalClauseExhibitionView.createView();
		container.removeAllViews();
		container.addView(dalClauseExhibitionView.getFrameBound(),
				rootViewParams);
		Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
		dalClauseExhibitionView.getFrameBound().startAnimation(anim);
		anim.start();
		// The detail view pushes its own stack entry, unlike showClauseView.
		pageStack.push(PAGE.DALCLAUSEDETAIL);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this instance's reference is dropped. The static stack, handler and listener keep
		// their values until the next onCreate.
		if (mFlipper != null) {
			mFlipper = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key-down is consumed and turned into a handler message, so the system back
		// never finishes the activity directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pageStack.size() >= 1) {
				switch (pageStack.peek()) {
				case PHONEPWDFORGET:
					innerHandler.sendEmptyMessage(BACK_FROM_PHONE_PWD_FORGET_VIEW);
					break;
				case HTLOGINREGISTER:
					innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_HT_REGISTER);
					break;
				// Root pages close the flow and report the cancel error to the login listener.
				case CHOOSELOGIN:
				case DALCLAUSE:
				case FIRSTLOGIN:
					innerHandler.sendEmptyMessage(ACTIVITY_CLOSE);
					break;
				case PHONENUMREGISTER:
					innerHandler.sendEmptyMessage(BACK_FROM_PHONE_NUM_REGISTER);
					break;
				case GUESTLOGIN:
					innerHandler.sendEmptyMessage(BACK_FROM_GUEST_LOGIN);
					break;
				}
			}
			// Top pages with no case above, such as ACCOUNTLOGIN, still consume the key and
			// navigate nowhere.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * 登录页面栈中的页面
	 */
	public enum PAGE {
		/**
		 * Values pushed on pageStack. The handler compares the top entry with them to skip
		 * repeated navigation and to pop the page being left.
		 */
		CHOOSELOGIN, FIRSTLOGIN, NOTFIRSTLOGIN, PHONENUMREGISTER, ACCOUNTBINDINGPHONE, ACCOUNTBINDINGPHONEGUIDE, ACCOUNTLOGIN, PHONEPWDFORGET, 
		HTCUSTOMERCOMPLETE, HTCUSTOMERBINDPHONE, GUESTLOGIN, HTLOGINREGISTER, HTLOGINFORGET, 
		HTLOGINREGISTERCOMPLETE,HTLOGINBIND, 
		DALHONEREGISTER, DALHONEVERFYLOGIN, DALHONEREGISTERCOMPLETE, DALCLAUSE, DALCLAUSEDETAIL
	}
	
	
	private boolean hasEmailorMobile() {
		// True when any saved user has a non-empty mobile number or email. A null query result
		// counts as none. The result is kept in savedUsers.
		savedUsers = DALDBHelper.getInstance().query();
		if (savedUsers != null) {
			for (int i = 0; i < savedUsers.size(); i++) {
				if (!TextUtils.isEmpty(savedUsers.get(i).mobile)) {
					return true;
				}
				
				if (!TextUtils.isEmpty(savedUsers.get(i).email)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 *  条款是否同意复选框第一个
	 */
	private boolean isCheckOne() {
		// Only the exact stored string "true" counts as checked. A missing key yields the default
		// empty string, and any exception also reads as unchecked.
		boolean isChecked = false;
		try {
			String storedValue = DALSharePreferenceUtils.loadString(this, "clause_checkBox_one", "");
			if ("true".equals(storedValue)) {
				isChecked = true;
			}
		} catch(Exception e) {
			isChecked = false;
		}
		
		return isChecked;
	}
	
	/**
	 * 条款是否同意复选框第二个
	 */
	private boolean isCheckTwo() {
		boolean isChecked = false;
		try {
			// Same rule under the second key. initFliper needs both boxes checked to skip the
			// clause page.
			String storedValue = DALSharePreferenceUtils.loadString(this, "clause_checkBox_two", "");
			if ("true".equals(storedValue)) {
				isChecked = true;
			}
		} catch(Exception e) {
			isChecked = false;
		}
		
		return isChecked;
	}
}
