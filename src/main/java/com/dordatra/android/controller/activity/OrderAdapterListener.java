package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.adapter.DisposeOrderAdapter;
import com.dordatra.android.model.entity.OnlineOrderBean;

/**
 * A pending order's confirm-receipt button: asks the server to mark the order received.
 */
class OrderAdapterListener implements MyInfoIndentActivity.OrderUpdateCallback {

    private final MyInfoIndentActivity activity;

    OrderAdapterListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrderUpdate(OnlineOrderBean orderBean, DisposeOrderAdapter adapter) {
        activity.updateOrder(orderBean, adapter);
    }
}
