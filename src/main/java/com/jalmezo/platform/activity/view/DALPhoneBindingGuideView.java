/*
 * Builds the guide page that asks the user to bind a phone number or email, and reports taps back
 * to the binding activity. createView inflates a base layout once and finds its container, then
 * calls initFliper. initFliper swaps in a fresh ViewFlipper, which has slide animations, and puts
 * the guide page from buildGuideView inside it. The buttons never change the screen themselves;
 * they post message codes to the activity's Handler, which decides what happens next.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALUser;

/**
 * 手机绑定的引导页
 */
public class DALPhoneBindingGuideView {
	
	private DALPhoneNumBindingActivity context;
	
	private LinearLayout  container ;
	private LinearLayout.LayoutParams rootViewParams ;	
	
	private ViewFlipper mFlipper = null;
	private RelativeLayout.LayoutParams flipperparams;
	
	private View guideView;
	
	private View baseView;
	
	private Handler activityHandler;
	
	/**
	 * buildGuideView reads userName and account from this user, so it must be non-null before
	 * createView runs.
	 */
	private DALUser mUser;
	
	public DALPhoneBindingGuideView(DALPhoneNumBindingActivity context,Handler activityHandler,DALUser user){
		this.context = context;
		this.activityHandler = activityHandler;
		this.mUser = user;
	}
	
	/**
	 * Returns null until createView has run.
	 */
	public View getFrameBound() {
		return baseView;
	}
	
	/**
	 * Can be called more than once: the base and guide views are inflated only on the first call
	 * and reused, while the flipper is rebuilt every time.
	 */
	public void createView(){
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"),null);
		}
		
		container = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
		
		// These params, not flipperparams, end up on the flipper, because addView with explicit
		// params replaces those set earlier through setLayoutParams.
		rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		initFliper();
	}
	
	private void initFliper(){
		// 移除所有子View
		if (mFlipper != null) {
			// Emptying the old flipper detaches the reused guideView, since a view may have only
			// one parent and adding it to the new flipper would otherwise throw.
			mFlipper.removeAllViews();
			container.removeView(mFlipper);
		}
		mFlipper = new ViewFlipper(context) {
			@Override
			public void showNext() {
				// Animations are reloaded on each move, so forward steps slide to the left and
				// backward steps slide to the right.
				mFlipper.setOutAnimation(
						AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_left")));
				mFlipper.setInAnimation(
						AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(
						AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_right")));
				mFlipper.setInAnimation(
						AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_right")));
				super.showPrevious();
			}
		};
		flipperparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper, rootViewParams);
		
		buildGuideView();
		mFlipper.addView(guideView);
		// With one child, showNext wraps around to index 0, so the guide page remains the
		// displayed child.
		mFlipper.showNext();
	}
	
	private void buildGuideView(){
		if(guideView == null){
			guideView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_phone_binding_guide_view"),null);
		}
		TextView usernameTv = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "username_tv"));
		TextView userTv = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "user_tv"));
		usernameTv.setText(mUser.userName);
		// A non-empty account replaces the userName set just above; when account is empty,
		// userName stays.
		if (!DALUtils.isNullOrEmpty(mUser.account)){
			usernameTv.setText(mUser.account);
		}

		TextView tipTv1 = (TextView) guideView.findViewById(DALUtils.getViewByR(context, "tip_tv1"));
		// Both flags set gives the combined hint, phone only gives two tip strings joined, email
		// only gives the email message, and neither leaves the layout's own hint.
		if (DALDataCenter.getInstance().isEmailOpen && DALDataCenter.getInstance().isPhoneOpen) {
			tipTv1.setHint(DALUtils.getStringByR(context,"accountbindingoremail"));
		}else if(DALDataCenter.getInstance().isPhoneOpen){
			tipTv1.setHint(DALUtils.getStringByR(context, "binding_tip1")
			+ DALUtils.getStringByR(context, "binding_tip2"));
		}else if(DALDataCenter.getInstance().isEmailOpen){
			tipTv1.setHint(DALUtils.getStringByR(context, "bind_email_message"));
		}

		TextView bindTitleTv = (TextView)guideView.findViewById(
				DALUtils.getViewByR(context, "bind_title_tv"));
		
		// Typeface.createFromAsset throws if the font file is missing under assets/fonts.
		setAssetsFont(tipTv1, "FZZY_GBK.TTF");
		setAssetsFont(usernameTv, "FZZY_GBK.TTF");
		setAssetsFont(userTv, "FZZY_GBK.TTF");
		setAssetsFont(bindTitleTv, "NotoSerifCJKsc-Black.ttf");
		
		Button closeBtn = (Button)guideView.findViewById(DALUtils.getViewByR(context, "close_btn"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Close and skip post the same message, ACTIVITY_FINISH; the bind button posts
				// ENTER_BINDING_VIEW.
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
			}
		});
		
		Button bindingBtn = (Button)guideView.findViewById(DALUtils.getViewByR(context, "binding_btn"));
		bindingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DALLog.e("绑定手机");
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ENTER_BINDING_VIEW);
			}
		});
		
		bindingBtn.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/FZZY_GBK.TTF"));
		
		TextView skipTv =(TextView) guideView.findViewById(DALUtils
				.getViewByR(context, "skip_text"));
		setAssetsFont(skipTv, "FZZY_GBK.TTF");
		// setFlags replaces every paint flag, so anti-aliasing is turned back on in the next line.
		skipTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		skipTv.getPaint().setAntiAlias(true);
		skipTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (activityHandler!=null) {
					activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
				}
			}
		});
	}
	
	/**
	 * Prepends the assets folder, so "FZZY_GBK.TTF" loads from "fonts/FZZY_GBK.TTF".
	 */
	private void setAssetsFont(TextView textView,String fontName){
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/"+fontName));
	}
}
