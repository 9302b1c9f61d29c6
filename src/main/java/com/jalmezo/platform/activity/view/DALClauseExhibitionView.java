/*
 * Shows one legal document in a WebView, titled and chosen by the activity's static ClauseId,
 * which must be set before createView runs. The title string resource is looked up by a name built
 * from that id, and the page address carries the data center's language. The back and close
 * buttons send handler messages, and the activity acts on them.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALClauseExhibitionView {
    private View baseView;
    private final DALPlatformLoginActivity context;
    private final Handler activityHandler;
    /**
     * Picks which back message the back button sends.
     */
    private final boolean isFromFirst;

    public DALClauseExhibitionView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFromFirst) {
        this.context = context;
        this.activityHandler = activityHandler;
        this.isFromFirst = isFromFirst;
    }

    public View getFrameBound() {
        return baseView;
    }

    public void createView() {
        if (null == baseView) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_clause_exhibition_view"), null);
        }

        final ImageView backImage = (ImageView) baseView.findViewById(DALUtils.getViewByR(context, "back_image"));
        final ImageView close = (ImageView) baseView.findViewById(DALUtils.getViewByR(context, "close"));
        TextView textTitle = baseView.findViewById(DALUtils.getViewByR(context, "text_title"));
        // The resource name is "policy_title" followed by the id, so id 2 looks up
        // "policy_title2".
        textTitle.setText(DALUtils.getStringByR("policy_title" + DALPlatformLoginActivity.ClauseId));

        WebView privacyWeb = baseView.findViewById(DALUtils.getViewByR(context, "privacyWeb"));
        // Only ids 1 and 2 load a page, so any other id leaves the WebView empty. Each URL passes
        // mLanguage as its lang query parameter.
        switch (DALPlatformLoginActivity.ClauseId) {
            case 1://Terms of services
                initWebView(privacyWeb, "https://en.game-portal.example/pages/privacy?lang=" + DALDataCenter.getInstance().mLanguage);
                break;
            case 2://Privacy policys
                initWebView(privacyWeb, "https://en.game-portal.example/pages/policy?lang=" + DALDataCenter.getInstance().mLanguage);
                break;
        }

        // The back target depends on which flow opened the clause, as isFromFirst tells. Close
        // always closes.
        backImage.setOnClickListener(v -> {
            if (isFromFirst) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_CLAUSE_DETAIL_FIRST);
            } else {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_CLAUSE_DETAIL);
            }
        });
        close.setOnClickListener(v -> activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_CLOSE));

    }

    private void initWebView(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode makes the page lay out to the WebView's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Loading the request's URL in this same view and returning true keeps followed links
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        // Only the horizontal scrollbar is turned off; vertical scrolling stays as the layout sets
        // it.
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

}
