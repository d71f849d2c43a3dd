package com.dordatra.android.controller.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the activity page's links inside its web view.
 */
class ActivitiesInfoWebViewClient extends WebViewClient {

    ActivitiesInfoWebViewClient(ActivitiesInfoActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
