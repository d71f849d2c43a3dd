package com.dordatra.android.controller.fragment;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * Pull to refresh loads the first page again; reaching the end loads the next page.
 */
class ConsumeEarnRefreshListener implements RefreshListView.OnRefreshListener {

    private final ConsumeEarnFragment fragment;

    ConsumeEarnRefreshListener(ConsumeEarnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.handler.post(fragment.refreshTask);
    }

    @Override
    public void onLoadMore() {
        fragment.loadMerchants();
    }
}
