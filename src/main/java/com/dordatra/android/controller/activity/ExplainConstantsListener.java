/*
 * Called once the user constants are loaded. It builds an HtmlActivity intent whose title is the
 * raffle introduction string and whose url is the lottery explanation from those constants, then
 * starts it from the winnings screen.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the explanation of the lottery.
 */
class ExplainConstantsListener implements MyApplication.UserConstantCallback {

    private final MyWinningActivity activity;

    ExplainConstantsListener(MyWinningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        // The extras keys "title" and "url" must match the keys HtmlActivity reads.
        intent.putExtra("title", activity.getString(R.string.raffle_introduction));
        intent.putExtra("url", result.getLotteryExplain());
        activity.startActivity(intent);
    }
}
