package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A pull reloads the prize shows from their first page; reaching the end loads the next page.
 */
class RefreshListener implements RefreshListView.OnRefreshListener {

    private final PrizeShareActivity activity;

    RefreshListener(PrizeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.lastLoadTime = null;
        activity.loadShowList();
    }

    @Override
    public void onLoadMore() {
        activity.loadShowList();
    }
}
