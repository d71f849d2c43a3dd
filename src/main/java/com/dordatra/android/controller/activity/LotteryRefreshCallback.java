package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull reloads the user's codes from their first page; reaching the end loads the next page.
 */
class LotteryRefreshCallback implements RefreshListView.OnRefreshListener {

    private final MyInfoLotteryActivity activity;

    LotteryRefreshCallback(MyInfoLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLastTime = null;
        activity.loadLotteryCodes();
    }

    @Override
    public void onLoadMore() {
        activity.loadLotteryCodes();
    }
}
