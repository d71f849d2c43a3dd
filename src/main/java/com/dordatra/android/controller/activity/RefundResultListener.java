package com.dordatra.android.controller.activity;

/**
 * An order changed on the refund screen: the open list loads its first page again.
 */
class RefundResultListener implements MyInfoRefundActivity.RefundCallback {

    private final MyInfoIndentActivity activity;

    RefundResultListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefunded(String id, String orderState) {
        activity.pageNum = 1;
        activity.loadOrders(activity.currentType);
    }
}
