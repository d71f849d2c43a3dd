package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull reloads the draw history from its first page; reaching the end loads the next page.
 */
class HistoryRefreshListener implements RefreshListView.OnRefreshListener {

    private final RaffleHistoryActivity activity;

    HistoryRefreshListener(RaffleHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLastTime = null;
        activity.loadHistory();
    }

    @Override
    public void onLoadMore() {
        activity.loadHistory();
    }
}
