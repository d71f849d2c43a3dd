package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull reloads the payments behind the draws from their first page; reaching the end loads the
 * next page.
 */
class OriginalRefreshListener implements RefreshListView.OnRefreshListener {

    private final RaffleOriginalActivity activity;

    OriginalRefreshListener(RaffleOriginalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLastTime = null;
        activity.loadOriginal();
    }

    @Override
    public void onLoadMore() {
        activity.loadOriginal();
    }
}
