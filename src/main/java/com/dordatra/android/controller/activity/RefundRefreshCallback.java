package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The refunded orders list: a pull loads its first page again, the footer the next page.
 */
class RefundRefreshCallback implements RefreshListView.OnRefreshListener {

    private final MyInfoRefundActivity activity;

    RefundRefreshCallback(MyInfoRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageNum = 1;
        activity.loadOrders();
    }

    @Override
    public void onLoadMore() {
        activity.pageNum++;
        activity.loadOrders();
    }
}
