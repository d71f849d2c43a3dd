/*
 * Called once the user constants are loaded. It builds an HtmlActivity intent whose title is the
 * exchange explanation string and whose url is the explanation address from those constants, then
 * starts it from the exchange screen.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the page that explains exchanging.
 */
class ExchangeExplainCallback implements MyApplication.UserConstantCallback {

    private final ExchangeActivity activity;

    ExchangeExplainCallback(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        // The extras keys "title" and "url" must match the keys HtmlActivity reads.
        intent.putExtra("title", activity.getString(R.string.exchange_explain_title));
        intent.putExtra("url", result.getExchangeExplainUrl());
        activity.startActivity(intent);
    }
}
