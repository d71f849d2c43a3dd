package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull asks for the code's results again; the list has no further pages.
 */
class LotteryRefreshListener implements RefreshListView.OnRefreshListener {

    private final LotteryDetailsActivity activity;

    LotteryRefreshListener(LotteryDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestLotteryInfo();
    }

    @Override
    public void onLoadMore() {
    }
}
