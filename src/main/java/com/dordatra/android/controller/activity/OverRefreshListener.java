package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The finished orders list: a pull loads its first page again, the footer the next page.
 */
class OverRefreshListener implements RefreshListView.OnRefreshListener {

    private final MyInfoIndentActivity activity;

    OverRefreshListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageNum = 1;
        activity.loadOrders(MyInfoIndentActivity.TYPE_OVER);
    }

    @Override
    public void onLoadMore() {
        activity.pageNum++;
        activity.loadOrders(MyInfoIndentActivity.TYPE_OVER);
    }
}
