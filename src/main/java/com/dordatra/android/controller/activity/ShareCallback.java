/*
 * Runs on the "me" screen once the user constants have loaded. It opens HtmlActivity with the
 * localized integral title and the integral-currency URL from those constants, as QuestionCallback
 * does for the FAQ.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the page on K coins and points.
 */
class ShareCallback implements MyApplication.UserConstantCallback {

    private final MyInfoActivity activity;

    ShareCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", activity.getString(R.string.integral));
        // The page address is taken from the loaded UserConstantEntity, so this callback only
        // works after the constants are available.
        intent.putExtra("url", result.getIntegralCurrencyUrl());
        activity.startActivity(intent);
    }
}
