package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull reloads the past draws from their first page; reaching the end loads the next page.
 */
class RaffleHisRefreshListener implements RefreshListView.OnRefreshListener {

    private final ActRaffleHisActivity activity;

    RaffleHisRefreshListener(ActRaffleHisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.lastLoadTime = null;
        activity.loadRecords();
    }

    @Override
    public void onLoadMore() {
        activity.loadRecords();
    }
}
