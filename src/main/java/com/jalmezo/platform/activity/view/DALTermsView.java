/*
 * Builds the terms-consent screen for the login activity and handles its controls. createView
 * inflates the layout once and restores the saved consent flag from shared preferences. It then
 * sets asset fonts on the titles, loads two language-specific pages into WebViews, and wires the
 * back, check and confirm controls. The isChecked field holds the consent state that changeStatus
 * flips and the confirm handler reads. All navigation is an empty message sent to the activity's
 * Handler, and getFrameBound returns null until createView has run.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmezo.platform.R;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.notification.DALNotificationCenter;

/**
 * 协议界面
 */
public class DALTermsView {

	/** 上下文 */
	private final DALPlatformLoginActivity context;
	
	/**
	 * Handler of the owning activity; every navigation from this screen is an empty message
	 * carrying a DALPlatformLoginActivity constant.
	 */
	private final Handler activityHandler;
	
	/**
	 * Inflated once and reused across createView calls; stays null until the first call.
	 */
	private View baseView;
	
	private CheckBox checkBox;
	
	private TextView confirm;
	
	/**
	 * Consent flag kept apart from the CheckBox so that the row click and the box click both
	 * toggle it through changeStatus.
	 */
	private boolean isChecked = false;
	
	public DALTermsView(
			DALPlatformLoginActivity context
			,Handler activityHandler) {
		super();
		this.context = context;
		this.activityHandler = activityHandler;
	}

	public View getFrameBound() {
		return baseView;
	}

	public void createView() {
		// Stops a second inflate on repeated calls, but the fonts, WebView loads and listeners
		// below are applied again on each call.
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_terms_view"),
					null);
		}
		String check = DALSharePreferenceUtils.loadString(context, "clause_checkBox_all", "");
		// Any stored value other than exactly "true", including the empty default, leaves the
		// terms unaccepted.
		isChecked = "true".equals(check);
		
		ImageView backIv = (ImageView) baseView.findViewById(DALUtils.getViewByR(context, "clause_back_iv"));
		backIv.setOnClickListener((v)->{
			activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_PIRVACY);
		  });
		
		TextView title = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "clause_title"));
		TextView secondTitle1 =(TextView)baseView.findViewById(DALUtils.getViewByR(context, "clause_second_title1"));
		TextView secondTitle2 = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "clause_second_title2"));
		
		setAssetsFont(title, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(secondTitle1, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(secondTitle2, "NotoSerifCJKsc-Black.ttf");
		
		WebView leftWebView = (WebView)baseView.findViewById(DALUtils.getViewByR(context, "clause_left_webview"));
		WebView rightWebView = (WebView)baseView.findViewById(DALUtils.getViewByR(context, "clause_right_webview"));
		// The language is read once here, so a later language change shows only after createView
		// runs again and reloads both pages.
		initWebView(leftWebView, "https://en.platform.example/terms/privacy?lang="+DALDataCenter.getInstance().mLanguage);
		initWebView(rightWebView, "https://en.platform.example/terms/policy?lang="+DALDataCenter.getInstance().mLanguage);
		
		 LinearLayout checkLayout = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "terms_check_ll_bt"));
		 checkBox = (CheckBox) baseView.findViewById(DALUtils.getViewByR(context, "clause_terms_check_box"));
		 checkBox.setChecked(isChecked);
		 confirm = (TextView) baseView.findViewById(DALUtils.getViewByR(context, "clause_confirm_tv"));
		 TextView selectAll_Tv = (TextView) baseView.findViewById(DALUtils.getViewByR(context, "clause_select_all"));
		 // Only the accepted look is applied here; when unaccepted, the confirm button keeps
		 // whatever the layout defines.
		 if (checkBox.isChecked()) {
		  confirm.setBackgroundResource(R.drawable.button1_normal);
		  confirm.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
		 }
		  setAssetsFont(confirm, "FZZY_GBK.TTF");
		  setAssetsFont(selectAll_Tv, "FZZY_GBK.TTF");
		  
		  checkLayout.setOnClickListener((v)->{
				   changeStatus();
		   });
		   // Clicking the box toggles its own state first, and changeStatus then sets it again
		   // from the flipped flag, so the box and the flag stay equal.
		   checkBox.setOnClickListener((v)->{
				   changeStatus();
		   });
		   
		  confirm.setOnClickListener((v)->{
			  // On accept, all four consent keys are saved asynchronously before the handler moves
			  // on, but a later createView reads only the "all" key.
			  if(isChecked){
	   				DALSharePreferenceUtils.saveStringAsync(context, "clause_checkBox_one", "true");
	   				DALSharePreferenceUtils.saveStringAsync(context, "clause_checkBox_two", "true");
	   				DALSharePreferenceUtils.saveStringAsync(context, "clause_checkBox_three", "true");
	   				DALSharePreferenceUtils.saveStringAsync(context, "clause_checkBox_all", "true");
	   				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CHOOSELOGINID);
	   				//上报
	   				DALNotificationCenter.getInstance().postNotification("JODO_EVENT", "privacy_agreed");
	   			}else {
	   				DALUtils.doShowToast(context, DALUtils.getStringByR("dal_please_read"));
	   			}
		  });
	}

	
    /**
     * Flips the flag and repaints the confirm button: normal background and available text colour
     * when accepted, check background and unavailable colour when not.
     */
    private void changeStatus(){
    	isChecked = !isChecked;
    	checkBox.setChecked(isChecked);
    	if (checkBox.isChecked()) {
    		confirm.setBackgroundResource(R.drawable.button1_normal);
    		confirm.setTextColor(ContextCompat.getColor(context, R.color.btn_text_available));
    	}else{
    		confirm.setBackgroundResource(R.drawable.button1_check);
    		confirm.setTextColor(ContextCompat.getColor(context, R.color.btn_text_unavailable));
    	}
    }
	
	private void initWebView(final WebView webView,final String url){
	        WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        webSettings.setUseWideViewPort(true);
	        webSettings.setLoadWithOverviewMode(true);
	        //当文档中有跳转链接需要处理，利用 WebViewClient 在当前 WebView 中加载
	        webView.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
	                // Followed links open inside the same WebView rather than an outside app;
	                // returning true tells WebView the navigation was handled here.
	                view.loadUrl(request.getUrl().toString());
	                return true;
	            }
	        });

	        webView.setHorizontalScrollBarEnabled(false);
	        webView.loadUrl(url);
	}
	
	private void setAssetsFont(TextView tv , String fontName){
		   // Looks the font up under the assets "fonts/" folder; Typeface.createFromAsset throws
		   // if that file is missing.
		   tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
	}

}
