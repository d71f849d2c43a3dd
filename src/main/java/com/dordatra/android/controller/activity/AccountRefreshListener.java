package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * Pulling down loads the history's first page again; reaching the end loads the next.
 */
class AccountRefreshListener implements RefreshListView.OnRefreshListener {

    private final MyInfoAccountActivity activity;

    AccountRefreshListener(MyInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.lastLoadTime = "";
        activity.requestAccountHistory();
    }

    @Override
    public void onLoadMore() {
        activity.requestAccountHistory();
    }
}
