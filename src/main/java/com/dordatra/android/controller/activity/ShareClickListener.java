/*
 * Once the user constants arrive, opens the in-app HTML screen titled with the raffle-rule string,
 * on the small-money lottery explanation address carried by those constants.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the rules of the small-money raffle.
 */
class ShareClickListener implements MyApplication.UserConstantCallback {

    private final RaffleActivity activity;

    ShareClickListener(RaffleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", activity.getString(R.string.raffle_rule));
        // The address comes only from the loaded constants, so the raffle screen's own state has
        // no effect on which page opens.
        intent.putExtra("url", result.getSmallMoneyLotteryExplainUrl());
        activity.startActivity(intent);
    }
}
