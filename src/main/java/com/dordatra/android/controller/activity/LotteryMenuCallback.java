/*
 * Opens the lottery codes explanation page once the user constants are loaded, starting
 * HtmlActivity with the explain title and the URL the constants carry.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the explanation of lottery codes.
 */
class LotteryMenuCallback implements MyApplication.UserConstantCallback {

    private final MyInfoLotteryActivity activity;

    LotteryMenuCallback(MyInfoLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", activity.getString(R.string.explain));
        // The URL exists only in the loaded constants, which is why this runs as their callback.
        intent.putExtra("url", result.getLotteryCodeExplainUrl());
        activity.startActivity(intent);
    }
}
