package com.dordatra.android.controller.fragment;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * Pull to refresh loads the seckills again from the start; reaching the end loads the next page
 * or the goods after the cursor.
 */
class ListRefreshListener implements RefreshListView.OnRefreshListener {

    private final SecKillFragment fragment;

    ListRefreshListener(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageNum = 1;
        fragment.lastLoadTime = "";
        fragment.loadData();
    }

    @Override
    public void onLoadMore() {
        fragment.commodityAdapter.setLoadingMore(true);
        fragment.loadData();
    }
}
