package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The receipt of a pending order: once the server has it, the pending list loads again without
 * that order.
 */
class OrderUpdateResponse extends LoadingCallback {

    private final MyInfoIndentActivity activity;

    OrderUpdateResponse(MyInfoIndentActivity activity, OnlineOrderBean orderBean) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        Toast.makeText(activity, R.string.receipt, Toast.LENGTH_SHORT).show();
        activity.pageNum = 1;
        activity.loadOrders(MyInfoIndentActivity.TYPE_DISPOSE);
    }
}
